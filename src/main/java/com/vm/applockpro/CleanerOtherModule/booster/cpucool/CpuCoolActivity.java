/*
 * Runs a CPU-cooling screen. On creation it registers for battery broadcasts to read the battery
 * temperature, starts a spinning scan animation and gathers candidate apps from CpuInfoProvider on
 * a background thread. When the scan finishes, mHandler waits until at least three seconds have
 * passed since the animation started, and then scanDone shows the temperature in the chosen unit
 * and fills a horizontal list of apps whose checked flags the user can toggle. Pressing the cool
 * button kills the background processes of checked apps, posts an estimated temperature drop over
 * EventBus, plays a Lottie animation and hands off to CompletedActivity.
 */
package com.vm.applockpro.CleanerOtherModule.booster.cpucool;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.FirebaseEventManage;
import com.vm.applockpro.CleanerOtherModule.booster.activity.CompletedActivity;
import com.vm.applockpro.CleanerOtherModule.booster.activity.FullscreenActivity;
import com.vm.applockpro.CleanerOtherModule.booster.model.MessageEventBus;
import com.vm.applockpro.CleanerOtherModule.booster.model.ProcessInfo;
import com.vm.applockpro.CleanerOtherModule.booster.utils.PermissionsUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.R;
import com.vm.applockpro.adsworld.AllAdCommonClass;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class CpuCoolActivity extends FullscreenActivity {

    private static final String TAG = "CpuCoolActivity";
    /**
     * Message codes handled by mHandler. Each one is sent from the main thread (onCreate,
     * runOnUiThread or a click), so the scan, finish and cool steps all run on the UI thread.
     */
    private static final int MSG_START_SCAN_CPU = 0;
    private static final int MSG_FINISH_SCAN_CPU = 1;
    private static final int MSG_LET_COOL_CPU = 2;

    private ObjectAnimator scanAnimator;

    /**
     * Stores each battery reading in cputemp and also posts it on EventBus as a type 7 message.
     * ACTION_BATTERY_CHANGED is sticky, so a reading is delivered right after registration in
     * onCreate, well before the three-second scan ends.
     */
    private BroadcastReceiver batteryreceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // The extra is in tenths of a degree Celsius, and integer division drops the
                // fraction, e.g. 367 becomes 36.
                int tenthsCelsius = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                int celsius = tenthsCelsius / 10;
                Log.i("Batterytemp:", "  " + celsius + "℃");
                cputemp = celsius;
                MessageEventBus messageEvent = new MessageEventBus();
                messageEvent.receiveName = "cpu_cool_temp";
                messageEvent.type = 7;
                messageEvent.scanovercputemp = cputemp;
                EventBus.getDefault().post(messageEvent);
            }

        }
    };

    private TextView tv_cover_show_temp;
    private TextView tv_cover_show_temp_unit;
    private TextView tv_scan_over_dis;
    public Button btn_cover_cool_cpu;
    private RecyclerView rv_list;
    private ProcessInfoAdapter adapter;
    private ImageView iv_cpu_cool_content_back;
    public RelativeLayout rl_scan_view, rl_scan_container;
    private View view_scan_line;
    public TextView iv_scan_title;
    private Context context = this;
    /**
     * Last battery temperature in whole Celsius, and 0 until the first broadcast arrives; scanDone
     * reads it for the display and killNormally reads it to pick the cooling estimate.
     */
    int cputemp = 0;
    /**
     * Set by killNormally each time it runs and used to derive the estimated drop.
     */
    int killsuccess;
    long finishscantime = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool);

        // EventBus throws when registration fails, for example for a class without @Subscribe
        // methods; the catch lets onCreate continue.
        try {
            EventBus.getDefault().register(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FirebaseEventManage.logEvent("cpucool_enter");

        // Registered before scanData so the sticky battery reading lands in cputemp before
        // scanDone shows it.
        this.registerReceiver(this.batteryreceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        initView();
        initListener();
        scanData();
        AllAdCommonClass.showLoadedSmallNative(CpuCoolActivity.this, (LinearLayout) findViewById(R.id.adcontainer));
    }

    private void initView() {

        iv_cpu_cool_content_back = (ImageView) findViewById(R.id.iv_cpu_cool_content_back);
        tv_cover_show_temp = (TextView) findViewById(R.id.tv_cover_show_temp);
        tv_cover_show_temp_unit = (TextView) findViewById(R.id.tv_cover_show_temp_unit);
        tv_scan_over_dis = (TextView) findViewById(R.id.tv_scan_over_dis);
        btn_cover_cool_cpu = (Button) findViewById(R.id.btn_cover_cool_cpu);
        // Stays disabled until scanDone, so cooling cannot start before the app list exists.
        btn_cover_cool_cpu.setEnabled(false);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rl_scan_view = (RelativeLayout) findViewById(R.id.rl_scan_view);
        rl_scan_container = (RelativeLayout) findViewById(R.id.rl_scan_container);
        view_scan_line = findViewById(R.id.view_scan_line);
        iv_scan_title = (TextView) findViewById(R.id.iv_scan_title);

        // Consuming every touch keeps taps from reaching the list and button beneath the scan
        // overlay while it is visible.
        rl_scan_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rlOptimizeView = findViewById(R.id.rl_optimize_layout);
        lottieView = findViewById(R.id.lottie_optimize_view);
        // Same for the optimize overlay shown during the cooling animation.
        rlOptimizeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    private void initListener() {
        iv_cpu_cool_content_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEventManage.logEvent("cpucool_backClicked");
                onBackPressed();
            }
        });
        // Saves the time of this cool request and routes the work through mHandler. The button is
        // disabled before the message is handled, so repeated taps cannot queue further cool runs.
        btn_cover_cool_cpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEventManage.logEvent("cpucool_optionclicked");
                SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_COOL_CPU,System.currentTimeMillis());
                Message msg = Message.obtain();
                msg.what = MSG_LET_COOL_CPU;
                mHandler.sendMessage(msg);
                btn_cover_cool_cpu.setEnabled(false);
            }
        });

    }

    /**
     * Apps found by the scan, written by the background thread in scanData and then read by the
     * adapter, killNormally and the scan-end check. It is null until the scan returns.
     */
    public List<ProcessInfo> cpuinfos;

    /**
     * Starts the scan animation via mHandler, then queries CpuInfoProvider off the main thread,
     * since it reads process and package data for each app. Checked apps are sorted ahead of
     * unchecked ones; Collections.sort is stable, so apps with equal flags keep the provider's
     * order. Completion is posted back through runOnUiThread as MSG_FINISH_SCAN_CPU.
     */
    private void scanData() {
        startScanCpu();
        new Thread() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                cpuinfos = CpuInfoProvider.getTaskInfos(CpuCoolActivity.this);
                long endTime = System.currentTimeMillis();
                if (cpuinfos.size() > 0) {
                    Collections.sort(cpuinfos, new Comparator<ProcessInfo>() {
                        @Override
                        public int compare(ProcessInfo o1, ProcessInfo o2) {
                            if (o1.isChecked() && !o2.isChecked()) {
                                return -1;
                            } else if (!o1.isChecked() && o2.isChecked()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                }
                Log.i(TAG, "initdata use time:" + (endTime - startTime) +
                        "， size " + cpuinfos.size());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cpuinfos != null) {
                            Message msg = Message.obtain();
                            msg.what = MSG_FINISH_SCAN_CPU;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }
    /**
     * Collapses the scan view, fades in and enables the cool button, and shows the temperature.
     * Above 52 °C the texts turn amber with the too-high message; at 52 or below they are white
     * with the fine message.
     */
    public void scanDone() {
        endScanAnim();
        unitFadeIn(btn_cover_cool_cpu, 1000, 0, 1);
        btn_cover_cool_cpu.setEnabled(true);
        if (cputemp > 52) {
            tv_scan_over_dis.setText(getResources().getString(R.string.cpu_temp_too_high));
            tv_cover_show_temp.setTextColor(0xffffb502);
            tv_cover_show_temp_unit.setTextColor(0xffffb502);
            tv_scan_over_dis.setTextColor(0xffffb502);
        } else {
            tv_scan_over_dis.setText(getResources().getString(R.string.cpu_temp_fine));
            tv_cover_show_temp.setTextColor(0xffffffff);
            tv_scan_over_dis.setTextColor(0xffffffff);
            tv_cover_show_temp_unit.setTextColor(0xffffffff);
        }
        if (AppSettings.getTempUnit() == 0) {
            tv_cover_show_temp.setText(String.format("%d", cputemp));
            tv_cover_show_temp_unit.setText(getString(R.string.temp_c));
        } else {
            // Converts to Fahrenheit and truncates, e.g. 36 gives 36 × 1.8 + 32 = 96.8, shown as
            // 96.
            tv_cover_show_temp.setText(String.format("%d", (int) (cputemp * 1.8 + 32)));
            tv_cover_show_temp_unit.setText(getString(R.string.temp_f));

        }
        // The adapter reads cpuinfos directly, so it is only attached once the list exists.
        if (cpuinfos != null) {
            adapter = new ProcessInfoAdapter();
            rv_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Created with the activity on the main thread, so its messages run on the UI looper.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_SCAN_CPU:
                    startScanAnim();
                    break;
                case MSG_FINISH_SCAN_CPU:
                    if (cpuinfos != null) {
                        Log.i(TAG, "cpuinfos: " + cpuinfos.size());
                        finishscantime = System.currentTimeMillis();
                        // Keeps the scan on screen for at least 3 seconds. If the scan took 1200
                        // ms, scanDone runs after a further 1800 ms; at 3000 ms or more it runs at
                        // once.
                        long elapsed = finishscantime - startscantime;
                        if (elapsed < 3000) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // scanDone only runs on API 19 or later, the level that added
                                    // Animator.pause, which endScanAnim calls.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        scanDone();
                                    }
                                }
                            }, 3000 - elapsed);

                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                scanDone();
                            }
                        }
                    }
                    break;
                case MSG_LET_COOL_CPU:
                    startCoolAnim();
                    break;

            }
        }
    };

    long startscantime = 0; //记录开启扫描动画的时间到扫描完毕界面按钮亮起一共用了多长时间

    /**
     * Going through mHandler instead of calling startScanAnim directly means the animation starts
     * when the looper reaches the message, after onCreate returns.
     */
    public void startScanCpu() {
        Message msg = Message.obtain();
        msg.what = MSG_START_SCAN_CPU;
        mHandler.sendMessage(msg);
    }

    /**
     * Pauses the endless rotation and shrinks the scan container to a tenth of its size over 800
     * ms. When the shrink ends, the list screen is shown only if AppSettings.isCpuCoolOverTime()
     * holds and at least one app was found; otherwise the user goes straight to the result screen.
     */
    public void endScanAnim() {
        if (scanAnimator != null) {
            scanAnimator.pause();
        }
        view_scan_line.clearAnimation();
        AnimatorSet scanSet = new AnimatorSet();
        ObjectAnimator animatorx = ObjectAnimator.ofFloat(rl_scan_container, "scaleX", 0.1f);
        ObjectAnimator animatory = ObjectAnimator.ofFloat(rl_scan_container, "scaleY", 0.1f);
        scanSet.setDuration(800);
        scanSet.setInterpolator(new AccelerateInterpolator());
        scanSet.play(animatorx).with(animatory);
        scanSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The title is hidden as soon as the shrink begins, so it never appears squeezed.
                iv_scan_title.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (AppSettings.isCpuCoolOverTime() && cpuinfos.size() != 0) {
                    FirebaseEventManage.logEvent("cpucool_gotooption");
                    rl_scan_container.clearAnimation();
                    rl_scan_view.setVisibility(View.GONE);
                } else {
                    FirebaseEventManage.logEvent("cpucool_autotocomplete");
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
        scanSet.start();
    }

    /**
     * Records the start time used for the 3-second minimum, shows the overlay and spins the scan
     * line one full turn per second, repeating until endScanAnim pauses it.
     */
    public void startScanAnim() {
        startscantime = System.currentTimeMillis(); //记录开始动画时间
        rl_scan_view.setVisibility(View.VISIBLE);
        scanAnimator = ObjectAnimator.ofFloat(view_scan_line, "rotation",
                360f);
        scanAnimator.setDuration(1000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.start();
    }

    /**
     * Cooling needs KILL_BACKGROUND_PROCESSES. If it is not granted, a request with code 1111 is
     * made and this run ends without killing anything or animating.
     */
    public void startCoolAnim() {
        String permission = Manifest.permission.KILL_BACKGROUND_PROCESSES;
        if (!PermissionsUtils.isPermissionGranted(this, permission)) {
            PermissionsUtils.requestPermission(CpuCoolActivity.this,
                    permission, 1111);
            return;
        }
        killNormally();
        showSnowAndHideBtnAnim();
    }

    /**
     * Fades a view between two alpha values. fillAfter keeps the final alpha after the animation
     * ends instead of snapping back.
     */
    public void unitFadeIn(View v, long DURATION_SHOW, float from, float to) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(DURATION_SHOW);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * Calls killBackgroundProcesses for every checked package. killsuccess counts calls that did
     * not throw.
     */
    public void killNormally() {
        killsuccess = 0;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (cpuinfos != null && cpuinfos.size() > 0) {
            for (ProcessInfo info : cpuinfos) {
                if (!info.isChecked()) continue;
                try {
                    am.killBackgroundProcesses(info.getPackName());
                    killsuccess++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The estimated drop starts as one degree per four kills, e.g. 10 kills give 2. At 45 °C
        // or below it is replaced by a random 0 or 1. Above 45 °C, an estimate under 5 gets a
        // random 0–4 added, so 2 becomes 2 to 6. The result is posted on EventBus as a type 6
        // message.
        int cooled = killsuccess / 4;
        if (cputemp <= 45) {
            cooled = new Random().nextInt(2);
        } else {
            if (cooled < 5) {
                cooled = cooled + new Random().nextInt(5);
            }
        }
        Log.i(TAG, "killsuccess: " + killsuccess + "个进程");
        MessageEventBus messageEvent = new MessageEventBus();
        messageEvent.receiveName = "cpu_cool_temp";
        messageEvent.type = 6;
        messageEvent.coolhowmuch = cooled;
        EventBus.getDefault().post(messageEvent);
    }


    /**
     * Back is ignored while the scan or cooling overlay is visible. Otherwise the activity closes
     * with a fade and asks the main page to show an interstitial ad.
     */
    @Override
    public void onBackPressed() {

        if (rl_scan_view.getVisibility() == View.VISIBLE) {


        } else if (rlOptimizeView.getVisibility() == View.VISIBLE) {


        } else {
            finish();
            this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
            AppSettings.notifyMainPageShowIntertitialAd();
        }

    }

    /**
     * Releases the receiver and EventBus registrations made in onCreate; the EventBus call is
     * wrapped in the same way as the register call.
     */
    @Override
    public void onDestroy() {
        this.unregisterReceiver(this.batteryreceiver);

        try {
            EventBus.getDefault().unregister(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    private RelativeLayout rlOptimizeView;
    public LottieAnimationView lottieView;

    /**
     * Shows the touch-blocking optimize overlay and plays the Lottie animation. When it ends, the
     * cool time is saved, the result screen opens and this activity finishes.
     */
    public void showSnowAndHideBtnAnim() {
        rlOptimizeView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                AppSettings.setCpuCoolLastTime();
                goResultActivity();
                lottieView.cancelAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Opens CompletedActivity with the cooling title and description, then finishes this activity
     * so that back does not return to it. It is reached both after cooling and when the scan ends
     * without showing the list.
     */
    public void goResultActivity() {
        FirebaseEventManage.logEvent("cpucool_tocomplete");
        CompletedActivity.startWithParams(CpuCoolActivity.this,
                getString(R.string.cpu_cooling), getString(R.string.cpu_cool_over_dis_01));
        finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }

    /**
     * Reads cpuinfos live for each bind and for the item count, so it must only be attached after
     * the scan has set the list.
     */
    private class ProcessInfoAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(getApplicationContext(), R.layout.item_process_freeable_1, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ProcessInfo info = cpuinfos.get(position);
            if (viewHolder instanceof ViewHolder && info != null) {
                ViewHolder holder = (ViewHolder) viewHolder;
                holder.bindData(info);
            }
        }

        @Override
        public int getItemCount() {
            return cpuinfos.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Holds one list item: icon, name and a checkbox that mirrors the ProcessInfo checked flag
     * read by killNormally, so unchecking an app keeps it from being killed.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_process_icon;
        TextView tv_item_process_name;
        TextView tv_item_process_size;
        CheckBox cb_process;

        public ViewHolder(View view) {
            super(view);
            iv_process_icon = (ImageView) view.findViewById(R.id.iv_process_icon);
            tv_item_process_name = (TextView) view.findViewById(R.id.tv_item_process_name);
            tv_item_process_size = (TextView) view.findViewById(R.id.tv_item_process_size);
            cb_process = (CheckBox) view.findViewById(R.id.cb_process);
        }

        public void bindData(final ProcessInfo processInfo) {
            iv_process_icon.setImageDrawable(processInfo.getAppIcon());
            // The size view is hidden, so the list shows only the icon, name and checkbox.
            tv_item_process_size.setVisibility(View.INVISIBLE);
            String appname = processInfo.getAppName();
            // A 20-character name shows only its first 16 characters; shorter names are shown
            // whole.
            if (appname.length() > 16) {
                appname = processInfo.getAppName().substring(0, 16);
            }
            tv_item_process_name.setText(appname);
            if (processInfo.isChecked())
                cb_process.setChecked(true);
            else cb_process.setChecked(false);

            // A CheckBox toggles itself on click, and the listener then sets it to the flipped
            // model value, so the view and the flag stay equal.
            cb_process.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (processInfo.isChecked()) {
                        cb_process.setChecked(false);
                        processInfo.setChecked(false);
                    } else {
                        cb_process.setChecked(true);
                        processInfo.setChecked(true);
                    }
                }
            });

            // Tapping anywhere on the row flips the same flag, so the whole item acts as the
            // checkbox.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (processInfo.isChecked()) {
                        cb_process.setChecked(false);
                        processInfo.setChecked(false);
                    } else {
                        cb_process.setChecked(true);
                        processInfo.setChecked(true);
                    }
                }
            });
        }
    }
}
