/*
 * Opens the app-choice screen, asks LockMainPresenter to load the apps in initData, and on its
 * callback puts a SysAppFragment holding that list into the container.
 */
package com.vm.applockpro.LockMainactivities.main;

import android.os.Bundle;

import com.vm.applockpro.R;
import com.vm.applockpro.base.BaseActivity;
import com.vm.applockpro.model.CommLockInfo;
import com.vm.applockpro.mvp.contract.LockMainContract;
import com.vm.applockpro.mvp.p.LockMainPresenter;

import java.util.List;

/**
 * Choose the apps to lock: the installed launchable apps, each with a lock switch.
 */
public class Xappactivity extends BaseActivity implements LockMainContract.View {
    private LockMainPresenter mLockMainPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_xapp;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());
    }

    @Override
    protected void initData() {
        mLockMainPresenter = new LockMainPresenter(this, this);
        mLockMainPresenter.loadAppInfo(this);
    }

    @Override
    protected void initAction() {
    }

    @Override
    public void loadAppInfoSuccess(List<CommLockInfo> infoList) {
        // Runs from the presenter's main-thread post; commitAllowingStateLoss avoids the
        // IllegalStateException that commit() throws if this arrives after the state was saved,
        // such as when the user left during loading.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.app_list_container, SysAppFragment.newInstance(infoList))
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Detaches this view from the presenter, so a load that finishes later is dropped.
        mLockMainPresenter.onDestroy();
        super.onDestroy();
    }
}
