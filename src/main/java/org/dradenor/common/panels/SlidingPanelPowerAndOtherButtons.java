/*
 * Layout panel, created only through its XML constructor, that loads the power panel's show and
 * hide animation resources when built and adds no further behaviour.
 */
package org.dradenor.common.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import tools.surveying.R;

public class SlidingPanelPowerAndOtherButtons extends RelativeLayout {


    public SlidingPanelPowerAndOtherButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAnimations();
    }

    private void loadAnimations() {
        AnimationUtils.loadAnimation(getContext(), R.anim.power_panel_show);
        AnimationUtils.loadAnimation(getContext(), R.anim.power_panel_hide);
    }

}
