/*
 * Application class that, when the process starts, prepares the default SharedPreferences, seeds
 * first-run settings, registers a job creator and starts remote config and the local push
 * receiver. It then serves as a static access point for app-lock settings kept in those
 * preferences: lock state, invisible mode, intruder photos, unlock lockout delays, the secret
 * question and answer, fingerprint and vibration. Activities register through doForCreate and
 * doForFinish so that clearAllActivity can close them all except the unlock screen. The static
 * application, context and preference fields are assigned in onCreate, so getInstance and
 * getContext return null before it runs.
 */
package com.vm.applockpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evernote.android.job.JobManager;
import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.RemoteConfigTool;
import com.vm.applockpro.CleanerOtherModule.booster.service.LocalPushReceiverTool;
import com.vm.applockpro.LockMainactivities.SecretConfig;
import com.vm.applockpro.LockMainactivities.lock.LockAppUnlockActivity;
import com.vm.applockpro.base.BaseActivity;
import com.vm.applockpro.services.DemoJobCreator;
import com.vm.applockpro.utils.SharedPreferenceUtil;
import com.vm.applockpro.utils.SpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.LitePalApplication;

public class LockApplication extends LitePalApplication {
    private final String TAG = "App";

    /**
     * Shared by doForCreate, doForFinish and clearAllActivity; it is created in onCreate, so
     * registering an activity before that throws a NullPointerException.
     */
    private static List<BaseActivity> activityList;
    /**
     * In-memory copy of the "appLockState" preference, loaded in onCreate and updated by
     * setAppLockState only when the preferences exist.
     */
    public boolean appLockState = true;
    /**
     * Written by setAllowedLeaveAment; getAllowedLeaveAment reads the stored preference rather
     * than this field.
     */
    public boolean allowedLeaveAment = false;
    /**
     * Together with an empty secret answer, this flag makes isNeedSetSecret return true.
     */
    private boolean startGuide = false;
    private static LockApplication application;
    public static  Context context;

    private static LockApplication me;
    /**
     * Created lazily by getExecutors and shared by every caller.
     */
    private static ExecutorService mExecutorService;
    public static boolean isActive;

    public static LockApplication getInstance() {
        return application;
    }

    /**
     * 获取Sp
     */
    public static SharedPreferences sharedPreferences;

     @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Runs before the preference lookups below.
        SpUtil.getInstance().init(application);
        activityList = new ArrayList<>();
        // Must be set before the getters are called, because each of them returns its fallback
        // value while this is null.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        //get current mode
        appLockState = getAppLockState();

        //set record picture state (first start only, so the user's choice is kept)
        if (!sharedPreferences.contains("AutoRecordPic"))
        setAutoRecordPic(false);

        //set sound when wrong password state (first start only, so the user's choice is kept)
        if (!sharedPreferences.contains("PlayWarringSoundState"))
        setPlayWarringSoundState(true);

        // Opens SecretConfig only when no secret answer is stored and the guide flag is set, then
        // clears the flag so later checks do not open it again.
        if (getInstance().isNeedSetSecret()) {
            Intent intent = new Intent(this, SecretConfig.class);
            startActivity(intent);
            LockApplication.getInstance().setStartGuide(false);
        }

        // If JobManager creation throws, a message is printed and the app kills its own process
        // instead of running without the job creator.
        try {
            JobManager.create(this).addJobCreator(new DemoJobCreator());
        } catch (Exception e) {
            System.out.println("System exit Successfully");
            android.os.Process.killProcess(android.os.Process.myPid());
        }

