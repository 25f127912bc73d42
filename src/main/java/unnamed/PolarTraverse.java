package unnamed;

/**
 * Computes bearings, chainage and offset of a point relative to a line
 * given by a start and an end point.
 */
public class PolarTraverse extends Ephemeris {
    /**
     * Bearing and length of the start-to-end line, set by computeOffset.
     */
    double lineBearing;
    double lineLength;
    /**
     * WCB from the shot to its foot on the line, NaN when the shot is on the line.
     */
    double offsetBearing;

    /**
     * Calculates the line's bearing and length and the point's offset values
     * for a traverse based on three coordinate points.
     */
    public PolarTraverse(double startE, double startN, double endE, double endN, double pointE, double pointN) {
        super();
        //initialized start and end points
        this.originEasting = startE;
        this.originNorthing = startN;
        this.targetEasting = endE;
        this.targetNorthing = endN;
        pointEasting = pointE;
        pointNorthing = pointN;
        // Runs inside the constructor, so all six fields must be assigned before this call.
        computeOffset();
    }

    /**
     * Computes the bearings and offset values
     * based on two survey points and a center point.
     */
    public void computeOffset() {
        //st----->ed
        // from headpoint to tailpoint
        Ephemeris line = new PointCalculator(originEasting, originNorthing, targetEasting, targetNorthing);
        lineBearing = line.getHeading();
        lineLength = line.getHorizontalDistance();

        Ephemeris toPoint = new PointCalculator(originEasting, originNorthing, pointEasting, pointNorthing);
        distance = toPoint.getHorizontalDistance();

        // from head to target, compute the target point
        double bs = lineBearing;
        // Reverses the start bearing; for example, 30 becomes 210 and 250 becomes 70.
        bs = (bs + 180) % 360;
        // A point behind the start, along the reversed bearing, at the start-to-point distance
        // plus SurveyConstants.extraDistance.
        Ephemeris behind = new SurveyPoint(originEasting, originNorthing, bs, distance + SurveyConstants.extraDistance);
        double x1 = behind.getTargetEasting();
        double y1 = behind.getTargetNorthing();
        // from target to toPoint, compute the angle between, 3rd point
        PointCalculator behindToPoint = new PointCalculator(x1, y1, pointEasting, pointNorthing);
        double bearingIP = behindToPoint.getHeading();
        double distanceIP = behindToPoint.getHorizontalDistance();
        // compute inner angle between bearing from start to center point and IP
        double dif = NumberFormatter.angleBetween(lineBearing, bearingIP);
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
        Ephemeris foot = new SurveyPoint(x1, y1, lineBearing, distance);
        setBias(foot.getTargetEasting());
        setWeight(foot.getTargetNorthing());

        // display position marking
        Ephemeris pointToFoot = new PointCalculator(pointEasting, pointNorthing, foot.getTargetEasting(), foot.getTargetNorthing());
        // Any offset under tolerance, negatives included, sets offsetBearing to NaN.
        if (offset < SurveyConstants.tolerance) {
            offsetBearing = Double.NaN;
        } else {
            offsetBearing = pointToFoot.getHeading();
        }
    }

    public double getLineLength() {
        return lineLength;
    }

    public double getLineBearing() {
        return lineBearing;
    }

    public double getOffsetBearing() {
        return offsetBearing;
    }

}
