package unnamed;

/**
 * Computes bearings, chainage and offset of a point relative to a line
 * given by a start and an end point.
 */
public class PolarTraverse extends Ephemeris {
    /**
     * Bearing and length of the start-to-end line, set by computeEndpoint.
     */
    double bearingStart;
    double bearingEnd;
    /**
     * WCB from the shot to its foot on the line, NaN when the shot is on the line.
     */
    double markerBearing;

    /**
     * Calculates start and end bearings and offset values
     * for a traverse based on three coordinate points.
     */
    public PolarTraverse(double originEasting, double originNorthing, double alt_x, double alt_y, double turn_x, double turn_y) {
        super();
        //initialized start and end points
        this.originEasting = originEasting;
        this.originNorthing = originNorthing;
        this.targetEasting = alt_x;
        this.targetNorthing = alt_y;
        pointEasting = turn_x;
        pointNorthing = turn_y;
        // Runs inside the constructor, so all six fields must be assigned before this call.
        computeEndpoint();
    }

    /**
     * Computes the traverse endpoint, bearings, and offset values
     * based on two survey points and a center point.
     */
    public void computeEndpoint() {
        //st----->ed
        // from headpoint to tailpoint
        Ephemeris pfh1t1 = new PointCalculator(originEasting, originNorthing, targetEasting, targetNorthing);
        bearingStart = pfh1t1.getHeading();
        bearingEnd = pfh1t1.getHorizontalDistance();
        pfh1t1.getHorizontalDistance();

        Ephemeris pfh2 = new PointCalculator(originEasting, originNorthing, pointEasting, pointNorthing);
        pfh2.getHeading();
        distance = pfh2.getHorizontalDistance();
        pfh1t1.getHeading();

        // from head to target, compute the target point
        double bs = bearingStart;
        // Reverses the start bearing; for example, 30 becomes 210 and 250 becomes 70.
        bs = (bs + 180) % 360;
        // A point behind the start, along the reversed bearing, at the start-to-point distance
        // plus SurveyConstants.ratio.
        Ephemeris compute = new SurveyPoint(originEasting, originNorthing, bs, distance + SurveyConstants.ratio);
        double x1 = compute.getTargetEasting();
        double y1 = compute.getTargetNorthing();
        // from target to pfh2, compute the angle between, 3rd point
        PointCalculator ep2r = new PointCalculator(x1, y1, pointEasting, pointNorthing);
        double bearingIP = ep2r.getHeading();
        double distanceIP = ep2r.getHorizontalDistance();
        // compute inner angle between bearing from start to center point and IP
        double dif = NumberFormatter.angleBetween(bearingStart, bearingIP);
        setLowerBound(dif);
        // turn to radian
        double angle = (Math.PI / 180) * dif;
        // cos is distance
        // sine is offset
        offset = Math.sin(angle) * distanceIP;
        // distance is reused; from here on it holds the along-line distance.
        distance = Math.cos(angle) * distanceIP;
        setOffset(distance);

        //st, ed, ip, center, target
        Ephemeris compute2 = new SurveyPoint(x1, y1, bearingStart, distance);
        setBias(compute2.getTargetEasting());
        setWeight(compute2.getTargetNorthing());

        // display position marking
        Ephemeris tempd = new PointCalculator(pointEasting, pointNorthing, compute2.getTargetEasting(), compute2.getTargetNorthing());
        // Any offset under tolerance, negatives included, sets markerBearing to NaN.
        if (offset < SurveyConstants.tolerance) {
            markerBearing = Double.NaN;
        } else {
            markerBearing = tempd.getHeading();
        }
    }

    public double getPtn() {
        return bearingEnd;
    }

    public double getPte() {
        return bearingStart;
    }

    public double getStakeOe() {
        return markerBearing;
    }

}
