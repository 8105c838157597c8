/*
 * Robolectric tests cover the lock app's drawer rows and settings screen, the intruder record
 * list, and changing and recovering the pattern through a security question and a one-time code.
 * They also cover fingerprint unlocking and the bug-report and share intents. setUp grants storage
 * permission and usage-stats access, then saves the pattern 0, 4, 8, 7 through LockPatternUtils,
 * which the check screens later accept. Most tests open the lock home with home(), tap a drawer
 * row by its SettingItem key with tapRow, read what was started with started, then build and drive
 * that activity. Pattern drawing, lockout and looper idling go through PatternDrawing helpers.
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

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.vm.applockpro.LockApplication;
import com.vm.applockpro.LockMainactivities.ChangPassCheckActivity;
import com.vm.applockpro.LockMainactivities.SecretCheckActivity;
import com.vm.applockpro.LockMainactivities.SecretConfig;
import com.vm.applockpro.LockMainactivities.lock.LockAppProUnlockActivity;
import com.vm.applockpro.LockMainactivities.lock.LockCreateActivity;
import com.vm.applockpro.LockMainactivities.lock.LookMyPrivateActivity;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.LockMainactivities.setting.LockSettingActivity;
import com.vm.applockpro.OTP.OTPActivity;
import com.vm.applockpro.R;
import com.vm.applockpro.db.LookMyPrivate;
import com.vm.applockpro.fingerprint.FingerActivity;
import com.vm.applockpro.model.SettingItem;
import com.vm.applockpro.services.LookMyPrivateService;
import com.vm.applockpro.utils.LockPatternUtils;
import com.vm.applockpro.utils.SharedPreferenceUtil;
import com.vm.applockpro.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Drawer screens, settings, intruder list, changing and recovering the pattern, fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {
    /**
     * Cast to LockApplication because the tests read and set its stored settings directly, such as
     * the secret question, the answer and the fingerprint flag.
     */
    private final LockApplication app = (LockApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Grants external-storage write permission on the shadow, so no permission request is
        // needed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sets the usage-stats app op to allowed for this uid and package before any screen
        // starts.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Each test starts from this saved pattern; the change and recovery tests replace it and
        // check that it no longer matches.
        new LockPatternUtils(app).saveLockPattern(cells(0, 4, 8, 7));
    }

    private static MainActivity home() {
        // Drains each intent the home screen started during setup, so that later started() calls
        // see only what a tap opens.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
        return home;
    }

    /** Taps the row with this key in the list (drawer or settings screen); returns the row. */
    private static View tapRow(ListView list, int key) {
        // Finds the row by key rather than position, so added or hidden rows do not change which
        // row is tapped; a missing key fails with the key in the message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SettingItem) list.getAdapter().getItem(i)).getKey() == key) {
                // Builds a new row view from the adapter, outside the list, and clicks its
                // layout_item, which carries the row's click handling.
                View row = list.getAdapter().getView(i, null, list);
                row.findViewById(R.id.layout_item).performClick();
                return row;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /**
     * Collects each row key in adapter order, section titles included.
     */
    private static List<Integer> keys(ListView list) {
        List<Integer> keys = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            keys.add(((SettingItem) list.getAdapter().getItem(i)).getKey());
        }
        return keys;
    }

    /**
     * Takes the next started intent and gives its class name, or null when nothing was started.
     */
    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void intruderSelfies_drawerRowOpensListOfRecords() throws Exception {
        // Both records are stored through the service before the list screen is built, so the
        // screen loads both.
        LookMyPrivateService service = new LookMyPrivateService(app);
        LookMyPrivate plain = new LookMyPrivate(null);
        // The dates, 1000 ms and 5000 ms after the epoch, set the order: the later record is
        // listed first.
        plain.setLookDate(new Date(1000));
        plain.setResolver("com.example.one");
        service.addNewLookMyPrivate(plain);
        // A three-byte file is enough for the stored path to point at an existing picture.
        File pic = new File(app.getFilesDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[]{1, 2, 3});
        }
        LookMyPrivate withPic = new LookMyPrivate(null);
        withPic.setLookDate(new Date(5000));
        withPic.setResolver("com.example.two");
        // The id returned by addNewLookMyPrivate tells updatePicPath which record gets the
        // picture.
        service.updatePicPath(service.addNewLookMyPrivate(withPic), pic.getAbsolutePath());

        MainActivity home = home();
        tapRow(home.findViewById(R.id.appsettinglistview), 38);
        assertEquals(LookMyPrivateActivity.class.getName(), started(home));

        // Built without the started intent, since the navigation check above already covers how
        // the screen is reached.
        LookMyPrivateActivity list = Robolectric.buildActivity(LookMyPrivateActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.look_list);
        assertEquals(2, rows.getAdapter().getCount());
        View newest = rows.getAdapter().getView(0, null, rows);
        assertEquals("com.example.two", ((TextView) newest.findViewById(R.id.look_app)).getText().toString());
        // The record with a picture shows its picture view; the one without sets it to INVISIBLE,
        // which still takes up its space.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.look_pic).getVisibility());
        View oldest = rows.getAdapter().getView(1, null, rows);
        assertEquals("com.example.one", ((TextView) oldest.findViewById(R.id.look_app)).getText().toString());
        assertEquals(View.INVISIBLE, oldest.findViewById(R.id.look_pic).getVisibility());
    }

    @Test
    public void changePattern_oldThenNewTwice_onlyNewUnlocks() {
        MainActivity home = home();
        tapRow(home.findViewById(R.id.appsettinglistview), 3);
        Intent check = shadowOf(home).getNextStartedActivity();
        assertEquals(ChangPassCheckActivity.class.getName(), check.getComponent().getClassName());

        ChangPassCheckActivity old = Robolectric.buildActivity(ChangPassCheckActivity.class, check).setup().get();
        LockPatternView oldView = old.findViewById(R.id.unlock_lock_view);
        // A wrong pattern starts nothing.
        draw(oldView, 0, 1, 2, 5);
        assertNull(started(old));
        // Idles 2.5 seconds of main-looper time after the wrong attempt before the saved pattern
        // is drawn.
        idleFor(2500);
        draw(oldView, 0, 4, 8, 7);
        // The saved pattern leads on to the create screen.
        assertEquals(LockCreateActivity.class.getName(), started(old));

        LockCreateActivity create = Robolectric.buildActivity(LockCreateActivity.class).setup().get();
        LockPatternView view = create.findViewById(R.id.lock_pattern_view);
        // The same new pattern drawn twice is accepted; the create screen then finishes without
        // opening another screen.
        draw(view, 2, 4, 6, 3);
        draw(view, 2, 4, 6, 3);
        assertTrue(create.isFinishing());
        assertNull(started(create));

        LockPatternUtils utils = new LockPatternUtils(app);
        // The stored pattern is now the new one, and the old one no longer matches.
        assertTrue(utils.checkPattern(cells(2, 4, 6, 3)));
        assertFalse(utils.checkPattern(cells(0, 4, 8, 7)));
    }

    @Test
    public void changePatternCheck_lockoutKeptWhenLeft_drawerAgainCountsDownFromWhatWasLeft() {
        MainActivity home = home();
        tapRow(home.findViewById(R.id.appsettinglistview), 3);
        // The first check screen is driven into a lockout by the PatternDrawing helper and then
        // left.
        lockOutAndLeave(Robolectric.buildActivity(ChangPassCheckActivity.class, shadowOf(home).getNextStartedActivity()).setup());

        tapRow(home.findViewById(R.id.appsettinglistview), 3);
        ChangPassCheckActivity again =
                Robolectric.buildActivity(ChangPassCheckActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The pattern view returned by the helper is drawn with the saved pattern, which still has
        // to open the create screen on the second visit.
        draw(assertLockoutGoesOn(again), 0, 4, 8, 7);
        assertEquals(LockCreateActivity.class.getName(), started(again));
    }

    @Test
    public void securityQuestion_drawerRowOpensConfig_whichStoresQuestionAndAnswer() {
        MainActivity home = home();
        tapRow(home.findViewById(R.id.appsettinglistview), 4);
        assertEquals(SecretConfig.class.getName(), started(home));

        SecretConfig config = Robolectric.buildActivity(SecretConfig.class).setup().get();
        ((Spinner) config.findViewById(R.id.secret_question)).setSelection(2);
        ((EditText) config.findViewById(R.id.secret_answer)).setText("Rex");
        config.findViewById(R.id.secret_ok).performClick();

        assertEquals(2, SharedPreferenceUtil.readQuestionId());
        // The app turns the stored id back into its text through the same array.
        assertEquals(app.getString(SecretConfig.SECRETQUESTIONIDS[2]), app.getSecretQuestionString());
        assertEquals("Rex", app.getSecretAnswerString());
        assertTrue(config.isFinishing());
    }

    @Test
    public void forgottenPattern_questionThenOtpThenNewPattern() {
        // Question 1 with the answer "Paris" is stored before the unlock screen is built.
        app.setSecretQuestionString(1);
        app.setSecretAnswerString("Paris");
        Intent intent = new Intent(app, LockAppProUnlockActivity.class).putExtra("lock_from", "lock_from_lock_main_activity");
        LockAppProUnlockActivity unlock = Robolectric.buildActivity(LockAppProUnlockActivity.class, intent).setup().get();
        // btn_more is clicked first, and then the forget entry.
        unlock.findViewById(R.id.btn_more).performClick();
        unlock.findViewById(R.id.gesturepwd_unlock_forget).performClick();
        assertEquals(SecretCheckActivity.class.getName(), started(unlock));

        SecretCheckActivity check = Robolectric.buildActivity(SecretCheckActivity.class).setup().get();
        assertEquals(app.getString(SecretConfig.SECRETQUESTIONIDS[1]),
                ((TextView) check.findViewById(R.id.secret_question)).getText().toString());
        EditText answer = check.findViewById(R.id.secret_answer);
        // A wrong answer shows the wrong-answer toast and starts nothing; the right answer opens
        // the OTP screen.
        answer.setText("London");
        check.findViewById(R.id.secret_ok).performClick();
        assertEquals(app.getString(R.string.secret_answer_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(started(check));
        answer.setText("Paris");
        check.findViewById(R.id.secret_ok).performClick();
        assertEquals(OTPActivity.class.getName(), started(check));

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
        // Drains any start-for-result the OTP screen made during setup, so later checks see only
        // what code entry starts.
        while (shadowOf(otp).getNextStartedActivityForResult() != null) { }
        // Lets 4.5 seconds of delayed work on the OTP screen run; the checks below show it neither
        // fills the PIN nor starts anything.
        idleFor(4500);
        PinView pin = otp.findViewById(R.id.edittext);
        assertEquals("", pin.getText().toString());
        assertNull(shadowOf(otp).getNextStartedActivityForResult());
        // The expected code is the title of notification id 1.
        String code = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1)
                .extras.getString(Notification.EXTRA_TITLE);
        // Picks a code that surely differs from the real one, "1111" when the code is "0000" and
        // "0000" otherwise; entering it starts nothing.
        pin.setText(code.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.buuton1).performClick();
        assertNull(shadowOf(otp).getNextStartedActivityForResult());
        pin.setText(code);
        otp.findViewById(R.id.buuton1).performClick();
        // The right code starts LockCreateActivity for a result.
        Intent create = shadowOf(otp).getNextStartedActivityForResult().intent;
        assertEquals(LockCreateActivity.class.getName(), create.getComponent().getClassName());

        LockCreateActivity createActivity = Robolectric.buildActivity(LockCreateActivity.class, create).setup().get();
        // Drawing 6, 7, 8, 5 twice saves it and sets RESULT_OK.
        draw((LockPatternView) createActivity.findViewById(R.id.lock_pattern_view), 6, 7, 8, 5);
        draw((LockPatternView) createActivity.findViewById(R.id.lock_pattern_view), 6, 7, 8, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(createActivity).getResultCode());
        assertTrue(new LockPatternUtils(app).checkPattern(cells(6, 7, 8, 5)));

        // Hands that result back to the OTP screen, which opens the home screen and shows the
        // success toast.
        shadowOf(otp).receiveResult(create, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), started(otp));
        assertEquals("Password reset succeeded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fingerprint_rowShownWithEnrolledFinger_activityAuthenticates() {
        // Turns on the fingerprint feature, detected hardware and one enrolled finger, which makes
        // the drawer list the fingerprint row.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager manager = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager shadowManager = Shadow.extract(manager);
        shadowManager.setIsHardwareDetected(true);
        shadowManager.setDefaultFingerprints(1);

        MainActivity home = home();
        tapRow(home.findViewById(R.id.appsettinglistview), 26);
        assertEquals(FingerActivity.class.getName(), started(home));

        FingerActivity finger = Robolectric.buildActivity(FingerActivity.class).setup().get();
        // Once the fingerprint screen has been set up, the app's fingerprint setting reads true.
        assertTrue(app.getFingerPrint());
        // A successful authentication shows the access toast and finishes the screen.
        shadowManager.authenticationSucceeds();
        assertEquals("You can now access the app.", ShadowToast.getTextOfLatestToast());
        assertTrue(finger.isFinishing());
    }

    @Test
    public void fingerprint_noRowWithoutEnrolledFinger() {
        // This test sets up no fingerprint feature or enrolled finger, and the drawer then has no
        // row with that key.
        assertFalse(keys(home().findViewById(R.id.appsettinglistview)).contains(26));
    }

    @Test
    public void settings_drawerSwitchesAndSettingsScreenSaveTheirState() {
        MainActivity home = home();
        ListView drawer = home.findViewById(R.id.appsettinglistview);
        // The current values are read first, so the test checks a flip in whichever direction it
        // goes.
        boolean pic = app.getAutoRecordPic();
        boolean sound = app.getPlayWarringSoundState();
        tapRow(drawer, 21);
        tapRow(drawer, 22);
        assertEquals(!pic, app.getAutoRecordPic());
        assertEquals(!sound, app.getPlayWarringSoundState());
        // Runs the application's onCreate again, as a new start would; the toggled values have to
        // survive it, so they must come from storage.
        app.onCreate(); // a new start keeps the user's choice
        assertEquals(!pic, app.getAutoRecordPic());
        assertEquals(!sound, app.getPlayWarringSoundState());

        home.findViewById(R.id.btn_setting).performClick();
        assertEquals(LockSettingActivity.class.getName(), started(home));

        LockSettingActivity settings = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.lock_setting_list);
        List<Integer> keys = keys(list);
        // Rows with key 0 are section titles and are removed before the order of the real rows is
        // compared.
        keys.removeIf(k -> k == 0); // section titles
        assertEquals(java.util.Arrays.asList(1, 23, 24, 25, 27, 28, 31), keys);

        // Read before tapping, so its flip can be checked afterwards.
        boolean tips = SharedPreferenceUtil.readNewAppTips();
        tapRow(list, 1);
        tapRow(list, 23);
        tapRow(list, 24);
        tapRow(list, 28);
        tapRow(list, 31);
        // Rows 25 and 27 are not tapped; together, the five taps turn the lock state off, flip the
        // new-app tips and set the leave, vibration and invisible-pin flags.
        assertFalse(app.getAppLockState());
        assertEquals(!tips, SharedPreferenceUtil.readNewAppTips());
        assertTrue(app.getAllowedLeaveAment());
        assertTrue(app.getVib());
        assertTrue(app.getInvisiblePin());
        // The lock-state and leave changes are also broadcast, each carrying its new value in an
        // extra named like its action.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "LOCK_SERVICE_LOCKSTATE".equals(i.getAction())
                && !i.getBooleanExtra("LOCK_SERVICE_LOCKSTATE", true)));
        assertTrue(sent.stream().anyMatch(i -> "LOCK_SERVICE_LEAVEAMENT".equals(i.getAction())
                && i.getBooleanExtra("LOCK_SERVICE_LEAVEAMENT", false)));
    }

    @Test
    public void reportBugAndShare_sendTheirIntents() {
        // Registers a mail activity with a SENDTO filter for mailto data in the default category,
        // so that a mail intent has something to resolve to.
        Intent mail = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:x@example.com"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        android.content.ComponentName mailApp = new android.content.ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, filter);

        MainActivity home = home();
        ListView drawer = home.findViewById(R.id.appsettinglistview);
        // The bug-report row starts a SENDTO intent with a mailto address.
        tapRow(drawer, 32);
        Intent bug = shadowOf(home).getNextStartedActivity();
        assertNotNull(bug);
        assertEquals(Intent.ACTION_SENDTO, bug.getAction());
        assertEquals("mailto", bug.getData().getScheme());
        // The share row starts ACTION_SEND with text that begins with the share message.
        tapRow(drawer, 33);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.share_app_message)));
    }
}
