/*
 * Tests a diary's notes screen. It lists titles, opens New or Edit in the editor, and shows a
 * note's pictures as thumbnails that open the picture viewer. Tests go through DiaryDriver: edit
 * stops the notes screen and starts the editor, and done hands the editor's result back and
 * returns its code, 2999 on Done. The note picked with select becomes
 * DiaryGuiActivity.selectedNote, which Edit opens and the thumbnail bar reads. list idles first so
 * pending list updates are drawn before rows are read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DiaryDriver.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tools.surveying.R;

/** A diary's notes screen (DiaryGuiActivity): the list, New and Edit, the thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class DiaryNotesTest {

    private static ListView list(ActivityController<DiaryGuiActivity> gui) {
        idle(10);
        return gui.get().findViewById(R.id.notes_list);
    }

    private static void select(ListView list, int position) {
        // ListView children are only the visible rows, so the position is offset by the first
        // visible one.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    @Test
    public void listCutsLongTitlesAndEditOpensTheSelectedNote() {
        DiaryDriver d = new DiaryDriver();
        ActivityController<DiaryGuiActivity> gui = d.newDiary("site");
        writeNote(gui, "Pegs", "Set 4 pegs");
        writeNote(gui, "Levels on the bridge deck, east side", "Checked");
        ListView list = list(gui);
        assertEquals(2, list.getCount());
        assertEquals("Pegs", list.getAdapter().getItem(0));
        // The list shows the first 23 characters of a long title; the editor still gets the full
        // title.
        assertEquals("Levels on the bridge de", list.getAdapter().getItem(1));
        select(list, 1);
        edit(gui, R.id.buttonEditNote);
        assertEquals("Levels on the bridge deck, east side", MainActivity.titleView.getText().toString());
        assertEquals("Checked", MainActivity.notesView.getText().toString());
        MainActivity.notesView.setText("Checked twice");
        assertEquals(2999, done(gui));
        assertEquals(2, list(gui).getCount());
        // The edited text is stored in the second entry, the one selected.
        assertEquals("Checked twice", DiaryGuiActivity.diaryStore.getAllEntries().get(1).getNotes());
        d.leave(gui);
        // Leaving after an edit still returns 1287 to the journal.
        assertEquals(1287, shadowOf(gui.get()).getResultCode());
    }

    @Test
    public void theEditedRowStaysDimmedInAScrolledList() {
        DiaryDriver d = new DiaryDriver();
        d.leave(d.newDiary("site"));
        // The helper is made for site.db before the static saveEntry calls add 30 notes to it.
        new DiaryDbHelper(RuntimeEnvironment.getApplication(), "site.db");
        for (int i = 0; i < 30; i++) {
            JobRecord note = new JobRecord();
            note.setTitle("Note " + i);
            DiaryDbHelper.saveEntry(note);
        }
        d.tap("site");
        ActivityController<DiaryGuiActivity> gui = d.opened();
        list(gui).setSelection(20);
        // Scrolling to row 20 first makes row 22 a visible child, so it can be clicked.
        select(list(gui), 22);
        edit(gui, R.id.buttonEditNote);
        done(gui);
        ListView list = list(gui);
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = ((TextView) list.getChildAt(i)).getText().toString();
            // Only the edited row is dimmed to half alpha; every other visible row stays at full
            // alpha.
            assertEquals(title, title.equals("Note 22") ? 0.5f : 1f, list.getChildAt(i).getAlpha(), 0);
        }
    }

    @Test
    public void theCameraButtonsPicturesShowAsThumbnailsThatOpenThePictureViewer() throws Exception {
        ActivityController<DiaryGuiActivity> gui = new DiaryDriver().newDiary("site");
        edit(gui, R.id.buttonNewNote55);
        for (int i = 0; i < 5; i++)
            snap(200 + i);
        List<String> pictures = new ArrayList<>();
        for (Object page : DiaryGuiActivity.selectedNote.getPages())
            pictures.add((String) page);
        assertEquals(5, pictures.size());
        for (String path : pictures)
            assertTrue(new File(Dimens.picturesDir, new File(path).getName()).isFile());
        MainActivity.titleView.setText("Pegs");
        assertEquals(2999, done(gui));
        select(list(gui), 0);
        assertEquals(pictures, DiaryDbHelper.getPictures(DiaryGuiActivity.selectedNote.getIndex()));
        ViewGroup thumbs = gui.get().findViewById(R.id.dynamic_image_thumbs_in_control_bar);
        // Five pictures give four thumbnails.
        assertEquals(4, thumbs.getChildCount());
        // each thumbnail is put before the others, so the fourth picture comes first
        ((ViewGroup) thumbs.getChildAt(0)).getChildAt(0).performClick();
        Intent toViewer = shadowOf(gui.get()).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), toViewer.getComponent().getClassName());
        assertEquals(pictures, toViewer.getStringArrayListExtra(PhotoViewerActivity.EXTRA_PICTURES));
        // The viewer gets every picture and the tapped one; the fourth picture is 203 wide.
        assertEquals(pictures.get(3), toViewer.getStringExtra(PhotoViewerActivity.EXTRA_PICTURE));
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, toViewer).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(203, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        shown.performClick();
        // Tapping the shown picture moves to the next one, 204 wide.
        assertEquals(204, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // a cancelled capture adds nothing
        edit(gui, R.id.buttonEditNote);
        // A cancelled capture leaves the note with five pages, and the stored pictures are
        // unchanged.
        assertEquals(5, snap(0).size());
        done(gui);
        assertEquals(pictures, DiaryDbHelper.getPictures(DiaryGuiActivity.selectedNote.getIndex()));
    }
}
