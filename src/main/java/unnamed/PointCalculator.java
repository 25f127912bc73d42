package unnamed;

/**
 * The join from one point to another (inverse): bearing and distance, and in 3D the zenith angle
 * and slope distance. The first point is the origin and the second the target, whose height goes
 * to targetHeight.
 */
public class PointCalculator extends PolarPoint implements Position {

    public PointCalculator(double e1, double n1, double e2, double n2) {
        super(e2 - e1, n2 - n1);
        setPoints(e1, n1, e2, n2);
    }

    public PointCalculator(double e1, double n1, double h1, double e2, double n2, double h2) {
        super(e2 - e1, n2 - n1, h2 - h1);
        setPoints(e1, n1, e2, n2);
        targetHeight = h2;
    }

    private void setPoints(double e1, double n1, double e2, double n2) {
        originEasting = e1;
        originNorthing = n1;
        targetEasting = e2;
        targetNorthing = n2;
        // getBearing and getDistance give the same join as getHeading and getHorizontalDistance.
        bearing = getHeading();
        distance = getHorizontalDistance();
    }
}
