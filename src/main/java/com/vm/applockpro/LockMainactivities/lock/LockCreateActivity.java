/*
 * Collects a new unlock pattern in two draws and stores it through LockPatternUtils. BaseActivity
 * calls initViews, initData and initAction in that order. initData may send a launcher start on to
 * the unlock screen, and initAction routes each finished pattern to onPatternDrawn. There, a null
 * mFirstPattern means the next valid draw is the first one; otherwise it is the confirmation.
 */
package com.vm.applockpro.LockMainactivities.lock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;
import com.vm.applockpro.base.BaseActivity;
import com.vm.applockpro.utils.LockPatternUtils;
import com.vm.applockpro.widget.LockPatternView;
import com.vm.applockpro.widget.LockPatternViewPattern;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher and pattern-creation screen. Started from the launcher with a pattern saved, it only
 * hands over to LockAppProUnlockActivity. Otherwise the user draws a pattern of at least 4 dots
 * twice; the pattern is saved and RESULT_OK set. On first run (no pattern before) the lock home
 * opens next; when changing or resetting the pattern the caller gets control back.
 */
public class LockCreateActivity extends BaseActivity {

    private LockPatternView mLockPatternView;
    private TextView mTipView;
    private LockPatternUtils mLockPatternUtils;
    private List<LockPatternView.Cell> mFirstPattern;
    /**
     * Computed in initData before anything is saved, so it still tells whether a pattern existed
     * when the screen opened, even after saveLockPattern has run.
     */
    private boolean mFirstRun;

    /**
     * One shared instance, so removeCallbacks in onPatternDrawn can cancel the clear that
     * showWrong scheduled.
     */
    private final Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_lock_create;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLockPatternView = findViewById(R.id.lock_pattern_view);
        mTipView = findViewById(R.id.lock_tip);
    }

    @Override
    protected void initData() {
        mLockPatternUtils = new LockPatternUtils(this);
        mFirstRun = !mLockPatternUtils.savedPatternExists();
        // finish() only schedules the close, so onCreate still goes on to initAction afterwards.
        if (!mFirstRun && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            Intent intent = new Intent(this, LockAppProUnlockActivity.class);
            intent.putExtra("lock_from", "lock_from_lock_main_activity");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initAction() {
        LockPatternViewPattern patternViewPattern = new LockPatternViewPattern(mLockPatternView);
        patternViewPattern.setPatternListener(new LockPatternViewPattern.onPatternListener() {
            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
        mLockPatternView.setOnPatternListener(patternViewPattern);
    }

    private void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        // Cancels a clear still pending from a wrong attempt, which would otherwise wipe this new
        // pattern up to 2 seconds later.
        mLockPatternView.removeCallbacks(mClearPatternRunnable);
        // A short draw leaves mFirstPattern as it is: after a 5-dot first draw, a 3-dot
        // confirmation shows the short tip, and the next draw is still compared with the 5 dots.
        if (pattern.size() < LockPatternUtils.MIN_LOCK_PATTERN_SIZE) {
            showWrong(R.string.password_short);
        } else if (mFirstPattern == null) {
            mFirstPattern = new ArrayList<>(pattern);
            mTipView.setText(R.string.lock_create_confirm);
            mTipView.setTextColor(Color.WHITE);
            mLockPatternView.clearPattern();
        } else if (mFirstPattern.equals(pattern)) {
            mLockPatternUtils.saveLockPattern(pattern);
            // Set before finish so the caller sees RESULT_OK; leaving the screen any other way
            // gives the default canceled result.
            setResult(RESULT_OK);
            if (mFirstRun) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        } else {
            mFirstPattern = null;
            showWrong(R.string.lock_create_mismatch);
        }
    }

    private void showWrong(int tipId) {
        mTipView.setText(tipId);
        mTipView.setTextColor(getResources().getColor(R.color.colorAccent));
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
    }
}
