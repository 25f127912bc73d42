/*
 * Lays out points at fixed distances along a bearing from an origin, in 2D or 3D. Origin
 * coordinates, a bearing (plus origin height and vertical bearing in 3D) and a step distance are
 * entered as prompt states looked up by position. Entering the distance ends input and stores the
 * origin in the static currentModel. The back-button menu then steps chainage forward or back,
 * saving one SurveyPoint per step, or opens an overlay that reads a point count and a name prefix
 * and saves that many steps. The mode is read from a saved setting in onInitState and is flipped,
 * saved and reloaded by toggleThreeDKey.
 */
package unnamed;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.dradenor.common.gui.SettingOutFilesConfiguratorGUI;

import tools.surveying.R;

public class TraverseChainPage extends PromptScreen {
		
		/**
		 * Static, so every instance shares it. It is an Ephemeris after the distance entry and
		 * becomes each saved SurveyPoint after that. onStateChanged and restartChain read
		 * whichever is current.
		 */
		public static Ephemeris currentModel;        //stores latest data
	    private  TextView prefixLabel;
		/**
		 * Looked up from the activity in onInitState and again in showPointInput.
		 */
		private  EditText prefixEdit;
		/**
		 * The prefix field outlives the pages, so its one watcher is kept to be replaced, not added to.
		 */
		private static TextWatcher prefixWatcher;
		/**
		 * Passed to updateFontSize by applyFontSize.
		 */
		private int lineCount =14;
		
		/*Constructor*/
		public TraverseChainPage(){		
			
		}
		/**
		 * createNextState passes the current page here as previous.
		 */
		public  TraverseChainPage(TraverseChainPage previous, AppCompatActivity activity){
			super(previous, activity);
		}
		public void saveAs(String fileName){
			// The logger is started with the given file before the point-count overlay opens, so
			// the overlay's saves follow straight on.
			recordLogger.start(fileName);
			showPointInput();
			showCustomToast(activity.getString(R.string.toast_saved));
		}
		
		public void showInputRows(){
			promptList=new ArrayList<DiaryInfo>();
			
			/*add the prompt row for the specified state name*/
			if(!is3dMode){
				promptList.add(findStateByPosition(1).buildPromptRow());
				promptList.add(findStateByPosition(2).buildPromptRow());
				promptList.add(findStateByPosition(4).buildPromptRow());			
				promptList.add(findStateByPosition(8).buildPromptRow());
			}else{
				promptList.add(findStateByPosition(1).buildPromptRow());
				promptList.add(findStateByPosition(2).buildPromptRow());
				promptList.add(findStateByPosition(3).buildPromptRow());
				promptList.add(findStateByPosition(4).buildPromptRow());			
				promptList.add(findStateByPosition(5).buildPromptRow());
				promptList.add(findStateByPosition(9).buildPromptRow());
			}

			showAllPrompts(promptList);	
		}
		
		
		/*Handles an entered value*/
		@Override
		public void onCalculate() {
			
			if(!is3dMode){
				
				// Distance is the last 2D input, so entering it builds a fresh model and switches
				// to the input rows instead of advancing.
				if(current.promptText.compareTo(LabelStrings.chDist) ==0){
					currentModel = new Ephemeris();
		    		// The origin easting and northing are kept as the model's target easting
		    		// and northing. restartChain and onStateChanged read them back from there.
		    		currentModel.setTargetEasting(findStateByPosition(1).value);
		    		currentModel.setTargetNorthing(findStateByPosition(2).value);
		    		host.onFinish();
		    		installTouchListener();
		    		showInputRows();
				} else {
					//go to a connected state
					popState();
					// A blank input line goes in before the next prompt is written.
					webView.loadUrl("javascript:input(\"<br>\")");
					onShow();
				}
				
			} else { //3d mode
				handleEnter();
			}
		}

