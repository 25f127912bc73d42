package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number and angle texts for the pages and their CSV lines. Every text uses a dot as the decimal
 * mark whatever the device locale.
 */
public class NumberFormatter {

    /**
     * Rounds half up to the given places. new BigDecimal(double) keeps the exact binary value, so
     * 2.675 at scale 2 rounds to 2.67, not 2.68. NaN and infinities come back as "NaN",
     * "Infinity" and "-Infinity".
     */
    public static String formatDecimal(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Rounds typed text half up to the given places without going through a double, so "2.675"
     * at 2 places gives "2.68".
     */
    public static String formatDecimalText(String text, int places) {
        return new BigDecimal(text.trim()).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Degrees as ddd°mm'ss.sss" with the seconds rounded to the given places, minutes and seconds
     * zero-padded to two digits (45.5 at 3 places gives 45°30'00.000"). This is the form the
     * page's dmsToDec reads. NaN gives exactly "NaN".
     */
    public static String formatDms(double degrees, int places) {
        if (Double.isNaN(degrees) || Double.isInfinite(degrees)) {
            return String.valueOf(degrees);
        }
        String sign = degrees < 0 ? "-" : "";
        BigDecimal totalSeconds = new BigDecimal(Math.abs(degrees) * 3600d).setScale(places, RoundingMode.HALF_UP);
        BigDecimal[] minutesAndSeconds = totalSeconds.divideAndRemainder(BigDecimal.valueOf(60));
        long totalMinutes = minutesAndSeconds[0].longValue();
        BigDecimal seconds = minutesAndSeconds[1];
        long minutes = totalMinutes % 60;
        return sign + (totalMinutes / 60) + "°" + (minutes < 10 ? "0" : "") + minutes + "'"
                + (seconds.compareTo(BigDecimal.TEN) < 0 ? "0" : "") + seconds.toPlainString() + "\"";
    }

    public static long roundValue(double value) {
        return Math.round(value);
    }

    /**
     * A zenith angle read on face right (over 180) is turned into its face-left value, so 280
     * gives 80; readings from 0 to 180 are kept.
     */
    public static double normalizeZenith(double zenith) {
        double angle = (zenith + 360d) % 360d;
        return angle > 180d ? 360d - angle : angle;
    }

    /**
     * The angle between two bearings, from 0 to 180 whichever side of the first the second lies:
     * 10 and 350 give 20, as do 350 and 10.
     */
    public static double angleBetween(double bearing1, double bearing2) {
        double angle = Math.abs(bearing1 - bearing2) % 360d;
        return angle > 180d ? 360d - angle : angle;
    }
}
