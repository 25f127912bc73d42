/*
 * Exercises the grid transform screen: solving from two local and two grid points, transforming a
 * shot, converting a chosen point file and converting every CSV in the export folder, plus
 * rejecting coincident local points. Each case starts from solved or keys its own four points, and
 * tapPage then moves to the shot prompt. Results are read from the page by index, and conversions
 * are checked by reading the written t_ files back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.dradenor.common.gui.ConvertGridFileConfiguratorGUI;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tools.surveying.R;

/** Transform grid: local 100/100, 100/200 onto grid 1000/1000, 1100/1000 is a 90° rotation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class TransformPageTest {
    /**
     * Page-escaped text of 90°00'00.000", the rotation between the local and grid baselines.
     */
    static final String DEG90 = "90&deg;00'00.000&quot;";

    static AppDriver solved() throws Exception {
        AppDriver app = new AppDriver();
        app.menu(R.id.item_transform_grid);
        // Local 100/100 to 100/200 runs north for 100, and grid 1000/1000 to 1100/1000 runs east
        // for 100, so the fit is a 90° turn with no change of scale.
        app.keys("100=100=100=200=1000=1000=1100=1000=");
        return app;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath())).trim();
    }

    @Test
    public void transformsAShotOntoTheNewGrid() throws Exception {
        AppDriver app = solved();
        assertEquals(DEG90, app.result(21));
        assertEquals(DEG90, app.result(19));
        app.tapPage();
        assertEquals(LabelStrings.tShotLocalE, PromptScreen.current.promptText);
        // Shot 150/150 lies 50 east and 50 north of the first local point, bearing 45° at
        // 70.710678; turned 90° it bears 135°, so it lands 50 east and 50 south of 1000/1000, at
        // 1050/950.
        app.keys("150=150=");
        assertEquals("1050.000000", app.result(24));
        assertEquals("950.000000", app.result(25));
        assertTrue(app.pageCalls().contains("javascript:addHtmlForElement(\"950.000000\", \"resultTransforms\", \"3\")"));
        // a dashed rule stands before each bearing row: both baselines' and both of the shot's
        List<String> calls = app.pageCalls();
        // Counts WCB rows whose call comes directly after a dashed rule.
        int ruled = 0;
        for (int i = 1; i < calls.size(); i++)
            if (calls.get(i).startsWith("javascript:addHtmlForElement(\"WCB\"") && calls.get(i - 1).equals("javascript:hardrule2(\"true\")")) ruled++;
        assertEquals(4, ruled);
        assertTrue(read(new File(Dimens.exportDir, "survey_data.csv")).endsWith(
                ",rot,pte,ptn,ngpte,ngptn,ngptwcb,ngptdis,100,100,100,200,0°00'00.000\",100.000000,1000,1000,1100,1000,"
                + "90°00'00.000\",100.000000,90°00'00.000\",150,150,1050.000000,950.000000,135°00'00.000\",70.710678"));
    }

    @Test
    public void convertsAPointFileChosenOnItsScreen() throws Exception {
        AppDriver app = solved();
        app.tapPage();
        app.keys("150=150=");
        Files.write(new File(Dimens.exportDir, "pts.csv").toPath(), "P1,150,150,10.5\nP2,100,100,0\n".getBytes());
        app.popup(R.string.t_convert_file);
        Intent started = app.startedFor(22733);
        ConvertGridFileConfiguratorGUI chooser = Robolectric.buildActivity(ConvertGridFileConfiguratorGUI.class,
                started).setup().get();
        ListView list = chooser.findViewById(R.id.setout_file_list);
        int at = 0;
        while (!"pts.csv".equals(list.getAdapter().getItem(at))) at++;
        list.performItemClick(null, at, 0);
        AppDriver.idle(50);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chooser.getString(R.string.ok));
        assertTrue(chooser.isFinishing());
        Intent answer = shadowOf(chooser).getResultIntent();
        assertEquals("t_pts.csv", answer.getStringExtra("TRANS_OUT_FILE"));
        // The chooser's result is handed back by hand, as Robolectric does not route it to the
        // caller.
        shadowOf(app.activity).receiveResult(started, shadowOf(chooser).getResultCode(), answer);
        AppDriver.idle(50);
        // Heights pass through unchanged and every value is written with three decimals; P2, at
        // the first local point, maps onto the first grid point.
        assertEquals("P1,1050.000,950.000,10.500\nP2,1000.000,1000.000,0.000",
                read(new File(Dimens.exportDir, "t_pts.csv")));
    }

    private static boolean click(View v, String text) {
        // Searches the view tree depth-first for the first button with exactly this text and
        // returns what its performClick returns, or false when no button matches.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void convertsEveryFileNotYetConverted() throws Exception {
        AppDriver app = solved();
        app.tapPage();
        app.keys("150=150=");
        File dir = new File(Dimens.exportDir);
        Files.write(new File(dir, "pts.csv").toPath(), "A,100,200,1\n".getBytes());
        Files.write(new File(dir, "bad.csv").toPath(), "A 100 200 1\n".getBytes());
        Files.write(new File(dir, "t_old.csv").toPath(), "B,100,200,1\n".getBytes());
        app.popup(R.string.t_convert_all_files);
        // A at 100/200, the second local point, lands on the second grid point, 1100/1000.
        assertEquals("A,1100.000,1000.000,1.000", read(new File(dir, "t_pts.csv")));
        // A space-separated line gives no point rows, only the header text written twice.
        assertEquals("Name,E,N,H\nName,E,N,H", read(new File(dir, "t_bad.csv")));
        // Files already starting with t_ are skipped, so t_old.csv gets no t_t_ copy, while the
        // survey log is converted as well.
        assertFalse(new File(dir, "t_t_old.csv").exists());
        assertTrue(new File(dir, "t_survey_data.csv").exists());
        // The count matches the three files converted here: pts, bad and survey_data.
        assertEquals("3 files", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void rejectsCoincidentPointsAndTransformsTheFirstPoint() throws Exception {
        AppDriver app = new AppDriver();
        app.menu(R.id.item_transform_grid);
        // The two local points coincide, so there is no baseline and the solve ends in Invalid
        // data.
        app.keys("100=100=100=100=1000=1000=1100=1000=");
        List<String> calls = app.pageCalls();
        assertEquals("javascript:resultPrompt(\"Invalid data\")", calls.get(calls.size() - 1));
        app = solved();
        app.tapPage();
        // A shot on the first local point needs no rotation and lands exactly on the first grid
        // point.
        app.keys("100=100=");
        assertEquals("1000.000000", app.result(24));
        assertEquals("1000.000000", app.result(25));
        assertEquals(DEG90, app.result(30));
    }
}
