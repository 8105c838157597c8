/*
 * Robolectric tests that drive the launcher gate and the two pattern screens by drawing on the
 * real LockPatternView through PatternDrawing. They then check the saved pattern, the tip or
 * header text, intruder records, toasts and the next started activity. Each test builds
 * LockCreateActivity from the launcher intent, and whether a pattern was saved beforehand with
 * LockPatternUtils decides whether that screen asks for a new pattern or forwards to
 * LockAppProUnlockActivity. The wrong-pattern and lockout tests move the main looper's clock with
 * idleFor, so a countdown of a minute runs without real waiting.
 */
package com.vm.applockpro.lock;

import static com.vm.applockpro.lock.PatternDrawing.cells;
import static com.vm.applockpro.lock.PatternDrawing.draw;
import static com.vm.applockpro.lock.PatternDrawing.idleFor;
import static com.vm.applockpro.lock.PatternDrawing.assertLockoutGoesOn;
import static com.vm.applockpro.lock.PatternDrawing.lockOutAndLeave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vm.applockpro.LockApplication;
import com.vm.applockpro.LockMainactivities.lock.LockAppProUnlockActivity;
import com.vm.applockpro.LockMainactivities.lock.LockCreateActivity;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;
import com.vm.applockpro.db.LookMyPrivate;
import com.vm.applockpro.services.LookMyPrivateService;
import com.vm.applockpro.utils.LockPatternUtils;
import com.vm.applockpro.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Launcher gate, pattern creation, unlocking the app, wrong-pattern handling. */
@RunWith(RobolectricTestRunner.class)
public class LockStartTest {
    /**
     * Cast to LockApplication so the tests can call its setters such as setAutoRecordPic; if the
     * manifest named another application class, the cast would throw as the test object is built.
     */
    private final LockApplication app = (LockApplication) RuntimeEnvironment.getApplication();

