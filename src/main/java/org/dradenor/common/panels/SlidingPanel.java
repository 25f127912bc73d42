/*
 * Layout panel that plays one of two animations, loaded once from resources at construction, and
 * then switches its visibility: show makes it visible and hide makes it invisible.
 */
package org.dradenor.common.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import tools.surveying.R;

public class SlidingPanel extends RelativeLayout {

    private Animation showAnimation;
    private Animation hideAnimation;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.keypad_show);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.keypad_hide);
    }

    /**
     * INVISIBLE, not GONE, so the panel keeps its place in the parent layout while hidden.
     */
    public void hide() {
        startAnimation(hideAnimation);
        this.setVisibility(View.INVISIBLE);
    }

    public void show() {
        startAnimation(showAnimation);
        this.setVisibility(View.VISIBLE);
    }
}
