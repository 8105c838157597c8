/*
 * Draws a filled circle of 30 dp radius centred at (50 dp, 50 dp), whatever the view's size. Each
 * call to setPaintColors moves to the next of five colours, wrapping back to the first, and
 * redraws.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;

public class CircleCanvas extends View {
    private Paint paint;
    private int centerX = 0;
    private int centerY = 0;
    /**
     * Holds five entries; setPaintColors wraps after index 4, so its bound must match this length.
     */
    private String[] colors = {"#009688","#4caf50","#8bc34a","#ffc107","#ff7043"};
    private int intPreIndex = 0;

    public CircleCanvas(Context context) {
        super(context);
        initView();
    }

    public CircleCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(colors[0]));
        centerX = TCommonUtils.dip2px(getContext(), 50);
        centerY = TCommonUtils.dip2px(getContext(), 50);
    }
    public void setPaintColors(){
        try {
            // The index cycles 0, 1, 2, 3, 4, 0: a call made while it is 4 wraps it back to 0.
            intPreIndex++;
            if(intPreIndex>4){
                intPreIndex = 0;
            }
            paint.setColor(Color.parseColor(colors[intPreIndex]));
            invalidate();
        }catch (Throwable tr){

        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is converted from dp on every draw, while the centre is fixed once in
        // initView.
        canvas.drawCircle(centerX, centerY, TCommonUtils.dip2px(getContext(), 30), paint);
    }

}
