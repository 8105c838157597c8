/*
 * Draws one ripple shape as a circle: onDraw sets the shared paint's color, then draws a circle of
 * the given radius centred on x, y, while onSetup prepares nothing.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view.shaperipple.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Circle extends BaseShape {

    @Override
    public void onSetup(Context context, Paint paint) {
    }

    @Override
    public void onDraw(Canvas canvas, int x, int y, float radius, int color, int startAlpha, Paint paint) {
        paint.setColor(color);
        canvas.drawCircle((float) x, (float) y, radius, paint);
    }
}
