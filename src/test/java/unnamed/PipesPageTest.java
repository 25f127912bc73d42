/*
 * Keys two invert levels and a length into the Pipes page. It checks the gradient as "1 in x", the
 * percent fall, and the line added to the CSV log.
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

/** Pipes: the gradient "1 in x" and the percent fall between two manhole inverts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class PipesPageTest {

    @Test
    public void givesGradientAndPercentFall() throws Exception {
        AppDriver app = new AppDriver();
        app.menu(R.id.pipes);
        // The fall is 10.0 − 9.5 = 0.5 over 50. That gives 1 in 50 / 0.5 = 100 and 0.5 / 50 = 1 %.
        app.keys("10.0=9.5=50=");
        assertEquals("100.000", app.shownUnder("Gradient 1 in"));
        assertEquals("1.000", app.shownUnder("Gradient %"));
        String log = new String(Files.readAllBytes(new File(Dimens.exportDir, "survey_data.csv").toPath())).trim();
        assertTrue(log, log.endsWith(",pipes-mh1,mh2,d,h,g,%,10.0,9.5,50.0,0.5,100.000,1.000"));
    }

    @Test
    public void flatAndRisingPipes() throws Exception {
        AppDriver app = new AppDriver();
        app.menu(R.id.pipes);
        // A level pipe divides by zero in doubles, which gives Infinity and 0 %.
        app.keys("10=10=50=");
        assertEquals("Infinity", app.shownUnder("Gradient 1 in"));
        assertEquals("0.000", app.shownUnder("Gradient %"));
        app.popup(R.string.pipes_start_over);
        // A rise of 0.5 gives the same figures, negative.
        app.keys("9.5=10=50=");
        assertEquals("-100.000", app.shownUnder("Gradient 1 in"));
        assertEquals("-1.000", app.shownUnder("Gradient %"));
    }
}
