/*
 * Draws a dim dashed full ring as the track and, over it, a white dashed arc that starts at 12
 * o'clock and sweeps the clamped progress times 360 degrees. setProgress stores the value and
 * invalidates, and onDraw recomputes the ring bounds from the current size and padding on every
 * frame.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dashed ring that fills clockwise from the top as the cleaning progress goes from 0 to 1.
 */
public class DashSpinner extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress = 0;

    public DashSpinner(Context context) {
        this(context, null);
    }

    public DashSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 4 dp wide, and dashes and gaps are each one stroke width long, so they
        // scale with density.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x55FFFFFF);
        trackPaint.setPathEffect(new DashPathEffect(new float[]{stroke, stroke}, 0));
        // Copies the stroke, style and dash effect from the track, so only the colour differs.
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * Values outside 0..1 are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // padded area.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Angle 0 is 3 o'clock, so -90 starts at the top; a progress of 0.25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
    }
}
