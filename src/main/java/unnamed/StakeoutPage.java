/*
 * A stakeout page built on PromptScreen that collects six values in order: the easting and
 * northing of a line's start, of its end and of a shot point. onInitState registers ten states
 * once by position, findStateByPosition reads and writes them, and the shared current field marks
 * the prompt being filled. When the last input is entered, onCalculate builds a PolarTraverse,
 * fills positions 7 to 10 through onStateChanged and appends one CSV record through
 * StakeoutExporter. loadPoint fills a whole coordinate pair from a picked point. A back-touch
 * popup offers start over, alias toggle, repeat and quit.
 */
package unnamed;

import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import tools.surveying.R;

public class StakeoutPage extends PromptScreen {
    /**
     * Line count passed to updateFontSize each time Enter is handled, including through the menu.
     */
    private static int lineCount = 16;
    /**
     * Shared by all StakeoutPage instances and null until onCalculate stores a result, and again
     * once it rejects an entry; buildCsvRecord and onStateChanged read it without a check.
     */
    public static PolarTraverse stakeoutData = null;

    public StakeoutPage(StakeoutPage prev, AppCompatActivity activity) {
        super(prev, activity);
    }

    private String buildCsvRecord() {

        // The timestamp is taken once, when the record is built, and shows day, short month name,
        // year, hours and minutes.
        long t = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM,yyyy HH:mm");
        Date date = new Date(t);

        // The last field reads "Scalar" instead of a DMS angle when the offset bearing is NaN.
        String offsetBearingText = (String.valueOf(stakeoutData.getOffsetBearing()).compareTo("NaN") == 0) ? "Scalar" : NumberFormatter.formatDms(stakeoutData.getOffsetBearing(), defaultDmsPlaces);

        // The record is the timestamp, then a fixed run of labels, then the values. Coordinates,
        // bearings and distance request defaultDecimalPlaces plus four places, while line length
        // and new grid bearing request defaultDecimalPlaces. For example, a setting of 3 gives 7
        // and 3 places.
        String csvRecord = sdf.format(date) + ",";
        csvRecord += "stakeout-oe,on,te,tn,baseWcb,pte,ptn,dist,direction,";

        csvRecord += NumberFormatter.formatDecimal(stakeoutData.getOriginEasting(), defaultDecimalPlaces + 4) + ",";//oe,
        csvRecord += NumberFormatter.formatDecimal(stakeoutData.getOriginNorthing(), defaultDecimalPlaces + 4) + ",";//on,
        csvRecord += NumberFormatter.formatDecimal(stakeoutData.getTargetEasting(), defaultDecimalPlaces + 4) + ",";//te,
        csvRecord += NumberFormatter.formatDecimal(stakeoutData.getTargetNorthing(), defaultDecimalPlaces + 4) + ",";//tn,
        csvRecord += NumberFormatter.formatDecimal(stakeoutData.getLineBearing(), defaultDecimalPlaces + 4) + ",";//baseWcb,
        // The line bearing is written twice, once as a decimal and once in DMS form.
        csvRecord += NumberFormatter.formatDms(stakeoutData.getLineBearing(), defaultDmsPlaces) + ",";//pte,
        csvRecord += NumberFormatter.formatDecimal(stakeoutData.getLineLength(), defaultDecimalPlaces) + ",";//ptn,
        csvRecord += NumberFormatter.formatDecimal(stakeoutData.getDistance(), defaultDecimalPlaces + 4) + ",";//dist,
        csvRecord += NumberFormatter.formatDecimal(stakeoutData.getOffsetBearing(), defaultDecimalPlaces + 4) + ",";//direction,
        csvRecord += NumberFormatter.formatDecimal(stakeoutData.getNewGridBearing(), defaultDecimalPlaces) + ",";//azimuth,
        // This is the final field, so it has no trailing comma.
        csvRecord += offsetBearingText;//offsetBearing
        return csvRecord;
    }

