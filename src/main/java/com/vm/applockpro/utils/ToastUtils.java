/*
 * Shows short toasts with the LockApplication instance as context, so no activity is needed; calls
 * must come from a thread with a Looper, such as the main thread.
 */
package com.vm.applockpro.utils;

import android.widget.Toast;

import com.vm.applockpro.LockApplication;

/** Short toasts shown with the application context. */
public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(LockApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(LockApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
