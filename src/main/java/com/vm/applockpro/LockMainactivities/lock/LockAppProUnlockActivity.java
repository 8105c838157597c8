/*
 * Shows a pattern unlock screen and acts on a correct pattern according to the "lock_from" extra:
 * it opens the main or settings screen, or unlocks the package named by "lock_package_name", then
 * finishes. Wrong patterns of four or more cells count toward a limit of three. From the second
 * counted failure on, every wrong try stores a dated record and may take a picture and play a
 * warning sound. At three failures, attemptLockout runs two seconds later and disables input for a
 * countdown taken from delayTime. onPause saves the seconds left, and on the next start initAction
 * resumes a lockout the application reports as still running, with bIsFalseStart telling
 * attemptLockout to use the saved time.
 */
package com.vm.applockpro.LockMainactivities.lock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vm.applockpro.LockApplication;
import com.vm.applockpro.LockMainactivities.SecretCheckActivity;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.LockMainactivities.setting.LockSettingActivity;
import com.vm.applockpro.R;
import com.vm.applockpro.base.BaseActivity;
import com.vm.applockpro.db.CommLockInfoManager;
import com.vm.applockpro.db.LookMyPrivate;
import com.vm.applockpro.services.CameraFuncation;
import com.vm.applockpro.services.LookMyPrivateService;
import com.vm.applockpro.services.PlayWarringSoundService;
import com.vm.applockpro.utils.LockPatternUtils;
import com.vm.applockpro.utils.PopListener;
import com.vm.applockpro.utils.SystemBarHelper;
import com.vm.applockpro.utils.ToastUtils;
import com.vm.applockpro.widget.ActionView;
import com.vm.applockpro.widget.CloseAction;
import com.vm.applockpro.widget.LockPatternView;
import com.vm.applockpro.widget.LockPatternViewPattern;
import com.vm.applockpro.widget.MoreAction;

import java.util.Date;
import java.util.List;

/**
 * 手势解锁画面
 */
public class LockAppProUnlockActivity extends BaseActivity {

    private LockPatternUtils mLockPatternUtils;
    private LockPatternView mLockPatternView;
    private LockPatternViewPattern mPatternViewPattern;
    private LookMyPrivateService pService;
    private PlayWarringSoundService playWarringSoundService;
    private LockApplication appLockApplication = LockApplication.getInstance();
    private TextureView mTextureView;
    private SurfaceView surfaceView;
    private CameraFuncation cameraFuncation;
    private RelativeLayout mTopLayout;
    private ActionView actionView;
    private View popView;
    private CommLockInfoManager mManager;   // DB
    /**
     * Package to unlock. When it is null, the failure record falls back to this app's own package
     * name.
     */
    private String pkgName;
    /**
     * Chooses what a correct pattern does; a value matching none of the four tags leaves the
     * screen open after a correct pattern.
     */
    private String actionFrom;

    /**
     * 快速输错次数记录
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    /**
     * 密码是否正确
     */
    private boolean bPwdIsCorrent = true;

    /**
     * 为真时沿用上次离开时剩余的等待时间
     */
    private boolean bIsFalseStart = false;
    TextView mHeadTextView;

    private ScaleAnimation pop_in;
    private ScaleAnimation pop_out;
    /**
     * 下次可以输入的时间
     */
    private int[] delayTime = {1000 * 60, 1000 * 60 * 2, 1000 * 60 * 3, 1000 * 60 * 10, 1000 * 60 * 30};
    private Handler mHandler = new Handler();
    /**
     * Countdown length. When a resumed lockout has already expired it keeps its prior value, 0 on
     * a fresh screen, so the timer ends at once.
     */
    long millsInFature = 0;
    /**
     * Index into delayTime. It is advanced when a lockout finishes and is reset to 0 once it
     * passes 3.
     */
    private int errorCount = 0;
    private CountDownTimer mCountdownTimer = null;
    /**
     * Seconds left as last shown by the countdown; onPause saves it only when it is above zero.
     */
    private int lastDelayTime = 0;

