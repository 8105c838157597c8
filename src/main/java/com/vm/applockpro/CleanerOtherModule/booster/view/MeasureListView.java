/*
 * A ListView that measures tall enough for all its rows, so inside a ScrollView the whole list
 * shows and the outer view scrolls.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可用于ScrollView中的ListView. 自动测量自己的高度, 让ScrollView负责滚动整个页面.
 *
 */
public class MeasureListView extends ListView {

	public MeasureListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MeasureListView(Context context) {
		super(context);
	}

	public MeasureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; AT_MOST with it
		// yields full content height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
