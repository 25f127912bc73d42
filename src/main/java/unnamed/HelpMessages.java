package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import tools.surveying.R;

public class HelpMessages {

	
	/**
	 * Joins the bearing, stake-out and transform texts and the three storage folders, each
	 * followed by a blank line. The paths are read from Dimens at call time.
	 */
	public static String buildHelpMessage( AppCompatActivity c ) {

			String message = c.getString(R.string.help_msg_bearing ) + "\n\n";
	 
				
			// stake out help message
			message += c.getString(R.string.help_msg_stake_out) + "\n\n";
			
				
			// transform help message
			message += c.getString( R.string.help_msg_transform ) + "\n\n";
			
			
			// add file path constants
						
			
				// 1) recorded co-ordinates are saved to:
					message += c.getString(R.string.calcs_stored_to_msg) + "\n" + Dimens.dataDir + "\n\n";
				// 2) pictures are stored to:
					message += c.getString(R.string.pictures_stored_to_msg) + "\n" + Dimens.picturesDir + "\n\n";
				// 3) exported records will be stored to
					message += c.getString( R.string.exports_stored_to_msg) + "\n" + Dimens.exportDir + "\n\n";
				return message;
				
	}
	
	public static String buildEditHelpMessage( AppCompatActivity c ) {
		String message = c.getString( R.string.editandpicture_help_message ) + "\n\n";				
		// The exports folder is appended after one leading space.
		message += " " + Dimens.exportDir + "\n\n";
		return message;
	}
	
}