		/**
		 * Resets the state to pre-defined positions
		 */
		public void restartChain(){

			// currentModel must already be set here, or the getters below throw a
			// NullPointerException.
			promptList = new ArrayList<>();
			if(!is3dMode){
				resetForwardThrough(findStateByPosition(6));

				// After any reading, currentModel is the last SurveyPoint, so the new origin is
				// that point's target easting and northing, not the origin first entered.
				findStateByPosition(1).setValue(currentModel.getTargetEasting());
				findStateByPosition(2).setValue(currentModel.getTargetNorthing());

				promptList.add(findStateByPosition(1).buildPromptRow());
				promptList.add(findStateByPosition(2).buildPromptRow());

			} else {
				resetForwardThrough(findStateByPosition(9));

				findStateByPosition(1).setValue(currentModel.getTargetEasting());
				findStateByPosition(2).setValue(currentModel.getTargetNorthing());
				findStateByPosition(3).setValue(currentModel.getTargetHeight());

				promptList.add(findStateByPosition(1).buildPromptRow());
				promptList.add(findStateByPosition(2).buildPromptRow());
				promptList.add(findStateByPosition(3).buildPromptRow());
			}

			//show Prompts;
			showAllPrompts(promptList);

			// Position 4 is the bearing in both modes, so input resumes there with the origin rows
			// already filled.
			current = findStateByPosition(4);

			promptInput();
			onShow();

			//reset the counters
			currentChainage = 0;
			pointNumber = 0;
		}
	
	/**
	 * Returns the first state associated with this page.
	 */
	  protected PromptScreen createNextState() {
		    // Builds the next page with this page as its previous one.
		    return new TraverseChainPage(this,activity);
	  }
		
	/**
	 * Initializes all the client prompt and input pairs
	 */
		
	  protected void onInitState(){
		    
		// The guard stops states from being added twice when the page is initialised again.
		if(!initialized){
			
			
			pageTitle = activity.getString(R.string.ch_title);
			
			prefixEdit = (EditText)activity.findViewById(R.id.point_prefix_edit556);
			// The prefix field is emptied whenever the states are first built.
			prefixEdit.setText("");
			// The stored value is the 2D or 3D key text that toggleThreeDKey saves under this same
			// preference key.
			String currentMode = getStringSetting(activity.getResources().getString(R.string.ch_pref_2d_or_3d));
			updateThreeDFlag(currentMode);
			
			
			if(!is3dMode){
				// Shared fields keep the same position in both modes (1, 2, 4, 10, 11, 13), so
				// restartChain and loadPoint use them without a mode check. Distance is 8 or 9 and
				// chainage is 6 or 7.
				addState(LabelStrings.chOriginE,false,false,false,1);
				addState(LabelStrings.chOriginN,false,false,false,2);
				addState(LabelStrings.chWcb,true,false,false,4);
				addState(LabelStrings.chDist,false,false,false,8);
				addState(LabelStrings.chChainage,false,false,false,6);
				addState(LabelStrings.chPointNum,false,false,false,13);
				addState(LabelStrings.chTe,false,true,true,10);
				addState(LabelStrings.chTn,false,true,false,11);
	
			} else {
				addState(LabelStrings.chOriginE,false,false,false,1);
				addState(LabelStrings.chOriginN,false,false,false,2);
				addState(LabelStrings.chOriginH,false,false,false,3);
				addState(LabelStrings.chWcb,true,false,false,4);
				addState(LabelStrings.chVBrg,true,false,false,5);
				addState(LabelStrings.chVDist,false,false,false,9);
				addState(LabelStrings.chVChainage,false,false,false,7);
				addState(LabelStrings.chPointNum,false,false,false,13);
				addState(LabelStrings.chTe,false,true,true,10);
				addState(LabelStrings.chTn,false,true,false,11);
				addState(LabelStrings.chTh,false,true,false,12);
	
				
			}
			initialized=true;
		}
		
		
				
	}
	
	/**
	 * Loads the result of a successful query
	 * used to provide default values for the next point in a sequence
	 */
	  @Override
	  public void loadPoint(EntryInput result){
		    
		    // Alias display is forced on before the loaded point is shown.
		    aliasEnabled = true;
		    
		    // Earlier entries are cleared before the origin is filled from the query result.
		    reloadState();
		    
		    promptList = new ArrayList<DiaryInfo>();
		    
		  //Set Values to the first two inputs; it is assumed they are OriginE and OriginN respectively
		    
	    	findStateByPosition(1).setValueFromString(result.getEasting());
		    findStateByPosition(1).setHintText(result.getName());
		    findStateByPosition(2).setValueFromString(result.getNorthing());
		    findStateByPosition(2).setHintText(result.getName());
		    
		    promptList.add(findStateByPosition(1).buildPromptRow());
		    promptList.add(findStateByPosition(2).buildPromptRow());
		   
		    showAllPrompts(promptList);	
		    
		    // The northing prompt is neither chDist nor one of the two prompts handleEnter treats
		    // specially. onCalculate therefore takes its plain advance branch in either mode.
		    current = findStateByPosition(2);

			onCalculate();		      
	  }

	  
	  @Override
	public void applyFontSize() {
		updateFontSize(lineCount);
	}

