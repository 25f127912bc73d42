/*
 * Finds the package's launcher activities through the package manager, as a home screen would, and
 * builds each one with the launcher intent. Each one is rendered with Robolectric's native
 * graphics and its first screen is checked. The loop expects exactly two launchers. For
 * MainActivity2 it checks the toolbar title, the sliding panel and the web view, then opens the
 * polar page. For JournalActivity it checks that the pager has an adapter. savePicture writes a
 * PNG of each window under target/, so a run leaves a picture of every launcher and of the polar
 * page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.io.FileOutputStream;
import java.util.List;

import org.dradenor.common.panels.SlidingPanel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tools.surveying.R;

/**
 * Starts each launcher activity of the manifest the way a phone's launcher does, saves a picture
 * of its window under target/ and checks its first screen. `mvn -B test -Dtest=LaunchTest` runs
 * only this start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Test
    public void launchersStartAndShowTheirFirstScreens() throws Exception {
        // setPackage limits the query to this app, so launcher entries of other packages are not
        // counted.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // A third launcher entry in the manifest fails here, before any activity is started.
        assertEquals(2, launchers.size());
        for (ResolveInfo info : launchers) {
            // The class is loaded from the manifest name. asSubclass throws at once if that entry
            // is not an Activity.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() runs create, start and resume. visible() attaches the window, so there is
            // something to draw.
            Activity activity = Robolectric.buildActivity(type,
                    new Intent(launch).setClassName(info.activityInfo.packageName, info.activityInfo.name))
                    .setup().visible().get();
            savePicture(activity, "target/" + type.getSimpleName() + ".png");
            if (activity instanceof MainActivity2) {
                Toolbar toolbar = activity.findViewById(R.id.toolbar);
                // On a first start the toolbar title shows the app name followed by the default
                // job.
                assertEquals(activity.getString(R.string.app_name) + " | default", toolbar.getTitle().toString());
                RelativeLayout top = activity.findViewById(R.id.topView223344);
                // The sliding panel is the last child of the top layout, so it is drawn above the
                // others.
                assertTrue(top.getChildAt(top.getChildCount() - 1) instanceof SlidingPanel);
                assertTrue(activity.findViewById(R.id.fullscreen_content) instanceof WebView);
                shadowOf(activity).clickMenuItem(R.id.item_polar);
                // Runs the main looper's queued work, so the panel the polar page shows is visible
                // before the check and the picture.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(View.VISIBLE, top.getChildAt(top.getChildCount() - 1).getVisibility());
                savePicture(activity, "target/MainActivity2-polar.png");
            } else {
                assertTrue(activity instanceof JournalActivity);
                ViewPager pager = activity.findViewById(R.id.pager);
                assertNotNull(pager.getAdapter());
            }
        }
    }

    /**
     * 720 by 1280 px is the configured 360 by 640 dp screen at xhdpi, which is 2 px per dp. The
     * decor view is laid out at that size, drawn into a bitmap and written as a PNG.
     * FileOutputStream throws if target/ does not exist.
     */
    private static void savePicture(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
