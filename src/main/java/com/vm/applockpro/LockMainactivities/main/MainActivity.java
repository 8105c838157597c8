/*
 * Main screen of an app-lock and phone-cleaner app. When it starts, it launches a notification
 * service, shows ads and asks a presenter to load app info. It also routes any feature named in
 * the Extra_Function intent extra to a cleaner screen, but only after storage and usage-access
 * checks. The left drawer holds a settings list built by initSetting, and the tiles on the page
 * open the hidden-media and cleaner screens. The lock switch stores its state under
 * "app_lock_state" and starts or stops LockService and its alarm. The static fields act and
 * appdata expose this activity and the loaded app list to other classes.
 */
package com.vm.applockpro.LockMainactivities.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.facebook.ads.NativeAdLayout;
import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.FirebaseEventManage;
import com.vm.applockpro.CleanerOtherModule.booster.batterysaver.activity.BatteryUsageActivity;
import com.vm.applockpro.CleanerOtherModule.booster.cpucool.CpuCoolActivity;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.JunkCleanActivity;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessManagerActivity;
import com.vm.applockpro.CleanerOtherModule.booster.residentnotification.NotificationTool;
import com.vm.applockpro.CleanerOtherModule.booster.service.NotificationService;
import com.vm.applockpro.CleanerOtherModule.booster.utils.PermissionsUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.Hide.VideoMainActivity;
import com.vm.applockpro.LockApplication;
import com.vm.applockpro.LockMainactivities.AppSdk.AllCommonKeyPlace;
import com.vm.applockpro.LockMainactivities.SecretConfig;
import com.vm.applockpro.LockMainactivities.lock.LookMyPrivateActivity;
import com.vm.applockpro.LockMainactivities.setting.LockSettingActivity;
import com.vm.applockpro.R;
import com.vm.applockpro.adapters.SettingAdapter;
import com.vm.applockpro.adsworld.AllAdCommonClass;
import com.vm.applockpro.base.BaseActivity;
import com.vm.applockpro.model.CommLockInfo;
import com.vm.applockpro.model.SettingItem;
import com.vm.applockpro.mvp.contract.LockMainContract;
import com.vm.applockpro.mvp.p.LockMainPresenter;
import com.vm.applockpro.services.BackgroundManager;
import com.vm.applockpro.services.LockService;
import com.vm.applockpro.utils.SpUtil;
import com.vm.applockpro.widget.DialogSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's View, so LockMainPresenter reports loaded apps through
 * loadAppInfoSuccess. It overrides the BaseActivity hooks initViews, initData, initAction,
 * onClickEvent and getLayoutId.
 */
