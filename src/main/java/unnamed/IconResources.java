/*
 * Holds one fixed integer constant, iconResId, for other code to reference.
 */
package unnamed;

public final class IconResources {
    public static final int iconResId = 2130837547;
}
