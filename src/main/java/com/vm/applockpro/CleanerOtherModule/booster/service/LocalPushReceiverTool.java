/*
 * Registers application-context receivers for battery changes, screen-on and notification actions,
 * and uses them to decide when to post cleanup reminders. Each reminder kind keeps its own
 * last-push timestamp in shared preferences. A check first seeds a zero timestamp with the current
 * time, then compares whole elapsed hours against a limit, so the first reminder of a kind can
 * only come after that limit passes. Screen-on drives the no-clean, RAM and junk checks, in that
 * order, while battery broadcasts drive the temperature and low-battery checks. Every reminder is
 * posted under notification id 0x00b, so a newer one replaces an older one, and initReceiver must
 * run first because it sets the context that posting needs.
 */
package com.vm.applockpro.CleanerOtherModule.booster.service;

import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.activity.SmallCleanerMainActivity;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.CacheCleanUtils;
import com.vm.applockpro.CleanerOtherModule.booster.receiver.NotificationReceiver;
import com.vm.applockpro.CleanerOtherModule.booster.residentnotification.NotificationTool;
import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.R;

/**
 * Process-wide singleton. Its fields are written by the receiver callbacks, which run on the main
 * thread, and by the background thread started in getCpuTemp.
 */
public class LocalPushReceiverTool {

    private static final String TAG = "LocalPushReceiverTool";
    /**
     * The receivers are kept so that the next initReceiver can unregister them before registering
     * new ones.
     */
    private BroadcastReceiver mNotifyReceiver;
    private BroadcastReceiver mScreenOnReceiver;
    private IntentFilter screenOnFilter;

    private BroadcastReceiver mBatInfoReceiver;
    private IntentFilter batteryLevelFilter;
    /**
     * Holds the last RemoteViews built by a posting method; each new post replaces it.
     */
    private RemoteViews contentView = null;
    /**
     * Application context set by initReceiver and null before it; every posting method and the
     * junk scan read it.
     */
    private Context context;
    /**
     * Total cache size in bytes from the latest junk scan, written in scanFinish.
     */
    public long junkFileSize;
    /**
     * Estimate published by getCpuTemp: the battery temperature plus tempIni, cut to two decimals.
     */
    public float cputemp = 0.0f;
    private static LocalPushReceiverTool instance;
    /**
     * Raw EXTRA_LEVEL and EXTRA_SCALE from the latest battery broadcast.
     */
    public int intLevel = 0;
    public int intScale = 0;
    /**
     * Battery percent, which stays -1 until a broadcast arrives with a non-negative level and a
     * positive scale.
     */
    public int level = -1;

    /**
     * Creates the instance lazily and checks again inside the class lock, so two threads racing on
     * first use do not both construct one.
     */
    public static LocalPushReceiverTool getInstance() {
        if (instance == null) {
            synchronized (LocalPushReceiverTool.class) {
                if (instance == null) {
                    instance = new LocalPushReceiverTool();
                }
            }
        }
        return instance;
    }

    /**
     * Gate for the temperature check. It starts true, so the first battery broadcast runs the
     * check; the battery receiver clears it before calling isNeedCpuPush, and the screen-on
     * receiver sets it again once the CPU interval has passed.
     */
    public boolean needGetCpuUsed = true;
    /**
     * Milliseconds per hour (3,600,000). Elapsed hours are integer quotients, so 47.9 hours counts
     * as 47, and because each limit is compared with ">", a 24-hour limit needs 25 whole hours.
     */
    public int perhour = 1000 * 60 * 60;
    public static int cputemppushlimithours = 24;
    private static int longtimepushlimithours = 24;
    /**
     * Age in hours of the last boost or junk clean beyond which the no-clean reminder is
     * considered.
     */
    private static int longtimenocleanlimithours = 48;
    private static int cleanpushlimithours = 24;
    private static int batterylowpushlimithours = 24;
    private static int rampushlimithours = 24;
    /**
     * Fixed job id; scheduleNotifyJob cancels and reschedules under it, so a new schedule replaces
     * the earlier job.
     */
    public static int jobId = 1554;

