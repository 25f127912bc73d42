package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Writes point lines as name,E,N,H,code with three decimals, the layout the points import reads
 * back.
 */
public class CoordinateFormatter extends CoordinateExporter {

    public CoordinateFormatter() {
        decimalMark = ".";
    }

    /**
     * A database point keeps its own name and code; its E, N and H texts must be numbers.
     */
    @Override
    public String formatPoint(EntryInput pointData) {
        return pointData.getName() + fieldSeparator
                + formatValue(Double.parseDouble(pointData.getEasting())) + fieldSeparator
                + formatValue(Double.parseDouble(pointData.getNorthing())) + fieldSeparator
                + formatValue(Double.parseDouble(pointData.getHeight())) + fieldSeparator
                + pointData.getCode();
    }

    /**
     * A calculated point is named by its prefix followed by its line number in the file, so
     * prefix "P" on line 3 gives "P3"; the last field is its code.
     */
    @Override
    public String formatRecord(Ephemeris ephemeris, int lineNumber, String metadata) {
        return ephemeris.getPrefix() + lineNumber + fieldSeparator
                + formatValue(ephemeris.getTargetEasting()) + fieldSeparator
                + formatValue(ephemeris.getTargetNorthing()) + fieldSeparator
                + formatValue(ephemeris.getHeight()) + fieldSeparator
                + ephemeris.getCode();
    }

    /**
     * A file that cannot be read counts the lines read so far (0 when it cannot be opened).
     */
    @Override
    public int countLines(File inputFile) {
        int lines = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(inputFile));
            while (reader.readLine() != null) {
                lines++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    private String formatValue(double value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
        symbols.setDecimalSeparator(decimalMark.charAt(0));
        return normalizeZero(new DecimalFormat("0.000", symbols).format(value));
    }
}
