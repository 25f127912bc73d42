package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import tools.surveying.R;

/**
 * Drives the calculator as a user does: menu items, keypad keys, a tap on the page and its
 * popup menu. Tests that use it run with {@code @Config(shadows = RecordingWebView.class)}.
 */
public class AppDriver {
    public final ActivityController<MainActivity2> controller;
    public final MainActivity2 activity;

    /** The keypad of the last driver: its thread would take later tests' keys from their shared queue. */
    private static KeypadController keypad;

    public AppDriver() {
        // the pages keep the first activity and keypad they meet in statics, which outlive a test
        PromptScreen.activity = null;
        PromptScreen.keypad = null;
        PromptScreen.popupMenu = null;
        if (keypad != null) keypad.stopThread();
        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        activity = controller.get();
        try {
            Field f = MainActivity2.class.getDeclaredField("keypad");
            f.setAccessible(true);
            keypad = (KeypadController) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public void menu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle(10);
    }

    /** Presses the keypad keys for the text: digits, '.', '-', '<' delete, '=' enter. */
    public void keys(String text) throws Exception {
        for (char c : text.toCharArray()) {
            int id;
            switch (c) {
                case '.': id = R.id.buttonperiod; break;
                case '-': id = R.id.minus_key; break;
                case '<': id = R.id.delkey45; break;
                case '=': id = R.id.buttonenter; break;
                default: id = activity.getResources().getIdentifier("button" + c, "id", activity.getPackageName());
            }
            press(id);
        }
    }

    /** Clicks one key of the keypad and waits until the keypad's thread has handed it on. */
    public void press(int keyId) throws Exception {
        activity.findViewById(keyId).performClick();
        Field f = KeypadController.class.getDeclaredField("pendingViews");
        f.setAccessible(true);
        Collection<?> pending = (Collection<?>) f.get(null);
        for (int i = 0; i < 200 && !pending.isEmpty(); i++) {
            Thread.sleep(5);
            idle(20);
        }
        idle(20);
    }

    /** Taps the page once its tap listener is armed; returns once the popup menu is shown. */
    public void tapPage() {
        idle(200);
        WebView page = activity.findViewById(R.id.fullscreen_content);
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(50);
    }

    /** Taps the page and chooses the popup item with the given title. */
    public void popup(int titleRes) {
        tapPage();
        Menu menu = PromptScreen.popupMenu.getMenu();
        String title = activity.getString(titleRes);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                // by the item itself: the popup menus' items have no ids
                ((androidx.appcompat.view.menu.MenuBuilder) menu).performItemAction(item, 0);
                idle(50);
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** The next activity the app started for this request code; the others are skipped. */
    public Intent startedFor(int requestCode) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && started.requestCode != requestCode);
        return started == null ? null : started.intent;
    }

    /** The javascript: calls sent to the page so far. */
    public List<String> pageCalls() {
        RecordingWebView shadow = Shadow.extract(activity.findViewById(R.id.fullscreen_content));
        return shadow.urls;
    }

    /** The text the page last drew on the row after the row labelled label (null if none). */
    public String shownUnder(String label) {
        String shown = null;
        List<String> calls = pageCalls();
        for (int i = 0; i < calls.size(); i++)
            if (calls.get(i).matches("javascript:addHtmlForElement(MinusBreak)?\\(\"\\Q" + label + "\\E\",.*"))
                for (int j = i + 1; j < calls.size(); j++)
                    if (calls.get(j).startsWith("javascript:addHtmlForElement")) {
                        shown = calls.get(j).replaceFirst("^[^\"]*\"([^\"]*)\".*", "$1");
                        break;
                    }
        return shown;
    }

    public String result(int position) {
        return PromptScreen.head.findStateByPosition(position).resultText;
    }
}
