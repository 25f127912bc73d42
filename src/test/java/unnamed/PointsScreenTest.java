/*
 * Drives the points screen, its point editor and the import chooser from the main page. Before
 * every test, a job is seeded with P1 and P2 in group road and P3 in group fence. The two fields
 * are built for each test, so every test starts with a new AppDriver and freshly seeded points.
 * Static helpers open activities from the intents the screen starts, read what views show as short
 * strings, press buttons and dialog buttons, and key digits into the editor's keypad. After each
 * step they idle the main looper, so the assertions see finished work. Results between activities
 * are handed over with receiveResult, because Robolectric delivers none itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.dradenor.common.keypad.TextView3;
import org.dradenor.common.points.ImportPointDataConfiguratorGUI;
import org.dradenor.common.points.PointEditActivity;
import org.dradenor.common.points.PointsViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tools.surveying.R;

/** The points screen from the menu, on a job holding P1, P2 (group road) and P3 (fence). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class PointsScreenTest {
    /**
     * JUnit makes a new instance for each test, so this driver, and the seeding below, is fresh
     * every time.
     */
    final AppDriver app = new AppDriver();
    /**
     * Seeds default.db, the job a fresh start uses.
     */
    final PointDatabase db = seed(app, "default.db");

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void listsFiltersSearchesStepsAndDeletesPointsAndGroups() throws Exception {
        PointsViewActivity screen = openPoints(app);
        // state reads as the group selected, the groups in the spinner, the listed names, and the
        // count.
        assertEquals("default all of [all, road, fence]: [P1, P2, P3] 3", shown(screen, R.id.job_text) + " " + state(screen));
        select(screen, 2);
        assertEquals("fence of [all, road, fence]: [P3] 1", state(screen));
        // A new screen reopens on the group chosen last.
        screen = openPoints(app);
        assertEquals("fence of [all, road, fence]: [P3] 1", state(screen));
        select(screen, 0);
        press(screen, R.id.search_icon78);
        // Search matches part of a name regardless of case: 2 finds P2, and p finds all three
        // points.
        answer("2");
        assertEquals("[P2]", shown(screen, R.id.data_file_list));
        press(screen, R.id.search_icon78);
        answer("p");
        assertEquals("[P1, P2, P3]", shown(screen, R.id.data_file_list));

        // on a screen one and a half rows high
        ListView list = screen.findViewById(R.id.data_file_list);
        // The qualifier makes the screen 240 dp high. After the bottom arrow, rows 1 and 2 are
        // visible, and the top arrow brings back row 0.
        list.getViewRootImpl().touchModeChanged(true);
        press(screen, R.id.to_bottom_arrow);
        assertEquals("1 2", list.getFirstVisiblePosition() + " " + list.getLastVisiblePosition());
        press(screen, R.id.to_top_arrow);
        assertEquals(0, list.getFirstVisiblePosition());

        tap(screen, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("P2 road 1001.000 2001.000 50.000 7", shown(dialog.findViewById(R.id.point_dialog_top_view)));
        // From P2 the steps go to P3, P1, P3 and P1, so stepping wraps around at both ends of the
        // list.
        for (int id : new int[]{R.id.point_dialog_next, R.id.point_dialog_next, R.id.point_dialog_previous,
                R.id.point_dialog_next})
            dialog.findViewById(id).performClick();
        assertEquals("P1", shown(dialog.findViewById(R.id.point_dialog_name)));
        dialog.findViewById(R.id.point_dialog_delete).performClick();
        // Cancel keeps all three points. click returns the dialog's message.
        assertEquals("Delete P1?", click(R.string.cancel));
        assertEquals(3, db.getPointCount());
        dialog.findViewById(R.id.point_dialog_delete).performClick();
        click(R.string.ok);
        assertFalse(dialog.isShowing());
        // The deleted point leaves the list, the count and the database.
        assertEquals("[P2, P3] 2 [P2, P3]", shown(screen, R.id.data_file_list) + " "
                + shown(screen, R.id.number_points_text) + " " + names(db.getAllPoints()));

        // the garbage icon deletes the group shown and its points, once asked
        select(screen, 1);
        press(screen, R.id.garbage_icon);
        assertEquals("Delete road?", click(R.string.cancel));
        assertEquals(2, db.getPointCount());
        press(screen, R.id.garbage_icon);
        click(R.string.ok);
        assertEquals("[P3] all of [all, fence]: [P3] 1", names(db.getAllPoints()) + " " + state(screen));
        screen.onBackPressed();
        // Back ends the screen with the same code the editor's up button gives later.
        assertEquals(432492, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addsAPointThenEditsTheSameRowAndNeedsEveryField() throws Exception {
        PointsViewActivity screen = openPoints(app);
        IntentForResult add = startFrom(screen, R.id.buttonAdd);
        PointEditActivity editor = open(PointEditActivity.class, add.intent);
        type(editor, "kerb", "P4");
        // Keying starts in the E field and each = moves on, so E, N and H get 1000.5, 2000 and 50.
        keys(editor, R.id.edit_text_e, "1000.5=2000=50=");
        keys(editor, R.id.edit_text_code, "9=");
        // Down saves the point and ends the editor with 4812. The new kerb group shows only after
        // that result is handed to the screen.
        press(editor, R.id.buttonDown);
        assertEquals(4812, shadowOf(editor).getResultCode());
        assertEquals("P4 1000.5 2000 50 9", point(db.getPointsInGroup("kerb").get(0)));
        shadowOf(screen).receiveResult(add.intent, 4812, null);
        AppDriver.idle(50);
        assertEquals("all of [all, road, fence, kerb]: [P1, P2, P3, P4] 4", state(screen));
        assertEquals(screen.getString(R.string.point_added_to_database), toast());

        // Add starts on an empty point of the group shown, not on the one saved last; an empty
        // field stops the save and up cancels.
        select(screen, 1);
        editor = open(PointEditActivity.class, startFrom(screen, R.id.buttonAdd).intent);
        // With road selected, Add opens with road as the group and with an empty name and E.
        assertEquals("road||", shown(editor, R.id.edit_text_point_group) + "|" + shown(editor, R.id.edit_text_name)
                + "|" + shown(editor, R.id.edit_text_e));
        type(editor, "road", "P5");
        keys(editor, R.id.edit_text_e, "1=2=3=");
        // Code was never keyed, so both down and back show the empty-fields message and keep the
        // editor open. Up leaves without saving.
        press(editor, R.id.buttonDown);
        assertEquals(editor.getString(R.string.point_gui_msg_empty_fields), click(R.string.ok));
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.point_gui_msg_empty_fields), click(R.string.ok));
        assertFalse(editor.isFinishing());
        press(editor, R.id.buttonUp);
        assertEquals(432492, shadowOf(editor).getResultCode());
        assertEquals(4, db.getPointCount());

        // Group index 3 is kerb, which holds only P4.
        select(screen, 3);
        tap(screen, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.point_dialog_edit).performClick();
        IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        editor = open(PointEditActivity.class, edit.intent);
        // Two deletes clear 50, then 51 is typed. With the cursor put after the 5, the next delete
        // takes the 5, and = enters 1.
        keys(editor, R.id.edit_text_h, "<<51");
        // the keypad's delete takes the digit before the cursor
        ((EditText) editor.findViewById(R.id.edit_text_h)).setSelection(1);
        keys(editor, View.NO_ID, "<=");
        press(editor, R.id.buttonDown);
        EntryInput edited = db.getPointsInGroup("kerb").get(0);
        // Editing replaces the row, so there are still four points.
        assertEquals("4 P4 1000.5 2000 1 9", db.getPointCount() + " " + point(edited));
        shadowOf(screen).receiveResult(edit.intent, 4812, null);
        AppDriver.idle(50);
        // Once the result is back, the open point dialog shows the new height.
        assertEquals("P4 kerb 1000.5 2000 1 9", shown(dialog.findViewById(R.id.point_dialog_top_view)));
    }

    @Test
    public void importsAPointFileOfTheDataFolderAndRejectsMalformedOnes() throws Exception {
        // Three CSV files and one .txt file. The chooser lists only the three CSV files, as
        // importFile checks.
        write("kerb_day1.csv", "K1,1000.000,2000.000,50.000\nK2, 1001.500,2003.250,50.120\n");
        write("bad_day1.csv", "B1,1000.000,2000.000,50.000\nB2,1001.500,2003.250\n");
        write("odd_day1.csv", "C1,1000.000,north,50.000\n");
        write("notes.txt", "K9,1,2,3\n");
        PointsViewActivity screen = openPoints(app);
        press(screen, R.id.buttonImport);
        // The first import shows a help message before the chooser starts.
        assertEquals(screen.getString(R.string.import_data_help_message), click(R.string.ok));
        importFile(screen, shadowOf(screen).getNextStartedActivityForResult(), "kerb_day1.csv");
        // kerb_day1.csv fills group kerb. The space before a value is dropped, and rows without a
        // code leave the code empty.
        assertEquals("K2 1001.500 2003.250 50.120 ", point(db.getPointsInGroup("kerb").get(1)));
        assertEquals("kerb of [all, road, fence, kerb]: [K1, K2] 2 2 points imported", state(screen) + " " + toast());
        // The help comes only once; a short row or a word for a number adds nothing and says why.
        for (String name : new String[]{"bad_day1.csv", "odd_day1.csv"}) {
            importFile(screen, startFrom(screen, R.id.buttonImport), name);
            assertEquals(screen.getString(R.string.trans_error_csv_file_should_be_multiline), click(R.string.ok));
            // Neither bad file adds a point: the count stays at the three seeded plus K1 and K2.
            assertEquals(5, db.getPointCount());
        }
    }

    @Test
    public void exportsTheListedGroupToAFileOfTheDataFolder() throws Exception {
        PointsViewActivity screen = openPoints(app);
        select(screen, 1);
        press(screen, R.id.buttonExport);
        // Export writes the listed group in list order, P2 then P1, as name, E, N, H and code.
        answer("road.csv");
        assertEquals("[P2,1001.000,2001.000,50.000,7, P1,1000.000,2000.000,50.000,7]",
                Files.readAllLines(new File(Dimens.dataDir, "road.csv").toPath()).toString());
    }

    /** An export closes the shared record writer: the page's next Write asks for its record file again. */
    @Test
    public void aWriteAfterAnExportReachesTheRecordFile() throws Exception {
        app.menu(R.id.item_polar);
        // From station 1000,1000 at bearing 45 and distance 100, E and N are both 1000 + 70.711 =
        // 1070.711. The write gives height 12.5 and code 3, and result 24 with FILE_NAME points it
        // at calcs.txt.
        app.keys("1000=1000=45=100=");
        app.popup(R.string.write);
        app.keys("12.5=3=");
        shadowOf(app.activity).receiveResult(app.startedFor(22), 24, new Intent().putExtra("FILE_NAME", "calcs.txt"));
        AppDriver.idle(100);
        PointsViewActivity screen = openPoints(app);
        // Exporting closes the record writer the page shares with the screen.
        press(screen, R.id.buttonExport);
        answer("all.csv");
        screen.onBackPressed();
        app.popup(R.string.repeat);
        // Bearing 120 and distance 10 from the same station: E = 1000 + 8.660 = 1008.660 and N =
        // 1000 − 5 = 995. The write must ask for the file again, and the point is still numbered 2
        // in calcs.txt.
        app.keys("120=10=");
        app.popup(R.string.write);
        app.keys("1=0=");
        shadowOf(app.activity).receiveResult(app.startedFor(22), 24, new Intent().putExtra("FILE_NAME", "calcs.txt"));
        AppDriver.idle(100);
        assertEquals("[1,1070.711,1070.711,12.500,3, 2,1008.660,995.000,1.000,0]",
                Files.readAllLines(new File(Dimens.dataDir, "calcs.txt").toPath()).toString());
    }

    /** From a calculation page: the DB key picks a point of the current job, "Save to database" adds one. */
    @Test
    public void theDbKeyPicksAPointOfTheCurrentJobAndAResultIsSavedToIt() throws Exception {
        app.menu(R.id.item_jobs);
        // Switches to job site1 by handing back the Jobs result, then seeds that job's database.
        shadowOf(app.activity).receiveResult(app.startedFor(748), 2359283, new Intent().putExtra("JOB_NAME", "site1"));
        PointDatabase db = seed(app, "site1.db");
        app.menu(R.id.item_polar);
        app.press(R.id.dbkey);
        Intent pick = app.startedFor(11192);
        // The page is paused while the picker runs, and it is resumed before the result arrives.
        app.controller.pause();
        PointsViewActivity screen = open(PointsViewActivity.class, pick);
        assertEquals("site1 [P1, P2, P3]", shown(screen, R.id.job_text) + " " + shown(screen, R.id.data_file_list));
        tap(screen, 1);
        // In pick mode a tap returns the point instead of opening the point dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PointEditDialog);
        assertEquals(11192, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        app.controller.resume();
        shadowOf(app.activity).receiveResult(pick, 11192, shadowOf(screen).getResultIntent());
        AppDriver.idle(50);
        // P2's E and N fill results 1 and 2, and its name becomes the hint of prompt state 1.
        assertEquals("1001.000000 2001.000000 P2", app.result(1) + " " + app.result(2) + " "
                + PromptScreen.head.findStateByPosition(1).hintText);

        // Bearing 45 and distance 100 from P2 give E = 1001 + 70.710678 and N = 2001 + 70.710678.
        app.keys("45=100=");
        app.popup(R.string.save_to_database);
        Intent save = app.startedFor(48612);
        app.controller.pause();
        ActivityController<PointEditActivity> editing = Robolectric.buildActivity(PointEditActivity.class, save).setup();
        PointEditActivity editor = editing.get();
        // The editor opens with the computed E and N already filled in.
        assertEquals("1071.710678 2071.710678", shown(editor, R.id.edit_text_e) + " " + shown(editor, R.id.edit_text_n));
        type(editor, "road", "T1");
        keys(editor, R.id.edit_text_h, "50=");
        keys(editor, R.id.edit_text_code, "4");
        press(editor, R.id.buttonDown);
        // The editor is torn down before the page resumes, as it would be once it has finished.
        editing.pause().stop().destroy();
        assertEquals(33612, shadowOf(editor).getResultCode());
        assertEquals("[P1, P2, T1]", names(db.getPointsInGroup("road")));
        app.controller.resume();
        shadowOf(app.activity).receiveResult(save, 33612, shadowOf(editor).getResultIntent());
        AppDriver.idle(50);
        // The saved name becomes the hint of prompt state 7, the point just computed.
        assertEquals("T1", PromptScreen.head.findStateByPosition(7).hintText);
        assertEquals(app.activity.getString(R.string.point_added_to_database), toast());
        // the editor's keypad, left open, takes none of the page's keys
        app.popup(R.string.repeat);
        app.keys("120=10=");
        assertEquals("1009.660254 1996.000000", app.result(7) + " " + app.result(8));
    }

    /** Of two rows named P1, deleting the later one keeps each row on its own point. */
    @Test
    public void deletingOneOfTwoEqualNamesKeepsTheRowsOnTheirPoints() {
        // A second P1, in fence and without coordinates, is listed as row 3.
        EntryInput twin = new EntryInput();
        twin.setGroup("fence");
        twin.setName("P1");
        db.savePoint(twin);
        PointsViewActivity screen = openPoints(app);
        // Deleting row 3 must remove the twin. Row 0 then still shows road's P1 with its
        // coordinates.
        tap(screen, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.point_dialog_delete).performClick();
        click(R.string.ok);
        assertEquals("[P1, P2, P3]", shown(screen, R.id.data_file_list));
        tap(screen, 0);
        assertEquals("P1 road 1000.000 2000.000 50.000 7", shown(ShadowDialog.getLatestDialog().findViewById(R.id.point_dialog_top_view)));
    }

    /** A process started again on the points screen has no data folder set: the import list is empty. */
    @Test
    public void theImportScreenOfARestartedProcessListsNoFiles() {
        PointsViewActivity screen = openPoints(app);
        // Clears both statics, as a fresh process would have them.
        Dimens.dataDir = null;
        ImportPointDataConfiguratorGUI.directory = null;
        Activity chooser = open(ImportPointDataConfiguratorGUI.class, startFrom(screen, R.id.buttonImport).intent);
        assertEquals("[]", shown(chooser, R.id.setout_file_list));
    }

    /** The title follows the name on one thread, however often the name is touched, and it ends with the editor. */
    @Test
    public void theNameFieldsTitleThreadIsOneAndEndsWithTheEditor() throws Exception {
        PointsViewActivity screen = openPoints(app);
        ActivityController<PointEditActivity> editing =
                Robolectric.buildActivity(PointEditActivity.class, startFrom(screen, R.id.buttonAdd).intent).setup();
        View name = editing.get().findViewById(R.id.edit_text_name);
        // Down, up, down on the name field. However many touches there are, only one title thread
        // may be alive.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN})
            name.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        assertEquals(1, titleThreads());
        editing.pause().stop().destroy();
        // Gives the thread time to notice that the editor is gone and end.
        Thread.sleep(400);
        assertEquals(0, titleThreads());
    }

    /** A keypad text view takes eight whole digits, one dot and seven decimals. */
    @Test
    public void aKeypadTextViewTakesKeysUpToItsLimits() {
        TextView3 view = new TextView3(app.activity, null);
        // The input is 12.12345678 followed by a dot. The eighth decimal and the second dot are
        // dropped, which leaves 12.1234567.
        for (char c : "12.12345678.".toCharArray())
            view.onKeyInput(String.valueOf(c));
        assertEquals("12.1234567", view.getText().toString());
    }

    /**
     * Counts live threads whose class name starts with the editor's class name and a $, that is,
     * any thread class nested in PointEditActivity.
     */
    static long titleThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive()
                && t.getClass().getName().startsWith(PointEditActivity.class.getName() + "$")).count();
    }

    /** Chooses the file on the import screen, which lists the point files. */
    private static void importFile(PointsViewActivity screen, IntentForResult started, String name) {
        Activity chooser = open(ImportPointDataConfiguratorGUI.class, started.intent);
        ListView files = chooser.findViewById(R.id.setout_file_list);
        // The list is read back as one string, so the brackets are stripped and it is split on ",
        // " to find the file's position.
        List<String> names = Arrays.asList(shown(files).replaceAll("[\\[\\]]", "").split(", "));
        assertEquals(3, names.size());
        // A name not listed gives position −1.
        files.performItemClick(null, names.indexOf(name), 0);
        click(R.string.ok);
        // The chooser's code and intent go back to the screen by hand, then the import is left to
        // finish.
        shadowOf(screen).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppDriver.idle(50);
    }

    private static void write(String name, String text) throws Exception {
        Files.write(new File(Dimens.dataDir, name).toPath(), text.getBytes());
    }

    /** The points a user added before: P1 and P2 in road, P3 in fence. */
    static PointDatabase seed(AppDriver app, String dbName) {
        // E and N step by one for each point: P1 is at 1000/2000, P2 at 1001/2001 and P3 at
        // 1002/2002, all at height 50 with code 7. addGroup runs once per point, so road is added
        // twice.
        PointDatabase db = new PointDatabase(app.activity, dbName);
        for (int i = 0; i < 3; i++) {
            EntryInput p = new EntryInput();
            p.setGroup(i < 2 ? "road" : "fence");
            p.setName("P" + (i + 1));
            p.setEasting((1000 + i) + ".000");
            p.setNorthing((2000 + i) + ".000");
            p.setHeight("50.000");
            p.setCode("7");
            db.savePoint(p);
            db.addGroup(p.getGroup());
        }
        return db;
    }

    static PointsViewActivity openPoints(AppDriver app) {
        app.menu(R.id.item_points);
        // The points screen is started without a request for a result, so it is taken with
        // getNextStartedActivity.
        return open(PointsViewActivity.class, shadowOf(app.activity).getNextStartedActivity());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the whole start, then the screen's queued work is let run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.idle(50);
        return activity;
    }

    /** The rows of a list or spinner, or the texts under a view but the dialog's labels, in order. */
    static String shown(View view) {
        List<Object> items = new ArrayList<>();
        // An AdapterView gives all its items. A TextView, including a Button, gives its text.
        for (int i = 0; view instanceof AdapterView && i < ((AdapterView<?>) view).getCount(); i++)
            items.add(((AdapterView<?>) view).getItemAtPosition(i));
        if (view instanceof AdapterView || view instanceof TextView)
            return view instanceof TextView ? ((TextView) view).getText().toString() : items.toString();
        // Any other view group is walked depth first. Empty texts and the dialog labels Group, E,
        // N, H and Code are skipped.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = shown(((ViewGroup) view).getChildAt(i));
            if (text.length() > 0 && !text.matches("Group|E|N|H|Code"))
                items.add(text);
        }
        return String.join(" ", items.toArray(new String[0]));
    }

    /** The group chosen, the groups, the list and the count shown. */
    static String state(Activity screen) {
        // The selected item's toString is the group name.
        return ((Spinner) screen.findViewById(R.id.filter_spinner)).getSelectedItem() + " of " + shown(screen,
                R.id.filter_spinner) + ": " + shown(screen, R.id.data_file_list) + " " + shown(screen, R.id.number_points_text);
    }

    static String shown(Activity activity, int id) {
        return shown(activity.findViewById(id));
    }

    static String point(EntryInput p) {
        return p.getName() + " " + p.getEasting() + " " + p.getNorthing() + " " + p.getHeight() + " " + p.getCode();
    }

    static String names(List<EntryInput> points) {
        return points.stream().map(EntryInput::getName).collect(Collectors.toList()).toString();
    }

    static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.idle(50);
    }

    static void select(PointsViewActivity screen, int group) {
        ((Spinner) screen.findViewById(R.id.filter_spinner)).setSelection(group);
        AppDriver.idle(50);
    }

    static void tap(PointsViewActivity screen, int row) {
        ((ListView) screen.findViewById(R.id.data_file_list)).performItemClick(null, row, row);
        AppDriver.idle(50);
    }

    static IntentForResult startFrom(Activity screen, int button) {
        press(screen, button);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Types into the latest dialog's field and presses its OK. */
    static void answer(String text) {
        // The latest dialog must have a text field. Its text is set before OK is pressed.
        ViewGroup field = ShadowDialog.getLatestDialog().findViewById(R.id.cool_dialog_edittext_layout);
        ((EditText) field.getChildAt(0)).setText(text);
        click(R.string.ok);
    }

    /** Presses the latest dialog's button; returns the dialog's message. */
    static String click(int label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = dialog.findViewById(R.id.cool_dialog_button_view);
        // Every button whose text equals the label string is clicked. The message is read after
        // idling, even if the dialog has closed.
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (dialog.getContext().getString(label).contentEquals(((Button) buttons.getChildAt(i)).getText()))
                buttons.getChildAt(i).performClick();
        AppDriver.idle(50);
        return shown(dialog.findViewById(R.id.cool_dialog_text));
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** Types the group and name on the system keyboard. */
    static void type(Activity editor, String group, String name) {
        ((EditText) editor.findViewById(R.id.edit_text_point_group)).setText(group);
        ((EditText) editor.findViewById(R.id.edit_text_name)).setText(name);
    }

    /** Touches the field (unless NO_ID), then presses the keys of the editor's keypad as AppDriver.keys does. */
    static void keys(Activity editor, int field, String text) throws Exception {
        if (field != View.NO_ID)
            editor.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // pendingViews is a static of KeypadController, read by reflection so the loop can wait on
        // it.
        Field f = KeypadController.class.getDeclaredField("pendingViews");
        f.setAccessible(true);
        Collection<?> pending = (Collection<?>) f.get(null);
        for (char c : text.toCharArray()) {
            // '.', '<' and '=' map to the period, delete and enter buttons, and a digit d maps to
            // buttond. Each is found by its resource name.
            String name = c == '.' ? "buttonperiod" : c == '<' ? "delkey45" : c == '=' ? "buttonenter" : "button" + c;
            editor.findViewById(editor.getResources().getIdentifier(name, "id", editor.getPackageName())).performClick();
            // After each key, the loop waits until pendingViews is empty, for at most 200 rounds
            // of a 5 ms sleep and a 20 ms idle. This keeps a key from being pressed while an
            // earlier one is still pending.
            for (int i = 0; i < 200 && !pending.isEmpty(); i++) {
                Thread.sleep(5);
                AppDriver.idle(20);
            }
        }
        AppDriver.idle(20);
    }
}
