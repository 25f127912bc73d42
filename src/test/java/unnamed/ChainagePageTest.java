/*
 * Robolectric tests of the chainage page, driven through AppDriver: menu opens the page, keys
 * types values that each end with "=", popup picks an action, and result(n) reads a result field.
 * The step, generate and prefix helpers chain these calls in the order the page needs: origin and
 * bearing first, then steps, then Generate. Generate asks for a file through a chooser and then
 * shows a count/prefix overlay. Its rows are read back with records from Dimens.dataDir and
 * checked as whole lines, so number formats count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.dradenor.common.gui.SettingOutFilesConfiguratorGUI;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tools.surveying.R;

/** Chainage from the launcher: steps, generated points, change of traverse; then its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ChainagePageTest {

    /**
     * Reads the app's own toast layout through its R.id.text view, so a toast must already have
     * been shown.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Files named here live in Dimens.dataDir, where Generate writes its rows; comparing whole
     * lines checks the three-decimal format too.
     */
    static List<String> records(String name) throws Exception {
        return Files.readAllLines(new File(Dimens.dataDir, name).toPath());
    }

    /** Picks a popup item and checks the target E, N, chainage and point number it shows. */
    static void step(AppDriver d, int item, String e, String n, String chainage, String number) {
        d.popup(item);
        // The four fields are joined into one string so a failing step shows all of them at once.
        assertEquals(e + " " + n + " " + chainage + " " + number,
                d.result(10) + " " + d.result(11) + " " + d.result(6) + " " + d.result(13));
    }

    /** Generate the first time: answers the file chooser, which opens the count/prefix overlay. */
    static View generate(AppDriver d, String file) {
        d.popup(R.string.pol_generate);
        // The chooser started here must be SettingOutFilesConfiguratorGUI; the file name goes back
        // under the FILE_NAME extra with result code 24.
        Intent chooser = d.startedFor(22);
        assertEquals(SettingOutFilesConfiguratorGUI.class.getName(), chooser.getComponent().getClassName());
        shadowOf(d.activity).receiveResult(chooser, 24, new Intent().putExtra("FILE_NAME", file));
        // Idling lets the posted work that shows the overlay run before its visibility is checked.
        AppDriver.idle(100);
        View overlay = d.activity.findViewById(R.id.number_of_points_user_input_no_radio);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        return overlay;
    }

    static void prefix(AppDriver d, String text) {
        ((EditText) d.activity.findViewById(R.id.point_prefix_edit556)).setText(text);
    }

    @Test
    public void chainageStepsGeneratesAndChangesTraverse() throws Exception {
        AppDriver d = new AppDriver();
        d.menu(R.id.chainage);
        // Origin 1000/1000, bearing 90, step 20: E = 1000 + 20·sin 90 = 1020 and N = 1000 + 20·cos
        // 90 = 1000, matching the first step.
        d.keys("1000=1000=90=20=");
        step(d, R.string.ch_next, "1020.000000", "1000.000000", "20.000000", "1.000000");
        step(d, R.string.ch_next, "1040.000000", "1000.000000", "40.000000", "2.000000");
        step(d, R.string.ch_next, "1060.000000", "1000.000000", "60.000000", "3.000000");

        // Generate 2 with prefix P: the current point and two more steps
        View overlay = generate(d, "chain.txt");
        d.keys("2");
        prefix(d, "P");
        d.keys("=");
        assertEquals("Saved", toast());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // A count of 2 gives three rows, the current point at chainage 60 and two more 20 m steps,
        // numbered P1 to P3.
        assertEquals("[P1,1060.000,1000.000,0.000,0, P2,1080.000,1000.000,0.000,0, P3,1100.000,1000.000,0.000,0]",
                records("chain.txt").toString());

        // each later step is saved to the same file
        step(d, R.string.ch_next, "1120.000000", "1000.000000", "120.000000", "4.000000");
        // Index 3 is the fourth row, so the later step is appended after P3 as P4.
        assertEquals("P4,1120.000,1000.000,0.000,0", records("chain.txt").get(3));

        // Change traverse: the current point is the new origin, chainage starts again
        d.popup(R.string.ch_traverse);
        assertEquals("1120.000000 1000.000000", d.result(1) + " " + d.result(2));
        // The prompt goes back to LabelStrings.chWcb, so the next two entries are a new bearing
        // and step.
        assertEquals(LabelStrings.chWcb, PromptScreen.current.promptText);
        d.keys("0=10=");
        // Bearing 0 with step 10 moves only N, 1000 to 1010, and both chainage and point number
        // restart.
        step(d, R.string.ch_next, "1120.000000", "1010.000000", "10.000000", "1.000000");
    }

    @Test
    public void previousStepsBackAndTheCountMustBeWhole() throws Exception {
        AppDriver d = new AppDriver();
        d.menu(R.id.chainage);
        d.keys("1000=1000=90=20=");
        d.popup(R.string.ch_next);
        d.popup(R.string.ch_next);
        // Previous brings the position back to chainage 20, but the point number keeps counting up
        // to 3.
        step(d, R.string.ch_previous, "1020.000000", "1000.000000", "20.000000", "3.000000");

        View overlay = generate(d, "count.txt");
        d.keys("2.5");
        prefix(d, "Q");
        d.keys("=");
        // A count of 2.5 is refused: the overlay stays up and the file stays empty.
        assertEquals("Use a whole number", toast());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(0, records("count.txt").size());
        d.keys("<<<1=");
        // With a count of 1, two rows are written: the current point at chainage 20 and one more
        // step.
        assertEquals("[Q1,1020.000,1000.000,0.000,0, Q2,1040.000,1000.000,0.000,0]", records("count.txt").toString());

        // opening pages again leaves the overlay's own rows in place
        d.menu(R.id.chainage);
        d.menu(R.id.chainage);
        // Opening the page twice hides the overlay but keeps its prefix field in the view tree.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertNotNull(d.activity.findViewById(R.id.point_prefix_edit556));
    }

    @Test
    public void chainage3dStepsAlongTheSlope() throws Exception {
        AppDriver d = new AppDriver();
        d.menu(R.id.chainage);
        d.press(R.id.key3d);
        // The numbers fit a slope step: 20·sin 80 ≈ 19.696 horizontal, split at bearing 45 into
        // 13.927 E and N, and 50 + 20·cos 80 ≈ 53.473 for height.
        d.keys("1000=1000=50=45=80=20=");
        // Change traverse before any step keeps the entered origin
        d.popup(R.string.ch_traverse);
        // A traverse change before any step keeps the entered origin, height included.
        assertEquals("1000.000000 1000.000000 50.000000", d.result(1) + " " + d.result(2) + " " + d.result(3));
        assertEquals(LabelStrings.chWcb, PromptScreen.current.promptText);
        d.keys("45=80=20=");
        d.popup(R.string.ch_next);
        assertEquals("1013.927285 1013.927285 53.472964 20.000000 1.000000",
                d.result(10) + " " + d.result(11) + " " + d.result(12) + " " + d.result(7) + " " + d.result(13));
    }

    @Test
    public void dmsKeyTakesDecimalBearingsAndDbKeyLoadsTheOrigin() throws Exception {
        AppDriver d = new AppDriver();
        d.menu(R.id.chainage);
        assertTrue(d.activity.findViewById(R.id.dms_key).isClickable());
        d.press(R.id.dms_key);
        d.press(R.id.dbkey);
        // The picked point comes through Dimens.pendingPoint, not through the result intent, which
        // is passed as null.
        Intent points = d.startedFor(11192);
        EntryInput point = new EntryInput();
        point.setName("A");
        point.setEasting("500");
        point.setNorthing("600");
        Dimens.pendingPoint = point;
        shadowOf(d.activity).receiveResult(points, 11192, null);
        AppDriver.idle(100);
        assertEquals("500.000000 600.000000", d.result(1) + " " + d.result(2));
        assertEquals(LabelStrings.chWcb, PromptScreen.current.promptText);
        d.keys("30.5=20=");
        d.popup(R.string.ch_next);
        // Decimal bearing 30.5 and step 20 from 500/600: E = 500 + 20·sin 30.5 ≈ 510.151, N = 600
        // + 20·cos 30.5 ≈ 617.233.
        assertEquals("510.150767 617.232583", d.result(10) + " " + d.result(11));
    }
}
