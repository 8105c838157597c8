/*
 * Handles taps and dismissals of this app's local and online notifications. It first removes the
 * notification whose id arrives in the type extra and logs a catch-all event. It then compares the
 * action against each known string in turn; the strings are all distinct, so at most one block
 * acts. Clicks open SmallCleanerMainActivity, ask TCommonUtils to show this app in a store, or
 * open a given URL. Each outcome is logged to Firebase with a value of click or cancel.
 */
package com.vm.applockpro.CleanerOtherModule.booster.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vm.applockpro.CleanerOtherModule.booster.FirebaseEventManage;
import com.vm.applockpro.CleanerOtherModule.booster.activity.SmallCleanerMainActivity;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;

import java.util.HashMap;
import java.util.Map;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String LOCAL_NOTIFICATION_CLICKED_ANTIVIRUS_RUN = "LOCAL_NOTIFICATION_CLICKED_ANTIVIRUS_RUN";

    public static final String LOCAL_NOTIFICATION_CLICKED_SAFETY_APP = "LOCAL_NOTIFICATION_CLICKED_SAFETY_APP";
    public static final String ONLINE_NOTICE_OPEN_APP_CLICK = "online_notice_open_app_click";
    public static final String ONLINE_NOTICE_OPEN_APP_CANCEL = "online_notice_open_app_cancel";
    public static final String ONLINE_NOTICE_UPDATE_APP_CLICK = "online_notice_update_app_click";
    public static final String ONLINE_NOTICE_UPDATE_APP_CANCEL = "online_notice_update_app_cancel";
    public static final String ONLINE_NOTICE_OPEN_URL_CLICK = "online_notice_open_url_click";
    public static final String ONLINE_NOTICE_OPEN_URL_CANCEL = "online_notice_open_url_cancel";
    /**
     * Extra key holding the URL that the open-URL click opens.
     */
    public static final String webUriString = "webUriString";
    private static final String TAG = "NotificationReceiver";
    /**
     * Extra key for the id of the notification to cancel, not a kind of notice.
     */
    public static final String TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // -1 marks a missing extra, so intents without an id skip cancellation; any other value is
        // treated as the id the notification was posted under.
        int notice_type = intent.getIntExtra(TYPE, -1);
        if (notice_type != -1) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notice_type);
        }
        // 事件统计
        FirebaseEventManage.logEvent("local_notification_all");

        // Forwards the push's Extra_Function string unchanged; when the push carries none, the
        // activity receives a null value.
        if (action.equals("local_notification_clicked")) {
            Intent mainIntent = new Intent(context, SmallCleanerMainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The push names the function to open; SmallCleanerMainActivity routes it like its tiles.
            mainIntent.putExtra(SmallCleanerMainActivity.Extra_Function, intent.getStringExtra(SmallCleanerMainActivity.Extra_Function));
            context.startActivity(mainIntent);
            FirebaseEventManage.logEvent("local_notification_click");
        }
        if (action.equals("local_notification_cancelled")) {
            FirebaseEventManage.logEvent("local_notification_cancel");
        }

        if (action.equals("normal_notification_flashclicked")) {
        }

        if (action.equals(ONLINE_NOTICE_OPEN_APP_CLICK)) {
            // 开启软件 点击事件
            try {
                // The activity starts before the event is logged, so if startActivity throws, the
                // click is only printed and never recorded.
                Intent mainIntent = new Intent(context, SmallCleanerMainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("value", "click");
                FirebaseEventManage.logEventWithMap("online_notification_open_app", paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cancel actions only log; the notification itself was already removed above when its id
        // was sent.
        if (action.equals(ONLINE_NOTICE_OPEN_APP_CANCEL)) {
            // 开启软件 取消事件
            try {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("value", "cancel");
                FirebaseEventManage.logEventWithMap("online_notification_open_app", paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (action.equals(ONLINE_NOTICE_UPDATE_APP_CLICK)) {
            // 更新应用 点击事件
            try {
                // Uses this app's own package name; as above, the click event is logged only after
                // that call returns.
                TCommonUtils.showAppInAppStore(TCommonUtils.getPackageName(context), context);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("value", "click");
                FirebaseEventManage.logEventWithMap("online_notification_update_app", paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (action.equals(ONLINE_NOTICE_UPDATE_APP_CANCEL)) {
            // 更新应用 取消事件
            try {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("value", "cancel");
                FirebaseEventManage.logEventWithMap("online_notification_update_app", paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (action.equals(ONLINE_NOTICE_OPEN_URL_CLICK)) {
            // 打开网页点击事件
            try {
                // A missing or empty URL returns from onReceive at once, so nothing is opened and
                // no click event is logged.
                String url = intent.getStringExtra(webUriString);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                TCommonUtils.openRecommendAppByUrl(context, url);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("value", "click");
                FirebaseEventManage.logEventWithMap("online_notification_open_url", paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (action.equals(ONLINE_NOTICE_OPEN_URL_CANCEL)) {
            // 打开网页 取消事件
            try {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("value", "cancel");
                // The cancel event name is the click name plus a fixed suffix, so clicks and
                // cancels of the URL notice are logged under two separate event names.
                FirebaseEventManage.logEventWithMap("online_notification_open_url" + "_谷歌推送" + "_链接", paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (action.equals(LOCAL_NOTIFICATION_CLICKED_SAFETY_APP)) {
        }

    }
}