    @Override
    public void onCalculate() {
        // Only the last input prompt, soShotN at position 6, triggers the calculation. Every other
        // prompt takes the else branch.
        if (PromptScreen.current.promptText.compareTo(LabelStrings.soShotN) == 0) {
            PromptScreen.host.onFinish();
            installTouchListener();

            // Values by position: 1 and 2 are the line start, 3 and 4 the line end, 5 and 6 the
            // shot point.
            Double startE = findStateByPosition(1).value;
            Double startN = findStateByPosition(2).value;
            Double endE = findStateByPosition(3).value;
            Double endN = findStateByPosition(4).value;
            Double shotE = findStateByPosition(5).value;
            Double shotN = findStateByPosition(6).value;

            // Cleared first, so a rejected entry leaves no earlier result in the shared field.
            stakeoutData = null;
            // A line whose start and end coincide has no direction and is rejected. Example: start
            // (500, 800) and end (500, 800) give differences of 0 and 0, so the invalid message is
            // shown and nothing is exported.
            if (!((startE - endE == 0) && (startN - endN == 0))) {
                stakeoutData = new PolarTraverse(startE, startN, endE, endN, shotE, shotN);
                // Results are shown before the record is written, and buildCsvRecord reads the
                // same stakeoutData.
                onStateChanged();
                StakeoutExporter.getInstance().appendLine(buildCsvRecord());
            } else
                PromptScreen.webView.loadUrl("javascript:resultPrompt(\"" + invalidMessage + "\")");
        } else {
            // The web view is cleared on soN2. Other prompts get a line break appended to the page
            // instead.
            if (PromptScreen.current.promptText.compareTo(LabelStrings.soN2) == 0)
                clearWebView();
            else
                PromptScreen.webView.loadUrl("javascript:input(\"" + "<br>" + "\")");

            /*clear input*/
            popState();
            onShow();
        }
    }

    @Override
    protected PromptScreen createNextState() {
        // Each new page keeps the one before it as prev.
        return new StakeoutPage(this, PromptScreen.activity);
    }

    @Override
    protected void onInitState() {
        // The static flag registers the ten states only once across all instances. The trailing
        // number is the position findStateByPosition looks up: 1 to 6 are inputs and 7 to 10 are
        // results.
        if (!PromptScreen.initialized) {
            PromptScreen.pageTitle = PromptScreen.activity.getString(R.string.so_title);
            PromptScreen.addState(LabelStrings.soE1, false, false, false, 1);
            PromptScreen.addState(LabelStrings.soN1, false, false, false, 2);
            PromptScreen.addState(LabelStrings.soE2, false, false, false, 3);
            PromptScreen.addState(LabelStrings.soN2, false, false, false, 4);
            PromptScreen.addState(LabelStrings.soShotE, false, false, false, 5);
            PromptScreen.addState(LabelStrings.soShotN, false, false, false, 6);
            PromptScreen.addState(LabelStrings.soBrgToLine, true, true, true, 7);
            PromptScreen.addState(LabelStrings.soOffset, false, true, false, 8);
            PromptScreen.addState(LabelStrings.soBrgLine, true, false, false, 9);
            PromptScreen.addState(LabelStrings.soDistLine, false, false, false, 10);

            PromptScreen.initialized = true;
        }
    }

