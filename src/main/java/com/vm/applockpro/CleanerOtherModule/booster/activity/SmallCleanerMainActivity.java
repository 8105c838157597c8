/*
 * Runs the cleaner module's home screen. It wires up the feature tiles, a side drawer and a
 * one-page header pager. Each feature launch passes through a storage-permission check and then,
 * on API 26 and later, a usage-access check. Permission results come back through
 * onRequestPermissionsResult, which calls the same launcher again by request code so the flow
 * continues after a grant. Background threads started from onCreate and onResume index camera
 * photos into a database and load the APK and installed-app lists into static fields, marking
 * completion with shared-preference flags. A media-store observer triggers the photo indexing
 * again, and onDestroy unregisters it along with the event bus.
 */
package com.vm.applockpro.CleanerOtherModule.booster.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.DAO.PhotoInfoDAO;
import com.vm.applockpro.CleanerOtherModule.booster.FirebaseEventManage;
import com.vm.applockpro.CleanerOtherModule.booster.batterysaver.activity.BatteryUsageActivity;
import com.vm.applockpro.CleanerOtherModule.booster.cpucool.CpuCoolActivity;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.JunkCleanActivity;
import com.vm.applockpro.CleanerOtherModule.booster.pager.BasePager;
import com.vm.applockpro.CleanerOtherModule.booster.pager.FixedSpeedScroller;
import com.vm.applockpro.CleanerOtherModule.booster.pager.PagerOneSimple;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessManagerActivity;
import com.vm.applockpro.CleanerOtherModule.booster.residentnotification.NotificationTool;
import com.vm.applockpro.CleanerOtherModule.booster.service.NotificationService;
import com.vm.applockpro.CleanerOtherModule.booster.software.AppInfoProvider;
import com.vm.applockpro.CleanerOtherModule.booster.software.FileUtils;
import com.vm.applockpro.CleanerOtherModule.booster.software.SoftManagerActivity;
import com.vm.applockpro.CleanerOtherModule.booster.software.model.AppInfo;
import com.vm.applockpro.CleanerOtherModule.booster.utils.MediaImageUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.PermissionsUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.PhotoUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommUtil;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.CleanerOtherModule.booster.view.AppNewVersionDialog;
import com.vm.applockpro.CleanerOtherModule.booster.view.CustomToast;
import com.vm.applockpro.CleanerOtherModule.booster.view.SwitchImageView;
import com.vm.applockpro.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 清理模块主页
 */
public class SmallCleanerMainActivity extends FullscreenActivity implements View.OnClickListener {

    /**
     * Intent extra keys and values read in onCreate. Extra_Permission names a permission to
     * request on launch, and Extra_Function picks which feature or menu to open right away.
     */
    public static String Extra_Permission = "Extra_Permission";
    public static String Extra_Function = "Extra_Function";
    public static String Function_ShowMenu = "Function_ShowMenu";

    public static String Function_JunkClean = "Function_JunkClean";
    public static String Function_Boost = "Function_Boost";
    public static String Function_AppManager = "Function_AppManager";
    public static String Function_CPUCooling = "Function_CPUCooling";
    public static String Function_Battery = "Function_Battery";

    /**
     * Request codes passed with each feature's permission request. onRequestPermissionsResult
     * matches them to decide which launcher to call again after a grant.
     */
    private static final int Permission_Code_JunkClean = 1704;
    private static final int Permission_Code_Cooler = 1705;
    private static final int Permission_Code_Boost = 1706;
    private static final int Permission_Code_Battery = 1707;
    private static final int Permission_Code_AppManager = 1708;
    private static final int Permission_Code_PhotoClean = 1709;

    private static final int MSG_MAIN_VIEWPAGER = 2;
    private final static String TAG = "SmallCleanerMainActivity";

    private DrawerLayout drawerLayout;

