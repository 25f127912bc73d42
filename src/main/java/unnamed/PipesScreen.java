/*
 * Drives a prompt sequence for a pipe calculation: two manhole heights and a distance are entered
 * at positions 1 to 3, and calculating on the distance prompt builds a PipeCalculator from them.
 * That calculator fills the gradient and percent results at positions 4 and 5, the prompt rows are
 * redrawn, and one comma-separated line is appended through StakeoutExporter. onCalculate creates
 * the calculator before it calls onStateChanged and sendReport, which both read it. A popup menu
 * offers start over, an alias toggle and quit.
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

public class PipesScreen extends PromptScreen {
	/**
	 * Static, so one calculator is shared by every PipesScreen, including those made by
	 * createNextState; it is replaced on each calculation.
	 */
	private static PipeCalculator pipeCalc;
    private int lineCount = 15;

    public PipesScreen (PipesScreen parent, AppCompatActivity activity){
	  	super(parent, activity);
	}
    @Override
    public void onCalculate () {
            
        // Only the distance prompt, the last input, starts the computation; on any other prompt
        // the screen redraws, calls popState and shows the current prompt text.
        if (current.promptText.compareTo(LabelStrings.pipesDistance) == 0) {
            host.onFinish();
            installTouchListener();
            // Positions 1, 2 and 3 are passed in the order mh1, mh2, distance, which is also the
            // order sendReport reports them in.
            pipeCalc = new PipeCalculator(findStateByPosition(1).value, findStateByPosition(2).value, findStateByPosition(3).value);
            onStateChanged();
            sendReport();
        } else {
            redrawAll();
            popState();
            onShow();
        }
    }
    
      
      @Override
      protected PromptScreen createNextState(){
      	
        return new PipesScreen(this, activity);
      }
      
      @Override
      protected void onInitState(){
        // The guard keeps repeated calls from adding the five states a second time.
        if (initialized) return;
        pageTitle = activity.getString(R.string.pipes_title);
        // The last argument is the position that findStateByPosition later looks up; 4 and 5 hold
        // results, not inputs.
        addState(LabelStrings.pipesMh1, false, false, false, 1);
        addState(LabelStrings.pipesMh2, false, false, false, 2);
        addState(LabelStrings.pipesDistance, false, false, false, 3);
        
        //result prompts
        addState(LabelStrings.pipesGradient, false, true, true, 4);
        addState(LabelStrings.pipesPercent, false, true, false, 5);
        
        initialized = true;
      }
      
      @Override
      public void loadPoint (EntryInput entry) {
        String height = entry.getHeight();
        promptList = new ArrayList<>();

        // The height and name are stored only when the current prompt is one of the two manhole
        // prompts; on any other prompt nothing is stored, but the redraw and calculate still run.
        if (current.equals(findStateByPosition(1))) {
            PromptScreen s = findStateByPosition(1);
            s.setValueFromString(height);
            s.setHintText(entry.getName());
        } else if (current.equals(findStateByPosition(2))) {
            PromptScreen s = findStateByPosition(2);
            s.setValueFromString(height);
            s.setHintText(entry.getName());
        }

        redrawAll();
        // Calling onCalculate here makes loading a point act like pressing calculate on that
        // prompt.
        onCalculate();
    }

    @Override
    public void applyFontSize () {
        updateFontSize(lineCount);
    }
    
       @Override
       public void onTouchBack() {
        popupMenu = new PopupMenu(activity, activity.findViewById(R.id.eopm));
        popupMenu.getMenuInflater().inflate(R.menu.eopm_pipes, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override 
            public boolean onMenuItemClick (MenuItem item) {
                onMenuSelected(item);
                popupMenu.dismiss();
                // Returning true marks the click as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onShow(){
        addHtmlElement(current.promptText, "prompt", 0);
    }

    @Override
    public void onStateChanged(){
    	installTouchListener();
    	// A fresh list each time keeps rows from piling up across redraws.
    	promptList = new ArrayList<>();
    	clearWebView();
    	
    	// Results are written before the rows are built, so the rows show the new gradient and
    	// percent.
    	findStateByPosition(4).resultText = pipeCalc.getGradient();
        findStateByPosition(5).resultText = pipeCalc.getPercent();
       
    	promptList.add(findStateByPosition(1).buildPromptRow());
        promptList.add(findStateByPosition(2).buildPromptRow());
        promptList.add(findStateByPosition(3).buildPromptRow());
    	
        promptList.add(findStateByPosition(4).buildPromptRow());
        promptList.add(findStateByPosition(5).buildPromptRow());
        showAllPrompts(promptList);
    }
    
  @Override 
 	public void onClick(View v){
 	}
 		

    protected void sendReport () {
        long time = System.currentTimeMillis();
        // Gives day, short month name, a comma, then year and 24-hour time; a trailing comma is
        // added after it.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM,yyyy HH:mm");
        String timeString = formatter.format(new Date(time)) + ",";                   

        // The label and the first column name run together as "pipes-mh1", and the values follow
        // in the order the names list them: mh1, mh2, distance, fall, gradient, percent.
        String result = timeString + "pipes" + "-mh1,mh2,d,h,g,%," + pipeCalc.getMh1() + "," + pipeCalc.getMh2() + "," + pipeCalc.getDistance() + "," + pipeCalc.getFall()
            + "," + pipeCalc.getGradient() + "," + pipeCalc.getPercent();
        StakeoutExporter.prepare();
        StakeoutExporter.appendLine(result);
    }

    public boolean onMenuSelected (MenuItem item) {
        applyFontSize();
        String s = String.valueOf(item.getTitle());
        
        // The menu choice is found by comparing its title with the localized strings.
        if (s.compareTo(activity.getString(R.string.pipes_start_over)) == 0) {
            clearWebView();
            resetStates();
            webView.setOnTouchListener(null);
            onShow();
            host.onStateSelected(this);
        } else if (s.compareTo(activity.getString(R.string.toggle_alias)) == 0) {
            aliasEnabled = !aliasEnabled;
            redrawAll();
        } else if (s.compareTo(activity.getString(R.string.pipes_quit)) == 0) {
            webView.setOnTouchListener(null);
            current = head;
            resetAll();
            System.gc();
        }
        
        // False is returned whichever item was chosen.
        return false;
    }
    
    public void resetStates () {
       current = head;
       // Walks the chain of states through next, resetting each one, then puts current back at
       // head.
       while(current != null) {
    	 current.reset();
         current = current.next;
       }
       current = head;
    }
  }
