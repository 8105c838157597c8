/*
 * Shows a thank-you layout and closes it 2 seconds later through a main-thread Handler.
 */
package com.vm.applockpro.LockMainactivities.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.vm.applockpro.R;

/**
 * Thank-you screen shown on exit; it closes itself after a moment.
 */
public class ThankActivity extends AppCompatActivity {
    private static final long SHOW_TIME = 2000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank);
        mHandler.postDelayed(this::finish, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message, so the delayed finish never runs on, or
        // keeps a reference to, an activity already destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
