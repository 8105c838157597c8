package com.vm.applockpro.CleanerOtherModule.booster.view.shaperipple.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A shape that ShapeRipple draws once per ripple ring. onSetup runs once when the shape is set on
 * the view; onDraw draws one ring centred at (x, y) with the given radius and colour.
 */
public abstract class BaseShape {

    public abstract void onSetup(Context context, Paint paint);

    public abstract void onDraw(Canvas canvas, int x, int y, float radius, int color, int startAlpha, Paint paint);
}
