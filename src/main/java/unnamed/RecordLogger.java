package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * One writer and log file are shared statically. getInstance replaces the instance when called
 * with a different activity.
 */
public class RecordLogger {
	
	public static File logDir;
	private static PrintWriter logWriter;
	public static File logFile;
	private static RecordLogger instance;
	public static CoordinateExporter formatter;
	private int entryIndex = -1;
	
	private AppCompatActivity activity;
	
	private RecordLogger( AppCompatActivity activity ) {
		this.activity = activity;
	}
	
	public static void closeLog() {
		if ( logWriter != null ) {
			try {
				logWriter.flush();
				
				logWriter.close();
				logWriter = null;
				logFile = null;
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	public static void flushLog() {
		if ( logWriter != null ) {
			logWriter.flush();
			logWriter.close();
		}
	}
	public static RecordLogger getInstance( AppCompatActivity activity ) {
		if ( instance == null || !instance.activity.equals(activity) ) {
			instance = new RecordLogger( activity );
		} 
		return instance;
	}
	
	
	// opens the named log file for appending, creating it if it doesn't exist
	private void openLog( String filename ) {
		
		logDir = new File( Dimens.dataDir );
		try {
			if ( !logDir.exists() ) {
				logDir.mkdirs();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		if ( logWriter != null ) {
			logWriter.flush();
			logWriter.close();
		}
		logFile =  new File( logDir + File.separator +  filename ) ;
		if ( !logFile.exists() ) {
			try {
				logFile.createNewFile();
				
				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		
		
		try {
			logWriter = new PrintWriter( new FileOutputStream( logFile, true ) );
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void setFormatter( CoordinateExporter formatter ) {
		RecordLogger.formatter = formatter;
	}
	
	// writes the formatted record to the open log file
	public void writeEntry( Ephemeris record ) {
		try {
			
			// cache the counter
			if ( entryIndex < 0 ) {
				entryIndex = formatter.countLines( logFile );
			}
			entryIndex ++;
			String s = formatter.formatRecord( record, entryIndex, "0" );
			logWriter.println( s );
			logWriter.flush();
			
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}
	
	// writes the co-ordinates of the given item
	public void writeRecord ( EntryInput item ) {
		try {
			String s = formatter.formatPoint( item );
			logWriter.println( s );
			
			logWriter.flush();
			
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
	}
	
	// returns the files in the log folder
	public File[] listLogFiles() {
		// When dataDir is null, the folder from the previous call is listed. listFiles returns
		// null if that path is not a directory.
		if ( Dimens.dataDir != null ) {
			logDir = new File( Dimens.dataDir );
			try {
				logDir.mkdirs();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}		
		
		return logDir.listFiles();
	}
	
	
	public void start( String filename ) {
		// Clearing the index makes the next writeEntry recount the lines of the newly opened file.
		entryIndex = -1;
		logFile = null;
		openLog( filename );
		
	}
	
}
