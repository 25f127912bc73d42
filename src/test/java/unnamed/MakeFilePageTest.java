/*
 * Runs the Make file page through AppDriver and the record file chooser that the page starts with
 * request code 22. It checks which file each point lands in and how its line is numbered. chooser
 * builds the chooser from the page's intent, answer hands the chooser's result back to the page,
 * and find walks a dialog's views to reach its OK button and field. Once a file is chosen, later
 * points go to it without asking. After a cancel, the next point asks again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.dradenor.common.gui.SettingOutFilesConfiguratorGUI;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tools.surveying.R;

/** Make file from the launcher, and the record file chooser its first save opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MakeFilePageTest {

    /**
     * setup() runs the whole start, so the file list is filled before the test reads it.
     */
    static SettingOutFilesConfiguratorGUI chooser(Intent intent) {
        return Robolectric.buildActivity(SettingOutFilesConfiguratorGUI.class, intent).setup().get();
    }

    /** Hands what the chooser returned to the page that asked. */
    static void answer(AppDriver d, Intent intent, SettingOutFilesConfiguratorGUI gui) {
        // Robolectric passes no results between activities, so the chooser's code and intent are
        // delivered to the page by hand.
        shadowOf(d.activity).receiveResult(intent, shadowOf(gui).getResultCode(), shadowOf(gui).getResultIntent());
        AppDriver.idle(100);
    }

    /** The first view of the type (a Button only with the text). */
    static View find(View view, Class<?> type, String text) {
        // A matching view is cast to Button when a text is given, so a text must be passed only
        // together with Button.class.
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) return view;
        View found = null;
        // Searches depth first and stops at the first match. Null means no view matched.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type, text);
        }
        return found;
    }

    @Test
    public void makeFileAppendsThePointToANewRecordFileAndShowsItsSummary() throws Exception {
        AppDriver d = new AppDriver();
        d.menu(R.id.item_polar);
        d.menu(R.id.make_file);
        // On this page the 3D key is hidden and the minus key is shown, so negative heights can be
        // keyed.
        assertEquals(View.INVISIBLE, d.activity.findViewById(R.id.key3d).getVisibility());
        assertEquals(View.VISIBLE, d.activity.findViewById(R.id.minus_key).getVisibility());
        // '<' deletes the 5 of 1000.5, so the easting becomes 1000, and 2000 and −2.5 follow. The
        // line written shows 1000.000.
        d.keys("1000.5<=2000=-2.5=");
        assertTrue(d.pageCalls().contains("javascript:delInput()"));

        // the chooser's first entry creates a file; an empty name keeps its dialog open
        Intent intent = d.startedFor(22);
        SettingOutFilesConfiguratorGUI gui = chooser(intent);
        ListView list = gui.findViewById(R.id.setout_file_list);
        // The create-new-file entry comes first, ahead of any existing record file.
        assertEquals(gui.getString(R.string.socg_create_new_file), list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // OK with the name still empty leaves the chooser running.
        find(dialog, Button.class, "OK").performClick();
        assertFalse(gui.isFinishing());
        ((EditText) find(dialog, EditText.class, null)).setText("mf.txt");
        find(dialog, Button.class, "OK").performClick();
        assertEquals("mf.txt", shadowOf(gui).getResultIntent().getStringExtra("FILE_NAME"));
        answer(d, intent, gui);
        // The record line holds the number, E, N, H and code, and numbering starts at 1 in a new
        // file.
        assertEquals("[1,1000.000,2000.000,-2.500,0]", PolarPageTest.lines(Dimens.dataDir, "mf.txt").toString());
        assertTrue(d.pageCalls().contains("javascript:prompt(\"E<br>N<br>H<br>Code\")"));
        assertTrue(d.pageCalls().contains("javascript:input(\"1000.000<br>2000.000<br>-2.500<br>0\")"));

        // later points go to the same file without the chooser
        d.popup(R.string.repeat);
        d.keys("1=2=3=");
        // Null means no activity was started with that code.
        assertNull(d.startedFor(22));
        assertEquals("2,1.000,2.000,3.000,0", PolarPageTest.lines(Dimens.dataDir, "mf.txt").get(1));
    }

    @Test
    public void chooserCancelsOrPicksAListedRecordFile() throws Exception {
        AppDriver d = new AppDriver();
        // An existing record file with one line, so a point picked into it is numbered 2.
        File old = new File(Dimens.dataDir, "old.txt");
        Files.write(old.toPath(), "1,0.000,0.000,0.000,0\n".getBytes());
        d.menu(R.id.make_file);
        d.keys("1=2=3=");
        Intent intent = d.startedFor(22);
        SettingOutFilesConfiguratorGUI gui = chooser(intent);
        gui.findViewById(R.id.buttonCancel321).performClick();
        // Cancel ends the chooser with code 25, and old.txt keeps its single line.
        assertEquals(25, shadowOf(gui).getResultCode());
        answer(d, intent, gui);
        assertEquals(1, Files.readAllLines(old.toPath()).size());

        // the next point asks again; the listed file is picked and numbering goes on from its lines
        d.popup(R.string.repeat);
        d.keys("4=5=6=");
        intent = d.startedFor(22);
        gui = chooser(intent);
        ListView list = gui.findViewById(R.id.setout_file_list);
        // Two entries: the create-new item and old.txt.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        // Picking a listed file ends the chooser with code 24.
        assertEquals(24, shadowOf(gui).getResultCode());
        answer(d, intent, gui);
        assertEquals("2,4.000,5.000,6.000,0", Files.readAllLines(old.toPath()).get(1));
    }
}
