/*
 * Adapts LockPatternView's drawing callbacks for a screen that only cares about finished patterns.
 * Starting a new pattern switches the view to the Correct display mode, clears and single added
 * cells are ignored, and a completed pattern is forwarded to the listener given to
 * setPatternListener, if any.
 */
package com.vm.applockpro.widget;

import java.util.List;

/**
 * Listener adapter of LockPatternView that hands only finished patterns on to the screen.
 */
public class LockPatternViewPattern implements LockPatternView.OnPatternListener {

    public interface onPatternListener {
        void onPatternDetected(List<LockPatternView.Cell> pattern);
    }

    private final LockPatternView mLockPatternView;
    private onPatternListener mPatternListener;

    public LockPatternViewPattern(LockPatternView lockPatternView) {
        mLockPatternView = lockPatternView;
    }

    public void setPatternListener(onPatternListener listener) {
        mPatternListener = listener;
    }

    @Override
    public void onPatternStart() {
        // Each new drawing starts in Correct mode, whatever mode the previous attempt left behind.
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // With no listener set, a finished pattern is dropped.
        if (mPatternListener != null) {
            mPatternListener.onPatternDetected(pattern);
        }
    }
}
