package unnamed;

import android.content.res.Resources;
import android.widget.SpinnerAdapter;

/**
 * Extended {@link SpinnerAdapter} that can switch a theme for drop-down views.
 */
public interface ThemedSpinnerAdapter extends SpinnerAdapter {
    /**
     * Sets the {@link Resources.Theme} to use for creating drop-down views.
     *
     * @param theme the theme to use for drop-down views.
     */
    void setDropDownViewTheme(Resources.Theme theme);

    /**
     * Returns the {@link Resources.Theme} used creating drop-down views.
     *
     * @return theme to use for drop-down views
     */
    Resources.Theme getDropDownViewTheme();
}
