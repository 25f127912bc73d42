/*
 * Layout panel built from XML attributes that loads two animation resources when constructed; show
 * only sets it visible and starts no animation.
 */
package org.dradenor.common.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import tools.surveying.R;

public class SlidingPanelColorChooser extends RelativeLayout {

    /**
     * Only the XML constructor exists, so the panel is created through layout inflation.
     */
    public SlidingPanelColorChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAnimations();
    }

    private void loadAnimations() {
        AnimationUtils.loadAnimation(getContext(), R.anim.colors_panel_show_vert);
        AnimationUtils.loadAnimation(getContext(), R.anim.colors_panel_hide_vert);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

}
