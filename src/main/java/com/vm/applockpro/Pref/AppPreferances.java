/*
 * Wraps one private SharedPreferences file with string getter and setter pairs for four flags,
 * each pair keyed by the public String field declared just above it. Getters return an empty
 * string when a key was never written. Every setter writes through the one shared editor with
 * commit(), which saves synchronously before returning.
 */
package com.vm.applockpro.Pref;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferances {

    public static final String USER_PREFS = "USER PREFS";
    public SharedPreferences appSharedPref;
    public SharedPreferences.Editor prefEditor;

    public AppPreferances(Context context) {
        this.appSharedPref = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        this.prefEditor = appSharedPref.edit();
    }

    /**
     * Holds the key name, not the flag's value; renaming it leaves any data already stored under
     * the old key unread.
     */
    public String isFirstTimeLoading = "isFirstTimeLoading";

    public String getIsFirstTimeLoading() {
        return appSharedPref.getString(isFirstTimeLoading, "");
    }

    public void setIsFirstTimeLoading(String isFirstTimeLoading) {
        prefEditor.putString(this.isFirstTimeLoading, isFirstTimeLoading).commit();
    }

    public String MainFlag = "MainFlag";

    public String getMainFlag() {
        return appSharedPref.getString(MainFlag, "");
    }

    public void setMainFlag(String mainFlag) {
        prefEditor.putString(this.MainFlag, mainFlag).commit();
    }

    public String DistFlag = "DistFlag";

    public String getDistFlag() {
        return appSharedPref.getString(DistFlag, "");
    }

    public void setDistFlag(String distFlag) {
        prefEditor.putString(this.DistFlag, distFlag).commit();
    }


    public String SubDistFlag = "SubDistFlag";

    public String getSubDistFlag() {
        return appSharedPref.getString(SubDistFlag, "");
    }

    public void setSubDistFlag(String subdistFlag) {
        prefEditor.putString(this.SubDistFlag, subdistFlag).commit();
    }


}
