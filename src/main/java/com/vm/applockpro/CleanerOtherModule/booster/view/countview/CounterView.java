/*
 * A plain TextView subclass with no behaviour of its own. Its three constructors only forward to
 * TextView, so the view can be built in code or inflated from XML, with or without a style
 * attribute.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view.countview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for the junk size number on the junk-clean screen.
 */
public class CounterView extends TextView {

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
