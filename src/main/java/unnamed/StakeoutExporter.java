/*
 * Appends text lines to a data file inside an export directory, with all state held in static
 * fields. init stores the activity and runs prepare, which creates the directory and an empty file
 * and sets dataFile. appendLine then adds one line per call. openWriter and closeWriter manage a
 * writer kept in the shared field. Failures are printed and swallowed, never thrown.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import tools.surveying.R;

public class StakeoutExporter {
    /**
     * Created eagerly. Every member is static, so this object carries no state of its own.
     */
    private static StakeoutExporter instance = new StakeoutExporter();
    public static File dataFile;
    public static File exportDir;
    private static PrintWriter writer;
    private static AppCompatActivity activity;

    private StakeoutExporter() {

    }

    public static void appendLine(String entry) {
        // Before prepare has set dataFile, or after the file is deleted, the line is dropped
        // silently.
        if (dataFile == null) return;
        try {
            if (dataFile.exists()) {
                // A writer in append mode is opened, flushed and closed on each call, so each line
                // is written out before the method returns.
                writer = new PrintWriter(new FileOutputStream(dataFile, true));
                writer.println(entry);
                writer.flush();
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasDataFile() {
        return dataFile != null && dataFile.exists();
    }

    public static void closeWriter() {
        try {
            if (writer != null) {
                writer.flush();
                writer.close();
                writer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static StakeoutExporter getInstance() {
        return instance;
    }

    public static void openWriter() {
        try {
            // Append mode keeps the lines already in the file, and dataFile must already have been
            // set by prepare.
            writer = new PrintWriter(new FileOutputStream(dataFile, true));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before appendLine; it keeps the activity for prepare and runs it.
     */
    public static void init(AppCompatActivity act) {
        activity = act;
        prepare();
    }

    /**
     * Creates the export directory and an empty data file if either is missing, so that the next
     * appendLine writes even after the file was removed. Needs init to have run.
     */
    public static void prepare() {
        exportDir = new File(Dimens.exportDir);
        try {
            if (!exportDir.exists())
                exportDir.mkdirs();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final String surveyData = activity.getString(R.string.survey_data_file_name);
        // The path is the export directory joined with the file name taken from the string
        // resource.
        dataFile = new File(exportDir + File.separator + surveyData);

        // An existing file is left as it is, so earlier records stay.
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
