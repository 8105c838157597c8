/*
 * Both startScroll variants drop the duration the caller passes and use mDuration instead, so
 * every page change takes the same time; setmDuration only affects scrolls started after it,
 * because Scroller fixes the duration when a scroll begins.
 */
package com.vm.applockpro.CleanerOtherModule.booster.pager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that runs every page change over the same duration (set into ViewPager by reflection).
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * In milliseconds; 1500 until setmDuration is called.
     */
    private int mDuration = 1500;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int time) {
        mDuration = time;
    }

    public int getmDuration() {
        return mDuration;
    }
}
