/*
 * Lists the notes stored in a diary database whose file name comes from the launching intent, and
 * lets the user select, create, edit and export them. onCreate opens a DiaryDbHelper and calls
 * fillList, which loads all entries, shows shortened titles and, on a row click, stores the note
 * in the static selectedNote and draws up to four picture thumbnails; tapping a thumbnail opens
 * PhotoViewerActivity. The new and edit buttons start MainActivity for a result, and
 * onActivityResult then saves selectedNote, reloads the list and restores the scroll position
 * saved before leaving. Export zips the database on a background HandlerThread and asks for a
 * password on API 25 and later. Static fields such as selectedNote, currentActivity and the saved
 * scroll position outlive a single instance of the activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import tools.surveying.R;

/**
 * GUI interface to allow users to navigate the notes database. For the selected note, it
 * displays thumbnails of the pictures attached to the note.
 */
public class DiaryGuiActivity extends AppCompatActivity {
  /**
   * Set in onCreate; the adapter, the dialogs and the anonymous listeners use it as the Context
   * for colors, strings and intents.
   */
  private static AppCompatActivity currentActivity;
  /**
   * The note being worked on. A row click or newNoteButton sets it, onCreate clears it, and
   * show_thumbs, editNoteButton and saveNoteToDb read it.
   */
  public static JobRecord selectedNote;
  ListView noteListView;
  /**
   * fillList fills notesList and noteTitlesList in the same order, so one ListView position
   * indexes both.
   */
  ArrayList<JobRecord> notesList;
  ArrayList<String> noteTitlesList;
  private ImageButton editImageButton, newImageButton, doneImageButton, exportImageButton;
  public RelativeLayout generalOverlay;
  private LinearLayout generalLayout;
  private LinearLayout thumbnailLayout;
  /**
   * Adapter position of the last clicked row, or -1 if no row has been clicked; the layout
   * listener in fillList uses it to dim that row again after the list is rebuilt.
   */
  private int noteInd = -1;
  /**
   * Stored in preferences when the user presses OK in the info dialog; exportButton and the
   * password dialog compare the stored value with it to decide whether to show that dialog again.
   */
  private int HasAlreadyRun = 9955864;
  /**
   * Opened in onCreate from the intent's file name, and closed by doneButton, onDestroy and a
   * successful export.
   */
  public static DiaryDbHelper diaryStore;
  /**
   * Created by the first export and reused by later ones; because it is static, a later instance
   * of the activity also reuses it.
   */
  private static HandlerThread exportBackgroundThread;
  static Handler exportHandler;
  static Runnable exportRunnable;