public class MainActivity extends BaseActivity implements LockMainContract.View,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private static final String TAG = "MainActivity";
    private static final int RESULT_ACTION_IGNORE_BATTERY_OPTIMIZATION = 351;
    private List<SettingItem> settingList;
    /**
     * Set to the current instance in initViews so code outside this class can reach the running
     * main screen.
     */
    public static Activity act = null;
    private DialogSearch mDialogSearch;
    private LockMainPresenter mLockMainPresenter;

    private List<Fragment> fragmentList;
    private ListView sListView;
    private SettingAdapter settingAdapter;
    private CommentPagerAdapter mPagerAdapter;
    private List<String> titles;

    /**
     * Null until loadAppInfoSuccess first runs; each later call replaces it with a new list.
     */
    public static List<CommLockInfo> appdata;
    private DrawerLayout drawerLayout;
    /**
     * Container whose click opens Xappactivity; it is bound in initViews.
     */
    FrameLayout lockappll;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Assigned before anything else in initViews, so screens launched further down can already
        // see it.
        act = this;
        startService(new Intent(this, NotificationService.class));
        AllAdCommonClass.showFB_Interstial_Ads(this);
        lockappll = findViewById(R.id.lockappll);

        SpUtil.getInstance().getBoolean("app_lock_state");

        AllAdCommonClass.showLoadedNative(this,
                (NativeAdLayout) findViewById(R.id.fb_container), findViewById(R.id.bannerimg));

        // The activity is passed twice: once as the context and once as the LockMainContract.View
        // that receives results.
        mLockMainPresenter = new LockMainPresenter(this, this);
        // The loaded list comes back through loadAppInfoSuccess, which fills appdata and the
        // fragment list.
        mLockMainPresenter.loadAppInfo(this);

        openFloatandNotification();

        //command to boost
        String mFuntion = getIntent().getStringExtra(Extra_Function);
        // Every branch uses the same two-step gate. It first asks for WRITE_EXTERNAL_STORAGE. Once
        // that is granted and TCommonUtils reports API 26 or later without usage access, it asks
        // for PACKAGE_USAGE_STATS. The feature screen opens only when neither request is needed.
        // Each feature passes its own request code.
        if (Function_JunkClean.equals(mFuntion)) {
            //junk clean
            if (!PermissionsUtils.isPermissionGranted(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Permission_Code_Junk_Clean);
            } else {
                if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                    PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.PACKAGE_USAGE_STATS, Permission_Code_Junk_Clean);
                } else {
                    //点击跳转记录
                    FirebaseEventManage.logEvent("mainbutton_junkclean");
                    startActivity(new Intent(MainActivity.this, JunkCleanActivity.class));
                    overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                }
            }
        } else if (Function_CPUCooling.equals(mFuntion)) {
            //cpu cooling
            if (!PermissionsUtils.isPermissionGranted(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Permission_Code_Others);
            } else {
                if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                    PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.PACKAGE_USAGE_STATS, Permission_Code_Others);
                } else {
                    startActivity(new Intent(MainActivity.this, CpuCoolActivity.class));
                    overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                }
            }
        } else if (Function_Battery.equals(mFuntion)) {

            // This event is logged before the permission checks, so it is recorded even when a
            // permission request appears instead of the battery screen. mainbutton_batterysave is
            // logged only when the screen actually opens.
            FirebaseEventManage.logEvent("notificationbar_batterysave");
            //battery
            if (!PermissionsUtils.isPermissionGranted(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The battery feature passes the literal 1707, which sits next to the named codes
                // 1704 to 1706.
                PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1707);
            } else {
                if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                    PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.PACKAGE_USAGE_STATS, 1707);
                } else {
                    FirebaseEventManage.logEvent("mainbutton_batterysave");
                    startActivity(new Intent(MainActivity.this, BatteryUsageActivity.class));
                    overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                }
            }
        } else if (Function_Boost.equals(mFuntion)) {

            // As in the battery branch, this notification event is logged before the permission
            // gate, and mainbutton_phoneboost only on a real launch.
            FirebaseEventManage.logEvent("notificationbar_phoneboost");

            //boost
            if (!PermissionsUtils.isPermissionGranted(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Permission_Code_Boost);
            } else {
                if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                    PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.PACKAGE_USAGE_STATS, Permission_Code_Boost);
                } else {

                    FirebaseEventManage.logEvent("mainbutton_phoneboost");
                    startActivity(new Intent(MainActivity.this, ProcessManagerActivity.class));
                    overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                }
            }
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        // All four callbacks are empty, so opening, closing or sliding the drawer triggers nothing
        // here.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Must run before the adapter is built, because initSetting is what creates settingList.
        initSetting();
        sListView = findViewById(R.id.appsettinglistview);
        settingAdapter = new SettingAdapter(this, settingList);
        sListView.setAdapter(settingAdapter);


        lockappll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Xappactivity.class));
            }
        });

        CompoundButton lockSwitch = findViewById(R.id.checkbox_app_lock_on_off);
        // Defaults to true when nothing is stored, so the switch starts on after a fresh install.
        // setChecked runs before the listener is attached, so restoring the state does not call
        // onCheckedChanged or restart the service.
        lockSwitch.setChecked(SpUtil.getInstance().getBoolean("app_lock_state", true));
        lockSwitch.setOnCheckedChangeListener(this);

        // The back button goes through onBackPressed and shows the same exit dialog as the system
        // back key.
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());

        findViewById(R.id.ll_photo).setOnClickListener(view -> {
            // AllCommonKeyPlace.pos is set before each launch. Photos use 1; the video and selfie
            // tiles both use 2.
            AllCommonKeyPlace.pos = 1;
            startActivity(new Intent(MainActivity.this, com.vm.applockpro.Hide.MainActivity.class));
        });

        findViewById(R.id.ll_video).setOnClickListener(view -> {
            AllCommonKeyPlace.pos = 2;
            startActivity(new Intent(MainActivity.this, VideoMainActivity.class));
        });

        findViewById(R.id.ll_selfi).setOnClickListener(view -> {
            AllCommonKeyPlace.pos = 2;
            startActivity(new Intent(MainActivity.this, LookMyPrivateActivity.class));
        });


        // Same permission gate and target as the Function_Boost branch above, but this tile logs
        // no analytics event.
        findViewById(R.id.ll_phone).setOnClickListener(view -> {

            if (!PermissionsUtils.isPermissionGranted(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Permission_Code_Boost);
            } else {
                if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                    PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.PACKAGE_USAGE_STATS, Permission_Code_Boost);
                } else {
                    startActivity(new Intent(MainActivity.this, ProcessManagerActivity.class));
                    overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                }
            }
        });

        // The tile logs mainbutton_cpucooler, while the intent-driven CPU branch in initViews logs
        // nothing.
        findViewById(R.id.ll_cpu).setOnClickListener(view -> {



            if (!PermissionsUtils.isPermissionGranted(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Permission_Code_Others);
            } else {
                if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                    PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.PACKAGE_USAGE_STATS, Permission_Code_Others);
                } else {

                    FirebaseEventManage.logEvent("mainbutton_cpucooler");
                    startActivity(new Intent(MainActivity.this, CpuCoolActivity.class));
                    overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                }
            }
        });

        findViewById(R.id.ll_battery).setOnClickListener(view -> {
            if (!PermissionsUtils.isPermissionGranted(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1707);
            } else {
                if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                    PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.PACKAGE_USAGE_STATS, 1707);
                } else {
                    FirebaseEventManage.logEvent("mainbutton_batterysave");
                    startActivity(new Intent(MainActivity.this, BatteryUsageActivity.class));
                    overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                }
            }
        });

        // Mirrors the Function_JunkClean branch, including its request code and the
        // mainbutton_junkclean event.
        findViewById(R.id.img_claener).setOnClickListener(view -> {

            if (!PermissionsUtils.isPermissionGranted(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Permission_Code_Junk_Clean);
            } else {
                if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                    PermissionsUtils.requestPermission(MainActivity.this, Manifest.permission.PACKAGE_USAGE_STATS, Permission_Code_Junk_Clean);
                } else {
                    //点击跳转记录
                    FirebaseEventManage.logEvent("mainbutton_junkclean");
                    startActivity(new Intent(MainActivity.this, JunkCleanActivity.class));
                    overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                }
            }

        });

    }

    /**
     * initViews reads Extra_Function and compares it with the first four Function_ values only. An
     * intent carrying Function_AppManager or Function_ShowMenu opens no screen from this class.
     */
    public static String Extra_Function = "Extra_Function";
    public static String Extra_Permission = "Extra_Permission";
    public static String Function_JunkClean = "Function_JunkClean";
    public static String Function_CPUCooling = "Function_CPUCooling";
    public static String Function_Battery = "Function_Battery";
    public static String Function_Boost = "Function_Boost";
    public static String Function_AppManager = "Function_AppManager";
    public static String Function_ShowMenu = "Function_ShowMenu";

    /**
     * Request codes handed to PermissionsUtils.requestPermission. Together with the battery
     * literal 1707, each of the four features gets a distinct code from 1704 to 1707.
     */
    private static final int Permission_Code_Junk_Clean = 1704;
    private static final int Permission_Code_Others = 1705;
    private static final int Permission_Code_Boost = 1706;

    /**
     * When NOTIFICATION_SET_OPEN is true (it defaults to true), the resident notification is
     * created. Otherwise the NOTIFICATION_FIRST_TIME flag is cleared; the write happens only while
     * the flag is still true, so it occurs at most once.
     */
    private void openFloatandNotification() {
        if (SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true)) {
            NotificationTool.getInstance().createNotification();
        } else {
            if (SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_FIRST_TIME, true)) {
                SharedPreferencesUitl.setUserDefaultBool(Constants.NOTIFICATION_FIRST_TIME, false);
            }
        }
    }

    /**
     * Builds the drawer list in display order. Each SettingItem takes an integer id, a drawable,
     * three string resources and a trailing 0 or 1; how these are shown is up to SettingAdapter.
     * The list holds 10 items, or 11 when a fingerprint item is added.
     */
    private void initSetting() {

        settingList = new ArrayList<>();

        // The gallery and video items reuse one string resource for all three text slots.
        settingList.add(new SettingItem(35, R.drawable.ic_gallery, R.string.nav_gallery, R.string.nav_gallery, R.string.nav_gallery, 1));
        settingList.add(new SettingItem(34, R.drawable.ic_video, R.string.nav_video, R.string.nav_video, R.string.nav_video, 1));

        settingList.add(new SettingItem(38, R.drawable.sitem4, R.string.pwdsetting_advance_aoturecordpic__title, R.string.pwdsetting_advance_aoturecordpic__detail, R.string.pwdsetting_advance_noaoturecordpic__detail, 1));

        settingList.add(new SettingItem(3, R.drawable.sitem2, R.string.pwdsetting_modify_title, R.string.pwdsetting_modify_detail, R.string.pwdsetting_modify_detail, 1));
        settingList.add(new SettingItem(6, R.drawable.sitempattern, R.string.invisible_title,
                R.string.pwdsetting_advance_aoturecordpic__detail, R.string.pwdsetting_advance_noaoturecordpic__detail, 0));

        settingList.add(new SettingItem(4, R.drawable.sitem3, R.string.pwdsetting_secret_title, R.string.pwdsetting_secret_detail, R.string.pwdsetting_secret_detail, 1));

        //Checking fingerprint
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);

        // Check whether the device has a fingerprint sensor
        if (!fingerprintManager.isHardwareDetected()) {
            Log.i(TAG, "initData: Device doesn't support fingerprint authentication");
            // initSetting runs from initViews, so a device without a sensor sees this toast every
            // time the activity is built.
            Toast.makeText(this, "Device doesn't support fingerprint authentication", Toast.LENGTH_SHORT).show();


        } else

            // Checking whether fingerprint enrolled
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                // This happens when no fingerprints are registered.
                Log.i(TAG, "initData: User hasn't enrolled any fingerprints to authenticate with");


            } else {

                // When present, id 26 sits between the secret item (id 4) and item 21, so the
                // items after it move down one place.
                settingList.add(new SettingItem(26, R.drawable.sitem5, R.string.pwdsetting_advance_finger__title,
                        R.string.pwdsetting_advance_finger__detail, R.string.pwdsetting_advance_nofinger__title, 1));

            }


        settingList.add(new SettingItem(21, R.drawable.sitem4, R.string.pwdsetting_advance_aoturecordpic__title, R.string.pwdsetting_advance_aoturecordpic__detail,
                R.string.pwdsetting_advance_noaoturecordpic__detail, 0));

        settingList.add(new SettingItem(22, R.drawable.sitem7, R.string.pwdsetting_advance_playwarringsound__title, R.string.pwdsetting_advance_playwarringsound__detail,
                R.string.pwdsetting_advance_noplaywarringsound__detail, 0));


        settingList.add(new SettingItem(32, R.drawable.drawerbug, R.string.pwdsetting_advance_report, R.string.pwdsetting_advance_report, R.string.pwdsetting_advance_report, 1));

        settingList.add(new SettingItem(33, R.drawable.drawershare, R.string.pwdsetting_advance_share, R.string.pwdsetting_advance_share, R.string.pwdsetting_advance_share, 1));

    }

    @Override
    protected void initData() {
        // Created here and shown from onClick when edit_search is tapped.
        mDialogSearch = new DialogSearch(this);

        PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // isIgnoringBatteryOptimizations exists only from API 23, hence the version check. The
        // null check covers getSystemService returning no PowerManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the app is not yet exempt, the system exemption prompt opens again every time
            // initData runs, until the user grants it.
            if (mPowerManager != null && !mPowerManager.isIgnoringBatteryOptimizations("com.vm.applockpro")) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:com.vm.applockpro"));
                startActivity(intent);
            }
        }

        // LockService is started only if it is not already running, and then the alarm is started
        // in either case. Neither step checks the stored app_lock_state.
        if (!BackgroundManager.getInstance().init(this).isServiceRunning(LockService.class)) {
            BackgroundManager.getInstance().init(this).startService(LockService.class);
        }
        BackgroundManager.getInstance().init(this).startAlarmManager();
    }

    @Override
    protected void initAction() {

    }


    /**
     * Only hands off to super; the permission requests made in initViews get no result handling in
     * this class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the presenter's list. appdata gets its own ArrayList, so adding to or removing from
     * appInfos later does not change appdata, although both lists share the same CommLockInfo
     * objects.
     */
    @Override
    public void loadAppInfoSuccess(List<CommLockInfo> appInfos) {
        for (CommLockInfo info : appInfos) {
            info.isSysApp();
        }
        appdata = new ArrayList<>();
        appdata.addAll(appInfos);

        // One title and one SysAppFragment built from the full list, so titles and fragmentList
        // each hold exactly one entry, as CommentPagerAdapter needs.
        titles = new ArrayList<>();
        titles.add("System Apps");
        SysAppFragment sysAppFragment = SysAppFragment.newInstance(appInfos);
        fragmentList = new ArrayList<>();
        fragmentList.add(sysAppFragment);

    }

    /**
     * Handles only btn_setting and edit_search; clicks on any other view id do nothing here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setting:
                startActivity(new Intent(this, LockSettingActivity.class));
                break;
            case R.id.edit_search:
                mDialogSearch.show();
                break;

        }
    }

    /**
     * The id check keeps other switches that might use this listener from changing the lock state.
     * The new value is saved first, so the stored flag matches the switch before the service is
     * touched.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == R.id.checkbox_app_lock_on_off) {
            SpUtil.getInstance().putBoolean("app_lock_state", isChecked);
            if (isChecked) {
                // LockService is stopped before it is started, so a service that is already
                // running is restarted rather than left as it was. The alarm is then started
                // again.
                BackgroundManager.getInstance().init(this).stopService(LockService.class);
                BackgroundManager.getInstance().init(this).startService(LockService.class);
                BackgroundManager.getInstance().init(this).startAlarmManager();
            } else {
                // Turning the lock off stops both the service and the alarm, so neither keeps
                // running in the background.
                BackgroundManager.getInstance().init(this).stopService(LockService.class);
                BackgroundManager.getInstance().init(this).stopAlarmManager();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check repeats on every resume, so SecretConfig keeps opening on each return for as
        // long as isNeedSetSecret returns true.
        if (LockApplication.getInstance().isNeedSetSecret()) {
            startActivity(new Intent(MainActivity.this, SecretConfig.class));
            LockApplication.getInstance().setStartGuide(false);
        }

    }

    @Override
    public void onClickEvent(View v) {
        // btn_menu opens the drawer from the left. super.onClickEvent then still runs for every
        // view, this one included.
        if (v.getId() == R.id.btn_menu) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
        super.onClickEvent(v);
    }

    /**
     * Replaces the default back behaviour, and super is never called, so back alone never closes
     * the screen. The dialog cannot be cancelled, so only its two buttons dismiss it.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.fulldialog);
        dialog.setContentView(R.layout.sdk_dialog);
        dialog.setCancelable(false);
        TextView txt_exit = dialog.findViewById(R.id.txt_exit);
        TextView txt_rate_us = dialog.findViewById(R.id.txt_rate_us);

        // Exit dismisses the dialog, opens ThankActivity and finishes this activity.
        txt_exit.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(MainActivity.this, ThankActivity.class));
            finish();
        });

        // Rate us only dismisses the dialog and leaves the main screen open.
        txt_rate_us.setOnClickListener(v -> dialog.dismiss());

        dialog.show();

    }

    /**
     * A pager adapter over parallel lists. getCount uses titles.size(), so fragmentList must be at
     * least as long as titles; otherwise getItem throws IndexOutOfBoundsException for the missing
     * positions.
     */
    public class CommentPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragmentList;
        private List<String> titles;

        public CommentPagerAdapter(FragmentManager mFragmentManager, List<Fragment> mFragmentList, List<String> mTitles) {
            super(mFragmentManager);
            fragmentList = mFragmentList;
            titles = mTitles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }

    /**
     * Supplies the activity_main2 layout that the findViewById calls in initViews look into.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_main2;
    }

}