    /**
     * Unregisters whichever receivers this instance holds, so that repeated initReceiver calls do
     * not stack duplicate registrations. The first IllegalArgumentException skips the remaining
     * unregisters in the try.
     */
    private void unregistReceiver(Application mContext) {
        try {
            if (mBatInfoReceiver != null) mContext.unregisterReceiver(mBatInfoReceiver);
            if (mScreenOnReceiver != null) mContext.unregisterReceiver(mScreenOnReceiver);
            if (mNotifyReceiver != null) mContext.unregisterReceiver(mNotifyReceiver);
        } catch (IllegalArgumentException e) {
            // registered on an earlier Application instance (a new one, as in a test run, has none)
        }
    }

    /**
     * Sets the shared context first, because the posting methods read it, then drops the old
     * receivers before registering new ones. The resident notification is shown only when
     * NOTIFICATION_SET_OPEN is true (true by default), and the periodic job is scheduled last.
     */
    public void initReceiver(final Application mContext) {
        context = mContext.getApplicationContext();
        unregistReceiver(mContext);
        //register receiver in application context(recommended)
        monitorBatteryState(mContext);
        receiverScreenOn(mContext);
        receiveNotification(mContext);
        if (SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true))
            NotificationTool.getInstance().createNotification();
        scheduleNotifyJob(mContext);
    }

    /**
     * Each reminder's click and delete PendingIntents name NotificationReceiver explicitly, and
     * this runtime registration also routes the three actions to a NotificationReceiver instance.
     */
    private void receiveNotification(Application mContext) {
        //received broadcast when notification is cancled or clicked
        mNotifyReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("local_notification_cancelled");
        filter.addAction("local_notification_clicked");
        filter.addAction("normal_notification_flashclicked");
        // Android 14 (targetSdk 34) rejects a runtime receiver for app-defined actions without an
        // export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mNotifyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mNotifyReceiver, filter);
        }
    }

    /**
     * Offset in degrees added to the battery temperature. It is 4 until a CPU sample above 40%
     * replaces it with percent/5, and that value then stays in place for later estimates.
     */
    public float tempIni = 4f;

    /**
     * 监测屏幕亮起状态
     *
     * @param mContext
     */
    private void receiverScreenOn(Application mContext) {
        //received  broadcast  when  screen on
        mScreenOnReceiver = new BroadcastReceiver() {
            // Runs on every screen-on and drives all the usage-based reminders.
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    // A zero timestamp means no push has happened yet. Seeding it with the current
                    // time makes the interval count from the first screen-on rather than from the
                    // epoch.
                    if (SharedPreferencesUitl.getUserDefaultLong(Constants.LastCpuHighPush, 0L) == 0)
                        SharedPreferencesUitl.setUserDefaultLong(Constants.LastCpuHighPush, System.currentTimeMillis());

                    // For example, 30 hours since the last CPU push gives 30 > 24, so the gate is
                    // set again and the next battery broadcast runs the temperature check.
                    int nocpupushtimehours = (int) ((System.currentTimeMillis() - SharedPreferencesUitl.getUserDefaultLong(Constants.LastCpuHighPush, 0)) / perhour);

                    if (nocpupushtimehours > cputemppushlimithours) {
                        needGetCpuUsed = true;
                    }

                    // The no-clean push wins. The RAM check runs only when that push was not
                    // posted, and the junk-size check only when neither was; all pushes share one
                    // notification id anyway.
                    if (isNeedLongTimeNoCleanPush()) return;

                    // isNeedRamPush returns true only when it posts, so the junk scan also runs
                    // while the RAM interval has not elapsed. isNeedCleanPush returns before its
                    // scan ends, and it posts from the scan callback.
                    if (!isNeedRamPush(context)) isNeedCleanPush();
                }
            }
        };
        screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenOnFilter.setPriority(1000);
        // ACTION_SCREEN_ON reaches only receivers registered at runtime, so this registration
        // lasts as long as the application process.
        mContext.registerReceiver(mScreenOnReceiver, screenOnFilter);
    }

    /**
     * 监测电池状态
     *
     * @param mContext
     */
    private void monitorBatteryState(Application mContext) {
        // Receives ACTION_BATTERY_CHANGED, which the system sends again whenever the level, status
        // or temperature changes.
        mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    intLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    intScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    // A missing level extra reads as 0 and a missing scale as 100. For example,
                    // level 45 with scale 50 gives 90, truncated by integer division; a negative
                    // level or a scale of zero or less leaves the previous percent.
                    if (intLevel >= 0 && intScale > 0) {
                        level = intLevel * 100 / intScale;
                    }

                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 becomes 31.2.
                    // That value goes into a local, not into the cputemp field, and the local is
                    // what gets passed on.
                    int intTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    float cputemp = intTemp / 10f;

                    // Cleared before the call, so later battery broadcasts do not start the check
                    // again until the screen-on receiver sets the gate.
                    if (needGetCpuUsed) {
                        needGetCpuUsed = false;
                        isNeedCpuPush(cputemp);
                    }

                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

                    switch (status) {
                        case BatteryManager.BATTERY_STATUS_UNKNOWN:
                            break;
                        case BatteryManager.BATTERY_STATUS_CHARGING:

                            break;
                        case BatteryManager.BATTERY_STATUS_DISCHARGING:

                            // Only discharging below 20% reaches the low-battery check, which has
                            // its own 24-hour limit; the other statuses do nothing.
                            if (level < 20) {
                                isNeedBatteryLowPush();
                            }
                            break;
                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:

                            break;
                        case BatteryManager.BATTERY_STATUS_FULL:

                            break;
                    }
                }
            }

        };
        //注册广播
        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery intent at
        // once and runs the checks above right away.
        mContext.registerReceiver(mBatInfoReceiver, batteryLevelFilter);
    }

    /**
     * Runs on a new thread because each sample sleeps about a second. It treats element 1 of
     * readUsage as a total counter and element 0 as the part subtracted from it. For example,
     * first {100, 1000} and second {160, 1200} give (200 - 60) * 100 / 200 = 70 percent busy.
     */
    public void getCpuTemp(final float cputemp) {
        new Thread() {

            @Override
            public void run() {
                super.run();
                int perCentCPU = 0;
                // sample CPU usage until a plausible percentage is obtained, at most three times
                for (int i = 0; i < 3 && (perCentCPU <= 2 || perCentCPU > 100); i++) {
                    try {
                        long[] first = TCommonUtils.readUsage();
                        Thread.sleep(1000);
                        long[] second = TCommonUtils.readUsage();
                        // A null or empty read, or a non-positive total delta, leaves perCentCPU
                        // unchanged for that attempt.
                        if (first != null && first.length > 0 && second != null && second.length > 0) {
                            if (second[1] - first[1] > 0 && second[1] - first[1] > 0) {
                                perCentCPU = (int) (((second[1] - first[1]) - (second[0] - first[0])) * 100 / (second[1] - first[1]));
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Only load above 40% changes the offset, using integer division: 70% gives 70 / 5
                // = 14.
                if (perCentCPU > 40) {
                    tempIni = perCentCPU / 5;
                }

                // Truncates to two decimals: 36.5 + 4 = 40.5, times 100 is 4050, which gives 40.5.
                LocalPushReceiverTool.this.cputemp = ((int) ((cputemp + tempIni) * 100)) / 100f;
                // A strict threshold: 40.5 does not post, but 38.5 + 14 = 52.5 does.
                if (LocalPushReceiverTool.this.cputemp > 52) {
                    cpuTempTooHigh(LocalPushReceiverTool.this.cputemp);
                }
            }
        }.start();

    }

    /**
     * Returns true only when it posts a reminder. An unset LAST_PHONE_BOOST or LAST_JUNK_CLEAN
     * reads as 0, so its hours are counted from the epoch and go past 48 at once.
     */
    public boolean isNeedLongTimeNoCleanPush() {
        long lastBoost = SharedPreferencesUitl.getUserDefaultLong(Constants.LAST_PHONE_BOOST, 0L);
        int nobooster = (int) ((System.currentTimeMillis() - lastBoost) / perhour);
        int nojunkclean = (int) ((System.currentTimeMillis() - SharedPreferencesUitl.getUserDefaultLong(Constants.LAST_JUNK_CLEAN, 0)) / perhour);
        Log.i(TAG, "noboothours+  nojunkhours " + nobooster + "hours" + "------" + nojunkclean);

        //长时间未清理时提醒，其中之一即可

        if (nobooster > longtimenocleanlimithours || nojunkclean > longtimenocleanlimithours) {
            // Only one of the two ages needs to exceed 48 hours.
            Log.i(TAG, "两项其中一项很久没清理了");
            // The seed is written only once a stale feature is found, so the first reminder comes
            // more than 24 whole hours after that point.
            if (SharedPreferencesUitl.getUserDefaultLong(Constants.LastLongTimePush, 0) == 0)
                SharedPreferencesUitl.setUserDefaultLong(Constants.LastLongTimePush, System.currentTimeMillis());

            int nocleanpushtimehours = (int) ((System.currentTimeMillis() - SharedPreferencesUitl.getUserDefaultLong(Constants.LastLongTimePush, 0)) / perhour);
            Log.i(TAG, "ACTION_SCREEN_ON  nocleanpushtimehours   " + nocleanpushtimehours);
            // For example, a boost 50 hours ago and a last reminder 25 hours ago posts a reminder;
            // 24 hours does not.
            if (nocleanpushtimehours > longtimepushlimithours) {
                longTimeNoCleanPush();
                return true;
            }

        }
        return false;
    }

    /**
     * Starts a cache scan only after the interval has passed. The timestamp is refreshed only when
     * JunkNeedRun posts, so a scan that finds 100 MB or less runs again on each later screen-on.
     */
    public void isNeedCleanPush() {

        if (SharedPreferencesUitl.getUserDefaultLong(Constants.LastNeedCleanPush, 0) == 0)
            SharedPreferencesUitl.setUserDefaultLong(Constants.LastNeedCleanPush, System.currentTimeMillis());
        int nojunkpushtimehours = (int) ((System.currentTimeMillis() - SharedPreferencesUitl.getUserDefaultLong(Constants.LastNeedCleanPush, 0)) / perhour);

        Log.i(TAG, "ACTION_SCREEN_ON  nojunkpushtimehours   " + nojunkpushtimehours);

        if (nojunkpushtimehours > cleanpushlimithours) {
            // Uses the context field, so initReceiver must already have run.
            CacheCleanUtils cacheCleanUtils = new CacheCleanUtils(context);
            cacheCleanUtils.setCacheChangeObservor(new CacheCleanUtils.CacheChangeObservor() {
                @Override
                public void cacheChange() {

                }

                @Override
                public void scanningFileChange() {

                }

                @Override
                public void scanFinish() {
                    junkFileSize = cacheCleanUtils.getCurrentCacheSize();
                    // size in MB
                    int junkMb = (int) (junkFileSize / (1 << 20));
                    if (junkMb > 100) {
                        JunkNeedRun(junkFileSize);
                    }
                }
            });
            cacheCleanUtils.getAllRubbishFile();
        }

    }

    /**
     * Called on each discharging broadcast below 20%, limited to one reminder per interval by its
     * own timestamp.
     */
    public void isNeedBatteryLowPush() {

        if (SharedPreferencesUitl.getUserDefaultLong(Constants.LastBatteryLowPush, 0) == 0)
            SharedPreferencesUitl.setUserDefaultLong(Constants.LastBatteryLowPush, System.currentTimeMillis());

        int nobatterypushtimehours = (int) ((System.currentTimeMillis() - SharedPreferencesUitl.getUserDefaultLong(Constants.LastBatteryLowPush, 0)) / perhour);
        Log.i(TAG, "BATTERY_STATUS_DISCHARGING  nobatterypushtimehours   " + nobatterypushtimehours);
        if (nobatterypushtimehours > batterylowpushlimithours) {
            batterLevelLowNeedClean();
        }
    }

    /**
     * Checks the same interval as the screen-on receiver and only then starts sampling. The
     * timestamp changes only if cpuTempTooHigh posts, so a cool estimate leaves the interval
     * elapsed and lets screen-on set the gate again.
     */
    public void isNeedCpuPush(Float cputemp) {

        if (SharedPreferencesUitl.getUserDefaultLong(Constants.LastCpuHighPush, 0) == 0)
            SharedPreferencesUitl.setUserDefaultLong(Constants.LastCpuHighPush, System.currentTimeMillis());

        int nocpupushtimehours = (int) ((System.currentTimeMillis() - SharedPreferencesUitl.getUserDefaultLong(Constants.LastCpuHighPush, 0)) / perhour);
        if (nocpupushtimehours > cputemppushlimithours) {
            getCpuTemp(cputemp);
        }

    }

    /**
     * Returns true only when it posts. The rate is the used share as an integer percent: a total
     * of 4,000 with 800 available, in the same unit, gives 3200 * 100 / 4000 = 80, which is above
     * 75 and posts.
     */
    public boolean isNeedRamPush(Context context) {

        if (SharedPreferencesUitl.getUserDefaultLong(Constants.LastRamUsedHighPush, 0) == 0)
            SharedPreferencesUitl.setUserDefaultLong(Constants.LastRamUsedHighPush, System.currentTimeMillis());

        int noramusedpushtimehours = (int) ((System.currentTimeMillis() - SharedPreferencesUitl.getUserDefaultLong(Constants.LastRamUsedHighPush, 0)) / perhour);
        if (noramusedpushtimehours > rampushlimithours) {
            long availMemory = TCommonUtils.getAvailMemory(context);
            long totalMemory = TCommonUtils.getTotalMemory(context);
            int rate = (int) ((totalMemory - availMemory) * 100 / totalMemory);
            if (rate > 75) {
                ramUsedHighPush(rate);
                return true;
            }

        }
        return false;
    }


    /**
     * Records the push time first, then posts. Unlike the other reminders, its click intent
     * carries no Extra_Function.
     */
    public void longTimeNoCleanPush() {
        SharedPreferencesUitl.setUserDefaultLong(Constants.LastLongTimePush, System.currentTimeMillis());
        Intent notificationIntentClicked = new Intent(context, NotificationReceiver.class);
        notificationIntentClicked.setAction("local_notification_clicked");
        notificationIntentClicked.putExtra(NotificationReceiver.TYPE, 11);
        // Every reminder uses request code 0. Click and delete stay separate because their actions
        // differ, while FLAG_UPDATE_CURRENT lets a later reminder overwrite the extras of an
        // earlier one with the same action, and FLAG_ONE_SHOT makes each usable once.
        PendingIntent pendingIntentClicked = PendingIntent.getBroadcast(context, 0, notificationIntentClicked, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //当点击消息时就会向系统发送一个通知intent
        Intent notificationIntentCanceled = new Intent(context, NotificationReceiver.class);
        notificationIntentCanceled.setAction("local_notification_cancelled");
        notificationIntentCanceled.putExtra(NotificationReceiver.TYPE, 11);
        PendingIntent pendingIntentCancled = PendingIntent.getBroadcast(context, 0, notificationIntentCanceled, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //当清除消息时就会向系统发送一个通知intent

        contentView = new RemoteViews(context.getPackageName(), R.layout.view_long_time_noclean_push);
        NotificationCompat.Builder builder = NotificationTool.createNotificationCompatBuild(context);
        builder.setSmallIcon(R.drawable.notifaction_push_small)
                .setContentTitle(context.getString(R.string.my_app_name))
                .setAutoCancel(true)
                .setContentIntent(pendingIntentClicked)
                .setDeleteIntent(pendingIntentCancled);

        builder.setContent(contentView);
        // The shared id 0x00b replaces any reminder still shown.
        NotificationTool.notifyNotification(context, 0x00b, builder.build());
    }


    /**
     * Like the other reminders, but the click selects Function_JunkClean and the layout shows the
     * formatted byte size.
     */
    public void JunkNeedRun(Long junkSize) {
        SharedPreferencesUitl.setUserDefaultLong(Constants.LastNeedCleanPush, System.currentTimeMillis());
        Intent notificationIntentClicked = new Intent(context, NotificationReceiver.class);
        notificationIntentClicked.setAction("local_notification_clicked");
        notificationIntentClicked.putExtra(NotificationReceiver.TYPE, 11);
        notificationIntentClicked.putExtra(SmallCleanerMainActivity.Extra_Function, SmallCleanerMainActivity.Function_JunkClean);
        PendingIntent pendingIntentClicked = PendingIntent.getBroadcast(context, 0, notificationIntentClicked, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //当点击消息时就会向系统发送一个通知intent
        Intent notificationIntentCanceled = new Intent(context, NotificationReceiver.class);
        notificationIntentCanceled.setAction("local_notification_cancelled");
        notificationIntentCanceled.putExtra(NotificationReceiver.TYPE, 11);
        PendingIntent pendingIntentCancled = PendingIntent.getBroadcast(context, 0, notificationIntentCanceled, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //当清除消息时就会向系统发送一个通知intent

        contentView = new RemoteViews(context.getPackageName(), R.layout.view_junk_push);
        contentView.setTextViewText(R.id.tv_local_push_junk_size, FileUtils.formatFileSize(junkSize));
        NotificationCompat.Builder builder = NotificationTool.createNotificationCompatBuild(context);
        builder.setSmallIcon(R.drawable.notifaction_push_small)
                .setContentTitle(context.getString(R.string.my_app_name))
                .setAutoCancel(true)
                .setContentIntent(pendingIntentClicked)
                .setDeleteIntent(pendingIntentCancled);

        builder.setContent(contentView);
        NotificationTool.notifyNotification(context, 0x00b, builder.build());
    }

    /**
     * Called from the sampling thread in getCpuTemp. The click selects Function_CPUCooling, and
     * the value is shown as passed, for example "52.5℃".
     */
    public void cpuTempTooHigh(float cputemp) {
        SharedPreferencesUitl.setUserDefaultLong(Constants.LastCpuHighPush, System.currentTimeMillis());
        Intent notificationIntentClicked = new Intent(context, NotificationReceiver.class);
        notificationIntentClicked.setAction("local_notification_clicked");
        notificationIntentClicked.putExtra(NotificationReceiver.TYPE, 11);
        notificationIntentClicked.putExtra(SmallCleanerMainActivity.Extra_Function, SmallCleanerMainActivity.Function_CPUCooling);
        PendingIntent pendingIntentClicked = PendingIntent.getBroadcast(context, 0, notificationIntentClicked, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //当点击消息时就会向系统发送一个通知intent
        Intent notificationIntentCanceled = new Intent(context, NotificationReceiver.class);
        notificationIntentCanceled.setAction("local_notification_cancelled");
        notificationIntentCanceled.putExtra(NotificationReceiver.TYPE, 11);
        PendingIntent pendingIntentCancled = PendingIntent.getBroadcast(context, 0, notificationIntentCanceled, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //当清除消息时就会向系统发送一个通知intent

        contentView = new RemoteViews(context.getPackageName(), R.layout.view_cpu_hoot_push);
        contentView.setTextViewText(R.id.tv_local_push_cpu_temp, cputemp + "℃");
        NotificationCompat.Builder builder = NotificationTool.createNotificationCompatBuild(context);
        builder.setSmallIcon(R.drawable.notifaction_push_small)
                .setContentTitle(context.getString(R.string.my_app_name))
                .setAutoCancel(true)
                .setContentIntent(pendingIntentClicked)
                .setDeleteIntent(pendingIntentCancled);

        builder.setContent(contentView);
        NotificationTool.notifyNotification(context, 0x00b, builder.build());

    }

    /**
     * The click selects Function_Boost, and the used share is shown with a percent sign, for
     * example "80%".
     */
    public void ramUsedHighPush(int ramUsed) {
        SharedPreferencesUitl.setUserDefaultLong(Constants.LastRamUsedHighPush, System.currentTimeMillis());
        Intent notificationIntentClicked = new Intent(context, NotificationReceiver.class);
        notificationIntentClicked.setAction("local_notification_clicked");
        notificationIntentClicked.putExtra(NotificationReceiver.TYPE, 11);
        notificationIntentClicked.putExtra(SmallCleanerMainActivity.Extra_Function, SmallCleanerMainActivity.Function_Boost);
        PendingIntent pendingIntentClicked = PendingIntent.getBroadcast(context, 0, notificationIntentClicked, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //当点击消息时就会向系统发送一个通知intent
        Intent notificationIntentCanceled = new Intent(context, NotificationReceiver.class);
        notificationIntentCanceled.setAction("local_notification_cancelled");
        notificationIntentCanceled.putExtra(NotificationReceiver.TYPE, 11);
        PendingIntent pendingIntentCancled = PendingIntent.getBroadcast(context, 0, notificationIntentCanceled, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //当清除消息时就会向系统发送一个通知intent

        contentView = new RemoteViews(context.getPackageName(), R.layout.view_ram_high_push);
        contentView.setTextViewText(R.id.tv_local_push_ram_used, ramUsed + "%");
        NotificationCompat.Builder builder = NotificationTool.createNotificationCompatBuild(context);
        builder.setSmallIcon(R.drawable.notifaction_push_small)
                .setContentTitle(context.getString(R.string.my_app_name))
                .setAutoCancel(true)
                .setContentIntent(pendingIntentClicked)
                .setDeleteIntent(pendingIntentCancled);

        builder.setContent(contentView);
        NotificationTool.notifyNotification(context, 0x00b, builder.build());

    }

    /**
     * The click selects Function_Battery; the layout gets no text from here.
     */
    public void batterLevelLowNeedClean() {
        SharedPreferencesUitl.setUserDefaultLong(Constants.LastBatteryLowPush, System.currentTimeMillis());
        Intent notificationIntentClicked = new Intent(context, NotificationReceiver.class);
        notificationIntentClicked.setAction("local_notification_clicked");
        notificationIntentClicked.putExtra(NotificationReceiver.TYPE, 11);
        notificationIntentClicked.putExtra(SmallCleanerMainActivity.Extra_Function, SmallCleanerMainActivity.Function_Battery);
        PendingIntent pendingIntentClicked = PendingIntent.getBroadcast(context, 0, notificationIntentClicked, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //当点击消息时就会向系统发送一个通知intent
        Intent notificationIntentCanceled = new Intent(context, NotificationReceiver.class);
        notificationIntentCanceled.setAction("local_notification_cancelled");
        notificationIntentCanceled.putExtra(NotificationReceiver.TYPE, 11);
        PendingIntent pendingIntentCancled = PendingIntent.getBroadcast(context, 0, notificationIntentCanceled, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //当清除消息时就会向系统发送一个通知intent

        contentView = new RemoteViews(context.getPackageName(), R.layout.view_battery_low_push);
        NotificationCompat.Builder builder = NotificationTool.createNotificationCompatBuild(context);
        builder.setSmallIcon(R.drawable.notifaction_push_small)
                .setContentTitle(context.getString(R.string.my_app_name))
                .setAutoCancel(true)
                .setContentIntent(pendingIntentClicked)
                .setDeleteIntent(pendingIntentCancled);

        builder.setContent(contentView);
        NotificationTool.notifyNotification(context, 0x00b, builder.build());
    }


    /**
     * Schedules the periodic, non-immediate job.
     */
    public static void scheduleNotifyJob(Context context) {
        scheduleNotifyJob(context, false);
    }

    /**
     * Cancels any job under jobId right away, then builds and schedules on a new thread. In
     * immediate mode it is a one-off job with a 5 ms minimum latency; otherwise it repeats every
     * 30 minutes. Persisting keeps it across reboots, which needs the RECEIVE_BOOT_COMPLETED
     * permission.
     */
    public static void scheduleNotifyJob(final Context context, final boolean immediate) {
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A missing scheduler makes this a no-op.
        if (jobScheduler == null) return;
        jobScheduler.cancel(jobId);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // A 30-minute period (1,800,000 ms). On N and later the flex is period/6, i.e. 5
                // minutes, so the job may run in the last 5 minutes of each period.
                long period = 1000L * 60 * 30;
                Log.d("testnotification", immediate + " job min 60000");
                JobInfo.Builder builder = new JobInfo.Builder(jobId
                        , new ComponentName(context, NotificationJobService.class));
                if (immediate) {
                    // Without setPeriodic this runs once.
                    builder.setMinimumLatency(5L);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setPeriodic(period, period / 6);
                    } else {
                        builder.setPeriodic(period);
                    }
                }
                builder.setPersisted(true);
                jobScheduler.schedule(builder.build());
            }
        }).start();
    }

}
