/*
 * Sets out points around a circle: prompts collect a reference point, a start point and a chord,
 * then the radius and bearing from reference to start and the angle the chord subtends give each
 * next point by stepping the bearing. Points come one at a time from the menu through
 * addNextPoint, or in a batch from the options dialog through addPoints and addPointAt. Each
 * computation rebuilds the shared calculator and replaces the static currentPoint, and
 * onStateChanged redraws the rows from the angle, lastBearing, pointNumber and currentPoint
 * fields. onCalculate, when the current prompt is the chord, creates currentPoint from the entered
 * values, and onStateChanged, addNextPoint and addPoints all read it.
 */
package unnamed;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.dradenor.common.gui.SettingOutFilesConfiguratorGUI;

import tools.surveying.R;

public class PolygonPage extends PromptScreen 
{
	/**
	 * Line count handed to updateFontSize by applyFontSize.
	 */
	private int lineCount = 14;
	/**
	 * Static, so every page in the prompt chain shares it; each computation replaces it with a
	 * calculator from the reference point to some target.
	 */
	private static PointCalculator calculator;
	/**
	 * Bearing of the latest point placed; onStateChanged shows it at position 6.
	 */
	private double lastBearing;
	/**
	 * The latest point placed, static so it carries across the page instances created by
	 * createNextState; addNextPoint and addPoints measure their radius from the reference point to
	 * its target.
	 */
	public static SurveyPoint currentPoint;
	/**
	 * Direction of the last addNextPoint call, written as the final CSV column; addPoints takes
	 * its own flag and leaves this unchanged.
	 */
	private boolean clockwise = false;
	
	/**
	 * Chord angle in degrees as last set by computeAngle; NaN marks an out-of-range chord and the
	 * menu refuses to step while it holds. It is 0 before any computation.
	 */
	private double angle;
	
	public PolygonPage()
	{
		super();
	}
	
	/**
	 * Links the new page to the previous one in the prompt chain; createNextState calls this for
	 * each step.
	 */
	public PolygonPage(PolygonPage previous, AppCompatActivity activity)
	{
		super(previous, activity);
	}
		
	/**
	 * Builds one CSV line: a timestamp, then the fixed label list, then the values in the same
	 * order as the labels, so adding a column means changing both. It reads currentPoint,
	 * pointNumber and angle, so call it only after these are updated for the new point.
	 */
	private String toCsvRecord()
	{
		long timeInMillis = (System.currentTimeMillis());
		Date date = new Date(timeInMillis);
		SimpleDateFormat format = new SimpleDateFormat("dd MMM,yyyy HH:mm");
		
		String message = "";
		message = format.format(date) + ",";
		
		message += "polygon-rpe,rpn,twcbdms,twcbdec,tdis,te,tn,ch,pts,ch.ang,clockwise,";
		// Reference coordinates and distance get two more decimals than the default, target
		// coordinates one more.
		message += NumberFormatter.formatDecimal(currentPoint.getOriginEasting(), defaultDecimalPlaces + 2) + ",";
		message += NumberFormatter.formatDecimal(currentPoint.getOriginNorthing(), defaultDecimalPlaces + 2) + ",";

		message += NumberFormatter.formatDms(currentPoint.getBearing(), defaultDmsPlaces) + ",";
		// The bearing goes out twice, in DMS and as a six-place decimal, matching the twcbdms and
		// twcbdec labels.
		message += formatDecimal(currentPoint.getBearing(), 6) + ",";
		
		message += NumberFormatter.formatDecimal(currentPoint.getDistance(), defaultDecimalPlaces + 2) + ",";
		message += NumberFormatter.formatDecimal(currentPoint.getTargetEasting(), defaultDecimalPlaces + 1) + ",";
		message += NumberFormatter.formatDecimal(currentPoint.getTargetNorthing(), defaultDecimalPlaces + 1) + ",";
		
		// The chord at position 5 is written unformatted.
		message += findStateByPosition(5).value + ",";
		
		message += pointNumber + ",";
		message += NumberFormatter.formatDms(angle, dmsPlaces) + ",";
		message += clockwise;
		
		return message;
	}
	