    private ImageView iv_open_slidingmenu;
    private RelativeLayout iv_main_junk_clean;
    private RelativeLayout iv_main_phone_boost;
    private RelativeLayout iv_main_app_manager;
    private RelativeLayout iv_main_cpu_cooling;
    private RelativeLayout ivBatterySaver;
    private TextView tempUnitc;
    private TextView tempUnitf;

    private RelativeLayout rlRate;
    private RelativeLayout rlVersion;
    private RelativeLayout rlPolicy;

    private LinearLayout ll_pager_dots;
    private ImageView    iv_main_pager_01;
    private ImageView    iv_main_pager_02;

    /**
     * Header pager and its page list. pagersList backs MyAdapter and holds only pagerone, so the
     * adapter reports a count of one.
     */
    public ViewPager vp_fragment_one;
    private PagerOneSimple            pagerone;
    public  List<BasePager>           pagersList;
    private MyAdapter                 viewpageradapter;


    private boolean isNetConnect;

    /**
     * Delay in milliseconds, 4000, used for the runnable posted in initTopWallViewPager.
     */
    private int PAGEONE_KEEP_TIME = 4000;

    private long startgetadtime;
    private long mExitTime;


    private boolean canShowInterstitialAd = false;
    private FileUtils fileUtils = new FileUtils();
    //记录第一次进入的值
    boolean           firstIn  = true;
    ViewGroup         viewContainer;
    SwitchImageView   mSwitchButton;
    String            latestVersion       = "";

    /**
     * Static, so it outlives this instance and can be read through the class. loadApkFiles
     * replaces it with a fresh list on every refresh.
     */
    public static List<String> apklist = new ArrayList<>();

    //图片信息记录
    private boolean needPhotoPxInfos = true;

