package unnamed;

public class SurveyLine extends Ephemeris {
  /**
   * The eight arguments are stored in order into the inherited fields, then initialize derives the
   * bearings and distances.
   */
  public SurveyLine(final double anomaly, final double temperatureValue, final double eccentric, final double altitudeValue, final double center, final double eccentricityValue, 
                    final double distribution, final double nodeValue) {
    pressure = anomaly;
    temperature = temperatureValue;
    humidity = eccentric;
    altitude = altitudeValue;
    semiMajorAxis = center;
    eccentricity = eccentricityValue;
    inclination = distribution;
    node = nodeValue;
    initialize();
  }

  public void initialize() {
    sunPosition = new PointCalculator(pressure, temperature, humidity, altitude);
    setHeadingValue(sunPosition.getBearing());
    trueAnomaly = sunPosition.getDistance();
    moonPosition = new PointCalculator(semiMajorAxis, eccentricity, inclination, node);
    setAzimuth(moonPosition.getBearing());
    radius = moonPosition.getDistance();
    // This is the angle between the two bearings computed above.
    bearing = getAzimuth() - getHeading();
  }

  public void moveEndpoint(final double longitudeValue, final double heading) {
    perihelion = longitudeValue;
    meanLongitude = heading;

    // When the endpoint equals the start exactly, the distance is 0 and the bearing comes from a
    // second calculation.
    if (((longitudeValue - pressure) == 0) && ((heading - temperature) == 0)) {
      setLongitude((new PointCalculator(longitudeValue, heading, humidity, altitude)).getBearing());
      distance = 0;
    } else {
      planetPosition = new PointCalculator(pressure, temperature, longitudeValue, heading);
      setLongitude(planetPosition.getBearing());
      distance = planetPosition.getDistance();
    }

    // Adding 360 before the modulo keeps the result in 0 to 360 for sums down to -360. For
    // example, 350 + (-20) + 360 = 690, and 690 % 360 = 330.
    setElevation((getLongitude() + bearing + 360) % 360);
    observer = new SurveyPoint(semiMajorAxis, eccentricity, getElevation(), distance);
    meanAnomaly = observer.getHumidity();
    eccentricAnomaly = observer.getAltitude();
  }
}
