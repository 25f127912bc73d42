package unnamed;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Provides the {@link OnBackPressedDispatcher} to use.
 */
public interface OnBackPressedProvider extends ComponentOwner {
    /**
     * @return {@link OnBackPressedDispatcher} to use.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
