package unnamed;

public class Range extends Ephemeris {
    /**
     * low = offset + speed, and rate = low - peak. For example, offset 2, speed 3 and peak 4 give
     * low 5 and rate 1.
     */
    public Range(double offsetValueNew, double speedNew, double peakValueNew) {
        this.setOffsetValue(offsetValueNew);
        this.setBacksight(speedNew);
        this.setIntermediateSight(peakValueNew);
        double lowValue = offsetValueNew + speedNew;
        this.setHeightOfCollimation(lowValue);
        this.setReducedLevel(lowValue - peakValueNew);
    }

}
