/*
 * Draws RIPPLE_COUNT rings whose phases are a third of a cycle apart, all driven by one looping
 * linear ValueAnimator from 0 to 1. Each animation frame stores the value in progress and
 * invalidates. onDraw turns each ring's phase into a radius and an alpha and hands them, with the
 * shared Paint, to the current BaseShape. startRipple replaces any running animator, and
 * stopRipple, which also runs on detach, cancels it so nothing more is drawn.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view.shaperipple;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.vm.applockpro.CleanerOtherModule.booster.view.shaperipple.model.BaseShape;
import com.vm.applockpro.CleanerOtherModule.booster.view.shaperipple.model.Circle;

/**
 * Rings of a BaseShape (a Circle by default) that grow from the centre to the edge of the view
 * and fade out while they grow. One ring takes rippleDuration ms to reach the edge; the rings are
 * spread evenly over that time and repeat until stopRipple.
 */
public class ShapeRipple extends View {

    private static final int RIPPLE_COUNT = 3;

    private final Paint paint = new Paint();
    private BaseShape rippleShape;
    private int rippleColor = Color.WHITE;
    private int rippleDuration = 1500;
    private float progress;
    private ValueAnimator rippleAnimator;

    public ShapeRipple(Context context) {
        this(context, null);
    }

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The Circle gets onSetup with the shared paint, so a shape can set its paint options once
        // before any drawing.
        setRippleShape(new Circle());
    }

    public void setRippleShape(BaseShape shape) {
        rippleShape = shape;
        // onSetup is called at once, so passing a null shape throws here.
        rippleShape.onSetup(getContext(), paint);
        invalidate();
    }

    public void setRippleColor(int color) {
        rippleColor = color;
        invalidate();
    }

    public void setRippleDuration(int millis) {
        // A running animator takes the new length now; otherwise it applies at the next
        // startRipple.
        rippleDuration = millis;
        if (rippleAnimator != null) {
            rippleAnimator.setDuration(rippleDuration);
        }
    }

    public void startRipple() {
        // Cancelling first means repeated calls never leave two animators writing progress.
        stopRipple();
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.setDuration(rippleDuration);
        rippleAnimator.setInterpolator(new LinearInterpolator());
        rippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnimator.setRepeatMode(ValueAnimator.RESTART);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.start();
    }

    public void stopRipple() {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator = null;
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRipple();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before startRipple or after stopRipple.
        if (rippleAnimator == null) {
            return;
        }
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        // The largest radius is half the shorter side, so rings end inside the view.
        float maxRadius = Math.min(x, y);
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // For example, at progress 0.5 the phases are 0.5, 0.833 and 1.167 % 1 = 0.167, which
            // give alphas 127, 42 and 212. A ring that reaches the edge is fully transparent and
            // starts again opaque at the centre.
            float fraction = (progress + (float) i / RIPPLE_COUNT) % 1f;
            int alpha = (int) (255 * (1f - fraction));
            int color = Color.argb(alpha, Color.red(rippleColor), Color.green(rippleColor), Color.blue(rippleColor));
            rippleShape.onDraw(canvas, x, y, maxRadius * fraction, color, i, paint);
        }
    }
}
