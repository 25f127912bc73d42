package unnamed;

import android.util.Log;
import android.view.MotionEvent;

/**
 * Traces the touches on the note editor's text.
 */
public class TouchHandler {
    private static final String TAG = "TouchHandler";

    /**
     * Logs where a touch on the notes went down and came up; moves are left out.
     */
    public static void handle(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            Log.d(TAG, MotionEvent.actionToString(action) + " at " + event.getX() + "," + event.getY());
        }
    }
}
