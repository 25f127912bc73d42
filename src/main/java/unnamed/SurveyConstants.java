package unnamed;

public class SurveyConstants {
  public static int digits = 7;
  /**
   * This is computed once at class load: 9 × 10^7 = 90,000,000. Later changes to digits do not
   * update it.
   */
  public static double limit = 9 * Math.pow(10, digits);

  public static double extraDistance = 31.2456;
  public static int defaultDmsPlaces = 4;
  public static int defaultDecimalPlaces = 4;
  /**
   * This is 10^-4 = 0.0001, fixed at class load even if defaultDecimalPlaces changes later.
   */
  public static double tolerance = Math.pow(10, (-1 * defaultDecimalPlaces));
}
