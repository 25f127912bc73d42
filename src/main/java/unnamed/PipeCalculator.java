package unnamed;

/**
 * The fall and gradient of a pipe between two manhole inverts. The gradient is the "1 in x"
 * number, distance / fall, and the percentage fall / distance × 100, both as text to three
 * decimals: 10, 9.5 and 50 give "100.000" and "1.000". A rising pipe gives negative values.
 */
public class PipeCalculator {
    private double mh1;
    private double mh2;
    private double distance;
    private double fall;

    public PipeCalculator(double mh1, double mh2, double distance) {
        this.mh1 = mh1;
        this.mh2 = mh2;
        this.distance = distance;
        this.fall = mh1 - mh2;
    }

    public String getGradient() {
        return NumberFormatter.formatDecimal(distance / fall, 3);
    }

    public String getPercent() {
        return NumberFormatter.formatDecimal(fall / distance * 100d, 3);
    }

    public double getMh1() {
        return mh1;
    }

    public double getMh2() {
        return mh2;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * The fall, mh1 - mh2.
     */
    public double getFall() {
        return fall;
    }
}
