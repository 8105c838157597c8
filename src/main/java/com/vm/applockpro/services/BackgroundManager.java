/*
 * Keeps one process-wide instance that wraps the application context, starts, stops and checks
 * services, and sets a repeating wakeup alarm that starts LockService once a minute. init must be
 * called before any other method, because each of them reads mContext. startAlarmManager and
 * stopAlarmManager build the same PendingIntent, so cancel matches the alarm that was set.
 */
package com.vm.applockpro.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts and stops the lock service and the repeating alarm that starts it again if the system
 * has stopped it.
 */
public class BackgroundManager {
    /**
     * One minute in milliseconds (60 * 1000 = 60000), used both as the first delay and as the
     * repeat period.
     */
    private static final long ALARM_INTERVAL = 60 * 1000;
    private static BackgroundManager instance;
    private Context mContext;

    public static BackgroundManager getInstance() {
        if (instance == null) {
            instance = new BackgroundManager();
        }
        return instance;
    }

    public BackgroundManager init(Context context) {
        // Keeps the application context rather than the caller's, so this long-lived instance does
        // not hold an activity passed in here.
        mContext = context.getApplicationContext();
        return this;
    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares each running service's fully qualified class name with the given class; returns
        // false when none matches.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void startService(Class<?> serviceClass) {
        mContext.startService(new Intent(mContext, serviceClass));
    }

    public void stopService(Class<?> serviceClass) {
        mContext.stopService(new Intent(mContext, serviceClass));
    }

    public void startAlarmManager() {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + ALARM_INTERVAL, ALARM_INTERVAL, getAlarmIntent());
    }

    public void stopAlarmManager() {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent());
    }

    /**
     * Request code 0 and the same target Intent make each call resolve to the same PendingIntent,
     * which FLAG_UPDATE_CURRENT updates in place; that match is what lets stopAlarmManager cancel
     * the alarm set earlier.
     */
    private PendingIntent getAlarmIntent() {
        return PendingIntent.getService(mContext, 0, new Intent(mContext, LockService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
