/*
 * Builds a numeric keypad panel from a layout, sizes its keys from a given width and turns each
 * key press into text or a command for listeners. A click only adds the key view to a static
 * queue. A background thread started by showPanel posts a task to the main looper about every 10
 * ms, and that task hands one queued view to handleKey. showPanel enables keys and starts or
 * resumes the thread, while hidePanel and dismissPanel disable keys and pause it. keysEnabled is
 * checked both when a click is queued and when it is handled.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.dradenor.common.panels.SlidingPanel;

import tools.surveying.R;

public class KeypadController
{
    // Pressed key views waiting to be handled on the main thread
    private static final ConcurrentLinkedQueue pendingViews = new ConcurrentLinkedQueue();

	/**
	 * Cleared when the input thread's loop begins and set when it ends.
	 */
	private boolean      threadStopped;
	/**
	 * Created anew by each startThread call, which showPanel makes only while running is false.
	 */
	private Thread       inputThread;
	private Runnable     dispatchTask;
	/**
	 * Only the enter key reaches this, and handleKey calls it without a null check, so it must be
	 * set before enter can be pressed.
	 */
	private EditorCallback enterListener;

	private ArrayList<KeypadListener> extraListeners;
	/**
	 * Receives every key before the extra listeners; showPanel replaces it, and dispatchKey calls
	 * it without a null check.
	 */
	private KeypadListener            keypadListener;
	private SlidingPanel              panel;
	/**
	 * Monitor the input thread waits on while paused; stopThread and resumeThread notify it after
	 * clearing paused.
	 */
	private Object                    lock;
	private LayoutInflater            inflater;

	/**
	 * Set by showPanel and cleared by hidePanel and dismissPanel.
	 */
	private boolean keysEnabled = false;
	private Typeface keyTypeface;
	/**
	 * Volatile because the input thread reads these flags in its loop without holding a lock.
	 */
	private volatile boolean running = false;
	private volatile boolean paused  = false;

	private int keypadWidth;

	/**
	 * Chooses the on or off DMS icon in applyKeypadTheme.
	 */
	private boolean dmsOn = true;
	/**
	 * Non-null only while the hide fade runs; hidePanel starts no second fade then, and showPanel
	 * cancels it.
	 */
	ObjectAnimator fadeAnimator = null;


	/**
	 * Constructs a keypad controller.
	 *
	 * @param inflater    LayoutInflater used to inflate the keypad layout
	 * @param container   parent ViewGroup used when inflating the keypad panel
	 * @param width       size in pixels from which the key sizes are derived
	 */
	public KeypadController(LayoutInflater inflater, ViewGroup container, int width)
	{
		this.inflater = inflater;
		lock = new Object();

		keypadWidth = width;

		// Inflated against container for its layout params but not attached to it, and kept hidden
		// until showPanel.
		panel = (SlidingPanel) inflater.inflate(R.layout.numeric_keypad, container, false);
		panel.setVisibility(View.INVISIBLE);

		// sizeKeys and attachClickListeners both walk the touchables of keypad_container, so they
		// act on the same set of keys.
		sizeKeys();

		attachClickListeners();
		extraListeners = new ArrayList<>();
	}

	/**
	 * Sizes the keys from the keypad width: the outer keys (delete, DMS, 3D,
	 * DB, minus) take a fifth of it, all other keys a third.
	 */
	private void sizeKeys()
	{
		// With keypadWidth 600, normal keys are 200 wide and 200 - 80 = 120 high. Outer keys are
		// 120 wide and 120 - 48 = 72 high.
		int keyWidth = keypadWidth / 3;
		int keyHeight = keyWidth - ((keyWidth * 2) / 5);
		int outerKeyWidth = keypadWidth / 5;
		int outerKeyHeight = outerKeyWidth - ((outerKeyWidth * 2) / 5);

		View container = panel.findViewById(R.id.keypad_container);
		ListIterator<View> iterator = container.getTouchables().listIterator();

		while (iterator.hasNext())
		{
			View target = iterator.next();

			// These five outer keys get the narrower size; any other Button gets the normal size,
			// and other image buttons are left alone.
			if (target.getId() == R.id.delkey45 ||
					target.getId() == R.id.dms_key ||
					target.getId() == R.id.key3d ||
					target.getId() == R.id.dbkey ||
					target.getId() == R.id.minus_key)
			{
				if (target instanceof Button)
				{
					Button outerKey = (Button) target;
					outerKey.setWidth(outerKeyWidth);
					outerKey.setHeight(outerKeyHeight);
				}
				else if (target instanceof ImageButton)
				{
					ImageButton outerKey = (ImageButton) target;

					// Image-button outer keys fill the row height through layout params instead of
					// using outerKeyHeight.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							outerKeyWidth,
							ViewGroup.LayoutParams.MATCH_PARENT);
					outerKey.setLayoutParams(params);

					// Dividing first truncates: an outer height of 72 gives 72 / 27 = 2, times 13
					// = 26 pixels on each side, and heights under 27 give no padding.
					int pad = (outerKeyHeight / 27) * 13;
					outerKey.setPadding(pad, pad, pad, pad);
				}
			}
			else
			{
				if (target instanceof Button)
				{
					Button key = (Button) target;
					key.setWidth(keyWidth);
					key.setHeight(keyHeight);
				}
			}
		}
		// Asks for a fresh layout pass so the new sizes take effect.
		panel.forceLayout();
	}

	private synchronized void startThread()
	{
		// Bound to the main looper so handleKey runs on the UI thread that owns the views.
		final Handler handler = new Handler(Looper.getMainLooper());

		dispatchTask = new Runnable()
		{
			public void run()
			{
				// Only the main thread polls, so the queue cannot empty between the check and the
				// poll; one view is taken per run, so three quick taps are handled over about
				// three loop cycles.
				if (!pendingViews.isEmpty())
				{
					handleKey((View) pendingViews.poll());
				}
			}
		};

		inputThread = new Thread()
		{
			public void run()
			{
				threadStopped = false;
				while (running)
				{
					if (paused)
					{
						try
						{
							synchronized (lock)
							{
								// Looping on the flag keeps the thread blocked through spurious
								// wakeups until resumeThread or stopThread clears paused.
								while (paused)
									lock.wait();
							}
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					// Each cycle posts one dispatch and then sleeps 10 ms, which paces key
					// handling at roughly one press per cycle.
					handler.postDelayed(dispatchTask, 1);
					try
					{
						// sleep is static, so this pauses the current thread, which is the input
						// thread itself.
						inputThread.sleep(10);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
				}
				threadStopped = true;
			}
		};

		// Set before start so that a later showPanel sees running and does not start a second
		// thread.
		running = true;
		inputThread.start();
	}

	private void enqueueClick(View view)
	{
        // Runs in the click listeners on the main thread; presses while keys are disabled are
        // never queued.
        if (keysEnabled)
            pendingViews.add(view);
    }

    private void dispatchKey(String text)
    {
        // Delivers to the primary listener first, then to each extra listener in list order.
        keypadListener.onKeyInput(text);
        for (KeypadListener extraListener : extraListeners)
            extraListener.onKeyInput(text);
	}

	public void saveString(String stringToSave, String stringKey)
	{
		// apply updates the preferences in memory at once and writes to disk in the background;
		// getSavedMode reads the same default preferences.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(inflater.getContext()).edit();
		editor.putString(stringKey, stringToSave).apply();
	}

	public void attachClickListeners()
	{
		View container = panel.findViewById(R.id.keypad_container);
		ListIterator listIterator = container.getTouchables().listIterator();

		while (listIterator.hasNext())
		{
			View target = (View) listIterator.next();

			// Buttons and image buttons get the same listener, which only queues the view; other
			// touchables get none.
			if (target instanceof Button)
				target.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						enqueueClick(view);
					}
				});
			else if (target instanceof ImageButton)
				target.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						enqueueClick(view);
					}
				});
		}


	}

	public void applyKeypadTheme(AppCompatActivity act)
	{
		panel.setBackgroundColor(Color.TRANSPARENT);


		// The filter tints every image-button icon with the theme's button text colour; SRC_ATOP
		// keeps the icon's shape and replaces its colours.
		PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(act, ThemeManager.getCurrentTheme().getButtonTextColor()),
		                                                         PorterDuff.Mode.SRC_ATOP);

		View container = panel.findViewById(R.id.keypad_container);

		ArrayList<View> allButtons;
		allButtons = container.getTouchables();

		// The outer keys are also looked up through the activity, so a key found both ways is
		// themed twice, and a lookup that returns null fails both instanceof tests and is skipped.
		allButtons.add(act.findViewById(R.id.dms_key));
		allButtons.add(act.findViewById(R.id.key3d));
		allButtons.add(act.findViewById(R.id.delkey45));
		allButtons.add(act.findViewById(R.id.dbkey));
		allButtons.add(act.findViewById(R.id.minus_key));

		ListIterator litr = allButtons.listIterator();

		while (litr.hasNext())
		{
			View target = (View) litr.next();

			if (target instanceof Button)
			{
				Button button = (Button) target;

				if (button != null)
				{
					button.setTextColor(ContextCompat.getColor(act, ThemeManager.getCurrentTheme().getButtonTextColor()));
					button.setTypeface(keyTypeface);
					button.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
				}
			}
			else if (target instanceof ImageButton)
			{
				ImageButton button = (ImageButton) target;
				if (button != null)
				{
					// Icons are picked by id: DMS follows dmsOn and delete gets the action icon,
					// while an image button matching no id keeps its drawable but still gets the
					// background and tint.
					if (button.getId() == panel.findViewById(R.id.dbkey).getId())
						button.setImageDrawable(act.getResources().getDrawable(ThemeManager.getCurrentTheme().getDbIconRes()));
					else if (button.getId() == panel.findViewById(R.id.minus_key).getId())
						button.setImageDrawable(act.getResources().getDrawable(ThemeManager.getCurrentTheme().getMinusIconRes()));
					else if (button.getId() == panel.findViewById(R.id.dms_key).getId())
						if (dmsOn)
	                        button.setImageDrawable(act.getResources().getDrawable(ThemeManager.getCurrentTheme().getDmsOnIcon()));
                        else
	                        button.setImageDrawable(act.getResources().getDrawable(ThemeManager.getCurrentTheme().getDmsOffIcon()));
					else if(button.getId() == panel.findViewById(R.id.delkey45).getId())
						button.setImageDrawable(act.getResources().getDrawable(ThemeManager.getCurrentTheme().getActionIconRes()));

					button.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
					Drawable icon = button.getDrawable();
					icon.setColorFilter(filter);
				}
			}
		}
	}

	public void setEnterListener(EditorCallback listener)
	{
		enterListener = listener;
	}

	public void setKeypadListener(KeypadListener listener)
	{
		keypadListener = listener;
	}

	public void setMode3dLabel(String mode)
	{
		// Undoes hide3dKey, which makes the key invisible and unclickable.
		panel.findViewById(R.id.key3d).setVisibility(View.VISIBLE);
		panel.findViewById(R.id.key3d).setClickable(true);

		// The label names the mode to switch to: a mode equal to the key_text_3d string shows
		// "2d", and any other value shows "3d".
		boolean mode3d = mode.compareTo(inflater.getContext().getResources().getString(R.string.key_text_3d)) == 0;
		mode = mode3d ? "2d" : "3d";

		((Button) panel.findViewById(R.id.key3d)).setText(mode);
	}

	public void showDbKey()
	{
		panel.findViewById(R.id.dbkey).setVisibility(View.VISIBLE);
	}

	public void showDmsKey()
	{
		panel.findViewById(R.id.dms_key).setVisibility(View.VISIBLE);
	}

	public void showPanel(KeypadListener listener)
	{
		// Extra listeners from an earlier showing are dropped before the new listener takes over.
		extraListeners.clear();
		keypadListener = listener;
		if (!running)
		{
			startThread();
		}
		// Checked after startThread because a new thread still sees paused from an earlier hide
		// and would block at once; resumeThread clears the flag and, with running now true, wakes
		// it.
		if (paused)
		{
			resumeThread();
		}
		keysEnabled = true;

		// Cancelling first matters: the cancel callback makes the panel invisible, so the alpha
		// and visibility below must come after it.
		if (fadeAnimator != null)
		{
			if (fadeAnimator.isRunning()) {
				fadeAnimator.cancel();
			}
		}

		panel.setAlpha(1.0f);
		panel.setVisibility(View.VISIBLE);
		panel.findViewById(R.id.keypad_container).setVisibility(View.VISIBLE);
		panel.bringToFront();
		panel.show();
	}

	public void showMinusKey()
	{
		panel.findViewById(R.id.minus_key).setVisibility(View.VISIBLE);
	}

	public synchronized void stopThread()
	{
		if (running)
		{
			running = false;
			// The thread waits on lock only while paused, so a notify is needed only then; once
			// woken it posts one more dispatch, sleeps and leaves the loop.
			if (paused)
			{
				paused = false;
				synchronized (lock)
				{
					lock.notify();
				}
			}
		}
	}

	public synchronized void resumeThread()
	{
		if (paused)
		{
			paused = false;
			// Without a running thread nothing waits, so only the flag is cleared.
			if (running)
			{
				synchronized (lock)
				{
					lock.notify();
				}
			}
		}
	}

	public String getSavedMode(String key)
	{
		// Defaults to "2d" when the key has never been saved.
		String mode = "2d";
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(inflater.getContext());
		mode = preferences.getString(key, mode);
		return mode;
	}

	public SlidingPanel getPanel()
	{
		return panel;
	}

	public KeypadListener getListener()
	{
		return keypadListener;
	}

	public boolean isRunning()
	{
		return running;
	}

    public void hide3dKey()
    {
        panel.findViewById(R.id.key3d).setVisibility(View.INVISIBLE);
		panel.findViewById(R.id.key3d).setClickable(false);
    }

    public void hideDbKey()
    {
        panel.findViewById(R.id.dbkey).setVisibility(View.INVISIBLE);
	}

	public void hideDmsKey()
	{
		panel.findViewById(R.id.dms_key).setVisibility(View.INVISIBLE);
	}

	public void hidePanel()
	{
		// Keys are disabled and the thread paused before the fade, so presses during the 800 ms
		// fade do nothing.
		keysEnabled = false;
		pause();

		// A fade starts only from a visible panel with no fade running; alpha stays at 0
		// afterwards until showPanel resets it.
		if (panel.getVisibility() == View.VISIBLE && fadeAnimator == null)
		{
			fadeAnimator = ObjectAnimator.ofFloat(panel, "alpha", 0f);
			fadeAnimator.setDuration(800);

			fadeAnimator.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animator)
				{

				}

				@Override
				public void onAnimationEnd(Animator animator)
				{
					// Both end and cancel hide the panel and clear fadeAnimator, so hidePanel can
					// fade again later.
					panel.setVisibility(View.INVISIBLE);
					fadeAnimator = null;
				}

				@Override
				public void onAnimationCancel(Animator animator)
				{
					panel.setVisibility(View.INVISIBLE);
					fadeAnimator = null;
				}

				@Override
				public void onAnimationRepeat(Animator animator)
				{

				}
			});

			fadeAnimator.start();
		}
	}

	public void dismissPanel(boolean byUser)
	{
		keysEnabled = false;
		pause();

		panel.hide();
	}

	public void hideMinusKey()
	{
		panel.findViewById(R.id.minus_key).setVisibility(View.INVISIBLE);
	}

	public boolean isThreadRunning()
	{
		return running;
	}

    public void handleKey(View view)
    {
        // Checked again because a view may have been queued just before the keys were disabled.
        if (keysEnabled)
        {
            switch (view.getId())
            {
                case R.id.buttonperiod:
                    dispatchKey(".");
                    break;

                case R.id.buttonenter:
                    // Enter goes only to enterListener; the 3D, DMS and DB keys go only to the
                    // primary listener, while delete also reaches the extra listeners.
                    enterListener.onEnter();
                    break;

                case R.id.button0:
                    dispatchKey("0");
                    break;

                case R.id.button1:
                    dispatchKey("1");
                    break;

                case R.id.button2:
                    dispatchKey("2");
                    break;

                case R.id.button3:
                    dispatchKey("3");
                    break;

                case R.id.button4:
                    dispatchKey("4");
                    break;

                case R.id.button5:
                    dispatchKey("5");
                    break;

                case R.id.button6:
                    dispatchKey("6");
                    break;

                case R.id.button7:
                    dispatchKey("7");
                    break;

                case R.id.button8:
                    dispatchKey("8");
                    break;

                case R.id.button9:
                    dispatchKey("9");
                    break;

                case R.id.minus_key:
                    dispatchKey("-");
                    break;

                case R.id.key3d:
                    keypadListener.toggleThreeDKey();
                    break;

                case R.id.dms_key:
                    keypadListener.toggleDmsMode();
                    break;

                case R.id.dbkey:
                    keypadListener.onPoints();
                    break;

                case R.id.delkey45:
                    keypadListener.onDelete();

                    for (KeypadListener extraListener : extraListeners)
                        extraListener.onDelete();

                    break;
            }
        }
    }

	public void pause()
	{
		// Only the flag is set; the input thread blocks on lock at the top of its next cycle, so
		// no notify is needed.
		paused = true;
	}

}
