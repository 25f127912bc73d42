package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads point files, one point a line: name,E,N,H and an optional code. The reader is shared and
 * stays open until close().
 */
public class CsvReader {

    private static BufferedReader reader;
    private File source;

    /** The files are found through Dimens.appDir, so the activity is not kept. */
    public CsvReader(AppCompatActivity activity) {
    }

    /** relPath is relative to Dimens.appDir, e.g. "/exports/pts.csv". */
    public void load(String relPath) {
        close();
        source = new File(Dimens.appDir + relPath);
    }

    /**
     * The loaded file's points. Their group is the file name up to the first GROUP_SEPARATOR, or
     * up to its extension: "kerb_day1.csv" gives "kerb".
     */
    public ArrayList<EntryInput> read(String fileName) throws IOException {
        String group = fileName;
        if (group.contains(Dimens.GROUP_SEPARATOR))
            group = group.substring(0, group.indexOf(Dimens.GROUP_SEPARATOR));
        else if (group.contains("."))
            group = group.substring(0, group.lastIndexOf('.'));
        ArrayList<EntryInput> points = new ArrayList<>();
        for (String[] fields : readFields()) {
            EntryInput point = new EntryInput();
            point.setGroup(group);
            point.setName(fields[0]);
            point.setEasting(fields[1]);
            point.setNorthing(fields[2]);
            point.setHeight(fields[3]);
            if (fields.length > 4)
                point.setCode(fields[4]);
            points.add(point);
        }
        return points;
    }

    /** The loaded file's rows: name, then the point's easting, northing and height. */
    public ArrayList<Ephemeris> readRows() throws IOException {
        ArrayList<Ephemeris> rows = new ArrayList<>();
        for (String[] fields : readFields()) {
            Ephemeris row = new Ephemeris();
            row.setName(fields[0]);
            row.setPointEasting(Double.parseDouble(fields[1]));
            row.setPointNorthing(Double.parseDouble(fields[2]));
            row.setHeight(Double.parseDouble(fields[3]));
            rows.add(row);
        }
        return rows;
    }

    public static void close() {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            reader = null;
        }
    }

    /** The trimmed comma-separated fields of each non-blank line. */
    private ArrayList<String[]> readFields() throws IOException {
        reader = new BufferedReader(new FileReader(source));
        ArrayList<String[]> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().length() == 0)
                continue;
            String[] fields = line.split(",");
            for (int i = 0; i < fields.length; i++) {
                fields[i] = fields[i].trim();
            }
            lines.add(fields);
        }
        return lines;
    }
}