  /*
   * Closes the notes database.
   */
  private void closeNotesDatabase() {
    try {
      diaryStore.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Brings up the keyboard if not currently shown, or hides it if it is shown.
   */
  private void toggleKeyboard(View v) {
    // toggleSoftInput flips the current state, so callers that want the keyboard hidden depend on
    // it being open, as it is after showPasswordDialog forces it open.
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
  }

  /**
   * Static so that the position saved before opening the editor is still there when
   * onActivityResult rebuilds the list.
   */
  private static int savedTopPosition = 0;
  private static int savedTopOffset = 0;

  private void savePositionInList() {
    // Saves the first visible row and its pixel offset from the top padding. For example, row 12
    // with its top at -30 and padding 8 gives offset -38, and restorePositionInList puts row 12
    // back 38 pixels above the padding edge.
    savedTopPosition = noteListView.getFirstVisiblePosition();
    View topRow = noteListView.getChildAt(0);
    savedTopOffset = (topRow == null) ? 0 : topRow.getTop() - noteListView.getPaddingTop();
  }

  private void restorePositionInList() {
    noteListView.setSelectionFromTop(savedTopPosition, savedTopOffset);
  }

  private synchronized void show_thumbs() {
    // If no note is selected, or the selected note has a negative index, nothing changes and any
    // existing thumbnails stay on screen.
    if ((selectedNote != null) && (selectedNote.getIndex() >= 0)) {
      // Old thumbnails are cleared first, so reselecting a note or resuming the activity does not
      // add duplicates.
      thumbnailLayout.removeAllViews();
      final ArrayList<String> pictures =
          DiaryDbHelper.getPictures(selectedNote.getIndex());
      int cnt = 0;
      final Iterator<String> iterator = pictures.iterator();
      // Shows at most four pictures, taken from the start of the list that getPictures returns.
      while (iterator.hasNext() && (cnt < 4)) {
        cnt++;
        final String picturePath = iterator.next();
        final Bitmap thumbnailBitmap =
            ThumbnailUtils.createThumbnail(picturePath, 100);
        RelativeLayout frame = new RelativeLayout(this);
        frame.setId(View.generateViewId());
        frame.setPadding(10, 10, 10, 0);     // left, top, right, bottom
        frame.setBackgroundColor(Color.TRANSPARENT);
        // A single 80 by 80 pixel params object serves the frame, the image inside it and the
        // frame's insertion into the panel.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80, 80);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        frame.setLayoutParams(params);
        ImageView img = new ImageView(this);
        img.setId(View.generateViewId());
        img.setScaleType(ScaleType.CENTER_INSIDE);
        img.setImageBitmap(thumbnailBitmap);
        img.setAdjustViewBounds(true);
        frame.addView(img, params);
        // Each listener captures its own picturePath and the shared pictures list, so the viewer
        // opens at the tapped picture with the other pictures also passed to it.
        img.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            /*
             * Open the picture viewer for the clicked picture.
             */
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(PhotoViewerActivity.EXTRA_PICTURES,
                                      pictures);
            bundle.putString(PhotoViewerActivity.EXTRA_PICTURE, picturePath);

            Intent intent = new Intent(currentActivity.getApplicationContext(),
                                       PhotoViewerActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
          }
        });
        // Each new frame is inserted at index 0, before the earlier ones, so the four thumbnails
        // appear in the reverse of their order in pictures.
        thumbnailLayout.addView(frame, 0, params);
        thumbnailLayout.requestLayout();
        thumbnailLayout.invalidate();
      }
    }
  }

