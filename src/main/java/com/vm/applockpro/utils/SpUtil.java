/*
 * One shared instance reads and writes typed values in the sysconfig preferences file. init must
 * run before any getter or putter, because each of them uses the sp field it sets. Getters fall
 * back to false, 0 or an empty string when a key is absent. Writes use apply, so they reach memory
 * at once and disk later.
 */
package com.vm.applockpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;

/**
 * Instance wrapper over the "sysconfig" preferences of SharedPreferencesUitl. init() runs before
 * LockApplication.getContext() is set, so the file is opened from the context given here.
 */
public class SpUtil {
    /**
     * Created when the class loads, so getInstance needs no null check.
     */
    private static final SpUtil instance = new SpUtil();
    private SharedPreferences sp;

    public static SpUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        sp = context.getSharedPreferences(SharedPreferencesUitl.SYS_CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return sp.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
