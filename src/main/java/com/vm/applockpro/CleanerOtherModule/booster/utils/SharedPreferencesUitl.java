/*
 * Wraps SharedPreferences reads and writes of simple typed values. The getUserDefault and
 * setUserDefault methods always use the "sysconfig" file through the application context from
 * LockApplication, so they need no caller context. The other methods take a context and a file
 * name, or default to that same "sysconfig" file. Every write uses commit, whose result is
 * ignored.
 */
package com.vm.applockpro.CleanerOtherModule.booster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.vm.applockpro.LockApplication;

public class SharedPreferencesUitl {

    public static final String SYS_CONFIG_PREFS_NAME = "sysconfig";
    public static final String TAG = "SharedPreferencesUitl";

    /**
     * Each call fetches the preferences again, and MODE_PRIVATE keeps the file readable only by
     * this app.
     */
    public static SharedPreferences getSysSharedPreferences() {
        return LockApplication.getContext().getSharedPreferences(
                SYS_CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserDefaultString(String key, String defualt) {
        SharedPreferences sp = getSysSharedPreferences();
        // Returns the default when the key is absent. Reading a key stored as another type throws
        // ClassCastException, and this holds for every typed getter here.
        return sp.getString(key, defualt);
    }

    public static void setUserDefaultString(String key, String vale) {
        Editor localEditor = getSysSharedPreferences().edit();
        localEditor.putString(key, vale);
        // commit writes synchronously on the calling thread, so calling these setters on the main
        // thread blocks it until the file is saved.
        localEditor.commit();
    }

    public static boolean getUserDefaultBool(String key, boolean defualt) {
        SharedPreferences sp = getSysSharedPreferences();
        return sp.getBoolean(key, defualt);
    }

    public static void setUserDefaultBool(String key, boolean vale) {
        Editor localEditor = getSysSharedPreferences().edit();
        localEditor.putBoolean(key, vale);
        localEditor.commit();
    }

    public static int getUserDefaultInteger(String key, int defualt) {
        SharedPreferences sp = getSysSharedPreferences();
        return sp.getInt(key, defualt);
    }

    public static void setUserDefaultInteger(String key, int vale) {
        Editor localEditor = getSysSharedPreferences().edit();
        localEditor.putInt(key, vale);
        localEditor.commit();
    }

    public static long getUserDefaultLong(String key, long defualt) {
        SharedPreferences sp = getSysSharedPreferences();
        return sp.getLong(key, defualt);
    }

    public static void setUserDefaultLong(String key, long vale) {
        Editor localEditor = getSysSharedPreferences().edit();
        localEditor.putLong(key, vale);
        localEditor.commit();
    }

    /**
     * With no default given, a missing key reads as false.
     */
    public static boolean getBoolean(Context context, String filename,
                                     String lable) {
        SharedPreferences sh = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        return sh.getBoolean(lable, false);
    }

    public static boolean getBoolean(Context context, String filename,
                                     String lable, boolean defaultValue) {
        SharedPreferences sh = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        return sh.getBoolean(lable, defaultValue);
    }

    public static void saveBoolean(Context context, String filename,
                                   String lable, boolean value) {
        Editor editor = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(lable, value);
        editor.commit();
    }

    /**
     * Same as the four-argument getBoolean with the file fixed to "sysconfig", so it sees the
     * values written by setUserDefaultBool.
     */
    public static boolean getBoolean(Context context, String lable,
                                     boolean defaultValue) {
        return getBoolean(context, SYS_CONFIG_PREFS_NAME, lable, defaultValue);
    }

    /**
     * Writes into "sysconfig", the same file that getUserDefaultBool reads.
     */
    public static void saveBoolean(Context context, String lable,
                                   boolean value) {

        saveBoolean(context, SYS_CONFIG_PREFS_NAME, lable, value);
    }

    public static void save(Context context, String filename, String lable,
                            String value) {
        Editor editor = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE).edit();
        editor.putString(lable, value);
        editor.commit();
    }

    /**
     * Returns null when the key is absent, so callers must check the value before using it.
     */
    public static String get(Context context, String filename, String lable) {
        SharedPreferences sh = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        return sh.getString(lable, null);
    }

    /**
     * Removing a key that is not present still commits and changes nothing.
     */
    public static void remove(Context context, String filename, String lable) {
        Editor editor = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE).edit();
        editor.remove(lable);
        editor.commit();
    }
}
