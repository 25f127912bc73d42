/*
 * Declares three color resource identifiers as static int constants.
 */
package unnamed;

public final class ColorResourceIds {

    public static final int colorPrimary = 2131034201;
    public static final int colorSecondary = 2131034202;
    public static final int colorTertiary = 2131034203;

}
