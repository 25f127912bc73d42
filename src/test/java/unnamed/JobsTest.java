/*
 * Drives the Jobs screen from the main menu and checks that jobs, each one a database file, are
 * created, picked, deleted and paged. openJobs starts the screen and keeps the intent in a field,
 * so a test can later hand the screen's result back to the main page. answer fills and clicks the
 * latest dialog, tile finds a job's tile by its label, and dbExists looks for the job's database
 * file. Each test seeds its database files with DatabaseCreator before the screen is built, so
 * those jobs are there when the screen opens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

import org.dradenor.common.job.JobActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tools.surveying.R;

/** The Jobs screen, opened from the main menu: new, select, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class JobsTest {
    /**
     * Set by openJobs. Tests reuse its intent to deliver the Jobs screen's result to the main
     * page, so openJobs must run before any receiveResult that uses it.
     */
    private ShadowActivity.IntentForResult started;

    /**
     * Checks the request code the page used, then builds the screen from that same intent so it
     * sees the page's extras. Each call builds a new screen, which the paging test relies on to
     * reopen Jobs.
     */
    JobActivity openJobs(AppDriver d) {
        d.menu(R.id.item_jobs);
        started = shadowOf(d.activity).getNextStartedActivityForResult();
        assertEquals(748, started.requestCode);
        return Robolectric.buildActivity(JobActivity.class, started.intent).setup().get();
    }

    /** Types the text (if any) into the latest dialog and clicks its button (0 = OK, 1 = Cancel). */
    static Dialog answer(String text, int button) {
        // Takes whatever dialog was shown last, so the caller must have just opened the dialog it
        // means to answer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null leaves the field alone, for confirm dialogs that have nothing to type.
        if (text != null)
            ((EditText) ((ViewGroup) dialog.findViewById(R.id.cool_dialog_edittext_layout)).getChildAt(0)).setText(text);
        ((ViewGroup) dialog.findViewById(R.id.cool_dialog_button_view)).getChildAt(button).performClick();
        // Runs the work queued by the click, so the caller's checks see a dismissed dialog and any
        // file change.
        AppDriver.idle(600);
        return dialog;
    }

    /** The tile showing the job, or null. */
    static View tile(JobActivity jobs, String name) {
        // The window is measured and laid out at a fixed 720 by 1280 px, so the pager's tiles
        // exist as laid-out views before they are searched.
        View root = jobs.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // The first touchable view whose label matches the name wins. A job with no tile on the
        // page shown gives null.
        for (View v : root.getTouchables()) {
            TextView label = v.findViewById(R.id.text_view251);
            if (label != null && label.getText().toString().equals(name))
                return v;
        }
        return null;
    }

    /**
     * A job is found by its database file under the app's database path.
     */
    static boolean dbExists(String name) {
        return RuntimeEnvironment.getApplication().getDatabasePath(name).exists();
    }

    static String title(MainActivity2 main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void newJobIsCreatedAndATappedJobIsUsedAfterARestart() throws Exception {
        new DatabaseCreator(RuntimeEnvironment.getApplication()).createDatabase("road.db");
        AppDriver d = new AppDriver();
        JobActivity jobs = openJobs(d);
        // default.db exists once the screen is open, although the test never created it.
        assertTrue(dbExists("default.db"));
        shadowOf(jobs).clickMenuItem(R.id.job_menu_items_new);
        // OK with a free name closes the dialog and creates the job's file.
        assertFalse(answer("site1", 0).isShowing());
        assertTrue(dbExists("site1.db"));
        assertNotNull(tile(jobs, "site1"));
        tile(jobs, "road").performClick();
        // Tapping a tile ends the screen with this code. The page learns of the choice only when
        // the result is handed over by hand, because Robolectric passes no results between
        // activities.
        assertEquals(2359283, shadowOf(jobs).getResultCode());
        shadowOf(d.activity).receiveResult(started.intent, 2359283, shadowOf(jobs).getResultIntent());
        assertTrue(title(d.activity).contains(" | road"));

        // Resets the static job name as a fresh process would have it. The new driver's title must
        // still show road, so the choice is kept somewhere other than this field.
        Dimens.jobName = Dimens.DEFAULT_JOB_NAME; // a new process
        AppDriver again = new AppDriver();
        assertTrue(title(again.activity).contains(" | road"));
        // Both the points screen and the polar page's point picker are started with the current
        // job in the "name" extra.
        again.menu(R.id.item_points);
        assertEquals("road", shadowOf(again.activity).getNextStartedActivity().getStringExtra("name"));
        again.menu(R.id.item_polar);
        again.press(R.id.dbkey);
        ShadowActivity.IntentForResult picker = shadowOf(again.activity).getNextStartedActivityForResult();
        assertEquals(11192, picker.requestCode);
        assertEquals("road", picker.intent.getStringExtra("name"));
    }

    /**
     * The first dialog turns on delete mode. The next tile tapped asks again, and OK removes both
     * the file and the tile. The screen stays open until Exit, which ends it with RESULT_CANCELED.
     */
    @Test
    public void deleteModeDeletesTheNextTappedJob() {
        new DatabaseCreator(RuntimeEnvironment.getApplication()).createDatabase("road.db");
        JobActivity jobs = openJobs(new AppDriver());
        shadowOf(jobs).clickMenuItem(R.id.job_menu_items_delete);
        answer(null, 0);
        tile(jobs, "road").performClick();
        answer(null, 0);
        assertFalse(dbExists("road.db"));
        assertNull(tile(jobs, "road"));
        assertFalse(jobs.isFinishing());
        shadowOf(jobs).clickMenuItem(R.id.job_menu_items_exit);
        assertTrue(jobs.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(jobs).getResultCode());
    }

    @Test
    public void jobsArePagedByNineAndTheLastViewedPageIsReopened() {
        // Nine seeded jobs plus default.db make ten jobs, so at nine per page the pager has two
        // pages.
        for (int i = 1; i <= 9; i++)
            new DatabaseCreator(RuntimeEnvironment.getApplication()).createDatabase("site" + i + ".db");
        AppDriver d = new AppDriver();
        ViewPager pager = openJobs(d).findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // A second screen built on the same driver opens on page 1, the page last viewed.
        pager = openJobs(d).findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void takenOrEmptyNamesAndCancelledDeleteKeepTheJobs() {
        new DatabaseCreator(RuntimeEnvironment.getApplication()).createDatabase("road.db");
        JobActivity jobs = openJobs(new AppDriver());
        shadowOf(jobs).clickMenuItem(R.id.job_menu_items_new);
        // Empty, blank and taken names each keep the dialog open. A taken name also shows the
        // exists toast, and only road and default stay listed.
        assertTrue(answer("", 0).isShowing());
        assertTrue(answer("   ", 0).isShowing());
        assertTrue(answer("road", 0).isShowing());
        // The toast uses a custom view, so its text is read from the view's R.id.text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("road " + jobs.getString(R.string.toast_exists), toast.getText().toString());
        assertEquals(2, new JobDbHelper(jobs).listDatabases().size());

        shadowOf(jobs).clickMenuItem(R.id.job_menu_items_delete);
        answer(null, 0);
        tile(jobs, "road").performClick();
        // Button 1 cancels the delete and leaves delete mode. The next tap then picks road as the
        // job and returns its name in JOB_NAME.
        answer(null, 1);
        assertTrue(dbExists("road.db"));
        tile(jobs, "road").performClick();
        Intent result = shadowOf(jobs).getResultIntent();
        assertEquals("road", result.getStringExtra("JOB_NAME"));
        assertTrue(dbExists("road.db"));
    }
}
