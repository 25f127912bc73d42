/*
 * Layout panel, created only through its XML constructor, that loads its show and hide animation
 * resources when built; its animation-end hook only defers to the parent class.
 */
package org.dradenor.common.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import tools.surveying.R;

public class SlidingPanelTriangleDataValues extends RelativeLayout {

    public SlidingPanelTriangleDataValues(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAnimations();
    }

    private void loadAnimations() {
        AnimationUtils.loadAnimation(getContext(), R.anim.data_values_show);
        AnimationUtils.loadAnimation(getContext(), R.anim.data_values_hide);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
    }
}
