/*
 * A started service that, on every start command, shows the resident notification through
 * NotificationTool when the NOTIFICATION_SET_OPEN setting allows it, and does nothing otherwise.
 */
package com.vm.applockpro.CleanerOtherModule.booster.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.residentnotification.NotificationTool;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;

/**
 * Keeps the resident notification up while it is switched on (NOTIFICATION_SET_OPEN, on by default).
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true)) {
            try {
                // A failure while building the notification is logged and swallowed, so
                // onStartCommand still returns normally.
                NotificationTool.getInstance().createNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // check again.
        return START_STICKY;
    }
}
