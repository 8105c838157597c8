/*
 * Reacts to any broadcast it receives by calling initReceiver on the LocalPushReceiverTool
 * singleton with the application instance, not the short-lived context passed to onReceive.
 */
package com.vm.applockpro.CleanerOtherModule.booster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vm.applockpro.CleanerOtherModule.booster.service.LocalPushReceiverTool;
import com.vm.applockpro.LockApplication;

/***
 * 本类的作用，集成本地推送，监听系统的广播
 */

public class BootCompleted extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalPushReceiverTool.getInstance().initReceiver(LockApplication.getInstance());
    }
}
