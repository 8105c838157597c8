package com.vm.applockpro.CleanerOtherModule.booster.pager;

import android.content.Context;
import android.view.View;

/**
 * One page of the home ViewPager. The page view is built by initView when the pager is created.
 */
public abstract class BasePager {

    protected Context context;
    protected View view;

    public BasePager(Context context) {
        this.context = context;
        view = initView();
    }

    public abstract View initView();

    public void initData() {
    }

    public View getRootView() {
        return view;
    }
}
