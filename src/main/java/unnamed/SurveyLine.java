/*
 * Carries points from a local survey frame into a new grid, using one baseline known in both.
 * initialize takes the baseline's bearing and distance in each frame, and the difference of the
 * two bearings becomes the rotation. transformPoint measures a point from the local origin, adds
 * that rotation and projects the same distance from the grid origin.
 */
package unnamed;

public class SurveyLine extends Ephemeris {
  public SurveyLine(final double localE1, final double localN1, final double localE2, final double localN2, final double gridE1, final double gridN1, 
                    final double gridE2, final double gridN2) {
    originEasting = localE1;
    originNorthing = localN1;
    targetEasting = localE2;
    targetNorthing = localN2;
    newGridOriginEasting = gridE1;
    newGridOriginNorthing = gridN1;
    newGridTargetEasting = gridE2;
    newGridTargetNorthing = gridN2;
    initialize();
  }

  public void initialize() {
    baseLine = new PointCalculator(originEasting, originNorthing, targetEasting, targetNorthing);
    setHeadingValue(baseLine.getBearing());
    horizontalDistance = baseLine.getDistance();
    newGridBaseLine = new PointCalculator(newGridOriginEasting, newGridOriginNorthing, newGridTargetEasting, newGridTargetNorthing);
    setNewGridBearing(newGridBaseLine.getBearing());
    newGridDistance = newGridBaseLine.getDistance();
    // This is the rotation applied to every point. For example, a local heading of 30 and a grid
    // bearing of 75 give 45.
    bearing = getNewGridBearing() - getHeading();
  }

  public void transformPoint(final double pointE, final double pointN) {
    pointEasting = pointE;
    pointNorthing = pointN;

    // When the point equals the start exactly, the distance is 0 and the bearing comes from a
    // second calculation.
    if (((pointE - originEasting) == 0) && ((pointN - originNorthing) == 0)) {
      setPointBearing((new PointCalculator(pointE, pointN, targetEasting, targetNorthing)).getBearing());
      distance = 0;
    } else {
      pointLine = new PointCalculator(originEasting, originNorthing, pointE, pointN);
      setPointBearing(pointLine.getBearing());
      distance = pointLine.getDistance();
    }

    // Adding 360 keeps the result non-negative. For example, a rotation of -60 and a point bearing
    // of 10 give (10-60+360)%360 = 310.
    setNewGridPointBearing((getPointBearing() + bearing + 360) % 360);
    // The local distance is used unchanged; newGridDistance plays no part here.
    newGridPoint = new SurveyPoint(newGridOriginEasting, newGridOriginNorthing, getNewGridPointBearing(), distance);
    newGridPointEasting = newGridPoint.getTargetEasting();
    newGridPointNorthing = newGridPoint.getTargetNorthing();
  }
}
