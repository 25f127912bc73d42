package unnamed;

/**
 * A point set out from an origin by a whole-circle bearing and a distance (forward polar). The
 * bearing goes to heading and bearing, and the horizontal distance to horizontalDistance and
 * distance.
 */
public class SurveyPoint extends Ephemeris implements Observer {

    public SurveyPoint(double e0, double n0, double wcb, double dist) {
        super();
        Offset offset = new Offset(wcb, dist);
        originEasting = e0;
        originNorthing = n0;
        targetEasting = e0 + offset.getEast();
        targetNorthing = n0 + offset.getNorth();
        setHeadingValue(wcb);
        bearing = wcb;
        horizontalDistance = dist;
        distance = dist;
    }

    /**
     * The vertical angle is a zenith angle, as in PolarPoint.zenithAngleOf: the horizontal distance
     * is slopeDist·sin z and the rise slopeDist·cos z, and the target height is the origin height
     * plus the rise.
     */
    public SurveyPoint(double e0, double n0, double h0, double wcb, double vAngle, double slopeDist) {
        this(e0, n0, wcb, slopeDist * Math.sin(Math.toRadians(vAngle)));
        targetHeight = h0 + slopeDist * Math.cos(Math.toRadians(vAngle));
        zenithAngle = vAngle;
        slopeDistance = slopeDist;
    }
}
