/*
 * Robolectric tests for LockService, which watches which app is in front and starts
 * LockAppUnlockActivity over a locked one. setUp registers Mail and Maps in CommLockInfoManager,
 * locks only Mail and creates the service. bringToFront adds a move-to-foreground usage event,
 * lets one clock second pass and returns any activity started. The tests build the unlock screen
 * from that intent and drive it with pattern touches, fingerprint callbacks or Back, then call
 * bringToFront again to see whether the app is still stopped.
 */
package com.vm.applockpro.lockhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vm.applockpro.LockMainactivities.lock.LockAppUnlockActivity;
import com.vm.applockpro.LockMainactivities.lock.LookMyPrivateActivity;
import com.vm.applockpro.R;
import com.vm.applockpro.db.CommLockInfoManager;
import com.vm.applockpro.fingerprint.FingerActivity;
import com.vm.applockpro.services.LockService;
import com.vm.applockpro.utils.LockPatternUtils;
import com.vm.applockpro.utils.SpUtil;
import com.vm.applockpro.widget.LockPatternView.Cell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private static final String MAIL = "com.example.mail";
    private static final String MAPS = "com.example.maps";
    /**
     * Top row then middle right, stored as the unlock pattern in the tests that draw it.
     */
    private static final List<Cell> PATTERN = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 2));

    private final Application app = RuntimeEnvironment.getApplication();
    private CommLockInfoManager manager;
    /**
     * Time of the last fed usage event, carried across calls within a test.
     */
    private long eventTime;

    @Before
    public void setUp() {
        manager = new CommLockInfoManager(app);
        // The values LockTestApps.install returns become the service's app table, with both apps
        // unlocked until the next line.
        manager.instanceCommLockInfoTable(Arrays.asList(LockTestApps.install(MAIL, "Mail"),
                LockTestApps.install(MAPS, "Maps")), app.getPackageManager());
        manager.setLockedState(MAIL, true);
        // Only the service's create step is run; the tests rely on that to have it watching.
        Robolectric.buildService(LockService.class).create();
    }

    /** Puts the app in front and returns the activity the lock service starts, if any. */
    private Intent bringToFront(String packageName) {
        // Keeps event times rising and recent: with a previous time of 5000 and now at 5500,
        // max(5001, 4500) gives 5001, so two events never share a time and the newest is read as
        // the app in front.
        eventTime = Math.max(eventTime + 1, System.currentTimeMillis() - 1000);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(packageName, eventTime, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // One second of clock time lets the service's check see the event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Read from the application's shadow because the service, not an activity, starts the lock
        // screen; null means nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Unlike PatternDrawing.draw it neither idles the looper nor checks layout, so the view must
     * already have a size, as the caller checks before drawing.
     */
    private static void draw(View view, List<Cell> pattern) {
        float w = view.getWidth(), h = view.getHeight();
        for (int i = 0; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                    w / 6 + cell.getColumn() * w / 3, h / 6 + cell.getRow() * h / 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * The extras the service puts on the intent name the locked package and mark where the lock
     * screen came from.
     */
    private void assertUnlockScreenFor(String packageName, Intent intent) {
        assertEquals(LockAppUnlockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(packageName, intent.getStringExtra("lock_package_name"));
        assertEquals("lock_from_finish", intent.getStringExtra("lock_from"));
    }

    @Test
    public void lockedAppInFrontGetsTheUnlockScreen() {
        // Maps is not locked, so nothing starts; Mail then gets the unlock screen.
        assertNull(bringToFront(MAPS));
        assertUnlockScreenFor(MAIL, bringToFront(MAIL));
    }

    @Test
    public void rightPatternLetsTheAppThroughUntilItLeaves() {
        Intent unlock = bringToFront(MAIL);
        // The pattern is saved after the service started the screen but before the screen is
        // built.
        new LockPatternUtils(app).saveLockPattern(PATTERN);
        LockAppUnlockActivity screen = Robolectric.buildActivity(LockAppUnlockActivity.class, unlock).setup().get();
        // This app coming to the front under its own unlock screen must not start another lock
        // screen.
        assertNull(bringToFront(app.getPackageName()));
        View patternView = screen.findViewById(R.id.unlock_lock_view);
        assertTrue(patternView.getWidth() > 0);
        draw(patternView, PATTERN);
        assertTrue(screen.isFinishing());
        // After the right pattern, Mail comes to the front without a new lock screen.
        assertNull(bringToFront(MAIL));
        // it leaves the front: the next time it is locked again
        assertNull(bringToFront("com.android.launcher"));
        assertUnlockScreenFor(MAIL, bringToFront(MAIL));

        // the screen going off locks it again too
        manager.unlockCommApplication(MAIL);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertUnlockScreenFor(MAIL, bringToFront(MAIL));
    }

    @Test
    public void wrongPatternsOverALockedAppAreRecordedWithThatApp() {
        new LockPatternUtils(app).saveLockPattern(PATTERN);
        LockAppUnlockActivity screen = Robolectric.buildActivity(LockAppUnlockActivity.class, bringToFront(MAIL)).setup().get();
        View patternView = screen.findViewById(R.id.unlock_lock_view);
        // Bottom row then middle right, which differs from the saved pattern.
        List<Cell> wrong = Arrays.asList(Cell.of(2, 0), Cell.of(2, 1), Cell.of(2, 2), Cell.of(1, 2));
        draw(patternView, wrong);
        // Three seconds pass between the two wrong drawings, and only one record is then listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        draw(patternView, wrong);

        ListView rows = Robolectric.buildActivity(LookMyPrivateActivity.class).setup().get().findViewById(R.id.look_list);
        assertEquals(1, rows.getAdapter().getCount());
        // The record names the locked app's package rather than this app's.
        assertEquals(MAIL, ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.look_app)).getText().toString());
    }

    @Test
    public void knownFingerLetsTheAppThroughOnceFingerprintUnlockIsOn() {
        // Fingerprint hardware and one enrolled finger are reported, so fingerprint checks can
        // pass.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        LockAppUnlockActivity screen = Robolectric.buildActivity(LockAppUnlockActivity.class, bringToFront(MAIL)).setup().get();
        // The shadow throws when no authentication is pending, so the first unlock screen is not
        // listening for a finger yet.
        assertThrows(IllegalStateException.class, finger::authenticationSucceeds);

        // Building FingerActivity leaves an authentication pending, and its success is what makes
        // the later unlock screen listen.
        Robolectric.buildActivity(FingerActivity.class).setup();
        finger.authenticationSucceeds();
        // Leaving and coming back makes the service start a new lock screen for Mail.
        bringToFront("com.android.launcher");
        Intent unlock = bringToFront(MAIL);
        assertUnlockScreenFor(MAIL, unlock);
        screen = Robolectric.buildActivity(LockAppUnlockActivity.class, unlock).setup().get();
        // A failed finger keeps the screen open and Mail not let through; a success finishes it
        // and sets Mail as let through.
        finger.authenticationFails();
        assertFalse(screen.isFinishing());
        assertFalse(manager.isSetUnLock(MAIL));
        finger.authenticationSucceeds();
        assertTrue(screen.isFinishing());
        assertTrue(manager.isSetUnLock(MAIL));
        assertNull(bringToFront(MAIL));
    }

    @Test
    public void backOnTheUnlockScreenGoesHome() {
        LockAppUnlockActivity screen = Robolectric.buildActivity(LockAppUnlockActivity.class, bringToFront(MAIL)).setup().get();
        // Back starts a home-category intent and finishes the screen without letting Mail through.
        screen.onBackPressed();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
        assertFalse(manager.isSetUnLock(MAIL));
    }

    @Test
    public void lockingOffLetsLockedAppsThrough() {
        // Writes the stored switch value directly; with it false, the locked app comes to the
        // front without a lock screen.
        SpUtil.getInstance().putBoolean("app_lock_state", false);
        assertNull(bringToFront(MAIL));
        SpUtil.getInstance().putBoolean("app_lock_state", true);
        // Maps comes to the front in between so Mail's next event is a new move to the front.
        bringToFront(MAPS);

        // the settings' lock switch tells the service by broadcast
        app.sendBroadcast(new Intent("LOCK_SERVICE_LOCKSTATE").putExtra("LOCK_SERVICE_LOCKSTATE", false));
        assertNull(bringToFront(MAIL));
        app.sendBroadcast(new Intent("LOCK_SERVICE_LOCKSTATE").putExtra("LOCK_SERVICE_LOCKSTATE", true));
        bringToFront(MAPS);
        assertUnlockScreenFor(MAIL, bringToFront(MAIL));
    }
}
