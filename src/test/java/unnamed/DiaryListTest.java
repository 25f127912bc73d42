/*
 * Tests the journal's grid of diaries and its menu: New, Resync, Delete, font size, Help and Exit.
 * openAndLeave opens the diary the journal started and returns its result with Done or Back.
 * Requests come as 1287 for a new diary and 2214 for a tapped one. Resync and Delete arm a mode
 * that the next tapped diary uses, and that mode ends whether it is confirmed or cancelled.
 * archived reads the notes table directly to check what export marked and what Resync cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DiaryDriver.*;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import tools.surveying.R;

/** The diaries grid of JournalActivity and its menu. */
@RunWith(RobolectricTestRunner.class)
public class DiaryListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the diary the journal asked for and comes back with Done or the back key. */
    private static IntentForResult openAndLeave(DiaryDriver d, boolean back) {
        // Robolectric also queues this start among plain started activities; taking it off keeps
        // later assertNull checks on that queue meaningful.
        IntentForResult started = shadowOf(d.journal).getNextStartedActivityForResult();
        shadowOf(d.journal).getNextStartedActivity();
        DiaryGuiActivity gui = Robolectric.buildActivity(DiaryGuiActivity.class, started.intent).setup().get();
        if (back)
            gui.onBackPressed();
        else
            gui.findViewById(R.id.buttonDone25).performClick();
        // Hands the notes screen's result code and intent back, as the system would on return.
        shadowOf(d.journal).receiveResult(started.intent, shadowOf(gui).getResultCode(), shadowOf(gui).getResultIntent());
        return started;
    }

    @Test
    public void newDiaryShowsOnTheLastPageAndATapOpensADiary() {
        for (int i = 1; i <= 9; i++)
            new DiaryDatabase(app).addDiary("d" + i + ".db");
        // Closing all databases lets the journal read the nine diaries as it would on a fresh
        // start.
        DiaryDatabase.closeAll();
        DiaryDriver d = new DiaryDriver();
        // Nine diaries fit on one page; the tenth makes a second page, to which the grid moves.
        assertEquals(1, d.pager().getAdapter().getCount());
        d.menu(R.id.editandpicture_new);
        answer("site", 0);
        IntentForResult started = openAndLeave(d, false);
        assertEquals(1287, started.requestCode);
        // A new diary's name extra carries the .db file name, while a tapped one gets the bare
        // label, as "d2" below shows.
        assertEquals("site.db", started.intent.getStringExtra("name"));
        // Index 9 is the tenth name, so new diaries are appended after the existing ones.
        assertEquals("site.db", new DiaryDatabase(app).getDiaryNames().get(9));
        assertTrue(app.getDatabasePath("site.db").exists());
        assertEquals(2, d.pager().getAdapter().getCount());
        assertEquals(1, d.pager().getCurrentItem());
        assertTrue(d.shows("site"));

        // back from a tapped diary the grid stays on its page
        d.pager().setCurrentItem(0);
        d.tap("d2");
        started = openAndLeave(d, true);
        assertEquals(2214, started.requestCode);
        assertEquals("d2", started.intent.getStringExtra("name"));
        assertEquals(0, d.pager().getCurrentItem());
        // the grid opens next time on the page shown last
        d.pager().setCurrentItem(1);
        // A fresh journal opens on the page shown last, so the page is kept beyond the activity.
        assertEquals(1, new DiaryDriver().pager().getCurrentItem());
    }

    @Test
    public void existingOrEmptyNameOpensNothing() {
        DiaryDriver d = new DiaryDriver();
        d.newDiary("site");
        d.menu(R.id.editandpicture_new);
        answer("site", 0);
        assertEquals("site.db already exists", toast());
        // A blank name of only spaces keeps the New dialog open and starts nothing.
        answer("   ", 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(d.journal).getNextStartedActivity());
        // The refused duplicate left a single diary.
        assertEquals(Arrays.asList("site.db"), new DiaryDatabase(app).getDiaryNames());
    }

    private long archived(String diary) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(diary).getPath(), null, 0);
        // Sums the notes' archived flags: 2 after exporting two notes, 0 after Resync.
        long count = DatabaseUtils.longForQuery(db, "SELECT SUM(archived) FROM notes", null);
        db.close();
        return count;
    }

    @Test
    public void resyncClearsTheArchivedMarksAndDeleteRemovesADiary() throws Exception {
        // bad.db is listed but its database file is never created.
        new DiaryDatabase(app).addDiary("bad.db");
        DiaryDatabase.closeAll();
        DiaryDriver d = new DiaryDriver();
        ActivityController<DiaryGuiActivity> gui = d.newDiary("site");
        writeNote(gui, "Pegs", "Set 4 pegs");
        writeNote(gui, "Levels", "Checked");
        // Calls the export directly, which marks both notes as exported.
        DiaryGuiActivity.diaryStore.exportDiary(gui.get(), "");
        d.leave(gui);
        assertEquals(2, archived("site.db"));
        d.menu(R.id.editandpicture_resync);
        answer(null, 0);
        d.tap("site");
        answer(null, 0);
        assertEquals("Done", toast());
        assertEquals(0, archived("site.db"));
        // a diary whose database cannot be opened
        assertTrue(app.getDatabasePath("bad.db").mkdirs());
        d.menu(R.id.editandpicture_resync);
        answer(null, 0);
        d.tap("bad");
        answer(null, 0);
        assertEquals("Error", toast());

        d.menu(R.id.editandpicture_delete);
        answer(null, 0);
        d.tap("site");
        // Delete asks again with the diary's label; OK removes it from the list, from disk and
        // from the grid.
        assertEquals("site", dialogBody());
        answer(null, 0);
        assertEquals(Arrays.asList("bad.db"), new DiaryDatabase(app).getDiaryNames());
        assertFalse(app.getDatabasePath("site.db").exists());
        assertFalse(d.shows("site"));
    }

    @Test
    public void cancelledDeleteAndResyncModesOpenTheTappedDiary() {
        DiaryDriver d = new DiaryDriver();
        d.leave(d.newDiary("site"));
        // menu item, its dialog's button, then (if given) the button of the tapped diary's dialog
        int[][] steps = {{R.id.editandpicture_delete, 1}, {R.id.editandpicture_delete, 0, 1},
                {R.id.editandpicture_resync, 1}, {R.id.editandpicture_resync, 0, 1}};
        for (int[] step : steps) {
            d.menu(step[0]);
            answer(null, step[1]);
            if (step.length > 2) {
                d.tap("site");
                answer(null, step[2]);
                // A cancelled confirmation starts nothing; the next tap then opens the diary
                // normally with request 2214.
                assertNull(shadowOf(d.journal).getNextStartedActivity());
            }
            d.tap("site");
            assertEquals(2214, openAndLeave(d, false).requestCode);
        }
        // None of the cancelled deletes removed the diary.
        assertEquals(Arrays.asList("site.db"), new DiaryDatabase(app).getDiaryNames());
    }

    @Test
    public void fontSizeReachesTheEditorAndHelpAndExit() {
        DiaryDriver d = new DiaryDriver();
        d.menu(R.id.editandpicture_font_size);
        answer("28", 0);
        assertEquals(28, d.journal.getPreferences(0).getInt("saved_font_size_diary", 0));
        // as in a new process: the journal reads the size back
        Dimens.editTextSize = 18;
        edit(new DiaryDriver().newDiary("site"), R.id.buttonNewNote55);
        float scale = app.getResources().getDisplayMetrics().scaledDensity;
        // getTextSize is in pixels; dividing by scaledDensity gives sp, e.g. 28 sp at density 1 is
        // 28 px.
        assertEquals(28, MainActivity.titleView.getTextSize() / scale, 0.01);
        assertEquals(28, MainActivity.notesView.getTextSize() / scale, 0.01);

        d.menu(R.id.editandpicture_help);
        // The help text ends with the export directory, so users know where zips go.
        assertEquals(app.getString(R.string.editandpicture_help_message) + "\n\n " + Dimens.exportDir + "\n\n", dialogBody());
        answer(null, 0);
        d.menu(R.id.editandpicture_exit);
        assertTrue(d.journal.isFinishing());
    }
}