    @Override
    public void loadPoint(EntryInput entryInput) {
        PromptScreen.aliasEnabled = true;
        // Rebuilt on each pick, so rows from an earlier call are not shown twice.
        PromptScreen.promptList = new ArrayList<DiaryInfo>();

        // A point picked on either the easting or the northing prompt of a pair fills both values,
        // and then the next pair is taken up.
        if (PromptScreen.current.promptText.compareTo(LabelStrings.soE1) == 0 || PromptScreen.current.promptText.compareTo(LabelStrings.soN1) == 0) {
            PromptScreen state = findStateByPosition(1);
            state.setValueFromString(entryInput.getEasting());
            state.setHintText(entryInput.getName());

            state = findStateByPosition(2);
            state.setValueFromString(entryInput.getNorthing());
            state.setHintText(entryInput.getName());

            PromptScreen.promptList.add((findStateByPosition(1)).buildPromptRow());
            PromptScreen.promptList.add((findStateByPosition(2)).buildPromptRow());

            showAllPrompts(PromptScreen.promptList);

            // Moves on to the end easting and skips the northing prompt that was just filled.
            PromptScreen.current = findStateByPosition(3);
            promptInput();
            clearPrompt();
            onShow();
        } else if (PromptScreen.current.promptText.compareTo(LabelStrings.soE2) == 0 || PromptScreen.current.promptText.compareTo(LabelStrings.soN2) == 0) {
            PromptScreen state = findStateByPosition(3);
            state.setValueFromString(entryInput.getEasting());
            state.setHintText(entryInput.getName());

            state = findStateByPosition(4);
            state.setValueFromString(entryInput.getNorthing());
            state.setHintText(entryInput.getName());

            PromptScreen.promptList.add((findStateByPosition(1)).buildPromptRow());
            PromptScreen.promptList.add((findStateByPosition(2)).buildPromptRow());
            PromptScreen.promptList.add((findStateByPosition(3)).buildPromptRow());
            PromptScreen.promptList.add((findStateByPosition(4)).buildPromptRow());

            // The shot easting becomes current. After a 1000 ms delay posted through a Handler,
            // the keypad is closed, the page is redrawn and the keypad reopens for that prompt.
            PromptScreen.current = findStateByPosition(5);
            showAllPrompts(PromptScreen.promptList);


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PromptScreen.keypad.dismissPanel(false);
                    clearWebView();
                    onShow();
                    PromptScreen.keypad.showPanel(PromptScreen.current);
                }
            }, 1000);
        } else if (PromptScreen.current.promptText.compareTo(LabelStrings.soShotE) == 0 || PromptScreen.current.promptText.compareTo(LabelStrings.soShotN) == 0) {
            PromptScreen state = findStateByPosition(5);
            state.setValueFromString(entryInput.getEasting());
            state.setHintText(entryInput.getName());

            state = findStateByPosition(6);
            state.setValueFromString(entryInput.getNorthing());
            state.setHintText(entryInput.getName());

            PromptScreen.promptList.add((findStateByPosition(1)).buildPromptRow());
            PromptScreen.promptList.add((findStateByPosition(2)).buildPromptRow());
            PromptScreen.promptList.add((findStateByPosition(3)).buildPromptRow());
            PromptScreen.promptList.add((findStateByPosition(4)).buildPromptRow());
            PromptScreen.promptList.add((findStateByPosition(5)).buildPromptRow());
            PromptScreen.promptList.add((findStateByPosition(6)).buildPromptRow());

            // Current is set to position 6 first, so the soShotN check in onCalculate passes and
            // the result is computed at once.
            PromptScreen.current = findStateByPosition(6);
            showAllPrompts(PromptScreen.promptList);
            PromptScreen.keypad.dismissPanel(false);
            onCalculate();
        }
    }

    @Override
    public void applyFontSize() {
        updateFontSize(lineCount);
    }

    @Override
    public void onTouchBack() {
        // A new popup is built on every back touch and replaces the shared popupMenu.
        PromptScreen.popupMenu = new PopupMenu(PromptScreen.activity, PromptScreen.activity.findViewById(R.id.eopm));
        // The popup is anchored to the eopm view. Any chosen item goes to onMenuItemSelected, and
        // then the popup closes.
        PromptScreen.popupMenu.getMenuInflater().inflate(R.menu.eopm_stake, PromptScreen.popupMenu.getMenu());
        PromptScreen.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onMenuItemSelected(item);
                PromptScreen.popupMenu.dismiss();
                return true;
            }
        });
        PromptScreen.popupMenu.show();
    }

    @Override
    public void onShow() {
        // Shows only the text of the current prompt.
        this.addHtmlElement(PromptScreen.current.promptText, "prompt", 0);
    }

    @Override
    public void onStateChanged() {
        PromptScreen.promptList = new ArrayList<DiaryInfo>();
        // Needs stakeoutData to be non-null. onCalculate sets it just before the call, and the
        // alias toggle checks it first.
        findStateByPosition(7).setValue(stakeoutData.getOffsetBearing());

        // The same NaN test as in buildCsvRecord, made on the formatted text; when it matches,
        // position 7 shows "Scalar" instead of an angle.
        if (NumberFormatter.formatDms(stakeoutData.getOffsetBearing(), dmsPlaces).compareTo("NaN") == 0)
            findStateByPosition(7).setResultText("Scalar");
        findStateByPosition(9).setValue(stakeoutData.getLineBearing());
        findStateByPosition(10).setValue(stakeoutData.getLineLength());
        findStateByPosition(8).setValue(stakeoutData.getOffset());

        // Rows in display order: start, end, line bearing, line length, shot point, then positions
        // 7 and 8.
        PromptScreen.promptList.add((findStateByPosition(1)).buildPromptRow());
        PromptScreen.promptList.add((findStateByPosition(2)).buildPromptRow());
        PromptScreen.promptList.add((findStateByPosition(3)).buildPromptRow());
        PromptScreen.promptList.add((findStateByPosition(4)).buildPromptRow());
        PromptScreen.promptList.add((findStateByPosition(9)).buildPromptRow());
        PromptScreen.promptList.add((findStateByPosition(10)).buildPromptRow());
        PromptScreen.promptList.add((findStateByPosition(5)).buildPromptRow());
        PromptScreen.promptList.add((findStateByPosition(6)).buildPromptRow());

        PromptScreen.promptList.add((findStateByPosition(7)).buildPromptRow());
        PromptScreen.promptList.add((findStateByPosition(8)).buildPromptRow());

        showAllPrompts(PromptScreen.promptList);
    }

    @Override
    public void onClick(View v) {
    }

    public boolean onMenuItemSelected(MenuItem item) {
        // The font size is applied whichever item is chosen.
        applyFontSize();
        // Items are told apart by comparing their title text with string resources, so changing
        // those strings changes which branch runs.
        String menuItem = String.valueOf(item.getTitle());

        if (menuItem.compareTo(PromptScreen.activity.getString(R.string.so_start_over)) == 0) {
            clearWebView();
            PromptScreen.webView.setOnTouchListener(null);
            // Start over resets every state, removes the touch listener and returns current to the
            // first prompt.
            resetAllStates();
            PromptScreen.current = PromptScreen.head;

            clearWebView();
            onShow();
            PromptScreen.host.onStateSelected(this);
        } else if (menuItem.compareTo(PromptScreen.activity.getString(R.string.toggle_alias)) == 0) {
            // Redraws the results only when a calculation exists, because onStateChanged reads
            // stakeoutData.
            PromptScreen.aliasEnabled = !PromptScreen.aliasEnabled;
            if (stakeoutData != null) onStateChanged();
        } else if (menuItem.compareTo(PromptScreen.activity.getString(R.string.repeat)) == 0) {
            PromptScreen.webView.setOnTouchListener(null);
            clearWebView();
            // Repeat goes back to shot-point entry through returnToRepeatStep.
            returnToRepeatStep();
            onShow();
            PromptScreen.host.onStateSelected(this);
        }

        // A separate test rather than part of the chain above, checked after it. System.gc only
        // requests a collection.
        if (menuItem.compareTo(PromptScreen.activity.getString(R.string.so_quit)) == 0) {
            clearWebView();
            PromptScreen.webView.setOnTouchListener(null);
            PromptScreen.current = PromptScreen.head;
            resetAll();
            System.gc();
        }
        // Returns false whatever item was chosen.
        return false;
    }


    public void returnToRepeatStep() {
        // Resets back to the shot easting state and makes it current, so entry resumes at the shot
        // point after the line's four values.
        PromptScreen reset = findStateByPosition(5);
        resetBackToPrevious(reset);
        PromptScreen.current = findStateByPosition(5);
    }
}
