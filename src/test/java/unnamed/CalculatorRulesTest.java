/*
 * Checks DMS parsing and formatting, the forward and inverse polar computations in all four
 * quadrants, and the zenith angle convention.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules the Polar and Rectangular pages rest on. */
public class CalculatorRulesTest {
    /**
     * The absolute tolerance for every double comparison.
     */
    private static final double E = 1e-6;

    @Test
    public void dmsTextIsReadAndWrittenAsDegreesMinutesSeconds() {
        // The text is DDD.MMSSss: 206.335418 reads as 206°33'54.18", which is 206 + 33/60 +
        // 54.18/3600 = 206.565050.
        assertEquals(206.565050, NumberParser.parseDms("206.335418"), E);
        assertEquals(45.5, NumberParser.parseDms("45.3"), E);
        assertEquals(45.0, NumberParser.parseDms("45"), E);
        assertEquals(-10.5, NumberParser.parseDms("-10.30"), E);
        assertEquals("206°33'54.184\"", NumberFormatter.formatDms(206.5650512, 3));
        assertEquals("45°30'00.000\"", NumberFormatter.formatDms(45.5, 3));
        // The seconds round up to 60.000, which carries into minutes and then degrees.
        assertEquals("60°00'00.000\"", NumberFormatter.formatDms(59.9999999, 3));
        // The minus sign is kept even though the degrees are zero.
        assertEquals("-0°30'00.0\"", NumberFormatter.formatDms(-0.5, 1));
    }

    @Test
    public void bearingsAndCoordinatesAgreeInEveryQuadrant() {
        // Each case is {bearing, easting, northing} at distance 10, so easting = 10·sin and
        // northing = 10·cos.
        double[][] cases = {{45, 7.071068, 7.071068}, {120, 8.660254, -5}, {225, -7.071068, -7.071068},
                {300, -8.660254, 5}, {0, 0, 10}, {90, 10, 0}, {180, 0, -10}, {270, -10, 0}};
        for (double[] c : cases) {
            SurveyPoint p = new SurveyPoint(0, 0, c[0], 10);
            assertEquals(c[1], p.getTargetEasting(), E);
            assertEquals(c[2], p.getTargetNorthing(), E);
            PointCalculator join = new PointCalculator(0, 0, c[1], c[2]);
            assertEquals(c[0], join.getBearing(), E);
            assertEquals(10, join.getDistance(), E);
        }
    }

    @Test
    public void verticalAnglesAreZenithAngles() {
        // 280 becomes 360 − 280 = 80.
        assertEquals(80.0, NumberFormatter.normalizeZenith(280), E);
        // With zenith 100°, the horizontal distance is 100·sin 100° = 98.480775 and the rise is
        // 100·cos 100° = −17.364818.
        assertEquals(98.480775, new SurveyPoint(0, 0, 0, 45, 100, 100).getHorizontalDistance(), E);
        assertEquals(-17.364818, new SurveyPoint(0, 0, 0, 45, 100, 100).getTargetHeight(), E);
        // The target is 5 across and 5 below, so it lies 45° under the horizontal, which is zenith
        // 135.
        assertEquals(135, new PointCalculator(0, 0, 10, 5, 0, 5).getZenithAngle(), E);
        assertEquals(90, new PointCalculator(0, 0, 5, 3, 4, 5).getZenithAngle(), E);
    }
}