    /**
     * Time of the last accepted tap in onClick, used for the one-second debounce.
     */
    long mainBttonClickLastTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_small_cleaner_main);
        viewContainer = (FrameLayout) findViewById(R.id.view_container);
        try {
            // Any failure from registering with the event bus is swallowed, so screen setup goes
            // on even if registration throws.
            EventBus.getDefault().register(this);
        } catch (Throwable throwable) {
        }

        activity = this;
        isNetConnect = TCommUtil.checkNetWorkConnection(this);
        // Reset here and in onResume, and set to true by loadAppInfos once the app list has been
        // loaded.
        SharedPreferencesUitl.setUserDefaultBool(Constants.MAIN_OK_LIST_OVER, false);

        // Records the first-launch time only while the stored value is still the default 0, so
        // later launches keep the original timestamp.
        if (SharedPreferencesUitl.getUserDefaultLong(Constants.APP_FIRST_INSTALL_TIME, 0) == 0) {
            SharedPreferencesUitl.setUserDefaultLong(Constants.APP_FIRST_INSTALL_TIME, System.currentTimeMillis());
        }

        // initView must run before the init calls that follow, because they and the intent
        // handling below use the views it looks up. initSystemPhotoInfos indexes photos at once,
        // and resetSystemPhotoInfos repeats that on media changes.
        initView();
        initNotificationSet();
        initVersion();
        initAppOpenTimes();
        initSystemPhotoInfos();
        resetSystemPhotoInfos();

        Intent intent = getIntent();
        if (intent != null) {
            String permission = intent.getStringExtra(Extra_Permission);
            // Requests with code 0, which matches no feature case in onRequestPermissionsResult. A
            // grant there can only trigger the photo scan, and only when it covers
            // WRITE_EXTERNAL_STORAGE.
            if (!TextUtils.isEmpty(permission)
                && !PermissionsUtils.isPermissionGranted(this, permission)) {
                PermissionsUtils.requestPermission(this, permission, 0);
            }

            String function = intent.getStringExtra(Extra_Function);
            // A launch from the notification bar can open the drawer or go straight into one
            // feature. Each feature path logs its own event first and then takes the same
            // permission-gated launcher a tile tap uses.
            if(Function_ShowMenu.equals(function)){
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }else if (Function_JunkClean.equals(function)) {
                FirebaseEventManage.logEvent("notificationbar_junkclean");
                onJunkCleanClicked();
            } else if (Function_CPUCooling.equals(function)) {
                FirebaseEventManage.logEvent("notificationbar_cpucool");
                onCpuCoolClicked();
            } else if (Function_Battery.equals(function)) {
                FirebaseEventManage.logEvent("notificationbar_batterysave");
                onBatterySaveClicked();
            } else if (Function_AppManager.equals(function)) {
                FirebaseEventManage.logEvent("notificationbar_appmanage");
                onAppMnagerClicked();
            } else if (Function_Boost.equals(function)) {
                FirebaseEventManage.logEvent("notificationbar_phoneboost");
                onPhoneBoostClicked();
            }
        }
        // Starts the notification service on every creation, then shows or skips the resident
        // notification according to the saved switch.
        startService(new Intent(this, NotificationService.class));
        openFloatandNotification();
        FirebaseEventManage.logEvent("MainActivity_create");


        // needStrongUpgrate is negated, so the dialog gets true (dismissible) only when no forced
        // upgrade is needed.
        if (TCommonUtils.hasNewVersion(this)) {
            AppNewVersionDialog.showDialog(getSupportFragmentManager(), !TCommonUtils.needStrongUpgrate(this));
        }
    }

    //初始化widget
    public void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.id_drawerlayout);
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

        iv_open_slidingmenu = (ImageView) findViewById(R.id.iv_open_slidingmenu);
        iv_main_junk_clean = (RelativeLayout) findViewById(R.id.rl_main_junk_clean);
        iv_main_phone_boost = (RelativeLayout) findViewById(R.id.rl_main_phone_boost);
        iv_main_app_manager = (RelativeLayout) findViewById(R.id.rl_main_app_manager);
        iv_main_cpu_cooling = (RelativeLayout) findViewById(R.id.rl_main_cpu_cooling);
        ivBatterySaver = (RelativeLayout) findViewById(R.id.rl_main_battery_save);
        tempUnitf = (TextView) findViewById(R.id.segment_f);
        tempUnitc = (TextView) findViewById(R.id.segment_c);

        rlPolicy = (RelativeLayout) findViewById(R.id.rl_menu_policy);
        rlRate = (RelativeLayout) findViewById(R.id.rl_menu_rate);
        rlVersion = (RelativeLayout) findViewById(R.id.rl_menu_version);

        //页面指示点
        ll_pager_dots = (LinearLayout) findViewById(R.id.ll_pager_dots);
        iv_main_pager_01 = (ImageView) findViewById(R.id.iv_main_pager_01);
        iv_main_pager_02 = (ImageView) findViewById(R.id.iv_main_pager_02);

        // Every tile, menu row and temperature segment shares this activity's onClick, which
        // routes by view id.
        iv_open_slidingmenu.setOnClickListener(this);
        iv_main_phone_boost.setOnClickListener(this);
        iv_main_junk_clean.setOnClickListener(this);
        iv_main_app_manager.setOnClickListener(this);
        iv_main_cpu_cooling.setOnClickListener(this);
        ivBatterySaver.setOnClickListener(this);
        rlRate.setOnClickListener(this);
        rlVersion.setOnClickListener(this);
        rlPolicy.setOnClickListener(this);
        tempUnitc.setOnClickListener(this);
        tempUnitf.setOnClickListener(this);
        // Sets the initial selected segment from the saved unit before the user taps anything.
        displayTempUnit();
        initTopWallViewPager();
    }

    /**
     * 初始化顶部ViewPager，第一页
     **/
    public void initTopWallViewPager() {

        pagersList = new ArrayList<BasePager>();
        pagerone = new PagerOneSimple(this);
        pagerone.setListener(new PagerOneSimple.FunctionClickListener() {
            @Override
            public void onBoostClicked() {
                onPhoneBoostClicked();
            }

            @Override
            public void onJunkClicked() {
                onJunkCleanClicked();
            }
        });
        pagersList.add(pagerone);

        vp_fragment_one = (ViewPager) findViewById(R.id.vp_fragment_one);
        int screenHeight = TCommonUtils.getScreenHeight(this);
        // On screens shorter than 1000 px, for example 854, the pager is drawn at 75% in both axes
        // so its content still fits.
        if (screenHeight < 1000) {
            //如果屏幕高度小于1000，就把内容缩小一下
            vp_fragment_one.setScaleX(0.75f);
            vp_fragment_one.setScaleY(0.75f);
        }
        // Keeps up to three pages on each side of the current one attached instead of destroyed.
        vp_fragment_one.setOffscreenPageLimit(3);
        vp_fragment_one.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayTopWallPageInditor(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewpageradapter = new MyAdapter();
        vp_fragment_one.setAdapter(viewpageradapter);
        // If the field lookup or assignment throws, the exception is ignored and the pager keeps
        // its default scroller and speed.
        Field field;
        try {
            // 通过反射替换ViewPager的滚动器以控制切换速度
            field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(vp_fragment_one.getContext());
            // A 500 ms duration for each programmatic page change.
            scroller.setmDuration(500);
            field.set(vp_fragment_one, scroller);
        } catch (Exception e) {
        }

        //加载第一页数据
        pagersList.get(0).initData();

        // Marks the time the header was set up.
        startgetadtime = System.currentTimeMillis();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = MSG_MAIN_VIEWPAGER;
            }
        }, PAGEONE_KEEP_TIME);
    }

    public void displayTopWallPageInditor(int position) {
        // Only positions 0 and 1 change the dots; any other position leaves both indicators as
        // they were.
        if (position == 0) {
            iv_main_pager_01.setImageResource(R.drawable.shape_main_page_on);
            iv_main_pager_02.setImageResource(R.drawable.shape_main_page_off);
        } else if (position == 1) {
            iv_main_pager_01.setImageResource(R.drawable.shape_main_page_off);
            iv_main_pager_02.setImageResource(R.drawable.shape_main_page_on);
        }
    }

    public void hideMenu(){
        // Closes every open drawer. Called before leaving for another screen so the menu is shut
        // on return.
        drawerLayout.closeDrawers();
    }

    private void initNotificationSet(){
        mSwitchButton = (SwitchImageView) findViewById(R.id.SB_notification_set);
        // The switch defaults to on (true) when no value has been saved yet.
        boolean isOn = SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true);
        mSwitchButton.setSwitchStatus(isOn);
        mSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the stored state rather than the view's state, then writes the inverse
                // back. Tapping always flips the preference, even if the view was out of step with
                // it.
                boolean isShown  = SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true);
                mSwitchButton.setSwitchStatus(!isShown);
                SharedPreferencesUitl.setUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, !isShown);
                HashMap<String, String> eventParams = new HashMap<String, String>();
                // Turning off cancels the resident notification and turning on creates it. The
                // logged switch_state names the new state, not the old one.
                if(isShown) {
                    eventParams.put("switch_state", "close");
                    NotificationTool.getInstance().cancelNotification();
                }else{
                    eventParams.put("switch_state", "open");
                    NotificationTool.getInstance().createNotification();
                }
                FirebaseEventManage.logEventWithMap("Notificationbar_openevent", eventParams);
            }
        });
    }

    private void initVersion(){
        TextView mTextView = (TextView)findViewById(R.id.txt_menu_version);
        // The label is the app name, a space, then the version from TCommonUtils.getVersion.
        String versionName = getResources().getString(R.string.my_app_name) +" "+TCommonUtils.getVersion(this);
        if (!TextUtils.isEmpty(versionName)) {
            mTextView.setText(versionName);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come less than 1000 ms after the last accepted one. With an accepted tap
        // at 5000 ms, a tap at 5600 is ignored and leaves the timestamp unchanged, so a tap at
        // 6000 passes, since 6000 - 5000 is not below 1000.
        if(System.currentTimeMillis() - mainBttonClickLastTime < 1000){
            return;
        }
        mainBttonClickLastTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.iv_open_slidingmenu:
                // Toggles the drawer: it opens from the start edge when closed and closes
                // otherwise.
                if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.openDrawer(Gravity.START);
                } else {
                    drawerLayout.closeDrawers();
                }
                break;
            case R.id.rl_main_junk_clean:
                onJunkCleanClicked();
                break;
            case R.id.rl_main_phone_boost:
                onPhoneBoostClicked();
                break;
            case R.id.rl_main_app_manager:
                onAppMnagerClicked();
                break;
            case R.id.rl_main_cpu_cooling:
                onCpuCoolClicked();
                break;
            case R.id.rl_main_battery_save:
                onBatterySaveClicked();
                break;
            case R.id.segment_c:
                onTempUnitCClicked();
                break;
            case R.id.segment_f:
                onTempUnitFClicked();
                break;
            case R.id.rl_menu_rate:
                onRateClicked();
                break;
            case R.id.rl_menu_policy:
                TCommonUtils.openRecommendAppByUrl(this, "https://sites.google.com/view/phonebooster-privacy-policy");
                break;
            case R.id.rl_menu_version:
                onAboutClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when Celsius is not already selected. It keeps the two segments mutually exclusive
     * and saves the new unit.
     */
    private void onTempUnitCClicked() {
        if(!tempUnitc.isSelected()) {
            tempUnitc.setSelected(true);
            tempUnitf.setSelected(false);
            setTempUnitCentigrade(true);
        }
    }

    private void onTempUnitFClicked() {
        if(!tempUnitf.isSelected()) {
            tempUnitc.setSelected(false);
            tempUnitf.setSelected(true);
            setTempUnitCentigrade(false);
        }
    }

    // 0 为摄氏度，1 为华氏度
    private void displayTempUnit() {
        // Selects Celsius only when the saved unit equals TEMP_UNIT_TYPE_CELSIUS. Any other saved
        // value selects Fahrenheit.
        if(AppSettings.getTempUnit() == AppSettings.TEMP_UNIT_TYPE_CELSIUS){
            tempUnitc.setSelected(true);
        }else{
            tempUnitf.setSelected(true);
        }
    }

    private void setTempUnitCentigrade(boolean centigrade) {
        if(centigrade){
            AppSettings.setTempUnit(AppSettings.TEMP_UNIT_TYPE_CELSIUS);
        }else{
            AppSettings.setTempUnit(AppSettings.TEMP_UNIT_TYPE_FAHRENHEIT);
        }
    }

    /**
     * Same two-step gate as the other launchers. Without storage access it requests storage; on
     * API 26 and later without usage access it requests usage stats; only then does it log and
     * open the screen. Both requests carry Permission_Code_Boost, so a grant calls this method
     * again to take the next step.
     */
    public void onPhoneBoostClicked() {
        if (!PermissionsUtils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Permission_Code_Boost);
        } else {
            if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                PermissionsUtils.requestPermission(this, Manifest.permission.PACKAGE_USAGE_STATS, Permission_Code_Boost);
            } else {
                FirebaseEventManage.logEvent("mainbutton_phoneboost");
                startActivity(new Intent(this, ProcessManagerActivity.class));
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }
        }
    }

    public void onJunkCleanClicked() {
        if (!PermissionsUtils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Permission_Code_JunkClean);
        } else {
            if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                PermissionsUtils.requestPermission(this, Manifest.permission.PACKAGE_USAGE_STATS, Permission_Code_JunkClean);
            } else {
                FirebaseEventManage.logEvent("mainbutton_junkclean");
                startActivity(new Intent(this, JunkCleanActivity.class));
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }
        }
    }

    /**
     * Gated like onPhoneBoostClicked, using Permission_Code_AppManager so a grant comes back here.
     */
    private void onAppMnagerClicked() {
        if (!PermissionsUtils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Permission_Code_AppManager);
        } else {
            if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                PermissionsUtils.requestPermission(this, Manifest.permission.PACKAGE_USAGE_STATS, Permission_Code_AppManager);
            } else {
                FirebaseEventManage.logEvent("mainbutton_appmanage");
                startActivity(new Intent(this, SoftManagerActivity.class));
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }
        }
    }

    /**
     * Gated like onPhoneBoostClicked, using Permission_Code_Battery so a grant comes back here.
     */
    private void onBatterySaveClicked() {
        if (!PermissionsUtils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Permission_Code_Battery);
        } else {
            if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                PermissionsUtils.requestPermission(this, Manifest.permission.PACKAGE_USAGE_STATS, Permission_Code_Battery);
            } else {
                FirebaseEventManage.logEvent("mainbutton_batterysave");
                startActivity(new Intent(this, BatteryUsageActivity.class));
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }
        }
    }

    /**
     * Gated like the other launchers under Permission_Code_Cooler. This is the only launcher that
     * also closes the drawer before starting its screen.
     */
    private void onCpuCoolClicked() {
        if (!PermissionsUtils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Permission_Code_Cooler);
        } else {
            if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
                PermissionsUtils.requestPermission(this, Manifest.permission.PACKAGE_USAGE_STATS, Permission_Code_Cooler);
            } else {
                hideMenu();
                FirebaseEventManage.logEvent("mainbutton_cpucooler");
                startActivity(new Intent(this, CpuCoolActivity.class));
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }
        }
    }

    private void onRateClicked() {
        hideMenu();
        String mPackageName = TCommonUtils.getPackageName(this);
        // Without the store app installed, showAppInAppStore is used and the guide toast always
        // follows. With it, the toast is shown only if startGooglePlay reports success.
        if (!isInstallGooglePlay()) {
            // 跳转到应用商店
            TCommonUtils.showAppInAppStore(mPackageName, activity);
            openNotificationGuide(this);
        } else {
            // 跳转 googlePlay
            boolean isStarGP = TCommonUtils.startGooglePlay(mPackageName, activity);
            if (isStarGP) {
                openNotificationGuide(this);
            }
        }
    }
    /**
     * 延迟一秒显示引导用户的Toast
     * @param context
     */
    private void openNotificationGuide(final Context context){
        // Waits 1000 ms so the toast appears over the screen just opened rather than this one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //启动自定义Toast,用于引导用户
                new CustomToast(context).show();
            }
        }, 1000);
    }

    private boolean isInstallGooglePlay() {
        // Checks by package name whether the store app is installed on the device.
        return TCommonUtils.isInstalled(this, "com.android.vending");
    }

    private void onAboutClicked() {
        hideMenu();
        startActivity(new Intent(this, MenuAboutActivity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void initAppOpenTimes() {
        // Increments the saved launch count. With the default 0, the first launch stores 1.
        int count = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppOpenTimesCount, 0);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppOpenTimesCount, count + 1);
    }

    private void initSystemPhotoInfos() {
        // Runs the photo scan off the main thread. Before storage is granted the scan is skipped
        // and needPhotoPxInfos stays true, so the call made after a grant in
        // onRequestPermissionsResult can still run it.
        Thread photoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                safeSetPhotoPxInfos();
            }
        });
        photoThread.start();
    }

    private ContentObserver mObserver;

    private void resetSystemPhotoInfos(){
        // The observer's Handler is created here on the main thread, so onChange runs on the main
        // looper and safeSetPhotoPxInfos moves the work to a new thread.
        mObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                safeSetPhotoPxInfos();
            }
        };
        // true for notifyForDescendants, so changes under any image URI below the external content
        // URI also fire onChange.
        getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                mObserver);
    }

    public void safeSetPhotoPxInfos() {
        // Compares loopers to detect the main thread. The scan reads the media store and writes to
        // a database, so from the main thread it is moved onto a new thread; from a worker thread
        // it runs in place.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            //主线程
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    setPhotoPxInfos();
                }
            });
            thread.start();
        } else {
            //子线程
            setPhotoPxInfos();
        }
    }

    public void setPhotoPxInfos(){
        // Runs only with storage access and only while needPhotoPxInfos is true.
        if(PermissionsUtils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && needPhotoPxInfos){
            // Cleared before scanning, so later calls from the observer or the permission handler
            // skip the work. Nothing shown sets it back to true, so one instance scans at most
            // once.
            needPhotoPxInfos = false;
            PhotoInfoDAO photoInfoDAO = new PhotoInfoDAO(this);
            try{
                List<String> cameraPhotoPaths = MediaImageUtils.getAllCameraPhotoPaths(this);
                if(cameraPhotoPaths !=null && cameraPhotoPaths.size()>0){
                    for(int i=0;i<cameraPhotoPaths.size();i++){
                        String path = cameraPhotoPaths.get(i);
                        if(!TextUtils.isEmpty(path)){
                            // Skips empty paths and paths that already have stored info, so
                            // running again does not insert duplicates. Only new photos get their
                            // info computed and added.
                            String storedInfo = photoInfoDAO.selectPxStrInfoByPath(path);
                            if(TextUtils.isEmpty(storedInfo)) {
                                photoInfoDAO.add(cameraPhotoPaths.get(i), PhotoUtils.getInfoStrByPath(path));
                            }
                        }
                    }
                    // Opens the writable database from the DAO's helper only to close it, and only
                    // after a non-empty path list was processed.
                    SQLiteDatabase db = photoInfoDAO.dbOpenHelper.getWritableDatabase();
                    db.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The onCreate registration may have failed, so unregistering is also wrapped and any
        // error ignored.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable th) {
        }
        // Clears the flag set by loadAppInfos when this screen goes away.
        SharedPreferencesUitl.setUserDefaultBool(Constants.IMMEDIATELY_OUT_STOP_FOR, false);
        // Null when resetSystemPhotoInfos never ran, so the guard avoids unregistering nothing.
        if (mObserver != null)
            getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * Serves the views of pagersList to the header ViewPager, one view per BasePager.
     */
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pagersList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page's root view itself as the key, so identity
            // comparison is enough here.
            return view == o;
        }

        //初始化item布局
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //得到每一个页面
            if (pagersList != null && pagersList.size() > 0) {
                ((ViewPager) container).addView(pagersList.get(position).getRootView());
            }
            // Adds the root view to the pager only when the list is non-empty. The view is
            // returned either way and becomes the key that destroyItem later removes.
            return pagersList.get(position).getRootView();
        }

        //销毁预加载以外的item
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstIn is cleared on the first resume and never read again in the code shown.
        if (firstIn) {
            firstIn = false;
        }
        // Both ready flags go back to false before the loaders start. Readers see false until
        // loadAppInfos and loadApkFiles each set their flag to true on completion.
        SharedPreferencesUitl.setUserDefaultBool(Constants.MAIN_OK_LIST_OVER, false);
        SharedPreferencesUitl.setUserDefaultBool(Constants.MAIN_OK_LIST_OVER_PACKAGE, false);
        // The two lists load on separate threads, so they finish in either order and each sets
        // only its own flag. Exceptions are printed and do not reach the main thread.
        new Thread() {
            public void run() {
                try {
                    loadApkFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        new Thread() {
            public void run() {
                try {
                    loadAppInfos();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // Refreshes the header's memory and process figures on every return to this screen.
        if (pagerone != null) {
            pagerone.updateMemoryView();
            pagerone.updateProcessView();
        }
    }

    /**
     * 开启通知栏功能
     *
     */
    private void openFloatandNotification() {

        // With the switch on (default true), the notification is created at launch. With it off,
        // the closed state is logged only the first time this is seen, tracked by
        // NOTIFICATION_FIRST_TIME.
        if (SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true)) {
            //开启通知栏功能
            NotificationTool.getInstance().createNotification();
        }else{
            boolean firstTime  = SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_FIRST_TIME, true);
            if(firstTime){
                SharedPreferencesUitl.setUserDefaultBool(Constants.NOTIFICATION_FIRST_TIME, false);
                try {
                    HashMap<String, String> eventParams = new HashMap<String, String>();
                    eventParams.put("switch_state", "close");
                    FirebaseEventManage.logEventWithMap("Notification_通知栏状态", eventParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void loadApkFiles() {
        // Without storage access the list and count are left as they were, but the done flag below
        // is still set so waiters are not blocked.
        if (PermissionsUtils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            apklist.clear();
            apklist = new ArrayList<String>(fileUtils.getAllFile());
            SharedPreferencesUitl.setUserDefaultInteger(Constants.SOFTWARE_INSTALLATION_PACKAGE_NUMBER, apklist.size());
        }
        // Set after the optional load, so a reader seeing true knows the apklist update has
        // finished or was skipped.
        SharedPreferencesUitl.setUserDefaultBool(Constants.MAIN_OK_LIST_OVER_PACKAGE, true);
    }

    public void loadAppInfos() {
        // Loads only before API 26, or on API 26 and later once usage access is enabled. Otherwise
        // the old lists stay and only the done flag is set.
        if (!TCommonUtils.isUpApi26() || TCommonUtils.hasUsageEnable()) {
            // After one load, appInfos and both static lists point to the same list, so this
            // clear() empties the list those statics share until the new one is assigned.
            appInfos.clear();
            appInfoProvide.clear();
            SharedPreferencesUitl.setUserDefaultBool(Constants.IMMEDIATELY_OUT_STOP_FOR, true);
            appInfos = AppInfoProvider.getAllAppInfos(this);
            // The static fields receive the same list reference as appInfos, not copies.
            appInfoProvide = appInfos;
            appInfoProvidesoft = appInfoProvide;
        }
        SharedPreferencesUitl.setUserDefaultBool(Constants.MAIN_OK_LIST_OVER, true);
    }

    public static List<AppInfo> appInfoProvide = new ArrayList<>();
    public static List<AppInfo> appInfoProvidesoft = new ArrayList<>();
    public List<AppInfo> appInfos = new ArrayList<>();
    /**
     * Set to this instance in onCreate and used as the context when opening the store in
     * onRateClicked.
     */
    public static Activity activity;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back exits only on a second press within 2000 ms. With mExitTime at 10000, a
                // press at 11500 finishes the activity, while a press at 12500 shows the toast
                // again and resets mExitTime.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {//退出app的两个判断条件之一
                    //弹出提示
                    try {
                        Toast.makeText(this, getResources().getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                }
                // Back is always consumed here, so the default handling never runs for it; other
                // keys fall through to the superclass.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static boolean permissionsGranted(int[] grantResults) {
        // An empty result array, as with a cancelled request, counts as not granted.
        if (grantResults.length <= 0) return false;

        boolean result = true;
        // Stops at the first denial; every entry must be granted for a true result.
        for (int grantResult : grantResults) {
            if (PackageManager.PERMISSION_DENIED == grantResult) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Nothing happens unless every requested permission was granted.
        if (permissionsGranted(grantResults)) {
            boolean hasStoragePermission = false;
            // A storage grant starts the photo scan that the onCreate call had to skip.
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    hasStoragePermission = true;
                    break;
                }
            }
            if(hasStoragePermission){
                initSystemPhotoInfos();
            }
            // Calls the launcher that made the request again, which continues to the usage-access
            // step or opens the feature. Other codes, such as the 0 used in onCreate, get no
            // further action.
            switch (requestCode) {
                case Permission_Code_JunkClean:
                    onJunkCleanClicked();
                    break;
                case Permission_Code_Cooler:
                    onCpuCoolClicked();
                    break;
                case Permission_Code_Boost:
                    onPhoneBoostClicked();
                    break;
                case Permission_Code_Battery:
                    onBatterySaveClicked();
                    break;
                case Permission_Code_AppManager:
                    onAppMnagerClicked();
                    break;
            }
        }
    }
}