	/**
	 * Returns the angle in degrees that a chord subtends at the centre of a circle of the given
	 * radius, and also stores it in the angle field. Half the chord over the radius is the
	 * sine of half the angle. For example, radius 10 and chord 10 give asin(0.5) = 30, so the
	 * angle is 60. A chord longer than twice the radius, or a zero radius with a nonzero chord,
	 * makes asin return NaN, which every caller treats as out of range.
	 */
	private double computeAngle(double radius, double chordLength)
	{
		//SineTheta = 0.5 * ((chord) divided by distance) 
		double sineTheta = 0.5 * (chordLength / radius);
		
		double Theta = Math.asin(sineTheta) ;
		double angle = Theta * 180 / Math.PI * 2;
		
		// The field is set even when the result is NaN, so the menu checks in onMenuItemSelected
		// see a failed chord.
		return this.angle = angle;
	}
	
	/**
	 * Makes the boxes behave like radio buttons that may all be off: a click on one unchecks every
	 * other AppCompatCheckBox among the root view's touchables, and a click on a checked box
	 * unchecks it through the normal toggle, leaving none checked.
	 */
	private void bindCheckBoxes(final AppCompatCheckBox[] checkBoxes)
	{
		for (int i = 0 ; i < checkBoxes.length ; i++)
		{
			final AppCompatCheckBox box = checkBoxes[i];
			box.setChecked(box.isChecked());
			box.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{				
					for (Object object : v.getRootView().getTouchables())
					{
						if (object instanceof AppCompatCheckBox)
						{
							AppCompatCheckBox checkBox = ((AppCompatCheckBox)object);
							
							// Ids come from View.generateViewId, so only the clicked box keeps its
							// state.
							if (checkBox.getId() != v.getId())
								checkBox.setChecked(false);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Places one point a chord step along the circle from currentPoint. With the reference at the
	 * origin, currentPoint due east at 10 and chord 10, the angle is 60, so clockwise gives
	 * bearing 150 and anticlockwise 30, both at radius 10.
	 */
	public void addNextPoint(boolean clockwise)
	{		
		this.clockwise = clockwise;
		
		double radius;
		double wcb;
		
		// The radius is taken to currentPoint's target, not to the start point at positions 3 and
		// 4.
		calculator = new PointCalculator(findStateByPosition(1).value,
				findStateByPosition(2).value,
				currentPoint.getTargetEasting(), 
				currentPoint.getTargetNorthing());
		
		radius = calculator.getDistance();
		wcb = calculator.getBearing();
		double chord = findStateByPosition(5).value;
		
		// computeAngle also refreshes the angle field, so an out-of-range chord leaves NaN there
		// for the menu checks.
		if (Double.isNaN(computeAngle(radius, chord)))
		{
			showCustomToast(activity.getString(R.string.toast_out_of_range));
		}
		else
		{  
			// Whole-circle bearings grow clockwise from north, so clockwise adds the angle.
			if (clockwise)
				wcb += angle;
			else
				wcb -= angle;
			
			lastBearing = wcb;
	
			currentPoint = new SurveyPoint(
					findStateByPosition(1).value,
					findStateByPosition(2).value,
					lastBearing,
					radius);
			
			currentPoint.setPrefix(pointPrefix);
		
			// Counts points placed; it feeds the CSV pts column and position 9.
			pointNumber++;
			
			StakeoutExporter.getInstance();
			// toCsvRecord runs only now, after currentPoint and pointNumber hold the new point.
			StakeoutExporter.appendLine(toCsvRecord());
			
			// Records are saved only once saveTitle has set a file name; the CSV line is written
			// either way.
			if (recordFileName.compareTo("") != 0)
				saveRecord(currentPoint);
		}
		
		// Runs in both branches, so the rows are redrawn even after an out-of-range toast.
		onStateChanged();
		
		if (isPaused)
			host.onFinish();
	}
	
	/**
	 * Builds and saves one point with no range check and no CSV line; saveRecord runs whatever
	 * recordFileName holds, so callers check it first, as addPoints does.
	 */
	public void addPointAt(double rpe, double rpn, double wcb, double radius)
	{		
		currentPoint = new SurveyPoint(rpe,rpn,wcb,radius);
		currentPoint.setPrefix(pointPrefix);
		
		saveRecord(currentPoint);	
		pointNumber++;
	}
	
	/**
	 * At the chord prompt this sets up the circle from the entered values; at any other prompt it
	 * steps back one state and prompts again.
	 */
	@Override
	public void onCalculate() 
	{
		if (current.promptText.compareTo(LabelStrings.chord) == 0)
		{
			host.onFinish();

			double radius;
			double wcb;
			
			// Radius and bearing run from the reference point to the start point.
			calculator = new PointCalculator(findStateByPosition(1).value,
					findStateByPosition(2).value,
					findStateByPosition(3).value, 
					findStateByPosition(4).value);
			
			radius = calculator.getDistance();
			wcb = calculator.getBearing();
	
			currentPoint = new SurveyPoint(findStateByPosition(1).value, findStateByPosition(2).value, wcb, radius);
			lastBearing = wcb;
			// The start point counts as the first point.
			pointNumber++;
			
			findStateByPosition(6).setValue(lastBearing);
			findStateByPosition(8).setValue(radius);
			
			final PromptScreen eastingState = findStateByPosition(10);
			eastingState.setValue(currentPoint.getTargetEasting());
			// Positions 10 and 11 borrow the start point's hint text, so a loaded point's name
			// stays visible.
			eastingState.setHintText(findStateByPosition(3).hintText);
			
			final PromptScreen northingState = findStateByPosition(11);
			northingState.setValue(currentPoint.getTargetNorthing());
			northingState.setHintText(findStateByPosition(4).hintText);
		
			// The rows and currentPoint are already set, so an out-of-range chord still shows
			// them; only the CSV line is skipped.
			if (Double.isNaN(computeAngle(radius, findStateByPosition(5).value)))
			{
				showCustomToast(activity.getString(R.string.toast_out_of_range));
			}
			else
			{
				StakeoutExporter.getInstance();
				StakeoutExporter.appendLine(toCsvRecord());
			}	
			onStateChanged();
		}
		else
		{
			popState();
			// Writes a line break into the web view before the prompt is shown again.
			webView.loadUrl("javascript:input(\"<br>\")");
			onShow();
		}
	}
	
	/**
	 * Builds the batch dialog: direction radios, three circle-fraction boxes, a display the keypad
	 * types a point count into, and a prefix field. Keypad Enter then works out the count and
	 * generates the points.
	 */
	public void showOptionsDialog()
	{
		host.showTitle(activity.getResources().getString(R.string.polygon_number_of_spaces_dialog_message));
		
		overlayLayout = activity.findViewById(R.id.number_of_points_user_input);
		radioLayout = overlayLayout.findViewById(R.id.number_of_points_radio_view);
		
		// The container is made once and reused on later calls, emptied each time.
		if (radioLayout == null)
		{
			radioLayout = new LinearLayout(activity.getApplicationContext());
			radioLayout.setId(View.generateViewId());
			radioLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);	
			parameters.gravity = Gravity.START;
			radioLayout.setLayoutParams(parameters);
			
			overlayLayout.addView(radioLayout);
		}
		else
		{
			radioLayout.removeAllViews();
		}
		
		radioLayout.setBackgroundColor(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getBackgroundColor()));
		
		final AppCompatRadioButton radios[] = new AppCompatRadioButton[2];
		
		final RadioGroup directionBox = new RadioGroup(activity);
		directionBox.setId(View.generateViewId());
		directionBox.setPadding(20, 0, 0, 20);
		directionBox.setOrientation(LinearLayout.VERTICAL);
		
		radios[0] = new AppCompatRadioButton(activity);
		radios[0].setId(View.generateViewId());
		radios[0].setText(R.string.polygon_clockwise); 
		
		radios[1] = new AppCompatRadioButton(activity);
		radios[1].setId(View.generateViewId());
		radios[1].setText(R.string.polygon_anti_clockwise);
		
		radios[0].setPadding(20, 0, 0, 0);
		radios[1].setPadding(20, 0, 0, 0);
		
		final AppCompatCheckBox checkBoxes[] = new AppCompatCheckBox[3];
		
		//CheckBox full circle
		checkBoxes[0] = new AppCompatCheckBox(activity);
		checkBoxes[0].setId(View.generateViewId());
		checkBoxes[0].setText(R.string.polygon_full_circle);
		checkBoxes[0].setSelected(false);
		checkBoxes[0].setPadding(20, 0, 0, 0);
		
		//CheckBox half circle
		checkBoxes[1] = new AppCompatCheckBox(activity);
		checkBoxes[1].setId(View.generateViewId());
		checkBoxes[1].setText(R.string.polygon_half_circle);
		checkBoxes[1].setSelected(false);
		checkBoxes[1].setPadding(20, 0, 0, 0);
		
		//CheckBox Quarter circle
		checkBoxes[2] = new AppCompatCheckBox(activity);
		checkBoxes[2].setId(View.generateViewId());
		checkBoxes[2].setText(R.string.polygon_quarter_circle);
		checkBoxes[2].setSelected(false);
		checkBoxes[2].setPadding(20, 0, 0, 0);
		bindCheckBoxes(checkBoxes);
		
		int textColor = ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getTextColor());
		checkBoxes[0].setTextColor(ColorStateList.valueOf(textColor));
		checkBoxes[1].setTextColor(ColorStateList.valueOf(textColor));
		checkBoxes[2].setTextColor(ColorStateList.valueOf(textColor));
		radios[0].setTextColor(ColorStateList.valueOf(textColor));
		
		CompoundButtonCompat.setButtonTintList(radios[0], ContextCompat.getColorStateList(activity, R.color.single_choice_state_list));
		CompoundButtonCompat.setButtonTintList(radios[1], ContextCompat.getColorStateList(activity, R.color.single_choice_state_list));
		radios[1].setTextColor(ColorStateList.valueOf(textColor));
		
		directionBox.addView(radios[0]);
		directionBox.addView(radios[1]);
		directionBox.addView(checkBoxes[0]);
		directionBox.addView(checkBoxes[1]);
		directionBox.addView(checkBoxes[2]);
		
		// Clockwise is the default direction.
		radios[0].setChecked(true);
	
		radioLayout.removeAllViews();
		radioLayout.addView(directionBox);
		
		radios[0].setVisibility(View.VISIBLE);
		radios[1].setVisibility(View.VISIBLE);
		checkBoxes[0].setVisibility(View.VISIBLE);
		checkBoxes[1].setVisibility(View.VISIBLE);
		checkBoxes[2].setVisibility(View.VISIBLE);
		directionBox.setVisibility(View.VISIBLE);
		radioLayout.setVisibility(View.VISIBLE);
		bindCheckBoxes(checkBoxes);
		
		final CalcDisplay display = new CalcDisplay(activity.getApplicationContext());
		
		display.setId(View.generateViewId());
		display.setGravity(Gravity.END);
		display.setTextSize(25.0f);
		display.setBackgroundColor(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getBackgroundColor()));
		display.setTextColor(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getTextColor()));	
		
		RelativeLayout.LayoutParams displayParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 50);
		displayParams.addRule(RelativeLayout.RIGHT_OF, radioLayout.getId());
		display.setLayoutParams(displayParams);	
		