	@Override
	public void toggleThreeDKey() {		
		Button threeDbutton = (Button)  activity.findViewById(R.id.key3d);
		String modeText;
				
		// The flag flips before the button is relabelled, so the button shows the new mode.
		is3dMode = !is3dMode;
		if(is3dMode){
			threeDbutton.setText(R.string.key_text_3d);
			modeText = activity.getResources().getString(R.string.key_text_3d);
		}else{
			threeDbutton.setText(R.string.key_text_2d);
			modeText = activity.getResources().getString(R.string.key_text_2d);
		}
		
		String prefKey =  activity.getResources().getString(R.string.ch_pref_2d_or_3d);
		// The button text itself is the stored value, which onInitState later reads back and
		// passes to updateThreeDFlag.
		keypad.saveString(modeText,prefKey );
		webView.setOnTouchListener(null);
		host.reloadPage();
		
	}
	
	  @Override
	public void onTouchBack() {	    
		// A new popup is built on each back touch. Its listener forwards the chosen item to
		// onMenuSelected and returns true.
		popupMenu =  new PopupMenu(activity,activity.findViewById(R.id.eopm));
		 
		popupMenu.getMenuInflater().inflate(R.menu.eopm_chain, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
				public boolean onMenuItemClick(MenuItem menuItem) {
				
					onMenuSelected(menuItem);
					popupMenu.dismiss();
				
					return true;
				}
		
			});
		
