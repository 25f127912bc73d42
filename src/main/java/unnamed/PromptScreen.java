/*
 * Runs a chain of numeric-entry prompt screens drawn into one shared WebView by calling JavaScript
 * functions on its page. All screens share static state: the activity, host, web view, keypad, the
 * DMS and 3D flags, and the head, tail and current links of the chain. Constructing the first
 * screen initializes that state and runs the subclass's onInitState, which queues SavedState
 * entries with addState; each chained constructor then takes one entry and calls createNextState
 * until the entries run out, leaving current at head. Keypad callbacks edit current's inputText
 * within length and digit limits, and onEnter parses it, formats resultText for DMS or decimal
 * display, and hands off to the subclass's onCalculate. Redraw and list methods rebuild the page
 * from each screen's or row's prompt, result and hint, while the reset methods walk the chain
 * forward or backward clearing entries.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import org.dradenor.common.points.PointEditActivity;
import org.dradenor.common.points.PointsViewActivity;

import tools.surveying.R;

/**
 * Base of a chain of prompt screens shown in a WebView, linked through previous and next.
 */
public abstract class PromptScreen implements View.OnClickListener,
        KeypadListener, EditorCallback {
    /**
     * Shared by every screen because it is static; initialize, resetAllStates and clearAllStates
     * set it back to 0.
     */
    public static int pointNumber = 0;
    protected static double currentChainage = 0.0d;
    /**
     * Shared display mode for every DMS prompt. It starts true, clearAllStates sets it true again,
     * and toggleDmsMode flips it. It is read only when a result is formatted, so results formatted
     * earlier keep their text.
     */
    protected static boolean dmsMode = true;
    /**
     * Set by toggleThreeDKey, which flips it and relabels the 3D key, and by updateThreeDFlag,
     * which derives it from a label text.
     */
    protected static boolean is3dMode;
    public static boolean isPaused;
    /**
     * False until initialize finishes. clearAllStates sets it false again, so the next screen
     * constructed reruns initialize.
     */
    public static boolean initialized = false;
    /**
     * initialize sets it false and clearAllStates sets it true. When true, redrawAll and the list
     * methods show a non-empty hint after the separator in place of the result.
     */
    public static boolean aliasEnabled = false;
    public static String pageTitle = "";
    protected static String pointPrefix = "";
    public static String recordFileName = "";
    /**
     * Links of the screen chain, shared by all screens: head is the first screen built, tail the
     * last, and current the screen whose inputText the keypad edits. popState moves current along
     * next.
     */
    public static PromptScreen current;
    public static PromptScreen head;
    public static PromptScreen tail;
    protected static ArrayList<DiaryInfo> promptList;
    protected static SurveyActionListener host;
    protected static RecordLogger recordLogger;
    /**
     * Filled by addState while onInitState runs, then read once through stateIterator, with each
     * chained constructor taking one entry.
     */
    private static ArrayList<Object> stateList;
    protected static ListIterator stateIterator;
    protected static PopupMenu popupMenu;
    protected static WebView webView;
    protected static KeypadController keypad;
    protected static AppCompatActivity activity;
    public static ImageButton dmsButton;
    protected LinearLayout radioLayout;
    protected static RelativeLayout overlayLayout;
    /**
     * Last size chosen by updateFontSize, in pixels.
     */
    private int fontSize = 0;
    protected int defaultDecimalPlaces = SurveyConstants.defaultDecimalPlaces;
    protected int defaultDmsPlaces = SurveyConstants.defaultDmsPlaces;
    /**
     * Places used by updateResult and computeResult: decimalPlaces for plain values, dmsPlaces for
     * DMS text, and decimalDegreePlaces for DMS prompts shown as decimal degrees.
     */
    protected int decimalPlaces = 6;
    protected int dmsPlaces = 3;
    public int decimalDegreePlaces = 9;
    /**
     * Height passed to the page for value elements; prompt elements are added with height 0.
     */
    protected int inputHeight = 3;
    /**
     * Limits read by onKeyInput: at most 12 characters in all, 8 before a dot and 7 after it.
     * addHtmlElement also uses maxInputLength to cut long text that has a dot.
     */
    private int maxDigitsBeforeDot = 8;
    private int maxDecimalDigits = 7;
    private int maxInputLength = 12;
    private int maxFontSize = Dimens.MAX_FONT_SIZE;
    protected boolean isResultPrompt = false;
    protected boolean isDms = false;
    protected boolean hasHardRule = false;
    /**
     * NaN means no value yet. setValue, setValueFromString and computeResult set it, and reset
     * restores NaN.
     */
    protected double value;
    /**
     * Stays -1 until a SavedState supplies a position; findStateByPosition searches the chain by
     * it.
     */
    protected int position;
    protected String resultText;
    protected String inputText;
    protected String promptText;
    protected String hintText;
    protected String separator;
    protected String invalidMessage;
    /**
     * Set by the constructor: previous is the screen passed in, and next is the screen
     * createNextState returns.
     */
    protected PromptScreen previous;
    protected PromptScreen next;

    /**
     * Sets only the per-screen defaults; the screen joins no chain and no shared state is touched.
     */
    public PromptScreen() {
        this.position = -1;
        this.value = Double.NaN;
        this.separator = ": ";
        this.invalidMessage = "Invalid data";
        this.hintText = "";
        this.resultText = "";
        this.inputText = "";
        this.promptText = "";
    }

    /**
     * Building the first screen builds the whole chain. The first constructor call sets the shared
     * activity, runs initialize when needed and becomes head. Each call takes one SavedState from
     * stateIterator and, while entries remain, calls createNextState, whose constructor takes the
     * next entry, so the head's constructor returns only after every screen exists. A screen's
     * next is assigned only after that call returns, so later screens are built while the earlier
     * next links are still null. The last screen sets tail and moves current to head.
     */
    public PromptScreen(PromptScreen previous, AppCompatActivity activity) {
        this.position = -1;
        this.value = Double.NaN;
        this.separator = ": ";
        this.invalidMessage = "Invalid data";
        this.hintText = "";
        this.resultText = "";
        this.inputText = "";
        this.promptText = "";
        // Only the first activity passed in is kept; later ones are ignored while the shared field
        // is set.
        if (PromptScreen.activity == null) {
            PromptScreen.activity = activity;
        }
        // initialize needs the shared activity set above and can clear head through
        // clearAllStates, so head is taken only after it.
        if (!initialized) {
            initialize();
        }
        if (head == null) {
            head = this;
        }
        this.previous = previous;
        // With no entries left, the screen keeps its defaults, and neither tail nor current is set
        // here.
        if (!stateIterator.hasNext()) {
            return;
        }
        Object state = stateIterator.next();
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            this.promptText = savedState.getPromptText();
            this.isDms = savedState.isDms();
            this.isResultPrompt = savedState.isResultPrompt();
            this.hasHardRule = savedState.hasHardRule();
            this.position = savedState.getPosition();
        }
        if (stateIterator.hasNext()) {
            this.next = createNextState();
        } else {
            current = head;
            tail = this;
        }
    }

    /**
     * For DMS prompts, dmsMode true selects DMS text and false decimal degrees. Other
     * prompts always use decimal format.
     */
    private void updateResult() {
        // Clearing hintText makes redrawAll and the list methods show resultText for this screen,
        // not an alias.
        this.hintText = "";
        this.resultText = this.isDms ? dmsMode ? escapeHtml(NumberFormatter.formatDms(this.value, this.dmsPlaces)) : NumberFormatter.formatDecimal(this.value, this.decimalDegreePlaces) : NumberFormatter.formatDecimal(this.value, this.decimalPlaces);
    }

    /**
     * Opens the points list with the job name and mode extras; the outcome returns to the
     * activity's result callback under request code 11192.
     */
    private void openPointsView() {
        Bundle bundle = new Bundle();
        bundle.putString("name", Dimens.jobName);
        bundle.putString(Dimens.MODE_EXTRA, Dimens.MODE_EXTRA);
        Intent intent = new Intent(activity, PointsViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 11192);
    }

    /**
     * Queues one description. Each entry queued during onInitState becomes one screen, in queue
     * order, when the chain is built.
     */
    protected static void addState(String promptText, boolean isDms, boolean isResultPrompt, boolean hasHardRule, int position) {
        stateList.add(new SavedState(promptText, isDms, isResultPrompt, hasHardRule, position));
    }

    /**
     * Follows next links from head and returns the first screen with the given position, or null
     * if none has it. Searching for -1 finds the first screen whose position was never set.
     */
    protected PromptScreen findStateByPosition(int position) {
        PromptScreen promptScreen = head;
        while (promptScreen != null && promptScreen.position != position) {
            promptScreen = promptScreen.next;
        }
        return promptScreen;
    }

    protected static String stripTrailingZeros(double value) {
        // Drops a fraction of zeros with its dot: 2.0 gives "2"; 3.25 and 1.0E10 stay as they are.
        return String.valueOf(value).replaceAll("\\.0*$", "");
    }

    /**
     * Reads the activity's private preferences, keyed by the text of the string resource keyId.
     * When nothing is stored, the default returned is keyId itself, not 0.
     */
    public int getPreferenceInt(int keyId) {
        return activity.getPreferences(Context.MODE_PRIVATE).getInt(activity.getString(keyId), keyId);
    }

    /**
     * Reads the same store as getPreferenceInt and returns "default" when the key is unset, so
     * openPointEditor then names "default.db".
     */
    public String getPreferenceString(int keyId) {
        return activity.getPreferences(Context.MODE_PRIVATE).getString(activity.getString(keyId), "default");
    }

    /**
     * new BigDecimal(double) keeps the exact binary value before rounding, so 2.675 at scale 2
     * gives "2.67", because 2.675 is stored just below itself. NaN or infinity throws
     * NumberFormatException.
     */
    public String formatDecimal(double value, int scale) {
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toString();
    }

    /**
     * Order matters here. host must be set before resetAllStates calls host.refreshTitle, and stateList
     * must exist before onInitState adds to it through addState. The list iterator is created only
     * after onInitState, because adding to an ArrayList after taking its iterator makes the
     * iterator throw ConcurrentModificationException. aliasEnabled is set false after
     * clearAllStates has set it true.
     */
    public void initialize() {
        // The activity must implement SurveyActionListener, or this cast throws
        // ClassCastException.
        host = (SurveyActionListener) activity;
        clearAllStates();
        resetAllStates();
        stateList = new ArrayList<>();
        onInitState();
        stateIterator = stateList.listIterator();
        aliasEnabled = false;
        recordLogger = RecordLogger.getInstance(activity);
        recordFileName = "";
        pointNumber = 0;
        pointPrefix = "";
        currentChainage = 0.0d;
        // dms_key must be in the activity's current layout, or findViewById returns null and the
        // next call throws.
        dmsButton = (ImageButton) activity.findViewById(R.id.dms_key);
        dmsButton.setClickable(false);
        // The DMS key stays hidden and unclickable until a screen shows it.
        dmsButton.setVisibility(View.INVISIBLE);
        // overlayLayout may be null, so it is hidden only when present.
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.INVISIBLE);
        }
        initialized = true;
    }

    protected void updateThreeDFlag(String keyText) {
        // 3D mode is set only when keyText equals the 3D key text exactly.
        is3dMode = keyText.compareTo(activity.getResources().getString(R.string.key_text_3d)) == 0;
    }

    /**
     * Moves the shared current screen one step along the chain; at the tail, current becomes null.
     */
    public void popState() {
        current = current.next;
    }

    /**
     * Edits current, which need not be this screen. text goes unescaped into a JavaScript string
     * literal, so it must contain no double quote or backslash.
     */
    public void appendInput(String text) {
        current.inputText += text;
        webView.loadUrl("javascript:input(\"" + text + "\")");
    }

    /**
     * Drops any touch listener now and installs the new one 100 ms later, so touches within that
     * delay are not handled. A press on the page is consumed, and head.onTouchBack, whichever
     * screen made the call, is posted to run after the touch dispatch returns. new Handler() binds
     * to the calling thread's Looper, so this must be called on a Looper thread, normally the UI
     * thread.
     */
    public void installTouchListener() {
        webView.setOnTouchListener(null);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PromptScreen.webView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if ((view instanceof WebView) && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    PromptScreen.head.onTouchBack();
                                }
                            }, 1);
                            return true;
                        }
                        return false;
                    }
                });
            }
        }, 100);
    }

    /**
     * Clears the page and the whole chain, then refreshes the title. Afterwards head is null and
     * initialized is false, so a new chain must be constructed before screens are used again.
     */
    public void resetAll() {
        clearWebView();
        clearAllStates();
        pageTitle = "";
        host.refreshTitle();
    }

    /**
     * Prepares text for a JavaScript literal in double quotes: the degree sign becomes &deg; and
     * each double quote becomes &quot;, so 12°30'15" becomes 12&deg;30'15&quot;. Apostrophes are
     * left as they are, because the literal uses double quotes.
     */
    public String escapeHtml(String text) {
        return text.replace("°", "&deg;").replace("\"", "&quot;");
    }

    /**
     * A blank easting or northing becomes "0" before the point is stored in Dimens.pendingPoint
     * and committed, all before the editor starts. The database is named from the job_name
     * preference plus ".db", and 48612 goes both into the bundle and into the request code.
     */
    protected void openPointEditor(EntryInput entryInput) {
        if (entryInput.getEasting().compareTo("") == 0) {
            entryInput.setEasting("0");
        }
        if (entryInput.getNorthing().compareTo("") == 0) {
            entryInput.setNorthing("0");
        }
        Dimens.pendingPoint = entryInput;
        Dimens.commit();
        Bundle bundle = new Bundle();
        bundle.putString("name", getPreferenceString(R.string.job_name) + ".db");
        bundle.putInt("requestCode", 48612);
        Intent intent = new Intent(activity, PointEditActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 48612);
    }

    public abstract void loadPoint(EntryInput entryInput);

    /**
     * Writes to the same activity-private store that getPreferenceInt reads; commit writes
     * synchronously.
     */
    public void savePreferenceInt(int keyId, int value) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(activity.getResources().getString(keyId), value);
        edit.commit();
    }

    /**
     * Reads the app-wide default preferences, a different store from the activity-private one used
     * above, and falls back to "2d".
     */
    public String getStringSetting(String key) {
        return PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString(key, "2d");
    }

    protected void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public abstract void applyFontSize();

    protected void updateFontSize(int lineCount) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        int pixels;
        defaultDisplay.getSize(point);
        pixels = point.y;
        // When the product name contains sdk, the size is parsed straight from a string resource
        // and skips the maxFontSize cap; a non-numeric resource throws NumberFormatException.
        if (Build.PRODUCT.matches(".*_?sdk_?.*")) {  //probably an emulator
            pixels = Integer.valueOf(activity.getString(R.string.text_height_default_emulator));
            fontSize = pixels;
        } else {
            // Integer arithmetic on screen height h, line count n and padding divisor p. With
            // h=1920, n=3 and p=10: 1920/3/10=64, 64*3*2=384, and (1920-384)/3=512, which is then
            // capped at maxFontSize. An n or p of zero throws ArithmeticException.
            fontSize = (((int) (pixels - (pixels / lineCount / Integer.parseInt(activity.getString(R.string.font_padding_fraction_of_text))) * lineCount * 2)) / lineCount);
            if (fontSize > maxFontSize) {
                fontSize = maxFontSize;
            }
        }
        // The size is saved just below. A later call reads it back and, when it is below 2222,
        // uses it in place of the new computation, so the first size found persists whatever
        // lineCount is passed.
        int savedSize = getPreferenceInt(R.string.saved_font_size);
        if (savedSize < 2222) {
            fontSize = savedSize;
        }
        savePreferenceInt(R.string.saved_font_size, fontSize);
        pixels = fontSize;
        // The line height is the size plus a fifth of it, truncated: 64 gives 64+12=76.
        int lineHeight = pixels + (pixels / 5);
        webView.loadUrl("javascript:setFontSize(\"" + fontSize + "px\")");
        webView.loadUrl("javascript:setlineHeight(\"" + lineHeight + "px\")");
    }

    public void setKeypad(KeypadController keypadController) {
        // The first keypad set is kept.
        if (keypad == null) {
            keypad = keypadController;
        }
    }

    /**
     * Sends a <br> through the same page function that appendInput uses, without changing
     * inputText.
     */
    protected void addLineBreak() {
        webView.loadUrl("javascript:input(\"<br>\")");
    }

    /**
     * After 100 ms, installs a one-shot listener. The first press on the page removes it, advances
     * current with popState, clears the page, shows the new current screen and then tells host.
     * current must have a next screen, because onShow is called on the screen that popState
     * leaves.
     */
    protected void installBackTouchListener() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PromptScreen.webView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if ((view instanceof WebView) && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            PromptScreen.webView.setOnTouchListener(null);
                            PromptScreen.this.popState();
                            PromptScreen.this.clearWebView();
                            PromptScreen.current.onShow();
                            PromptScreen.host.onStateSelected(PromptScreen.current);
                            return true;
                        }
                        return false;
                    }
                });
            }
        }, 100);
    }

    @Override
    public void toggleThreeDKey() {
        // Flips the shared 3D flag and shows the key label for the new mode.
        Button button = (Button) activity.findViewById(R.id.key3d);
        is3dMode = !is3dMode;
        if (is3dMode) {
            button.setText(R.string.key_text_3d);
        } else {
            button.setText(R.string.key_text_2d);
        }
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    @Override
    public void onDelete() {
        deleteLastChar();
    }

    public void setHost(SurveyActionListener surveyActionListener) {
        host = surveyActionListener;
    }

    /**
     * Switches the display between degrees-minutes-seconds and decimal degrees.
     */
    @Override
    public void toggleDmsMode() {

        // dmsMode true shows DMS, with the DMS-on icon and decToDms. The tint is set
        // after the image so that it applies to the new drawable.
        ImageButton imageButton = (ImageButton) activity.findViewById(R.id.dms_key);
        // The flag is shared, so every DMS screen switches at once. Stored resultText strings are
        // not reformatted here; the page is told of the change through decToDms or dmsToDec.
        dmsMode = !dmsMode;
        final PorterDuffColorFilter colorFilter
                = new PorterDuffColorFilter(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        if (dmsMode) {
            imageButton.setImageDrawable(activity.getResources().getDrawable(ThemeManager.getCurrentTheme().getDmsOnIcon()));
            webView.loadUrl("javascript:decToDms()");
        } else {
            imageButton.setImageDrawable(activity.getResources().getDrawable(ThemeManager.getCurrentTheme().getDmsOffIcon()));
            webView.loadUrl("javascript:dmsToDec()");
        }
        imageButton.getDrawable().setColorFilter(colorFilter);

    }

    protected void addHtmlElement(String text, String cssClass, int height) {
        // Text with a dot that is longer than maxInputLength is cut to maxInputLength+1
        // characters, so with 12, "123.4567890123" becomes "123.456789012". Text holding &deg; is
        // never cut, so the entity stays whole. The text goes into a JavaScript string literal as
        // is, so quotes must already be escaped.
        if (!text.contains("&deg;") && text.length() > this.maxInputLength && text.indexOf('.') >= 0) {
            text = text.substring(0, this.maxInputLength + 1);
        }
        webView.loadUrl("javascript:addHtmlForElement(\"" + text + "\", \"" + cssClass + "\", \"" + height + "\")");
        // Every addition is followed by applyClassBackground, which resends the theme's background
        // call.
        applyClassBackground();
    }

    /**
     * Stores a computed value, drops any pending keyed input and reformats resultText through
     * updateResult, so the text follows the current dmsMode.
     */
    protected void setValue(double value) {
        this.inputText = "";
        this.value = value;
        updateResult();
    }

    /**
     * Applies the same length rule and cut as addHtmlElement but calls the page's no-break
     * variant; showPromptList uses it for the final list entry.
     */
    protected void addHtmlElementNoBreak(String text, String cssClass, int height) {
        if (!text.contains("&deg;") && text.length() > this.maxInputLength && text.indexOf('.') >= 0) {
            text = text.substring(0, this.maxInputLength + 1);
        }
        webView.loadUrl("javascript:addHtmlForElementMinusBreak(\"" + text + "\", \"" + cssClass + "\", \"" + height + "\")");
        applyClassBackground();
    }

    public void applyClassBackground() {
        // Only the black_on_white theme gets the white call; every other theme gets the black one.
        if (ThemeManager.getCurrentTheme().getThemeId() == R.id.black_on_white) {
            webView.loadUrl("javascript:setClassBackgroundWhite()");
        } else {
            webView.loadUrl("javascript:setClassBackgroundBlack()");
        }
    }

    /**
     * Takes a snapshot of this screen's display fields as a DiaryInfo row for showPromptList or
     * showInputList.
     */
    protected DiaryInfo buildPromptRow() {
        return new DiaryInfo(promptText, resultText, hintText, isResultPrompt, isDms, hasHardRule);
    }

    /**
     * inputText is cleared before parsing, so it stays cleared even when text is not a number and
     * parseDouble throws NumberFormatException; value and resultText then keep their old contents.
     */
    protected void setValueFromString(String text) {
        this.inputText = "";
        this.value = Double.parseDouble(text);
        updateResult();
    }

    @Override
    public void onEnter() {
        calculate();
    }

    /**
     * calculate calls this on current. A Double.parseDouble failure throws NumberFormatException
     * before value or resultText change, though hintText is already cleared. Plain values are
     * formatted by formatDecimalText from the typed text, not from the parsed double, and DMS
     * prompts in decimal mode parse the text a second time for formatting.
     */
    protected void computeResult() {
        String formatted;
        this.hintText = "";
        if (this.isDms) {
            if (dmsMode) {
                this.value = NumberParser.parseDms(this.inputText);
                formatted = escapeHtml(NumberFormatter.formatDms(this.value, this.dmsPlaces));
            } else {
                this.value = Double.parseDouble(this.inputText);
                formatted = NumberFormatter.formatDecimal(Double.parseDouble(this.inputText), this.decimalDegreePlaces);
            }
        } else {
            this.value = Double.parseDouble(this.inputText);
            formatted = NumberFormatter.formatDecimalText(this.inputText, this.decimalPlaces);
        }
        this.resultText = formatted;
    }

    @Override
    public void onPoints() {
        openPointsView();
    }

    public void setWebView(WebView view) {
        webView = view;
    }

    /**
     * Appends a key to the current input when the length, sign and decimal limits allow it.
     */
    @Override
    public void onKeyInput(String key) {
        // The checks read current's input but this screen's limits, so the screen receiving the
        // key sets the limits.
        if (current.inputText.length() >= this.maxInputLength) {
            return;
        }
        // A minus is accepted only when the input has none yet, wherever it would land. Before a
        // dot exists, a dot is always accepted and other keys only while fewer than 8 characters
        // are typed, a minus included; a prompt holding the LabelStrings.polWcb instance, compared
        // by reference, also stops at 3. After a dot, another dot is refused, and a key is
        // accepted while length minus the dot's index is at most 7: "1.234567" gives 8-1=7 and
        // takes a seventh decimal, while "1.2345678" gives 8 and is refused.
        if (key.compareTo("-") == 0 ? current.inputText.indexOf('-') < 0
                : current.inputText.indexOf('.') < 0 ? key.compareTo(".") == 0 || current.inputText.length() < this.maxDigitsBeforeDot && (current.promptText != LabelStrings.polWcb || current.inputText.length() < 3)
                : key.compareTo(".") != 0 && current.inputText.length() - current.inputText.indexOf('.') <= this.maxDecimalDigits) {
            appendInput(key);
        }
    }

    public abstract void onTouchBack();

    public abstract void onShow();

    /**
     * Adds an empty element of the input class at inputHeight.
     */
    protected void promptInput() {
        addHtmlElement("", "input", this.inputHeight);
    }

    /**
     * Uses current's promptText, which goes into the JavaScript literal as is, so it must contain
     * no raw double quote.
     */
    public void showPrompt() {
        webView.loadUrl("javascript:prompt(\"" + current.promptText + "\")");
    }

    protected void clearPrompt() {
        addHtmlElement("", "prompt", 0);
    }

    public abstract void onStateChanged();

    /**
     * A blank code becomes "0" and a NaN height becomes 0 before the entry is written.
     * recordLogger is set by initialize, which must have run first.
     */
    public void saveRecord(Ephemeris ephemeris) {
        if (ephemeris.getCode().compareTo("") == 0) {
            ephemeris.setCode("0");
        }
        if (Double.isNaN(ephemeris.getHeight())) {
            ephemeris.setHeight(0.0d);
        }
        recordLogger.writeEntry(ephemeris);
    }

    /**
     * Builds a new Toast from the custom_toast layout on each call, styled by the current theme
     * and shown at the bottom for the long duration. Unlike showToast, it does not check whether a
     * toast is already showing.
     */
    public void showCustomToast(String message) {
        View layout = activity.getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        TextView textView = (TextView) layout.findViewById(R.id.text);
        textView.setText(message);
        textView.setTextSize(Dimens.toastTextSize);
        textView.setTextColor(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getTextColor()));
        textView.setGravity(Gravity.BOTTOM);
        textView.setPadding(0, 0, 0, 0);
        layout.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.getView().bringToFront();
        toast.show();
    }

    /**
     * Clears this screen's entry and result, and also the shared pointPrefix and the page's touch
     * listener, so resetting any one screen cancels a listener set by installTouchListener or
     * installBackTouchListener. A listener still waiting out its 100 ms delay is installed
     * afterwards.
     */
    public void reset() {
        this.inputText = "";
        this.hintText = "";
        this.value = Double.NaN;
        this.resultText = "";
        pointPrefix = "";
        webView.setOnTouchListener(null);
    }

    public void showToast(String message) {
        Toast toast = MainActivity2.getToast();
        // Shows only when the shared toast is not already visible, so repeated
        // calls do not queue.
        if (toast.getView().getWindowVisibility() != View.VISIBLE) {
            ((TextView) toast.getView().findViewById(R.id.text)).setText(message);
            toast.show();
        }
    }

    /**
     * Does nothing when no chain exists. Otherwise it resets every screen, drops the chain and the
     * queued states, and marks the shared state uninitialized so the next constructor reruns
     * initialize. It also clears this screen's own fields and the shared counters, and returns
     * dmsMode to true.
     */
    public void clearAllStates() {
        if (head != null) {
            PromptScreen promptScreen = head;
            while (promptScreen != null) {
                promptScreen.reset();
                promptScreen = promptScreen.next;
            }
            current = null;
            head = null;
            tail = null;
            stateList = null;
            stateIterator = null;
            initialized = false;
            recordFileName = "";
            pointNumber = 0;
            currentChainage = 0.0d;
            hintText = "";
            value = Double.NaN;
            aliasEnabled = true;
            dmsMode = true;
            position = -1;
            resultText = "";
            inputText = "";
            promptText = "";
            pageTitle = "";
            pointPrefix = "";
            recordFileName = "";

        }
    }

    /**
     * Clears the page and every screen's entries and returns to the first screen, keeping the
     * chain itself.
     */
    protected void reloadState() {
        clearWebView();
        resetAllStates();
        current = head;
    }

    protected abstract PromptScreen createNextState();

    /**
     * Resets every screen from head and returns current to head, which is null when no chain
     * exists. host must be set, because refreshTitle is called on it.
     */
    public void resetAllStates() {
        PromptScreen promptScreen = head;
        while (promptScreen != null) {
            promptScreen.reset();
            promptScreen = promptScreen.next;
        }
        current = head;
        recordFileName = "";
        pointNumber = 0;
        currentChainage = 0.0d;
        host.refreshTitle();
    }

    protected abstract void onInitState();

    /**
     * Walks back from tail resetting each screen and stops at promptScreen, which is not reset.
     * promptScreen must lie on the path back from tail.
     */
    protected void resetBackTo(PromptScreen promptScreen) {
        PromptScreen screen = tail;
        while (!screen.equals(promptScreen)) {
            screen.reset();
            screen = screen.previous;
        }
    }

    /**
     * Makes the same walk back from tail, but resets promptScreen too and stops at its previous
     * screen.
     */
    protected void resetBackToPrevious(PromptScreen promptScreen) {
        PromptScreen screen = tail;
        while (!screen.equals(promptScreen.previous)) {
            screen.reset();
            screen = screen.previous;
        }
    }

    /**
     * Each key goes through current's onKeyInput, so keys beyond the limits are dropped; onEnter
     * then runs on whichever screen is current at that point.
     */
    protected void enterAll(String[] keys) {
        for (int i = 0; i < keys.length; i++) {
            current.onKeyInput(keys[i]);
        }
        current.onEnter();
    }

    /**
     * Walks forward from head resetting each screen before promptScreen, which is not reset
     * itself; promptScreen must be reachable from head.
     */
    protected void resetForward(PromptScreen promptScreen) {
        PromptScreen screen = head;
        while (!screen.equals(promptScreen)) {
            screen.reset();
            screen = screen.next;
        }
    }

    /**
     * Makes the same forward walk but resets promptScreen too and stops at its next screen, so
     * promptScreen must have one.
     */
    protected void resetForwardThrough(PromptScreen promptScreen) {
        PromptScreen screen = head;
        while (!screen.equals(promptScreen.next)) {
            screen.reset();
            screen = screen.next;
        }
    }

    /**
     * Clears the page only; the screens' fields keep their contents.
     */
    public void clearWebView() {
        webView.loadUrl("javascript:clearAll()");
    }

    protected void clearTouch() {
        webView.setOnTouchListener(null);
    }

    /**
     * Works on current and does nothing on empty input. The height prompt, matched by its text
     * against the height string, gets delHeight; every other prompt gets delInput.
     */
    public void deleteLastChar() {
        if (current.inputText.length() > 0) {
            current.inputText = current.inputText.substring(0, current.inputText.length() - 1);
            if (current.promptText.compareTo(activity.getString(R.string.height)) == 0) {
                webView.loadUrl("javascript:delHeight()");
            } else {
                webView.loadUrl("javascript:delInput()");
            }
        }
    }

    /**
     * Skips empty input and a lone dot. Other input is parsed by current.computeResult, and
     * onCalculate then runs on this screen. A NumberFormatException, such as "-" or "-." raises on
     * a plain prompt, is printed and swallowed, so onCalculate is skipped and the previous result
     * stays.
     */
    public void calculate() {
        try {
            if (current.inputText.length() > 0 && current.inputText.compareTo(".") != 0) {
                current.computeResult();
                onCalculate();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    protected abstract void onCalculate();

    /**
     * Only screens with a result are drawn, in chain order. With aliasEnabled, a hint that is
     * neither empty nor the bare separator is shown after the separator in place of the result.
     */
    protected void redrawAll() {
        webView.loadUrl("javascript:clearAll()");
        String shown = "";
        PromptScreen promptScreen = head;
        while (promptScreen != null) {
            if (promptScreen.resultText.compareTo("") != 0) {
                if (promptScreen.hasHardRule) {
                    webView.loadUrl("javascript:hardrule(\"true\")");
                }
                // Result prompts use the resultPrompt and result3 classes; other prompts use
                // prompt and input.
                if (!promptScreen.isResultPrompt) {
                    addHtmlElement(promptScreen.promptText, "prompt", 0);
                    if (aliasEnabled && promptScreen.hintText.compareTo("") != 0 && promptScreen.hintText.compareTo(separator) != 0) {
                        shown = separator + promptScreen.hintText;
                    } else {
                        shown = promptScreen.resultText;
                    }
                    addHtmlElement(shown, "input", this.inputHeight);
                } else {
                    if (aliasEnabled && promptScreen.hintText.compareTo("") != 0 && promptScreen.hintText.compareTo(separator) != 0) {
                        shown = separator + promptScreen.hintText;
                    } else {
                        shown = promptScreen.resultText;
                    }
                    addHtmlElement(promptScreen.promptText, "resultPrompt", 0);
                    addHtmlElement(shown, "result3", this.inputHeight);
                }
            }
            promptScreen = promptScreen.next;
        }
    }



    /**
     * Shows every entry that has a result, with no break after the final list entry.
     */
    protected void showAllPrompts(ArrayList<DiaryInfo> list) {
        showPromptList(list, true);
    }

    /**
     * Entries with an empty resultText are skipped. The last entry uses the no-break variants, so no
     * break follows it. hardRule adds a hard rule, and resultRow selects the result styles.
     */
    protected void showPromptList(ArrayList<DiaryInfo> rows, boolean z) {
        String shown;
        clearWebView();
        Iterator<DiaryInfo> it = rows.iterator();
        while (it.hasNext()) {
            DiaryInfo row = it.next();
            if (row.resultText.compareTo("") != 0) {
                if (row.hardRule) {
                    webView.loadUrl("javascript:hardrule(\"true\")");
                }
                if (row.resultRow) {
                    if (aliasEnabled && row.hintText.compareTo("") != 0 && row.hintText.compareTo(this.separator) != 0) {
                        shown = this.separator + row.hintText;
                    } else {
                        shown = row.resultText;
                    }
                    // it.hasNext is checked after the row is taken, so only the final list entry
                    // uses the no-break calls. If that entry is skipped for an empty resultText,
                    // the last row shown still gets a break.
                    if (it.hasNext()) {
                        addHtmlElement(row.promptText, "resultPrompt", 0);
                        addHtmlElement(shown, "result3", this.inputHeight);
                    } else {
                        addHtmlElementNoBreak(row.promptText, "resultPrompt", 0);
                        addHtmlElementNoBreak(shown, "result3", this.inputHeight);
                    }
                } else {
                    if (aliasEnabled && row.hintText.compareTo("") != 0 && row.hintText.compareTo(this.separator) != 0) {
                        shown = this.separator + row.hintText;
                    } else {
                        shown = row.resultText;
                    }
                    if (it.hasNext()) {
                        addHtmlElement(row.promptText, "prompt", 0);
                        addHtmlElement(shown, "input", this.inputHeight);
                    } else {
                        addHtmlElementNoBreak(row.promptText, "prompt", 0);
                        addHtmlElementNoBreak(shown, "input", this.inputHeight);
                    }
                }
            }
        }
    }

    /**
     * Each entry's valueClass names the element for its value and also filters: an entry with
     * empty valueClass is skipped.
     */
    protected void showInputList(ArrayList<DiaryInfo> rows) {
        String shown;
        webView.loadUrl("javascript:clearAll()");
        clearWebView();
        Iterator<DiaryInfo> it = rows.iterator();
        while (it.hasNext()) {
            DiaryInfo row = it.next();
            // Both class names come from the entry, so styling follows the row's own classes
            // rather than the resultRow flag.
            String promptClass = row.getPromptClass();
            String valueClass = row.getValueClass();
            if (valueClass.compareTo("") != 0) {
                if (aliasEnabled && row.hintText.compareTo("") != 0 && row.hintText.compareTo(this.separator) != 0) {
                    shown = this.separator + row.hintText;
                } else {
                    shown = row.resultText;
                }
                if (row.hardRule) {
                    webView.loadUrl("javascript:hardrule(\"true\")");
                }
                // A selected row gets a hardrule2 call, placed after any hardrule call and before
                // its two elements.
                if (row.selected) {
                    webView.loadUrl("javascript:hardrule2(\"true\")");
                }
                addHtmlElement(row.promptText, promptClass, 0);
                addHtmlElement(shown, valueClass, this.inputHeight);
            }
        }
    }
}
