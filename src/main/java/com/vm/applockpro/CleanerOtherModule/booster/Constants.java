/*
 * Shared string names used as preference keys and event names, plus ad placement ids and one int.
 * It has no methods and holds no data of its own, so it works only through the classes that read
 * these names. A value saved under a key can only be found again when the reader uses the same
 * exact string, and case counts. AppSettings reads LAST_PHONE_BOOST and
 * MAINPAGE_SHOULDDISPLAY_INTERSTITIALAD from here.
 */
package com.vm.applockpro.CleanerOtherModule.booster;

public class Constants {

    public static String SOFTWARE_INSTALLATION_PACKAGE_NUMBER = "SOFTWARE_INSTALLATION_PACKAGE_NUMBER";
    public static String MAIN_OK_LIST_OVER_PACKAGE = "MAIN_OK_LIST_OVER_PACKAGE";
    public static String DELETE_SCREENSHOTS_DETIAL = "com.xmapps.pipclean.deleteScreenshotsDetials";
    /**
     * One of the few final keys. Most keys in this file are public static but not final, so any
     * class can reassign them at runtime, and every later reader then uses the new string.
     */
    public static final String DEVICE_UNIQUE_ID = "deviceUniqueID";
    public static String NO_APP_NAME = "NO_APP_NAME";
    public static String AppOpenTimesCount = "AppOpenTimesCount";

    /**
     * Ad placement ids, mostly in old and new pairs such as FB_CLEAN_AD_ID and FB_CLEAN_AD_ID_NEW.
     * Being final compile-time constants, they are copied into the classes that use them, so after
     * editing one, those classes must be recompiled too.
     */
    public static final String FB_CLEAN_AD_ID = "";   //Clean
    public static final String FB_CLEAN_AD_ID_NEW = "";   //清理2
    public static final String FB_BOOST_AD_ID = ""; //Boost
    public static final String FB_BOOST_AD_ID_NEW = "";  //加速2
    public static final String FB_CPU_AD_ID = ""; //CPU
    public static final String FB_CPU_AD_ID_NEW = ""; //降温1
    public static final String FB_BATTERY_AD_ID = ""; //Battery
    public static final String FB_BATTERY_AD_ID_NEW = ""; //省电
    public static final String FB_CHARGE_AD_ID = "";   //Charge
    public static final String FB_PagerTwo_AD_ID = "";    //Pager_Two
    public static final String FB_PagerTwo_AD_ID_NEW = ""; //Pager_Two_1
    public static final String FB_REMIND_AD_ID = "";     //remind
    public static final String FB_ANTIVIRUS_AD_ID_NEW = "";//查毒

    public static final int FB_NEW_OR_OLD = 5;
    public static final String FB_FLOAT_AD_ID = ""; // 悬浮窗广告id

    public static String CleanCount = "CleanCount"; //清理的总数
    public static String CLEAR_COUNT_PROGRESS = "CLEAR_COUNT_PROGRESS";//如果没清理完成，清理的总数
    public static String CLEAR_SIZE_PROGRESS = "CLEAR_SIZE_PROGRESS"; //如果没清理完成清理的大小
    public static String CLEAR_ISOVER_PROGRESS = "CLEAR_ISOVER_PROGRESS";//清理完了?
    public static String TotalMemory = "TotalMemory"; //总内存
    public static String NOTIFICATION_SET_OPEN = "NOTIFICATION_SET_OPEN";//设置界面的推送
    public static String NOTIFICATION_FIRST_TIME = "NOTIFICATION_FIRST_TIME";


    /**
     * These LAST_* strings differ from the key_*_lasttime keys in AppSettings, so a time stored
     * under one is not seen through the other; only LAST_PHONE_BOOST is AppSettings' own key.
     */
    public static String LAST_JUNK_CLEAN = "last_junk_clean";//垃圾清理上次扫描时间
    public static String LAST_Badge_Manager = "last_badge_manager";//角标管理上次扫描时间
    public static String LAST_COOL_CPU_TEMP_TIME = "last_cool_cpu_temp_time";//cpu降温上次扫描时间
    public static String LAST_CPU_TEMP = "last_cpu_temp";
    public static String LAST_CPU_TEMP_TIME = "last_cpu_temp_time";
    /**
     * Changing this text changes where AppSettings saves the phone-boost time, and a time already
     * saved under the old text is then no longer read.
     */
    public static String LAST_PHONE_BOOST = "last_phone_boost";//手机加速上次扫描时间
    public static String LAST_SAVE_POWER = "LAST_SAVE_POWER";//省电上次扫描时间
    public static String LAST_COOL_CPU = "LAST_COOL_CPU";

    public static String ChargeLockHelperNeedChargeLock = "ChargeLockHelperNeedChargeLock"; //是否需要充电保护
    public static String FLOATNG_ONLY_SHOW_TABLR = "FLOATNG_ONLY_SHOW_TABLR";
    public static String FLOATING_EMPLOY = "FLOATING_EMPLOY";//是否启用浮窗

