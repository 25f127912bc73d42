package unnamed;

/**
 * A computed point: its easting (humidity) and northing (altitude).
 */
public interface Observer {
    double getHumidity();

    double getAltitude();
}
