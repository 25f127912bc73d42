package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard through the InputMethodManager.
 */
public class KeyboardUtil {

    private static InputMethodManager manager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Makes a dialog's name field a single line of text that ends with Done.
     */
    public static void setupKeyboard(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * The calculation pages take their input from the app's own keypad, so the soft keyboard is
     * kept down for the window. view, when given, is the view that has the keyboard now.
     */
    public static void setupKeyboard(Activity activity, View view) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    /**
     * Called as the activity goes, so no keyboard stays up over the next screen.
     */
    public static void releaseKeyboard(Activity activity) {
        hideKeyboard(activity, activity.getWindow().getDecorView());
    }

    /**
     * Forces the keyboard up, for a field in a dialog that has just been shown.
     */
    public static void showKeyboard(Activity activity) {
        manager(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void showKeyboard(Activity activity, View view) {
        view.requestFocus();
        manager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, View view) {
        manager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
