/*
 * Runs a check every 300 ms on the main thread that reads recent usage events, finds the package
 * most recently moved to the front and compares it with the last one seen. When the front package
 * changes, the package that left loses its let-through flag in CommLockInfoManager unless leaving
 * is allowed. The new package gets LockAppUnlockActivity started over it when locking is on, it is
 * in the locked list and it has no let-through flag. A broadcast receiver updates the fields
 * lockState, allowedLeaveAment and lastForegroundPackage, and can also unlock an app or stop the
 * service. onCreate starts the loop and registers the receiver; onDestroy undoes both.
 */
package com.vm.applockpro.services;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.vm.applockpro.LockApplication;
import com.vm.applockpro.LockMainactivities.lock.LockAppUnlockActivity;
import com.vm.applockpro.db.CommLockInfoManager;
import com.vm.applockpro.utils.SpUtil;

/**
 * Watches which app is in front (UsageStatsManager) and, while locking is on, puts the unlock
 * screen over a locked app that has not been let through. A let-through app is locked again when
 * it leaves the front (unless leaving is allowed) and when the screen goes off.
 */
public class LockService extends Service {
    public static final String UNLOCK_ACTION = "UNLOCK_ACTION";
    public static final String LOCK_SERVICE_LASTAPP = "LOCK_SERVICE_LASTAPP";
    public static final String LOCK_SERVICE_LOCKSTATE = "LOCK_SERVICE_LOCKSTATE";
    public static final String LOCK_SERVICE_LEAVEAMENT = "LOCK_SERVICE_LEAVEAMENT";
    public static final String FINISH_UNLOCK_THIS_APP = "finish_unlock_this_app";
    /**
     * Poll period of the foreground check, in milliseconds.
     */
    private static final long CHECK_INTERVAL = 300;
    /**
     * Usage events are read from the last 10000 ms; if no app came to the front in that time, the
     * check gets null and does nothing.
     */
    private static final long EVENT_WINDOW = 10 * 1000;

    /**
     * Main-looper handler, so the checks and the receiver both run on the main thread and share
     * the fields below without locking.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CommLockInfoManager mLockInfoManager;
    private UsageStatsManager mUsageStatsManager;
    /**
     * Package last seen in front; null makes the next check treat whatever is in front as new.
     */
    private String lastForegroundPackage;
    private boolean lockState;
    private boolean allowedLeaveAment;

    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // Reposted after each check, so the loop keeps running until onDestroy removes the
            // pending callbacks.
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UNLOCK_ACTION.equals(action)) {
                mLockInfoManager.unlockCommApplication(intent.getStringExtra(LOCK_SERVICE_LASTAPP));
            } else if (LOCK_SERVICE_LOCKSTATE.equals(action)) {
                // A missing extra defaults to true, which leaves locking on.
                lockState = intent.getBooleanExtra(LOCK_SERVICE_LOCKSTATE, true);
            } else if (LOCK_SERVICE_LEAVEAMENT.equals(action)) {
                // A missing extra defaults to false.
                allowedLeaveAment = intent.getBooleanExtra(LOCK_SERVICE_LEAVEAMENT, false);
            } else if (FINISH_UNLOCK_THIS_APP.equals(action) || com.Utils.ACTION_UPDATE.equals(action)) {
                // look at the app in front again on the next check
                lastForegroundPackage = null;
            } else if (com.Utils.ACTION_STOP_SELF.equals(action)) {
                stopSelf();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // On screen off, lockAllTemporaryUnlocked is called, and clearing
                // lastForegroundPackage makes the app still in front be checked again on the next
                // poll.
                mLockInfoManager.lockAllTemporaryUnlocked();
                lastForegroundPackage = null;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mLockInfoManager = new CommLockInfoManager(this);
        mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        lockState = LockApplication.getInstance().getAppLockState();
        allowedLeaveAment = LockApplication.getInstance().getAllowedLeaveAment();

        IntentFilter filter = new IntentFilter();
        filter.addAction(UNLOCK_ACTION);
        filter.addAction(LOCK_SERVICE_LOCKSTATE);
        filter.addAction(LOCK_SERVICE_LEAVEAMENT);
        filter.addAction(FINISH_UNLOCK_THIS_APP);
        filter.addAction(com.Utils.ACTION_UPDATE);
        filter.addAction(com.Utils.ACTION_STOP_SELF);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Context.RECEIVER_NOT_EXPORTED exists from Android 13 (TIRAMISU). It limits the
        // app-defined actions to broadcasts from this app, while system broadcasts such as
        // SCREEN_OFF are still delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        mHandler.post(mCheckRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent carries nothing used here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The null token removes every pending check, which stops the polling loop before the
        // receiver is unregistered.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isLockOn() {
        // Both the value kept from broadcasts and the app_lock_state preference (true when absent)
        // must be on.
        return lockState && SpUtil.getInstance().getBoolean("app_lock_state", true);
    }

    private void checkForegroundApp() {
        String packageName = getForegroundPackage();
        // Nothing happens while the same app stays in front, so the unlock screen is started once
        // per switch, not every 300 ms.
        if (packageName == null || packageName.equals(lastForegroundPackage)) {
            return;
        }
        // Example: switching from app A to app B clears A's flag, so returning to A asks for the
        // pattern again; with allowedLeaveAment on, A stays let through.
        String leftPackage = lastForegroundPackage;
        lastForegroundPackage = packageName;
        // the unlock screen itself is this app: the app behind it has not left
        if (leftPackage != null && !leftPackage.equals(getPackageName()) && !allowedLeaveAment) {
            mLockInfoManager.setIsUnLockThisApp(leftPackage, false);
        }
        if (isLockOn() && mLockInfoManager.isLockedPackageName(packageName)
                && !mLockInfoManager.isSetUnLock(packageName)) {
            Intent intent = new Intent(this, LockAppUnlockActivity.class);
            // The unlock screen reads the package it guards from lock_package_name.
            intent.putExtra("lock_package_name", packageName);
            intent.putExtra("lock_from", "lock_from_finish");
            // NEW_TASK is required to start an activity from a service, which has no task of its
            // own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /** Package of the last activity that came to the front in the last seconds, or null. */
    private String getForegroundPackage() {
        long now = System.currentTimeMillis();
        UsageEvents events = mUsageStatsManager.queryEvents(now - EVENT_WINDOW, now);
        if (events == null) {
            return null;
        }
        String packageName = null;
        // One Event object is reused for every getNextEvent call.
        UsageEvents.Event event = new UsageEvents.Event();
        // Events are scanned in time order and the last MOVE_TO_FOREGROUND wins; A then B in the
        // window gives B.
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }
}
