package unnamed;

public class SurveyLine extends Ephemeris {
  /**
   * The eight arguments are stored in order into the inherited fields, then initialize derives the
   * bearings and distances.
   */
  public SurveyLine(final double anomaly, final double temperatureValue, final double eccentric, final double altitudeValue, final double center, final double eccentricityValue, 
                    final double distribution, final double nodeValue) {
    originEasting = anomaly;
    originNorthing = temperatureValue;
    targetEasting = eccentric;
    targetNorthing = altitudeValue;
    newGridOriginEasting = center;
    newGridOriginNorthing = eccentricityValue;
    newGridTargetEasting = distribution;
    newGridTargetNorthing = nodeValue;
    initialize();
  }

  public void initialize() {
    baseLine = new PointCalculator(originEasting, originNorthing, targetEasting, targetNorthing);
    setHeadingValue(baseLine.getBearing());
    horizontalDistance = baseLine.getDistance();
    newGridBaseLine = new PointCalculator(newGridOriginEasting, newGridOriginNorthing, newGridTargetEasting, newGridTargetNorthing);
    setNewGridBearing(newGridBaseLine.getBearing());
    newGridDistance = newGridBaseLine.getDistance();
    // This is the angle between the two bearings computed above.
    bearing = getNewGridBearing() - getHeading();
  }

  public void moveEndpoint(final double longitudeValue, final double heading) {
    pointEasting = longitudeValue;
    pointNorthing = heading;

    // When the endpoint equals the start exactly, the distance is 0 and the bearing comes from a
    // second calculation.
    if (((longitudeValue - originEasting) == 0) && ((heading - originNorthing) == 0)) {
      setPointBearing((new PointCalculator(longitudeValue, heading, targetEasting, targetNorthing)).getBearing());
      distance = 0;
    } else {
      pointLine = new PointCalculator(originEasting, originNorthing, longitudeValue, heading);
      setPointBearing(pointLine.getBearing());
      distance = pointLine.getDistance();
    }

    // Adding 360 before the modulo keeps the result in 0 to 360 for sums down to -360. For
    // example, 350 + (-20) + 360 = 690, and 690 % 360 = 330.
    setNewGridPointBearing((getPointBearing() + bearing + 360) % 360);
    newGridPoint = new SurveyPoint(newGridOriginEasting, newGridOriginNorthing, getNewGridPointBearing(), distance);
    newGridPointEasting = newGridPoint.getTargetEasting();
    newGridPointNorthing = newGridPoint.getTargetNorthing();
  }
}
