/*
 * Edits the title and notes of DiaryGuiActivity.selectedNote in two text fields, loads them in
 * onCreate and saves them to the database every second while either field holds real text. The
 * autosave task reposts itself on a HandlerThread and hands each save to the UI thread;
 * stopAutoSave removes it and quits that looper. finishEditing sets the result: 2999 after copying
 * the text into the note, 2359 when there is nothing to keep, or a discard dialog when only page
 * images exist. Voice and camera results arrive in onActivityResult under request codes 100 and
 * 101.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import tools.surveying.R;

public class MainActivity extends AppCompatActivity
{

	private static HandlerThread	  autoSaveThread;
	public static TextView titleView;
	public static EditText notesView;
	static         Handler   autoSaveHandler;
	static         Runnable  autoSaveTask;
	private        ImageButton   cameraButton;
	private        ImageButton   doneButton;
	private        ImageButton   micButton;
	private        RelativeLayout     topView;
	/**
	 * Set by every touch on the notes field and cleared by finishEditing and onBackPressed; while
	 * set, finishEditing toggles the keyboard first.
	 */
	private        boolean            notesTouched = false;

	public void finishEditing()
	{
		if (notesTouched)
		{
			// toggleSoftInput flips the keyboard's current state, so this closes a keyboard that
			// touching the notes field left open.
			toggleKeyboard(notesView);
			notesTouched = false;
		}

		Intent intent;

		// Text counts as content only if it is non-empty and differs from a fresh JobRecord's
		// default title, and the same rule holds for notes.
		boolean hasTitle = String.valueOf(titleView.getText()).compareTo(new JobRecord().getTitle()) != 0 && String.valueOf(titleView.getText()).compareTo("") != 0;

		boolean hasNotes = String.valueOf(notesView.getText()).compareTo(new JobRecord().getNotes()) != 0 && String.valueOf(notesView.getText()).compareTo("") != 0;

		// Example: an empty title and default notes on a note with two pages open the discard
		// dialog; with no pages the editor ends with 2359 and nothing copied.
		if (hasTitle || hasNotes)
		{
			// Normal exit — save and return success
			stopAutoSave();
			// The text is copied into the shared note object; this method writes nothing to the
			// database itself.
			DiaryGuiActivity.selectedNote.setTitle(String.valueOf(titleView.getText()));
			DiaryGuiActivity.selectedNote.setNotes(String.valueOf(notesView.getText()));
			intent = new Intent();
			setResult(2999, intent);
			finish();
		}
		else
		{
			// No text content — check for page images
			if (DiaryGuiActivity.selectedNote.getPageCount() > 0) {
				showDiscardDialog(
						getString(R.string.diary_editor_discard_pics_title),
						getString(R.string.diary_editor_discard_pics_msg)
				);
			} else {
				// Nothing to discard — exit cleanly
				stopAutoSave();
				intent = new Intent();
				setResult(2359, intent);
				finish();
			}
		}
	}

	private boolean hasTitleText()
	{
		String title = String.valueOf(titleView.getText());
		// Unlike finishEditing, these checks compare against the title_string and notes_string
		// resources; voice input and autosave rely on them.
		return title.compareTo(getString(R.string.title_string)) != 0 && title.compareTo("") != 0;
	}

	private boolean hasNotesText()
	{
		String notes = String.valueOf(notesView.getText());
		return notes.compareTo(getString(R.string.notes_string)) != 0 && notes.compareTo("") != 0;
	}

	private void applyTextSize()
	{
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.editTextSize);
		notesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.editTextSize);
	}

	private void applyTheme()
	{
		if (ThemeManager.getCurrentTheme() != null)
		{
			topView.setBackgroundResource(ThemeManager.getCurrentTheme().getBackgroundColor());
			titleView.setTextColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
			titleView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));

			notesView.setTextColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
			notesView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));

			doneButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
			cameraButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
			micButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());

			doneButton.setImageResource(ThemeManager.getCurrentTheme().getActionIconRes());
			cameraButton.setImageResource(ThemeManager.getCurrentTheme().getCameraIconRes());
			micButton.setImageResource(ThemeManager.getCurrentTheme().getMicIconRes());

			doneButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getIconTint()));
			cameraButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getIconTint()));
			micButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getIconTint()));
		}
	}

	private void toggleKeyboard(View editText)
	{
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) ;

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onDestroy repeats this pair, so stopAutoSave can run twice and then quits an already
		// quit looper again.
		stopAutoSave();
		DiaryDbHelper.closeDatabase();
	}

	private boolean ensurePermissions() {
		// Returns true when nothing must be asked, below API 23 or with storage write already
		// granted; only the storage permission decides, and when it is missing storage and camera
		// are requested with code 1 and false is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
				requestPermissions(perms, 1);
			} else {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	public void loadEntry()
	{
		titleView.setText(DiaryGuiActivity.selectedNote.getTitle());
		notesView.setText(DiaryGuiActivity.selectedNote.getNotes());
	}

	private void startVoiceInput()
	{
		// With real title text not ending in a space, focus moves to the end of the notes so the
		// dictation lands there; a title ending in a space keeps focus and is appended to.
		if (hasTitleText() && !titleView.getText().toString().endsWith(" "))
		{
			notesView.requestFocus();
			notesView.setSelected(true);
			notesView.setSelection(notesView.length());
		}

		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
		try
		{
			// Request code 100 must match the check in onActivityResult; a device without a
			// recognizer throws ActivityNotFoundException and gets a toast instead.
			startActivityForResult(intent, 100);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported),
			               Toast.LENGTH_SHORT).show();
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other requests are ignored.
		if (requestCode == 100 && resultCode == RESULT_OK && null != data)
		{
			ArrayList result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String displayText = "";
			String enteredText = "";
			boolean insertMode = false;

			// insertMode appends to the focused field when it already holds real text; placeholder
			// or empty text is replaced.
			if (titleView.isFocused())
			{
				enteredText = titleView.getText().toString();

				if (hasTitleText())
					insertMode = true;
			}
			else
			{
				enteredText = notesView.getText().toString();

				if (hasNotesText())
					insertMode = true;
			}

			// The first entry is the recognizer's best match.
			displayText = (String) result.get(0);
			if (displayText.length() > 0)
			{
				// Example: "check the pegs" becomes "Check the pegs", and notes holding
				// "Arrived.\n" become "Arrived.\nCheck the pegs.\n".
				String upperCase = displayText.substring(0, 1).toUpperCase();
				if (displayText.length() > 0)
					upperCase = upperCase + displayText.substring(1, displayText.length());
				displayText = upperCase;

				if (titleView.isFocused())
				{
					// No separator is added; since startVoiceInput leaves focus here with real
					// text only when the title ends in a space, "North " plus "Fence" gives "North
					// Fence".
					if (insertMode)
						titleView.setText(enteredText + displayText);
					else
						titleView.setText(displayText);
					titleView.setCursorVisible(true);
				}
				else
				{
					if (insertMode)
						notesView.setText(enteredText + displayText + ".\n");
					else
						notesView.setText(displayText + ".\n");
					// Moves the cursor to the end so the next dictation or typing continues after
					// the new sentence.
					notesView.setSelection(notesView.length());
				}
			}
		}
		else if (requestCode == 101 && resultCode == RESULT_OK && null != data)
		{
			// The camera app's small picture is stored as a JPEG in the pictures folder and
			// becomes a page of the note, saved with it by Done or the autosave.
			Bitmap picture = (Bitmap) data.getExtras().get("data");
			try
			{
				Dimens.picturesDir.mkdirs();
				// createTempFile adds a random part after the IMG_ prefix, so each capture gets
				// its own file; mkdirs first makes sure the folder exists.
				File file = File.createTempFile("IMG_", ".jpg", Dimens.picturesDir);
				FileOutputStream out = new FileOutputStream(file);
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// The path is added only after the file is written and closed; on an IOException
				// the stack trace is printed and no page is added.
				DiaryGuiActivity.selectedNote.getPages().add(file.getPath());
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Without a call to super, Back leaves the editor open and only clears the flag.
		notesTouched = false;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so these calls
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		setContentView(R.layout.diary_editor);
		ensurePermissions();

		topView = (RelativeLayout) findViewById(R.id.diaryEditorTopView);
		titleView = (TextView) findViewById(R.id.titleView323);
		// On the first touch the default title is cleared, then the listener removes itself so
		// later touches keep what was typed; returning false lets the field still take focus and
		// place the cursor.
		titleView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				if (String.valueOf(titleView.getText()).compareTo(new JobRecord().getTitle()) == 0)
				{
					titleView.setText("");
				}

				titleView.setOnTouchListener(null);
				return false;
			}
		});
		titleView.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			// The title's keyboard action jumps to the end of the notes, clearing default notes
			// text; returning true consumes the action.
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
			{
				notesView.requestFocus();
				notesView.setSelected(true);
				notesView.setPressed(true);

				if (String.valueOf(notesView.getText()).compareTo(new JobRecord().getNotes()) == 0)
					notesView.setText("");

				notesView.setSelection(notesView.length());
				return true;
			}
		});

		notesView = (EditText) findViewById(R.id.textView2);
		// Unlike the title listener, this one stays attached, and every touch sets notesTouched for
		// finishEditing.
		notesView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				if (String.valueOf(notesView.getText()).compareTo(new JobRecord().getNotes()) == 0)
				{
					notesView.setText("");
				}

				notesTouched = true;
				TouchHandler.handle(motionEvent);
				return false;
			}
		});

		doneButton = (ImageButton) findViewById(R.id.buttonDone244);
		cameraButton = (ImageButton) findViewById(R.id.buttonCamera24);
		micButton = (ImageButton) findViewById(R.id.buttonMic24);

		cameraButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Request code 101 must match the check in onActivityResult.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 101);
			}
		});

		micButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				startVoiceInput();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				finishEditing();
			}
		});

		// SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the editor opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		applyTheme();
		applyTextSize();
		loadEntry();
		// The autosave timer runs on its own looper thread and hands each save to the UI thread.
		// The handler and task are static so that the static stopAutoSave can reach them. Once
		// stopAutoSave quits this looper, only a new onCreate starts saving again, so after onStop
		// this instance no longer autosaves.
		autoSaveThread = new HandlerThread("DiaryEditorThread");
		autoSaveThread.start();
		autoSaveHandler = new Handler(autoSaveThread.getLooper());

		autoSaveTask = new Runnable()
		{
			String notes;
			String title;

			@Override
			public void run()
			{
				// Reposting before the save keeps the one-second cycle going however long the save
				// takes on the UI thread.
				autoSaveHandler.postDelayed(this, 1000);

				// The views and selectedNote belong to the UI thread, so the save runs there.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (notesView != null)
						{
							notes = String.valueOf(notesView.getText());
							title = String.valueOf(titleView.getText());

							// A save happens every second while either field has real text,
							// whether or not it changed since the last one.
							if (hasTitleText() || hasNotesText())
							{
								DiaryGuiActivity.selectedNote.setTitle(title);
								DiaryGuiActivity.selectedNote.setNotes(notes);

								DiaryGuiActivity.saveNoteToDb();
							}
						}
					}
				});
			}
		};

		// The first save runs one second after creation.
		autoSaveHandler.postDelayed(autoSaveTask, 1000L);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		stopAutoSave();
		DiaryDbHelper.closeDatabase();
	}

	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	public static void stopAutoSave()
	{
		// Both stay null until the first onCreate, so an earlier call does nothing.
		if (autoSaveHandler != null && autoSaveTask != null)
		{
			autoSaveHandler.removeCallbacks(autoSaveTask);
			// quitSafely lets messages already due run but drops the delayed repost, so the cycle
			// cannot resume; the fields stay set, so later calls repeat these steps.
			autoSaveHandler.getLooper().quitSafely();
		}
	}

	/**
	 * Shows a dialog warning the user about unsaved images before discarding.
	 *
	 * @param titleText   Dialog title string
	 * @param bodyText    Dialog body/message string
	 */
	public void showDiscardDialog(String titleText, String bodyText)
	{
		final CoolDialog dialog = new CoolDialog(MainActivity.this, R.layout.flat_dialog, 3);
		dialog.setTitleText(titleText);
		dialog.setBodyText(bodyText);

		final Button discardBtn = new Button(MainActivity.this);
		discardBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, JournalActivity.defaultFontSize);
		discardBtn.setTypeface(null, Typeface.BOLD);
		dialog.setupFirstButton(discardBtn, getString(R.string.diary_editor_discard));
		discardBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Intent intent = new Intent();
				// Discarding ends with the same 2359 code as an empty exit; the note's pages are
				// not removed here.
				setResult(2359, intent);
				stopAutoSave();
				dialog.dismiss();
				finish();
			}
		});

		final Button cancelBtn = new Button(MainActivity.this);
		cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, JournalActivity.defaultFontSize);
		cancelBtn.setTypeface(null, Typeface.BOLD);
		dialog.setupSecondButton(cancelBtn, getString(R.string.diary_editor_back));
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Going back only closes the dialog; the editor and its autosave keep running.
				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