    /**
     * Same MAIN and LAUNCHER intent a home screen sends, made explicit for LockCreateActivity so
     * buildActivity hands the gate what a real launch would.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LockCreateActivity.class);
    }

    /**
     * Current text of lock_tip; the creation tests compare it with string resources to tell which
     * step the screen is on.
     */
    private static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.lock_tip)).getText().toString();
    }

    @Test
    public void firstRun_launcherCreatesPattern_thenOpensLockHome() {
        // The manifest must resolve the package's launch intent to LockCreateActivity, or the rest
        // of the test would exercise a screen users never reach.
        Intent resolved = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LockCreateActivity.class.getName(), resolved.getComponent().getClassName());

        LockCreateActivity activity = Robolectric.buildActivity(LockCreateActivity.class, launcher()).setup().get();
        // With no saved pattern the gate stays open instead of forwarding and finishing.
        assertFalse(activity.isFinishing());
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view);
        // Cells 0, 1, 2, 5 are the top row then the middle right; the first drawing only switches
        // the tip to the confirm prompt.
        draw(view, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.lock_create_confirm), tip(activity));
        draw(view, 0, 1, 2, 5);

        // Only after the matching second drawing is the pattern stored, RESULT_OK set, the screen
        // finished and MainActivity started.
        assertTrue(new LockPatternUtils(app).checkPattern(cells(0, 1, 2, 5)));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creation_tooShortAndMismatch_askAgainAndSaveNothing() {
        LockCreateActivity activity = Robolectric.buildActivity(LockCreateActivity.class, launcher()).setup().get();
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view);

        // Three cells are refused as too short, while the four-cell drawings below are accepted.
        draw(view, 0, 1, 2);
        assertEquals(app.getString(R.string.password_short), tip(activity));

        draw(view, 0, 1, 2, 5);
        draw(view, 0, 3, 6, 7);
        assertEquals(app.getString(R.string.lock_create_mismatch), tip(activity));
        // A mismatch leaves nothing stored.
        assertFalse(new LockPatternUtils(app).savedPatternExists());
        // the mismatch starts over: the next drawing is a first drawing again
        draw(view, 0, 3, 6, 7);
        assertEquals(app.getString(R.string.lock_create_confirm), tip(activity));
        assertFalse(activity.isFinishing());
        // No screen was started, since creation never completed.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterRun_launcherAsksForPattern_rightPatternOpensLockHome() {
        // A saved pattern turns the gate into a forwarder: it starts the unlock screen with the
        // lock_from extra and finishes itself.
        new LockPatternUtils(app).saveLockPattern(cells(0, 4, 8, 7));
        LockCreateActivity gate = Robolectric.buildActivity(LockCreateActivity.class, launcher()).setup().get();
        Intent unlock = shadowOf(gate).getNextStartedActivity();
        assertEquals(LockAppProUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("lock_from_lock_main_activity", unlock.getStringExtra("lock_from"));
        assertTrue(gate.isFinishing());

        // The forwarded intent is reused, so the unlock screen sees the same lock_from value as
        // after a real launch.
        LockAppProUnlockActivity activity = Robolectric.buildActivity(LockAppProUnlockActivity.class, unlock).setup().get();
        // 0, 4, 8, 7 is the diagonal from top left, then bottom middle, matching the saved
        // pattern.
        draw((LockPatternView) activity.findViewById(R.id.unlock_lock_view), 0, 4, 8, 7);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPattern_countsRecordsIntruderAndLocksOut() {
        new LockPatternUtils(app).saveLockPattern(cells(0, 4, 8, 7));
        // Auto photo, warning sound and a front camera at id 0 are set up so the test can see
        // which wrong attempt takes a picture and plays a sound.
        app.setAutoRecordPic(true);
        app.setPlayWarringSoundState(true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        AtomicInteger players = new AtomicInteger();
        // Counts every MediaPlayer the screen creates; the count stands in for warning sounds
        // played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());

        Intent intent = new Intent(app, LockAppProUnlockActivity.class).putExtra("lock_from", "lock_from_lock_main_activity");
        LockAppProUnlockActivity activity = Robolectric.buildActivity(LockAppProUnlockActivity.class, intent).setup().get();
        LockPatternView view = activity.findViewById(R.id.unlock_lock_view);
        TextView header = activity.findViewById(R.id.lock_message);
        LookMyPrivateService records = new LookMyPrivateService(app);

        // A two-cell drawing only shows a toast; the header reading 2 right after the next full
        // wrong drawing shows it did not use up an attempt.
        draw(view, 0, 1);
        assertEquals(app.getString(R.string.password_short), ShadowToast.getTextOfLatestToast());
        // First wrong pattern: two attempts left, and no record or sound yet.
        draw(view, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.password_error_count, 2), header.getText().toString());
        assertTrue(records.getAllLookMyPrivates().isEmpty());
        assertEquals(0, players.get());

        // Second wrong pattern: one attempt left, and now one intruder record naming this app's
        // package with a date, camera 0 opened and one player created.
        draw(view, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.password_error_count, 1), header.getText().toString());
        List<LookMyPrivate> saved = records.getAllLookMyPrivates();
        assertEquals(1, saved.size());
        assertEquals(app.getPackageName(), saved.get(0).getResolver());
        assertNotNull(saved.get(0).getLookDate());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, players.get());

        // Third wrong pattern: the wait toast formatted with 1 and a second record.
        draw(view, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.password_error_wait, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(2, records.getAllLookMyPrivates().size());
        // After 3 s the view is disabled and the header counts down; after a further 60 s it is
        // enabled again, and nothing was started meanwhile.
        idleFor(3000);
        assertFalse(view.isEnabled());
        assertTrue(header.getText().toString().startsWith("Try again in"));
        idleFor(60_000);
        assertTrue(view.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockout_keptWhenLeft_launcherAgainWithinTheMinuteCountsDownFromWhatWasLeft() {
        new LockPatternUtils(app).saveLockPattern(cells(0, 4, 8, 7));
        LockCreateActivity gate = Robolectric.buildActivity(LockCreateActivity.class, launcher()).setup().get();
        // The unlock screen is built from the gate's forwarded intent, then locked out and left
        // part way through its countdown.
        lockOutAndLeave(Robolectric.buildActivity(LockAppProUnlockActivity.class, shadowOf(gate).getNextStartedActivity()).setup());

        // A second launch goes through the gate again, which forwards to a new unlock screen.
        gate = Robolectric.buildActivity(LockCreateActivity.class, launcher()).setup().get();
        LockAppProUnlockActivity again =
                Robolectric.buildActivity(LockAppProUnlockActivity.class, shadowOf(gate).getNextStartedActivity()).setup().get();
        // The saved pattern is drawn only after assertLockoutGoesOn has waited the lockout out,
        // and it still opens MainActivity.
        draw(assertLockoutGoesOn(again), 0, 4, 8, 7);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
