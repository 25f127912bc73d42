/*
 * Runs a prompt-by-prompt polar calculation: it collects origin coordinates, a whole-circle
 * bearing and a distance (in 3D also origin height, vertical bearing and sloping distance), builds
 * a SurveyPoint from them and writes the target values into result states. onInitState picks 2D or
 * 3D from a stored setting and registers the states with position numbers, and the rest of the
 * class reaches states by those numbers through findStateByPosition. onCalculate, or
 * handleSelectedState in 3D, dispatches on the current prompt's text to compute, save or move to
 * the next prompt. The static point links computation to saving, the CSV log line, the traverse
 * step and bearing relabelling, so those steps need a point computed first. Popup menu actions all
 * go through onMenuItemSelected.
 */
package unnamed;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.dradenor.common.gui.SettingOutFilesConfiguratorGUI;

import tools.surveying.R;

public class PolarController extends PromptScreen {
    /**
     * Static, so one computed point is shared by every PolarController instance, including those
     * made by createNextState; it stays null until a distance prompt is calculated, and the code,
     * save, traverse and label steps all read it.
     */
    public static SurveyPoint point;
    /**
     * Line count passed to updateFontSize whenever applyFontSize runs, which onMenuItemSelected
     * does before handling any item.
     */
    private int lineCount = 15;

    public PolarController() {
    }

    /**
     * Used by createNextState, which chains each new state to the one that created it.
     */
    public PolarController(PolarController previous, AppCompatActivity activity) {
        super(previous, activity);
    }

