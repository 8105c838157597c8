package com.vm.applockpro.utils;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows or hides a popup view around its scale animation: type 0 (pop in) makes the view visible
 * when the animation starts, type 1 (pop out) hides it when the animation ends.
 */
public class PopListener implements Animation.AnimationListener {
    private final View view;
    private final int type;

    public PopListener(View v, int type) {
        this.view = v;
        this.type = type;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (type == 0) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (type == 1) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