		popupMenu.show();		
	}
	  
	/**
	 * Update the user interface
	 */
	  public void onShow(){

		  // The break is part of the prompt string, so each prompt ends its own line.
		  webView.loadUrl("javascript:prompt(\"" + current.promptText + "<br>\")");

	  }
	  
		/**
		 * Changes the prompt row to the given state
		 */
		public void onStateChanged(){
			
			installTouchListener();
						
			promptList = new ArrayList<>();

							
			// Output rows are refilled from currentModel before display, so currentModel must be
			// set. In 2D the chainage row, position 6, shows the model's horizontal distance; in
			// 3D, position 7 shows its slope distance.
			if(!is3dMode){
				findStateByPosition(6).setValue(currentModel.getHorizontalDistance());
				findStateByPosition(10).setValue(currentModel.getTargetEasting());
				findStateByPosition(11).setValue(currentModel.getTargetNorthing());

				findStateByPosition(13).setValue(pointNumber);
				promptList.add(findStateByPosition(1).buildPromptRow());
				promptList.add(findStateByPosition(2).buildPromptRow());
				promptList.add(findStateByPosition(4).buildPromptRow());
				promptList.add(findStateByPosition(8).buildPromptRow());
				promptList.add(findStateByPosition(6).buildPromptRow());
				promptList.add(findStateByPosition(13).buildPromptRow());
				promptList.add(findStateByPosition(10).buildPromptRow());
				promptList.add(findStateByPosition(11).buildPromptRow());
				
			}else{
				findStateByPosition(7).setValue(currentModel.getSlopeDistance());
				findStateByPosition(10).setValue(currentModel.getTargetEasting());
				findStateByPosition(11).setValue(currentModel.getTargetNorthing());
				findStateByPosition(12).setValue(currentModel.getTargetHeight());
				findStateByPosition(13).setValue(pointNumber);
				
				promptList.add(findStateByPosition(1).buildPromptRow());
				promptList.add(findStateByPosition(2).buildPromptRow());
				promptList.add(findStateByPosition(3).buildPromptRow());
				promptList.add(findStateByPosition(4).buildPromptRow());
				promptList.add(findStateByPosition(5).buildPromptRow());
				promptList.add(findStateByPosition(9).buildPromptRow());
				promptList.add(findStateByPosition(7).buildPromptRow());
				promptList.add(findStateByPosition(10).buildPromptRow());
				promptList.add(findStateByPosition(11).buildPromptRow());
				promptList.add(findStateByPosition(12).buildPromptRow());
				promptList.add(findStateByPosition(13).buildPromptRow());
			}
			
			showAllPrompts(promptList);
		}

		@Override
		public void onClick(View view){

		}
		
		/**
		 * calls addStep() n times
		 */
		public void addRepeated(int n){
			// Steps are added only once a record file is chosen. For example, with distance 20, n = 3
			// and currentChainage 0, points are saved at chainage 20, 40 and 60, and pointNumber rises
			// by 3. A negative n adds none.
			if(recordFileName.compareTo("") !=0){
				for(int i = 0; i < n; i++ ){
		    		addStep();
			    }
		    }
			// These run whether or not any step was saved, so the rows and the saved toast still
			// appear when no record file is set.
			installTouchListener();
			onStateChanged();
			showCustomToast(activity.getString(R.string.toast_saved));
			
		    if(isPaused){host.onFinish();}
		}
			/**
			 * Subtracts the current value from the previous chainage
			 */
			public void stepBack(){
				// Saves a new reading one distance back instead of deleting the last one, so
				// pointNumber still grows. For example, currentChainage 40 with distance 20 saves a
				// reading at 20.
				if(!is3dMode){
					// Chainage has no lower bound: from 0 with distance 20, the reading is saved
					// at -20.
					currentChainage -= findStateByPosition(8).value;
					addReading(currentChainage);
				} else {
					currentChainage -= findStateByPosition(9).value;
					addReading(currentChainage);
				}
				
			}
			
			/**
			 * Adds the current value to the previous chainage
			 */
			public void addStep(){
				// The step is position 8 in 2D and 9 in 3D, the same values stepBack subtracts.
				// For example, chainage 20 with distance 15 saves a reading at 35.
				if(!is3dMode){
					currentChainage += findStateByPosition(8).value;
					addReading(currentChainage);
				} else {
					currentChainage += findStateByPosition(9).value;
					addReading(currentChainage);
				}
				
			}
			/**
			 * Each reading replaces currentModel, takes the prefix as its own, is saved and adds
			 * 1 to pointNumber.
			 */
			public void addReading(double chainage){
					if(!is3dMode){
						
						// A 2D point gets origin easting, northing, bearing and chainage. A 3D
						// point also gets origin height and the vertical bearing from position 5.
						currentModel = new SurveyPoint(findStateByPosition(1).value,findStateByPosition(2).value,findStateByPosition(4).value,chainage);
						
					}else{						 
						currentModel = new SurveyPoint(findStateByPosition(1).value,findStateByPosition(2).value,findStateByPosition(3).value,findStateByPosition(4).value, findStateByPosition(5).value,chainage);
						// In 3D, height is set from the point's own target height, as handleEnter
						// does with the origin height.
						currentModel.setHeight(currentModel.getTargetHeight());    					
					}
					// pointPrefix holds whatever the overlay's enter handler last stored.
					currentModel.setPrefix(pointPrefix);
					saveRecord(currentModel);
					pointNumber++;
				
			}

			/**
			 * Handles an entered value in 3d mode
			 */
			public void handleEnter(){
				
				// The vertical bearing is normalised and written back before the form advances, so
				// later reads of position 5 get the normalised value.
				if(current.promptText.compareTo(LabelStrings.chVBrg)==0){
					double vAngle = NumberFormatter.normalizeZenith(current.value);
					current.setValue(vAngle);
					
				}else if(current.promptText.compareTo(LabelStrings.chVDist)==0){	
					// Vertical distance is the last 3D input. The origin height goes into both
					// target height and height, and the return skips popState.
					currentModel = new Ephemeris();
					currentModel.setTargetEasting(findStateByPosition(1).value);
					currentModel.setTargetNorthing(findStateByPosition(2).value);
					currentModel.setTargetHeight(findStateByPosition(3).value);
					currentModel.setHeight(findStateByPosition(3).value);
					host.onFinish();
					installTouchListener();
					showInputRows();
					return;
			}
				
				
				popState();
				addLineBreak();
				onShow();
			}
			
			/**
			 * Shows the layout for entering the number of points and their prefix
			 */
			public void showPointInput(){
						
				// Touch and click handling on the web view is removed while the overlay is up.
				clearTouch();
				webView.setOnClickListener(null);
				
				
				overlayLayout = (RelativeLayout) activity.findViewById(R.id.number_of_points_user_input_no_radio);    	
			    overlayLayout.setBackgroundColor(
						ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getBackgroundColor()));	       
		    	overlayLayout.setVisibility(View.VISIBLE);

				 // Labels take two thirds of the screen width and inputs one third. With a screen
				 // width of 1080, that is 720 and 360.
				 LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams((2*Dimens.screenWidth)/3,
						 LinearLayout.LayoutParams.WRAP_CONTENT);
				 LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams((Dimens.screenWidth/3),
						 LinearLayout.LayoutParams.WRAP_CONTENT);
				 
			    LinearLayout layout = (LinearLayout) activity.findViewById(R.id.number_of_points_row);    				
			
			    layout.setVisibility(View.VISIBLE);		
			    // The row is emptied first, so repeated calls do not stack extra labels and
			    // inputs.
			    layout.removeAllViews();
			   					   			
			    TextView numberTextView = new TextView(activity);
			
			
				numberTextView.setTextSize(Dimens.labelTextSize);
				numberTextView.setTextColor(
						ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getTextColor()));
				numberTextView.setBackgroundColor(
						ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getBackgroundColor()));
			numberTextView.setText(activity.getResources().getString(R.string.point_no_spaces));

				numberTextView.setLayoutParams(labelParams);
				numberTextView.setPadding(37,0,0,0);
				numberTextView.setVisibility(View.VISIBLE);

											   
			    // A new number field is made on each call, and touching it routes the keypad to
			    // that field.
			    final CalcDisplay input = new CalcDisplay(activity);
			    input.setId(View.generateViewId());
							
			    input.setGravity(Gravity.END);	
			    input.setTextSize(Dimens.inputTextSize);
			    input.setBackgroundResource(ThemeManager.getCurrentTheme().getInputBackground());
				input.setBackgroundColor(
						ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getBackgroundColor()));
			    input.setTextColor(
						ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getTextColor()));

				 input.setLayoutParams(inputParams);
				 input.setPadding(0,0,37,0);
				 
				  input.setOnTouchListener(new View.OnTouchListener() {
				    public boolean onTouch(View v, MotionEvent event) {
				    	
				    	keypad.setKeypadListener(input);		    	
				    	host.onStateSelected(input);
				    	
				        return false;
				    }
				   });
				 
				 
				input.setVisibility(View.VISIBLE);				
				layout.addView(numberTextView);	    
				layout.addView(input);
				
				
				//make the prefix row visible
				LinearLayout prefixRow = (LinearLayout) activity.findViewById(R.id.point_prefix_row);
				prefixRow.setVisibility(View.VISIBLE);
				
				
				
				//set up prefix text
				prefixLabel = (TextView) activity.findViewById(R.id.point_prefix_text231);
				prefixLabel.setTextSize(Dimens.labelTextSize);
				prefixLabel.setBackgroundColor(
						ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getBackgroundColor()));
				prefixLabel.setTextColor(
						ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getTextColor()));
				prefixLabel.setText(activity.getResources().getString(R.string.point_prefix));
				prefixLabel.setLayoutParams(labelParams);
				prefixLabel.setPadding(37,0,0,0);
				prefixLabel.setVisibility(View.VISIBLE);
				
				
				//set up the edit text
				prefixEdit = (EditText) activity.findViewById(R.id.point_prefix_edit556);					
				
						
				prefixEdit.setTextSize(Dimens.inputTextSize);
				prefixEdit.setTextColor(
						ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getTextColor()));
				prefixEdit.setGravity(Gravity.END);
				prefixEdit.setBackgroundResource(ThemeManager.getCurrentTheme().getInputBackground());
				prefixEdit.setCursorVisible(true);
				prefixEdit.setPadding(0,0,37,0);
				
				prefixEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					  public boolean onEditorAction(TextView views, int actionId, KeyEvent event) {			      
						  KeyboardUtil.hideKeyboard(activity, prefixEdit);
					    return true;
					  }
					}); 
				
				
				prefixEdit.setLayoutParams(inputParams);
				prefixEdit.setVisibility(View.VISIBLE);
				prefixEdit.removeTextChangedListener(prefixWatcher);
				prefixEdit.addTextChangedListener(prefixWatcher = new TextWatcher() {
			   
					@Override
					public void	afterTextChanged(Editable s) {

						String prefixText = s.toString();
						// setText fires this watcher again, but the new text has no newline, so
						// the second call changes nothing.
						if(prefixText.contains("\n")){
							String replacedText = prefixText.replace("\n", "");
							prefixEdit.setText(replacedText);
							KeyboardUtil.hideKeyboard(activity, prefixEdit);
						}
						
						
					}
			
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}
			
					@Override
					public void	onTextChanged(CharSequence s, int start, int before,int count) {
						
					}
						   
				}); 
								
				// From here on, the keypad's enter key confirms the overlay instead of the page.
				keypad.setEnterListener(new EditorCallback(){
					public void onEnter(){
						//make sure the user has written something
						if(prefixEdit.getText().length()>0){
							String npoints = input.getText().toString();

							//set the point name prefix;
						    pointPrefix = prefixEdit.getText().toString();							    
								
							//make sure there is a result for number of points
							if(npoints.length()>0 && npoints.compareTo(".")!=0){
								
								// A non-integer count such as 2.5 makes parseInt throw before
								// anything is saved, and a whole-number toast appears. Any
								// exception from the saving steps below lands in the same catch.
								try{
									//get the number of points to generate
									int n = Integer.parseInt(npoints);
									
									currentModel.setPrefix(pointPrefix);
									
									// The present model is saved once before the steps. With a
									// record file set, a count of 3 writes 4 records, at the
									// current chainage and at +1, +2 and +3 distances, and
									// pointNumber rises by 4.
									saveRecord(currentModel);
								    pointNumber++;
								    
									//add the number of required points
									addRepeated(n);
									
									showCustomToast(activity.getString(R.string.toast_saved));
									
									//make the overlay invisible
									overlayLayout.setVisibility(View.INVISIBLE);
									
									host.refreshTitle();
									host.onFinish();
								   
								}catch(Exception ex){
									ex.printStackTrace();
									showCustomToast(activity.getString(R.string.toast_use_a_whole_number));
									
								}									
							}
						}else{
							prefixEdit.requestFocus();
							KeyboardUtil.showKeyboard(activity);
						}
						
					}
				});
				
				// Keypad input goes to the count field at once, with no touch needed.
				keypad.setKeypadListener(input);
		    	host.onStateSelected(input);
								
			  }


		/**
		 * Occurs when the user clicks the stand alone option menu
		 */
	public boolean onMenuSelected(MenuItem item){
		applyFontSize();
		
		String sel = String.valueOf(item.getTitle());
		
		// Start over clears every state and the prefix, then points the keypad, enter key and
		// panel back at this page, since the overlay had taken them over.
		if(sel.compareTo(activity.getString(R.string.ch_start_over))==0){			
			
			webView.setOnTouchListener(null);
			prefixEdit.setText("");
			clearWebView();
			resetAllStates();
			current = head;
			onShow();
			
			//return to the faceplate of this helper
			keypad.setKeypadListener(this); 
			keypad.setEnterListener(this);
			keypad.showPanel(this);
			host.onStateSelected(this);
			
		}else if(sel.compareTo(activity.getString(R.string.ch_quit))==0){
			webView.setOnTouchListener(null);							
			// Quit returns current to head before resetAll and shows no prompt.
			current = head;
			
			resetAll();
			System.gc();
			
		}else if(sel.compareTo(activity.getString(R.string.ch_traverse))==0){
							
			// Traverse keeps currentModel and restarts at the bearing through restartChain.
			webView.setOnTouchListener(null);
			clearWebView();
			pointNumber = 0;
			
			restartChain();
			keypad.showPanel(this);
			keypad.setKeypadListener(this);
			keypad.setEnterListener(this);
			host.onStateSelected(this);
		}else if(sel.compareTo(activity.getString(R.string.toggle_alias))==0){
			
			aliasEnabled = !aliasEnabled;					
			redrawAll();	
			return false;
			
			
		}else if(sel.compareTo(activity.getString(R.string.ch_next))==0){
			// Next and Previous save a reading directly, without the record-file check that
			// addRepeated makes.
			clearWebView();
			addStep();
			onStateChanged();
		}else if(sel.compareTo(activity.getString(R.string.ch_previous))==0){
			clearWebView();
			stepBack();
			onStateChanged();
		
		}else if(sel.compareTo(activity.getString(R.string.pol_generate))==0){					
			
			// Generate restarts numbering at 0 whether or not a file is configured.
			pointNumber = 0;
			
			if(recordFileName.compareTo("") ==0){
				/*Start the new intent*/		
			    Intent intent = new Intent(activity, SettingOutFilesConfiguratorGUI.class);
			    // With no record file yet, a file is configured first and no points are generated.
			    activity.startActivityForResult(intent,22);
			    
			    return false;
			}else{
				// The keypad panel is hidden before the overlay opens.
				keypad.hidePanel();
				showPointInput();			
			}
			
			
		}
		// Every branch returns false, and the popup listener ignores the value.
		return false;
	}
}
