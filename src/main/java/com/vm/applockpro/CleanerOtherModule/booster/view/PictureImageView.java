/*
 * An ImageView that reports its measured width and height to an optional listener after every
 * measure pass, so a caller can react to the size the view actually got.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PictureImageView extends ImageView {
    private OnMeasureListener onMeasureListener;

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    public PictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The listener runs after super.onMeasure, so getMeasuredWidth and getMeasuredHeight hold
        // this pass's result. With no listener set nothing is reported. It fires on every measure
        // pass, which can happen more than once per layout.
        if (onMeasureListener != null) {
            onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
        }

    }

    public interface OnMeasureListener {
        public void onMeasureSize(int width, int height);
    }
}
