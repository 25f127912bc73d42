package unnamed;

import androidx.core.content.ContextCompat;

/**
 * Colour lookup by resource id: getColor and getColorStateList are ContextCompat's.
 */
public class ThemeColors extends ContextCompat {
}
