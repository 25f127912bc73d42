package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import tools.surveying.R;

/**
 * The first-run help: a dialog with the bearing, setting-out and transform help texts, shown the
 * first time only. It appears after the delay and closes by itself after the duration, both in
 * seconds.
 */
public class TutorialBuilder {
    private static final String SHOWN_KEY = "tutorial_shown";
    private final Activity activity;
    private boolean cancelable = true;
    private int delay;
    private int duration;

    public TutorialBuilder(Activity activity) {
        this.activity = activity;
    }

    public TutorialBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TutorialBuilder setDelay(int seconds) {
        this.delay = seconds;
        return this;
    }

    public TutorialBuilder setDuration(int seconds) {
        this.duration = seconds;
        return this;
    }

    /**
     * Does nothing once the help has been shown; it counts as shown when it appears.
     */
    public void show() {
        final SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        if (prefs.getBoolean(SHOWN_KEY, false))
            return;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing())
                    return;
                String message = activity.getString(R.string.help_msg_bearing) + "\n\n"
                        + activity.getString(R.string.help_msg_stake_out) + "\n\n"
                        + activity.getString(R.string.help_msg_transform);
                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.app_title)
                        .setMessage(message)
                        .setCancelable(cancelable)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                prefs.edit().putBoolean(SHOWN_KEY, true).apply();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing() && !activity.isFinishing())
                            dialog.dismiss();
                    }
                }, duration * 1000L);
            }
        }, delay * 1000L);
    }
}
