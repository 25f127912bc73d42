/*
 * Drives the line stakeout screen through AppDriver and checks what it shows under each label, the
 * row it appends to the exported CSV, and how it handles a line whose ends coincide. onLine gives
 * each case a fresh driver on the same line, so no test depends on another.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tools.surveying.R;

/** Setting out to a line: 1000/1000 to 1000/1100, then shots beside and on the line. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class StakeoutPageTest {

    /**
     * Each point is keyed easting first, then northing, as the logged oe,on,te,tn header shows;
     * the shot string must bring its own trailing separators.
     */
    static AppDriver onLine(String shot) throws Exception {
        AppDriver app = new AppDriver();
        app.menu(R.id.lines);
        app.keys("1000=1000=1000=1100=" + shot);
        return app;
    }

    @Test
    public void givesTheOffsetAndTheBearingToTheLine() throws Exception {
        // At 1010/1050 the shot lies 10 east of the north-running line, so the way back to it is
        // due west, 270°.
        AppDriver app = onLine("1010=1050=");
        assertEquals("0&deg;00'00.000&quot;", app.shownUnder("Line WCB"));
        assertEquals("100.000000", app.shownUnder("Line length"));
        assertEquals("270&deg;00'00.000&quot;", app.shownUnder("WCB to line"));
        assertEquals("10.000000", app.shownUnder("Offset"));
        String log = new String(Files.readAllBytes(new File(Dimens.exportDir, "survey_data.csv").toPath())).trim();
        assertTrue(log, log.endsWith(",stakeout-oe,on,te,tn,baseWcb,pte,ptn,dist,direction,1000.00000000,1000.00000000,"
                + "1000.00000000,1100.00000000,0.00000000,0°00'00.0000\",100.0000,132.23579514,270.00000000,0.0000,270°00'00.0000\""));
    }

    @Test
    public void shotsOnEitherSideOrOnTheLineAndACollapsedLine() throws Exception {
        // Mirrored to 990/1050, the offset stays 10 but the bearing flips to 90°; a shot on the
        // line has no direction and shows Scalar.
        AppDriver app = onLine("990=1050=");
        assertEquals("90&deg;00'00.000&quot;", app.shownUnder("WCB to line"));
        assertEquals("10.000000", app.shownUnder("Offset"));
        app.popup(R.string.repeat);
        app.keys("1000=1050=");
        assertEquals("Scalar", app.shownUnder("WCB to line"));
        assertEquals("0.000000", app.shownUnder("Offset"));
        app = new AppDriver();
        app.menu(R.id.lines);
        // Both ends at 1000/1000 give a zero-length line, which must end in the Invalid data
        // prompt.
        app.keys("1000=1000=1000=1000=1010=1050=");
        List<String> calls = app.pageCalls();
        assertEquals("javascript:resultPrompt(\"Invalid data\")", calls.get(calls.size() - 1));
        // toggling the point names draws no result for the rejected entry, not even the last one
        int shown = calls.size();
        app.popup(R.string.toggle_alias);
        assertTrue(calls.subList(shown, calls.size()).stream().noneMatch(c -> c.startsWith("javascript:addHtml")));
    }
}
