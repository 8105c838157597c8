package com.vm.applockpro.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.vm.applockpro.LockApplication;

/**
 * Common base of the lock screens: sets the layout, registers the activity with LockApplication
 * (so clearAllActivity() can close it) and runs initViews, initData, initAction in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        LockApplication.getInstance().doForCreate(this);
        initViews(savedInstanceState);
        initData();
        initAction();
    }

    public abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initAction();

    /** Target of android:onClick="onClickEvent" in layouts; subclasses handle their views. */
    public void onClickEvent(View view) {
    }

    /** Called by LockApplication.clearAllActivity(). */
    public void clear() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockApplication.getInstance().doForFinish(this);
    }
}
