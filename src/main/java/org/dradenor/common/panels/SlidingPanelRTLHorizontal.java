/*
 * Layout panel, created only through its XML constructor, that loads its horizontal show and hide
 * animation resources when built and adds no further behaviour.
 */
package org.dradenor.common.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import tools.surveying.R;

public class SlidingPanelRTLHorizontal extends RelativeLayout {


    public SlidingPanelRTLHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAnimations();
    }

    private void loadAnimations() {
        AnimationUtils.loadAnimation(getContext(), R.anim.rtl_panel_horizontal_show);
        AnimationUtils.loadAnimation(getContext(), R.anim.rtl_panel_horizontal_hide);
    }
}
