package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

/**
 * Provides the {@link OnBackPressedDispatcher} to use.
 */
public interface OnBackPressedProvider extends LifecycleOwner {
    /**
     * @return {@link OnBackPressedDispatcher} to use.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
