package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * FileLogger writes lines of text to a file under the data folder.
 */
public class FileLogger {

	public static File outputFile;
	public static File dataDir;
	/**
	 * One writer is shared by all callers. It opens on the first writeLine and stays until
	 * closeWriter, even if open names another file, so close it before opening the next.
	 */
	private static PrintWriter writer;
	private static FileLogger instance = new FileLogger();
	
	public FileLogger(){
	}
	
	public static synchronized void closeWriter(){
		if(writer != null){
			writer.flush();
			writer.close();
			writer = null;
		}
	}
	
	public static FileLogger getInstance(){
		return instance;
	}
	
	/**
	 * Creates an empty file with the specified name under the data folder,
	 * replacing any existing one.
	 */
	private synchronized void createFile(String fileName){
	    try {
	    	
	        // Make sure the data folder exists.
	    	dataDir = new File(Dimens.appDir);
	        if (!dataDir.exists())
	            dataDir.mkdirs();

	        outputFile = new File(dataDir + File.separator + fileName);
	        // Remove any previous file at this location.
	        if(outputFile.exists()){
	        	// Deleting first means each open starts from an empty file.
	        	outputFile.delete();
	        }
	        outputFile.createNewFile();
	        
	    }catch(IOException ioex){
	    	ioex.printStackTrace();
	    }catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Writes a single line of text to the file.
	 */
	public synchronized void writeLine(String line){
		try {
			// If creating the file failed, lines are dropped without error.
			if(outputFile!=null && outputFile.exists()){
				
				if(writer==null){
					// Append mode keeps earlier lines when a closed writer is reopened on the same
					// file.
					writer = new PrintWriter(new FileOutputStream(outputFile, true /* append = true */));
				}
				writer.println(line);
				writer.flush();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a file with the specified name for writing.
	 */
	public void open(String filename) {
		createFile(filename);	
	}
}
