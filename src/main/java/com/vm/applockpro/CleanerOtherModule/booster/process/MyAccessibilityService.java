/*
 * Drives the Android Settings screens through accessibility events to force-stop a queue of apps
 * or to clear their caches, one package at a time, while a full-screen overlay shows progress. A
 * start intent's "accesstype" extra picks the flow. The flow shows the overlay and, 200 ms later,
 * opens the app details page for the head of the static queue serviceinfo or cacheinfo. Each
 * window-state event is then routed by the static INVOKE_TYPE to the kill or cache handlers, which
 * click buttons or press Back. sendKillSuccessMes or sendCacheOverMes pops the finished head and
 * posts to hanlder, which animates the overlay and, after a short delay, opens the next package.
 * The run ends when the overlay's listener fires, its back icon is tapped or Home is pressed; the
 * overlay is then removed and an EventBus notice is posted.
 */
package com.vm.applockpro.CleanerOtherModule.booster.process;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vm.applockpro.CleanerOtherModule.booster.junkclean.JunkCleanActivity;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.MyCacheDesktopLayout;
import com.vm.applockpro.CleanerOtherModule.booster.model.MessageEventBus;
import com.vm.applockpro.CleanerOtherModule.booster.model.ProcessInfo;
import com.vm.applockpro.CleanerOtherModule.booster.model.SystemCacheInfo;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.LockApplication;
import com.vm.applockpro.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyAccessibilityService extends AccessibilityService {
    private static String TAG = "MyAccessibilityService";
    /**
     * Static queue of processes to stop; index 0 is the package being worked on, and
     * sendKillSuccessMes removes it when that package is done. Being static, it can be filled
     * before startProcessIntent runs and it outlives any one service instance.
     */
    public static List<ProcessInfo> serviceinfo;
    /**
     * Static queue of packages whose cache is to be cleared; index 0 is the current package and
     * sendCacheOverMes removes it when done. It is filled through addCacheInfoItem.
     */
    public static List<SystemCacheInfo> cacheinfo;
    /**
     * False until the storage row of the current package's details page has been clicked. When the
     * details page shows again with this true, it is the page returned to from the storage screen,
     * so cleanAppSystemCache presses Back instead of clicking again.
     */
    public boolean cacheSecondIn = false;
    /**
     * Set once showCacheWindow has added the overlay; startCacheIntent opens nothing without it,
     * and CloseCache clears it.
     */
    public boolean cachewindowlive = false;
    public WindowManager windowmanager;
    /**
     * Arms the two-second timeout in clickStop. It is set on each details-page launch and cleared
     * when the timeout fires, so the timeout fires at most once per launch.
     */
    public boolean delayintent = true;
    public String currentClassName;//当前class名称
    /**
     * Compared with the clock in clickStop; e.g. set at 10000 ms, an event at 12500 ms is 2500 ms
     * later and takes the timeout path.
     */
    private long intentstarttime;//打开进程详情页的时间
    private String intentpackname;
    public boolean isuncleanstop;//是否停止清理缓存
    /**
     * Built with the looper of the thread that creates the service (its main thread), so every
     * case below touches the overlay views on that thread. Messages come from startIntent,
     * startCacheIntent, the send...Mes helpers, the overlay listeners and the Home-key receiver.
     */
    public Handler hanlder = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The details page for this process is about to show, so the overlay marks it
                // before the kill.
                case STARTINTENTSUCCESS:
                    info = (ProcessInfo) msg.obj;
                    if (mDeskLayout != null && info != null)
                        mDeskLayout.updatePreKillView(info);
                    break;
                case KILLSUCCESS:
                    info = (ProcessInfo) msg.obj;
                    if (mDeskLayout != null && info != null)
                        mDeskLayout.itemKillAfterAnim(info);
                    // Waits 550 ms, then clears the isintent guard set by startIntent and opens
                    // the next queued package; sendKillSuccessMes has already removed the finished
                    // head.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isintent = false;
                            if (serviceinfo != null && serviceinfo.size() > 0)
                                startIntent();
                        }
                    }, 550);

                    break;
                // Ends a kill run: clears the guards, removes the overlay, notifies EventBus
                // subscribers and leaves INVOKE_TYPE set for five more seconds.
                case CLOSEMYLAYOUT:
                    isintent = false;
                    delayintent = true;
                    remMylayout();
                    windowlive = false;
                    sendEndIntent();
                    setInvokeTypeZero();
                    break;
                // Ends a cache run the same way for the cache overlay.
                case CloseCache:
                    iscacheintent = false;
                    remMylayout();

                    cachewindowlive = false;
                    sendCacheEndIntent();
                    setInvokeTypeZero();
                    break;
                case STARTCACHEINTENT:
                    // A new package is about to open, so the next details page must get a storage
                    // click again.
                    cacheSecondIn = false;
                    cachehandinfo = (SystemCacheInfo) msg.obj;
                    if (mCacheDeskLayout != null && cachehandinfo != null)
                        mCacheDeskLayout.updatePreKillView(cachehandinfo);
                    break;
                case CacheCleanOver:
                    cachehandinfo = (SystemCacheInfo) msg.obj;
                    if (mCacheDeskLayout != null && cachehandinfo != null)
                        mCacheDeskLayout.itemKillAfterAnim(cachehandinfo);
                    iscacheintent = false;
                    // sendCacheOverMes has already removed the finished head. With more left, the
                    // next package opens after 600 ms. With the queue empty, one more Back is
                    // pressed to leave Settings, unless JunkCleanActivity is already the
                    // foreground class.
                    if (cacheinfo != null && cacheinfo.size() > 0) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                startCacheIntent();
                            }
                        }, 600);
                    } else {
                        //缓存清理也返回
                        if (!JunkCleanActivity.class.getName().equals(currentClassName))
                            performGlobalAction(GLOBAL_ACTION_BACK);
                    }

                default:
                    break;
            }
        }
    };
    public ProcessInfo info;
    public SystemCacheInfo cachehandinfo;
    public boolean iscacheintent = false;
    public boolean isintent = false;
    /**
     * what codes for hanlder; each has its own case in handleMessage.
     */
    private static final int STARTINTENTSUCCESS = 0;
    private static final int KILLSUCCESS = 1;
    private static final int CLOSEMYLAYOUT = 2;
    private static final int CloseCache = 3;
    private static final int STARTCACHEINTENT = 4;
    private static final int CacheCleanOver = 5;
    private boolean isshowdialog = false;
    public int kindofwindow = 0;//0表示默认，1表示结束进程窗口，2表示结束缓存窗口

    @Override
    public void onCreate() {
        windowmanager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Lets a Home press stop a run through mHomeKeyEventReceiver. The queues are made here
        // only if absent, because addCacheInfoItem may already have created and filled cacheinfo.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if (serviceinfo == null)
            serviceinfo = new ArrayList<ProcessInfo>();
        if (cacheinfo == null)
            cacheinfo = new ArrayList<SystemCacheInfo>();

        super.onCreate();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int eventType = event.getEventType();
        if (event.getSource() == null) {
            Log.d("test", "the source = null");
            return;
        }
        // Only window-state changes are used: each means a new screen or dialog came up, and its
        // class name tells which step comes next. While INVOKE_TYPE is 0 (before a run, or from 5
        // s after one ends) events are ignored.
        if (event != null && eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {

            // Kept so the CacheCleanOver case can tell whether the app's own junk-clean screen is
            // already in front.
            currentClassName = (String) event.getClassName();
            if (INVOKE_TYPE == TYPE_KILL_APP) {
                processKillApplication(event);
            } else if (INVOKE_TYPE == TYPE_CLEAN_CACHE) {

                cleanAppSystemCache(event);
            }

        }
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onServiceConnected() {

        super.onServiceConnected();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Reached through the default onStartCommand. Resets the stop flag and the mode, then
        // starts the flow named by the "accesstype" extra: 1 kills, 2 clears caches, and any other
        // value, including 0 for a missing extra, does nothing.
        if (intent != null) {
            isuncleanstop = false;
            INVOKE_TYPE = 0;
            kindofwindow = 0;
            int accesstype = intent.getIntExtra("accesstype", 0);
            if (accesstype == TYPE_KILL_APP) {
                startProcessIntent();
            } else if (accesstype == TYPE_CLEAN_CACHE) {
                startcache();
            }
        }
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.print("onStartCommand 接收到");
        return super.onStartCommand(intent, flags, startId);
    }

    public static final int TYPE_KILL_APP = 1;
    public static final int TYPE_CLEAN_CACHE = 2;
    /**
     * Static mode read by onAccessibilityEvent: 0 idle, or TYPE_KILL_APP or TYPE_CLEAN_CACHE
     * during a run. startIntent and startCacheIntent set it, and onStart and setInvokeTypeZero set
     * it back to 0.
     */
    public static int INVOKE_TYPE;

    public void startProcessIntent() {

        delayintent = true;
        isintent = false;
        // With an empty queue nothing is shown. Otherwise the overlay goes up first, because
        // startIntent returns at once while windowlive is false, and the first package opens 200
        // ms later.
        if (serviceinfo != null && serviceinfo.size() > 0) {
            showSuspensionWindow();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    startIntent();
                }
            }, 200);
        }
    }

    public void onDestroy() {
        if (mHomeKeyEventReceiver != null) {
            // unregisterReceiver throws when the receiver is not registered, hence the catch. Only
            // the process queue is emptied; cacheinfo keeps its items.
            try {
                unregisterReceiver(mHomeKeyEventReceiver);
            } catch (Exception ex) {

            }

        }
        if (serviceinfo != null)
            serviceinfo.clear();
        super.onDestroy();

    }

    private String currentpackname;

    public void startIntent() {
        // The isintent guard lets only one details page open per queue head. It stays set until
        // the KILLSUCCESS delay or CLOSEMYLAYOUT clears it, so calls in between return at once,
        // including after the early return below.
        if (isintent)
            return;
        isintent = true;
        if (!windowlive || MyAccessibilityService.serviceinfo.size() == 0)
            return;
        if (serviceinfo != null && serviceinfo.size() > 0) {
            currentpackname = serviceinfo.get(0).getPackName();
        } else {
            return;
        }
        // Set before Settings starts so the details page's window events reach
        // processKillApplication.
        INVOKE_TYPE = TYPE_KILL_APP;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + currentpackname));
        // NEW_TASK is needed to start an activity from a service; NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the details page out of the back stack and recents once left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_USER_ACTION |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which lands in the catch. Both that case and a null result fall back to
            // killNormally, which pops the head without any Settings page.
            if (this.getPackageManager().getPackageInfo(currentpackname, 0) == null) {

                Message msg = Message.obtain();
                msg.what = STARTINTENTSUCCESS;
                msg.obj = serviceinfo.get(0);
                hanlder.sendMessage(msg);
                killNormally(currentpackname);
            } else {
                // Clears the dialog flag so clickStop may click this package's stop button once;
                // the start time feeds the two-second timeout.
                isshowdialog = false;
                startActivity(intent);
                delayintent = true;
                intentstarttime = System.currentTimeMillis();
                intentpackname = serviceinfo.get(0).getPackName();

                Message msg = Message.obtain();
                msg.what = STARTINTENTSUCCESS;
                msg.obj = serviceinfo.get(0);
                hanlder.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.what = STARTINTENTSUCCESS;
            msg.obj = serviceinfo.get(0);
            hanlder.sendMessage(msg);
            killNormally(currentpackname);
        }

    }

    //--------------------------------------------------结束进程

    private void processKillApplication(AccessibilityEvent event) {
        if (event.getSource() == null) {
            return;
        }
        String className = (String) event.getClassName();
        String type = AccessibilityEvent.eventTypeToString(event.getEventType());
        Log.v(TAG, TAG + "ClassName: " + className + "type: " + type);

        // Matches the app details page and the confirm dialogs, including two vendor dialog
        // classes; any other screen is ignored during a kill.
        if ("com.android.settings.applications.InstalledAppDetailsTop".equals(className)) {
            clickStop(event);
        } else if ("android.app.AlertDialog".equals(className) || "com.htc.widget.HtcAlertDialog".equals(className) || "com.yulong.android.view.dialog.AlertDialog".equals(className)) {
            clickOK(event);
        }
    }

    /**
     * 点击APP信息界面的“停止”按钮
     * <p>
     * APP信息界面
     * ClassName: com.android.settings.applications.InstalledAppDetailsTop
     */
    public void clickStop(AccessibilityEvent event) {

        Context context = LockApplication.getContext();
        AccessibilityNodeInfo nodeInfo = event.getSource();
        if (nodeInfo == null) {
            return;
        }
        // Three lookups in turn, each used only when the one before returned null: Settings string
        // resource names, then view ids, then the app's own R.string.miui_stop_process text.
        List<AccessibilityNodeInfo> nodeInfos = AccessibilityServiceUtils.getNodeInfoByText(context, nodeInfo, new String[]{"force_stop", "common_force_stop", "finish_application"}, "com.android.settings");
        if (nodeInfos == null) {
            nodeInfos = AccessibilityServiceUtils.getNodeInfoById(context, nodeInfo, new String[]{"com.android.settings:id/left_button", "com.android.settings:id/force_stop_button", "miui:id/v5_icon_menu_bar_primary_item"});
        }
        if (nodeInfos == null) {
            nodeInfos = nodeInfo.findAccessibilityNodeInfosByText(getResources().getString(R.string.miui_stop_process));
        }
        if (nodeInfos != null && !nodeInfos.isEmpty()) {
            Log.i(TAG, TAG + "top_nodeInfos.size: " + nodeInfos.size());

            // If the details page shows up more than 2000 ms after startActivity, the package is
            // given up: Back, report success, pop. E.g. started at 10000 ms with an event at 12500
            // ms, 2500 > 2000, so nothing is clicked.
            if (delayintent && System.currentTimeMillis() - intentstarttime > 2000) {
                delayintent = false;
                performGlobalAction(GLOBAL_ACTION_BACK);
                Log.i(TAG, TAG + "======kill beyond time out");
                sendKillSuccessMes();
                return;
            }
            for (int i = 0; i < nodeInfos.size(); i++) {
                AccessibilityNodeInfo node = nodeInfos.get(i);
                if (node.getClassName().equals("android.widget.Button")) {
                    // An enabled stop button with no dialog pending is clicked, and isshowdialog
                    // blocks further clicks until clickOK handles the confirm dialog. A disabled
                    // button, or the page seen again while a dialog is pending, ends this package:
                    // Back, then pop it.
                    if (node.isEnabled() && isshowdialog == false) {
                        isshowdialog = true;
                        node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        Log.i(TAG, TAG + "ACTION_CLICK FORCE_STOP");

                    } else {
                        performGlobalAction(GLOBAL_ACTION_BACK);
                        sendKillSuccessMes();
                    }
                }
            }
        } else {
            //调用AccessibilityService的返回键功能
            performGlobalAction(GLOBAL_ACTION_BACK);
            sendKillSuccessMes();
        }

    }

    /**
     * 对话窗点击确认按钮
     * <p>
     * 对话窗
     * ClassName: android.app.AlertDialog
     * ClassName: com.htc.widget.HtcAlertDialog
     * yulong ClassName: com.yulong.android.view.dialog.AlertDialog
     * <p>
     */
    public void clickOK(AccessibilityEvent event) {
        Context context = LockApplication.getContext();
        AccessibilityNodeInfo nodeInfo = event.getSource();
        if (nodeInfo == null) {
            return;
        }
        // Finds the confirm button by the Settings dlg_ok string, else by the platform
        // positive-button id android:id/button1; clicking it clears isshowdialog. No success
        // message is sent here: the kill queue advances only through clickStop, its timeout or
        // killNormally.
        List<AccessibilityNodeInfo> nodeInfos = AccessibilityServiceUtils.getNodeInfoByText(context, nodeInfo, new String[]{"dlg_ok",}, "com.android.settings");
        if (nodeInfos == null) {
            nodeInfos = AccessibilityServiceUtils.getNodeInfoById(context, nodeInfo, new String[]{"android:id/button1",});
        }
        if (nodeInfos != null && !nodeInfos.isEmpty()) {
            for (int i = 0; i < nodeInfos.size(); i++) {
                AccessibilityNodeInfo node = nodeInfos.get(i);
                if (node.getClassName().equals("android.widget.Button")) {
                    node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    isshowdialog = false;
                    Log.i(TAG, TAG + "ACTION_CLICK OK");
                }
            }
        }
    }


    /**
     * Transparent filler window placed under whichever overlay is shown; remMylayout removes it
     * together with either layout.
     */
    RelativeLayout relativeLayout;

    public void showSuspensionWindow() {
        // 设置LayoutParams(全局变量）相关参数
        mDeskLayout = new MyDesktopLayout(this);
        // Adds every queued process's getMemSize to the static MyDesktopLayout.remainingsize and
        // shows the total divided by 2^20; e.g. a total of 52428800 shows as 50.
        for (ProcessInfo p : serviceinfo) MyDesktopLayout.remainingsize += p.getMemSize();
        mDeskLayout.tv_mlayout_count.setText("" + (MyDesktopLayout.remainingsize / (1L << 20)));
        // The layout's fade-in listener ends the run through CLOSEMYLAYOUT; the back icon below
        // does the same after 500 ms.
        mDeskLayout.setMyDeskAnimationListener(new MyDesktopLayout.MyDeskAnimationListener() {
            @Override
            public void unitFadeInEnd() {
                Message msg = Message.obtain();
                msg.what = CLOSEMYLAYOUT;
                hanlder.sendMessage(msg);
            }
        });
        iv_mylayout_back = (ImageView) mDeskLayout.findViewById(R.id.iv_mylayout_back);
        iv_mylayout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = CLOSEMYLAYOUT;
                        hanlder.sendMessage(msg);
                    }
                }, 500);
            }
        });
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API 26 on, apps may only add overlays as TYPE_APPLICATION_OVERLAY.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.width = width;
        // The filler window is 200 dp taller than the display and the layout exactly display
        // height. FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let key events and touches outside
        // the windows pass to the windows below.
        params.height = TCommonUtils.dip2px(this, 200) + height;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.CENTER;
        params.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        // kindofwindow tells remMylayout and the Home-key receiver which overlay is up; windowlive
        // unblocks startIntent.
        kindofwindow = 1;
        relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        windowmanager.addView(relativeLayout,params);

        params.height = height;
        windowmanager.addView(mDeskLayout, params);
        windowlive = true;
    }

    public boolean windowlive = false;
    private ImageView iv_mylayout_back;

    public void killNormally(String packageName) {
        // killBackgroundProcesses ends only the package's background processes; success is
        // reported whatever its effect, so the queue moves on.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
        sendKillSuccessMes();
    }


    /**
     * Pops the queue head and sends it with KILLSUCCESS for the overlay animation. With an empty
     * queue the message carries null, so the handler skips the animation and starts nothing more.
     */
    public void sendKillSuccessMes() {
        Message msg = Message.obtain();
        msg.what = KILLSUCCESS;//如果进程被杀死
        if (serviceinfo != null && serviceinfo.size() > 0) {
            msg.obj = serviceinfo.get(0);
            serviceinfo.remove(0);
        }

        hanlder.sendMessage(msg);

    }

    /**
     * Pops the cache queue head for CacheCleanOver. With an empty queue the message carries null,
     * so the handler only presses the final Back.
     */
    public void sendCacheOverMes() {
        Message msg = Message.obtain();
        msg.what = CacheCleanOver;
        if (cacheinfo != null && cacheinfo.size() > 0) {
            msg.obj = cacheinfo.get(0);
            cacheinfo.remove(0);
        }
        hanlder.sendMessage(msg);
    }

    public void sendEndIntent() {
        // receiveName "Process_Accessibility_clean" marks the end of a kill run for subscribers of
        // the default EventBus.
        MessageEventBus event = new MessageEventBus();
        event.receiveName = "Process_Accessibility_clean";
        EventBus.getDefault().post(event);
    }

    public void setInvokeTypeZero() {
        // INVOKE_TYPE stays set for 5000 ms after a run ends, so window events in that span still
        // reach the kill or cache handlers; after that they are ignored.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                INVOKE_TYPE = 0;
            }
        }, 5000);
    }

    public void sendCacheEndIntent() {
        // receiveName "Cache_clean_over" marks the end of a cache run for subscribers of the
        // default EventBus.
        MessageEventBus event = new MessageEventBus();
        event.receiveName = "Cache_clean_over";
        EventBus.getDefault().post(event);
    }

    public MyDesktopLayout mDeskLayout;

    public void remMylayout() {
        // Kind 1 starts mDeskLayout.unitFadeIn(800, 1, 0) and removes the layout and filler window
        // after the same 800 ms; kind 2 removes the cache layout and filler after 900 ms without
        // that call. Fields are nulled after removal, so a later runnable finds nothing left to
        // remove.
        if (kindofwindow == 1) {
            if (mDeskLayout != null) {
                mDeskLayout.unitFadeIn(800, 1, 0);

            }
            try {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (windowmanager != null && mDeskLayout != null) {
                            windowmanager.removeView(mDeskLayout);
                            mDeskLayout.removeAllViews();
                            mDeskLayout = null;
                            if (relativeLayout != null) {
                                windowmanager.removeView(relativeLayout);
                                relativeLayout.removeAllViews();
                                relativeLayout = null;
                            }
                        }
                    }
                }, 800);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (kindofwindow == 2) {
            try {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (windowmanager != null && mCacheDeskLayout != null) {
                            windowmanager.removeView(mCacheDeskLayout);
                            mCacheDeskLayout.removeAllViews();
                            mCacheDeskLayout = null;
                            if (relativeLayout != null) {
                                windowmanager.removeView(relativeLayout);
                                relativeLayout.removeAllViews();
                                relativeLayout = null;
                            }
                        }
                    }
                }, 900);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 每次启动先进入应用详细信息界面，点击存储，再点击清除缓存，再点击返回返回三个界面匹配
     *
     * @param event
     */
    //----------------------------------------结束缓存
    public void cleanAppSystemCache(AccessibilityEvent event) {


        // Each package visits the details page twice: first with cacheSecondIn false, when the
        // storage row is clicked, then again after Back from the storage screen, when Back leaves
        // Settings. Any other screen is searched for the clear button. An empty queue or a stop
        // request turns every details page into a plain Back.
        if (event.getSource() == null) {
            return;
        }
        String className = (String) event.getClassName();
        String type = AccessibilityEvent.eventTypeToString(event.getEventType());
        Log.v(TAG, TAG + "ClassName: " + className + "type: " + type);
        if ("com.android.settings.applications.InstalledAppDetailsTop".equals(className)) {
            if (cacheinfo != null && cacheinfo.size() == 0) {
                performGlobalAction(GLOBAL_ACTION_BACK);
            } else if (isuncleanstop) {
                performGlobalAction(GLOBAL_ACTION_BACK);
            } else {
                if (cacheSecondIn == false) {
                    cacheSecondIn = true;
                    //进入详细页面后
                    clickStorageItem(event);
                } else {
                    //点击存储（StorageUseActivity）后
                    performGlobalAction(GLOBAL_ACTION_BACK);
                }
            }

        } else {
            //点击清除缓存后

            clickCacheCleanButton(event);
        }
    }


    public void clickStorageItem(AccessibilityEvent event) {

        Context context = LockApplication.getContext();
        AccessibilityNodeInfo nodeInfo = event.getSource();
        if (nodeInfo == null) {
            return;
        }
        // Takes the second android:id/title node on the details page as the storage row and clicks
        // its parent; e.g. for titles [a, b, c], b's parent is clicked.
        List<AccessibilityNodeInfo> nodeInfos = AccessibilityServiceUtils.getNodeInfoById(context, nodeInfo, new String[]{"android:id/title"});

        if (nodeInfos != null && nodeInfos.size() > 1) {


            AccessibilityNodeInfo node = nodeInfos.get(1);
            String content = (String) node.getText();
            if (node != null && node.getParent() != null) {
                node.getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        } else {
            performGlobalAction(GLOBAL_ACTION_BACK);
            // With fewer than two title nodes the package is skipped: Back, then pop it from the queue.
            sendCacheOverMes();
        }
    }


    /**
     * APP 缓存清理
     * ClassName: com.android.settings.applications.StorageUse
     */
    public void clickCacheCleanButton(AccessibilityEvent event) {

        // 获得Context
        Context context = LockApplication.getContext();
        AccessibilityNodeInfo nodeInfo = event.getSource();
        if (nodeInfo == null) {
            return;
        }
        // Looked up by the Settings string clear_cache_btn_text. If nothing matches, nothing
        // happens and the flow waits for the next window event. Each matching Button pops one
        // queue entry.
        List<AccessibilityNodeInfo> nodeInfos = AccessibilityServiceUtils.getNodeInfoByText(context, nodeInfo, new String[]{"clear_cache_btn_text"}, "com.android.settings");
        if (nodeInfos != null && !nodeInfos.isEmpty()) {
            for (int i = 0; i < nodeInfos.size(); i++) {
                AccessibilityNodeInfo node = nodeInfos.get(i);
                String s = (String) node.getText();
                if (node.getClassName().equals("android.widget.Button")) {
                    // Click clear unless it is disabled (no cache), leave the storage screen at
                    // once, and pop the head of the queue.
                    if (node.isEnabled())
                        node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    performGlobalAction(GLOBAL_ACTION_BACK);
                    sendCacheOverMes();
                }
            }
        }
    }

    /**
     * Static helpers, so the cache queue can be filled or emptied without a service instance;
     * addCacheInfoItem creates the list on first use.
     */
    public static void clearCacheinfos() {
        if (cacheinfo != null)
            cacheinfo.clear();
    }

    public static void addCacheInfoItem(SystemCacheInfo info) {

        if (cacheinfo == null)
            cacheinfo = new ArrayList<SystemCacheInfo>();
        cacheinfo.add(info);
    }

    public void startcache() {
        iscacheintent = false;
        cacheSecondIn = false;

        // With an empty queue nothing is shown. Otherwise the overlay goes up first, because
        // startCacheIntent returns at once while cachewindowlive is false, and the first package
        // opens 200 ms later.
        if (cacheinfo != null && cacheinfo.size() > 0) {

            showCacheWindow();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    startCacheIntent();
                }
            }, 200);
        }
    }

    public void startCacheIntent() {
        // Same guard as startIntent: iscacheintent blocks a second launch for the queue head until
        // CacheCleanOver or CloseCache clears it. cacheSecondIn is reset so the next details page
        // gets a storage click.
        if (iscacheintent)
            return;
        cacheSecondIn = false;
        iscacheintent = true;
        if (!cachewindowlive || MyAccessibilityService.cacheinfo.size() == 0) {
            return;
        }
        if (cacheinfo != null && cacheinfo.size() > 0) {
            currentpackname = cacheinfo.get(0).packname;
        } else {
            return;
        }
        // Set before Settings starts so the details page's window events reach
        // cleanAppSystemCache.
        INVOKE_TYPE = TYPE_CLEAN_CACHE;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + currentpackname));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_USER_ACTION |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            // A package that cannot be found is dropped from the queue as done, so the flow goes
            // on to the next one.
            if (this.getPackageManager().getPackageInfo(currentpackname, 0) == null) {
                sendCacheOverMes();
            } else {
                startActivity(intent);
                intentpackname = cacheinfo.get(0).packname;
                Message msg = Message.obtain();
                msg.what = STARTCACHEINTENT;//表示即将进入应用详情界面
                msg.obj = cacheinfo.get(0);
                hanlder.sendMessage(msg);
            }
        } catch (Exception e) {
            sendCacheOverMes();
        }
    }

    private ImageView iv_cache_back;

    public MyCacheDesktopLayout mCacheDeskLayout;

    public void showCacheWindow() {

        mCacheDeskLayout = new MyCacheDesktopLayout(this);
        // Both the layout's end listener and the back icon close through CloseCache. The icon also
        // sets isuncleanstop, so any details page still shown is backed out of instead of
        // processed.
        mCacheDeskLayout.setMyCacheEndListener(new MyCacheDesktopLayout.MyCacheEndListener() {
            @Override
            public void cacheCleanOver() {
                Message msg = Message.obtain();
                msg.what = CloseCache;
                hanlder.sendMessage(msg);
            }
        });
        iv_cache_back = (ImageView) mCacheDeskLayout.findViewById(R.id.iv_mycachelayout_back);
        iv_cache_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isuncleanstop = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = CloseCache;
                        hanlder.sendMessage(msg);
                    }
                }, 500);
            }
        });
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = width;
        params.height = TCommonUtils.dip2px(this, 200) + height;

        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;
        // Same two-window overlay as showSuspensionWindow, but the window type steps down with the
        // SDK level: TYPE_APPLICATION_OVERLAY from 26, TYPE_PHONE on 25, TYPE_TOAST on 23 and 24,
        // TYPE_SYSTEM_ALERT below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.screenOrientation = Configuration.ORIENTATION_PORTRAIT;

        kindofwindow = 2;
        relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        windowmanager.addView(relativeLayout,params);
        params.height = height;
        windowmanager.addView(mCacheDeskLayout, params);
        cachewindowlive = true;

    }

    //---------------------------------------------首边返回要终止进程
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra, and "homekey" marks a Home press.
        // That press closes whichever overlay kindofwindow names, and for a cache run it also sets
        // isuncleanstop, as the back icon does.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    if(kindofwindow == 1) {
                        Message msg = Message.obtain();
                        msg.what = CLOSEMYLAYOUT;
                        hanlder.sendMessage(msg);
                    }
                    else if(kindofwindow == 2){
                        isuncleanstop = true;
                        Message msg = Message.obtain();
                        msg.what = CloseCache;
                        hanlder.sendMessage(msg);
                    }
                }
            }
        }
    };

}
