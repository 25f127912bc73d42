package unnamed;

/**
 * Reads angles typed on the keypad.
 */
public class NumberParser {

    /**
     * Reads ddd.mmss text, where the two digits after the dot are minutes and the rest are
     * seconds with their decimals: "206.335418" is 206°33'54.18", "45.3" is 45°30'. Returns
     * decimal degrees, negative when the text starts with a minus.
     */
    public static double parseDms(String text) {
        String dms = text.trim();
        boolean negative = dms.startsWith("-");
        if (negative) dms = dms.substring(1);
        int dot = dms.indexOf('.');
        String whole = dot < 0 ? dms : dms.substring(0, dot);
        String fraction = dot < 0 ? "" : dms.substring(dot + 1);
        // Pads to at least four digits, so "3" reads as 30 minutes 00 seconds.
        fraction = (fraction + "0000").substring(0, Math.max(4, fraction.length()));
        double degrees = (whole.length() == 0 ? 0 : Double.parseDouble(whole))
                + Integer.parseInt(fraction.substring(0, 2)) / 60d
                + Double.parseDouble(fraction.substring(2, 4) + "." + fraction.substring(4)) / 3600d;
        return negative ? -degrees : degrees;
    }
}
