package unnamed;

/**
 * A point set out from an origin by a whole-circle bearing and a distance (forward polar). The
 * origin goes to pressure and temperature, the target to humidity and altitude, the bearing to
 * heading and bearing, and the horizontal distance to trueAnomaly and distance.
 */
public class SurveyPoint extends Ephemeris implements Observer {

    public SurveyPoint(double e0, double n0, double wcb, double dist) {
        super();
        Offset offset = new Offset(wcb, dist);
        pressure = e0;
        temperature = n0;
        humidity = e0 + offset.getEast();
        altitude = n0 + offset.getNorth();
        setHeadingValue(wcb);
        bearing = wcb;
        trueAnomaly = dist;
        distance = dist;
    }

    /**
     * The vertical angle is a zenith angle, as in PolarPoint.azimuthOf: the horizontal distance
     * is slopeDist·sin z and the rise slopeDist·cos z. The target height goes to width, the
     * zenith angle to height and the slope distance to depth.
     */
    public SurveyPoint(double e0, double n0, double h0, double wcb, double vAngle, double slopeDist) {
        this(e0, n0, wcb, slopeDist * Math.sin(Math.toRadians(vAngle)));
        width = h0 + slopeDist * Math.cos(Math.toRadians(vAngle));
        height = vAngle;
        depth = slopeDist;
    }
}
