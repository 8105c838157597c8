/*
 * Scans the running processes on a background thread while a scan line rotates, then shows RAM
 * usage and a list of processes you can check, sorted by memory. fillData starts the scan
 * animation and loads infos. After at least three seconds it hands control to scanDown on the UI
 * thread, which shrinks the scan view and then either reveals the list or goes straight to the
 * completion screen. The boost button passes the checked rows to MyAccessibilityService and plays
 * a Lottie animation; when that animation ends, CompletedActivity opens and this screen finishes.
 * The infos list is shared by the loader thread, the adapter, the click handlers and the kill
 * step.
 */
package com.vm.applockpro.CleanerOtherModule.booster.process;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.FirebaseEventManage;
import com.vm.applockpro.CleanerOtherModule.booster.activity.CompletedActivity;
import com.vm.applockpro.CleanerOtherModule.booster.activity.FullscreenActivity;
import com.vm.applockpro.CleanerOtherModule.booster.model.ProcessInfo;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.R;
import com.vm.applockpro.adsworld.AllAdCommonClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProcessManagerActivity extends FullscreenActivity implements View.OnClickListener {
    private static final String TAG = "ProcessManagerActivity";
    private Button btn_phone_boost;

    public ListView lv_process;
    public List<ProcessInfo> infos;
    public ProcessInfoAdapter adapter;
    private TextView tv_ram_usage;
    private TextView tv_ram_total;
    public RelativeLayout rl_scan_view;
    private View view_scan_line;
    public RelativeLayout rl_scan_container;
    public LottieAnimationView lottieView;
    private RelativeLayout rl_optimize_layout;

    private Context context = this;
    public Dialog dialog;
    /**
     * Stays false while scanning and becomes true only when the scan ends by revealing the list.
     * onBackPressed finishes only when it is true, so Back does nothing during the scan.
     */
    private boolean isback = false;
    private ImageView iv_process_white_list;
    /**
     * Static, so every instance shares these values; getWindowWidthHeight overwrites them on each
     * onCreate.
     */
    public static int screenWidth, screenHeight;//屏幕宽高
    public static float density;
    private boolean processSucess;
    public TextView iv_scan_title;
    private TextView rnt_process_count_text;
    private ImageView iv_scan_process_back;

    /**
     * True on API 26 and above; getView hides each row's memory size in that case.
     */
    public static boolean isover_26;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isover_26 = true;
        } else {
            isover_26 = false;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_manager);
        getWindowWidthHeight();
        initView();

        // Any exception from registering is printed rather than thrown, so the screen still loads.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after initView, because the scan animation uses rl_scan_view and
        // view_scan_line.
        fillData();
        AllAdCommonClass.showLoadedSmallNative(this,(LinearLayout) findViewById(R.id.adcontainer));

    }

    public void getWindowWidthHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    /**
     * 初始化UI
     */
    public void initView() {
        iv_scan_process_back = (ImageView) findViewById(R.id.iv_scan_process_back);
        iv_process_white_list = (ImageView) findViewById(R.id.iv_process_white_list);
        rnt_process_count_text = (RiseNumberTextView) findViewById(R.id.rnt_process_count_text);
        btn_phone_boost = (Button) findViewById(R.id.btn_phone_boost);
        tv_ram_usage = (TextView) findViewById(R.id.tv_ram_usage);
        tv_ram_total = (TextView) findViewById(R.id.tv_ram_total);
        view_scan_line = findViewById(R.id.view_scan_line);
        rl_scan_view = (RelativeLayout) findViewById(R.id.rl_scan_view);
        rl_scan_container = (RelativeLayout) findViewById(R.id.rl_scan_container);
        iv_scan_title = (TextView) findViewById(R.id.iv_scan_title);
        // Consuming every touch on the scan overlay keeps taps from reaching the list underneath
        // while scanning.
        rl_scan_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rl_optimize_layout = (RelativeLayout) findViewById(R.id.rl_optimize_layout);
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_optimize_view);
        // Same as the scan overlay: while the boost animation plays, the list and buttons
        // underneath cannot be touched.
        rl_optimize_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        lv_process = (ListView) findViewById(R.id.lv_process);
        lv_process.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Flips the row's checked flag; notifyDataSetChanged makes getView redraw the
                // checkbox from that flag.
                Object object = lv_process.getItemAtPosition(position);
                if (object != null) {
                    ProcessInfo info = (ProcessInfo) object;
                    info.setChecked(!info.isChecked());
                    adapter.notifyDataSetChanged();
                    updateCheckedCount();
                }


            }
        });

        // 给按钮设置监听
        iv_scan_process_back.setOnClickListener(this);
        btn_phone_boost.setOnClickListener(this);
        iv_process_white_list.setOnClickListener(this);
    }


    // 填充数据
    private void fillData() {
        // 开始动画
        startScanAnim();
        // 子线程加载数据（所有运行得进程信息)
        new Thread() {
            public void run() {
                long start = System.currentTimeMillis();
                // infos is assigned here on the worker thread. The adapter is created only later,
                // in scanDown, so it never reads a null list.
                infos = ProcessInfoProvider.getTaskInfos(ProcessManagerActivity.this);
                // 按内存从大到小排序，内存相同时把勾选的放上面
                Collections.sort(infos, new Comparator<ProcessInfo>() {
                    public int compare(ProcessInfo lhs, ProcessInfo rhs) {
                        // Larger memory sorts first. For sizes 50 and 20, diff is 30, so the
                        // result is -1 and 50 comes first. Comparing the sign of the long diff
                        // avoids truncating it to int. When sizes are equal, checked rows go
                        // first.
                        long diff = lhs.getMemSize() - rhs.getMemSize();
                        int result = diff > 0 ? -1 : (diff < 0 ? 1 : 0);
                        if (result != 0) {
                            return result;
                        }
                        if (lhs.isChecked() && !rhs.isChecked()) {
                            return -1;
                        } else if (!lhs.isChecked() && rhs.isChecked()) {
                            return 1;
                        }
                        return result;
                    }

                });
                long executeTime = System.currentTimeMillis() - start;
                // Pads the scan to at least 3000 ms. If loading took 1200 ms the thread sleeps
                // 1800 ms; if it took 3500 ms, sleep is negative and there is no wait.
                long sleep = 3000 - executeTime;
                // 休眠一下
                if (sleep > 0) {
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // scanDown touches views, so it is posted to the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // 处理扫描完成的逻辑
                        scanDown();
                    }
                });
            }
        }.start();
    }

    /**
     * Runs once per load on the UI thread, after infos is filled and sorted.
     */
    public void scanDown() {
        // 结束扫描动画
        endScanAnim();
        long avail = TCommonUtils.getAvailMemory(context);
        long total = TCommonUtils.getTotalMemory(context);
        long uses = total - avail;

        tv_ram_total.setText(Formatter.formatFileSize(context, total));
        tv_ram_usage.setText(Formatter.formatFileSize(context, uses));

        // 内存使用百分比
        String usedPercent = String.valueOf((int) (uses * 100 / total));
        rnt_process_count_text.setText(usedPercent);

        adapter = new ProcessInfoAdapter();
        lv_process.setAdapter(adapter);

        updateCheckedCount();

    }

    public void updateCheckedCount() {
        if (infos.size() > 0) {
            for (ProcessInfo processInfo : infos) {
                processInfo.isChecked();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_phone_boost:
                startBoost();

                break;
            case R.id.iv_process_white_list:
                startActivity(new Intent(this, ProcessWhiteActivity.class));
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                break;
            case R.id.iv_scan_process_back:
                FirebaseEventManage.logEvent("phoneboost_backClicked");
                finish();
                AppSettings.notifyMainPageShowIntertitialAd();

                overridePendingTransition(R.anim.hold, R.anim.fade_out);
                break;
            default:
                break;
        }
    }


    /**
     * Stops the endless rotation, then shrinks the scan container. Its listener decides whether
     * the list is shown or the result screen opens.
     */
    public void endScanAnim() {

        if (scanAnimator != null) {
            // Animator.pause exists only from KITKAT, so older versions cancel instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                scanAnimator.pause();
            } else {
                scanAnimator.cancel();
            }
        }
        view_scan_line.clearAnimation();
        AnimatorSet set = new AnimatorSet();

        // Scales the container to 10% on both axes together, over 800 ms, speeding up as it goes.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(rl_scan_container, "scaleX", 0.1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rl_scan_container, "scaleY", 0.1f);
        set.setDuration(800);
        set.setInterpolator(new AccelerateInterpolator());
        set.play(animatorX).with(animatorY);
        //设置监听
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv_scan_title.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The list is revealed only when AppSettings.isPhoneBoostOverTime() is true and
                // the scan found at least one process. Otherwise the result screen opens directly
                // and isback stays false.
                if (AppSettings.isPhoneBoostOverTime() && infos.size() != 0) {
                    FirebaseEventManage.logEvent("phoneboost_gotooption");
                    rl_scan_container.clearAnimation();
                    rl_scan_view.setVisibility(View.GONE);
                    isback = true;
                } else {
                    FirebaseEventManage.logEvent("phoneboost_autotocomplete");
                    goResultActivity();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Kept as a field so endScanAnim can stop the infinite rotation started here.
     */
    private ObjectAnimator scanAnimator;

    // 开始扫描动画
    public void startScanAnim() {
        isback = false;
        rl_scan_view.setVisibility(View.VISIBLE);
        // One full turn every 1000 ms, restarting forever until endScanAnim stops it.
        scanAnimator = ObjectAnimator.ofFloat(view_scan_line, "rotation", 360);
        scanAnimator.setDuration(1000);
        scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scanAnimator.start();

    }

    /**
     * 开始加速
     */
    private void startBoost() {
        killProcessClick();
        showBoostAnim();
        processSucess = true;
    }

    // 批量清理进程
    public void killProcessClick() {
        // Collects only the rows whose checked flag is set at the moment the boost button is
        // pressed.
        List<ProcessInfo> killInfos = new ArrayList<>();
        if (infos != null) {
            for (ProcessInfo info : infos) {
                if (info.isChecked()) {
                    killInfos.add(info);
                }
            }
            // The service is started only when at least one row is checked and it is enabled in
            // the accessibility settings. Any exception from startService is ignored, and the
            // boost animation still runs.
            if (killInfos.size() > 0 && isAccessibilitySettingsOn(this)) {
                // The process list is handed over through a static field; the intent carries only
                // the request type.
                MyAccessibilityService.serviceinfo = killInfos;
                try {
                    Intent intent = new Intent(this, MyAccessibilityService.class);
                    intent.putExtra("accesstype", MyAccessibilityService.TYPE_KILL_APP);
                    startService(intent);
                } catch (Exception e) {
                }
            }
        }
        lv_process.setEnabled(true);
    }

    /**
     * Returns true only when the global accessibility flag is 1 and the colon-separated list of
     * enabled services contains "package/canonical class name", compared ignoring case. For
     * example, in "com.a/com.a.X:<this package>/<this service class>" the second token matches. If
     * the flag setting is missing, the value stays 0 and the result is false.
     */
    public boolean isAccessibilitySettingsOn(Context context) {
        int accessibilityEnabled = 0;
        final String service = context.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.v(TAG, "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.v(TAG, "-------------- > accessibilityService :: " + accessibilityService + " " + service);
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.v(TAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v(TAG, "***ACCESSIBILITY IS DISABLED***");
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        if (isback) {
            finish();
        }
    }

    @Override
    public void onPause() {
        // Dismissing the dialog when the activity leaves the foreground keeps it from outliving
        // its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        try {
            // Mirrors the registration in onCreate; failures are printed and ignored so
            // destruction continues.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Reads infos directly, so checked-flag changes show up as soon as notifyDataSetChanged
     * redraws the rows.
     */
    private class ProcessInfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; click handling goes by position through getItemAtPosition instead.
            return 0;
        }

        // listview性能优化
        // 1.使用convertView ，记录上一次的成的旧的view对象，到了listivew，可以复用
        // 2.使用viewHolder对象
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProcessInfo processInfo = infos.get(position);
            View view;
            final ViewHolder viewHolder;
            // Reused rows keep their ViewHolder in the tag, so the child views are looked up only
            // when a row is first inflated.
            if (convertView != null) {
//                复用
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
//                新创建一个view对象
                view = View.inflate(getApplicationContext(), R.layout.item_process_freeable, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_process_icon = (ImageView) view.findViewById(R.id.iv_process_icon);
                viewHolder.tv_item_process_name = (TextView) view.findViewById(R.id.tv_item_process_name);
                viewHolder.tv_item_process_size = (TextView) view.findViewById(R.id.tv_item_process_size);
                viewHolder.cb_process = (CheckBox) view.findViewById(R.id.cb_process);
                view.setTag(viewHolder);
            }

            viewHolder.iv_process_icon.setImageDrawable(processInfo.getAppIcon());

            // The label is never made visible again, but isover_26 is fixed for the process, so
            // recycled rows stay consistent.
            if (isover_26) {
                viewHolder.tv_item_process_size.setVisibility(View.INVISIBLE);
            }

            String name = processInfo.getAppName();
            // Names longer than 16 characters are cut to their first 16; shorter names are shown
            // whole.
            if (name.length() > 16) {
                name = processInfo.getAppName().substring(0, 16);
            }

            viewHolder.tv_item_process_name.setText(name);


            // 格式化Item大小
            String size = Formatter.formatFileSize(
                    getApplicationContext(), processInfo.getMemSize());
            viewHolder.tv_item_process_size.setText("" + size);

            // Set on every bind, because a recycled row still shows the state of the item it
            // showed before.
            if (processInfo.isChecked()) {

                viewHolder.cb_process.setChecked(true);
            } else {

                viewHolder.cb_process.setChecked(false);
            }
            // A new listener on each bind captures this position's processInfo, so a recycled
            // checkbox toggles the current item, not the previous one.
            viewHolder.cb_process.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (processInfo.isChecked()) {

                        viewHolder.cb_process.setChecked(false);
                        processInfo.setChecked(false);
                    } else {

                        viewHolder.cb_process.setChecked(true);
                        processInfo.setChecked(true);
                    }
                    updateCheckedCount();
                }
            });

            return view;
        }
    }

    // 利用ViewHolder复用针对的每一个item的孩子,内部类
    class ViewHolder {
        ImageView iv_process_icon;
        TextView tv_item_process_name;
        TextView tv_item_process_size;
        CheckBox cb_process;

    }


    /**
     * Shows the overlay that blocks touches and plays the Lottie animation. A new listener is
     * added on each call; its end records the boost time and opens the result screen.
     */
    public void showBoostAnim() {
        rl_optimize_layout.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AppSettings.setPhoneBoostLastTime();
                goResultActivity();
                // Called after goResultActivity, so the result screen is already requested when
                // the animation is cancelled.
                lottieView.cancelAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Opens the completion screen with the phone-boost title and subtitle strings, then finishes
     * this activity so Back does not return to it.
     */
    public void goResultActivity() {
        FirebaseEventManage.logEvent("phoneboost_tocomplete");
        CompletedActivity.startWithParams(this, getString(R.string.phone_boost), getString(R.string.phone_boost_second_in));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.hold);

    }


}
