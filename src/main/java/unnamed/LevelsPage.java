/*
 * Runs a five-value levelling form. Values are held in prompt states that are looked up by
 * position 1 to 5 and created once in onInitState. Entering the intermediate sight builds a Range
 * from positions 1 to 3, writes the two derived values back into the form, redraws every row and
 * appends a CSV line through StakeoutExporter. The popup from the back touch offers start over,
 * quit, repeat and alias toggling. Repeat keeps TBM and backsight and asks for the intermediate
 * sight again. levelData is static, so every instance shares the last calculation.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import tools.surveying.R;

public class LevelsPage extends PromptScreen {
	
	private int lineCount = 15;
	
	/**
	 * Only onCalculate sets this and sendReport reads it, so a report needs a finished calculation
	 * first.
	 */
	private static Range levelData;     // stores the leveling data

	
	
	/**
	 * createNextState passes the current page here as previous.
	 */
	public LevelsPage(LevelsPage previous, AppCompatActivity activity) {
		super(previous, activity);
	}
	
	
	
	@Override
	public void onCalculate() {
		/* get data from the prompt*/
		
		if(current.promptText.compareTo(LabelStrings.levIs)==0){
		    host.onFinish();	  
		    installTouchListener();
		    
		    // Built from positions 1 to 3 (TBM, BS, IS). Position 5 then receives the HPC and
		    // position 4 the reduced level.
		    levelData = new Range(findStateByPosition(1).value,findStateByPosition(2).value,findStateByPosition(3).value);
		    /*set result to the current state value*/
		    findStateByPosition(5).setValueFromString(levelData.formatHeightOfCollimation());
		    findStateByPosition(4).setValueFromString(levelData.formatReducedLevel());
		    
		    // The rows are redrawn with the new results before the report line is written.
		    onStateChanged();
		    sendReport();
		    		   
		}else{
			popState();
			onShow();
		}	
	}
	
	
	


	protected  PromptScreen createNextState() {
		   	
	    return new LevelsPage(this,activity);
	}
	
	/**
	 * Initializes the prompt and input pairs
	 */
	protected void onInitState(){
		   
		// The guard stops the five states from being added a second time when the page is
		// initialised again.
		if(!initialized){ 
					
			pageTitle = activity.getString(R.string.lev_title);
			
			// findStateByPosition keys on the last argument, so the rest of the class relies on
			// these numbers, not on the order of the calls.
			addState(LabelStrings.levTbm,false,false,false,1);
			addState(LabelStrings.levBs,false,false,false,2);
				
			addState(LabelStrings.levIs,false,false,false,3);
			addState(LabelStrings.levRl,false,true,true,4);	    		    
			addState(LabelStrings.levHpc,false,false,false,5);
		    	    
			initialized=true;
		}	
	}
	
	
	/**
	 * Sets the first input to the given result
	 */
	@Override
	public void loadPoint(EntryInput entry){
	    
		// A fresh list holds only the TBM row, so rows from an earlier run drop out of the
		// display.
		promptList = new ArrayList<DiaryInfo>();
					
		String height = entry.getHeight();
					
		// If the form is not at the TBM prompt, every state is reset and current returns to head
		// before TBM is filled in.
		if(!findStateByPosition(1).equals(current)){
			reloadState();			
		}
		    
		findStateByPosition(1).setValueFromString(height);
		findStateByPosition(1).setHintText(entry.getName());
			
		promptList.add(findStateByPosition(1).buildPromptRow());
		showAllPrompts(promptList);
			
		// Unless current holds the levIs prompt, this calls popState and onShow rather than
		// calculating.
		onCalculate();
			
	}
	
	  @Override
	public void applyFontSize() {
		updateFontSize(lineCount);
	}



	@Override
	public void onTouchBack() {	    
		// A new popup is built on each back touch. Its listener forwards the chosen item to
		// onMenuSelected and returns true to mark the click as handled.
		popupMenu =  new PopupMenu(activity,activity.findViewById(R.id.eopm));
		 
		popupMenu.getMenuInflater().inflate(R.menu.eopm_levels, popupMenu.getMenu());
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
		  // The head prompt gets no leading break. Every later prompt first gets a blank prompt
		  // line and a blank input line to set it apart from the previous entry.
		  if(current!=head){			  
			  webView.loadUrl("javascript:prompt(\"<br>\")");
			  
			  webView.loadUrl("javascript:input(\"<br>\")");
		  }
		  webView.loadUrl("javascript:prompt(\"" + current.promptText + "\")");
	  }
	  
		/**
		 * Changes the prompt row to the given state
		 */
		public void onStateChanged(){
				
			installTouchListener();
			// Rows are listed in the order 1, 2, 5, 3, 4, so HPC sits between the backsight and
			// the intermediate sight.
			promptList = new ArrayList<DiaryInfo>();
			
				promptList.add(findStateByPosition(1).buildPromptRow());
				promptList.add(findStateByPosition(2).buildPromptRow());
				promptList.add(findStateByPosition(5).buildPromptRow());
				promptList.add(findStateByPosition(3).buildPromptRow());
				promptList.add(findStateByPosition(4).buildPromptRow());
			
			showAllPrompts(promptList);
		}
			
	  
	  @Override
	  public void reloadState(){
		  PromptScreen state = head;
		  // The loop ends with current null after the last state, so current has to be pointed
		  // back at head afterwards.
		  while(true){
			  current = state;
			  if(current==null)
				  break;
			  current.reset();
			  state = current.next;			
		  }
		  current = head;    	    
	  }
	  
	  public void onClick(View view){
			
	  }
	  
	  protected void sendReport(){
			/*get the current time*/
			long datetime = System.currentTimeMillis();
			// The pattern has its own comma, so a line is two timestamp fields, then five header
			// names, then the five values in the same order as the headers.
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM,yyyy HH:mm");
			// java.sql.Date extends java.util.Date, so SimpleDateFormat can format it.
			Date resultdate = new Date(datetime);
			String line = sdf.format(resultdate) + ",";
			
			line = line + "levels-tbm,bs,hpc,is,rl,"+levelData.getOffsetValue()+","+levelData.formatBacksight()+","+levelData.formatHeightOfCollimation()
					 +","+levelData.formatIntermediateSight()+","+levelData.formatReducedLevel();
			
			StakeoutExporter.prepare();
			StakeoutExporter.appendLine(line);
	  }
	  
	  public boolean onMenuSelected(MenuItem item){	
			applyFontSize();
			
			String sel = String.valueOf(item.getTitle());
			
			// Items are matched by their title text against string resources, so a menu title must
			// equal its resource exactly.
			if(sel.compareTo(activity.getString(R.string.lev_start_over))==0){
				clearWebView();
				reloadState();		
				webView.setOnTouchListener(null);
				onShow();		
				host.onStateSelected(this);
				
			}else if(sel.compareTo(activity.getString(R.string.lev_quit))==0){
				webView.setOnTouchListener(null);							
				// Quit returns current to head before resetAll. No prompt is shown again.
				current = head;
				
				resetAll();
				System.gc();
				
			}else if(sel.compareTo(activity.getString(R.string.lev_repeat))==0){
								
				webView.setOnTouchListener(null);
				clearWebView();
				// Repeat keeps TBM and backsight and puts input back on the intermediate sight, so
				// a new reading reuses the same HPC inputs.
				rewindLevels(); //rewind, don't go to the first state.				
				rebuildRows();
				onShow();		
				host.onStateSelected(this);
				
			}else if(sel.compareTo(activity.getString(R.string.toggle_alias))==0){
				
				aliasEnabled = !aliasEnabled;					
				showAllPrompts(promptList);	
				// Every branch returns false, and the popup listener ignores the value.
				return false;
				
			}
			return false;
		}
	  
	  public void rewindLevels(){
		  // Only IS and RL are cleared. TBM, BS and HPC keep their values, and the next
		  // calculation overwrites HPC.
		  findStateByPosition(3).reset();
		  findStateByPosition(4).reset();
		  current = findStateByPosition(3);		  
	  }
	  
	  public void rebuildRows(){		  
		  // Only the TBM and BS rows are shown, leaving IS to be entered again.
		  promptList = new ArrayList<DiaryInfo>();
		  promptList.add(findStateByPosition(1).buildPromptRow());
		  promptList.add(findStateByPosition(2).buildPromptRow());
		  showAllPrompts(promptList);
	  }
	  
}
