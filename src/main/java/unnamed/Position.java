package unnamed;

/**
 * A join between two points: its whole-circle bearing and its horizontal distance.
 */
public interface Position {
    double getBearing();

    double getDistance();
}
