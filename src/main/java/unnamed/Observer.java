package unnamed;

/**
 * A computed point: its target easting and northing.
 */
public interface Observer {
    double getTargetEasting();

    double getTargetNorthing();
}
