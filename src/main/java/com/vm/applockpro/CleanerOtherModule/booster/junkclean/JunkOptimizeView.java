/*
 * Full-screen overlay shown during cleaning. It inflates its layout into itself, spins the
 * optimize icon without end once startAnimation runs, and passes each progress value it receives
 * to a DashSpinner. endAnimation pauses the spin and does nothing if startAnimation never ran.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vm.applockpro.CleanerOtherModule.booster.view.DashSpinner;
import com.vm.applockpro.R;

public class JunkOptimizeView extends FrameLayout {

    private DashSpinner dashSpinner;

    private RelativeLayout lyOptionView;
    private ImageView imgOptimize;

    private ObjectAnimator processAnimator;

    public JunkOptimizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public JunkOptimizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JunkOptimizeView(Context context) {
        super(context);
        initView(context);
    }

    public void startAnimation() {
        processAnimator = ObjectAnimator.ofFloat(imgOptimize, "rotation", 0, 360);
        processAnimator.setDuration(1000);
        processAnimator.setRepeatCount(ValueAnimator.INFINITE);
        processAnimator.setRepeatMode(ValueAnimator.RESTART);
        processAnimator.start();
    }

    public void setprogress(float progress) {
        dashSpinner.setProgress(progress);
    }

    public void endAnimation() {
        if (processAnimator != null) {
            processAnimator.pause();
            imgOptimize.clearAnimation();
        }
    }

    public void initView(Context context) {
        // Inflating with this view as parent and attach set to true makes the layout's views
        // children of this FrameLayout, so the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_junk_optimize, this, true);

        imgOptimize = (ImageView) findViewById(R.id.iv_optimize);
        dashSpinner = (DashSpinner) findViewById(R.id.dashSpinner);
    }

}