  /**
   * Runs the export on a HandlerThread so the UI thread is not blocked during zipping. The first
   * export starts the thread and later ones reuse it. The runnable is posted with no delay.
   */
  private void exportZipFile(final String password) {
    if (exportBackgroundThread == null) {
      exportBackgroundThread = new HandlerThread("DiaryGuiZipThread");
      exportBackgroundThread.start();
    }
    // Each call makes a new Handler on the same looper, so export runnables queue on the one
    // thread and run one at a time in the order they were posted.
    exportHandler = new Handler(exportBackgroundThread.getLooper());
    exportRunnable =
    new Runnable() {
      // Each export call creates a new Runnable, so these fields start as false and null, and
      // every run calls exportDiary.
      boolean isExportSuccess = false;
      File zipFile = null;

      @Override
      public void run() {
        try {
          if (!isExportSuccess) {
            zipFile = diaryStore.exportDiary(currentActivity, password);
          }
        } catch (Exception e) {
          zipFile = null;
          isExportSuccess = false;
          e.printStackTrace();
        }
        // A null zipFile, whether from an exception or from exportDiary itself, shows the error
        // toast. The database is released only when the returned file exists.
        if (zipFile != null) {
          if (zipFile.exists()) {
            /*
             * Release all Db objects.
             */
            try {
              diaryStore.close();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        } else {
          showToast("error creating zip file");
        }
      }
    };
    exportHandler.postDelayed(exportRunnable, 0);
  }

  /**
   * Saves the currently selected note to the notes database.
   */
  public static synchronized void saveNoteToDb() {
    // Being static synchronized, this locks on the class, so calls from different threads run one
    // after another.
    DiaryDbHelper.saveEntry(selectedNote);
  }

  /**
  *	Begins editing the currently selected record
  */
  public void editNote() {
    // The scroll position is saved before leaving so that onActivityResult can restore it after
    // reloading the list.
    savePositionInList();
    Intent openNoteEditWindow = new Intent(this, MainActivity.class);
    // onActivityResult saves and reloads only when the editor returns result code 2999, the same
    // number used here as the request code.
    startActivityForResult(openNoteEditWindow, 2999);
  }

  /**
   * Populates ListView with currently saved notes.
   */
  public void fillList() {
    // ArrayList for Listview
    notesList =  diaryStore.getAllEntries();

    // Titles are built in the same order as notesList, so a clicked position maps straight back to
    // its JobRecord.
    noteTitlesList = new ArrayList<>();

    ListIterator<JobRecord> iterator = notesList.listIterator();
    JobRecord note;

    String title;
    int ind = 0;
    while (iterator.hasNext()) {
      note = iterator.next();
      title = note.getTitle();

      // Titles longer than 23 characters are cut to their first 23 and their newlines become
      // spaces; shorter titles are kept whole, newlines included. For example, a 30-character
      // title shows only its first 23 characters.
      if (note.getTitle().length() > 23) {
        title = (title).substring(0, 23).replaceAll("\\n", " ");
      }
      noteTitlesList.add(ind, title);
      ind++;
    }

    ArrayAdapter<String> arrayAdapterForList =
      new ArrayAdapter<String>(this, R.layout.list_view_gui_text_item,
                               R.id.list_view_text_item, noteTitlesList) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
          // we have to allow listview parent to setup view. this actually
          // creates the view
          View view = super.getView(position, convertView, parent);

          view.setBackgroundColor(ContextCompat.getColor(currentActivity,
                                  ThemeManager.getCurrentTheme().getBackgroundColor()));

          TextView textView = view.findViewById(R.id.list_view_text_item);
          textView.setTextColor(ContextCompat.getColor(currentActivity,
                                ThemeManager.getCurrentTheme().getItemTextColor()));
          textView.setBackgroundColor(ContextCompat.getColor(currentActivity,
                                      ThemeManager.getCurrentTheme().getBackgroundColor()));

          return view;
        }
      };

    noteListView.setAdapter(arrayAdapterForList);

    /*
    * Set up callback for when item within the noteListView is selected; set
    * selected note, and show its picture thumbnails.
    */
    noteListView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id) {
        noteInd = position;

        /*
         * Reset all visible items to full opacity.
         */
        int count = noteListView.getCount();
        // getChildAt covers only the rows currently on screen and returns null past them, so the
        // null check skips the remaining positions.
        for (int j = 0; j < count; j++) {
          View child = noteListView.getChildAt(j);
          if (child != null) {
            child.setAlpha(1.0f);
          }
        }

        // highlight selected item
        view.setAlpha(0.5f);
        // The position indexes notesList directly because the titles were built in the same order.
        selectedNote = notesList.get(position);

        // show picture thumbnails of the selected note
        show_thumbs();
      }
    });

    // Rebuilding the list creates rows at full opacity. This one-shot listener removes itself on
    // the first layout pass and then dims the previously selected row again.
    noteListView.getViewTreeObserver().addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // removeOnGlobalLayoutListener exists only from API 16; older devices use the earlier
          // name for the same removal.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            noteListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          } else {
            noteListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }

          if (noteInd >= 0) {
            // Converts an adapter position to a child index. For example, noteInd 15 with first
            // visible position 10 gives child 5; a selected row that is off screen gives null, and
            // nothing is dimmed.
            View v = noteListView.getChildAt(noteInd - noteListView.getFirstVisiblePosition());
            if (null != v) {v.setAlpha(0.5f);}
          }
        }
      });
  }

  public int getPreference(int id) {
    // Restore preferences
    SharedPreferences settings = getPreferences(MODE_PRIVATE);
    // The key is the text of the string resource, read from this activity's private preferences;
    // if nothing is stored, the resource id itself is returned as the default.
    return settings.getInt(getString(id), id);
  }

  public void setPreference(int id, int preferenceData) {
    // We need an Editor object to make preference changes.
    SharedPreferences settings = getPreferences(MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    // Uses the same key scheme as getPreference; commit writes synchronously before returning.
    editor.putInt(getResources().getString(id), preferenceData);

    // Commit the edits!
    editor.commit();
  }

  /**
  *	Releases the database and exits DiaryGuiActivity.
  */
  public void doneButton(View view) {
    // The database is closed before finishing, and the caller receives result code 1287 with an
    // empty FILE_NAME extra.
    closeNotesDatabase();
    Intent returnIntent = new Intent();

    returnIntent.putExtra("FILE_NAME", "");
    setResult(1287, returnIntent);
    finish();
  }

  /**
   * Shows an informational dialog; OK keeps it from being shown again.
   */
  public void showInfoDialog(String title, String message) {
    final CoolDialog dialog =
      new CoolDialog(this, R.layout.flat_dialog, 5);
    dialog.setTitleText(title);
    dialog.setBodyText(message);

    Button option1Button = new Button(this);
    // OK button
    option1Button.setTextSize(TypedValue.COMPLEX_UNIT_SP, JournalActivity.defaultFontSize);
    option1Button.setTextColor(ContextCompat.getColor(currentActivity,
                               ThemeManager.getCurrentTheme().getTextColor()));
    option1Button.setTypeface(null, Typeface.BOLD);
    // remove all caps that comes with Android buttons by default:
    option1Button.setTransformationMethod(null);
    dialog.setupFirstButton(option1Button, getString(R.string.ok));
    option1Button.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // Only OK records the acknowledgement; Cancel leaves the preference unchanged, so the
          // dialog appears again on the next export.
          setPreference(R.string.editandpicture_first_run, HasAlreadyRun);
          dialog.dismiss();
        }
      });

    Button option2Button = new Button(this);
    // cancel button
    option2Button.setTextSize(TypedValue.COMPLEX_UNIT_SP, JournalActivity.defaultFontSize);
    option2Button.setTextColor(ContextCompat.getColor(currentActivity,
                               ThemeManager.getCurrentTheme().getTextColor()));
    option2Button.setTypeface(null, Typeface.BOLD);
    // remove all caps that comes with Android buttons by default:
    option2Button.setTransformationMethod(null);
    dialog.setupSecondButton(option2Button, getString(R.string.cancel));
    option2Button.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
        }
      });
    dialog.show();
  }

  /**
   * Starts note editor with the currently selected note
   */
  public void editNoteButton(View v) {
    if ((selectedNote != null) && (selectedNote.getIndex() >= 0)) {
      editNote();
    }
  }

  /**
  * Exports current database into a zip file.
  */
  public void exportButton(View v) {
    // Does nothing when the list has not been created or has no rows.
    if ((noteListView != null) && (noteListView.getCount() > 0)) {
      // Below API 25 the export runs at once with an empty password; from API 25 on, the OK button
      // of the password dialog starts the export.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
        int res = getPreference(R.string.editandpicture_first_run);
        if (res != HasAlreadyRun) {
          showInfoDialog(getString(R.string.diary_gui_file_size_resync_msg),
                         HelpMessages
                             .buildEditHelpMessage(this));
        }

        // The info dialog does not block, so the export starts while the dialog is still on
        // screen.
        try {
          showToast(getString(R.string.toast_saving));
          exportZipFile("");
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        showPasswordDialog();
      }
    }
  }

  public void showPasswordDialog() {
    final CoolDialog dialog =
      new CoolDialog(this, R.layout.flat_dialog, 3);
    dialog.setBodyText(currentActivity.getString(R.string.diary_gui_password_msg));
    dialog.setTitleText(currentActivity.getString(R.string.diary_gui_password));
    final EditText passwordText = new EditText(this);
    passwordText.setFocusable(true);

    dialog.setEditText(passwordText);
    // Show soft keyboard and focus on the edit text
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is forced open here, and both the OK and Cancel handlers call toggleKeyboard to
    // close it again.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    Button option1Button = new Button(this);
    // OK button: export with the entered password
    option1Button.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                              JournalActivity.defaultFontSize);
    option1Button.setTextColor(ContextCompat.getColor(currentActivity, R.color.white));
    option1Button.setTypeface(null, Typeface.BOLD);
    // remove all caps that comes with Android buttons by default:
    option1Button.setTransformationMethod(null);
    dialog.setupFirstButton(option1Button, currentActivity.getString(R.string.ok));
    option1Button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        String password = "";

        if (passwordText.getText().length() > 0
            || passwordText.getText().toString().compareTo("") == 0) {
          password = passwordText.getText().toString();

          /*
           * Close soft keyboard.
           */
          toggleKeyboard(passwordText);

          // An empty password shows no toast and is passed to the export as an empty string.
          if (password.length() > 0) {
            showToast(currentActivity.getString(R.string.diary_gui_using_password)
                      + password);
          }

          try {
            int res = getPreference(R.string.editandpicture_first_run);

            if (res != HasAlreadyRun) {
              showInfoDialog(getString(R.string.diary_gui_file_size_resync_msg),
                             getResources().getString(R.string.editandpicture_help_message));
            }
            // The export is only posted to the background thread, so the dialog is dismissed
            // before zipping finishes.
            exportZipFile(password);
          } catch (Exception e) {
            // If the export cannot be started, an error toast is shown, the dialog is dismissed
            // and the activity finishes.
            e.printStackTrace();
            showToast(getString(R.string.toast_error_creating_zip_file));
            dialog.dismiss();
            finish();
          }
          dialog.dismiss();
        }
      }
    });

    Button option2Button = new Button(this);
    // cancel button
    option2Button.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                              JournalActivity.defaultFontSize);
    option2Button.setTextColor(ContextCompat.getColor(currentActivity,
                               ThemeManager.getCurrentTheme().getTextColor()));
    option2Button.setTypeface(null, Typeface.BOLD);
    // remove all caps that comes with Android buttons by default:
    option2Button.setTransformationMethod(null);
    dialog.setupSecondButton(option2Button, getString(R.string.cancel));
    option2Button.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          /*
           * Close soft keyboard.
           */
          toggleKeyboard(passwordText);
          dialog.dismiss();
        }
      });
    dialog.show();
  }

  /**
  *	Shows a custom toast with the given message.
  */
  public void showToast(final String message) {
    // The toast view is inflated from a custom layout and styled with the current theme's text
    // color and button background.
    final View toastView =
          getLayoutInflater().inflate(R.layout.custom_toast,
                                      (ViewGroup) findViewById(R.id.toast_layout_root));
    TextView toastText = (TextView) toastView.findViewById(R.id.text);
    toastText.setText(message);
    toastText.setTextSize(Dimens.toastTextSize);
    toastText.setTextColor(ContextCompat.getColor(currentActivity,
                            ThemeManager.getCurrentTheme().getTextColor()));
    toastText.setGravity(Gravity.CENTER_HORIZONTAL);
    toastText.setPadding(0, 0, 0, 0);
    toastText.setBackgroundResource(ThemeManager.getCurrentTheme()
                                      .getButtonBackgroundRes());
    Toast toast = new Toast(this.getApplicationContext());
    toast.setGravity(Gravity.BOTTOM, 0, 0);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(toastView);
    toast.show();
  }

  /**
   * Starts new note editor with new note
   */
  public void newNoteButton(View v) {
    // A new JobRecord becomes selectedNote before the editor opens, so the result saved in
    // onActivityResult is written from it.
    selectedNote = new JobRecord();
    editNote();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only result code 2999 saves and reloads the list; 2359 is ignored, 6232 and 6233 show a
    // toast, and any other code does nothing.
    if (resultCode == 2359) {
      // nothing to do for this result
    }
    else if (resultCode == 2999) {
      saveNoteToDb();
      try {
        // If reloading fails, the activity finishes instead of showing a stale list.
        fillList();
        restorePositionInList();
      } catch (Exception e) {
        e.printStackTrace();
        finish();
      }
    } else if (resultCode == 6232) {
      showToast("DRIVE_UPLOAD_SUCCESS - Drive upload request complete..");
    } else if (resultCode == 6233) {
      showToast("Drive upload request complete..");
    }
  }

  @Override
  public void onBackPressed() {
    /*
    *	calls doneButton method with a placeholder view
    */
    doneButton(new View(getApplicationContext()));
  }

  @Override
  /**
  *	Serves as main method to initialize DiaryGuiActivity
  */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set first because the theme and list code below use currentActivity as a Context;
    // selectedNote is cleared so a note from an earlier instance is not shown.
    currentActivity = this;
    selectedNote = null;

    /*
    * Initialize default theme:
    */
    if (ThemeManager.getCurrentTheme() == null) {
      new ThemeManager(this, Dimens.defaultThemeId);
      setTheme(ThemeManager.applyTheme(ThemeManager.getSavedThemeId()));
    }

    /*
    *	Initializes activity with no title
    */
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Window features must be requested before setContentView, which is why the window is set up
    // before the layout is set.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Force screen orientation
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

    Bundle extras = getIntent().getExtras();
    // The launching intent must carry a "name" extra. It is trimmed, and ".db" is appended unless
    // the name already contains ".db" anywhere; for example, " site " becomes "site.db" and
    // "site.db.bak" is kept.
    String dbFileName = extras.getString("name").trim();
    if (!dbFileName.contains(".db")) {
      dbFileName += ".db";
    }

    // Must be opened before fillList, which reads all entries through it.
    diaryStore = new DiaryDbHelper(this, dbFileName);

    /*
    *	Set layout for GUI screen
    */
    setContentView(R.layout.activity_diary_gui2);

    /*
    *	Provide access to components used thoughout class
    */
    generalOverlay = (RelativeLayout) findViewById(R.id.top_view);

    generalLayout = (LinearLayout) findViewById(R.id.list_container_linear_layout);
    // Thumbnails are added to this panel.
    thumbnailLayout = (LinearLayout) findViewById(R.id.dynamic_image_thumbs_in_control_bar);

    newImageButton = (ImageButton) findViewById(R.id.buttonNewNote55);
    editImageButton = (ImageButton) findViewById(R.id.buttonEditNote);
    doneImageButton = (ImageButton) findViewById(R.id.buttonDone25);
    exportImageButton = (ImageButton) findViewById(R.id.buttonEmail98);

    // set button icon based on current theme:
    newImageButton.setImageResource(ThemeManager.getCurrentTheme().getAddIconRes());
    editImageButton.setImageResource(ThemeManager.getCurrentTheme().getEditNoteIcon());
    doneImageButton.setImageResource(ThemeManager.getCurrentTheme().getDoneIcon());
    exportImageButton.setImageResource(ThemeManager.getCurrentTheme().getExportIconRes());

    newImageButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager
          .getCurrentTheme().getIconTint()));
    editImageButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager
          .getCurrentTheme().getIconTint()));
    doneImageButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager
          .getCurrentTheme().getIconTint()));
    exportImageButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager
          .getCurrentTheme().getIconTint()));

    // set custom button background (based on current theme):
    editImageButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
    newImageButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
    doneImageButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
    exportImageButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());

    // set background color for the entire top level view:
    generalOverlay.setBackgroundColor(ContextCompat.getColor(currentActivity, ThemeManager.getCurrentTheme()
                                  .getBackgroundColor()));

    noteListView = (ListView) findViewById(R.id.notes_list);
    noteListView.setBackgroundColor(ContextCompat.getColor(currentActivity, ThemeManager.getCurrentTheme()
                               .getBackgroundColor()));

    noteListView.setDivider(getResources().getDrawable(ThemeManager.getCurrentTheme().getDividerDrawable()));
    noteListView.setDividerHeight(1);

    generalLayout.setBackgroundColor(ContextCompat.getColor(currentActivity, ThemeManager.getCurrentTheme()
                                 .getBackgroundColor()));

    try {
      // If loading the list fails, the activity finishes.
      fillList();
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // The instance's helper is closed before super.onDestroy, and the static database resources
    // are closed after it.
    closeNotesDatabase();
    super.onDestroy();

    DiaryDatabase.closeAll();
    DiaryDbHelper.closeDatabase();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // refresh thumbnails of the selected note
    show_thumbs();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  /*
   * Releases database resources when the activity is no longer visible.
   */
  @Override
  protected void onStop() {
    super.onStop();

    // Static database resources are closed whenever the activity is no longer visible, including
    // while the editor or the photo viewer covers it.
    DiaryDatabase.closeAll();
    DiaryDbHelper.closeDatabase();
  }
}
