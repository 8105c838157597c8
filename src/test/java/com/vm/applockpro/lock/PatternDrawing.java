/*
 * Helpers for the lock tests that turn cell indexes 0 to 8, counted row by row (row index/3,
 * column index%3), into touches at the cell centres of a laid-out LockPatternView. cells builds
 * the same indexes as Cell objects for LockPatternUtils. idleFor advances the paused main looper
 * so timed lockouts run. lockOutAndLeave and assertLockoutGoesOn are used as a pair: the first
 * leaves a lock screen mid-lockout, the second checks that a reopened screen carries on from the
 * time left.
 */
package com.vm.applockpro.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.vm.applockpro.R;
import com.vm.applockpro.widget.LockPatternView;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test support: draws a pattern on a laid-out LockPatternView with touch events (cells 0..8). */
final class PatternDrawing {
    private PatternDrawing() {
    }

    static void draw(LockPatternView view, int... cells) {
        // Idling first lets pending layout finish; the assertion fails fast if the view still has
        // no size, since every coordinate below depends on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("pattern view not laid out", view.getWidth() > 0 && view.getHeight() > 0);
        // One down time for the whole gesture, so every event belongs to the same touch.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Centre of the cell: with a 300 px view, cell 5 gives x = 50 + 2 * 100 = 250 and y =
            // 50 + 1 * 100 = 150.
            float x = view.getWidth() / 6f + (cells[i] % 3) * view.getWidth() / 3f;
            float y = view.getHeight() / 6f + (cells[i] / 3) * view.getHeight() / 3f;
            touch(view, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            // UP is sent at the last point to end the gesture; a single cell gets DOWN then UP.
            if (i == cells.length - 1) {
                touch(view, t, MotionEvent.ACTION_UP, x, y);
            }
        }
        // Idling afterwards runs what the screen posted in response, such as a result, a tip
        // change or a timer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(LockPatternView view, long downTime, int action, float x, float y) {
        // Event time is read for each event while down time stays fixed; the event is recycled
        // after dispatch.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    static List<LockPatternView.Cell> cells(int... cells) {
        List<LockPatternView.Cell> list = new ArrayList<>();
        for (int c : cells) {
            // Cell.of takes row then column, e.g. 7 becomes row 2, column 1.
            list.add(LockPatternView.Cell.of(c / 3, c % 3));
        }
        return list;
    }

    static void idleFor(long millis) {
        // Runs every main-looper task due within the given time and moves the clock forward by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Three wrong patterns on a lock screen, 20 s of its lockout, then Back: left while it counts down. */
    static void lockOutAndLeave(ActivityController<? extends Activity> screen) {
        LockPatternView view = screen.get().findViewById(R.id.unlock_lock_view);
        for (int i = 0; i < 3; i++) {
            draw(view, 0, 1, 2, 5);
        }
        // The view must still be disabled after 22 s, so the lockout runs longer than that when
        // the screen is left.
        idleFor(22_000);
        assertFalse(view.isEnabled());
        screen.get().onBackPressed();
        // Pausing, stopping and destroying the controller runs the screen's teardown as a real
        // exit would.
        screen.pause().stop().destroy();
    }

    /** The screen opened again: disabled, counting on from the seconds left, then enabled; returns its view. */
    static LockPatternView assertLockoutGoesOn(Activity again) {
        LockPatternView view = again.findViewById(R.id.unlock_lock_view);
        assertFalse(view.isEnabled());
        String header = ((TextView) again.findViewById(R.id.lock_message)).getText().toString();
        // Keeps only the digits, so a header whose only digits are 35 parses to 35.
        int left = Integer.parseInt(header.replaceAll("\\D", ""));
        // A value between 30 and 40 shows the new screen continued from what was left rather than
        // restarting at a full minute or ending early.
        assertTrue("counts on from what was left: " + header, left > 30 && left < 40);
        // Forty seconds covers any remaining time under 40.
        idleFor(40_000);
        assertTrue(view.isEnabled());
        return view;
    }
}
