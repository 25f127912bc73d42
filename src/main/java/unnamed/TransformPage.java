/*
 * Runs a prompt sequence that collects two points in local coordinates and the same two points on
 * a new grid, then builds a SurveyLine and keeps it in the static result. Later shot-point entries
 * are passed through that same result, shown by showResults and appended as a CSV row. loadPoint
 * fills prompt pairs from a picked point and can start the calculation itself. The touch-and-hold
 * menu can restart, save the new point, redisplay data, or batch-convert CSV files in the export
 * folder through CsvReader and FileLogger. Shot transforms and conversions both read result, so a
 * calculation must come first.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.io.File;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.dradenor.common.gui.ConvertGridFileConfiguratorGUI;

import tools.surveying.R;

/**
 * This screen supports transforming coordinates from one local grid to another.
 */
public class TransformPage extends PromptScreen {

	/**
	 * Passed to updateFontSize by applyFontSize; it is static, so every TransformPage shares it.
	 */
	private static int lineCount = 17;
	/**
	 * Static, so it is shared by every TransformPage, including the ones createNextState makes.
	 * onCalculate sets it; shot entries, showData, showResults, buildCsvLine and convertFile read
	 * it.
	 */
	public static SurveyLine result;
	/**
	 * Replaced by a new reader on each convertFile call.
	 */
	private CsvReader csvReader;

	public TransformPage(TransformPage parent, AppCompatActivity activity) {
		super(parent, activity);
	}

