/*
 * Drives the Polygon page, which takes a centre, a point on the circle and a chord length, then
 * steps round the circle one chord at a time. It can also write a run of generated points to a
 * record file. The generate helper answers the file chooser, picks the direction option by its
 * visible text, types a count and prefix, and returns the input overlay so tests can see whether
 * it closed. Records read back through ChainagePageTest hold the name, E, N, height and code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tools.surveying.R;

/** Polygon from the launcher: the chord points round the circle and generated points; then its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class PolygonPageTest {

    /**
     * Slots 10 and 11 hold the current point's E and N.
     */
    static String point(AppDriver d) {
        return d.result(10) + " " + d.result(11);
    }

    /** Generate: answers the file chooser, then picks the option, types the prefix and presses Enter. */
    static View generate(AppDriver d, String file, int option, String count, String prefix) throws Exception {
        d.popup(R.string.pol_generate);
        shadowOf(d.activity).receiveResult(d.startedFor(22), 24, new Intent().putExtra("FILE_NAME", file));
        AppDriver.idle(100);
        View overlay = d.activity.findViewById(R.id.number_of_points_user_input);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        String title = d.activity.getString(option);
        // Only the button whose text equals the option's string is clicked; if none matches,
        // nothing is selected.
        for (View v : overlay.getTouchables()) {
            if (v instanceof CompoundButton && title.contentEquals(((CompoundButton) v).getText())) {
                v.performClick();
            }
        }
        d.keys(count);
        ViewGroup prefixRow = d.activity.findViewById(R.id.point_prefix_linear_layout);
        ((EditText) prefixRow.getChildAt(1)).setText(prefix);
        d.keys("=");
        return overlay;
    }

    @Test
    public void polygonStepsRoundTheCircleAndGeneratesAFullCircle() throws Exception {
        AppDriver d = new AppDriver();
        d.menu(R.id.polygon);
        // Centre is 1000, 1000, the first point is 1000, 1100 (radius 100) and the chord is 10.
        // That chord subtends 2·asin(5/100) = 5.731968°, shown as 5°43'55.085".
        d.keys("1000=1000=1000=1100=10=");
        assertEquals("100.000000", d.result(8));
        assertEquals("5&deg;43'55.085&quot;", d.result(7));
        assertEquals("5.731968", d.result(70));
        assertEquals("1000.000000 1100.000000", point(d));
        d.popup(R.string.ch_next);
        // One step clockwise gives E = 1000 + 100·sin 5.731968° = 1009.987492 and N = 1000 +
        // 100·cos 5.731968° = 1099.5.
        assertEquals("1009.987492 1099.500000", point(d));

        View overlay = generate(d, "poly.txt", R.string.polygon_full_circle, "", "C");
        // The overlay hides once generation has run.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals("Saved", ChainagePageTest.toast());
        List<String> records = ChainagePageTest.records("poly.txt");
        // A circle holds 360 / 5.731968 ≈ 62.8 chords; the test expects 63 points, starting from
        // the current point.
        assertEquals(63, records.size());
        assertEquals("C1,1009.987,1099.500,0.000,0", records.get(0));
        assertEquals("C2,1019.875,1098.005,0.000,0", records.get(1));
        assertTrue(records.get(62).startsWith("C63,"));
    }

    @Test
    public void previousTypedCountAnticlockwiseAndAChordTooLong() throws Exception {
        AppDriver d = new AppDriver();
        d.menu(R.id.polygon);
        d.keys("1000=1000=1000=1100=10=");
        d.popup(R.string.ch_previous);
        // Previous steps anticlockwise, mirroring E about the centre to 990.012508.
        assertEquals("990.012508 1099.500000", point(d));

        // A count of 2 writes the start point plus two more, which makes three records.
        generate(d, "arc.txt", R.string.polygon_anti_clockwise, "2", "A");
        assertEquals("[A1,990.013,1099.500,0.000,0, A2,980.125,1098.005,0.000,0, A3,970.436,1095.530,0.000,0]",
                ChainagePageTest.records("arc.txt").toString());

        d.popup(R.string.start_over);
        // A chord of 250 is longer than the diameter of 200, so no angle exists: the page says Out
        // of range, and Next leaves the point at the first one.
        d.keys("1000=1000=1000=1100=250=");
        assertEquals("Out of range", ChainagePageTest.toast());
        // Resetting means the next toast check sees only the message raised by Next.
        ShadowToast.reset();
        d.popup(R.string.ch_next);
        assertEquals("Out of range", ChainagePageTest.toast());
        assertEquals("1000.000000 1100.000000", point(d));
    }

    @Test
    public void generateRefusesAZeroChordAndTakesACountRetypedWhole() throws Exception {
        AppDriver d = new AppDriver();
        d.menu(R.id.polygon);
        d.keys("1000=1000=1000=1100=0=");
        // A zero chord never moves round the circle, so generating is refused and the file stays
        // empty.
        generate(d, "zero.txt", R.string.polygon_full_circle, "", "Z");
        assertEquals("Out of range", ChainagePageTest.toast());
        assertEquals(0, ChainagePageTest.records("zero.txt").size());

        d = new AppDriver();
        d.menu(R.id.polygon);
        d.keys("1000=1000=1000=1100=10=");
        generate(d, "whole.txt", R.string.polygon_clockwise, "2.5", "W");
        // The count 2.5 is not taken. After the count is retyped with "<<<2", the count 2 writes
        // three points clockwise from the first point.
        d.keys("<<<2=");
        assertEquals("[W1,1000.000,1100.000,0.000,0, W2,1009.987,1099.500,0.000,0, W3,1019.875,1098.005,0.000,0]",
                ChainagePageTest.records("whole.txt").toString());
    }
}
