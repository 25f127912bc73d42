/*
 * Builds CoolDialog dialogs on the activity given at construction, which also supplies every
 * string, the preferences and the keyboard calls. Each call makes a fresh dialog, wires its
 * buttons and shows it, and every button ends by dismissing that dialog. The confirmation dialogs
 * report the choice to a caller activity. The font size dialogs store a number in the activity's
 * preferences and then apply it. The text prompts pass the entered name or search text to a
 * StringCallback, while the message boxes have only OK. Dialogs with a text field force the
 * keyboard up after they are shown, and each way out hides it before dismissing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tools.surveying.R;

/**
 * The menu dialogs of the journal, jobs, points and calculator screens, built on CoolDialog.
 * Choices that act on a diary or job are passed back to the calling activity, which must be a
 * DiaryActionListener: an empty name arms the mode for the next tapped tile, a name acts on it.
 */
public class DiaryMenuHandler {
    /**
     * It is used as the dialogs' context. For the calculator font size it is also cast to
     * MainActivity2, so showFontSizeDialog only works from that activity.
     */
    private AppCompatActivity activity;

    public DiaryMenuHandler(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is built on activity, but the choice goes to caller, so the two may be different
     * objects.
     */
    public void startSyncMode(Activity caller) {
        askAction(caller, "sync", "", "Resync", "Tap a diary to put all of its notes in the next export.");
    }

    public void startDeleteMode(Activity caller) {
        askAction(caller, "delete", "", activity.getString(R.string.pointset_delete_word), "Tap one to delete it.");
    }

    /**
     * The body shows only the name. OK reports ("sync", name).
     */
    public void confirmSync(Activity caller, String name) {
        askAction(caller, "sync", name, "Resync", name);
    }

    public void confirmDelete(Activity caller, String name) {
        askAction(caller, "delete", name, activity.getString(R.string.pointset_delete_word), name);
    }

    /**
     * OK reports the action with the name; Cancel reports "cancel", which ends any armed mode.
     */
    private void askAction(final Activity caller, final String action, final String name, String title, String body) {
        // The third argument is the same value showMessage passes as minLines: 2 here, 5 for help.
        final CoolDialog dialog = new CoolDialog(activity, R.layout.flat_dialog, 2);
        dialog.setTitleText(title);
        dialog.setBodyText(body);
        Button okButton = new Button(activity);
        dialog.setupFirstButton(okButton, activity.getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is cast only when a button is tapped. A caller that is not a
                // DiaryActionListener therefore throws ClassCastException at that moment, after
                // the dialog has already been dismissed.
                dialog.dismiss();
                ((DiaryActionListener) caller).onDiaryAction(action, name);
            }
        });
        Button cancelButton = new Button(activity);
        dialog.setupSecondButton(cancelButton, activity.getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((DiaryActionListener) caller).onDiaryAction("cancel", "");
            }
        });
        dialog.show();
    }

    /**
     * The size of the diary's text; JournalActivity reads it back on its next start.
     */
    public void changeFontSize() {
        // The float size is truncated to pre-fill the field, so 18.0 shows as "18".
        askFontSize(R.string.saved_font_size_diary, (int) Dimens.editTextSize);
    }

    /**
     * The size of the calculator page's text, read by PromptScreen.updateFontSize.
     */
    public void showFontSizeDialog() {
        // This returns 0 when no size has been saved, and askFontSize then leaves the field empty.
        int saved = activity.getPreferences(Context.MODE_PRIVATE).getInt(activity.getString(R.string.saved_font_size), 0);
        askFontSize(R.string.saved_font_size, saved);
    }

    /**
     * Saves a whole size from 1 to Dimens.MAX_FONT_SIZE under prefKey in the activity's own
     * preferences, then applies it: to the diary's editors, or through the page shown now.
     */
    private void askFontSize(final int prefKey, int current) {
        final CoolDialog dialog = new CoolDialog(activity, R.layout.flat_dialog, 2);
        dialog.setTitleText("Font size");
        final EditText sizeText = new EditText(activity);
        sizeText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Zero or a negative value leaves the field blank instead of showing a meaningless size.
        if (current > 0)
            sizeText.setText(String.valueOf(current));
        dialog.setEditText(sizeText);
        Button okButton = new Button(activity);
        dialog.setupFirstButton(okButton, activity.getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size;
                try {
                    // Surrounding spaces are trimmed, so " 24 " gives 24. An empty field or "24.5"
                    // throws, shows an error and returns without dismissing, so the user can try
                    // again.
                    size = Integer.parseInt(sizeText.getText().toString().trim());
                } catch (NumberFormatException e) {
                    showErrorMessage(activity.getString(R.string.toast_use_a_whole_number));
                    return;
                }
                // The bounds are inclusive: 1 and 60 pass, while 0 and 61 are rejected and the
                // dialog stays open.
                if (size < 1 || size > Dimens.MAX_FONT_SIZE) {
                    showErrorMessage(activity.getString(R.string.toast_out_of_range));
                    return;
                }
                SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
                editor.putInt(activity.getString(prefKey), size);
                // commit writes synchronously, so the new size is stored before updateFontSize
                // below reads the saved value.
                editor.commit();
                KeyboardUtil.hideKeyboard(activity, sizeText);
                dialog.dismiss();
                if (prefKey == R.string.saved_font_size_diary) {
                    Dimens.editTextSize = size;
                } else {
                    // The saved size wins over the one the page works out, so any line count
                    // above zero will do.
                    PromptScreen page = ((MainActivity2) activity).currentMode;
                    if (page != null)
                        page.updateFontSize(1);
                }
            }
        });
        Button cancelButton = new Button(activity);
        dialog.setupSecondButton(cancelButton, activity.getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(activity, sizeText);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The keyboard is forced up after the dialog is shown, so each button hides it again
        // before dismissing. On the error paths it stays up because the dialog stays open.
        KeyboardUtil.showKeyboard(activity);
    }

    public void showHelp() {
        // The help text gets a five-line minimum body. Errors and the about box get two.
        showMessage(activity.getString(R.string.diary_app_name), HelpMessages.buildEditHelpMessage(activity), 5);
    }

    public void showHelpDialog(String title, String msg) {
        showMessage(title, msg, 5);
    }

    public void showErrorMessage(String msg) {
        showMessage(activity.getString(R.string.toast_error), msg, 2);
    }

    public void showAboutDialog() {
        String version = "";
        // If the lookup fails, version stays empty and the body reads just "Version ".
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        showMessage(activity.getString(R.string.app_name), "Version " + version, 2);
    }

    private void showMessage(String title, String body, int minLines) {
        final CoolDialog dialog = new CoolDialog(activity, R.layout.flat_dialog, minLines);
        dialog.setTitleText(title);
        dialog.setBodyText(body);
        Button okButton = new Button(activity);
        dialog.setupFirstButton(okButton, activity.getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showCreateFileDialog(String title, StringCallback callback) {
        // This differs from showSearchDialog only in the keyboard's action key.
        askText(title, EditorInfo.IME_ACTION_DONE, callback);
    }

    public void showSearchDialog(String title, StringCallback callback) {
        askText(title, EditorInfo.IME_ACTION_SEARCH, callback);
    }

    /**
     * Hands the trimmed text to the callback on OK or on the keyboard's action key; empty text
     * keeps the dialog open.
     */
    private void askText(String title, int imeAction, final StringCallback callback) {
        final CoolDialog dialog = new CoolDialog(activity, R.layout.flat_dialog, 2);
        dialog.setTitleText(title);
        final EditText editText = new EditText(activity);
        // setupKeyboard also sets IME_ACTION_DONE, so it must run before setImeOptions. In the
        // other order, the search dialog would end with Done.
        KeyboardUtil.setupKeyboard(editText);
        editText.setImeOptions(imeAction);
        dialog.setEditText(editText);
        final Button okButton = new Button(activity);
        dialog.setupFirstButton(okButton, activity.getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                // Text made only of spaces trims to empty. Nothing happens then: the dialog and
                // the keyboard both stay up.
                if (text.length() > 0) {
                    KeyboardUtil.hideKeyboard(activity, editText);
                    dialog.dismiss();
                    callback.onResult(text);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, whatever its actionId, acts as OK. performClick returns true
                // because a click listener is set, so the key event counts as handled even when
                // empty text keeps the dialog open.
                return okButton.performClick();
            }
        });
        Button cancelButton = new Button(activity);
        dialog.setupSecondButton(cancelButton, activity.getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(activity, editText);
                dialog.dismiss();
            }
        });
        dialog.show();
        KeyboardUtil.showKeyboard(activity);
    }
}
