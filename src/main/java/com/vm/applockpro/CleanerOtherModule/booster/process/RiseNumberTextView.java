/*
 * Set up by chaining setDuration and withNumber, after which start builds a new ValueAnimator from
 * 0 to the stored number and writes each frame's value into the text. Whether the text shows an
 * integer or two decimals depends on which withNumber overload was called last. The end listener
 * is read on every frame, so setOnEnd may be called before start or while the animation runs.
 */
package com.vm.applockpro.CleanerOtherModule.booster.process;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts up from 0 to a number over a duration, then calls its EndListener.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    /** Called once the number has reached its target. */
    public interface EndListener {
        void onEndFinish();
    }

    /**
     * The target is kept as a float, so the int overload widens it, and ints above 16777216 can
     * lose precision.
     */
    private float number;
    private boolean isInt;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        isInt = false;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        isInt = true;
        return this;
    }

    @Override
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Integer mode truncates toward zero, so 41.8 shows as 41; the float format uses
                // the default locale, so 3.5 may show as 3,50.
                setText(isInt ? String.valueOf((int) value) : String.format("%.2f", value));
                // Fires on the frame whose fraction reaches 1, after that frame's final text has
                // been set.
                if (animation.getAnimatedFraction() >= 1f && endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    public void setOnEnd(EndListener callback) {
        this.endListener = callback;
    }
}