         // Assigned only here, after the preceding steps, so getContext returns null during them.
         context=this;
         me = this;
         initTemperatureUnit();
         RemoteConfigTool.getInstance().fetchAndActivate();
         LocalPushReceiverTool.getInstance().initReceiver(this);
    }

    //if not set temperature unit ,set default unit from the locale's country.
    private void initTemperatureUnit() {
        // -1 is the fallback that marks an unset unit; only then is a unit chosen, so a user's
        // choice is never replaced.
        if (AppSettings.getTempUnit(-1)==-1){
            String locale=Locale.getDefault().getCountry();
            // A device with country US gets unit 1, while any other country, such as "DE", gets
            // unit 0.
            if (locale.equals(Locale.US.getCountry())||locale.equals(Locale.ENGLISH.getCountry())){
                AppSettings.setTempUnit(1);
            }else {
                AppSettings.setTempUnit(0);
            }
        }
    }

    public static Context getContext(){
        return context;
    }

    /**
     * The null check is repeated inside the class lock so that two threads racing on the first
     * call create only one cached pool. This class never shuts the pool down.
     */
    public static ExecutorService getExecutors() {
        if (mExecutorService == null) {
            synchronized (LockApplication.class) {
                if (mExecutorService == null) {
                    mExecutorService = Executors.newCachedThreadPool();
                }
            }
        }
        return mExecutorService;
    }

    public LockApplication() {
    }

    public void doForCreate(BaseActivity activity) {
        activityList.add(activity);
    }

    /**
     * Removes the first element equal to the given activity; nothing happens if it was never
     * registered.
     */
    public void doForFinish(BaseActivity activity) {
        activityList.remove(activity);
    }

    public void setStartGuide(boolean startGuide) {
        this.startGuide = startGuide;
    }

    /**
     * A stored -1 means no question was chosen and yields null. Any other value is an index into
     * SecretConfig.SECRETQUESTIONIDS, whose entry is a string resource id: a stored 2 resolves
     * SECRETQUESTIONIDS[2] through getString, and an index outside the array throws.
     */
    public String getSecretQuestionString() {
        int id = SharedPreferenceUtil.readQuestionId();
        if (id == -1) {
            return null;
        } else {
            id = SecretConfig.SECRETQUESTIONIDS[id];
        }
        return getString(id);
    }

    /**
     * Returns true only when the stored answer is null or empty and the guide flag is set; with a
     * stored answer it returns false whatever the flag is.
     */
    public boolean isNeedSetSecret() {
        boolean isEmpty;
        if (TextUtils.isEmpty(getSecretAnswerString()) && startGuide) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * Returns null both when no answer was saved and when the preferences are not loaded yet.
     */
    public String getSecretAnswerString() {
        String res = null;
        if (sharedPreferences != null) {
            res = sharedPreferences.getString("secretAnswer_1", null);
        }
        return res;
    }

    /**
     * Calls clear on every non-null registered activity except whitelisted ones, then empties the
     * whole list, so whitelisted activities are dropped from tracking too. If any step throws, the
     * exception is printed and the list is left as it was.
     */
    public void clearAllActivity() {
        try {
            for (BaseActivity activity : activityList) {
                if (activity != null) {
                    if (!clearAllWhiteList(activity)) {
                        activity.clear();
                    }
                }
            }
            activityList.clear();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only LockAppUnlockActivity is spared, so the unlock screen stays open when all other
     * activities are cleared.
     */
    private boolean clearAllWhiteList(BaseActivity activity) {
        boolean isClear = false;
        if (activity instanceof LockAppUnlockActivity) {
            isClear = true;
        }
        return isClear;
    }

    /**
     * Defaults to locked, both when the key is absent and when the preferences are missing.
     */
    public boolean getAppLockState() {
        boolean res = true;
        if (sharedPreferences != null) {
            res = sharedPreferences.getBoolean("appLockState", true);
        }
        return res;
    }
    /**
     * Uses commit, which writes synchronously and reports success; when the preferences are
     * missing, neither the field nor storage changes and false is returned.
     */
    public boolean setAppLockState(boolean state) {
        boolean success = false;
        if (sharedPreferences != null) {
            appLockState = state;
            success = sharedPreferences.edit()
                    .putBoolean("appLockState", state)
                    .commit();
        }
        return success;
    }
    public boolean getInvisibleMode() {
        boolean res = false;
        if (sharedPreferences != null) {
            res = sharedPreferences.getBoolean("InvisibleState", false);
        }
        return res;
    }
    public boolean setInvisibleMode(boolean state) {
        boolean success = false;
        if (sharedPreferences != null) {
            success = sharedPreferences.edit()
                    .putBoolean("InvisibleState", state)
                    .commit();
        }
        return success;
    }
    /**
     * Returns true when the key was never written but false when the preferences are missing;
     * onCreate writes false on first start, so the key is normally present.
     */
    public boolean getAutoRecordPic() {
        boolean res = false;
        if (sharedPreferences != null) {
            res = sharedPreferences.getBoolean("AutoRecordPic", true);
        }
        return res;
    }
    public long getLastAppEnterPwdLeaverDateMiliseconds() {
        long res = 0;
        if (sharedPreferences != null) {
            res = sharedPreferences.getLong("lastAppEnterPwdLeaverDateMiliseconds", 0);
        }
        return res;
    }
    public int getLastAppEnterPwdDelayTime() {
        int res = 0;
        if (sharedPreferences != null) {
            res = sharedPreferences.getInt("lastAppEnterPwdDelayTime", 0);
        }
        return res;
    }
    /**
     * Stores both values that the two getters above read: now as the leave time, and the seconds
     * of the lockout left.
     */
    public boolean setLastAppEnterPwdLeaverDelayTime(int delayTime) {
        boolean success = false;
        if (sharedPreferences != null) {
            success = sharedPreferences.edit()
                    .putLong("lastAppEnterPwdLeaverDateMiliseconds", new Date().getTime())
                    .putInt("lastAppEnterPwdDelayTime", delayTime)
                    .commit();
        }
        return success;
    }
    /** Whether the lockout stored when an unlock screen was last left has time left. */
    public boolean isLastAppEnterPwdDelayRunning() {
        // Elapsed milliseconds since leaving are compared with the delay in seconds times 1000,
        // multiplied as an int. Example: left at 100000 ms with a 30 s delay, a check at 120000 ms
        // gives 20000 < 30000, which is true; at 131000 ms it is false. A delay of 0 is never
        // running.
        return new Date().getTime() - getLastAppEnterPwdLeaverDateMiliseconds() < getLastAppEnterPwdDelayTime() * 1000;
    }
    public void setSecretQuestionString(int index) {
        SharedPreferenceUtil.editQuestionId(index);
    }

    /**
     * Returns the raw stored index, where -1 means no question is set.
     */
    public int getSecrectQuestionID() {
        return SharedPreferenceUtil.readQuestionId();
    }
    public boolean setSecretAnswerString(String secretAnswer) {
        boolean success = false;
        if (sharedPreferences != null) {
            success = sharedPreferences.edit()
                    .putString("secretAnswer_1", secretAnswer)
                    .commit();
        }
        return success;
    }
    public boolean setAutoRecordPic(boolean autoRecordPic) {
        boolean success = false;
        if (sharedPreferences != null) {
            success = sharedPreferences.edit()
                    .putBoolean("AutoRecordPic", autoRecordPic)
                    .commit();
        }
        return success;
    }

    /**
     * Reads the user-side delay and leave time with the same 0 defaults as the app-side pair
     * above.
     */
    public int getLastUserEnterPwdDelayTime() {
        int res = 0;
        if (sharedPreferences != null) {
            res = sharedPreferences.getInt("lastUserEnterPwdDelayTime", 0);
        }
        return res;
    }

    public long getLastUserEnterPwdLeaverDateMiliseconds() {
        long res = 0;
        if (sharedPreferences != null) {
            res = sharedPreferences.getLong("lastUserEnterPwdLeaverDateMiliseconds", 0);
        }
        return res;
    }

    public boolean getPlayWarringSoundState() {
        boolean res = false;
        if (sharedPreferences != null) {
            res = sharedPreferences.getBoolean("PlayWarringSoundState", true);
        }
        return res;
    }

    public boolean setPlayWarringSoundState(boolean warringSoundState) {
        boolean success = false;
        if (sharedPreferences != null) {
            success = sharedPreferences.edit()
                    .putBoolean("PlayWarringSoundState", warringSoundState)
                    .commit();
        }
        return success;
    }

    /**
     * Reads the stored value, not the field, so both agree only after a successful
     * setAllowedLeaveAment.
     */
    public boolean getAllowedLeaveAment() {
        boolean allowedLeaveAment = false;
        if (sharedPreferences != null) {
            allowedLeaveAment = sharedPreferences
                    .getBoolean("allowedLeaveAment_1", false);
        }
        return allowedLeaveAment;
    }

    /**
     * @param allowedLeaveAment
     */
    public boolean setAllowedLeaveAment(boolean allowedLeaveAment) {
        boolean success = false;
        if (sharedPreferences != null) {
            this.allowedLeaveAment = allowedLeaveAment;
            success = sharedPreferences.edit()
                    .putBoolean("allowedLeaveAment_1", allowedLeaveAment)
                    .commit();
        }
        return success;
    }

    public boolean getFingerPrint() {
        boolean res = false;
        if (sharedPreferences != null) {
            res = sharedPreferences.getBoolean("finger", false);
        }
        return res;
    }

    public boolean setFingerPrint(boolean enabled) {
        boolean success = false;
        if (sharedPreferences != null) {
            success = sharedPreferences.edit().putBoolean("finger", enabled)
                    .commit();
        }
        return success;
    }

    public boolean setVib(boolean enabled) {
        boolean success = false;
        if (sharedPreferences != null) {
            success = sharedPreferences.edit().putBoolean("vib", enabled)
                    .commit();
        }
        return success;
    }

    public boolean getVib() {
        boolean res = false;
        if (sharedPreferences != null) {
            res = sharedPreferences.getBoolean("vib", false);
        }
        return res;
    }

    public boolean setInvisiblePin(boolean enabled) {
        boolean success = false;
        if (sharedPreferences != null) {
            success = sharedPreferences.edit()
                    .putBoolean("InvisiblePin", enabled).commit();
        }
        return success;
    }

    public boolean getInvisiblePin() {
        boolean res = false;
        if (sharedPreferences != null) {
            res = sharedPreferences.getBoolean("InvisiblePin", false);
        }
        return res;
    }

    public boolean getAdmin() {
        boolean res = false;
        if (sharedPreferences != null) {
            res = sharedPreferences.getBoolean("admin", false);
        }
        return res;
    }

    /**
     * Turns the stored leave-time choice into display text by substring checks. Returns "" when
     * the preferences are missing, the key is absent or nothing matches.
     */
    public String getAllowedLeaveTime() {
        String showAllowedLeaveTime = "";
        if (sharedPreferences != null) {
            showAllowedLeaveTime = sharedPreferences.getString(
                    "allowdLeaveTime", "");
            // The order matters: "10" is tested before "1" because "10" also contains "1". A
            // stored "10" shows the 10-second text, "2" the 2-minute text, and "15" the 1-minute
            // text.
            if (showAllowedLeaveTime.contains("10")) {
                showAllowedLeaveTime = getString(
                        R.string.pwdsetting_advance_allowleavetime_detail_10second);
            } else if (showAllowedLeaveTime.contains("30")) {
                showAllowedLeaveTime = getString(
                        R.string.pwdsetting_advance_allowleavetime_detail_30second);
            } else if (showAllowedLeaveTime.contains("1")) {
                showAllowedLeaveTime = getString(
                        R.string.pwdsetting_advance_allowleavetime_detail_1minute);
            } else if (showAllowedLeaveTime.contains("2")) {
                showAllowedLeaveTime = getString(
                        R.string.pwdsetting_advance_allowleavetime_detail_2minute);
            } else if (showAllowedLeaveTime.contains("5")) {
                showAllowedLeaveTime = getString(
                        R.string.pwdsetting_advance_allowleavetime_detail_5minute);
            } else {
                showAllowedLeaveTime = "";
            }
        }
        return showAllowedLeaveTime;
    }

}
