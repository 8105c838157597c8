/*
 * Scans the device for removable junk, lists what it found, and cleans it on request, with a
 * full-screen animation for each phase. onCreate starts the scan at once. CacheCleanUtils reports
 * progress through an observer whose callbacks post messages to mHandler, so view updates run in
 * handleMessage on the thread that created the activity. When scanning ends, the scan items are
 * built, added to the list and told the scan is done, and the header shows the size found.
 * Pressing clean calls cleanJunk on every item; items report back through onSelectSizeChanged and
 * onCleanFinished. Once every non-deep item has finished, a five-second progress animation leads
 * to CompletedActivity.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.FirebaseEventManage;
import com.vm.applockpro.CleanerOtherModule.booster.activity.CompletedActivity;
import com.vm.applockpro.CleanerOtherModule.booster.activity.FullscreenActivity;
import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.PermissionsUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.CleanerOtherModule.booster.view.ApkScanItem;
import com.vm.applockpro.CleanerOtherModule.booster.view.DeepCleanItem;
import com.vm.applockpro.CleanerOtherModule.booster.view.countview.CounterView;
import com.vm.applockpro.R;
import com.vm.applockpro.adsworld.AllAdCommonClass;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JunkCleanActivity extends FullscreenActivity implements View.OnClickListener, BaseCleanJunScanItem.CleanJunListener {
    /**
     * Screen metrics written by getWindowWidthHeight in onCreate, before any view is set up; being
     * static, they hold the values from the most recently created activity.
     */
    public static float junkdensity;
    public static int junkscreenHeight;
    public static int junkscreenWidth;
    private Button btnJunkClean;
    public CacheCleanUtils mCacheCleanUtils;
    /**
     * Scan result items in display order; empty until scanFinish fills it through showScanData, so
     * loops over it before then do nothing.
     */
    private List<BaseCleanJunScanItem> mScanData;
    private RelativeLayout rl_root;
    private LinearLayout llytCleanItem;
    private ImageView ivTitleBack;
    private TextView tvCleanSizeType;
    private CounterView tvCleanSize;
    private TextView tvScanDir;

    private DecimalFormat mDf;
    private Context context;
    public RelativeLayout rl_scan_view;
    public RelativeLayout rl_scan_container;
    private View view_scan_line;
    public TextView iv_scan_title;
    private RelativeLayout rl_scan_ani_part;

    private ObjectAnimator scanAnimator;
    public JunkOptimizeView cleanAnimView = null;
    private final int MSG_CHANGE_WAVE_LEVEL = 2;
    private final int MSG_SCANNING = 0;
    private final int MSG_SCAN_FINISH = 1;
    private ScrollView sv_clean_item;
    private DeepCleanItem deepCleanItem = null;
    /**
     * Whether accessibility permission was granted when onCreate ran; onResume compares against it
     * to detect a grant made while the user was away.
     */
    private boolean bAccessibilityAble = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);
        context = this;
        getWindowWidthHeight();
        initView();
        initData();
        initListener();
        startScan();

        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bAccessibilityAble = PermissionsUtils.hasAccessibilityPermission(this);

        AllAdCommonClass.showLoadedSmallNative(this, (LinearLayout) findViewById(R.id.adcontainer));

    }

    @Override
    public void onResume() {
        super.onResume();
        boolean bNow = PermissionsUtils.hasAccessibilityPermission(this);
        // Only a change from false to true acts: the first DeepCleanItem in the list gets
        // scanFinish again so it can refresh with the new permission, and a later revocation
        // changes nothing here.
        if ((!bAccessibilityAble) && (bNow)) {
            bAccessibilityAble = bNow;
            if (this.mScanData != null) {
                for (int i = 0; i < mScanData.size(); ++i) {
                    if (mScanData.get(i) instanceof DeepCleanItem) {
                        mScanData.get(i).scanFinish();
                        break;
                    }
                }
            }
        }
    }

    private void initView() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        tvCleanSize = (CounterView) findViewById(R.id.tv_clean_size);
        tvCleanSizeType = (TextView) findViewById(R.id.tv_clean_size_type);
        ivTitleBack = (ImageView) findViewById(R.id.iv_title_back);
        tvScanDir = (TextView) findViewById(R.id.tv_scan_dir);
        llytCleanItem = (LinearLayout) findViewById(R.id.llyt_clean_item);
        btnJunkClean = (Button) findViewById(R.id.btn_junk_clean);
        sv_clean_item = (ScrollView) findViewById(R.id.sv_clean_item);
        rl_scan_view = (RelativeLayout) findViewById(R.id.rl_scan_view);
        rl_scan_container = (RelativeLayout) findViewById(R.id.rl_scan_container);
        view_scan_line = findViewById(R.id.view_scan_line);
        iv_scan_title = (TextView) findViewById(R.id.iv_scan_title);

        // Returning true swallows every touch while the scan overlay is up, so the list and button
        // under it cannot be reached.
        rl_scan_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    public void getWindowWidthHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        junkscreenWidth = dm.widthPixels;
        junkscreenHeight = dm.heightPixels;
        junkdensity = dm.density;
    }

    private void initData() {
        mCacheCleanUtils = new CacheCleanUtils(this);
        mScanData = new ArrayList<BaseCleanJunScanItem>();
        mDf = new DecimalFormat();
        mDf.applyPattern("0.00");
    }

    private void initListener() {
        btnJunkClean.setOnClickListener(this);
        ivTitleBack.setOnClickListener(this);
    }

    private void showScanData() {
        Log.i("SystemCacheItem", "mCacheCleanUtils.hasSystemCachepackages.size() :" + mCacheCleanUtils.hasSystemCachepackages.size());
        // The deep-clean item comes first and is added only when CacheCleanUtils found packages
        // with system cache; the other four items are always added, in this order.
        if ((mCacheCleanUtils.hasSystemCachepackages != null) && (mCacheCleanUtils.hasSystemCachepackages.size() > 0)) {
            mScanData.add(new DeepCleanItem(this, mCacheCleanUtils));
        }

        mScanData.add(new CacheScanItem(getBaseContext(), mCacheCleanUtils));
        mScanData.add(new ThumbnailScanItem(getBaseContext(), mCacheCleanUtils));
        mScanData.add(new ResidualScanItem(getBaseContext(), mCacheCleanUtils));
        mScanData.add(new ApkScanItem(getBaseContext(), mCacheCleanUtils));

        // The listener is set before update so any callback raised there reaches this activity;
        // onSelectSizeChanged then sets the button total once all items are in.
        for (int i = 0; i < mScanData.size(); i++) {
            mScanData.get(i).setListener(this);
            llytCleanItem.addView(mScanData.get(i).mRootView);
            mScanData.get(i).update();
        }
        onSelectSizeChanged();
    }

    // number of divisions by 3 until the value drops to 1 or below (at least one)
    public int getMultiple(long value) {
        // Example: for 10 the loop gives 3 and then 1, returning 2; for 0 or 1 the first division
        // already gives 0, so it returns 1.
        int number = 0;

        while (true) {
            value = value / 3;
            number++;
            if (value <= 1) {
                return number;
            }
        }
    }

    private void startScan() {
        showScanAni();
        // The clean button and list stay disabled until scanFinish enables them again.
        btnJunkClean.setEnabled(false);
        llytCleanItem.setEnabled(false);
        sv_clean_item.setVisibility(View.VISIBLE);
        mCacheCleanUtils.setCacheChangeObservor(new CacheCleanUtils.CacheChangeObservor() {
            @Override
            public void cacheChange() {
                // While a scanning message is pending (mIsHandlerMsg is set by scanningFileChange
                // and cleared in scanProcess), cache changes post nothing, which keeps the handler
                // queue from filling during a fast scan.
                if (!mIsHandlerMsg) {
                    long newSize = mCacheCleanUtils.getCurrentCacheSize();
                    Message msg = Message.obtain(mHandler, MSG_CHANGE_WAVE_LEVEL);
                    // mCurrentCacheSize is a threshold that starts at 1 MiB and triples each time
                    // the found size passes it (1, 3, 9 MiB). The sent level is capped, so times 4
                    // gives 40 and times 9 gives 70.
                    if (newSize > mCurrentCacheSize) {
                        int times = getMultiple((mCurrentCacheSize / 1 << 10) / 1 << 10);
                        msg.arg1 = (times > 7 ? 7 : times) * 10;
                        mCurrentCacheSize *= 3;
                        msg.sendToTarget();
                    }

                    Message.obtain(mHandler, MSG_SCANNING).sendToTarget();
                }
            }

            @Override
            public void scanningFileChange() {
                if (!mIsHandlerMsg) {
                    mIsHandlerMsg = true;
                    Message.obtain(mHandler, MSG_SCANNING).sendToTarget();
                }
            }

            @Override
            public void scanFinish() {
                // Dropping queued messages first means no stale file name can overwrite the
                // completion text that scanFinish sets.
                mHandler.removeCallbacksAndMessages(null);
                Message.obtain(mHandler, MSG_SCAN_FINISH).sendToTarget();
            }
        });
        // The observer must be set before this call, because the scan reports only through it.
        mCacheCleanUtils.getAllRubbishFile();
    }

    private void showScanAni() {
        // Start time that MSG_SCAN_FINISH uses to keep the scan animation on screen for at least
        // three seconds.
        scanAniStart = System.currentTimeMillis();
        rl_scan_view.setVisibility(View.VISIBLE);
        // Turns the scan line once per second and repeats until endScanAni stops it.
        scanAnimator = ObjectAnimator.ofFloat(view_scan_line, "rotation", 360);
        scanAnimator.setDuration(1000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.start();
    }

    private void endScanAni() {
        if (scanAnimator != null) {
            // Animator.pause exists only from KitKat onward, so older releases cancel instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                scanAnimator.pause();
            } else {
                scanAnimator.cancel();
            }
        }
        view_scan_line.clearAnimation();

        // Shrinks the scan container to a tenth of its size over 800 ms and hides the title when
        // the shrink starts.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(rl_scan_container, "scaleX", 0.1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(rl_scan_container, "scaleY", 0.1f);
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.play(scaleXAnim).with(scaleYAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_scan_title.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When AppSettings.isJunckCleanOverTime() is true, the overlay is removed to
                // reveal the result list; otherwise the activity goes straight to the result
                // screen without offering a clean.
                if (AppSettings.isJunckCleanOverTime()) {
                    rl_scan_container.clearAnimation();
                    rl_scan_view.setVisibility(View.GONE);
                } else {
                    toResultActivity();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    long scanAniStart = 0;

    @Override
    public void onBackPressed() {
        // Back is ignored while the scan overlay or the clean animation covers the screen.
        if (rl_scan_view.getVisibility() == View.VISIBLE) {
            return;
        }
        if (cleanAnimView != null)
            if (cleanAnimView.getVisibility() == View.VISIBLE)
                return;
        // Any exception in these steps is logged and swallowed, and the main page is still told to
        // show its interstitial afterwards.
        try {
            super.onBackPressed();
            mCacheCleanUtils.stopScan();
            overridePendingTransition(R.anim.hold, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppSettings.notifyMainPageShowIntertitialAd();
        return;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_junk_clean) {
            onBtnCleanClicked();
        } else if (viewId == R.id.iv_title_back) {
            onBackPressed();
        }
    }

    private void onBtnCleanClicked() {
        // The clean time is stored as soon as the button is pressed, before any item has finished.
        SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_JUNK_CLEAN, System.currentTimeMillis());
        // The overlay fills rl_root and swallows touches; while it is visible, onBackPressed also
        // ignores back.
        cleanAnimView = new JunkOptimizeView(this);
        cleanAnimView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rl_root.addView(cleanAnimView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        cleanAnimView.startAnimation();

        for (BaseCleanJunScanItem item : mScanData) {
            Log.d(item.getClass().getSimpleName(), "cleanJunk");
            // The DeepCleanItem is stored and cleaned too, through the accessibility service;
            // onCleanFinished leaves it out, so the result screen does not wait for it.
            if (item instanceof DeepCleanItem) {
                deepCleanItem = (DeepCleanItem) item;
            }
            item.cleanJunk();
        }
    }

    /**
     * Drives the spinner from 0 to 1 over five seconds and then goes to the result screen.
     * onCleanFinished may start this more than once, and the isFinishing check in toResultActivity
     * keeps the result screen from opening twice.
     */
    private void cleanJunDone() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cleanAnimView.setprogress((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toResultActivity();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(5000);
        animator.start();
    }

    private long mCleanSize;
    public long mCurrentCacheSize = 1048576;
    /**
     * Created along with the activity, so handleMessage runs on that thread whichever thread the
     * observer calls from.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCANNING:
                    scanProcess();
                    break;
                case MSG_SCAN_FINISH:
                    // keep the scan animation visible for at least 3 seconds
                    long runtime = System.currentTimeMillis() - scanAniStart;
                    final long LESS_TIME = 3000;
                    // Example: if the scan ends 1200 ms after scanAniStart, scanFinish runs 1800
                    // ms later; if it ends after 3500 ms, scanFinish runs at once.
                    long remaintime = LESS_TIME - runtime;
                    if (remaintime > 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scanFinish();
                            }
                        }, remaintime);
                    } else {
                        scanFinish();
                    }
                    break;
            }
        }
    };

    public boolean mIsHandlerMsg = false;

    public void scanProcess() {
        // Showing the file name and clearing mIsHandlerMsg lets the next scanningFileChange or
        // cacheChange post again.
        String fileName = mCacheCleanUtils.getScanningFile();
        tvScanDir.setText(getResources().getString(R.string.scanning_file) + fileName);
        mIsHandlerMsg = false;
    }

    public void scanFinish() {
        // showScanData must run first so the items exist for the scanFinish loop and the size
        // update below.
        showScanData();
        btnJunkClean.setEnabled(true);
        llytCleanItem.setEnabled(true);
        tvScanDir.setText(R.string.junk_scan_comp);

        for (BaseCleanJunScanItem item : mScanData) {
            item.scanFinish();
        }
        updateScannedSize();
        // When nothing was found, the activity goes to the result screen at once and skips the
        // shrink animation and the clean button.
        if (mCacheCleanUtils.getCurrentCacheSize() == 0) {
            toResultActivity();
            return;
        }
        btnJunkClean.setVisibility(View.VISIBLE);
        endScanAni();
    }

    private void updateScannedSize() {
        // The header uses FileUtils.formatFileSize, while the button total in onSelectSizeChanged
        // uses Formatter.formatFileSize.
        String cleanSize = FileUtils.formatFileSize(mCacheCleanUtils.getCurrentCacheSize());

        StringBuilder sb = new StringBuilder();

        // collect the unit letters
        for (char c : cleanSize.toCharArray()) {
            if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z'))
                sb.append(c);
        }

        tvCleanSizeType.setText(sb.toString());

        // keep only the numeric part
        // Example: "12.34MB" shows "12.34" here and "MB" in tvCleanSizeType.
        cleanSize = cleanSize.replaceAll("[a-zA-Z]", "");
        tvCleanSize.setText(cleanSize);
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    public void toResultActivity() {
        // The deep clean can report after the others have already led here; open Completed once.
        if (isFinishing()) return;
        FirebaseEventManage.logEvent("junkclean_tocomplete");
        CompletedActivity.startWithParams(this, this.getString(R.string.junk_clean), this.getString(R.string.done));
        // Only the clean path creates the overlay; the scan-only path reaches here with it still
        // null.
        if (cleanAnimView != null)
            cleanAnimView.endAnimation();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }

    @Override
    public void onSelectSizeChanged() {
        if (mScanData != null) {
            // The total restarts at zero and sums each item's current getCleanJunkSize, so it
            // always reflects what every item reports right now.
            mCleanSize = 0;
            for (BaseCleanJunScanItem item : mScanData) {
                mCleanSize += item.getCleanJunkSize();
            }
            String btnCleanText = this.getString(R.string.one_key_clean);
            String formatCleanSize = Formatter.formatFileSize(this, mCleanSize);
            btnJunkClean.setText(btnCleanText + " (" + formatCleanSize + ")");
        }
    }

    @Override
    public void onCleanFinished() {
        if (mScanData != null) {
            // Once a non-deep item reports unfinished, bCompleted stays false and the remaining
            // items are not asked.
            boolean bCompleted = true;
            for (BaseCleanJunScanItem item : mScanData) {
                if (!(item instanceof DeepCleanItem)) {
                    if (bCompleted) {
                        bCompleted = item.isCleanFinished();
                    }
                }
            }
            if (bCompleted) {
                cleanJunDone();
            }
        }
        // The last-clean time is updated on every call, whether or not the clean is complete.
        AppSettings.setJunckCleanLastTime();
    }

}
