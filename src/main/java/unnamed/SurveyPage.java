/*
 * Collects a target easting, northing and height through a chain of three prompt states shown in a
 * web view, then stores them in a new Ephemeris held in the static point field. After the height
 * prompt it either opens the file configurator or saves the record, and onStateChanged replaces
 * the prompts with a summary built from point. A back touch opens a popup whose items restart,
 * repeat or quit the entry. point is shared by all instances and must be set before buildSummary
 * or saveWithName runs.
 */
package unnamed;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.text.DecimalFormat;

import org.dradenor.common.gui.SettingOutFilesConfiguratorGUI;

import tools.surveying.R;

/**
 * Three prompts fill positions 1 to 3. On the last prompt the values go into the shared
 * point.
 */
public class SurveyPage extends PromptScreen {
    /**
     * Replaced with a new object each time the height prompt completes.
     */
    public static Ephemeris point;
    private int lineCount = 15;

    public SurveyPage(SurveyPage state, AppCompatActivity host) {
        super(state, host);
    }

    @Override
    public void onCalculate() {
        // Only the height prompt, the last of the three, ends the entry; any other prompt pops the
        // state and redisplays the prompt that is then current.
        if (current.promptText.compareTo(LabelStrings.mfHeight) == 0) {
            host.onFinish();
            installTouchListener();
            point = new Ephemeris();
            // Position 1 goes to the target easting, 2 to the target northing and 3 to the height.
            point.setTargetEasting(findStateByPosition(1).value);
            point.setTargetNorthing(findStateByPosition(2).value);
            point.setHeight(findStateByPosition(3).value);
            // With no record file name, the file configurator opens with request code 22. Otherwise the
            // record is saved directly.
            if (recordFileName.compareTo("") == 0) {
                activity.startActivityForResult(new Intent(activity, SettingOutFilesConfiguratorGUI.class), 22);
            } else {
                saveRecord(point);
                showCustomToast(activity.getString(R.string.toast_saved));
                onStateChanged();
            }
        } else {
            popState();
            onShow();
        }
    }

    @Override
    protected PromptScreen createNextState() {
        return new SurveyPage(this, activity);
    }

    @Override
    protected void onInitState() {
        // The guard keeps the three prompts from being added twice; their positions 1 to 3 are the
        // ones onCalculate reads back.
        if (!initialized) {
            pageTitle = activity.getString(R.string.mf_title);
            addState(LabelStrings.mfTe, false, false, false, 1);
            addState(LabelStrings.mfTn, false, false, false, 2);
            addState(LabelStrings.mfHeight, false, false, false, 3);
            initialized = true;
        }
    }

    @Override
    public void loadPoint(EntryInput entry) {
        // Splitting on an empty pattern yields single characters, so 12.5 becomes 1, 2, . and 5,
        // each entered as if typed.
        String[] first = entry.getEasting().split("");
        String[] second = entry.getNorthing().split("");
        // Unless the current prompt is the polOriginE one, the state is reloaded and shown before
        // the characters go in.
        if (current.promptText.compareTo(LabelStrings.polOriginE) != 0) {
            reloadState();
            onShow();
        }
        enterAll(first);
        enterAll(second);
    }

    @Override
    public void onClick(View target) {
    }

    @Override
    public void applyFontSize() {
        updateFontSize(lineCount);
    }

    @Override
    public void onShow() {
        // Past the first state, two blank lines separate the new prompt from the earlier ones.
        if (current != head) {
            webView.loadUrl("javascript:prompt(\"<br>\")");
            webView.loadUrl("javascript:input(\"<br>\")");
        }
        webView.loadUrl("javascript:prompt(\"" + current.promptText + "\")");
    }

    @Override
    public void onStateChanged() {
        installTouchListener();
        webView.loadUrl("javascript:clearAll()");
        webView.loadUrl("javascript:prompt(\"" + buildSummary().getLabel() + "\")");
        webView.loadUrl("javascript:input(\"" + buildSummary().getDetail() + "\")");
        applyClassBackground();
    }

    @Override
    public void onTouchBack() {
        // The menu is anchored to the eopm view; each selection is forwarded to onMenuItemSelected
        // and then closes the menu.
        popupMenu = new PopupMenu(activity, activity.findViewById(R.id.eopm));
        popupMenu.getMenuInflater().inflate(R.menu.eopm_make, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SurveyPage.this.onMenuItemSelected(item);
                popupMenu.dismiss();
                return true;
            }
        });
        popupMenu.show();
    }

    public NameInfo buildSummary() {
        String detailText;
        String title = LabelStrings.mfTe + "<br>" + LabelStrings.mfTn + "<br>" + LabelStrings.mfHeight + "<br>" + LabelStrings.mfCode;
        // Three decimals are always shown, so 1234.5 prints as 1234.500; the code is appended
        // unformatted, and the br separators keep each value on the same row as its label.
        DecimalFormat formatter = new DecimalFormat("0.000");
        detailText = formatter.format(point.getTargetEasting()) + "<br>" + formatter.format(point.getTargetNorthing()) + "<br>" + formatter.format(point.getHeight()) + "<br>" + point.getCode();
        NameInfo info = new NameInfo();
        info.setLabel(title);
        info.setDetail(detailText);
        return info;
    }

    public boolean onMenuItemSelected(MenuItem item) {
        String label;
        // This resets the font size for lineCount, 15 lines, before any item is handled.
        applyFontSize();
        label = String.valueOf(item.getTitle());
        // Items are matched by title text, and every path returns false. Start over and repeat
        // both clear the view and detach the touch listener, then show the first prompt and hand
        // this page to the host; quit resets without redisplaying, and an unknown title changes
        // nothing beyond the font size.
        if (label.compareTo(activity.getString(R.string.start_over)) == 0) {
            clearWebView();
            resetAllStates();
            webView.setOnTouchListener(null);
            current = head;
        } else if (label.compareTo(activity.getString(R.string.repeat)) == 0) {
            clearWebView();
            rewindToRoot();
            webView.setOnTouchListener(null);
        } else if (label.compareTo(activity.getString(R.string.quit)) == 0) {
            webView.setOnTouchListener(null);
            current = head;
            resetAll();
            System.gc();
            return false;
        } else {
            return false;
        }
        onShow();
        host.onStateSelected(this);
        return false;
    }

    // Resets every state in the chain, then points back at the first one.
    public void rewindToRoot() {
        for (current = head; current != null; current = current.next) {
            current.reset();
        }
        // The loop ends with current null, so it must be pointed back at head here.
        current = head;
    }

    public void saveWithName(String filename) {
        // The logger is started with the chosen file name before the shared point is saved and the
        // summary is shown.
        recordLogger.start(filename);
        saveRecord(point);
        showCustomToast(activity.getString(R.string.toast_saved));
        onStateChanged();
    }
}
