/*
 * Shows a full-screen form for one point's group, name, easting, northing, height and code, fills
 * it from Dimens.pendingPoint or a fresh EntryInput, and on submit writes it to a PointDatabase
 * named by the launching intent. onCreate builds and themes the views, wires each field to either
 * the in-app KeypadController or the system soft keyboard, then collects the edit fields in view
 * order. That order drives focusNextField, which onEnter and the editor action use to step through
 * the form. Touching the name field starts a background loop that copies its text into the title,
 * and touching another soft-keyboard field or destroying the activity stops it. Submitting needs
 * every field non-empty, leaves the saved point in Dimens.pendingPoint and returns a result code,
 * while the up button cancels with a separate code.
 */
package org.dradenor.common.points;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.dradenor.common.views.CustomEditText;

import tools.surveying.R;

import unnamed.CoolDialog;
import unnamed.Dimens;
import unnamed.EditorCallback;
import unnamed.EntryInput;
import unnamed.KeyboardUtil;
import unnamed.KeypadController;
import unnamed.PointDatabase;
import unnamed.ThemeManager;

/** Activity for editing a single point. */
@SuppressWarnings("WeakerAccess")
public class PointEditActivity
        extends AppCompatActivity
        implements EditorCallback {

  /**
   * Static, so all instances share it; each onCreate opens a new PointDatabase over it, and
   * submitPoint, onBackPressed and onDestroy use whichever was opened last.
   */
  protected static PointDatabase database;

  private AppCompatActivity activity;
  private RelativeLayout topView;
  private KeypadController keypad;

  /**
   * When a point was pending, this is the Dimens.pendingPoint object itself, so the setters in
   * submitPoint change that object in place.
   */
  private EntryInput point;

  private CustomEditText titleEdit;
  private ImageButton upButton;
  private ImageButton downButton;

  private CustomEditText groupEdit;
  private CustomEditText nameEdit;
  private CustomEditText eEdit;
  private CustomEditText nEdit;
  private CustomEditText hEdit;
  private CustomEditText codeEdit;


  private TextView blankLabel;
  private TextView groupLabel;
  private TextView nameLabel;
  private TextView eLabel;
  private TextView nLabel;
  private TextView hLabel;
  private TextView codeLabel;

  private Thread refreshThread;
  private Runnable refreshTask;
  private Object lock;
  /**
   * Volatile because the refresh thread reads it in its loop while the main thread sets and clears
   * it.
   */
  private volatile boolean polling = false;
  /**
   * While this is set, the refresh loop waits on lock until stopRefreshThread notifies it.
   */
  private boolean paused = false;
  /**
   * Cleared when the refresh loop starts and set once it has left the loop.
   */
  private boolean finished;

  private String group = "";
  private String dbName;

  /**
   * Copied from the intent extras; 48612 makes submitPoint reply with 33612, and any other value
   * makes it reply with 4812.
   */
  private int requestCode = 0;

  /**
   * Filled by collectEditFields in the order getTouchables returns, which is the order
   * focusNextField steps through.
   */
  ArrayList<CustomEditText> editFields = new ArrayList<>();
  /**
   * Null until collectEditFields runs at the end of onCreate; focusNextField reads its size, so it
   * must not run before then.
   */
  ArrayList<View> touchables = null;

  /**
   * The label placed most recently by setupLabel, under which the next label is stacked.
   */
  private TextView lastLabel = null;

  /**
   * Leaves without saving: replies 432492 with an empty intent and finishes. When the activity is
   * hosted inside a parent activity, the result is set on the parent instead.
   */
  private void cancelButton(View v) {
    Intent replyIntent = new Intent();
    if (getParent() == null) {
      Dimens.commit();
      setResult(432492, replyIntent);
    } else {
      Dimens.commit();
      getParent().setResult(432492, replyIntent);
    }
    finish();
  }

  /**
   * Fades every CustomEditText reachable by forward focus to 60 % opacity; callers then raise the
   * field being edited back to full opacity, so only that field stands out.
   */
  private void dimEditFields() {
    for (Object o: topView.getFocusables(View.FOCUS_FORWARD)) {
      if (o instanceof CustomEditText) {
        CustomEditText editField = (CustomEditText) o;
        editField.setAlpha((float) 0.6);
        editField.invalidate();
      }
    }
  }

  /**
   * Builds a long, bottom-aligned toast from the custom_toast layout with themed colours and empty
   * text; a caller must set the text and call show.
   */
  private Toast createToast() {
    LayoutInflater inflater = getLayoutInflater();
    final View toastView = inflater.inflate(R.layout.custom_toast,
                                            findViewById(R.id.toast_layout_root));
    final TextView toastTextView = toastView.findViewById(R.id.text);
    toastTextView.setText("");
    toastTextView.setTextSize(Dimens.toastTextSize);
    toastTextView.setTextColor(ContextCompat.getColor(activity,
                                             ThemeManager.getCurrentTheme().getTextColor()));

    toastTextView.setGravity(Gravity.BOTTOM);
    toastTextView.setPadding(0, 0, 0, 0);

    toastView.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());

    final Toast toast = new Toast(getApplicationContext());
    toast.setGravity(Gravity.BOTTOM, 0, 0);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(toastView);

    return toast;
  }

  /**
   * The parameter is not read, so onBackPressed can pass null. If any field is empty the dialog is
   * shown and the activity stays open; otherwise every field is copied into point, saved, and the
   * activity finishes.
   */
  private void submitPoint(View v) {
    boolean empty = false;
    for (Object view : topView.getTouchables()) {
      if (view instanceof CustomEditText) {
        CustomEditText editField = (CustomEditText) view;
        String t = editField.getText().toString();
        // Only an exactly empty string blocks saving; a field holding just a space passes.
        if (t.compareTo("") == 0) {
          empty = true;
        }
      }
    }
    if (empty) {
      showEmptyFieldsDialog();
    } else {
      point.setGroup(groupEdit.getText().toString());
      point.setName(nameEdit.getText().toString());
      point.setEasting(eEdit.getText().toString());
      point.setNorthing(nEdit.getText().toString());
      point.setHeight(hEdit.getText().toString());
      point.setCode(codeEdit.getText().toString());

      // The point is saved before its group is registered. It is then published in
      // Dimens.pendingPoint for whoever receives the result.
      database.savePoint(point);
      database.addGroup(point.getGroup());
      Dimens.pendingPoint = point;
      Intent replyIntent = new Intent();
      Dimens.commit();
      // Example: started with request code 48612, the reply code is 33612; with 0 or any other
      // code, it is 4812.
      setResult(requestCode == 48612 ? 33612 : 4812, replyIntent);
      finish();
    }
  }

  /**
   * Styles one field and wires its input; useCustomKeypad chooses the in-app keypad over the soft
   * keyboard. onCreate calls it once per field.
   */
  private void setupEditText(final CustomEditText editText,
                             boolean useCustomKeypad) {
    // Each call hides the cursor on every focusable under topView, not only on this field, and the
    // loop casts each one to CustomEditText.
    ArrayList<CustomEditText> editTexts =
            (ArrayList<CustomEditText>) (ArrayList) topView.getFocusables(View.FOCUS_FORWARD);
    for (CustomEditText field : editTexts) {
      field.setCursorVisible(false);
    }
    editText.setUseNumericKeypad(useCustomKeypad);
    editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    editText.setFocusableInTouchMode(true);
    editText.setTextColor(ContextCompat.getColor(activity,
                                               ThemeManager.getCurrentTheme().getTextColor()));
    editText.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
    editText.setTextSize(Dimens.textSize);
    editText.setPadding(30, 0, 5, 0);

    // An IME action, such as Done on the soft keyboard, dims all fields and moves to the next one;
    // returning true marks the action as handled.
    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        dimEditFields();
        focusNextField(editText);
        return true;
      }
    });

    // Returning true consumes every touch event, so the view's own touch handling never runs and
    // focus, cursor and input panel come from the two click methods instead. Those methods run on
    // each event of a gesture, down and up alike.
    editText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (editText.usesNumericKeypad()) {
          customEditTextClickNumericKeypad(v);
        } else {
          customEditTextClickSoftInput(v);
        }
        return true;
      }
    });

    // Sets the theme's cursor drawable through TextView's private field mCursorDrawableRes; if
    // that field is absent or inaccessible, the stack trace is printed and the default cursor
    // stays.
    try {
      Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
      cursorDrawableRes.setAccessible(true);
      cursorDrawableRes.set(editText, ThemeManager.getCurrentTheme().getCursorDrawable());
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    // Tints the background set above with the theme's edit tint; SRC_ATOP keeps the drawable's
    // shape and alpha but replaces its colour.
    Drawable background = editText.getBackground();
    int filterColor = ContextCompat.getColor(activity,
                                          ThemeManager.getCurrentTheme().getEditTintColor());
    background.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
  }

  /**
   * Moves editing to the field after v in editFields and opens the matching input: the in-app
   * keypad with the soft keyboard hidden, or the soft keyboard. Example: with editFields [A, B,
   * C], v = B focuses C, while v = C or a view not in the list focuses nothing.
   */
  private void focusNextField(View v) {
    int n = touchables.size();
    int fieldCount = editFields.size();
    for (int i = 0; i < fieldCount; i++) {
      if (editFields.get(i) == v) {
        if (++i < fieldCount) { // check for last editText with bound check
          CustomEditText editText = editFields.get(i);
          editText.requestFocus();
          editText.requestFocus();
          editText.setAlpha((float) 1.0);
          editText.setActivated(true);
          editText.setSelected(true);
          editText.setEnabled(true);
          editText.setClickable(true);
          editText.setTextIsSelectable(true);
          editText.setSelection(editText.getText().length());
          editText.setCursorVisible(true);

          if (editText.usesNumericKeypad()) {
            KeyboardUtil.hideKeyboard(activity, v);
            keypad.showPanel(editText);
          } else {
            editText.setCursorVisible(true);
            KeyboardUtil.showKeyboard(activity, editText);
          }
          editText.setSelection(editText.length());
        }
        // Assigning n ends the loop, because touchables holds every view in editFields and so n is
        // at least fieldCount.
        i = n;
      }
    }
  }


  /**
   * Themes a label. Each label after the first is resized to a third of the screen width by the
   * small list-item height and placed below the previous one, so call order fixes the vertical
   * order. Example: a 1080-pixel-wide screen gives 360-pixel labels.
   */
  private void setupLabel(TextView label) {
    label.setTextColor(ContextCompat.getColor(activity,
                                     ThemeManager.getCurrentTheme().getTextColor()));
    label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    label.setTextSize(Dimens.textSize);
    label.setPadding(5, 0, 5, 0);

    if (lastLabel != null) {
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Dimens.screenWidth / 3,
                                               getResources().getDimensionPixelSize(
                                                       R.dimen.list_item_dimen_small_40));
      lp.addRule(RelativeLayout.BELOW, lastLabel.getId());
      label.setLayoutParams(lp);
    }
    lastLabel = label;


  }

  /**
   * Takes a snapshot of topView's touchable views and keeps the CustomEditTexts among them; the
   * list is not cleared, so a second call would append the fields again.
   */
  private void collectEditFields() {
    touchables = topView.getTouchables();
    int n = touchables.size();
    for (int i = 0; i < n; i++) {
      View v = touchables.get(i);
      if (v instanceof CustomEditText) {
        editFields.add((CustomEditText) v);
      }
    }
  }

  /**
   * Keeps the title in step with the name field. About every 200 ms the loop posts a copy of the
   * name text to the main thread. It runs until stopRefreshThread clears polling; a call while it
   * runs starts no second thread.
   */
  private synchronized void startRefreshThread() {
    if (polling) {
      return;
    }
    // The handler targets the main looper because only the UI thread may change views; the worker
    // thread only posts refreshTask.
    final Handler handler = new Handler(Looper.getMainLooper());
    refreshTask = new Runnable() {
      @Override
      public void run() {
        titleEdit.setText(nameEdit.getText());
      }
    };

    refreshThread = new Thread() {
      @Override
      public void run() {
        finished = false;
        while (polling) {
          if (paused) {
            try {
              synchronized (lock) {
                lock.wait();
                paused = false;
              }
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          // Posts the copy with a 1 ms delay, then sleeps 200 ms, so the title trails the name by
          // roughly a fifth of a second at most.
          handler.postDelayed(refreshTask, 1);
          try {
            Thread.sleep(200);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        finished = true;
      }
    };
    // Setting polling before start means the loop's first check sees true; because this method and
    // stopRefreshThread are synchronized, a stop cannot slip between the check above and this
    // assignment.
    polling = true;
    refreshThread.start();
  }

  /**
   * Opens the in-app keypad for the touched field: hides the soft keyboard, dims all fields,
   * restores this one to full opacity with the cursor after its text, and binds the panel to it.
   */
  public void customEditTextClickNumericKeypad(View v) {
    KeyboardUtil.hideKeyboard(activity, v);
    dimEditFields();
    CustomEditText editText = (CustomEditText) v;
    editText.requestFocus();
    editText.setAlpha((float) 1.0);
    editText.setActivated(true);
    editText.setSelected(true);
    editText.setEnabled(true);
    editText.setClickable(true);
    editText.setTextIsSelectable(true);
    editText.setSelection(editText.getText().length());
    editText.setCursorVisible(true);
    keypad.showPanel(editText);
  }

  /**
   * Soft-keyboard counterpart of the keypad click: hides the in-app panel, highlights the field
   * and shows the system keyboard.
   */
  public void customEditTextClickSoftInput(final View v) {
    keypad.hidePanel();
    dimEditFields();
    final CustomEditText editText = (CustomEditText) v;
    editText.setAlpha((float) 1.0);
    editText.setEnabled(true);
    editText.setSelected(true);
    editText.setClickable(true);
    editText.setTextIsSelectable(true);
    editText.setCursorVisible(true);
    editText.setSelection(editText.getText().length());
    editText.requestFocus();

    KeyboardUtil.showKeyboard(this, v);

    editText.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        String string = s.toString();

        // strip newlines typed on the soft keyboard and hide the keyboard
        if (string.contains("\n"))
        {
          // setText runs afterTextChanged again, but the new text holds no newline, so the second
          // pass does nothing. Example: "P1\n" becomes "P1" and the keyboard closes.
          String stripped = string.replace("\n", "");
          editText.setText(stripped);
          KeyboardUtil.hideKeyboard(activity, editText);
        }
      }
    });

    // Only the name field starts mirroring into the title; touching any other soft-keyboard field
    // stops it.
    if (v.getId() == nameEdit.getId()) {
      startRefreshThread();
    } else {
      stopRefreshThread();
    }
  }

  /**
   * Called by the keypad when Enter is pressed. The field is read from the keypad's listener
   * before that listener is cleared, and focus then moves on, as with the IME action.
   */
  @Override
  public void onEnter() {
    keypad.hidePanel();
    View focus = (View) keypad.getListener();
    keypad.setKeypadListener(null);

    dimEditFields();
    focusNextField(focus);
  }

  /**
   * Shown by submitPoint when a field is empty; its single button only dismisses the dialog and
   * leaves the form as it was.
   */
  public void showEmptyFieldsDialog() {
    final CoolDialog dialog = new CoolDialog(this, R.layout.flat_dialog, 3);
    dialog.setBodyText(getString(R.string.point_gui_msg_empty_fields));
    dialog.setTitleText(getString(R.string.app_title));
    Button btn = new Button(getApplicationContext());
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.setupFirstButton(btn, getString(R.string.ok));
    dialog.show();
  }

  /**
   * Clears polling so the loop ends after its current sleep. It does not wait for the thread, so
   * one more title update may still be posted. A loop waiting on lock is woken with notify.
   */
  public synchronized void stopRefreshThread() {
    if (polling) {
      polling = false;
      if (paused) {
        paused = false;
        synchronized (lock) {
          lock.notify();
        }
      }
    }
  }

  /**
   * Back tries to save. With an empty field, submitPoint shows the dialog without finishing, so
   * isFinishing is false and the activity stays; otherwise the database is closed here.
   */
  @Override
  public void onBackPressed() {
    submitPoint(null);
    if (isFinishing()) {
      database.close();
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;

    // A theme is set up only when none is current, using the saved id; setTheme comes before
    // setContentView so the inflated views use it.
    if (ThemeManager.getCurrentTheme() == null) {
      new ThemeManager(this, Dimens.defaultThemeId);
      int themeId = ThemeManager.getSavedThemeId();
      int theme = ThemeManager.applyTheme(themeId);
      setTheme(theme);
    }

    // requestWindowFeature must come before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    setContentView(R.layout.point_edit_activity);

    createToast();

    // The launching intent must carry extras with a "name" string, or the lookups below fail; when
    // absent, "requestCode" defaults to 0 and "group" to null.
    Bundle extras = getIntent().getExtras();
    dbName = extras.getString("name");
    requestCode = extras.getInt("requestCode");

    group = "";
    group = extras.getString("group");

    // A point left in Dimens.pendingPoint is edited in place; without one, the form starts from a
    // new EntryInput.
    point = (EntryInput) Dimens.pendingPoint;
    if (point == null) {
      point = new EntryInput();
    }

    // The intent's group overrides the point's group unless it is null, empty or "all".
    if (group != null && group.compareTo("all") != 0 && group.compareTo(
            "") != 0) {
      point.setGroup(group);
    }

    // Example: "site" becomes "site.db", and a name containing ".db" anywhere is kept as it is.
    if (!dbName.contains(".db")) {
      dbName += ".db";
    }
    database = new PointDatabase(getApplicationContext(),
                                       dbName);

    topView = findViewById(R.id.point_edit_dialog_top_view);
    topView.setBackgroundColor(ContextCompat.getColor(activity,
                                                   ThemeManager.getCurrentTheme().getBackgroundColor()));

    LinearLayout titleLayout = findViewById(R.id.point_edit_dialog_title_layout);
    titleLayout.setBackgroundColor(ContextCompat.getColor(activity,
                                                       ThemeManager.getCurrentTheme().getBackgroundColor()));

    // The title shows the point name, or "new point" when the name is empty; it takes no input or
    // focus, and afterwards only the refresh loop changes it.
    String title = point.getName();
    if (title.compareTo("") == 0) {
      title = "new point";
    }
    titleEdit = new CustomEditText(this);
    titleEdit.setBackground(null);
    titleEdit.setText(title);
    titleEdit.setTextColor(ContextCompat.getColor(activity,
                                               ThemeManager.getCurrentTheme().getTextColor()));
    titleEdit.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    titleEdit.setTextSize(Dimens.titleTextSize);
    titleEdit.setPadding(20, 20, 20, 20);
    titleEdit.setGravity(Gravity.CENTER);
    titleEdit.setInputType(InputType.TYPE_NULL);
    titleEdit.setCursorVisible(false);
    titleEdit.setClickable(false);
    titleEdit.setFocusable(false);

    titleLayout.addView(titleEdit);

    // A 1-pixel themed line under the title, inset 10 pixels on each side.
    TextView separator = new TextView(this);
    separator.setHeight(1);
    separator.setBackgroundColor(ContextCompat.getColor(activity,
                                                     ThemeManager.getCurrentTheme().getDividerColor()));
    LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
    params.setMargins(10, 0, 10, 0);

    separator.setLayoutParams(params);
    titleLayout.addView(separator);

    // The up button cancels without saving, and the down button below submits.
    upButton = findViewById(R.id.buttonUp);
    upButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
    upButton.setImageResource(ThemeManager.getCurrentTheme().getUpIcon());
    upButton.setColorFilter(ContextCompat.getColor(activity,
                                                ThemeManager.getCurrentTheme().getTextColor()));
    upButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cancelButton(v);
      }
    });

    downButton = findViewById(R.id.buttonDown);
    downButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
    downButton.setImageResource(ThemeManager.getCurrentTheme().getDownIcon());
    downButton.setColorFilter(ContextCompat.getColor(activity,
                                                  ThemeManager.getCurrentTheme().getTextColor()));
    downButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitPoint(v);
      }
    });

    blankLabel =
            findViewById(R.id.text_view_blank);
    groupLabel =
            findViewById(R.id.text_view_point_group);
    nameLabel =
            findViewById(R.id.text_view_name);
    eLabel =
            findViewById(R.id.text_view_message);
    nLabel = findViewById(R.id.text_view_n);
    hLabel = findViewById(R.id.text_view_h);
    codeLabel =
            findViewById(R.id.text_view_code);

    groupEdit = findViewById(
            R.id.edit_text_point_group);
    nameEdit = findViewById(
            R.id.edit_text_name);
    eEdit = findViewById(R.id.edit_text_e);
    nEdit = findViewById(R.id.edit_text_n);
    hEdit = findViewById(R.id.edit_text_h);
    codeEdit = findViewById(
            R.id.edit_text_code);

    // Fields start from the point's current values.
    groupEdit.setText(point.getGroup());
    nameEdit.setText(point.getName());
    eEdit.setText(point.getEasting());
    nEdit.setText(point.getNorthing());
    hEdit.setText(point.getHeight());
    codeEdit.setText(point.getCode());

    // Call order sets the label stack: blankLabel goes first and keeps its layout position, and
    // each later label goes beneath the one before it.
    setupLabel(blankLabel);
    setupLabel(eLabel);
    setupLabel(nLabel);
    setupLabel(hLabel);

    setupLabel(groupLabel);
    setupLabel(nameLabel);
    setupLabel(codeLabel);

    // Easting, northing, height and code use the in-app keypad; group and name use the soft
    // keyboard.
    setupEditText(eEdit, true);
    setupEditText(nEdit, true);
    setupEditText(hEdit, true);
    setupEditText(groupEdit, false);
    setupEditText(nameEdit, false);
    setupEditText(codeEdit, true);

    // The keypad panel is added to topView and hidden. Enter calls onEnter, and three keys are
    // hidden, minus among them, so no sign can be typed.
    keypad = new KeypadController(getLayoutInflater(), topView,
                                             Dimens.screenWidth);
    topView.addView(keypad.getPanel());
    keypad.hidePanel();
    keypad.setEnterListener(this);
    keypad.hide3dKey();
    keypad.hideDmsKey();
    keypad.hideMinusKey();
    // Runs last so it sees the whole view tree, keypad panel included.
    collectEditFields();
  }

  /**
   * Back also closes the database, so close can run twice for one instance.
   * The keypad's thread stops, or it would go on taking the keys of the calculator's keypad, whose
   * queue it shares.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    keypad.stopThread();
    // Stopping the refresh loop keeps it from posting title updates after the activity is gone.
    stopRefreshThread();
    database.close();
  }

  /** {@inheritDoc} */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The key-up of D and of Enter is consumed so the default handling never sees it; other keys
    // go to the superclass.
    switch (keyCode) {
      case KeyEvent.KEYCODE_D:
      case KeyEvent.KEYCODE_ENTER:
        return true;
    }

    return super.onKeyUp(keyCode, event);
  }

  /**
   * This override and the lifecycle overrides below it only call the superclass.
   */
  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onPostCreate(Bundle bundle) {
    super.onPostCreate(bundle);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

}
