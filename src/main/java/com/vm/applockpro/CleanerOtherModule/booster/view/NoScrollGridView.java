/*
 * A GridView measured to the full height of all its rows, letting an enclosing ScrollView scroll
 * the page instead of the grid.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 可用于ScrollView中的GridView. 自动测量自己的高度, 让ScrollView负责滚动整个页面.
 */
public class NoScrollGridView extends GridView {


	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height limit is the largest MeasureSpec size, so AT_MOST lets the grid take all of
		// its content height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
