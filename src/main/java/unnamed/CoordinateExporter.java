package unnamed;

import java.io.File;

public abstract class CoordinateExporter {
    public String decimalMark = "";
    public String unitLabel = "";
    protected String fieldSeparator = ",";

    /**
     * Returns true if the decimal mark occurs in {@code text} at a position after its first character.
     */
    public boolean containsDecimalMark(String text) {
        // A mark at index 0 does not count, and a missing mark gives -1, so both return false.
        return text.indexOf(decimalMark) > 0;
    }
    protected String normalizeZero(String value) {
        // Only the exact text "-0.000" is replaced; "-0.00" or "-0.0000" pass through unchanged.
        return value.compareTo("-0.000") == 0 ? "0.000" : value;
    }
    public abstract String formatPoint(EntryInput pointData);
    public abstract String formatRecord(Ephemeris ephemeris, int lineNumber, String metadata);
    public abstract int countLines(File inputFile);
}
