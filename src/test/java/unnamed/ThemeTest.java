/*
 * Checks that picking a colour swatch restyles the calculator's native views and its web page, and
 * that the choice is kept across a restart and shared with the jobs and diary screens. start
 * builds the main screen and fires onPageFinished by hand so that the page-side colour calls run.
 * swatch taps through the colour panel on any screen. assertMainShows then compares the current
 * theme, the top view's background, a keypad button's text colour and the last font call sent to
 * the page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import org.dradenor.common.job.JobActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tools.surveying.R;

/** The colours button and its swatches on the main, jobs and diary screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ThemeTest {

    /** Opens the colour panel of the screen and taps the swatch. */
    static void swatch(Activity screen, int themeId) {
        screen.findViewById(R.id.colors_button).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.colors_sliding_panel).getVisibility());
        screen.findViewById(themeId).performClick();
        // The hidden state is checked only after idling for 800, which gives the panel time to
        // close.
        AppDriver.idle(800);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.colors_sliding_panel).getVisibility());
    }

    static int background(Activity screen, int viewId) {
        // Throws ClassCastException if the view's background is not a plain colour drawable.
        return ((ColorDrawable) screen.findViewById(viewId).getBackground()).getColor();
    }

    static String hex(Activity a, int colorRes) {
        // Masks off alpha before formatting, so opaque green 0xFF00FF00 becomes #00FF00, the form
        // looked for in the page's font call.
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(a, colorRes));
    }

    /** Starts the calculator and lets its page finish loading, as a browser does. */
    static AppDriver start() {
        AppDriver d = new AppDriver();
        WebView page = d.activity.findViewById(R.id.fullscreen_content);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/mainview.html");
        return d;
    }

    /** The page, keypad and screen of the calculator show the theme. */
    static void assertMainShows(AppDriver d, int themeId, int textColor, int backgroundColor) {
        assertEquals(themeId, ThemeManager.getCurrentTheme().getThemeId());
        assertEquals(ContextCompat.getColor(d.activity, backgroundColor), background(d.activity, R.id.topView223344));
        int text = ContextCompat.getColor(d.activity, textColor);
        assertEquals(text, ((Button) d.activity.findViewById(R.id.button7)).getCurrentTextColor());
        // The last matching call wins; if the page got none, font stays empty and the assertion
        // fails with it as the message.
        String font = "";
        for (String call : d.pageCalls())
            if (call.contains("fadeFonts") || call.contains("setFontColor"))
                font = call;
        assertTrue(font, font.contains(hex(d.activity, textColor)));
    }

    @Test
    public void swatchOnTheMainScreenIsAppliedAndKept() {
        AppDriver d = start();
        swatch(d.activity, R.id.green_on_black);
        assertMainShows(d, R.id.green_on_black, R.color.freshgreen, R.color.black);
        assertTrue(d.pageCalls().contains("javascript:setClassBackgroundBlack()"));

        // A second driver reads the theme back, showing that the choice outlives the first screen.
        AppDriver again = start();
        AppDriver.idle(800);
        assertMainShows(again, R.id.green_on_black, R.color.freshgreen, R.color.black);
    }

    @Test
    public void swatchOnTheJobsOrDiaryScreenReachesTheMainScreen() {
        AppDriver d = start();
        d.menu(R.id.item_jobs);
        // The menu only requests the jobs screen; Robolectric does not start it, so it is built
        // from the recorded intent.
        JobActivity jobs = Robolectric.buildActivity(JobActivity.class,
                shadowOf(d.activity).getNextStartedActivity()).setup().get();
        swatch(jobs, R.id.blue_on_black);
        assertEquals(ContextCompat.getColor(jobs, R.color.black), background(jobs, R.id.topViewDiary));
        // The main screen d is checked after the swatch was picked on another screen, so the
        // change must reach it while it stays open.
        assertMainShows(d, R.id.blue_on_black, R.color.lightblue, R.color.black);
        assertEquals(R.id.blue_on_black, ThemeManager.getSavedThemeId());

        JournalActivity diary = Robolectric.buildActivity(JournalActivity.class).setup().get();
        swatch(diary, R.id.white_on_black);
        assertMainShows(d, R.id.white_on_black, R.color.white, R.color.black);
        assertEquals(R.id.white_on_black, ThemeManager.getSavedThemeId());
    }
}
