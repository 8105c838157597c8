/*
 * Static helpers over SharedPreferencesUitl's stored user defaults, keeping no state of their own.
 * Five tools (junk clean, one-tap boost, phone boost, CPU cool, battery save) each have a setter
 * that saves the current time under a key. Each also has a check that reports whether five minutes
 * have passed since that save. Each setter and its check share one key, so a check only turns
 * false after its setter has run. The class also counts closed interstitials, reads an ad-closed
 * flag, stores a temperature unit and posts a main-page message on EventBus's default bus.
 */
package com.vm.applockpro.CleanerOtherModule.booster;

import com.vm.applockpro.CleanerOtherModule.booster.model.MessageEventBus;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;

import org.greenrobot.eventbus.EventBus;

public class AppSettings {
    private static final String KEY_JUNKCLEAN_LASTTIME = "key_junkclean_lasttime";
    private static final String KEY_ONEBOOST_LASTTIME = "key_oneboost_lasttime";
    /**
     * Reuses Constants.LAST_PHONE_BOOST, so any code that writes that key directly also moves the
     * phone-boost window checked here.
     */
    private static final String KEY_PHONEBOOST_LASTTIME = Constants.LAST_PHONE_BOOST;
    private static final String KEY_CPUCOOL_LASTTIME = "key_cpucool_lasttime";
    private static final String KEY_BATTERYSAVE_LASTTIME = "key_batterysave_lasttime";
    /**
     * Not final, and shared by all five checks, so changing it changes every window at once;
     * 5*60*1000 gives 300000 ms.
     */
    private static long defaultScanIntervalTime = 5*60*1000L;  // 间隔时间 5分钟
    private static final String KEY_AD_CLOSED = "ad_closed";
    private static final String KEY_AD_INTERSTITIAL_CLOSED_COUNT = "ad_interstitial_closed_count";
    private static final String KEY_TEMP_UNIT_TYPE = "key_temp_unit";
    public static final int TEMP_UNIT_TYPE_CELSIUS = 0;
    public static final int TEMP_UNIT_TYPE_FAHRENHEIT = 1;
    public static final int TEMP_UNIT_TYPE_NONE = -1;

    /**
     * Nothing in this class writes KEY_AD_CLOSED, so this is false until other code stores the
     * flag.
     */
    public static boolean isADClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_AD_CLOSED, false);
    }

    /**
     * Reads, adds one and writes back, for example 2 becomes 3; passing true skips the read and
     * stores 0.
     */
    public static void addInterstitialClosedCount(boolean reset) {
        if(!reset)
            SharedPreferencesUitl.setUserDefaultInteger(KEY_AD_INTERSTITIAL_CLOSED_COUNT, getInterstitialClosedCount() + 1);
        else
            SharedPreferencesUitl.setUserDefaultInteger(KEY_AD_INTERSTITIAL_CLOSED_COUNT, 0);
    }

    public static int getInterstitialClosedCount() {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_AD_INTERSTITIAL_CLOSED_COUNT, 0);
    }

    /**
     * 通知mainpage页面
     * */
    public static void notifyMainPageShowIntertitialAd()  {
        MessageEventBus messageEventBus = new MessageEventBus();
        // The tag lets this post be told apart from other MessageEventBus posts on the same
        // default bus.
        messageEventBus.receiveName = Constants.MAINPAGE_SHOULDDISPLAY_INTERSTITIALAD;
        EventBus.getDefault().post(messageEventBus);
    }

    /**
     * 最后一次垃圾清理时间
     */
    public static void setJunckCleanLastTime() {
        SharedPreferencesUitl.setUserDefaultLong(KEY_JUNKCLEAN_LASTTIME, System.currentTimeMillis());
    }

    public static boolean isJunckCleanOverTime() {
        // A missing time reads as 0, so a tool that has never run is always over time.
        long lastTime = SharedPreferencesUitl.getUserDefaultLong(KEY_JUNKCLEAN_LASTTIME, 0);
        // Example: saved at 1,000,000 ms and checked at 1,299,999 gives 299,999, which is false;
        // at 1,300,000 it is true. If the clock moves back, the difference is negative and the
        // result is false.
        return (System.currentTimeMillis() - lastTime) >= defaultScanIntervalTime;
    }

    /**
     * 最后一次手机一键加速
     */
    public static void setOneBoostLastTime() {
        SharedPreferencesUitl.setUserDefaultLong(KEY_ONEBOOST_LASTTIME, System.currentTimeMillis());
    }

    public static boolean isOneBoostOverTime() {
        // Same five-minute rule as the junk clean check, over the one-tap boost key.
        long lastTime = SharedPreferencesUitl.getUserDefaultLong(KEY_ONEBOOST_LASTTIME, 0);
        return (System.currentTimeMillis() - lastTime) >= defaultScanIntervalTime;
    }

    /**
     * 最后一次手机加速时间
     *
     */
    public static void setPhoneBoostLastTime() {
        SharedPreferencesUitl.setUserDefaultLong(KEY_PHONEBOOST_LASTTIME, System.currentTimeMillis());
    }

    public static boolean isPhoneBoostOverTime() {
        // Same rule, read from the shared LAST_PHONE_BOOST key.
        long lastTime = SharedPreferencesUitl.getUserDefaultLong(KEY_PHONEBOOST_LASTTIME, 0);
        return (System.currentTimeMillis() - lastTime) >= defaultScanIntervalTime;
    }

    /**
     * 最后一次手机cpu降温
     *
     */
    public static void setCpuCoolLastTime() {
        SharedPreferencesUitl.setUserDefaultLong(KEY_CPUCOOL_LASTTIME, System.currentTimeMillis());
    }

    public static boolean isCpuCoolOverTime() {
        // Same rule, over the CPU cool key.
        long lastTime = SharedPreferencesUitl.getUserDefaultLong(KEY_CPUCOOL_LASTTIME, 0);
        return (System.currentTimeMillis() - lastTime) >= defaultScanIntervalTime;
    }

    /**
     * 最后一次手机电池优化
     *
     */
    public static void setBatterysaveLastTime() {
        SharedPreferencesUitl.setUserDefaultLong(KEY_BATTERYSAVE_LASTTIME, System.currentTimeMillis());
    }

    public static boolean isBatterysaveOverTime() {
        // Same rule, over the battery save key.
        long lastTime = SharedPreferencesUitl.getUserDefaultLong(KEY_BATTERYSAVE_LASTTIME, 0);
        return (System.currentTimeMillis() - lastTime) >= defaultScanIntervalTime;
    }

    /**
     * 温度单位 0 摄氏， 1华氏
     */
    public static void setTempUnit(int unit) {
        // Any int is stored as given; nothing limits it to the TEMP_UNIT_TYPE_* values.
        SharedPreferencesUitl.setUserDefaultInteger(KEY_TEMP_UNIT_TYPE, unit);
    }

    public static int getTempUnit() {
        // A unit that was never saved reads as Celsius.
        return getTempUnit(TEMP_UNIT_TYPE_CELSIUS);
    }

    /**
     * Passing TEMP_UNIT_TYPE_NONE as the default tells "never set" apart from an explicit Celsius.
     */
    public static int getTempUnit(int defaultUnitType) {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_TEMP_UNIT_TYPE, defaultUnitType);
    }
}
