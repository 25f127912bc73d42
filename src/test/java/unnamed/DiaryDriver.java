package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tools.surveying.R;

/**
 * Drives the site diary as a user does, from JournalActivity started as the launcher starts it;
 * the notes screen is stopped while the editor runs and gets its result back as on a phone.
 */
public class DiaryDriver {
    public final JournalActivity journal;
    /** The editor started last. */
    public static ActivityController<MainActivity> editor;

    public DiaryDriver() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        journal = Robolectric.buildActivity(JournalActivity.class, launch).setup().get();
        // the armed mode is static and would outlive an earlier test
        journal.onDiaryAction("cancel", "");
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public void menu(int itemId) {
        shadowOf(journal).clickMenuItem(itemId);
        idle(10);
    }

    /** In the CoolDialog shown last: the text typed (unless null), then button n (0 is OK). */
    public static void answer(String text, int n) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null)
            ((EditText) ((ViewGroup) dialog.findViewById(R.id.cool_dialog_edittext_layout)).getChildAt(0)).setText(text);
        ((ViewGroup) dialog.findViewById(R.id.cool_dialog_button_view)).getChildAt(n).performClick();
        idle(10);
    }

    public static String dialogBody() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cool_dialog_text)).getText().toString();
    }

    /** The text of the app's own toast shown last. */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    public ViewPager pager() {
        return journal.findViewById(R.id.pager);
    }

    /** Taps the grid cell labelled name. */
    public void tap(String name) {
        cell(pager(), name).performClick();
        idle(10);
    }

    public boolean shows(String name) {
        return cell(pager(), name) != null;
    }

    private View cell(View view, String label) {
        View root = journal.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            TextView text = group.findViewById(R.id.text_view251);
            if (text != null && text.getParent() == group)
                return label.contentEquals(text.getText()) ? group : null;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = cell(group.getChildAt(i), label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Makes a diary through the New dialog and opens its notes screen as the journal asks. */
    public ActivityController<DiaryGuiActivity> newDiary(String name) {
        menu(R.id.editandpicture_new);
        answer(name, 0);
        return opened();
    }

    /** The notes screen the journal started last. */
    public ActivityController<DiaryGuiActivity> opened() {
        return Robolectric.buildActivity(DiaryGuiActivity.class, shadowOf(journal).getNextStartedActivity()).setup();
    }

    /** Presses Done on the notes screen and hands its result back to the journal. */
    public void leave(ActivityController<DiaryGuiActivity> gui) {
        gui.get().findViewById(R.id.buttonDone25).performClick();
        shadowOf(journal).receiveResult(gui.getIntent(), shadowOf(gui.get()).getResultCode(), shadowOf(gui.get()).getResultIntent());
        gui.pause().stop().destroy();
    }

    /** Presses New or Edit on the notes screen: it stops, the editor starts. */
    public static ActivityController<MainActivity> edit(ActivityController<DiaryGuiActivity> gui, int button) {
        gui.get().findViewById(button).performClick();
        Intent toEditor = shadowOf(gui.get()).getNextStartedActivity();
        gui.pause().stop();
        return editor = Robolectric.buildActivity(MainActivity.class, toEditor).setup();
    }

    /** Presses Done in the editor and hands its result back; the editor stops only after that. */
    public static int done(ActivityController<DiaryGuiActivity> gui) {
        MainActivity ed = editor.get();
        ed.findViewById(R.id.buttonDone244).performClick();
        gui.restart();
        shadowOf(gui.get()).receiveResult(ed.getIntent(), shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
        gui.resume();
        editor.pause().stop().destroy();
        return shadowOf(ed).getResultCode();
    }

    public static void writeNote(ActivityController<DiaryGuiActivity> gui, String title, String notes) {
        edit(gui, R.id.buttonNewNote55);
        MainActivity.titleView.setText(title);
        MainActivity.notesView.setText(notes);
        done(gui);
    }

    /** Waits until the handler's thread has run all that was due on it. */
    public static void drain(Handler handler) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        if (!done.await(30, TimeUnit.SECONDS))
            throw new AssertionError("thread still busy");
    }

    /**
     * Presses the editor's camera button and answers as the camera app does: RESULT_OK with a
     * small bitmap of the given width, or a cancel for width 0. Returns the note's pages after.
     */
    public static List<Object> snap(int width) {
        MainActivity ed = editor.get();
        ed.findViewById(R.id.buttonCamera24).performClick();
        IntentForResult asked = shadowOf(ed).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        if (width == 0)
            shadowOf(ed).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        else
            shadowOf(ed).receiveResult(asked.intent, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(width, 150, Bitmap.Config.ARGB_8888)));
        return DiaryGuiActivity.selectedNote.getPages();
    }
}
