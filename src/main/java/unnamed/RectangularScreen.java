/*
 * Drives a prompt sequence that reads an origin and a target point, in 2D or 3D, and computes the
 * bearing and distance between them, plus the zenith angle and slope distance in 3D. Entry states
 * are numbered so code can reach them by position. onCalculate computes only when the last target
 * field is reached, stores the PointCalculator in a shared static and appends a CSV record to the
 * stake-out export. loadPoint, traverse and the back-button menu all lead back to onCalculate or
 * onShow, and toggling the mode saves a preference and reloads the page.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.sql.Date;
import java.text.SimpleDateFormat;

import tools.surveying.R;

public class RectangularScreen extends PromptScreen {

	/**
	 * Passed to updateFontSize by applyFontSize.
	 */
	private static int lineCount = 15;
	
	/**
	 * Builds one CSV line. The date pattern holds a comma, so the timestamp fills two fields: day
	 * and month, then year and time. A fixed list of field names follows, then the values in that
	 * order. Heights come from states 3 and 6 without formatting. Coordinates use two more
	 * decimals than the default and distance one more. Only 3D lines end with the slope DMS and a
	 * trailing comma.
	 */
	private String buildRecord(String dms ) {
		
		long now = System.currentTimeMillis();
        Date date = new Date(now);
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM,yyyy HH:mm");
		String line = sdf.format(date) + ",";
		
		if ( is3dMode ) {
			line += "rectangular-oe,on,oh,te,tn,th,twcb,tdis,vdms,";
		} else {
			line += "rectangular-oe,on,te,tn,twcb,tdis,"; 
		}
		
		line += NumberFormatter.formatDecimal( lastResult.getOriginEasting(), defaultDecimalPlaces+2 ) + ",";
		line += NumberFormatter.formatDecimal( lastResult.getOriginNorthing(), defaultDecimalPlaces+2 ) + ",";
		if ( is3dMode  ) {
			line += findStateByPosition(3).value + ",";
		}
		line += NumberFormatter.formatDecimal( lastResult.getTargetEasting(), defaultDecimalPlaces+2 ) + ",";
		line += NumberFormatter.formatDecimal( lastResult.getTargetNorthing(), defaultDecimalPlaces+2 ) + ",";
		if ( is3dMode  ) {
			line += findStateByPosition(6).value + ",";
		}
		
		line += NumberFormatter.formatDms( lastResult.getBearing(), dmsPlaces ) + ",";
		line += NumberFormatter.formatDecimal( lastResult.getDistance(), defaultDecimalPlaces+1 );
	
		
		if ( is3dMode ) {
			line += "," + dms + ",";
		}
		
		return line;
	}
	
	
	public RectangularScreen(RectangularScreen previous, AppCompatActivity activity) {
		super(previous, activity);

	}

	/**
	 * Shared by all instances and set only by onCalculate. traverse reads it, so a
	 * calculation must have happened first.
	 */
	public static PointCalculator lastResult;
	
	@Override
	public void onCalculate() {

		boolean isEndState = false;
		// The last field differs by mode: target N ends 2D entry and target H ends 3D entry, and
		// the match is on the prompt text.
		if ( PromptScreen.current.promptText.compareTo(LabelStrings.recTargetN) == 0 && !is3dMode ) {
			isEndState = true;
		}
		if ( PromptScreen.current.promptText.compareTo(LabelStrings.recTargetH) == 0  && is3dMode ) {
			isEndState = true;
		}
		// calculate only once the last target field has been entered
		if ( !isEndState ) {
			// Not the last field: redraw, call popState and show the current prompt again, leaving
			// lastResult unchanged.
			redrawAll();
			
			popState();
			
			
			onShow();
			return;
		}
		
		PromptScreen.host.onFinish();
		// calculate result from last inputs

		// read fields in order xo,yo,zo,xt,yt,zt
		installTouchListener();

		Double xo = findStateByPosition(1).value;
		Double yo = findStateByPosition(2).value;
		Double xt = findStateByPosition(4).value;
		Double yt = findStateByPosition(5).value;
		
		// Coincident points, e.g. origin and target both at E 100, N 200, show the invalid message
		// and leave lastResult as it was.
		if ( xo - xt == 0.0 && yo - yt == 0.0 ) {
			PromptScreen.webView.loadUrl( "javascript:resultPrompt(\"" + invalidMessage + "\")" );
			return;
		}
		
		String dms = "";
		
		if ( !is3dMode ) {
			
			lastResult = new PointCalculator( xo, yo, xt, yt );
			StakeoutExporter.prepare();
		} else {
			// Heights reach the calculator only in 3D. The zenith angle goes to state 10 and the
			// slope distance to state 9, and the angle is also formatted as DMS for the record.
			double originHeight = findStateByPosition( 3 ).value;
			double targetHeight = findStateByPosition( 6 ).value;
			lastResult = new PointCalculator( xo, yo, originHeight, xt, yt, targetHeight );
			double slopeAngle = lastResult.getZenithAngle();
			findStateByPosition(10).setValue( slopeAngle );
			findStateByPosition(9).setValue( lastResult.getSlopeDistance() );
			dms = NumberFormatter.formatDms( slopeAngle, dmsPlaces );
			StakeoutExporter.prepare();
		}
		
		// buildRecord reads lastResult, so it must run after the calculator is replaced above.
		StakeoutExporter.appendLine( buildRecord( dms ) );
		findStateByPosition(7).setValue( lastResult.getBearing() );
		findStateByPosition(8).setValue( lastResult.getDistance() );
		
		redrawAll();
	
		
	}


	@Override
	protected PromptScreen createNextState() {
		// Each new state is created with this one as its predecessor and uses the same activity.
		return new RectangularScreen(this, PromptScreen.activity);
	}

	@Override
	protected void onInitState() {
		// States are added once, numbered by the ids findStateByPosition uses: 1 to 3 origin E/N/H, 4 to 6
		// target E/N/H, 7 WCB, 8 distance, 9 sloping distance, 10 slope. 2D omits 3, 6, 9 and 10.
		if ( !initialized  ) {
				
			PromptScreen.pageTitle = PromptScreen.activity.getString( R.string.rec_title );
			String key = PromptScreen.activity.getResources()
					.getString(R.string.rec_pref_2d_or_3d);
			// Only a saved value equal to the 3D key text selects 3D; any other value gives 2D.
			String val = getStringSetting(key);
			String match = PromptScreen.activity.getResources().getString(R.string.key_text_3d);
			
			if ( val.compareTo(match) == 0 ) {
				is3dMode = true;
			} else {
				is3dMode = false;
			}
			
			if (!is3dMode ) {
				
				addState( LabelStrings.recOriginE, false, false, false, 1 );
				addState( LabelStrings.recOriginN, false, false, false, 2 );
				addState( LabelStrings.recTargetE, false, false, false, 4 );
				addState( LabelStrings.recTargetN, false, false, false, 5 );
				addState( LabelStrings.recWcb, true, true, true, 7 );
				addState( LabelStrings.recDist, false, true, false, 8 );
			
				
			} else {
			
				addState( LabelStrings.recOriginE, false, false, false, 1 );
				addState( LabelStrings.recOriginN, false, false, false, 2 );
				addState( LabelStrings.recOriginH, false, false, false, 3 );
				addState( LabelStrings.recTargetE, false, false, false, 4 );
				addState( LabelStrings.recTargetN, false, false, false, 5 );
				addState( LabelStrings.recTargetH, false, false, false, 6 );
				
				addState( LabelStrings.recWcb, true, true, true, 7 );
				
				addState( LabelStrings.recDist, false, true, false, 8 );
				// In 3D the slope (10) is added before the sloping distance (9), so the adding
				// order differs from the id order.
				addState( LabelStrings.recSlopeDms, true, true, false, 10 );
				addState( LabelStrings.recSlopingDist, false, true, false, 9 );
				
					
			}
			
		}
	}

	@Override
	public void loadPoint( EntryInput item ) {
		String easting = item.getEasting();
		String northing = item.getNorthing();
		String height = item.getHeight();
		String label = item.getName();
		PromptScreen selected = PromptScreen.current;
		// If the selected field is any target field, the point fills the target; otherwise it
		// fills the origin.
		if ( !selected.equals( findStateByPosition(4) ) && !selected.equals( findStateByPosition(5) ) && !selected.equals( findStateByPosition(6) ) ) {
			// fill in the origin
			PromptScreen originE = findStateByPosition(1);
			originE.setValueFromString( easting );
			originE.setHintText( item.getName() );
			PromptScreen originN = findStateByPosition(2);
			originN.setValueFromString( northing );
			originN.setHintText( item.getName() );
			// current ends on the last field filled. After a target fill in 2D that is target N,
			// so the onCalculate call below computes. After an origin fill it takes the non-final
			// path.
			PromptScreen.current = findStateByPosition(2);
			if ( is3dMode ) {
				PromptScreen originH = findStateByPosition(3);
				originH.setValueFromString( height );
				originH.setHintText( item.getName() );
				PromptScreen.current = findStateByPosition(3);
			}
		} else {
			// fill in the target
			PromptScreen targetE = findStateByPosition(4);
			targetE.setValueFromString( easting );
			targetE.setHintText( label );
			PromptScreen targetN = findStateByPosition(5);
			targetN.setValueFromString( northing );
			targetN.setHintText( label );
			PromptScreen.current = findStateByPosition(5);
			if ( is3dMode ) {
				PromptScreen targetH = findStateByPosition(6);
				targetH.setValueFromString( height );
				targetH.setHintText( label );
				PromptScreen.current = findStateByPosition(6);
			}
		}
		redrawAll();
		onCalculate();
	}

	@Override
	public void onStateChanged() {

	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void applyFontSize() {
		updateFontSize( lineCount );
	}

	@Override
	public void toggleThreeDKey() {
		// The new mode is saved as its key text under the same preference onInitState reads. The
		// page then reloads with the touch listener removed.
		is3dMode = !is3dMode;

		Button button = (Button) PromptScreen.activity.findViewById( R.id.key3d );
		int newResId = R.string.key_text_3d;

		if ( !is3dMode  ) {
			newResId = R.string.key_text_2d;
			
		}
		button.setText( newResId );
		String modeText = PromptScreen.activity.getResources()
				.getString(newResId);
		
		String prefKey = PromptScreen.activity.getResources().getString(R.string.rec_pref_2d_or_3d);
		
		PromptScreen.keypad.saveString(modeText, prefKey);
		PromptScreen.webView.setOnTouchListener(null);
		PromptScreen.host.reloadPage();
		

	}
	
	@Override
	public void onTouchBack() {
		// A new popup is built on each back touch, anchored to the eopm view. Item clicks go to
		// handleMenuItem, and the popup is then dismissed.
		PromptScreen.popupMenu = new PopupMenu( this.activity, this.activity.findViewById( 
				R.id.eopm ) );
		
		PromptScreen.popupMenu.getMenuInflater().inflate(R.menu.eopm_rect, PromptScreen.popupMenu.getMenu() );		

		// execute the menu item
		PopupMenu.OnMenuItemClickListener menuItemListener = new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick( MenuItem menuItem ) {
				handleMenuItem( menuItem );
				PromptScreen.popupMenu.dismiss();
				return true;
			}
		};
		PromptScreen.popupMenu.setOnMenuItemClickListener(menuItemListener);

		PromptScreen.popupMenu.show();
	}
	
	@Override
	public void onShow() {
		addHtmlElement( PromptScreen.current.promptText, "prompt", 0 );

	}
	
	/**
	 * Matches the menu title against label texts and always returns false. Only start over, repeat
	 * and change traverse reach onShow and showScreen. Quit resets everything, and an unmatched
	 * title does nothing beyond applyFontSize.
	 */
	public boolean handleMenuItem(MenuItem menuItem) {
		applyFontSize();
		
		String title = String.valueOf(menuItem.getTitle());
		if ( title.compareTo(LabelStrings.startOver) == 0 ) {
			PromptScreen.webView.setOnTouchListener(null);
			resetAllStates();
			PromptScreen.current = PromptScreen.head;
			clearWebView();
			
		} else if ( title.compareTo(PromptScreen.activity.getString(R.string.toggle_alias)) == 0 ) {
			// The alias flag lives on PromptScreen, so the flip applies across screens.
			PromptScreen.aliasEnabled = !PromptScreen.aliasEnabled;
			redrawAll();
			return false;
			
		} else if ( title.compareTo(LabelStrings.repeat) == 0 ) {
			PromptScreen.webView.setOnTouchListener(null);
			clearWebView();	
			repeatTarget();
			redrawAll();
		} else if ( title.compareTo(LabelStrings.chTraverse) == 0 ) {
			PromptScreen.webView.setOnTouchListener(null);
			clearWebView();
			traverse();
			redrawAll();
		} else {
			if ( title.compareTo(LabelStrings.quit) == 0 ) {
				PromptScreen.webView.setOnTouchListener(null);
			
				PromptScreen.current = PromptScreen.head;
				resetAll();
				System.gc();
			}
			return false;
		}
		
		onShow();
		PromptScreen.host.onStateSelected( this );
		
		return false;
	}
	
	public void repeatTarget() {
		// Sets current to target easting after resetBackToPrevious on it, so entry resumes at the
		// target fields while this method leaves the origin values as they are.
		resetBackToPrevious( findStateByPosition(4) );
		PromptScreen.current = findStateByPosition(4);
	}
	public void traverse() {
		resetForward( findStateByPosition(4) );
		// The old target becomes the new origin. Its coordinates come from lastResult and its hint
		// from target E's hint, and in 3D the target height moves too.
		String hint = findStateByPosition(4).hintText;
		int nextPos = 2;
		findStateByPosition(1).setValue( lastResult.getTargetEasting() );
		findStateByPosition(1).setHintText( hint );
		findStateByPosition(2).setValue( lastResult.getTargetNorthing() );
		findStateByPosition(2).setHintText( hint );
		if ( is3dMode ) {
			
			PromptScreen originH = findStateByPosition(3);
			originH.setValue( lastResult.getTargetHeight() );
			originH.setHintText(hint);
			nextPos = 3;
			
		}
		// current is origin N in 2D or origin H in 3D. Neither is a last field, so onCalculate
		// below redraws and prompts instead of computing.
		PromptScreen.current = findStateByPosition(nextPos);
		resetBackTo( PromptScreen.current );
		onCalculate();
	}

}
