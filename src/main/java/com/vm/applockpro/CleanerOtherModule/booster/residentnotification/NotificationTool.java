/*
 * Builds and posts a persistent notification with a custom layout; its body and five buttons open
 * MainActivity, and each button names a function for it to run. One lazily created instance keeps
 * the manager from createNotification, which cancelNotification relies on later. Static helpers
 * supply the shared silent channel, a builder bound to it on Android 8 and later, a poster for
 * other notifications, and release of a held camera flash.
 */
package com.vm.applockpro.CleanerOtherModule.booster.residentnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.vm.applockpro.CleanerOtherModule.booster.utils.FlashLightUtils;
import com.vm.applockpro.LockApplication;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;

public class NotificationTool {

    /**
     * Channel id shared by generateChannel and every builder. Android keeps a channel's sound and
     * importance once it is created under an id, so later changes in generateChannel reach
     * existing installs only under a new id.
     */
    public static String CHANNEL_ID = "4976180339409771868";

    private static NotificationTool instance;
    RemoteViews contentView;
    private PendingIntent pendingIntent;


    private int notification_id = 0;
    private Intent intent;
    private CharSequence tickerText;
    private int icon;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private static Camera camera;
    private static Camera.Parameters param;

    /**
     * Creates the instance on the first call only; the constructor is public, so other instances
     * can still be made directly.
     */
    public static NotificationTool getInstance() {
        if (instance == null) {
            synchronized (NotificationTool.class) {
                if (instance == null) {
                    instance = new NotificationTool();
                }
            }
        }
        return instance;
    }

    public NotificationTool() {
        initData();
    }

    private void initData() {
        icon = R.drawable.notifaction_push_small;
        tickerText = "Hello";
    }

    /**
     * All five buttons use request code 0, and PendingIntent matching ignores extras. Setting the
     * function as the action is what keeps the five apart; otherwise each button would get back
     * the first PendingIntent with its extra.
     */
    private PendingIntent getMainFunction(String function) {
        Intent intent = new Intent(LockApplication.getInstance(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(MainActivity.Extra_Function, function);
        intent.setAction(function);
        return PendingIntent.getActivity(LockApplication.getInstance(), 0,
                intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Must run before cancelNotification can do anything, since this is where notificationManager
     * is stored.
     */
    public void createNotification() {
        notificationManager = (NotificationManager) LockApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = createNotificationCompatBuild(LockApplication.getInstance());
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setTicker(tickerText);
        //创建通知的内容
        //载入自定义的UI
        contentView = new RemoteViews(LockApplication.getInstance().getPackageName(), R.layout.notification_item);
        //创建不同的意图，当点击自定义的 不同View时发出不同的意图
        intent = new Intent(LockApplication.getInstance(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //点击Item空白处
        pendingIntent = PendingIntent.getActivity(LockApplication.getInstance(), 0,
                intent, PendingIntent.FLAG_IMMUTABLE);
        //设置不同View的点击事件
        contentView.setOnClickPendingIntent(R.id.notification_home, getMainFunction(MainActivity.Function_Boost));
        contentView.setOnClickPendingIntent(R.id.notification_search, getMainFunction(MainActivity.Function_ShowMenu));
        contentView.setOnClickPendingIntent(R.id.notification_clean, getMainFunction(MainActivity.Function_JunkClean));
        contentView.setOnClickPendingIntent(R.id.notification_cooling, getMainFunction(MainActivity.Function_CPUCooling));
        contentView.setOnClickPendingIntent(R.id.notification_savepower, getMainFunction(MainActivity.Function_Battery));
        notificationBuilder.setContent(contentView);
        // The body tap uses an intent with no action or extra, so it stays distinct from the five
        // button intents and just brings up MainActivity.
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setAutoCancel(false);
        // On Android 8 and later the channel must exist before notify, or the notification is not
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(generateChannel());
        }
        Notification notification = notificationBuilder.build();
        // Assignment replaces every flag the builder set and leaves only FLAG_NO_CLEAR, so
        // clearing all notifications does not remove this one.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // Fixed id 0: calling createNotification again replaces the notification instead of adding
        // a second one.
        notificationManager.notify(notification_id, notification);
    }


    public static Uri silenceSound(Context context) {
        // Points at res/raw/silence in this package, which generateChannel uses as the channel
        // sound.
        return Uri.parse("android.resource://" + context.getPackageName() + "/raw/silence");
    }

    /**
     * Removes every notification this app has posted, not only id 0, and does nothing before
     * createNotification has run.
     */
    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * 响应通知栏的FlashLight
     */
    public static void closeFlash() {
        // Does nothing while no camera is held. camera is set to null afterwards.
        if (camera == null) return;
        // The flash is switched off while the camera is still held, because any use of a Camera
        // after release throws.
        FlashLightUtils.flashLightOff(param, camera);
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }

    // 初始化通知渠道
    public static NotificationChannel generateChannel() {
        // 用户看到的通道名称显示程序名
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, LockApplication.getInstance().getText(R.string.app_name), importance);
        notificationChannel.canBypassDnd();
        notificationChannel.enableLights(true); //开启指示灯，如果设备有的话。
        // Hides the notification entirely on a secure lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationChannel.setLightColor(Color.RED); //设置指示灯颜色
        notificationChannel.enableVibration(false);//关闭振动
        notificationChannel.setBypassDnd(true); //设置可绕过，请求免打扰模式
        //自定义静音音频。
        Uri sound = NotificationTool.silenceSound(LockApplication.getInstance());
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();
        // A default-importance channel plays a sound; pointing it at the silent resource keeps it
        // quiet while the importance stays default.
        notificationChannel.setSound(sound, audioAttributes);
        return notificationChannel;
    }

    public static void collapseStatusBar(Context context) {
    }

    /**
     * Below Android 8 there are no channels, so the builder is made without an id.
     */
    public static NotificationCompat.Builder createNotificationCompatBuild(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context, CHANNEL_ID);
        } else {
            return new NotificationCompat.Builder(context);
        }
    }

    /**
     * 通过 notificationManager 发送通知
     */
    public static void notifyNotification(Context context, int notificationId, Notification notification) {
        // Creating an existing channel again does not reset its settings. Cancelling before notify
        // makes the notification be posted anew rather than updated in place.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(generateChannel());
            }
            notificationManager.cancel(notificationId);
            notificationManager.notify(notificationId, notification);
        }
    }
}