    @Override
    public void onTouchBack() {
        // The popup is rebuilt and shown 10 ms later through a Handler on the current thread's
        // looper, and it replaces popupMenu each time.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                popupMenu = new PopupMenu(activity, activity.findViewById(R.id.eopm));
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.eopm_polar, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The boolean from onMenuItemSelected is ignored; the listener always
                        // reports the click as handled.
                        onMenuItemSelected(item);
                        return true;
                    }
                });
                popupMenu.show();
            }
        }, 10);
    }

    /**
     * In 2D the distance prompt triggers the calculation, the code prompt stores height and code
     * and saves, and any other prompt just moves on; 3D goes to handleSelectedState.
     */
    @Override
    protected void onCalculate() {
        if (!is3dMode) {// 2D
            if (current.promptText.compareTo(LabelStrings.polDistance) == 0) {
                host.onFinish();
                installTouchListener();
                PromptScreen h = head;
                // head and head.next hold origin easting and northing, the first two states in
                // addState order; position 3 is the WCB and position 4 the distance.
                point = new SurveyPoint(h.value, h.next.value, this.findStateByPosition(3).value, this.findStateByPosition(4).value);
                PromptScreen e = findStateByPosition(7);
                // Target easting and northing go into result states 7 and 8.
                e.setValue(point.getTargetEasting());
                PromptScreen n = findStateByPosition(8);
                n.setValue(point.getTargetNorthing());
                dmsButton.setClickable(true);
                if (aliasEnabled) enableAlias();
                else onStateChanged();

                // save to file
                // Appended only after point is built, because buildRecordLine reads it.
                StakeoutExporter.appendLine(buildRecordLine());
            } else if (current.promptText.compareTo(LabelStrings.code) == 0) {
                // setValueFromString turns the text typed into positions 5 and 6 into value before
                // it is read and stored on the point computed at the distance prompt.
                PromptScreen h = findStateByPosition(5);
                h.setValueFromString(h.inputText);
                //the values we need
                point.setHeight(h.value);// height
                PromptScreen cd = findStateByPosition(6);
                cd.setValueFromString(cd.inputText);
                // the 6th value code is a string
                String codeText = String.valueOf(NumberFormatter.roundValue(cd.value));
                point.setCode(codeText);
                host.onFinish();
                // With recordFileName empty the record is not saved here. Instead the output-file
                // screen opens with request code 22, the same code the write menu item uses.
                if (recordFileName.compareTo("") == 0) {
                    Intent myIntent = new Intent(activity, SettingOutFilesConfiguratorGUI.class);
                    activity.startActivityForResult(myIntent, 22);
                } else {
                    // Saving redraws the page, restores touch handling and confirms with a toast.
                    saveRecord(point);
                    redrawAll();
                    installTouchListener();
                    showCustomToast(activity.getString(R.string.toast_saved));
                }
            } else {
                // popState moves current on to the next state (loadPoint relies on the same step),
                // then the page gets a line break and the next prompt.
                popState();
                addLineBreak();
                onShow();
            }
        } else {// 3D
            handleSelectedState();
        }
    }

    /**
     * Only the sloping-distance and code branches return early; the V. Brg branch normalises the
     * entered zenith value and then falls through to the same advance steps as any other prompt.
     */
    private void handleSelectedState() {
        String text = current.promptText;
        if (text.compareTo(LabelStrings.polVBrg) == 0) {// V. Brg
            double value = NumberFormatter.normalizeZenith(current.value);
            current.setValue(value);
        } else if (text.compareTo(LabelStrings.polSlopingDistance) == 0) {// Distance
            host.onFinish();
            installTouchListener();
            PromptScreen h = head;
            // Arguments are origin E, N and H (head and its next two states), then WCB (3),
            // vertical bearing (12) and sloping distance (11).
            point = new SurveyPoint(h.value, h.next.value, h.next.next.value, this.findStateByPosition(3).value, this.findStateByPosition(12).value, this.findStateByPosition(11).value);
            // The height kept on point is its own computed target height, not one typed at a
            // height prompt as in 2D.
            point.setHeight(point.getTargetHeight());
            // write on result panel
            findStateByPosition(7).setValue(point.getTargetEasting());
            findStateByPosition(8).setValue(point.getTargetNorthing());
            findStateByPosition(10).setValue(point.getTargetHeight());
            // Position 4, an input in 2D, is a result state in 3D and receives the horizontal
            // distance derived from the sloping distance.
            findStateByPosition(4).setValue(point.getHorizontalDistance());
            dmsButton.setClickable(true);
            if (aliasEnabled) enableAlias();
            else onStateChanged();

            // save to file
            StakeoutExporter.appendLine(buildRecordLine());
            return;
        } else if (current.promptText.compareTo(LabelStrings.code) == 0) {// Code
            PromptScreen h = findStateByPosition(5);
            h.setValueFromString(h.inputText);
            //the values we need
            point.setHeight(h.value);// height
            PromptScreen cd = findStateByPosition(6);
            cd.setValueFromString(cd.inputText);
            // the 6th value code is a string
            String codeText = String.valueOf(NumberFormatter.roundValue(cd.value));
            point.setCode(codeText);
            host.onFinish();
            if (recordFileName.compareTo("") == 0) {
                Intent myIntent = new Intent(activity, SettingOutFilesConfiguratorGUI.class);
                activity.startActivityForResult(myIntent, 22);
            } else {
                saveRecord(point);
                redrawAll();
                installTouchListener();
                showCustomToast(activity.getString(R.string.toast_saved));
            }
            return;
        }
        popState();
        addLineBreak();
        onShow();
    }

    @Override
    protected PromptScreen createNextState() {
        // Each next state is a new PolarController linked to this one and sharing its activity.
        return new PolarController(this, activity);
    }

    /**
     * Builds the CSV line appended to the stake-out log.
     */
    private String buildRecordLine() {
        // Fields are the timestamp, seven fixed column labels, then seven values in label order:
        // origin E, origin N, WCB as DMS, WCB as decimal, distance, target E, target N.
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM,yyyy HH:mm");
        // The pattern contains a comma, so the timestamp spans two comma-separated fields: day and
        // month in one, year and time in the next.
        String line = dateFormat.format(new Date(now)) + ",";
        line += "polar-oe,on,twcbdms,twcbdec,tdis,te,tn,";
        // Origin values get two more decimals than defaultDecimalPlaces and the distance and
        // target values one more; with defaultDecimalPlaces 3, origin easting has 5 places and
        // target easting 4.
        line += NumberFormatter.formatDecimal(point.getOriginEasting(), defaultDecimalPlaces + 2) + ",";
        line += NumberFormatter.formatDecimal(point.getOriginNorthing(), defaultDecimalPlaces + 2) + ",";
        line += NumberFormatter.formatDms(point.getHeading(), SurveyConstants.defaultDmsPlaces) + ",";
        // The decimal heading uses the inherited defaultDmsPlaces plus 4, while the DMS form above
        // uses SurveyConstants.defaultDmsPlaces.
        line += NumberFormatter.formatDecimal(point.getHeading(), defaultDmsPlaces + 4) + ",";
        line += NumberFormatter.formatDecimal(point.getHorizontalDistance(), defaultDecimalPlaces + 1) + ",";
        line += NumberFormatter.formatDecimal(point.getTargetEasting(), defaultDecimalPlaces + 1) + ",";
        line += NumberFormatter.formatDecimal(point.getTargetNorthing(), defaultDecimalPlaces + 1);
        return line;
    }

    @Override
    protected void onInitState() {
        // The initialized flag makes state setup run once per instance.
        if (initialized == false) {
            pageTitle = activity.getString(R.string.polar_title);

            String mode = this.getStringSetting(this.activity.getResources().getString(R.string.pol_pref_2d_or_3d));
            // Only stored text equal to the 3D key label selects 3D; any other text gives 2D.
            if (mode.compareTo(activity.getResources().getString(R.string.key_text_3d)) == 0) {
                is3dMode = true;
            } else {
                is3dMode = false;
            }
            if (is3dMode == false) {// 2d mode
                // Both modes give the same positions to the same meanings, so 3 is the WCB and 7
                // and 8 the target coordinates in each; 3D adds 9 to 12 and registers no 5 or 6.
                // The second flag is set only on bearing states and the third only on result
                // states.
                addState(LabelStrings.polOriginE, false, false, false, 1);
                addState(LabelStrings.polOriginN, false, false, false, 2);
                addState(LabelStrings.polWcb, true, false, false, 3);
                addState(LabelStrings.polDistance, false, false, false, 4);
                addState(LabelStrings.height, false, false, false, 5);
                addState(LabelStrings.code, false, false, false, 6);
                addState(LabelStrings.polTargetE, false, true, true, 7);
                addState(LabelStrings.polTargetN, false, true, false, 8);
            } else {// 3d mode
                addState(LabelStrings.polOriginE, false, false, false, 1);
                addState(LabelStrings.polOriginN, false, false, false, 2);
                addState(LabelStrings.polOriginH, false, false, false, 9);
                addState(LabelStrings.polWcb, true, false, false, 3);
                addState(LabelStrings.polVBrg, true, false, false, 12);
                addState(LabelStrings.polSlopingDistance, false, false, false, 11);
                addState(LabelStrings.polTargetE, false, true, true, 7);
                addState(LabelStrings.polTargetN, false, true, false, 8);
                addState(LabelStrings.polTargetH, false, true, false, 10);
                addState(LabelStrings.polDistance, false, true, false, 4);
            }
            initialized = true;
        }


    }

    /**
     * Fills the origin states from a stored entry: after reloadState each value is set on current
     * and popState moves to the next state, so easting, northing and in 3D height land in addState
     * order with the entry name as hint. The origin rows are collected and shown together, and the
     * final popState leaves the WCB prompt as the next input.
     */
    @Override
    public void loadPoint(EntryInput entry) {
        // Sets the alias flag before drawing; onStateChanged clears it again.
        aliasEnabled = true;

        ArrayList<DiaryInfo> data = new ArrayList<DiaryInfo>();

        // set values on the result panel
        reloadState();
        current.setValueFromString(entry.getEasting());
        current.setHintText(entry.getName());
        popState();
        current.setValueFromString(entry.getNorthing());
        current.setHintText(entry.getName());
        PromptScreen e = findStateByPosition(1);
        data.add(e.buildPromptRow());
        PromptScreen n = findStateByPosition(2);
        data.add(n.buildPromptRow());
        if (is3dMode) {
            popState();
            current.setValueFromString(entry.getHeight());
            current.setHintText(entry.getName());
            PromptScreen h = findStateByPosition(9);
            data.add(h.buildPromptRow());
        }
        showAllPrompts(data);
        promptInput();
        clearPrompt();
        popState();
        onShow();
    }

    /**
     * Clearing aliasEnabled before redrawAll undoes the flag set by loadPoint and enableAlias.
     */
    @Override
    public void onStateChanged() {
        aliasEnabled = false;
        redrawAll();
    }

    /**
     * Starts the record file, saves point and redraws. Point must already be computed.
     */
    public void storeAndSave(String fileName) {
        recordLogger.start(fileName);
        saveRecord(point);
        head.installTouchListener();
        redrawAll();
        showCustomToast(activity.getString(R.string.toast_saved));
    }

    public void resetToFirstPoint() {
        // Steps back to the WCB state and makes it current, so the origin stays and the next shot
        // starts from the bearing; the repeat menu item uses this.
        resetBackToPrevious(findStateByPosition(3));
        current = findStateByPosition(3);
    }

    @Override
    public void applyFontSize() {
        this.updateFontSize(lineCount);
    }

    @Override
    public void toggleThreeDKey() {
        // The key label and the stored preference both become the 3D or 2D label text, which is
        // the value onInitState compares against to choose the mode.
        Button button = (Button) this.activity.findViewById(R.id.key3d);

        is3dMode = !is3dMode;
        int textId = R.string.key_text_2d;
        if (is3dMode) textId = R.string.key_text_3d;
        button.setText(textId);
        keypad.saveString(
                activity.getResources().getString(textId),
                activity.getResources().getString(R.string.pol_pref_2d_or_3d));

        // Touch handling is removed before host.reloadPage rebuilds the page in the new mode.
        this.webView.setOnTouchListener(null);
        host.reloadPage();
    }

    @Override
    public void onShow() {
        String prompt = current.promptText;
        // dmsMode true shows the plain WCB label and false the decimal-WCB label, matching
        // toggleDmsMode.
        if (prompt.compareTo(LabelStrings.height) == 0) {
            // On the height prompt the page is cleared before the prompt is shown.
            clearWebView();
        } else if (current.promptText.compareTo(LabelStrings.code) == 0) {
            // do nothing
        } else if (current.promptText.compareTo(LabelStrings.polWcb) == 0) {
            if (dmsMode) {
                prompt = LabelStrings.polWcb;
            } else {
                prompt = activity.getString(R.string.wcb_dec);
            }
        }
        // The label, with a trailing break tag, is passed to the page's prompt function as a
        // string literal.
        this.webView.loadUrl("javascript:prompt(\"" + prompt + "<br>\")");
    }

    /**
     * Sets the record name as hint on the target result states (7, 8 and, in 3D, 10), then redraws
     * with touch handling back on.
     */
    public void restoreRecord(EntryInput record) {
        // update hint text
        findStateByPosition(7).setHintText(record.getName());
        findStateByPosition(8).setHintText(record.getName());
        if (is3dMode) {
            findStateByPosition(10).setHintText(record.getName());
        }

        redrawAll();
        installTouchListener();
    }

    /**
     * The flag is set before redrawAll so the redraw and applyClassBackground both see it.
     */
    public void enableAlias() {
        aliasEnabled = true;
        redrawAll();
        applyClassBackground();
    }

    /**
     * Turns the computed target into the next origin: inputs are reset forward through the last
     * one (6 in 2D, 11 in 3D), target easting, northing and in 3D height go into origin positions
     * 1, 2 and 9 with the target's hint name, and the WCB state becomes current for the next shot.
     */
    public void computeTraverse() {
        String hintText = this.findStateByPosition(7).hintText;
        PromptScreen e;
        PromptScreen eh;
        double value;
        if (is3dMode == false) {// 2D
            resetForwardThrough(this.findStateByPosition(6));
            e = findStateByPosition(1);
            e.setValue(point.getTargetEasting());
            e.setHintText(hintText);
            eh = findStateByPosition(2);
            value = point.getTargetNorthing();
        } else {// 3D
            resetForwardThrough(this.findStateByPosition(11));
            e = findStateByPosition(1);
            e.setValue(point.getTargetEasting());
            e.setHintText(hintText);
            eh = findStateByPosition(2);
            value = point.getTargetNorthing();
            eh.setValue(value);
            eh.setHintText(hintText);
            eh = findStateByPosition(9);
            value = point.getTargetHeight();
        }
        // eh and value hold origin northing in 2D, or origin height (9) in 3D, where northing was
        // already set inside the branch.
        eh.setValue(value);
        eh.setHintText(hintText);
        current = findStateByPosition(3);
        resetBackToPrevious(current);
    }

    /**
     * Items are matched by title text against string resources, and every path returns false.
     * Branches that do not return early end with onShow and host.onStateSelected, so the page
     * shows current's prompt after start over, repeat, traverse and the advancing write case.
     */
    public boolean onMenuItemSelected(MenuItem item) {
        applyFontSize();
        String name = String.valueOf(item.getTitle());
        EntryInput entry;
        if (name.compareTo(activity.getString(R.string.start_over)) == 0) {
            clearWebView();
            resetAllStates();
            this.webView.setOnTouchListener(null);
            current = head;
        } else if (name.compareTo(activity.getString(R.string.save_to_database)) == 0) {
            // The entry copies result text; in 3D height comes from state 10 and code stays empty.
            entry = new EntryInput();
            entry.setEasting(this.findStateByPosition(7).resultText);
            entry.setNorthing(this.findStateByPosition(8).resultText);
            String height = "";
            String code = "";
            if (is3dMode == false) {
                height = this.findStateByPosition(5).resultText;
                code = this.findStateByPosition(6).resultText;
                entry.setHeight(height);
                entry.setCode(code);
            } else {
                height = this.findStateByPosition(10).resultText;
                entry.setHeight(height);
                entry.setCode(code);
            }
            openPointEditor(entry);
            return false;
        } else if (name.compareTo(activity.getString(R.string.repeat)) == 0) {
            this.webView.setOnTouchListener(null);
            clearWebView();
            resetToFirstPoint();
            redrawAll();
        } else if (name.compareTo(activity.getString(R.string.ch_traverse)) == 0) {
            this.webView.setOnTouchListener(null);
            clearWebView();
            computeTraverse();

            redrawAll();
        } else if (name.compareTo(activity.getString(R.string.write)) == 0) {
            this.webView.setOnTouchListener(null);
            // When the state after current is not the height state (5), the output-file screen
            // opens with request code 22 as in onCalculate; otherwise the page is cleared and
            // current advances onto that state.
            if (current.next != this.findStateByPosition(5)) {
                // display path list
                Intent myIntent = new Intent(activity, SettingOutFilesConfiguratorGUI.class);
                activity.startActivityForResult(myIntent, 22);
                return false;
            } else {
                clearWebView();
                popState();
            }
        } else if (name.compareTo(activity.getString(R.string.toggle_wcb)) == 0) {
            // Labels are rewritten from point after the mode flips, so their text matches the new
            // mode.
            toggleDmsMode();
            clearWebView();
            updateBearingLabels();
            redrawAll();
            return false;
        } else if (name.compareTo(activity.getString(R.string.toggle_alias)) == 0) {
            clearWebView();
            // The flag is flipped here and then reapplied through enableAlias or onStateChanged,
            // which each set it to that same new value.
            aliasEnabled = !aliasEnabled;
            if (aliasEnabled) enableAlias();
            else onStateChanged();
            return false;
        } else {
            // A title matching no item does nothing; quit resets all states, returns to head and
            // requests a garbage collection.
            if (name.compareTo(activity.getString(R.string.quit)) == 0) {
                this.webView.setOnTouchListener(null);
                current = head;
                this.resetAll();
                System.gc();
            }
            return false;
        }
        onShow();
        host.onStateSelected(this);
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Flips dmsMode, swaps the icon, renames the WCB prompt (and V. Brg in 3D) and has the
     * page convert the values it shows.
     */
    @Override
    public void toggleDmsMode() {
        ImageButton dmsKey = (ImageButton) activity.findViewById(R.id.dms_key);
        dmsMode = !dmsMode;
        // The tint comes from the current theme's icon tint colour resource.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(
                ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getIconTint()),
                PorterDuff.Mode.SRC_ATOP);
        String prompt = "";
        String action = "";
        // Position 3's prompt, and in 3D position 12's, are renamed so later redraws and onShow
        // use the matching DMS or decimal label.
        if (dmsMode) {
            dmsKey.setImageDrawable(activity.getResources().getDrawable(ThemeManager.getCurrentTheme().getDmsOnIcon()));
            prompt = LabelStrings.polWcb;
            action = "javascript:decToDms()";
            findStateByPosition(3).promptText = prompt;
            if (is3dMode) findStateByPosition(12).promptText = LabelStrings.polVBrg;
        } else {
            dmsKey.setImageDrawable(activity.getResources().getDrawable(ThemeManager.getCurrentTheme().getDmsOffIcon()));
            prompt = activity.getString(R.string.wcb_dec);
            action = "javascript:dmsToDec()";
            findStateByPosition(3).promptText = prompt;
            if (is3dMode) findStateByPosition(12).promptText = activity.getString(R.string.pol_v_brg_dec);
        }
        // With dmsMode on, the page runs decToDms; with it off, dmsToDec.
        this.webView.loadUrl(action);
        // Applied after the drawable swap so the tint reaches the newly set icon.
        dmsKey.getDrawable().setColorFilter(filter);
    }

    /**
     * Reads point, so it needs a computed point. In 2D, state is the WCB state. In 3D, the WCB
     * prompt is set directly and state is the V. Brg state.
     */
    private void updateBearingLabels() {
        PromptScreen state;
        String text;
        if (!is3dMode) {
            if (dmsMode) {
                // DMS text is HTML-escaped before it goes into resultText, decimal text is not;
                // the places come from dmsPlaces or decimalDegreePlaces.
                findStateByPosition(3).resultText = escapeHtml(
                        NumberFormatter.formatDms(point.getHeading(), dmsPlaces));
                state = findStateByPosition(3);
                text = LabelStrings.polWcb;
            } else {
                findStateByPosition(3).resultText = NumberFormatter.formatDecimal(
                        point.getHeading(), decimalDegreePlaces);
                state = findStateByPosition(3);
                text = activity.getString(R.string.wcb_dec);
            }
        } else {
            if (dmsMode) {
                findStateByPosition(3).resultText = escapeHtml(
                        NumberFormatter.formatDms(point.getHeading(), dmsPlaces));
                findStateByPosition(3).promptText = LabelStrings.polWcb;
                findStateByPosition(12).resultText = escapeHtml(
                        NumberFormatter.formatDms(point.getZenithAngle(), dmsPlaces));
                state = findStateByPosition(12);
                text = activity.getString(R.string.pol_v_brg);
            } else {
                findStateByPosition(3).resultText = NumberFormatter.formatDecimal(
                        point.getHeading(), decimalDegreePlaces);
                findStateByPosition(3).promptText = activity.getString(R.string.wcb_dec);
                findStateByPosition(12).resultText = NumberFormatter.formatDecimal(
                        point.getZenithAngle(), decimalDegreePlaces);
                state = findStateByPosition(12);
                text = activity.getString(R.string.pol_v_brg_dec);
            }
        }
        // Only the state picked above gets its prompt set here; in 3D the WCB prompt was already
        // set inside the branch.
        state.promptText = text;
    }


}
