/*
 * Robolectric tests drive the cleaner module's about page, web redirect page, completion page and
 * permission tip page, plus the version-check helpers, and assert on the intents each starts, the
 * views it shows and the toasts it posts. Values written through SharedPreferencesUitl feed the
 * about page and the version checks, so each test writes them before building the activity.
 * Delayed work on the main thread runs only when idle advances the looper clock. installPlay
 * registers a store package so that code looking for it takes its store branch.
 */
package com.vm.applockpro.cleaner.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.activity.AccessTipActivity;
import com.vm.applockpro.CleanerOtherModule.booster.activity.CompletedActivity;
import com.vm.applockpro.CleanerOtherModule.booster.activity.MenuAboutActivity;
import com.vm.applockpro.CleanerOtherModule.booster.activity.TWebRedirectViewActivity;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.CleanerOtherModule.booster.view.CustomToast;
import com.vm.applockpro.R;
import com.vm.applockpro.cleaner.cpu.CleanerTestRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanerPagesTest {

    /**
     * The shared application lets the tests read intents started from an application context off
     * its shadow, as the web and completed tests do.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the paused main looper by this many milliseconds and runs each task posted with a
     * delay up to that point; without it, delayed toasts and animation endings never fire.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Registers a bare PackageInfo under the store's package name with the shadow package manager;
     * only the name is set, and that is all the presence checks here read.
     */
    private void installPlay() {
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(play);
    }

    @Test
    public void aboutShowsVersionRatesAndOpensPolicy() {
        // Written before the activity is built, because the latest-version text is read while the
        // page sets up; the check below expects it to end with " 2.0".
        SharedPreferencesUitl.setUserDefaultString(Constants.LatestVersion, "2.0");
        MenuAboutActivity a = Robolectric.buildActivity(MenuAboutActivity.class).setup().get();
        // The expected " 1.0" after the app name is the app's own version name in the test
        // environment.
        assertEquals(a.getString(R.string.my_app_name) + " 1.0", ((TextView) a.findViewById(R.id.version_number)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_latest_version)).getText().toString().endsWith(" 2.0"));

        a.findViewById(R.id.rl_about_reputation).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        // The toast is not posted at once, so 1100 ms of looper time passes before the check.
        idle(1100);
        assertTrue(ShadowToast.getLatestToast() instanceof CustomToast);

        a.findViewById(R.id.rl_about_policy).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(TWebRedirectViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.policy-site.example/privacy.html", web.getStringExtra(TWebRedirectViewActivity.webUriString));

        // The version row aims its intent at the store package only once that package exists,
        // which getPackage confirms below.
        installPlay();
        a.findViewById(R.id.rl_about_version).performClick();
        assertEquals("com.android.vending", shadowOf(a).getNextStartedActivity().getPackage());
    }

    /**
     * Starts the redirect page with the address in its extra and runs it through setup, so the
     * WebView has already loaded when the test reads it.
     */
    private TWebRedirectViewActivity web(String url) {
        Intent i = new Intent(app, TWebRedirectViewActivity.class).putExtra(TWebRedirectViewActivity.webUriString, url);
        return Robolectric.buildActivity(TWebRedirectViewActivity.class, i).setup().get();
    }

    @Test
    public void webPageLoadsAddressAndHandsMarketLinksToStore() {
        TWebRedirectViewActivity a = web("https://example.org/policy");
        WebView view = a.findViewById(R.id.web_brower);
        assertEquals("https://example.org/policy", shadowOf(view).getLastLoadedUrl());

        // A true return means the page handled the market link itself: it started a view intent
        // with the same data and finished, instead of letting the WebView load the link.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=x.y"));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=x.y", store.getDataString());
        assertTrue(a.isFinishing());

        shadowOf(app).checkActivities(true); // a device where nothing opens market links
        TWebRedirectViewActivity none = web("https://example.org/policy");
        view = none.findViewById(R.id.web_brower);
        // Even when nothing resolves the link, the handler still returns true and the page still
        // finishes, so the failed start does not escape as an exception.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=x.y"));
        assertTrue(none.isFinishing());
        shadowOf(app).checkActivities(false);

        installPlay();
        TWebRedirectViewActivity b = web("https://example.org/");
        shadowOf(view = b.findViewById(R.id.web_brower)).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=x.y");
        // With the store installed, the intent is started through the application rather than the
        // activity, so it is read from the application's shadow. It names the store package and
        // carries FLAG_ACTIVITY_NEW_TASK, which a start from a non-activity context needs.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", play.getPackage());
        assertTrue((play.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An empty address makes the page finish during setup.
        assertTrue(web("").isFinishing());
    }

    @Test
    public void completedShowsTitleTextThenBar() throws InterruptedException {
        // The helper is called with the application, not an activity, so it has to add
        // FLAG_ACTIVITY_NEW_TASK, which is checked next.
        CompletedActivity.startWithParams(app, "Junk Clean", "120 MB cleaned");
        Intent i = shadowOf(app).getNextStartedActivity();
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        CompletedActivity a = Robolectric.buildActivity(CompletedActivity.class, i).setup().get();
        assertEquals("Junk Clean", ((TextView) a.findViewById(R.id.tv_bar_title)).getText().toString());
        assertEquals("120 MB cleaned", a.tv_fucntion_title.getText().toString());
        // The result panel is visible right after setup; the title bar appears only once the
        // animation has played.
        assertEquals(View.VISIBLE, a.fl_process_result.getVisibility());
        // Lottie parses the animation on a background thread and hands it over on the main thread.
        CleanerTestRig.waitFor(() -> a.lav_compelete_view.getComposition() != null);
        // Idles the animation's full duration plus 900 ms. For example, a 2000 ms animation idles
        // 2900 ms, so work posted at or shortly after its end has run.
        idle(a.lav_compelete_view.getDuration() + 900);
        assertEquals(View.VISIBLE, a.fl_title_bar.getVisibility());
    }

    /**
     * The static helper starts the tip page from the application context; the intent it started,
     * which carries the type, is then built into a real activity.
     */
    private AccessTipActivity tip(String type) {
        AccessTipActivity.createNewAccessTipActivity(app, type);
        return Robolectric.buildActivity(AccessTipActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void accessTipShowsPanelOfItsTypeAndClosesOnTouch() {
        AccessTipActivity usage = tip(AccessTipActivity.openUsageAccess);
        assertEquals(View.VISIBLE, usage.findViewById(R.id.usage_Access_layout).getVisibility());
        assertEquals(View.GONE, usage.findViewById(R.id.rl_accessibilityService_layout).getVisibility());
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1) closes the page; no up event is needed.
        usage.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(usage.isFinishing());

        AccessTipActivity acc = tip(AccessTipActivity.accessibilityServiceAccess);
        assertEquals(View.VISIBLE, acc.findViewById(R.id.rl_accessibilityService_layout).getVisibility());
        assertEquals(View.GONE, acc.findViewById(R.id.usage_Access_layout).getVisibility());

        AccessTipActivity boot = tip(AccessTipActivity.bootStartAccess);
        // The boot tip has a confirm button, and clicking it closes the page.
        boot.findViewById(R.id.btn_open_window_confirm).performClick();
        assertTrue(boot.isFinishing());
    }

    @Test
    public void versionRuleComparesStoredCodeWithOwn() {
        // With no code stored yet, no new version is reported.
        assertFalse(TCommonUtils.hasNewVersion(app));
        SharedPreferencesUitl.setUserDefaultString(Constants.CLEANER_APP_VERSION_CODE, "1");
        assertFalse(TCommonUtils.hasNewVersion(app));
        // A stored code that is not a number gives false rather than throwing.
        SharedPreferencesUitl.setUserDefaultString(Constants.CLEANER_APP_VERSION_CODE, "x");
        assertFalse(TCommonUtils.hasNewVersion(app));
        SharedPreferencesUitl.setUserDefaultString(Constants.CLEANER_APP_VERSION_CODE, "2");
        // A stored code of 2 reports a new version where 1 did not.
        assertTrue(TCommonUtils.hasNewVersion(app));
        assertFalse(TCommonUtils.needStrongUpgrate(app));
        // The strong-upgrade code is stored as a long through the system preferences and committed
        // synchronously, so the next call sees it. Until it is written, the strong check stays
        // false even though a newer normal version is known.
        SharedPreferencesUitl.getSysSharedPreferences().edit().putLong(Constants.CLEANER_APP_STRONG_VERSION_CODE, 3L).commit();
        assertTrue(TCommonUtils.needStrongUpgrate(app));
    }
}
