/*
 * Drives the Polar page through AppDriver by typing prompt answers separated by "=". Each test
 * then checks the result slots, the page's javascript calls captured by RecordingWebView, the
 * shared survey_data.csv log and the record file chosen through the chooser. Each test starts with
 * a fresh AppDriver. Within a test the steps depend on order, because Repeat, Write and Change
 * traverse act on the last computed point and on the record file chosen earlier.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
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

/** Polar from the launcher: 2D with its popup items, 3D, and the DMS key and font size. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class PolarPageTest {

    /** The lines of a file in a folder of the app. */
    static List<String> lines(String dir, String name) throws Exception {
        // Files.readAllLines throws if the file does not exist, so a missing log or record file
        // fails the test instead of reading as empty.
        return Files.readAllLines(new File(dir, name).toPath());
    }

    @Test
    public void polar2dComputesLogsWritesRepeatsAndTraverses() throws Exception {
        AppDriver d = new AppDriver();
        d.menu(R.id.item_polar);
        // Origin E and N are 1000, WCB is 45 and distance is 100, so E = 1000 + 100·sin 45° and N
        // = 1000 + 100·cos 45°, both 1070.710678.
        d.keys("1000=1000=45=100=");
        assertEquals("1070.710678", d.result(7));
        assertEquals("1070.710678", d.result(8));
        // The log line gives the field labels, then the origin, the bearing in DMS and in decimal,
        // the distance, and the target to five decimals.
        assertTrue(lines(Dimens.exportDir, "survey_data.csv").get(0).endsWith(",polar-oe,on,twcbdms,twcbdec,tdis,te,tn,1000.000000,1000.000000,"
                + "45°00'00.0000\",45.00000000,100.00000,1070.71068,1070.71068"));

        // Write: height and code, then the first save asks for the record file
        d.popup(R.string.write);
        d.keys("12.5=3=");
        // The first Write starts the chooser as the intent for 22, and the reply sent back with 24
        // carries the chosen file name.
        Intent chooser = d.startedFor(22);
        assertEquals(SettingOutFilesConfiguratorGUI.class.getName(), chooser.getComponent().getClassName());
        shadowOf(d.activity).receiveResult(chooser, 24, new Intent().putExtra("FILE_NAME", "calcs.txt"));
        AppDriver.idle(100);
        // A record holds the point number, E and N to three decimals, the typed height and the
        // code.
        assertEquals("[1,1070.711,1070.711,12.500,3]", lines(Dimens.dataDir, "calcs.txt").toString());
        assertEquals("Saved", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText());

        // Repeat keeps the origin and asks for a new WCB and distance; a later Write needs no chooser
        d.popup(R.string.repeat);
        assertEquals(LabelStrings.polWcb, PromptScreen.current.promptText);
        d.keys("120=10=");
        // From the kept origin, WCB 120 and distance 10 give E = 1000 + 10·sin 120° = 1008.660254
        // and N = 1000 + 10·cos 120° = 995.
        assertEquals("1008.660254", d.result(7));
        assertEquals("995.000000", d.result(8));
        d.popup(R.string.write);
        d.keys("1=0=");
        // The file picked earlier is reused, so no chooser is started this time.
        assertNull(d.startedFor(22));
        assertEquals("2,1008.660,995.000,1.000,0", lines(Dimens.dataDir, "calcs.txt").get(1));
        // The log has one line per computation: the first point and the repeat.
        assertEquals(2, lines(Dimens.exportDir, "survey_data.csv").size());

        // Change traverse: the last target becomes the origin
        d.popup(R.string.ch_traverse);
        // Change traverse moves the last target into origin slots 1 and 2.
        assertEquals("1008.660254", d.result(1));
        assertEquals("995.000000", d.result(2));
        assertEquals(LabelStrings.polWcb, PromptScreen.current.promptText);
    }

    @Test
    public void polar3dKeyIsKeptPerPageAndComputesHeight() throws Exception {
        AppDriver d = new AppDriver();
        d.menu(R.id.item_polar);
        d.press(R.id.key3d);
        assertEquals("3d", PreferenceManager.getDefaultSharedPreferences(d.activity)
                .getString(d.activity.getString(R.string.pol_pref_2d_or_3d), ""));
        // Origin is 1000, 1000 at height 50, with WCB 45, vertical angle 80 and slope distance
        // 100. Horizontal distance is 100·sin 80° = 98.480775 and the rise is 100·cos 80° =
        // 17.364818, so the target height is 67.364818 and E = N = 1000 + 98.480775·sin 45° =
        // 1069.636424.
        d.keys("1000=1000=50=45=80=100=");
        assertEquals("1069.636424", d.result(7));
        assertEquals("1069.636424", d.result(8));
        assertEquals("67.364818", d.result(10));
        assertEquals("98.480775", d.result(4));

        // Toggling WCB shows both angles in decimal degrees and relabels the WCB prompt.
        d.popup(R.string.toggle_wcb);
        assertEquals("45.000000000", d.result(3));
        assertEquals("80.000000000", d.result(12));
        assertTrue(d.pageCalls().contains("javascript:addHtmlForElement(\"WCB (dec)\", \"prompt\", \"0\")"));

        d.popup(R.string.write);
        shadowOf(d.activity).receiveResult(d.startedFor(22), 24, new Intent().putExtra("FILE_NAME", "p3.txt"));
        AppDriver.idle(100);
        // No height or code is typed for this write, so the record carries the computed target
        // height 67.365 and code 0.
        assertEquals("[1,1069.636,1069.636,67.365,0]", lines(Dimens.dataDir, "p3.txt").toString());

        // the mode belongs to the page: Rectangular stays 2D, Polar comes back in 3D
        d.menu(R.id.item_rectangular);
        // Rectangular has no prompt at position 3, the origin height, so it is still 2D.
        assertNull(PromptScreen.head.findStateByPosition(3));
        d.menu(R.id.item_polar);
        // The third prompt is origin height again, so Polar has come back in 3D from the saved
        // preference.
        assertEquals(LabelStrings.polOriginH, PromptScreen.head.next.next.promptText);
    }

    @Test
    public void dmsKeyTakesDecimalDegreesAndSavedFontSizeIsApplied() throws Exception {
        AppDriver d = new AppDriver();
        // The font size is saved before the page opens so that loading applies it; the line height
        // comes out 1.2 times larger, 36px for 30.
        d.activity.getPreferences(0).edit().putInt(d.activity.getString(R.string.saved_font_size), 30).commit();
        d.menu(R.id.item_polar);
        assertTrue(d.pageCalls().contains("javascript:setFontSize(\"30px\")"));
        assertTrue(d.pageCalls().contains("javascript:setlineHeight(\"36px\")"));
        // After the DMS key the WCB prompt asks for decimal degrees, so 45.5 means 45°30'.
        d.press(R.id.dms_key);
        d.keys("1000=1000=");
        assertTrue(d.pageCalls().contains("javascript:prompt(\"WCB (dec)<br>\")"));
        d.keys("45.5=100=");
        assertEquals("45.500000000", d.result(3));
        // E = 1000 + 100·sin 45.5° = 1071.325045 and N = 1000 + 100·cos 45.5° = 1070.090926.
        assertEquals("1071.325045", d.result(7));
        assertEquals("1070.090926", d.result(8));
    }
}
