/*
 * Maps a theme id to a PolarInputs set of colour, drawable and icon resource ids, and returns the
 * matching app style id. The constructor stores the activity and the default id in static fields,
 * which getSavedThemeId and saveThemeIds then use, so an instance must be built before those
 * calls. Theme ids go to the activity's private preferences. Registered listeners learn of a
 * change only through notifyThemeChanged, which applyTheme does not call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import tools.surveying.R;

public class ThemeManager {

	// theme id is saved to shared preference keyed to R.string.saved_theme_id
	// theme and theme style ids are saved
	private static int defaultThemeId;
	/**
	 * Replaced with a new object on each applyTheme call; null until the first call.
	 */
	private static PolarInputs currentTheme;
	private static AppCompatActivity activity;
	/**
	 * Created by addListener on first use, so it stays null until the first listener arrives.
	 */
	private static ArrayList<PageChangeListener> listeners;

	public ThemeManager( AppCompatActivity ctx, int defaultId ) {
		activity = ctx;
		// A later instance overwrites both statics for every caller.
		defaultThemeId = defaultId;
	}
	public static void addListener( PageChangeListener l ) {
		if (listeners == null ) { 
			listeners = new ArrayList<PageChangeListener>();
		}
		// contains uses equals, so adding the same listener twice keeps one entry.
		if ( !listeners.contains( l ) ) {		
			listeners.add(l);
		}
	}
	public static void notifyThemeChanged( int id ) {
		// With no listener ever added this does nothing; listeners are called in the order they
		// were added.
		if ( listeners != null ) {
			for ( PageChangeListener l : listeners ) {
				l.onThemeChanged( id );
			}
		}
	}
	public static PolarInputs getCurrentTheme() {
		return currentTheme;
	}
	public static int getSavedThemeId() {
		// Reads only the theme id; the style id saved beside it is not read in this class.
		return activity.getPreferences(Context.MODE_PRIVATE).getInt( activity.getString(R.string.saved_theme_id), defaultThemeId);
	}
	
	public static void saveThemeIds( int themeId, int themeStyleId ) {
		// getPreferences is scoped to the activity class, so these ids are shared only with code
		// using that same activity's preferences.
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(activity.getString(R.string.saved_theme_id), themeId );	
		editor.putInt(activity.getString(R.string.saved_theme_style_id), themeStyleId );
		// commit writes synchronously, and its success result is ignored.
		editor.commit();
	}
	
	public static int applyTheme( int id ) {
		
		// Each branch starts from the defaults below (black background, freshgreen text, orangedim
		// dim text) and overrides only what it needs. For example, orange keeps orangedim as dim
		// text and green keeps freshgreen text. Every branch except black_on_white and the
		// fallback keeps the black background.
		currentTheme = new PolarInputs();
		int backgroundResourceId = R.color.black;
		int textColorResourceId = R.color.freshgreen;
		int dimTextColorResourceId = R.color.orangedim;
		// styleId is assigned in every branch, including the fallback, so it is always set when
		// returned.
		int styleId;
		// id is matched against R.id values, and the same id is stored below as both the theme id
		// and the menu item id.
		if ( id == R.id.orange_on_black ) {
			
			currentTheme.setButtonBackground(R.drawable.button_orange_on_black);
			currentTheme.setCursorDrawable(R.drawable.cursor_orange);
			// Pressed and selected colours match in every branch except pink, which uses two
			// different dark pinks.
			currentTheme.setPressedColor(R.color.dorange);
			currentTheme.setSelectedColor(R.color.dorange);
			currentTheme.setLogoIcon(R.mipmap.gold_blueberry);
			currentTheme.setAccentColor(R.color.lighteryellow);
			currentTheme.setPrimaryColor(R.color.orange);
			currentTheme.setEmphasisColor(R.color.white);
			currentTheme.setBorderColor(R.color.orangedim);
			currentTheme.setSecondaryBorderColor(R.color.orangedim3);
			
			currentTheme.setInactiveColor(R.color.lightgrey);
			currentTheme.setInputTextColor(R.color.freshgreen);
			currentTheme.setInputBackgroundColor(R.color.transparent);
			currentTheme.setPanelColor(R.color.vdarkgrey3);
			currentTheme.setDividerDrawable(R.drawable.divider_orange_on_black);
			currentTheme.setLabelColor(R.color.orange);
			styleId = R.style.RoBAppTheme;
			// orange
			textColorResourceId = R.color.orange;

		} else if ( id == R.id.blue_on_black ) {
			currentTheme.setButtonBackground(R.drawable.button_blue_on_black);
			currentTheme.setCursorDrawable(R.drawable.cursor_blue);
			currentTheme.setPressedColor(R.color.vdarkblue);
			currentTheme.setSelectedColor(R.color.vdarkblue);
			currentTheme.setLogoIcon(R.mipmap.blueberry);
			currentTheme.setAccentColor(R.color.greymargin);
			currentTheme.setPrimaryColor(R.color.lightblue);
			currentTheme.setEmphasisColor(R.color.white);
			currentTheme.setBorderColor(R.color.cyandark2);
			currentTheme.setSecondaryBorderColor(R.color.nzblue2);
			currentTheme.setInactiveColor(R.color.lightgrey);
			currentTheme.setInputTextColor(R.color.lightblue);
			currentTheme.setInputBackgroundColor(R.color.transparent);
			currentTheme.setPanelColor(R.color.vdarkgrey3);
			currentTheme.setDividerDrawable(R.drawable.divider_blue_on_black);
			currentTheme.setLabelColor(R.color.lightblue);
			styleId = R.style.BobAppTheme;
			// blue
			textColorResourceId = R.color.lightblue;
			dimTextColorResourceId = R.color.lightbluedim;

		} else if (id == R.id.green_on_black ) {
			currentTheme.setButtonBackground(R.drawable.button_green_on_black);
			currentTheme.setCursorDrawable(R.drawable.cursor_green);
			currentTheme.setPressedColor(R.color.vdarkgreen);
			currentTheme.setSelectedColor(R.color.vdarkgreen);
			currentTheme.setLogoIcon(R.mipmap.green_blueberry);
			currentTheme.setAccentColor(R.color.lightgreen2);
			currentTheme.setPrimaryColor(R.color.freshgreen);
			currentTheme.setEmphasisColor(R.color.white);
			currentTheme.setBorderColor(R.color.greenborderbutton);
			currentTheme.setSecondaryBorderColor(R.color.greenborderbutton2);
			currentTheme.setInactiveColor(R.color.lightgrey);
			currentTheme.setInputTextColor(R.color.freshgreen);
			currentTheme.setInputBackgroundColor(R.color.transparent);
			currentTheme.setPanelColor(R.color.vdarkgrey3);
			currentTheme.setDividerDrawable(R.drawable.divider_green_on_black);
			currentTheme.setLabelColor(R.color.freshgreen);
			styleId = R.style.GobAppTheme;
			// green
			dimTextColorResourceId = R.color.greendull;

		} else if (id == R.id.pink_on_black ) {
			// Pink sets its own text and dim colours but keeps the default black background, and
			// its label colour differs from its text colour.
			textColorResourceId = R.color.pinklight;
			dimTextColorResourceId = R.color.pink;
			currentTheme.setButtonBackground(R.drawable.button_pink_on_black);
			currentTheme.setCursorDrawable(R.drawable.cursor_pink);
			currentTheme.setPressedColor(R.color.pinkdark4);
			currentTheme.setSelectedColor(R.color.pinkdark2);
			currentTheme.setLogoIcon(R.mipmap.pink_blueberry);
			currentTheme.setAccentColor(R.color.white);
			currentTheme.setAccentColor(R.color.pinklight2);
			currentTheme.setPrimaryColor(R.color.pinklight);
			currentTheme.setEmphasisColor(R.color.white);
			currentTheme.setBorderColor(R.color.pinkdark);
			currentTheme.setSecondaryBorderColor(R.color.pinkdark);
			
			currentTheme.setInactiveColor(R.color.lightgrey);
			currentTheme.setInputTextColor(R.color.pinklight);
			currentTheme.setInputBackgroundColor(R.color.transparent);
			currentTheme.setPanelColor(R.color.vdarkgrey3);
			currentTheme.setDividerDrawable(R.drawable.divider_pink_on_black);
			currentTheme.setLabelColor(R.color.alcohol_blue_pink5v);
			styleId = R.style.PinkOnBlackAppTheme;
			
			// pink
		} else if (id == R.id.black_on_white) {
			// white
			currentTheme.setButtonBackground(R.drawable.button_black_on_white);
			// Shares style, text colour and white background with the fallback. Unlike the
			// fallback, it uses a greymargin accent and border and white input and panel
			// backgrounds.
			currentTheme.setCursorDrawable(R.drawable.cursor_black);
			currentTheme.setPressedColor(R.color.white_pressed);
			currentTheme.setSelectedColor(R.color.white_pressed);
			currentTheme.setLogoIcon(R.mipmap.blueberry);
			currentTheme.setAccentColor(R.color.greymargin);
			currentTheme.setPrimaryColor(R.color.black);
			currentTheme.setEmphasisColor(R.color.brightred);
			currentTheme.setBorderColor(R.color.greymargin);
			currentTheme.setSecondaryBorderColor(R.color.greymargin);
			
			currentTheme.setInactiveColor(R.color.lightgrey);
			currentTheme.setInputTextColor(R.color.black);
			currentTheme.setInputBackgroundColor(R.color.white);
			currentTheme.setPanelColor(R.color.white);
			currentTheme.setDividerDrawable(R.drawable.divider_black_on_white);
			currentTheme.setLabelColor(R.color.black);
			dimTextColorResourceId = R.color.darkgrey;
			textColorResourceId = R.color.black;
			styleId = R.style.BowAppTheme;
			backgroundResourceId = R.color.white;
		} else if (id == R.id.white_on_black) {
			// white on black
			dimTextColorResourceId = R.color.whitecyantintdim;
			currentTheme.setButtonBackground(R.drawable.button_white_on_black);
			currentTheme.setCursorDrawable(R.drawable.cursor_white);
			currentTheme.setPressedColor(R.color.vdarkgrey);
			currentTheme.setSelectedColor(R.color.vdarkgrey);
			currentTheme.setLogoIcon(R.mipmap.blueberry);
			currentTheme.setAccentColor(R.color.greymargin);
			currentTheme.setPrimaryColor(R.color.white);
			currentTheme.setEmphasisColor(R.color.cyan);
			currentTheme.setBorderColor(R.color.greymargin);
			currentTheme.setSecondaryBorderColor(R.color.greymargin);
			currentTheme.setInactiveColor(R.color.darkgrey);
			currentTheme.setInputTextColor(R.color.white);
			currentTheme.setInputBackgroundColor(R.color.transparent);
			currentTheme.setPanelColor(R.color.vdarkgrey3);
			currentTheme.setDividerDrawable(R.drawable.divider_white_on_black);
			currentTheme.setLabelColor(R.color.white);
			textColorResourceId = R.color.white;
			styleId = R.style.WobAppTheme;
		} else {
			// unknown id falls back to black on white
			currentTheme.setButtonBackground(R.drawable.button_black_on_white);
			// Differs from the black_on_white branch in accent (black), secondary border
			// (darkgrey) and input and panel backgrounds (leadwhite).
			currentTheme.setCursorDrawable(R.drawable.cursor_black);
			currentTheme.setPressedColor(R.color.white_pressed);
			currentTheme.setSelectedColor(R.color.white_pressed);
			currentTheme.setLogoIcon(R.mipmap.blueberry);
			currentTheme.setAccentColor(R.color.black);
			currentTheme.setPrimaryColor(R.color.black);
			currentTheme.setEmphasisColor(R.color.brightred);
			currentTheme.setBorderColor(R.color.greymargin);
			currentTheme.setSecondaryBorderColor(R.color.darkgrey);
			currentTheme.setInactiveColor(R.color.lightgrey);
			currentTheme.setInputTextColor(R.color.black);
			currentTheme.setInputBackgroundColor(R.color.leadwhite);
			currentTheme.setPanelColor(R.color.leadwhite);
			currentTheme.setDividerDrawable(R.drawable.divider_black_on_white);
			currentTheme.setLabelColor(R.color.black);
			// Rewriting id makes the stored theme id and menu item id record black_on_white rather
			// than the unknown id.
			id = R.id.black_on_white;
			dimTextColorResourceId = R.color.darkgrey;
			textColorResourceId = R.color.black;
			styleId = R.style.BowAppTheme;
			backgroundResourceId = R.color.white;
		}
		
		// The window background repeats the background, and header text, icon tint and action text
		// all use the branch's text colour. For example, blue_on_black gives lightblue for all
		// three.
		currentTheme.setBackgroundColor(backgroundResourceId);
		currentTheme.setTextColor(textColorResourceId);
		currentTheme.setThemeId(id);
		currentTheme.setDimTextColor(dimTextColorResourceId);
		currentTheme.setWindowBackgroundColor(backgroundResourceId);
		currentTheme.setHeaderTextColor(textColorResourceId);
		currentTheme.setMenuItemId(id);
		// Icon drawables and the error colour are the same in every theme; only the tint above
		// varies.
		currentTheme.setDatabaseIcon(R.drawable.db);
		currentTheme.setBackIcon(R.drawable.back_button_black_icon);
		currentTheme.setForwardIcon(R.drawable.forward_button_black_icon);
		currentTheme.setCameraIcon(R.drawable.camera_black_icon);
		currentTheme.setIconTint(textColorResourceId);
		currentTheme.setSaveIcon(R.mipmap.save_white);
		currentTheme.setActionTextColor(textColorResourceId);
		currentTheme.setErrorColor(R.color.brightred);
		currentTheme.setCoordsIcon(R.drawable.coords);
		currentTheme.setEditNoteIcon(R.drawable.edit_note);
		currentTheme.setImportIcon(R.drawable.import_icon);
		currentTheme.setExportIcon(R.drawable.export_icon);
		currentTheme.setAddIcon(R.drawable.add_icon);
		currentTheme.setPlusMinusIcon(R.drawable.plusminusicon);
		currentTheme.setDeleteIcon(R.drawable.garbage);
		currentTheme.setSearchIcon(R.drawable.search_small);
		currentTheme.setDegreeIcon(R.drawable.degree_icon);
		currentTheme.setDecimalIcon(R.drawable.decimal_icon);
		
		currentTheme.setMicrophoneIcon(R.drawable.microphone128);
		

		currentTheme.setUpIcon(R.drawable.up_button_black_icon);
		currentTheme.setDownIcon(R.drawable.down_button_black_icon);
		
		// The caller gets the style id, and the filled PolarInputs is reached through
		// getCurrentTheme.
		return styleId;
		
	}
}
