/*
 * Keeps one point in a dialog and fills its name and five value rows from it. The dialog can be
 * built before or after setPoint is called: showPoint runs from both onCreate and setPoint and
 * only draws once the views and a point are both there. The previous, next and edit buttons each
 * report a fixed event code to the listener, which decides what to do.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tools.surveying.R;

/**
 * Shows one point (layout point_edit_dialog) with buttons for the previous and next point and for
 * editing it; the listener is told which was pressed. The delete button's handler is the hosting
 * activity's garbageIconPressDeletePoint (set in the layout).
 */
public class PointEditDialog extends Dialog {

    /**
     * Distinct event codes passed to the listener. Listeners compare against these, not against
     * the buttons' view ids.
     */
    public static final int NEXT = 8897;
    public static final int PREVIOUS = 12221;
    public static final int EDIT = 11238;

    private int layout;
    private int minLines;
    private EntryInput point;
    private DialogEventListener listener;
    private TextView nameView;
    private TextView[] valueViews;

    public PointEditDialog(AppCompatActivity activity, int layout, int minLines) {
        super(activity);
        this.layout = layout;
        this.minLines = minLines;
        // Android allows a window feature to be requested only before the content view is set, so
        // this has to happen here rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        nameView = findViewById(R.id.point_dialog_name);
        // This order has to match the values array in showPoint: group, easting, northing, height,
        // code.
        valueViews = new TextView[]{findViewById(R.id.point_dialog_group), findViewById(R.id.point_dialog_e),
                findViewById(R.id.point_dialog_n), findViewById(R.id.point_dialog_h),
                findViewById(R.id.point_dialog_code)};
        for (TextView view : valueViews) {
            view.setMinLines(minLines);
        }
        sendOnClick(R.id.point_dialog_previous, PREVIOUS);
        sendOnClick(R.id.point_dialog_next, NEXT);
        sendOnClick(R.id.point_dialog_edit, EDIT);
        // This draws a point that was given by setPoint before the dialog was built.
        showPoint();
    }

    /** Shown at once if the dialog has been built, otherwise when it is. */
    public void setPoint(EntryInput point) {
        this.point = point;
        showPoint();
    }

    public void setListener(DialogEventListener listener) {
        this.listener = listener;
    }

    private void sendOnClick(int buttonId, final int event) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before any button is pressed, since no null check guards
                // this call.
                listener.onDialogEvent(event);
            }
        });
    }

    private void showPoint() {
        // nameView stays null until onCreate runs, and point stays null until setPoint is called.
        if (nameView == null || point == null)
            return;
        nameView.setText(point.getName());
        String[] values = {point.getGroup(), point.getEasting(), point.getNorthing(), point.getHeight(),
                point.getCode()};
        for (int i = 0; i < values.length; i++) {
            valueViews[i].setText(values[i]);
        }
    }
}
