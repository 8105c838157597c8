/*
 * Draws the current Action's line segments scaled into the padded area of the view, as white
 * round-capped strokes. setAction replaces the Action, redraws and turns the whole view 180
 * degrees over 160 ms: clockwise for 0, counter-clockwise for any other value. The turn is added
 * to the current rotation rather than replacing it.
 */
package com.vm.applockpro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A clickable icon that shows one Action (MoreAction or CloseAction). setAction swaps the icon
 * with a half turn in the given direction (0 clockwise, 1 counter-clockwise).
 */
public class ActionView extends View {
    public static final int ROTATE_CLOCKWISE = 0;
    public static final int ROTATE_COUNTER_CLOCKWISE = 1;

    /**
     * Shows MoreAction until setAction is called.
     */
    private Action mAction = new MoreAction();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    public Action getAction() {
        return mAction;
    }

    public void setAction(Action action, int rotation) {
        mAction = action;
        animate().rotationBy(rotation == ROTATE_CLOCKWISE ? 180f : -180f).setDuration(160).start();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] d = mAction.getLineData();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke width is a tenth of the smaller side; 48 by 48 px of content gives 4.8 px.
        mPaint.setStrokeWidth(Math.min(w, h) / 10f);
        // Reads four values per segment; leftover values at the end of the array are skipped.
        for (int i = 0; i + 3 < d.length; i += 4) {
            canvas.drawLine(getPaddingLeft() + d[i] * w, getPaddingTop() + d[i + 1] * h,
                    getPaddingLeft() + d[i + 2] * w, getPaddingTop() + d[i + 3] * h, mPaint);
        }
    }
}
