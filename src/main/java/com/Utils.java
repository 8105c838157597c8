package com;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.List;

/**
 * Static helpers of the hidden vault: broadcast actions for the lock service, phone and screen
 * state checks, the foreground process and the night-mode overlay.
 */
public class Utils {
    /** Broadcast: app locking should run (at least one app is locked). The lock service listens. */
    public static final String ACTION_UPDATE = "com.vm.applockpro.ACTION_UPDATE";
    /** Broadcast: no app is locked, the lock service may stop itself. */
    public static final String ACTION_STOP_SELF = "com.vm.applockpro.ACTION_STOP_SELF";

    /** Default-preferences key of the night-mode flag. */
    public static final String PREF_NIGHT_MODE = "nightMode";

    private static boolean nightMode;

    public static boolean isRinging(TelephonyManager tm) {
        return tm.getCallState() == TelephonyManager.CALL_STATE_RINGING;
    }

    /** Name of the process in the foreground, or "" when none is reported. */
    public static String getInActivityProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    public static boolean isScreenOn(PowerManager pm) {
        return pm.isInteractive();
    }

    /** Loads the stored night-mode flag into the static one that setViewNightMode applies. */
    public static boolean getStaticNightMode(Context context) {
        nightMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NIGHT_MODE, false);
        return nightMode;
    }

    public static void setViewNightMode(View view) {
        if (view != null) {
            view.setVisibility(nightMode ? View.VISIBLE : View.GONE);
        }
    }
}