	/**
	 * Clicks do nothing on this screen.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Batch-transforms every eligible file in the export folder.
	 */
	private void convertAllFiles() {
		// Counts every file handed to convertFile, including any whose conversion ends in the
		// error branch.
		int count = 0;
		String absFilePath = Dimens.appDir + File.separator + Dimens.exportDirName;
		File folder = new File(absFilePath);
		File[] listOfFiles = folder.listFiles();
		// a missing or unreadable folder has no files to convert
		if (listOfFiles == null) {
			listOfFiles = new File[0];
		}
		// Only regular files are converted; subfolders in the listing are passed over.
		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
				String filename = listOfFiles[i].getName();
				// Files that already start with t_ are skipped, so a second run does not convert
				// earlier outputs: survey.csv gives t_survey.csv, and t_survey.csv itself is left
				// alone.
				if (filename.startsWith("t_") == false) {
					// show_toast is false so that only the one summary toast below appears, not
					// one per file.
					convertFile(filename, "t_" + filename, false);
					count++;
				}
			}
		}
		showToast(count + " files");
	}

	/**
	 * Builds a comma-separated row for the current survey line's full set of values.
	 */
	private String buildCsvLine() {
		long now = System.currentTimeMillis();
		// The pattern itself holds a comma, so the date fills two comma-separated fields of the
		// row.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM,yyyy HH:mm");
		String date = sdf.format(new Date(now));
		String line = date + ",";
		// The 19 labels here match, in order, the 19 values appended below, so the same row
		// carries names and values.
		line += "grids-oe,on,te,tn,twcb,tdist,ngoe,ngon,ngte,ngtn,ngtwcb,ngtdist,rot,pte,ptn,ngpte,ngptn,ngptwcb,ngptdis,";
		line += stripTrailingZeros(result.getOriginEasting()) + ",";
		line += stripTrailingZeros(result.getOriginNorthing()) + ",";
		line += stripTrailingZeros(result.getTargetEasting()) + ",";
		line += stripTrailingZeros(result.getTargetNorthing()) + ",";
		// Bearings are written as degrees-minutes-seconds to dmsPlaces and distances as decimals
		// to decimalPlaces; coordinates go through stripTrailingZeros.
		line += NumberFormatter.formatDms(result.getHeading(), dmsPlaces) + ",";
		line += NumberFormatter.formatDecimal(result.getHorizontalDistance(), decimalPlaces) + ",";
		line += stripTrailingZeros(result.getNewGridOriginEasting()) + ",";
		line += stripTrailingZeros(result.getNewGridOriginNorthing()) + ",";
		line += stripTrailingZeros(result.getNewGridTargetEasting()) + ",";
		line += stripTrailingZeros(result.getNewGridTargetNorthing()) + ",";
		line += NumberFormatter.formatDms(result.getNewGridBearing(), dmsPlaces) + ",";
		line += NumberFormatter.formatDecimal(result.getNewGridDistance(), decimalPlaces) + ",";
		line += NumberFormatter.formatDms(result.getBearing(), dmsPlaces) + ",";
		line += stripTrailingZeros(result.getPointEasting()) + ",";
		line += stripTrailingZeros(result.getPointNorthing()) + ",";
		line += NumberFormatter.formatDecimal(result.getNewGridPointEasting(), decimalPlaces) + ",";
		line += NumberFormatter.formatDecimal(result.getNewGridPointNorthing(), decimalPlaces) + ",";
		line += NumberFormatter.formatDms(result.getNewGridPointBearing(), dmsPlaces) + ",";
		// The last value has no trailing comma, which ends the row.
		line += NumberFormatter.formatDecimal(result.getDistance(), decimalPlaces);
		return line;
	}

	@Override
		/**
		 * Initiates the calculation of this page of input values.
		 */
	public void onCalculate() {
		// The prompt that was just answered decides which branch runs.
		String prompt = PromptScreen.current.promptText;
		double localE1, localN1, localE2, localN2, gridE1, gridN1, gridE2, gridN2;
		// The line is computed only once the last new-grid northing has been entered.
		if (prompt.compareTo(LabelStrings.tNewgridN2) == 0) {
			host.onFinish();
			// Positions 1 to 8 are the keys given in onInitState; showData and loadPoint read the
			// same numbers.
			localE1 = this.findStateByPosition(1).value;
			localN1 = this.findStateByPosition(2).value;
			localE2 = this.findStateByPosition(3).value;
			localN2 = this.findStateByPosition(4).value;
			gridE1 = this.findStateByPosition(5).value;
			gridN1 = this.findStateByPosition(6).value;
			gridE2 = this.findStateByPosition(7).value;
			gridN2 = this.findStateByPosition(8).value;

			// ensure the first and second points have distinct coordinates
			if ((localE1 - localE2 == 0 && localN1 - localN2 == 0) || (gridE1 - gridE2 == 0 && gridN1 - gridN2 == 0)) {
				webView.loadUrl("javascript:" + "resultPrompt(\"" + invalidMessage + "\")");
			} else {
				// call the calculation routine
				result = new SurveyLine(localE1, localN1, localE2, localN2,
						gridE1, gridN1, gridE2, gridN2);

				// display the results
				this.showData();

				// Set only after a successful calculation, so the back-touch menu acts on a valid
				// result.
				installBackTouchListener();

			}
		} else {
			/**
			 * The shot point coordinates were entered.
			 */
			if (prompt.compareTo(LabelStrings.tShotLocalN) == 0) {
				// clear the keyboard
				new Handler().postDelayed(new Runnable() {
					// Posted 10 ms later rather than called at once.
					public void run() {
						host.onFinish();
					}
				}, 10);
				// overwrite previous screen text
				installTouchListener();

				// retrieve shot easting
				double shotE = this.findStateByPosition(22).value;

				// retrieve shot northing
				double shotN = this.findStateByPosition(23).value;

				// calculate shot location
				result.transformPoint(shotE, shotN);
				// display result
				this.showResults(result);

				// write to csv output file
				// The row is built after transformPoint, so it carries this shot's point values.
				String line = buildCsvLine();
				// The row goes to the stakeout export through StakeoutExporter, one row per shot.
				StakeoutExporter.appendLine(line);

			} else {
				// Any other prompt pops the state and redraws the prompt through onShow.
				popState();
				onShow();
			}
		}
	}

	@Override
	/**
	 * Creates the next screen instance.
	 */
	protected PromptScreen createNextState() {
		// Each new page gets this page as its parent and shares the same activity.
		return new TransformPage(this, activity);
	}

	@Override
	/**
	 * Sets up the prompting sequence.
	 */
	protected void onInitState() {
		// The initialized flag makes sure the prompt states are added only once.
		if (!initialized) {
			/**Sets up a labeled title it is a static variabe so it can be accessed from others*/
			pageTitle = activity.getString(R.string.trans_title);
			// The last argument is the position that findStateByPosition later looks up; 1 to 8
			// hold the two local and two new-grid points, and 22 and 23 the shot point.
			addState(LabelStrings.tLocalE1, false, false, false, 1);
			addState(LabelStrings.tLocalN1, false, false, false, 2);
			addState(LabelStrings.tLocalE2, false, false, false, 3);
			addState(LabelStrings.tLocalN2, false, false, false, 4);
			addState(LabelStrings.tNewgridE1, false, false, false, 5);
			addState(LabelStrings.tNewgridN1, false, false, false, 6);
			addState(LabelStrings.tNewgridE2, false, false, false, 7);
			addState(LabelStrings.tNewgridN2, false, false, false, 8);
			addState(LabelStrings.tShotLocalE, false, false, false, 22);
			addState(LabelStrings.tShotLocalN, false, false, false, 23);

			// Positions 13, 19, 26 and 30 share the bearing label and 14, 20, 27 and 31 share the
			// distance label; showData and showResults fill them with computed values.
			addState(LabelStrings.tWcbPrompt, true, false, false, 13);
			addState(LabelStrings.tWcbPrompt, true, false, false, 19);
			addState(LabelStrings.tWcbPrompt, true, false, false, 26);
			addState(LabelStrings.tWcbPrompt, true, false, false, 30);
			addState(LabelStrings.tRotation, true, true, true, 21);
			addState(LabelStrings.tDistPrompt, false, false, false, 14);
			addState(LabelStrings.tDistPrompt, false, false, false, 20);
			addState(LabelStrings.tDistPrompt, false, false, false, 27);
			addState(LabelStrings.tDistPrompt, false, false, false, 31);
			// Positions 24 and 25 hold the shot point on the new grid; the save menu choice reads
			// their result text.
			addState(LabelStrings.tNewPointE, false, true, true, 24);
			addState(LabelStrings.tNewPointN, false, true, false, 25);
			initialized = true;
		}
	}

	/**
	 * Fills the current pair of prompts from a picked point entry.
	 */
	@Override
	public void loadPoint(EntryInput entry) {
		// A picked point always turns on alias display.
		aliasEnabled = true;
		ArrayList<DiaryInfo> list = new ArrayList<>();
		// The prompt being answered selects which pair of states the picked easting and northing
		// fill; the first local point falls to the final else branch.
		if (current.promptText.compareTo(LabelStrings.tLocalE1) != 0
				&& current.promptText.compareTo(LabelStrings.tLocalN1) != 0) {
			// Second local point: fill positions 3 and 4, show rows 1 to 4, then move current to
			// position 5 for the first new-grid point.
			if (current.promptText.compareTo(LabelStrings.tLocalE2) == 0
					|| current.promptText.compareTo(LabelStrings.tLocalN2) == 0) {
				clearWebView();

				// add input values
				DiaryInfo localE1Row = this.findStateByPosition(1).buildPromptRow();
				list.add(localE1Row);
				DiaryInfo localN1Row = this.findStateByPosition(2).buildPromptRow();
				list.add(localN1Row);
				// The easting goes into position 3. After popState the northing is written to
				// whatever current then is, and rows 3 and 4 are shown, so popState is expected to
				// step to position 4.
				current = this.findStateByPosition(3);
				current.setValueFromString(entry.getEasting());
				current.setHintText(entry.getName());
				popState();
				current.setValueFromString(entry.getNorthing());
				current.setHintText(entry.getName());
				DiaryInfo localE2Row = this.findStateByPosition(3).buildPromptRow();
				list.add(localE2Row);
				DiaryInfo localN2Row = this.findStateByPosition(4).buildPromptRow();
				list.add(localN2Row);
				current = this.findStateByPosition(5);
				showAllPrompts(list);

				Handler handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						/**
						 * Once the prompt is loaded, show the final grid reference
						 * prompts.
						 */
						keypad.dismissPanel(false);
						clearWebView();
						onShow();
						keypad.showPanel(current);
					}
				};
				// The redraw for the new-grid prompt is delayed by 1000 ms, after the rows above
				// have been shown.
				handler.postDelayed(r, 1000);
				return;
			} else if (current.promptText.compareTo(LabelStrings.tNewgridE1) != 0
					&& current.promptText.compareTo(LabelStrings.tNewgridN1) != 0) {
				if (current.promptText.compareTo(LabelStrings.tNewgridE2) != 0
						&& current.promptText.compareTo(LabelStrings.tNewgridN2) != 0) {
					// Any prompt outside the shot pair, such as a result row, ignores the picked
					// point and returns with nothing changed.
					if (current.promptText.compareTo(LabelStrings.tShotLocalE) != 0
							&& current.promptText.compareTo(LabelStrings.tShotLocalN) != 0) {
						return;
					}
					// Shot point branch: fill positions 22 and 23, show them, and calculate at
					// once without a delay.
					clearWebView();
					current = this.findStateByPosition(22);
					current.setValueFromString(entry.getEasting());
					current.setHintText(entry.getName());
					popState();
					current.setValueFromString(entry.getNorthing());
					current.setHintText(entry.getName());
					DiaryInfo shotERow = this.findStateByPosition(22).buildPromptRow();

					list.add(shotERow);
					DiaryInfo shotNRow = this.findStateByPosition(23).buildPromptRow();

					list.add(shotNRow);
					showAllPrompts(list);

					keypad.dismissPanel(false);
					// calculate with these inputs
					onCalculate();
					return;
				} else {
					// Second new-grid point branch: fill positions 7 and 8 and show rows 5 to 8
					// before the delayed calculation.
					clearWebView();

					// add input values
					DiaryInfo gridE1Row = this.findStateByPosition(5).buildPromptRow();
					list.add(gridE1Row);
					DiaryInfo gridN1Row = this.findStateByPosition(6).buildPromptRow();
					list.add(gridN1Row);
					current = this.findStateByPosition(7);
					current.setValueFromString(entry.getEasting());
					current.setHintText(entry.getName());
					popState();
					current.setValueFromString(entry.getNorthing());
					current.setHintText(entry.getName());
					DiaryInfo gridE2Row = this.findStateByPosition(7).buildPromptRow();
					list.add(gridE2Row);
					DiaryInfo gridN2Row = this.findStateByPosition(8).buildPromptRow();
					list.add(gridN2Row);
					showAllPrompts(list);
				}
				Handler handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						/**
						 * Once the prompts are shown, run the calculation.
						 */
						keypad.dismissPanel(false);
						// onCalculate computes only when current is the tNewgridN2 prompt, so popState
						// above must leave current there.
						onCalculate();
					}
				};
				// The calculation runs 1000 ms later, once the rows are on screen.
				handler.postDelayed(r, 1000);
				return;
			} else {
				// First new-grid point branch: fill positions 5 and 6 and show them.
				clearWebView();

				// add input values
				/**SEtting gridE1 and gridN1 values */
				current = this.findStateByPosition(5);
				current.setValueFromString(entry.getEasting());
				current.setHintText(entry.getName());
				popState();

				current.setValueFromString(entry.getNorthing());
				current.setHintText(entry.getName());
				DiaryInfo gridE1Row = this.findStateByPosition(5).buildPromptRow();
				list.add(gridE1Row);
				DiaryInfo gridN1Row = this.findStateByPosition(6).buildPromptRow();
				list.add(gridN1Row);
				showAllPrompts(list);
				// The second popState moves on from the northing prompt before the shared ending
				// below.
				popState();

			}
		} else {
			// First local point: reloadState runs before the pair is filled, and the rows for
			// positions 1 and 2 are then shown.
			reloadState();
			current.setValueFromString(entry.getEasting());
			current.setHintText(entry.getName());
			popState();
			current.setValueFromString(entry.getNorthing());
			current.setHintText(entry.getName());
			DiaryInfo localE1Row = this.findStateByPosition(1).buildPromptRow();
			list.add(localE1Row);
			DiaryInfo localN1Row = this.findStateByPosition(2).buildPromptRow();
			list.add(localN1Row);

			showAllPrompts(list);

			// The next pick or entry then starts at the second local point.
			current = this.findStateByPosition(3);
		}
		// Reached only by the first local point and first new-grid point branches; the other
		// branches return above.
		promptInput();
		clearPrompt();

		showPrompt();
	}

	@Override
	public void applyFontSize() {
		updateFontSize(lineCount);
	}

	@Override
	public void onTouchBack() {
		// The menu is anchored to the eopm view and uses the eopm_trans menu resource.
		popupMenu = new PopupMenu(activity, activity.findViewById(R.id.eopm));
		popupMenu.getMenuInflater().inflate(R.menu.eopm_trans,
				popupMenu.getMenu());
		/**the touch and hold menu */
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The boolean from handleMenuItem is not used; the listener always reports the
				// click as handled.
				handleMenuItem(item);
				popupMenu.dismiss();
				return true;
			}
		});

		popupMenu.show();
	}

	@Override
	public void onShow() {

		String prompt = current.promptText;
		// The screen is cleared when the sequence reaches the first new-grid easting, so the local
		// rows do not stay above the grid prompts.
		if (prompt.compareTo(LabelStrings.tNewgridE1) == 0)
			clearWebView();
		// Blank prompt and input lines are drawn before each prompt except the head and the shot
		// easting or first new-grid easting prompts.
		if (current != PromptScreen.head) {
			if (current.promptText.compareTo(LabelStrings.tShotLocalE) != 0
					&& current.promptText.compareTo(LabelStrings.tNewgridE1) != 0) {
				/**Refreshes the Screen*/

				webView.loadUrl("javascript:" + "prompt(\"<br>\")");
				webView.loadUrl("javascript:" + "input(\"<br>\")");
			}
		}

		webView.loadUrl("javascript:" + "prompt(\"" + current.promptText
				+ "\")");
	}

	@Override
	public void onStateChanged() {
		// Any state change redraws the shot results from the shared result.
		showResults(result);
	}

	/**
	 * Transform all the entries in a separate input source to give these
	 * coordinates on the new grid.
	 */
	public void convertFile(String src_name, String dest_name,
		boolean show_toast) {
		// Both paths are relative to Dimens.appDir (CsvReader and FileLogger add it), so both name
		// files of the exports folder that convertAllFiles lists.
		String src_path = File.separator + Dimens.exportDirName + File.separator + src_name;
		String dest_path = File.separator + Dimens.exportDirName + File.separator + dest_name;
		// Each call makes a new reader, so no rows carry over from an earlier file.
		csvReader = new CsvReader(activity);
		/**Loads the source file*/
		csvReader.load(src_path);
		/**Opens the destination file*/
		FileLogger logger = FileLogger.getInstance();
		// open empties any existing destination file, so a rerun overwrites t_ outputs instead of
		// appending to them.
		logger.open(dest_path);
		try {
			/**Iterates through a loop to read the coords from the file*/
			for (Ephemeris record : csvReader.readRows()) {
				String name = record.getName();
				double x = record.getPointEasting();
				double y = record.getPointNorthing();
				// transformPoint changes the shared static result. After a conversion, result holds
				// the last row's point, and showResults then shows that point until the next shot
				// entry.
				result.transformPoint(x, y);
				double new_x = result.getNewGridPointEasting();
				double new_y = result.getNewGridPointNorthing();
				// Formatting always gives exactly three decimals, so 12 becomes 12.000.
				DecimalFormat formatter = new DecimalFormat("0.000");
				// Each output row is name, new E, new N and the row's height, each to three
				// decimals; 12.3456 becomes 12.346.
				String outcome = name + "," + formatter.format(new_x) + ","
						+ formatter.format(new_y) + ","
						+ formatter.format(record.getHeight());
				logger.writeLine(outcome);
			}
		} catch (Exception e) {
			// Any exception from reading or transforming rows ends the loop here, with a toast
			// saying the CSV file should have more than one line.
			showToast(activity.getString(R.string.trans_error_csv_file_should_be_multiline));
			// writeLine uses println, so the embedded newline writes two Name,E,N,H lines to the
			// destination.
			logger.writeLine("Name,E,N,H\nName,E,N,H");
		} finally {
			// Runs on success and on failure. closeWriter sets the shared writer to null, so the
			// next file opened gets a new writer for its own path instead of the old one.
			CsvReader.close();
			FileLogger.closeWriter();
			host.onFinish();
			installTouchListener();

			if (show_toast)
				showToast(dest_path);
			System.gc();
		}
	}

	/**
	 * Handles a choice from the touch and hold menu.
	 */
	public boolean handleMenuItem(MenuItem item) {
		// Font size is applied before any branch runs, so it happens even for unknown titles.
		applyFontSize();
		// Menu choices are matched by comparing the item title against localized strings.
		String opt = String.valueOf(item.getTitle());
		keypad.hidePanel();
		// Start over resets every state, returns to head and drops the touch listener.
		if (opt.compareTo(activity.getString(R.string.start_over)) == 0) {
			clearWebView();
			resetAllStates();
			current = head;
			webView.setOnTouchListener(null);
		} else if (opt
				.compareTo(activity.getString(R.string.save_to_database)) == 0) {
			// The new point takes the result text of positions 24 and 25; it is also stored in
			// Dimens.pendingPoint before the editor opens.
			EntryInput entry = new EntryInput();
			String e = this.findStateByPosition(24).resultText;
			String n = this.findStateByPosition(25).resultText;
			entry.setEasting(e);
			entry.setNorthing(n);
			Dimens.pendingPoint = entry;
			openPointEditor(entry);
			return false;
		} else if (opt.compareTo(activity.getString(R.string.toggle_alias)) == 0) {
			aliasEnabled = !aliasEnabled;
			showInputList(promptList);
			return false;
		} else if (opt
				.compareTo(activity.getString(R.string.t_convert_file)) == 0) {
			Intent intent = new Intent(activity,
					ConvertGridFileConfiguratorGUI.class);
			// The request code identifies this launch when the activity returns its result.
			activity.startActivityForResult(intent, 22733);
			return false;
		} else if (opt.compareTo(
				activity.getString(R.string.t_convert_all_files)) == 0) {
			convertAllFiles();
			return false;
		} else if (opt
				.compareTo(activity.getString(R.string.t_show_data)) == 0) {
			this.showData();
			return false;
		} else if (opt.compareTo(activity
				.getString(R.string.t_show_results)) == 0) {
			this.showResults(result);
			return false;
		} else if (opt
				.compareTo(activity.getString(R.string.t_new_point)) == 0) {
			clearWebView();
			webView.setOnTouchListener(null);

			// New point goes back to the shot easting so another shot can be entered against the
			// same result.
			current = this.findStateByPosition(22);
			this.resetBackToPrevious(current);
		} else if (opt.compareTo(activity.getString(R.string.quit)) == 0) {
			clearWebView();
			webView.setOnTouchListener(null);
			current = head;
			resetAll();
			System.gc();
			return false;
		} else {
			return false;
		}
		// Only the start over and new point choices reach here; they redraw the prompt and tell
		// the host which state is selected.
		this.onShow();
		host.onStateSelected(this);
		return false;
	}

	/**
	 * Gives positions 24 and 25 the saved point's name as hint text, then redraws the results.
	 */
	public void applyPointRecord(EntryInput entry) {
		findStateByPosition(24).setHintText(entry.getName());
		findStateByPosition(25).setHintText(entry.getName());
		showResults(result);
		installTouchListener();
	}

	/**
	 * Copies the line's bearings, distances and rotation from result into positions 13, 14 and 19
	 * to 21 before building rows, so each row shows the current values; it always returns true.
	 */
	public boolean showData() {
		clearWebView();
		promptList = new ArrayList<>();
		this.findStateByPosition(13).setValue(result.getHeading());
		this.findStateByPosition(14).setValue(result.getHorizontalDistance());
		this.findStateByPosition(19).setValue(result.getNewGridBearing());
		this.findStateByPosition(20).setValue(result.getNewGridDistance());
		this.findStateByPosition(21).setValue(result.getBearing());
		DiaryInfo localE1Row = this.findStateByPosition(1).buildPromptRow();
		localE1Row.setPromptClass("prompt");
		localE1Row.setValueClass("inputTransforms");
		promptList.add(localE1Row);
		DiaryInfo localN1Row = this.findStateByPosition(2).buildPromptRow();
		localN1Row.setPromptClass("prompt");
		localN1Row.setValueClass("inputTransforms");
		promptList.add(localN1Row);
		DiaryInfo localE2Row = this.findStateByPosition(3).buildPromptRow();
		localE2Row.setPromptClass("prompt");
		localE2Row.setValueClass("inputTransforms");
		promptList.add(localE2Row);
		DiaryInfo localN2Row = this.findStateByPosition(4).buildPromptRow();
		localN2Row.setPromptClass("prompt");
		localN2Row.setValueClass("inputTransforms");
		promptList.add(localN2Row);
		DiaryInfo wcbRow = this.findStateByPosition(13).buildPromptRow();
		wcbRow.setPromptClass("prompt");
		wcbRow.setValueClass("inputTransforms");
		promptList.add(wcbRow);
		DiaryInfo distRow = this.findStateByPosition(14).buildPromptRow();
		distRow.setPromptClass("prompt");
		distRow.setValueClass("inputTransforms");
		promptList.add(distRow);
		DiaryInfo gridE1Row = this.findStateByPosition(5).buildPromptRow();
		gridE1Row.setPromptClass("resultPrompt");
		gridE1Row.setValueClass("resultTransforms");
		// The hard rule marks where the local input rows end and the new-grid rows begin.
		gridE1Row.setHardRule(true);
		promptList.add(gridE1Row);
		DiaryInfo gridN1Row = this.findStateByPosition(6).buildPromptRow();
		gridN1Row.setPromptClass("resultPrompt");
		gridN1Row.setValueClass("resultTransforms");
		promptList.add(gridN1Row);
		DiaryInfo gridE2Row = this.findStateByPosition(7).buildPromptRow();
		gridE2Row.setPromptClass("resultPrompt");
		gridE2Row.setValueClass("resultTransforms");
		promptList.add(gridE2Row);
		DiaryInfo gridN2Row = this.findStateByPosition(8).buildPromptRow();
		gridN2Row.setPromptClass("resultPrompt");
		gridN2Row.setValueClass("resultTransforms");
		promptList.add(gridN2Row);
		DiaryInfo gridWcbRow = this.findStateByPosition(19).buildPromptRow();
		gridWcbRow.setPromptClass("resultPrompt");
		gridWcbRow.setValueClass("resultTransforms");
		promptList.add(gridWcbRow);
		DiaryInfo gridDistRow = this.findStateByPosition(20).buildPromptRow();
		gridDistRow.setPromptClass("resultPrompt");
		gridDistRow.setValueClass("resultTransforms");
		promptList.add(gridDistRow);
		DiaryInfo rotationRow = this.findStateByPosition(21).buildPromptRow();
		rotationRow.setPromptClass("resultPrompt3");
		rotationRow.setValueClass("result3");
		// The rotation row is the selected row of this display.
		rotationRow.setSelected(true);
		promptList.add(rotationRow);
		showInputList(promptList);
		applyFontSize();
		applyClassBackground();
		return true;
	}

	/**
	 * Displays the shot point inputs and its coordinates on the new grid.
	 */
	protected void showResults(SurveyLine transform) {
		// Positions 26, 27, 24, 25, 30 and 31 are filled from the given transform before the rows
		// are built.
		promptList = new ArrayList<>();
		clearWebView();
		this.findStateByPosition(26).setValue(transform.getPointBearing());
		// Positions 27 and 31 both take getDistance, so both distance rows show the same value.
		this.findStateByPosition(27).setValue(transform.getDistance());
		this.findStateByPosition(24).setValue(transform.getNewGridPointEasting());
		this.findStateByPosition(25).setValue(transform.getNewGridPointNorthing());
		this.findStateByPosition(30).setValue(transform.getNewGridPointBearing());
		this.findStateByPosition(31).setValue(transform.getDistance());
		DiaryInfo shotERow = this.findStateByPosition(22).buildPromptRow();
		shotERow.setPromptClass("prompt");
		shotERow.setValueClass("inputTransforms");
		promptList.add(shotERow);
		DiaryInfo shotNRow = this.findStateByPosition(23).buildPromptRow();
		shotNRow.setPromptClass("prompt");
		shotNRow.setValueClass("inputTransforms");
		promptList.add(shotNRow);
		DiaryInfo shotWcbRow = this.findStateByPosition(26).buildPromptRow();
		shotWcbRow.setPromptClass("prompt");
		shotWcbRow.setValueClass("inputTransforms");
		promptList.add(shotWcbRow);
		DiaryInfo shotDistRow = this.findStateByPosition(27).buildPromptRow();
		shotDistRow.setPromptClass("prompt");
		shotDistRow.setValueClass("inputTransforms");
		promptList.add(shotDistRow);
		DiaryInfo newERow = this.findStateByPosition(24).buildPromptRow();
		newERow.setPromptClass("resultPrompt");
		newERow.setValueClass("resultTransforms");
		// The hard rule separates the shot inputs from its new-grid results.
		newERow.setHardRule(true);
		promptList.add(newERow);
		DiaryInfo newNRow = this.findStateByPosition(25).buildPromptRow();
		newNRow.setPromptClass("resultPrompt");
		newNRow.setValueClass("resultTransforms");
		promptList.add(newNRow);
		DiaryInfo newWcbRow = this.findStateByPosition(30).buildPromptRow();
		newWcbRow.setPromptClass("resultPrompt");
		newWcbRow.setValueClass("resultTransforms");
		promptList.add(newWcbRow);
		DiaryInfo newDistRow = this.findStateByPosition(31).buildPromptRow();
		newDistRow.setPromptClass("resultPrompt");
		newDistRow.setValueClass("resultTransforms");
		promptList.add(newDistRow);
		showInputList(promptList);
		applyClassBackground();
	}

}
