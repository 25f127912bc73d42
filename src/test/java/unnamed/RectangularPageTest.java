/*
 * Drives the Rectangular (join) page, which turns origin and target coordinates into a bearing and
 * distance, and in 3D also a vertical angle and slope distance. The tests check the result slots,
 * the survey_data.csv log read through PolarPageTest.lines, and the latest page call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tools.surveying.R;

/** Rectangular (join) from the launcher: result, log line, same point, repeat and traverse; and 3D. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class RectangularPageTest {

    @Test
    public void rectangularJoinsTwoPoints() throws Exception {
        AppDriver d = new AppDriver();
        d.menu(R.id.item_rectangular);
        // dE = −50 and dN = −100 give a distance of √12500 = 111.803399 and a bearing of 180° +
        // atan(50/100) = 206.565°, shown as 206°33'54.184".
        d.keys("1000=1000=950=900=");
        assertEquals("206&deg;33'54.184&quot;", d.result(7));
        assertEquals("111.803399", d.result(8));
        assertTrue(PolarPageTest.lines(Dimens.exportDir, "survey_data.csv").get(0).endsWith(",rectangular-oe,on,te,tn,twcb,tdis,1000.000000,1000.000000,"
                + "950.000000,900.000000,206°33'54.184\",111.80340"));

        // Repeat keeps the origin; the same point again gives the message and no log line
        d.popup(R.string.repeat);
        assertEquals("1000.000000", d.result(1));
        assertEquals(LabelStrings.recTargetE, PromptScreen.current.promptText);
        d.keys("1000=1000=");
        // A target equal to the origin gives zero distance and no bearing, so the page shows
        // Invalid data and adds no log line.
        assertEquals("javascript:resultPrompt(\"Invalid data\")", d.pageCalls().get(d.pageCalls().size() - 1));
        assertEquals(1, PolarPageTest.lines(Dimens.exportDir, "survey_data.csv").size());

        // Traverse: the last target becomes the origin
        d.popup(R.string.ch_traverse);
        // Traverse puts the last target, 950 and 900, into origin slots 1 and 2.
        assertEquals("950.000000", d.result(1));
        assertEquals("900.000000", d.result(2));
        assertEquals(LabelStrings.recTargetE, PromptScreen.current.promptText);
    }

    @Test
    public void rectangular3dGivesSlopeAngleAndSlopingDistance() throws Exception {
        AppDriver d = new AppDriver();
        d.menu(R.id.item_rectangular);
        d.press(R.id.key3d);
        // The inputs are the outputs of the Polar 3D test, so the join gives back WCB 45°,
        // horizontal distance 98.480775, vertical angle 80° and slope distance 100.
        d.keys("1000=1000=50=1069.636424=1069.636424=67.364818=");
        assertEquals("45&deg;00'00.000&quot;", d.result(7));
        assertEquals("98.480775", d.result(8));
        assertEquals("80&deg;00'00.000&quot;", d.result(10));
        assertEquals("100.000000", d.result(9));
        String line = PolarPageTest.lines(Dimens.exportDir, "survey_data.csv").get(0);
        // The 3D log line adds the origin and target heights and the vertical angle in DMS.
        assertTrue(line, line.endsWith(",oh,te,tn,th,twcb,tdis,vdms,1000.000000,1000.000000,50.0,1069.636424,"
                + "1069.636424,67.364818,45°00'00.000\",98.48078,80°00'00.000\","));
    }
}