		//add input option for point prefix
		LinearLayout prefixLayout = activity.findViewById(R.id.point_prefix_linear_layout);
		// Emptied first so repeated calls do not stack prefix inputs.
		prefixLayout.removeAllViews();
		TextView prefixLabel = new TextView(activity.getApplicationContext());
		prefixLabel.setId(View.generateViewId());
		prefixLabel.setTextSize(Dimens.textSize);
		prefixLabel.setBackgroundColor(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getBackgroundColor()));
		prefixLabel.setTextColor(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getTextColor()));	
		prefixLabel.setText("point prefix");
		prefixLabel.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 50));
		prefixLabel.setPadding(10, 0, 80, 0);
		
		final EditText input = new EditText(activity.getApplicationContext());
		input.setId(View.generateViewId());
		input.setTextSize(Dimens.textSize);
		input.setTextColor(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getTextColor()));
		input.setBackgroundResource(ThemeManager.getCurrentTheme().getInputBackground());
		input.setCursorVisible(true);
		input.setPadding(20, 0, 0, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 50);
		params.addRule(RelativeLayout.RIGHT_OF, prefixLabel.getId());
		input.setLayoutParams(params);	
		
		prefixLayout.addView(prefixLabel);
		prefixLayout.addView(input);
		
		input.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Every editor action is consumed after hiding the keyboard.
				KeyboardUtil.hideKeyboard(activity, input);
				return true;
			}
		});
		
		input.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{				
				String stringInput = s.toString();
				
				// A typed newline is stripped and ends entry; setText fires this watcher again,
				// but the second pass finds no newline and stops.
				if (stringInput.contains("\n"))
				{
					stringInput = stringInput.replace("\n", "");
					input.setText(stringInput);
					KeyboardUtil.hideKeyboard(activity, input);
				}
			}			
		});
		
		overlayLayout.setBackgroundColor(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getBackgroundColor()));		
		overlayLayout.addView(display);
		overlayLayout.setVisibility(View.VISIBLE);
		
		PromptScreen.keypad.setEnterListener(new EditorCallback()
		{
			@Override
			public void onEnter()
			{	
				// Radius here runs from the reference point to the start point at positions 3 and
				// 4; addPoints later recomputes it to currentPoint.
				calculator = new PointCalculator(findStateByPosition(1).value,
						findStateByPosition(2).value,
						findStateByPosition(3).value, 
						findStateByPosition(4).value);
					
				double radius = calculator.getDistance();
				angle = computeAngle(radius, findStateByPosition(5).value);
				
				// A zero chord gives a zero angle, which steps nowhere and would divide the circle
				// into endless points.
				if (Double.isNaN(angle) || angle == 0)
				{
					showCustomToast(activity.getString(R.string.toast_out_of_range));
				}
				else
				{
					boolean fullCircle = checkBoxes[0].isChecked();
					boolean halfCircle = checkBoxes[1].isChecked();
					boolean quarterCircle = checkBoxes[2].isChecked();
					
					String stringPoints = display.getText().toString();
					int noOfPoints = 0;
					
					if ((stringPoints.length() > 0 || fullCircle || halfCircle || quarterCircle) )	
					{
						try
						{
							// The first checked box wins, full before half before quarter. With a
							// 60 degree angle a full circle gives floor(360 / 60) = 6 points; with
							// 70 degrees, floor(5.14) = 5.
							if (fullCircle)
								noOfPoints = (int) Math.floor(360 / angle);
							else if (halfCircle)
								noOfPoints = (int) Math.floor(180 / angle);
							else if (quarterCircle)
								noOfPoints = (int) Math.floor(90 / angle);
							else
							{
								// A lone "." is ignored without a toast. Other text must parse as
								// a whole number, and "2.5" throws into the outer catch, which
								// asks for a whole number and keeps the log open for the retry.
								if (stringPoints.length() > 0 && (stringPoints.compareTo(".") != 0))
									noOfPoints = Integer.parseInt(stringPoints);
								else
								{
									if (stringPoints.compareTo(".") != 0)
										showCustomToast(activity.getString(R.string.toast_use_a_number));
								}
							}
							
							pointPrefix = input.getText().toString();							
							currentPoint.setPrefix(pointPrefix);
							
							// Without a positive count or a prefix nothing is saved and no toast
							// appears.
							if ((noOfPoints > 0) && pointPrefix.length() >  0)
							{								
								// currentPoint is saved before the batch so it heads the record.
								saveRecord(currentPoint);									
								pointNumber++;
								
								// The first radio means clockwise.
								boolean clockwise = radios[0].isChecked();
								
								try
								{
									addPoints(noOfPoints, clockwise);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								finally
								{
									// Runs whether or not addPoints threw: the log closes, the
									// dialog hides, the title refreshes and the host finishes.
									recordLogger.closeLog();
									overlayLayout.setVisibility(View.INVISIBLE);
									host.refreshTitle();
									host.onFinish();
								}
								
								showCustomToast(activity.getString(R.string.toast_saved));
							}
						}
						catch (Exception e)
						{
							// Any exception from the try block, not only a parse failure, ends
							// here with the same toast.
							showCustomToast(activity.getString(R.string.toast_use_a_whole_number));
							e.printStackTrace();
						}
					}
				}
			}
		});
		
		// Keypad input now goes to the count display instead of the page.
		keypad.setKeypadListener(display);
		host.onStateSelected(display);
	}
	
	/**
	 * Items are matched by their localized titles, so each comparison must use the same string
	 * resource as the menu. applyFontSize runs first for every item.
	 */
	public boolean onMenuItemSelected(MenuItem item) 
	{
		applyFontSize();	
		String title = String.valueOf(item.getTitle());
		
		if (title.compareTo(activity.getString(R.string.start_over)) == 0)
		{
			// Start over returns to the first prompt with reset states and hands the keypad back
			// to this page.
			webView.setOnTouchListener(null);
			clearWebView();
			resetAllStates();
			current = head;
			onShow();
			keypad.setKeypadListener(this);
			keypad.setEnterListener(this);
			host.onStateSelected(this);
		}
		else if (title.compareTo(activity.getString(R.string.toggle_alias)) == 0)
		{
			aliasEnabled = !aliasEnabled;
			onStateChanged();
		}
		else if (title.compareTo(activity.getString(R.string.ch_next)) == 0)
		{		
			// Stepping is refused while the last chord angle is NaN.
			if (!Double.isNaN(angle))
			{
				clearWebView();
				addNextPoint(true);		
			}
			else
				showCustomToast(activity.getString(R.string.toast_out_of_range));
		}
		else if (title.compareTo(activity.getString(R.string.ch_previous)) == 0)
		{
			if (!Double.isNaN(angle))
			{
				clearWebView();
				addNextPoint(false);
			}
			else
				showCustomToast(activity.getString(R.string.toast_out_of_range));
		}
		else if (title.compareTo(activity.getString(R.string.pol_generate)) == 0)
		{	
			if (!Double.isNaN(angle))
			{
				// Generating restarts numbering and the prefix, then opens the file configurator;
				// its result comes back to the activity under request code 22.
				pointNumber = 0;
				pointPrefix = "";
				Intent mIntent = new Intent(activity, SettingOutFilesConfiguratorGUI.class);
				activity.startActivityForResult(mIntent, 22);		
			}
			else
				showCustomToast(activity.getString(R.string.toast_out_of_range));
		}
		else if (title.compareTo(activity.getString(R.string.quit)) == 0)
		{
			webView.setOnTouchListener(null);
        	current = head;
        	// Quit also returns to the first prompt and resets everything; System.gc only requests
        	// a collection.
        	resetAll();
			System.gc();	
		}
		
		// Always false; onTouchBack's listener returns true itself.
		return false;
	}
	 
	@Override
	protected PromptScreen createNextState()
	{
		// Each prompt step gets a new page instance; only the static fields carry over between
		// them.
		return new PolygonPage(this, activity);
	}


	/**
	 * The title becomes recordFileName, which must be non-empty before addNextPoint or addPoints save
	 * anything.
	 */
	public void saveTitle(String Title) 
	{
		recordFileName = Title;
		// The log starts before the dialog opens, so the dialog's records go under this title.
		recordLogger.start(Title);
		
		showOptionsDialog();		
		showCustomToast(activity.getString(R.string.toast_saved));
	}

	@Override
	protected void onInitState()
	{			
		// Runs once per page.
		if (!initialized)
		{
			pageTitle = activity.getString(R.string.poly_title);
			
			// Position numbers, not order, identify the states: 1 and 2 reference, 3 and 4 start,
			// 5 chord, 6 bearing, 7 and 70 the angle in DMS and decimal, 8 radius, 9 point count,
			// 10 and 11 the current point.
			addState(LabelStrings.rpE, false, false, false, 1);
			addState(LabelStrings.rpN, false, false, false, 2);
			addState(LabelStrings.startE, false, false, false, 3);
			addState(LabelStrings.startN, false, false, false, 4);
			addState(LabelStrings.chord, false, false, false, 5);
			addState(LabelStrings.polyWcb, true, false, false, 6);
			addState(escapeHtml(LabelStrings.polyChordAng), true, false, false, 7);
			addState(escapeHtml(LabelStrings.polyChordAngDec), false, false, false, 70);
			addState(LabelStrings.polyRadius, false, false, false, 8);
			addState(LabelStrings.polyNumPoints, false, false, false, 9);		
			// Positions 10 and 11 reuse the start labels to show currentPoint's target
			// coordinates.
			addState(LabelStrings.startE, false, true, true, 10);
			addState(LabelStrings.startN, false, true, false, 11);
			
			initialized = true;
		}	
	}

	/**
	 * At a reference prompt the point fills positions 1 and 2 and moves on to the start prompt. At
	 * a start prompt it fills 3 and 4 and moves on to the chord prompt. Other prompts ignore the
	 * point.
	 */
	@Override
	public void loadPoint(final EntryInput entry)
	{			
		aliasEnabled = true;
		
		final ArrayList < DiaryInfo > rows = new ArrayList < DiaryInfo >();
		
		if (current.promptText.compareTo(LabelStrings.rpE) == 0 || current.promptText.compareTo(LabelStrings.rpN) == 0)
		{
			reloadState();
			
			PromptScreen state = findStateByPosition(1);
			state.setValueFromString(entry.getEasting());
			state.setHintText(entry.getName());		
			
			state = findStateByPosition(2);
			state.setValueFromString(entry.getNorthing());
			state.setHintText(entry.getName());
			
			rows.add(findStateByPosition(1).buildPromptRow());
			rows.add(findStateByPosition(2).buildPromptRow());
			
			aliasEnabled = true;
			
			showAllPrompts(rows);
			
			// Both reference values came from the point, so the next prompt is the start easting.
			current = findStateByPosition(3);
			
			addLineBreak();
			clearPrompt();			
			onShow();
		}
		else if (current.promptText.compareTo(LabelStrings.startE) == 0 || current.promptText.compareTo(LabelStrings.startN) == 0)
		{
			clearWebView();
			
			PromptScreen state = findStateByPosition(3);
			state.setValueFromString(entry.getEasting());
			state.setHintText(entry.getName());

			state = findStateByPosition(4);
			state.setValueFromString(entry.getNorthing());
			state.setHintText(entry.getName());

			rows.add(findStateByPosition(1).buildPromptRow());
			rows.add(findStateByPosition(2).buildPromptRow());
			rows.add(findStateByPosition(3).buildPromptRow());
			rows.add(findStateByPosition(4).buildPromptRow());

			// The chord prompt follows once the start is loaded.
			current = findStateByPosition(5);
			
			showAllPrompts(rows);
			
			// Half a second after the rows are drawn, the keypad is closed, the view is cleared
			// and the chord prompt is shown with the keypad reopened on it.
			new Handler().postDelayed(
			    new Runnable()
			    {
				    @Override
				    public void run()
				    {
						keypad.dismissPanel(false);
				    	clearWebView();
						onShow();
						keypad.showPanel(current);	
				    }
			    },
			    500);
		}
	}
	
	@Override
	public void applyFontSize()
	{
		updateFontSize(lineCount);
	}

	@Override
	public void onTouchBack()
	{
		// Menu anchored to the eopm view; each click goes through onMenuItemSelected.
		popupMenu = new PopupMenu(activity, activity.findViewById(R.id.eopm));
		popupMenu.getMenuInflater().inflate(R.menu.eopm_poly, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				onMenuItemSelected(item);
				return true;
			}
		});
		popupMenu.show();
	}

	@Override
	public void onClick(View v)
	{		
	}

	@Override
	public void onShow()
	{
		// The chord prompt starts on a cleared view.
		if (current.promptText.compareTo(LabelStrings.chord) == 0)
			clearWebView();
			
		webView.loadUrl("javascript:prompt(\"" + current.promptText + "<br>\")");
	}
	
	@Override
	public void onStateChanged()
	{
		installTouchListener();
		final ArrayList < DiaryInfo > rows = new ArrayList < DiaryInfo >();
		
		// Pushes the derived values into their states before building rows; position 8 is not
		// refreshed here, so the radius row keeps the value onCalculate set.
		findStateByPosition(6).setValue(lastBearing);
		
		findStateByPosition(7).setValue(angle);
		findStateByPosition(70).setValue(angle);
		findStateByPosition(9).setValue(pointNumber);
		
		findStateByPosition(10).setValue(currentPoint.getTargetEasting());	
		findStateByPosition(11).setValue(currentPoint.getTargetNorthing());	
		
		// Rows appear in this fixed order, chord after radius, with the start rows left out.
		rows.add(findStateByPosition(1).buildPromptRow());
		rows.add(findStateByPosition(2).buildPromptRow());
		rows.add(findStateByPosition(6).buildPromptRow());
		rows.add(findStateByPosition(8).buildPromptRow());
		rows.add(findStateByPosition(5).buildPromptRow());

		rows.add(findStateByPosition(7).buildPromptRow());
		rows.add(findStateByPosition(70).buildPromptRow());
		rows.add(findStateByPosition(9).buildPromptRow());
		
		rows.add(findStateByPosition(10).buildPromptRow());
		rows.add(findStateByPosition(11).buildPromptRow());

		showAllPrompts(rows);
	}
	
	/**
	 * Steps the bearing from the reference point to currentPoint by the chord angle, keeping the
	 * same radius. Bearing 30, angle 60 and three clockwise points give 90, 150 and 210. Nothing
	 * is written unless a title was entered and the exporter has a data file; lastBearing ends
	 * at the final bearing.
	 */
	public void addPoints(int noOfPoints, boolean clockwise)
	{				
		double radius;
		double wcb;
		
		double referenceE = findStateByPosition(1).value;
		double referenceN = findStateByPosition(2).value;
		
		// Radius and starting bearing run from the reference point to currentPoint's target.
		calculator = new PointCalculator(referenceE, referenceN, currentPoint.getTargetEasting(), currentPoint.getTargetNorthing());
		
		radius = calculator.getDistance();
		wcb = calculator.getBearing();

		if (Double.isNaN(computeAngle(radius, findStateByPosition(5).value)))
		{
			showCustomToast(activity.getString(R.string.toast_out_of_range));
			
		}
		else
		{
			// Points are written only with a title set and a data file present; otherwise the loop
			// is skipped with no toast.
			if (  recordFileName.compareTo("") != 0 && StakeoutExporter.hasDataFile() ) 
			{
				// The writer stays open across the whole loop and closes after it.
				StakeoutExporter.openWriter();	
				
				double step = angle;
	
				if (!clockwise)
					step *= -1;
				
				// Each pass advances the bearing before placing, so the first new point lies one
				// step past currentPoint.
				for (int i = 0; i < noOfPoints; i++)
				{
					wcb += step;
					addPointAt(referenceE, referenceN, wcb, radius);
				}
				
				lastBearing = wcb;
				
				StakeoutExporter.closeWriter();
			}
		}
	
		// Here the host is finished before onStateChanged redraws the rows, the reverse of
		// addNextPoint.
		if (isPaused)
			host.onFinish();
		
		onStateChanged();
	}
}
