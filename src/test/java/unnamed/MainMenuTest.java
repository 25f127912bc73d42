/*
 * Opens main-menu items through AppDriver and checks what each shows or changes. It covers the
 * saved font size and the page call that applies it, the help and about texts, the exit status,
 * and the tutorial dialog of a first start. shown() reads the title and body of the latest dialog.
 * The font test reuses JobsTest.answer to fill in the size dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tools.surveying.R;

/** The main menu's Font size, Help, About and Exit, and the first-run tutorial. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MainMenuTest {

    /** The title and body text of the latest dialog. */
    static String[] shown() {
        // Fails unless the latest dialog is still open. It then returns the first child of the
        // title layout and the body text view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup title = dialog.findViewById(R.id.cool_dialog_title_layout);
        return new String[]{((TextView) title.getChildAt(0)).getText().toString(),
                ((TextView) dialog.findViewById(R.id.cool_dialog_text)).getText().toString()};
    }

    @Test
    public void fontSizeIsSavedAndTakenByThePage() {
        AppDriver d = new AppDriver();
        d.menu(R.id.item_polar);
        // Counts the page calls made so far, so that only calls made after the font change are
        // searched.
        int before = d.pageCalls().size();
        d.menu(R.id.font_size);
        JobsTest.answer("30", 0);
        assertEquals(30, d.activity.getPreferences(Context.MODE_PRIVATE)
                .getInt(d.activity.getString(R.string.saved_font_size), 0));
        // The saved size reaches the page as a pixel value through a JavaScript call.
        assertTrue(d.pageCalls().subList(before, d.pageCalls().size()).contains("javascript:setFontSize(\"30px\")"));
    }

    @Test
    public void helpShowsTheTextsAndTheRealFolders() {
        AppDriver d = new AppDriver();
        d.menu(R.id.item_help);
        String[] help = shown();
        assertEquals(d.activity.getString(R.string.app_title), help[0]);
        assertTrue(help[1].startsWith(d.activity.getString(R.string.help_msg_bearing)));
        assertTrue(help[1].contains(d.activity.getString(R.string.help_msg_transform)));
        // The help lists the app's real folders under the external files directory, each ending a
        // line. A null anywhere in a path would show as the word null.
        String folders = d.activity.getExternalFilesDir(null) + "/" + d.activity.getString(R.string.app_name);
        assertTrue(help[1], help[1].contains(folders + "/data\n"));
        assertTrue(help[1], help[1].contains(folders + "/exports\n"));
        assertTrue(help[1], help[1].contains("Pictures\n"));
        assertFalse(help[1], help[1].contains("null"));
    }

    @Test
    public void aboutShowsTheVersionAndExitEndsTheApp() {
        AppDriver d = new AppDriver();
        d.menu(R.id.item_about);
        String[] about = shown();
        assertEquals(d.activity.getString(R.string.app_name), about[0]);
        assertEquals("Version 1.0", about[1]);

        // This security manager allows everything but exit. System.exit then throws with its
        // status, so the test survives and can check that Exit uses status 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            shadowOf(d.activity).clickMenuItem(R.id.item_exit);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The finally block removes the manager even if the assertion fails, so later tests
            // are unaffected.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void tutorialShowsOnceOnAFreshInstall() {
        // The first driver on a fresh install shows the tutorial, with the black-on-white theme as
        // current.
        new AppDriver();
        AlertDialog tutorial = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tutorial.isShowing());
        assertEquals(R.id.black_on_white, ThemeManager.getCurrentTheme().getThemeId());
        assertTrue(shadowOf(tutorial).getMessage().toString().startsWith(
                tutorial.getContext().getString(R.string.help_msg_bearing)));
        tutorial.dismiss();
        // A second start shows no new alert dialog, so the latest one is still the dismissed
        // tutorial.
        new AppDriver();
        assertSame(tutorial, ShadowAlertDialog.getLatestAlertDialog());
    }
}
