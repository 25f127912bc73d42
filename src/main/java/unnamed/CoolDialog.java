/*
 * Builds a themed dialog from the flat_dialog layout out of optional parts: title, body text, an
 * edit text with a suffix, a radio group and up to three buttons. Callers store parts through the
 * setters and setup methods, then show the dialog. onCreate runs on first show, finds each slot in
 * the layout and fills only the slots whose part was given, hiding the body when it is empty.
 * Colours come from ThemeManager's current theme and sizes from Dimens, both read when each view
 * is styled.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import tools.surveying.R;

public class CoolDialog extends Dialog {

    public AppCompatActivity context;
    private String bodyText = "";
    private int minLines;
    private int bodyTextSize;
    private String titleText = "";
    private String suffixText = "";
    private EditText editText;
    private TextView suffixView;
    private TextView bodyTextView;
    private TextView titleView;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private RadioGroup radioGroup;
    private LinearLayout editTextLayout;
    private LinearLayout radioView;
    private LinearLayout topView;
    private LinearLayout buttonView;

    /**
     * Window features must be requested before content is set, so they are requested here rather
     * than in onCreate. minLines only takes effect when the body text is non-empty.
     */
    public CoolDialog(AppCompatActivity context, int layoutId, int minLines) {
        super(context);
        this.context = context;
        this.minLines = minLines;
        this.bodyTextSize = (int) Dimens.defaultBodyTextSize;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
    }

    /**
     * Stores and styles the button, but only onCreate places it in the dialog, so call this before
     * the first show. A null transformation method shows the text in the case given, and weight 1
     * with wrap-content width lets the buttons split spare row space evenly.
     */
    public void setupFirstButton(Button button, String text) {
        firstButton = button;
        firstButton.setText(text);
        firstButton.setTransformationMethod(null);
        firstButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        firstButton.setTextColor(ContextCompat.getColor(context, ThemeManager.getCurrentTheme().getTextColor()));
        firstButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.buttonTextSize);
        firstButton.setMinimumWidth(Dimens.buttonMinWidth);
        firstButton.setPadding(0, 10, 0, 10);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 0, 20);
        params.weight = 1;
        firstButton.setLayoutParams(params);
    }

    public void setupThirdButton(Button button, String text) {
        thirdButton = button;
        thirdButton.setText(text);
        thirdButton.setTransformationMethod(null);
        thirdButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        thirdButton.setTextColor(ContextCompat.getColor(context, ThemeManager.getCurrentTheme().getTextColor()));
        thirdButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.buttonTextSize);
        thirdButton.setMinimumWidth(Dimens.buttonMinWidth);
        thirdButton.setPadding(0, 10, 0, 10);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 0, 20);
        params.weight = 1;
        thirdButton.setLayoutParams(params);
    }

    public void setupSecondButton(Button button, String text) {
        secondButton = button;
        secondButton.setText(text);
        secondButton.setTransformationMethod(null);
        secondButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        secondButton.setTextColor(ContextCompat.getColor(context, ThemeManager.getCurrentTheme().getTextColor()));
        secondButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.buttonTextSize);
        secondButton.setMinimumWidth(Dimens.buttonMinWidth);
        secondButton.setPadding(0, 10, 0, 10);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Only the middle button gets side margins of 10, spacing it from its neighbours; the
        // other two have only a bottom margin of 20.
        layoutParams.setMargins(10, 0, 10, 20);
        layoutParams.weight = 1;
        secondButton.setLayoutParams(layoutParams);
    }

    /**
     * Only stored here; onCreate styles it and adds it to the edit-text row, so it must be set
     * before the first show.
     */
    public void setEditText(EditText text) {
        editText = text;
    }

    /**
     * A non-null view here only switches on the suffix block in onCreate, which builds its own
     * TextView; that block also needs setEditText.
     */
    public void setSuffixView(TextView text) {
        suffixView = text;
    }

    public View getTopView() {
        return topView;
    }

    /**
     * Stored for onCreate and, once the suffix view exists, applied to it immediately.
     */
    public void setSuffixText(String text) {
        suffixText = text;
        if (suffixView != null)
            suffixView.setText(text);
    }

    /**
     * Read only in onCreate. An empty string hides the body view, and null would make the
     * compareTo there throw.
     */
    public void setBodyText(String text) {
        bodyText = text;
    }

    /**
     * TextView.setTextSize with a bare number uses sp units.
     */
    public void setBodyTextSize(int textSize) {
        bodyTextSize = textSize;
        if (bodyTextView != null)
            bodyTextView.setTextSize(textSize);
    }

    /**
     * Read only in onCreate. An empty string means no title row is built, and the value must not
     * be null.
     */
    public void setTitleText(String text) {
        titleText = text;
    }

    /**
     * Runs on first show and reads every stored field at that point, so later calls to
     * setBodyText, setTitleText or the button setups do not change the dialog already shown.
     */
    @Override
    protected void onCreate(Bundle persistentState) {
        super.onCreate(persistentState);

        // Creating view
        this.setContentView(R.layout.flat_dialog);

        // The top view takes the current theme's top colour; the theme is read now, not when the
        // setters ran.
        topView = findViewById(R.id.cool_dialog_top_view);
        topView.setBackgroundColor(ContextCompat.getColor(context, ThemeManager.getCurrentTheme().getTopColor()));
        topView.setMinimumWidth(Dimens.topMinWidth);

        // Edit text
        if (editText != null) {
            editTextLayout = findViewById(R.id.cool_dialog_edittext_layout);
            // The edit text takes focus so typing goes to it straight away. Its background is
            // tinted with SRC_ATOP so the theme colour replaces the drawable's own colour while
            // keeping its shape.
            editText.setFocusable(true);
            editText.requestFocus();
            editText.setTextColor(ContextCompat.getColor(context, ThemeManager.getCurrentTheme().getTextColor()));
            editText.setTextSize(Dimens.editTextSize);
            editText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            editText.setPadding(20, 20, 20, 20);
            editText.setGravity(Gravity.CENTER);
            editText.getBackground().setColorFilter(ContextCompat.getColor(context, ThemeManager.getCurrentTheme().getEditTintColor()), PorterDuff.Mode.SRC_ATOP);
            editTextLayout.setGravity(Gravity.START);
            editTextLayout.addView(editText);
        }

        // Suffix Text View For Edit Text
        if (suffixView != null) {
            // The suffix sits after the edit text in the same row and reuses its typeface in bold,
            // so editText and editTextLayout must already have been set above.
            suffixView = new TextView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            suffixView.setLayoutParams(params);
            suffixView.setGravity(Gravity.END);

            Typeface currentTypeface = editText.getTypeface();
            suffixView.setTypeface(currentTypeface, Typeface.BOLD);
            suffixView.setTextColor(ContextCompat.getColor(context, ThemeManager.getCurrentTheme().getTextColor()));
            suffixView.setText(suffixText);
            editTextLayout.addView(suffixView);
        }

        // Body of dialog
        if (bodyText.compareTo("") != 0) {
            bodyTextView = findViewById(R.id.cool_dialog_text);
            bodyTextView.setMovementMethod(new ScrollingMovementMethod());
            bodyTextView.setText(bodyText);
            bodyTextView.setMinLines(minLines);
            bodyTextView.setTextColor(ContextCompat.getColor(context, ThemeManager.getCurrentTheme().getTextColor()));
            bodyTextView.setGravity(Gravity.CENTER);
            bodyTextView.setTextSize(bodyTextSize);
            bodyTextView.setPadding(5, 10, 5, 10);
        } else {
            bodyTextView = findViewById(R.id.cool_dialog_text);
            bodyTextView.setVisibility(View.GONE);
        }

        if (titleText.compareTo("") != 0) {
            LinearLayout titleLayout = findViewById(R.id.cool_dialog_title_layout);
            titleLayout.setBackgroundColor(ContextCompat.getColor(context, ThemeManager.getCurrentTheme().getTopColor()));

            // The title is a new bold, centred TextView on a strip in the top colour, followed by
            // a divider.
            titleView = new TextView(context);
            titleView.setText(titleText);
            titleView.setTextColor(ContextCompat.getColor(context, ThemeManager.getCurrentTheme().getTextColor()));

            titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            titleView.setTextSize(Dimens.titleTextSize);
            titleView.setPadding(20, 20, 20, 20);
            titleView.setGravity(Gravity.CENTER);
            titleLayout.addView(titleView);

            TextView divider = new TextView(context);
            // setHeight pins the divider at exactly 1 pixel, so the MATCH_PARENT height below does
            // not stretch it; the side margins of 10 inset it.
            divider.setHeight(1);
            divider.setBackgroundColor(ContextCompat.getColor(context, ThemeManager.getCurrentTheme().getDividerColor()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.setMargins(10, 0, 10, 0);
            divider.setLayoutParams(params);
            titleLayout.addView(divider);
        }

        // Choices of dialog
        if (radioGroup != null) {
            radioView = findViewById(R.id.cool_dialog_radio_view);
            radioView.setBackgroundColor(ContextCompat.getColor(context, ThemeManager.getCurrentTheme().getTopColor()));
            radioView.addView(radioGroup);
        }

        // Buttons
        if (firstButton != null) {
            // All three blocks add to the same button container, so the buttons appear in the
            // order first, second, third, and any button never set up is left out.
            buttonView = findViewById(R.id.cool_dialog_button_view);
            buttonView.setPadding(10, 10, 10, 0);
            buttonView.addView(firstButton);
        }

        if (secondButton != null) {
            buttonView = findViewById(R.id.cool_dialog_button_view);
            buttonView.setPadding(10, 10, 10, 0);
            buttonView.addView(secondButton);
        }

        if (thirdButton != null) {
            buttonView = findViewById(R.id.cool_dialog_button_view);
            buttonView.setPadding(10, 10, 10, 0);
            buttonView.addView(thirdButton);
        }
    }

}