    /**
     * AppSettings.notifyMainPageShowIntertitialAd puts this into MessageEventBus.receiveName.
     * Because it is final, the sender and any receiver compare the same inlined text.
     */
    public static final String MAINPAGE_SHOULDDISPLAY_INTERSTITIALAD = "MAINPAGE_SHOULDDISPLAY_INTERSTITIALAD";
    public static final String MAINWALL_AD_RECEIVED = "MAINWALL_AD_RECEIVED";

    public static String LatestVersion = "LatestVersion";

    public static String IMMEDIATELY_OUT_STOP_FOR = "IMMEDIATELY_OUT_STOP_FOR";//立即响应取消
    public static String SEND_APPLOCK_INIT_SELECT_APPS = "SEND_APPLOCK_INIT_SELECT_APPS"; //为给引导页面发送应用锁列表
    public static String SEND_GUIDE_INIT_PASSWORD = "SEND_GUIDE_INIT_PASSWORD";//为给引导页面发送应用锁密码
    public static String MAIN_OK_LIST_OVER = "MAIN_OK_LIST_OVER";

    public static String FLOATING_ENABLE_SUPER_CLEAN_ROCKET = "FLOATING_ENABLE_SUPER_CLEAN_ROCKET";//是否启用超级火箭
    public static String FLOATING_SUPER_ROCKET_SOUND = "FLOATING_SUPER_ROCKET_SOUND"; //超级火箭声音
    public static String FLOATINF_SUPER_ROCKET_VIBLATIONS = "FLOATINF_SUPER_ROCKET_VIBLATIONS";//超级火箭震动
    public static String FloatTipDialogIsShow = "FloatTipDialogIsShow";//开启浮窗弹窗
    public static String APP_FIRST_INSTALL_TIME = "app_first_install_time";//第一次安装
    public static String SEND_APPLOCK_INIT_AUTHORITY = "SEND_APPLOCK_INIT_AUTHORITY";//发送给引导页面是否授权

    public static String FiveStarDialogIsShow = "FiveStarDialogIsShow";


    public static String FLOATING_FIRST_STATISTICS = "FLOATING_FIRST_STATISTICS";//当天第一次使用启动量统计

    public static String WHETHER_HAVE_MOVE = "WHETHER_HAVE_MOVE";

    public static String WHETHER_HAVE_MOVE_PHIOE = "WHETHER_HAVE_MOVE_PHIOE";//垃圾清理phone动画

    /**
     * Like the ad ids, these final keys are compile-time constants that get inlined into callers,
     * unlike the reassignable keys around them.
     */
    public static final String CLEANER_APP_VERSION_CODE = "CLEANER_APP_VERSION_CODE";
    public static final String CLEANER_API_KEY = "CLEANER_API_KEY";
    public static final String CLEANER_APP_STRONG_VERSION_CODE = "CLEANER_APP_STRONG_VERSION_CODE";
    public static final String CLEANER_AD_BANNER = "CLEANER_AD_BANNER";// 底部广告开关
    public static final String CLEANER_AD_INTERSTITIAL = "CLEANER_AD_INTERSTITIAL"; //插页广告开关
    public static final String CLEANER_AD_WALL = "CLEANER_AD_WALL";//应用墙开关
    public static final String CLEANER_AD_EXIT = "CLEANER_AD_EXIT";// 退出广告开关

    public static String ShowFBNum = "ShowFBNum";


    public static String FLOAT_SHOW_AD_TIME_LONG = "FLOAT_SHOW_AD_TIME_LONG";
    //相似图片删除图片
    public static String DELETE_SIMILARS_SELECT = "com.xmapps.pipclean.selectSimilarRDetials";
    public static String REFRESH_SIMILARS_PHOTOS = "com.xmapps.pipclean.refreshSimilarsDatas";

    public static String GetBatteryFbAdForLastTime = "GetBatteryFbAdForLastTime";//电池广告
    public static String GetBoostFbAdForLastTime = "GetBoostFbAdForLastTime";

    public static String GetCleanFbAdForLastTime = "GetCleanFbAdForLastTime";//清理广告
    public static String GetCpuFbAdForLastTime = "GetCpuFbAdForLastTime";
    public static String GetPagerTwoFBAdForLastTime = "GetPagerTwoFBAdForLastTime";
    public static String GetRemindFBAdForLastTime = "GetRemindFBAdForLastTime";

    /**
     * Each push type has its own key, so a value saved for one type does not affect another.
     */
    public static String LastBatteryLowPush = "LastBatteryLowPush"; //电池电量低推送
    public static String LastCpuHighPush = "LastCpuHighPush";  //CPU温度高推送
    public static String LastLongTimePush = "LastLongTimePush";//使用时间长推送
    public static String LastNeedCleanPush = "LastNeedCleanPush";//需要清理推送
    public static String LastRamUsedHighPush = "LastRamUsedHighPush";//内存占用高推送
    public static String LastRemindRequstNewBD = "LastRemindRequstNewBD";
    public static String LastRemindRequstNewFB = "LastRemindRequstNewFB";

}