    /**
     * 清除手势解锁UI动画
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            // to flip between the correct state and the lockscreen state
            mLockPatternView.clearPattern();
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // From KitKat the window may draw under the system bars, which is why the top layout gets
        // status bar padding.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        pService = new LookMyPrivateService(this.getApplicationContext());
        playWarringSoundService = new PlayWarringSoundService(this.getApplicationContext());

        surfaceView = findViewById(R.id.picSurfaceView);
        popView = findViewById(R.id.layout_pop);
        actionView = findViewById(R.id.btn_more);

        cameraFuncation = new CameraFuncation(this.getApplicationContext(), surfaceView, pService);

        mLockPatternView = findViewById(R.id.unlock_lock_view);
        mTopLayout = findViewById(R.id.top_layout);
        mTextureView = findViewById(R.id.texture_view);
        mHeadTextView = findViewById(R.id.lock_message);
        mTopLayout.setPadding(0, SystemBarHelper.getStatusBarHeight(this), 0, 0);

        initAnim();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnClickMore();
            }
        });

        // The forgot-pattern link opens the secret check screen and closes this one.
        findViewById(R.id.gesturepwd_unlock_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LockAppProUnlockActivity.this, SecretCheckActivity.class));
                finish();
                closePopView();
            }
        });
    }

    @Override
    protected void initData() {
        mManager = new CommLockInfoManager(this);

        pkgName = getIntent().getStringExtra("lock_package_name");
        actionFrom = getIntent().getStringExtra("lock_from");

        initLockPatternView();
    }

    @Override
    protected void initAction() {
        // A lockout still running when this screen was last left goes on with the time left.
        if (appLockApplication.isLastAppEnterPwdDelayRunning()) {
            // Makes attemptLockout use the saved remaining time instead of the next delayTime
            // entry.
            bIsFalseStart = true;
            // Runs at once rather than being posted, so the pattern view is disabled before the
            // user can draw.
            attemptLockout.run();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Left while the countdown runs: keep the leave time and the seconds left for the next start.
        if (lastDelayTime > 0) {
            // For example, if the screen is paused with 45 seconds shown, 45 is stored, and on the
            // next start attemptLockout subtracts the time since leaving from 45000 ms.
            appLockApplication.setLastAppEnterPwdLeaverDelayTime(lastDelayTime);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_self_unlock;
    }

    /**
     * Hides the menu only if it is shown, turning the button back to its more icon.
     */
    private void closePopView() {
        if (popView.getVisibility() == View.VISIBLE) {
            actionView.setAction(new MoreAction(), ActionView.ROTATE_COUNTER_CLOCKWISE);
            popView.clearAnimation();
            popView.startAnimation(pop_out);
        }
    }

    /**
     * Toggles the menu, choosing the icon and animation from the current visibility.
     * clearAnimation stops a running pop animation so the new one starts from its beginning.
     */
    private void btnClickMore() {
        if (popView.getVisibility() == View.VISIBLE) {
            actionView.setAction(new MoreAction(), ActionView.ROTATE_COUNTER_CLOCKWISE);
            popView.clearAnimation();
            popView.startAnimation(pop_out);
        } else {
            actionView.setAction(new CloseAction(), ActionView.ROTATE_COUNTER_CLOCKWISE);
            popView.clearAnimation();
            popView.startAnimation(pop_in);
        }
    }

    /**
     * Both animations scale about the view's top right corner (pivot x 1, y 0 relative to itself)
     * over 160 ms; pop_in's listener is built with 0 and pop_out's with 1.
     */
    private void initAnim() {
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        pop_in = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        pop_out = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

        pop_in.setDuration(160);
        pop_in.setInterpolator(interpolator);
        pop_in.setAnimationListener(new PopListener(popView, 0));

        pop_out.setDuration(160);
        pop_out.setInterpolator(interpolator);
        pop_out.setAnimationListener(new PopListener(popView, 1));
    }

