/*
 * Runs a battery saver screen that scans running apps, lets the user pick which ones to stop, and
 * shows battery level with an estimated remaining time. onCreate starts a scan animation while a
 * worker thread loads and sorts the process list into pkgList. It keeps the scan on screen for at
 * least three seconds, then hands off to scanDown on the UI thread. When the scan panel has shrunk
 * away, the screen either reveals the process grid or jumps straight to the completion screen. The
 * saver button kills the background processes of every checked package, plays a Lottie animation
 * and then opens CompletedActivity. A battery broadcast receiver refreshes the level and time
 * text.
 */
package com.vm.applockpro.CleanerOtherModule.booster.batterysaver.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.FirebaseEventManage;
import com.vm.applockpro.CleanerOtherModule.booster.activity.CompletedActivity;
import com.vm.applockpro.CleanerOtherModule.booster.activity.FullscreenActivity;
import com.vm.applockpro.CleanerOtherModule.booster.model.ProcessInfo;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessInfoProvider;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.CleanerOtherModule.booster.view.shaperipple.ShapeRipple;
import com.vm.applockpro.R;
import com.vm.applockpro.adsworld.AllAdCommonClass;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BatteryUsageActivity extends FullscreenActivity {

  /**
   * Played by showSavedAnimation; when its animation ends, the screen moves on to the completion
   * screen.
   */
  public  LottieAnimationView lottieView;
    private ImageView iv_bar_back;
    public Button btn_battery_saver;
    private RecyclerView rv_process;

    private BroadcastReceiver mReceiver;
    private IntentFilter mFilter;

  public   TextView tv_batteryNumber;
  public   TextView tv_useTime_hour;
  public TextView tv_useTime_minute;
  /**
   * Holds the hours and minutes text from formatDuring; it is replaced on every battery broadcast.
   */
  public String[] useTime = new String[2];
  private RelativeLayout rl_gotorank;

  /**
   * Overlay shown during the scan; its touch listener swallows taps so the grid beneath cannot be
   * used until the scan ends.
   */
  public   RelativeLayout rl_scan_view;
  /**
   * Container that endScanAnim shrinks to 10% scale before the overlay is hidden.
   */
  public   RelativeLayout rl_scan_container;
  private View view_scan_line;
  private ObjectAnimator scanAnimator;
  public   TextView iv_scan_title;
  public   ShapeRipple shapeRipple;
    private ProcessInfoAdapter adapter;
  private RelativeLayout rlOptimizeView;
  /**
   * Null until the scan thread assigns it; the adapter, the end-of-scan listener and killProess
   * all read it. Each ProcessInfo's checked flag is the selection that killProess acts on.
   */
  public List<ProcessInfo> pkgList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_battery_usage);
        // A registration failure is caught and logged so the screen still opens; onDestroy
        // unregisters inside the same kind of guard.
        try {
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        // initView must run first, because the click listeners, the receiver and the scan
        // animation all use the views it looks up.
        initView();
        initClicked();
        initReceiver();
        scanData();
        AllAdCommonClass.showLoadedSmallNative(this, (LinearLayout) findViewById(R.id.adcontainer));

    }


    private Context context;



    /**
     * The battery-changed broadcast is sticky, so registering here delivers the current level at
     * once and fills the text before any change occurs.
     */
    private void initReceiver() {
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mReceiver = new BatteryReceiver();
        registerReceiver(mReceiver, mFilter);
    }

    private void initClicked() {
        iv_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEventManage.logEvent("batterysave_backClicked");
                onBackPressed();

            }
        });
        // Stores the press time under LAST_SAVE_POWER, then kills and animates. The button is then
        // made unclickable so a second press cannot repeat the kill and the animation.
        btn_battery_saver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEventManage.logEvent("batterysave_optionclicked");
                SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_SAVE_POWER, System.currentTimeMillis());
                savedBattery();
                btn_battery_saver.setClickable(false);
            }
        });

        rl_gotorank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(BatteryUsageActivity.this, BatteryRankActivity.class);
                startActivity(startIntent);
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }
        });
    }

    /**
     * Evaluated once when the class loads; it is true on API 26 and above, where ViewHolder hides
     * the memory size text.
     */
    public static boolean isover_26 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    private void initView() {

        iv_bar_back = (ImageView) findViewById(R.id.iv_bar_back);
        btn_battery_saver = (Button) findViewById(R.id.btn_battery_saver);
        rv_process = (RecyclerView) findViewById(R.id.rv_process);
        tv_batteryNumber = (TextView) findViewById(R.id.tv_batteryNumber);
        tv_useTime_hour = (TextView) findViewById(R.id.tv_useTime_hour);
        tv_useTime_minute = (TextView) findViewById(R.id.tv_useTime_minute);
        rl_gotorank = (RelativeLayout) findViewById(R.id.rl_gotorank);
      rl_scan_view = (RelativeLayout) findViewById(R.id.rl_scan_view);
      rl_scan_container = (RelativeLayout) findViewById(R.id.rl_scan_container);
      view_scan_line = findViewById(R.id.view_scan_line);

      iv_scan_title = (TextView) findViewById(R.id.iv_scan_title);
      shapeRipple = (ShapeRipple) findViewById(R.id.rl_scan_ripple);

      // Returning true consumes every touch event, so nothing behind the scan overlay reacts while
      // it is visible; the optimize overlay below does the same during the save animation.
      rl_scan_view.setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          return true;
        }
      });
      rlOptimizeView = (RelativeLayout) findViewById(R.id.rl_optimize_layout);
      lottieView= (LottieAnimationView) findViewById(R.id.lottie_optimize_view);
      rlOptimizeView.setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          return true;
        }
      });
        setLayoutManager();


    }




    @Override
    public void onBackPressed() {
        // Notifies AppSettings, then closes this screen with a hold/fade_out transition instead of
        // the default one.
        AppSettings.notifyMainPageShowIntertitialAd();
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }


    private void setLayoutManager() {

        //Set layout manager
        rv_process.setLayoutManager( new GridLayoutManager(this,4));

    }
  private void scanData() {
    startScanAnim();
    // Loads the process list off the UI thread, so the scan animation keeps running while the
    // provider works.
    new Thread(){
      @Override
      public void run() {
        long startTime = System.currentTimeMillis();
        pkgList = ProcessInfoProvider.getTaskInfos(BatteryUsageActivity.this);

        // Sorts by memory size, largest first, and breaks ties with checked entries before
        // unchecked ones. For example, a 50 MB unchecked app comes before a 30 MB checked one. Two
        // 20 MB apps are ordered checked first.
        Collections.sort(pkgList, new Comparator<ProcessInfo>() {

          @Override
          public int compare(ProcessInfo lhs, ProcessInfo rhs) {
            int bySize = 0;
            if(lhs.getMemSize()-rhs.getMemSize()>0){
              bySize = -1;
            }else if(lhs.getMemSize()-rhs.getMemSize()<0){
              bySize = 1;
            }
            int byChecked = 0;
            if(lhs.isChecked()&&!rhs.isChecked()){
              byChecked = -1;
            }else if(!lhs.isChecked()&&rhs.isChecked()){
              byChecked = 1;
            }

            return bySize != 0 ? bySize : byChecked;
          }
        });

        //掉用完毕之后，更新ui隐藏转圈图片
        long endTime = System.currentTimeMillis();

        // Pads the scan to 3000 ms to match the ripple duration. If loading took 1200 ms, dTime is
        // 1800 and the thread sleeps that long. If it took 3500 ms, dTime is -500 and there is no
        // sleep.
        long dTime = 3000 - (endTime-startTime);
        if(dTime > 0){
          try {
            sleep(dTime);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Skips the UI update when the activity is already closing during the delay.
            if (!isFinishing())
              scanDown();
          }
        });
      }
    }.start();
  }

  private void startScanAnim(){
    rl_scan_view.setVisibility(View.VISIBLE);
    shapeRipple. setRippleDuration(3000);
    shapeRipple. startRipple();
    // Rotates the scan line one full turn per second and restarts each turn; it runs until
    // endScanAnim stops it.
    scanAnimator = ObjectAnimator.ofFloat(view_scan_line, "rotation", 360);
    scanAnimator.setDuration(1000);
    scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    scanAnimator.setRepeatMode(ObjectAnimator.RESTART);
    scanAnimator.start();
  }

  private void endScanAnim(){
    if(scanAnimator != null){
      // Animator.pause exists only from KITKAT on, so older devices cancel the animation instead.
      if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
        scanAnimator.pause();
      } else {
        scanAnimator.cancel();
      }
    }
    view_scan_line.clearAnimation();

    AnimatorSet animatorSet = new AnimatorSet();
    // Both axes shrink together to 0.1 over 800 ms with an accelerating curve, and the scan title
    // is hidden as the shrinking starts.
    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rl_scan_container, "scaleX", 0.1f);
    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rl_scan_container, "scaleY", 0.1f);
    animatorSet.setDuration(800);
    animatorSet.setInterpolator(new AccelerateInterpolator());
    animatorSet.play(scaleXAnimator).with(scaleYAnimator);
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        iv_scan_title.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {

          // The grid is shown only when AppSettings reports that the save interval has passed and
          // the scan found at least one app. Otherwise the screen goes straight to completion.
          // pkgList is non-null here because scanDown runs only after the thread assigns it.
          if (AppSettings.isBatterysaveOverTime()&&
                  pkgList.size() != 0) {
              FirebaseEventManage.logEvent("batterysave_gotooption");
              rl_scan_container.clearAnimation();
              rl_scan_view.setVisibility(View.GONE);
          }else {
              FirebaseEventManage.logEvent("batterysave_autotocomplete");
              goResultActivity();
          }

        // The ripple stops in both branches once the shrink finishes.
        shapeRipple.stopRipple();
      }
      @Override
      public void onAnimationCancel(Animator animation) {

      }
      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    animatorSet.start();
  }

  /**
   * Starts the shrink animation before the adapter is attached, so the grid is filled behind the
   * overlay while it closes.
   */
  public void scanDown(){
    endScanAnim();
    adapter = new ProcessInfoAdapter();
    rv_process.setAdapter(adapter);
  }

    public void savedBattery(){
        // Kills first so the checked processes are stopped before the animation and the navigation
        // that follows.
        killProess();
        showSavedAnimation();

    }

    private void showSavedAnimation(){
        rlOptimizeView.setVisibility(View.VISIBLE);
      lottieView.playAnimation();

      // Added after playAnimation has started; on end it records the save time and leaves for the
      // completion screen.
      lottieView.addAnimatorListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          AppSettings.setBatterysaveLastTime();
          goResultActivity();
          lottieView.cancelAnimation();

          lottieView.setVisibility(View.GONE);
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
     * Opens CompletedActivity with the battery saver title and completion message, then finishes
     * this screen so back does not return here.
     */
    public void goResultActivity(){
        FirebaseEventManage.logEvent("batterysave_tocomplete");
        CompletedActivity.startWithParams(this, getString(R.string.battery_saver), getString(R.string.release_complete));
       finish();
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mReceiver == null) {
            mReceiver = new BatteryReceiver();
            mFilter = new IntentFilter();
            mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(mReceiver, mFilter);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }



    private class BatteryReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            // Percentage is raw level times 100 over scale; for example, a level of 45 on a scale
            // of 100 gives 45.
            int lvl = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            int level = lvl * 100 / scale;

            tv_batteryNumber.setText(String.valueOf(level));
            int hourTime;
            // Hours that a full battery is assumed to last: 28 at 85% and above, 24 from 50 to 84,
            // 20 from 20 to 49, and 16 below 20.
            if(level>=85){
                hourTime = 28;
            }else  if(level>=50){
                hourTime = 24;
            }else if(level<20){
                hourTime = 16;
            }else{
                hourTime = 20;
            }
            // Remaining time is the charge fraction times the assumed hours, in milliseconds. At
            // lvl 60 and scale 100, hourTime is 24, which gives 51,840,000 ms, or 14 h 24 min. The
            // 1000L makes the product long, since 100 × 28 hours in milliseconds exceeds the int
            // range.
            useTime = formatDuring(lvl * hourTime * 60 * 60 * 1000L / scale);
            tv_useTime_hour.setText(useTime[0]);
            tv_useTime_minute.setText(useTime[1]);
        }
    }

    /**
     * Splits the milliseconds into whole hours and the leftover whole minutes, dropping the
     * seconds; 51,840,000 becomes {"14", "24"}.
     */
    public String[] formatDuring(long millis) {
        long hours = millis / (60 * 60 * 1000);
        long minutes = (millis % (60 * 60 * 1000)) / (60 * 1000);
        return new String[]{String.valueOf(hours), String.valueOf(minutes)};
    }





    private void killProess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // A null or empty list kills nothing. Otherwise every checked package is passed to
        // killBackgroundProcesses.
        if (pkgList != null && pkgList.size() > 0) {
            for (ProcessInfo appInfo : pkgList) {
                if (appInfo.isChecked())
                    activityManager.killBackgroundProcesses(appInfo.getPackName());
            }
        }
    }

    /**
     * Binds one ProcessInfo to a grid cell. The checkbox and the whole cell toggle the same
     * checked flag, which killProess later reads.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_process_icon;
        TextView tv_item_process_name;
        TextView tv_item_process_size;
        CheckBox cb_process;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_process_icon = (ImageView) itemView.findViewById(R.id.iv_process_icon);
            tv_item_process_name = (TextView) itemView.findViewById(R.id.tv_item_process_name);
            tv_item_process_size = (TextView) itemView.findViewById(R.id.tv_item_process_size);
            cb_process = (CheckBox) itemView.findViewById(R.id.cb_process);
        }

        public void bindData(final ProcessInfo processInfo) {
            //set data
            iv_process_icon.setImageDrawable(processInfo.getAppIcon());
            // The size view is hidden but its text is still set below.
            if(BatteryUsageActivity.isover_26){
                tv_item_process_size.setVisibility(View.INVISIBLE);
            }

            String tmpName = processInfo.getAppName();
            // Names longer than 16 characters are cut to their first 16.
            if (tmpName.length() > 16) {

                tmpName = processInfo.getAppName().substring(0, 16);
            }
            tv_item_process_name.setText(tmpName);
            tv_item_process_size.setText("" + Formatter.formatFileSize(getApplicationContext(), processInfo.getMemSize()));

            // Sets the checkbox from the model on every bind, so a recycled cell never shows the
            // previous item's state.
            if(processInfo.isChecked()){
                cb_process.setChecked(true);
            }else{
                cb_process.setChecked(false);
            }

            //set listener
            cb_process.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Flips the view and the model together, so the model stays the source of
                    // truth for later binds and for the kill.
                    if(processInfo.isChecked()){
                        cb_process.setChecked(false);
                        processInfo.setChecked(false);
                    }else{
                        cb_process.setChecked(true);
                        processInfo.setChecked(true);
                    }
                }
            });
            //item click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(processInfo.isChecked()){
                        cb_process.setChecked(false);
                        processInfo.setChecked(false);
                    }else{
                        cb_process.setChecked(true);
                        processInfo.setChecked(true);
                    }
                }
            });
        }
    }
    /**
     * Serves pkgList to the grid with a single view type; its count follows the list size.
     */
    private class ProcessInfoAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(getApplicationContext(), R.layout.item_process_freeable_1, null));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null entry is skipped and leaves the cell unbound.
            final ProcessInfo processInfo = pkgList.get(position);
            if(holder instanceof ViewHolder && processInfo != null){
                ((ViewHolder) holder).bindData(processInfo);
            }

        }

        @Override
        public int getItemCount() {
            return pkgList.size();
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Matches the guarded registration in onCreate; a failure is caught and logged so
            // super.onDestroy still runs.
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
