/*
 * Keys sights into the Levels page through AppDriver and checks both results, each under its
 * label, and the line added to the CSV log in the export folder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tools.surveying.R;

/** Levels: HPC = TBM + BS and RL = HPC - IS, each under its own label. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class LevelsPageTest {

    @Test
    public void givesHpcAndReducedLevel() throws Exception {
        AppDriver app = new AppDriver();
        app.menu(R.id.levels);
        // Keys 100, 1.5 and 2.25. HPC = 100 + 1.5 = 101.5 and RL = 101.5 − 2.25 = 99.25.
        app.keys("100=1.5=2.25=");
        assertEquals("101.500000", app.shownUnder("HPC"));
        assertEquals("99.250000", app.shownUnder("RL"));
        String log = new String(Files.readAllBytes(new File(Dimens.exportDir, "survey_data.csv").toPath())).trim();
        assertTrue(log, log.endsWith(",levels-tbm,bs,hpc,is,rl,100.0,1.500,101.500,2.250,99.250"));
        app.popup(R.string.lev_repeat);
        // After a repeat only a new intermediate sight is keyed. HPC stays at 101.5 and RL = 101.5
        // − (−1.5) = 103.
        app.keys("-1.5=");
        assertEquals("101.500000", app.shownUnder("HPC"));
        assertEquals("103.000000", app.shownUnder("RL"));
    }

    @Test
    public void levelsBelowTheDatum() throws Exception {
        AppDriver app = new AppDriver();
        app.menu(R.id.levels);
        // HPC = −2.5 + 1.2 = −1.3 and RL = −1.3 − 3 = −4.3, so levels below the datum work the
        // same way.
        app.keys("-2.5=1.2=3=");
        assertEquals("-1.300000", app.shownUnder("HPC"));
        assertEquals("-4.300000", app.shownUnder("RL"));
    }
}