    /**
     * 初始化Pattern 锁屏视图
     */
    private void initLockPatternView() {
        mLockPatternUtils = new LockPatternUtils(this);

        mPatternViewPattern = new LockPatternViewPattern(mLockPatternView);
        /**
         * 注册监听事件写具体的业务逻辑
         */
        mPatternViewPattern.setPatternListener(new LockPatternViewPattern.onPatternListener() {
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                if (mLockPatternUtils.checkPattern(pattern)) {
                    /**
                     * 密码输入正确
                     */
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

                    if (actionFrom.equals("lock_from_lock_main_activity")) {
                        Intent intent = new Intent(LockAppProUnlockActivity.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else if (actionFrom.equals("lock_from_finish")) {
                        // Only clears the lock on pkgName and closes, starting no other screen.
                        mManager.unlockCommApplication(pkgName);
                        finish();
                    } else if (actionFrom.equals("lock_from_setting")) {
                        startActivity(new Intent(LockAppProUnlockActivity.this, LockSettingActivity.class));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else if (actionFrom.equals("lock_from_unlock")) {    //  临时解锁
                        /**
                         * 设置解锁标识
                         */
                        mManager.setIsUnLockThisApp(pkgName, true);
                        /**
                         * 直接进入APP
                         */
                        mManager.unlockCommApplication(pkgName);
                        // Lets any receiver of finish_unlock_this_app react to the temporary
                        // unlock.
                        sendBroadcast(new Intent("finish_unlock_this_app"));
                        finish();
                    }
                } else {
                    /**
                     *  密码输入错误
                     */
                    LockApplication.getInstance().setStartGuide(true);
                    bPwdIsCorrent = false;
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Patterns under four cells show a short-pattern toast and are not counted
                    // toward the limit.
                    if (pattern.size() >= 4) {
                        mFailedPatternAttemptsSinceLastTimeout++;
                        // retry is the number of tries left: failures 1, 2 and 3 give 2, 1 and 0.
                        // At 0 a toast also names the coming wait, for example
                        // delayTime[0]/1000/60 = 1 minute. A try drawn during the two seconds
                        // before lockout makes retry negative, and the header is left unchanged.
                        int retry = 3 - mFailedPatternAttemptsSinceLastTimeout;
                        if (retry >= 0) {
                            if (retry == 0) {
                                ToastUtils.showToast(String.format(getResources().getString(R.string.password_error_wait), (delayTime[errorCount]/1000/60)));
                            }
                            mHeadTextView.setText(String.format(getResources().getString(R.string.password_error_count), retry));
                            mHeadTextView.setTextColor(getResources().getColor(R.color.colorAccent));
                        }
                    } else {
                        ToastUtils.showToast(R.string.password_short);
                    }
                    /**
                     *保存密码解锁失败的标识
                     */
                    if (mFailedPatternAttemptsSinceLastTimeout >= 2) {
                        // From the second counted failure, every wrong try, short ones included,
                        // stores a dated record. The returned id is set back so the record handed
                        // to the camera helper carries its stored id.
                        LookMyPrivate lookMyPrivate = new LookMyPrivate(null);
                        lookMyPrivate.setLookDate(new Date());
                        lookMyPrivate.setResolver(pkgName != null ? pkgName : getApplication().getPackageName());
                        long id = pService.addNewLookMyPrivate(lookMyPrivate);
                        lookMyPrivate.setId(id);
                        /**
                         * 如果有自动记录图片 重新赋值，然后进行拍照
                         */
                        if (appLockApplication.getAutoRecordPic() && null != cameraFuncation) {
                            cameraFuncation.lookMyPrivate = lookMyPrivate;
                            cameraFuncation.tackPicture();
                        }
                        //播放提示声音
                        if (appLockApplication.getPlayWarringSoundState()) {
                            playWarringSoundService.playSound();
                        }
                    }

                    /**
                     * 连续输错多次时 进入等待 动画
                     */
                    if (mFailedPatternAttemptsSinceLastTimeout >= 3) {  // 3 次以上错误 开始计时
                        // Removing the pending callback first keeps a single lockout pending when
                        // failures arrive within the two seconds. The wrong pattern stays visible
                        // until attemptLockout clears it.
                        mHandler.removeCallbacks(attemptLockout);
                        mHandler.postDelayed(attemptLockout, 2000);
                    } else {
                        /**
                         * 输入错误 运行清除手势密码动画
                         * clear the wrong pattern unless they have started a new one
                         * already
                         */
                        mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
                    }
                }
            }
        });
        mLockPatternView.setOnPatternListener(mPatternViewPattern);
        // Vibration while drawing follows the app's vibration setting.
        mLockPatternView.setTactileFeedbackEnabled(appLockApplication.getVib());
    }

    /**
     * 等待计时 动画
     */
    Runnable attemptLockout = new Runnable() {
        // Clears and disables the view, picks the countdown length, then starts a timer ticking
        // each second that updates the header and re-enables input when done.
        public void run() {
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);
            if (bIsFalseStart) {  // 沿用上次离开时剩余的等待时间
                bIsFalseStart = false;
                long nowTime = new Date().getTime();
                long leaveTime = appLockApplication.getLastAppEnterPwdLeaverDateMiliseconds();
                // For example, with 45 s saved and 20000 ms passed since leaving, 45000 − 20000 =
                // 25000 ms remain.
                long timeoff = nowTime - leaveTime;
                if (timeoff < (appLockApplication.getLastAppEnterPwdDelayTime() * 1000)) {
                    millsInFature = (appLockApplication.getLastAppEnterPwdDelayTime() * 1000) - timeoff;
                }
            } else {
                // The extra millisecond pairs with the minus one in onTick. A 60001 ms countdown
                // first ticks near 60001 and shows 59.
                millsInFature = delayTime[errorCount] + 1;
            }
            mCountdownTimer = new CountDownTimer(millsInFature, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The shown seconds are one below the whole seconds left; when they reach 0
                    // the header falls back to the drawing hint in white.
                    long second = (millisUntilFinished / 1000) - 1;
                    lastDelayTime = (int) second;
                    if (second > 0) {
                        mHeadTextView.setText(String.format(getResources().getString(R.string.password_time), second));
                    } else {
                        mHeadTextView.setText(R.string.password_gestrue_tips);
                        mHeadTextView.setTextColor(Color.WHITE);
                    }
                }

                // Re-enables input, resets the counted failures and steps to the next delay, with
                // errorCount going 0, 1, 2, 3 and then back to 0.
                public void onFinish() {
                    mLockPatternView.setEnabled(true);
                    mFailedPatternAttemptsSinceLastTimeout = 0;    //恢复 试错次数
                    errorCount += 1;
                    if (errorCount > 3) {
                        errorCount = 0;
                    }
                }
            }.start();
        }
    };
}
