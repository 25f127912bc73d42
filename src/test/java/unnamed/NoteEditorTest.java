/*
 * Drives the diary's note editor, MainActivity, with helpers imported from DiaryDriver, and checks
 * what reaches the diary store. The editor's views and its autosave handler are static fields of
 * MainActivity, so the tests reach them directly. tick moves the clock on a second, drains the
 * autosave handler, and then runs the main looper, in that order. That order matters because the
 * autosave thread leaves the views and the note to the editor's thread. The tests cover default
 * texts cleared on touch, autosave updating one row, the discard prompt for pictures, and speech
 * results delivered by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DiaryDriver.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import tools.surveying.R;

/** The note editor (MainActivity): typing, autosave, Done, the discard dialog and dictation. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {

    /**
     * A down and an up at (5,5) with the same time make one tap. A tap on a field showing its
     * default text clears it.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A second passes, the autosave thread has run what was due, and the editor's thread too. */
    private static void tick() throws Exception {
        // Time moves first so the autosave is due. Its handler is drained, then the main looper
        // runs the work handed back to it.
        idle(1000);
        drain(MainActivity.autoSaveHandler);
        idle(0);
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void autosaveWritesTheNoteOnceAndDoneShowsItInTheList() throws Exception {
        ActivityController<DiaryGuiActivity> gui = new DiaryDriver().newDiary("site");
        edit(gui, R.id.buttonNewNote55);
        assertEquals("Title", text(MainActivity.titleView));
        assertEquals("Notes", text(MainActivity.notesView));
        touch(MainActivity.titleView);
        touch(MainActivity.notesView);
        assertEquals("", text(MainActivity.titleView));
        assertEquals("", text(MainActivity.notesView));
        MainActivity.titleView.setText("Pegs");
        MainActivity.notesView.setText("Set 4 pegs");
        // a second passes while the editor's thread is busy: the autosave thread leaves the
        // views and the note to it
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Only the autosave thread has run, so the stored note still has the default title.
        drain(MainActivity.autoSaveHandler);
        assertEquals("Title", DiaryGuiActivity.selectedNote.getTitle());
        idle(0);
        // Once the main thread has run, the note has a row index above 0.
        int row = DiaryGuiActivity.selectedNote.getIndex();
        assertTrue(row > 0);
        MainActivity.notesView.setText("Set 4 pegs on grid A");
        tick();
        // The next save updates that same row instead of adding a second one.
        ArrayList<JobRecord> notes = DiaryGuiActivity.diaryStore.getAllEntries();
        assertEquals(1, notes.size());
        assertEquals(row, notes.get(0).getIndex());
        assertEquals("Set 4 pegs on grid A", notes.get(0).getNotes());

        // Done after a saved note ends with 2999. The empty note in the next test ends with 2359.
        assertEquals(2999, done(gui));
        assertEquals(1, DiaryGuiActivity.diaryStore.getAllEntries().size());
        ListView list = gui.get().findViewById(R.id.notes_list);
        assertEquals(1, list.getCount());
        assertEquals("Pegs", list.getAdapter().getItem(0));
    }

    @Test
    public void anEmptyNoteIsNotSavedAndItsPicturesAskBeforeDiscarding() throws Exception {
        ActivityController<DiaryGuiActivity> gui = new DiaryDriver().newDiary("site");
        edit(gui, R.id.buttonNewNote55);
        // Two ticks with nothing typed, then Done. The store is still empty at the end of this
        // test.
        tick();
        tick();
        assertEquals(2359, done(gui));

        Activity ed = edit(gui, R.id.buttonNewNote55).get();
        // With a picture taken, an empty note asks before it is discarded.
        snap(200);
        MainActivity.titleView.setText("");
        ed.findViewById(R.id.buttonDone244).performClick();
        assertEquals(ed.getString(R.string.diary_editor_discard_pics_msg), dialogBody());
        // Button 1 keeps the editor open. Button 0, pressed below, discards the note and finishes
        // the editor.
        answer(null, 1);
        assertFalse(ed.isFinishing());
        ed.findViewById(R.id.buttonDone244).performClick();
        answer(null, 0);
        assertTrue(ed.isFinishing());
        assertEquals(2359, shadowOf(ed).getResultCode());
        assertEquals(0, DiaryGuiActivity.diaryStore.getAllEntries().size());
    }

    /** Presses the microphone and answers the recognizer's Intent the way the system would. */
    private static IntentForResult say(String words) {
        Activity ed = editor.get();
        ed.findViewById(R.id.buttonMic24).performClick();
        IntentForResult asked = shadowOf(ed).getNextStartedActivityForResult();
        // The result lists two guesses. Only the first reaches the note.
        Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(words, "other words")));
        // No recognizer runs under Robolectric, so RESULT_OK and the words are delivered by hand.
        shadowOf(ed).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        return asked;
    }

    @Test
    public void dictationReplacesDefaultsAndAppendsToText() {
        edit(new DiaryDriver().newDiary("site"), R.id.buttonNewNote55);
        touch(MainActivity.titleView);
        IntentForResult asked = say("boundary pegs");
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(100, asked.requestCode);
        // The title was emptied by the touch, so the words fill it with a capital first letter.
        assertEquals("Boundary pegs", text(MainActivity.titleView));
        // a title ending in a space takes more words; otherwise they go to the notes
        MainActivity.titleView.setText("Boundary pegs ");
        say("grid a");
        assertEquals("Boundary pegs Grid a", text(MainActivity.titleView));
        assertEquals("Notes", text(MainActivity.notesView));
        // Phrases for the notes replace the default Notes text. Each becomes a sentence with a
        // capital, a full stop and a newline.
        say("four pegs placed");
        say("levels checked");
        assertEquals("Boundary pegs Grid a", text(MainActivity.titleView));
        assertEquals("Four pegs placed.\nLevels checked.\n", text(MainActivity.notesView));

        // checkActivities(true) makes starting an intent with no handler fail. The mic then shows
        // the not-supported toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        editor.get().findViewById(R.id.buttonMic24).performClick();
        assertEquals(editor.get().getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
    }
}
