/*
 * Finds APK files on storage, reads each file's label, package, version and size, and lists them
 * in an expandable list split into an installed group and a not-installed group, with checkboxes
 * that mark files for deletion. A background scan (getAPKpath, then getApkInfo) fills listfather.
 * setAdapter then builds the selection maps and the adapter on the UI thread, and mHandler
 * messages keep the button text and empty view in step. The button either deletes every path in
 * willuninstall or starts a fresh scan. The static isSelected and isSelectedtwo maps are keyed by
 * row position and need an entry for each row before rows are bound.
 */
package com.vm.applockpro.CleanerOtherModule.booster.software;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.activity.SmallCleanerMainActivity;
import com.vm.applockpro.CleanerOtherModule.booster.software.model.AppInfo;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PackageManagerFragment extends Fragment implements ExpandableListView.OnChildClickListener {
    @BindView(R.id.no_install_package)
    RelativeLayout mNoInstallPackage;
    /**
     * Set by SDhave to the APK entry it last moved into the installed group.
     */
    public static AppInfo newapp;
    public Context mContext;
    @BindView(R.id.lv_app_uninstall)
    AnimatedExpandableListView lv_app_uninstall;
    /**
     * Check state of group 0 rows, keyed by child position; being static, one map is shared by
     * every instance of the fragment.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<>();
    /**
     * Check state of group 1 rows, keyed by child position, filled by initDate and read by the
     * adapter for group 1.
     */
    public static HashMap<Integer, Boolean> isSelectedtwo = new HashMap<>();
    /**
     * When true, the next button press starts a rescan instead of deleting.
     */
    public boolean Scan = false;
    /**
     * Set only by a rescan started from the button; it makes getAPKpath list files through
     * fileUtils instead of the activity's list.
     */
    public boolean Sweep = false;
    public AppAdapter appadapter;
    String TAG = "PackageManagerFragment";
    /**
     * Paths to parse, taken from the activity's list or from fileUtils.
     */
    public List<String> apklist = new ArrayList<>();
    public FileUtils fileUtils = new FileUtils();
    @BindView(R.id.bt_yes)
    Button mBtYes;
    @BindView(R.id.rl_uninstall_loading)
    RelativeLayout rl_uninstall_loading;
    @BindView(R.id.rl_uninstall_loading1)
    RelativeLayout mRlUninstallLoading1;
    /**
     * True on the first scan and after a button rescan; getApkInfo sets total from the entry count
     * only while it is true.
     */
    private boolean first = true;
    /**
     * Lets an empty first result turn the first button press into a rescan, once.
     */
    private boolean firstnoApk = true;
    /**
     * Marks a scan started from the button, so setAdapter can tag its message with arg2 3.
     */
    public boolean isScan = false;
    private boolean isapk = false;
    /**
     * Groups for the list: index 0 installed, 1 not installed, 2 the blank third group.
     */
    public List<List<AppInfo>> listfather = new ArrayList<>();
    /**
     * Byte total of group 0, shown in its header.
     */
    public long listfatherone = 0L;
    /**
     * Byte total of group 1, shown in its header.
     */
    public long listfathertwo = 0L;
    /**
     * Holds every parsed APK until getApkInfo's split, then only the not-installed ones (group 1).
     */
    public List<AppInfo> mApkInfos = new ArrayList<>();
    /**
     * APK entries whose package is installed (group 0).
     */
    private List<AppInfo> mApkInstalled = new ArrayList<>();
    /**
     * Backs the blank third group; nothing in this class adds to it.
     */
    private List<AppInfo> mApkInstalledko = new ArrayList<>();
    /**
     * Detail dialog from onChildClick, kept so onPause can dismiss it.
     */
    public Dialog dialo;
    /**
     * Handler() binds to the looper of the thread that creates the fragment. arg1 10 follows a
     * deletion, 4 redraws, 5 shows the list, 2 updates the button (arg2 3 marks a button-started
     * scan), and what 1 shows the empty view.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Recomputed from willuninstall on every message, replacing any count built up by
            // checkbox clicks; three pending paths give total 3.
            total = willuninstall.size();
            if (message.arg1 == 10) {
                appadapter.notifyDataSetChanged();
                lv_app_uninstall.setClickable(true);
                try {
                    // Since && binds tighter than ||, this is true when both groups are null or
                    // both are empty; before any groups exist get(0) throws and the catch skips
                    // the rest.
                    if (listfather.get(0) == null && listfather.get(1) == null || listfather.get(0).size() == 0 && listfather.get(1).size() == 0) {
                        // The deletion left no APKs, so the button becomes a rescan button and
                        // Scan routes the next press to a rescan.
                        mBtYes.setText(getString(R.string.package_manager_button_again));
                        mNoInstallPackage.setVisibility(View.VISIBLE);
                        lv_app_uninstall.setVisibility(View.INVISIBLE);
                        Scan = true;
                    } else {
                        mNoInstallPackage.setVisibility(View.INVISIBLE);
                        lv_app_uninstall.setVisibility(View.VISIBLE);
                        mBtYes.setText(getString(R.string.package_manager_button_select));
                    }
                    mRlUninstallLoading1.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (message.arg1 == 4) {
                appadapter.notifyDataSetInvalidated();
                appadapter.notifyDataSetChanged();
            }
            if (message.arg1 == 5) {
                try {
                    mNoInstallPackage.setVisibility(View.INVISIBLE);
                    lv_app_uninstall.setVisibility(View.VISIBLE);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sent by getApkInfo when both groups come up empty; the null checks cover views that
            // aren't bound.
            if (message.what == 1 && mNoInstallPackage != null && lv_app_uninstall != null) {
                try {
                    mNoInstallPackage.setVisibility(View.VISIBLE);
                    lv_app_uninstall.setVisibility(View.INVISIBLE);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sent by setAdapter once the adapter is in place; the test_xliff format string gets
            // the pending count and formatFileSize's readable form of sizetotal.
            if (message.arg1 == 2) {
                if (total != 0) {
                    mBtYes.setText(String.format(getResources().getString(R.string.test_xliff), Integer.valueOf(total), Formatter.formatFileSize(mContext, sizetotal)));
                }
                if (message.arg2 == 3) {
                    mBtYes.setClickable(true);
                    // After a button-started scan with nothing pending, the button is pressed in
                    // code so onClick re-evaluates the fresh selection.
                    if (total == 0) {
                        mBtYes.callOnClick();
                    }
                }

            }
        }
    };
    private List<AppInfo> mapp = new ArrayList<>();
    private List<AppInfo> mappnameInfos = new ArrayList<>();
    private boolean packagecheck = false;
    private boolean pause = false;
    public boolean listReady = false;
    public long sizetotal = 0L;
    public int total = 0;
    public boolean twoClick = true;
    public List<String> willuninstall = new ArrayList<>();

    /**
     * Returns the shared map itself, so callers change the same object the adapter reads.
     */
    public static HashMap<Integer, Boolean> getIsSelectedtwo() {
        return isSelectedtwo;
    }

    public static void setIsSelectedtwo(HashMap<Integer, Boolean> isSelectedtwo) {
        PackageManagerFragment.isSelectedtwo = isSelectedtwo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_package_manager, container, false);
        // Taken before the scan starts, since getApkInfo, the adapter and the dialog all use it.
        mContext = getActivity();
        // Binding has to come before viewrl and getAPKpath, which touch bound views.
        ButterKnife.bind(this, root);
        viewrl();
        try {
            // Starts the background scan; the view is returned before any results exist, and
            // setAdapter attaches them later.
            getAPKpath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    @BindView(R.id.rl_view)
    RelativeLayout mRlView;

    // Makes the view square, using the larger of its measured sides.
    public void viewrl() {
        // UNSPECIFIED specs let the layout report its natural size; a natural 300 by 180 becomes
        // 300 by 300.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mRlView.measure(w, h);
        int height = mRlView.getMeasuredHeight();
        int width = mRlView.getMeasuredWidth();
        int measuredHeight = width >= height ? width : height;
        ViewGroup.LayoutParams layoutParams = mRlView.getLayoutParams();
        layoutParams.width = measuredHeight;
        layoutParams.height = measuredHeight;
        mRlView.setLayoutParams(layoutParams);
    }

    public void onStart() {
        super.onStart();

        // pause is set by onPause, so this runs only on returning, for example from the installer
        // or from an app launched in the dialog. The 500 ms wait happens off the main thread;
        // SDhave then runs on the main thread, because it changes the lists the shown list reads.
        if (this.pause) {
            new Thread() {
                public void run() {
                    super.run();
                    SystemClock.sleep(500L);
                    mHandler.post(new Runnable() {
                        public void run() {
                            try {
                                SDhave();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Only SDhave synchronizes on it in this class, around the move of APKs into the installed
     * group.
     */
    public static final Object lock = new Object();

    // After returning to the fragment, moves APKs between the installed and not-installed groups.
    public void SDhave() {
        try {
            // Needs the groups to exist in listfather; with none, get throws, and the catch still
            // lets pause be cleared.
            if (this.pause && this.listfather.get(0) != null || this.pause && this.listfather.get(1) != null) {
                // The installed-app list is reloaded on each return, so apps installed or removed
                // while away are seen.
                this.mapp = AppInfoProvider.getAllProcessWhite(this.mContext);
                synchronized (lock) {
                    // Compares each not-installed APK with every installed app by package name. A
                    // match copies the entry to group 0 and moves its bytes between the totals: a
                    // 4,000,000-byte APK adds 4,000,000 to listfatherone and takes it from
                    // listfathertwo.
                    for (AppInfo apkInfo : this.listfather.get(1)) {
                        for (AppInfo app : this.mapp) {
                            if (apkInfo.getPackName().equals(app.getPackName())) {

                                this.listfatherone += apkInfo.getAppSize();
                                this.listfathertwo -= apkInfo.getAppSize();
                                this.listfather.get(0).add(apkInfo);
                                newapp = apkInfo;

                                // The maps are refilled after each move because row positions
                                // shift; the moved entry takes the last index of group 0, and its
                                // check state follows its path in willuninstall.
                                initDatetwo();
                                initDate();


                            }
                        }
                    }

                    // Removal waits until the loop ends, because removing from group 1 while the
                    // for-each walks it would throw ConcurrentModificationException. Every entry
                    // just moved to group 0 is removed, not only the one held in newapp.
                    this.listfather.get(1).removeAll(this.listfather.get(0));
                }


                // Second pass: entries of group 0 whose package is no longer installed go back to
                // group 1, with their bytes moved the other way.
                if (this.listfather.get(0) != null) {

                    Iterator<AppInfo> iterator = this.listfather.get(0).iterator();
                    while (iterator.hasNext()) {
                        AppInfo app = iterator.next();
                        Iterator<AppInfo> iterator1 = this.mapp.iterator();

                        // Walks all installed apps and sets packagecheck on any match; when the
                        // inner iterator runs out, the flag decides the move and is cleared for
                        // the next entry.
                        while (true) {
                            if (iterator1.hasNext()) {
                                AppInfo app1 = iterator1.next();
                                if (app.getPackName().equals(app1.getPackName())) {
                                    this.packagecheck = true;
                                }
                                continue;
                            }

                            if (!this.packagecheck) {
                                this.listfatherone -= app.getAppSize();
                                this.listfathertwo += app.getAppSize();
                                this.listfather.get(1).add(app);
                                // Removing through the iterator keeps the outer walk over group 0
                                // valid.
                                iterator.remove();
                                initDatetwo();
                                initDate();
                            }
                            this.packagecheck = false;


                            break;


                        }

                    }
                }
                // Redraws at once through the handler, before the list can draw the changed
                // groups; arg1 4 only invalidates the adapter.
                Message message = Message.obtain();
                message.arg1 = 4;
                this.mHandler.dispatchMessage(message);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Cleared even when an exception stops the work, so the next onStart skips the refresh
        // unless onPause runs again.
        this.pause = false;


    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open detail dialog; onStart later sees pause and refreshes the groups.
        if (dialo != null && dialo.isShowing()) {
            dialo.dismiss();
        }
        // Read by onStart and SDhave to tell a return to this screen from the first start.
        this.pause = true;
    }

    /**
     * Runs the whole scan on a new thread: wait for the path list, list files afresh on a rescan,
     * parse the files, then hand off to setAdapter.
     */
    public void getAPKpath() {
        new Thread() {
            public void run() {
                super.run();
                mBtYes.setClickable(false);

                // The group byte totals are rebuilt from zero, since getApkInfo only adds to them.
                listfatherone = 0L;
                listfathertwo = 0L;
                // Polls every 500 ms until the preference reads true. Its default is true, so
                // unless false is stored, the first poll ends the wait. listReady stays true
                // afterwards, so later scans skip this loop.
                while (!listReady) {
                    SystemClock.sleep(500L);
                    listReady = SharedPreferencesUitl.getUserDefaultBool(Constants.MAIN_OK_LIST_OVER_PACKAGE, true);
                    // Takes the activity's static path list on each poll, so a list filled during
                    // the wait is picked up.
                    apklist = SmallCleanerMainActivity.apklist;
                }
                // On a rescan the files are listed afresh through fileUtils, and arg1 5 makes the
                // list visible again.
                if (Sweep) {
                    apklist = new ArrayList<>(fileUtils.getAllFile());
                    if (apklist != null) {
                        Message message = Message.obtain();
                        message.arg1 = 5;
                        mHandler.sendMessage(message);
                    }
                }
                try {
                    // A parsing exception is logged and setAdapter still runs with whatever groups
                    // exist.
                    getApkInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setAdapter();
            }
        }.start();
    }

    /**
     * Turns each path in apklist into an AppInfo and adds the path to willuninstall, then splits
     * the entries by whether their package is installed and stores the groups in listfather.
     */
    public void getApkInfo() {
        long innerSize;
        Drawable icon;
        Iterator<String> iterator = this.apklist.iterator();
        while (iterator.hasNext()) {
            String apkpath = iterator.next();
            try {
                // For a regular file, available() on a freshly opened stream gives its length,
                // used as the APK size; a file that can't be opened goes to the catches.
                innerSize = new FileInputStream(new File(apkpath)).available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                PackageInfo info1 = ApkAppInfoProvide.getPackageInfo(this.mContext, apkpath);
                AppInfo app1 = new AppInfo();

                Drawable icon1 = ApkAppInfoProvide.getAppIcon(this.mContext, apkpath);

                String name = (String) ApkAppInfoProvide.getAppLabel(this.mContext, apkpath);
                if (name == null) {
                    name = getString(R.string.package_manager_unknown_application);
                }
                // The placeholder package name takes part in the installed-package match below
                // like any other name.
                app1.setPackName(getString(R.string.package_manager_Unknown_package));
                app1.setAppName(name);
                innerSize = 0;
                app1.setAppSize(innerSize);
                this.sizetotal += innerSize;
                app1.setVersion(info1 == null ? getString(R.string.package_manager_Unknown_version) : info1.versionName);
                app1.setPath(apkpath);
                this.willuninstall.add(apkpath);
                this.mApkInfos.add(app1);
                // Recorded once: the parse below is for files that could be read.
                continue;
            } catch (IOException e) {
                e.printStackTrace();
                PackageInfo info1 = ApkAppInfoProvide.getPackageInfo(this.mContext, apkpath);
                AppInfo app1 = new AppInfo();

                Drawable icon1 = ApkAppInfoProvide.getAppIcon(this.mContext, apkpath);

                String name = (String) ApkAppInfoProvide.getAppLabel(this.mContext, apkpath);
                if (name == null) {
                    name = getString(R.string.package_manager_unknown_application);
                }
                app1.setPackName(getString(R.string.package_manager_Unknown_package));
                app1.setAppName(name);
                innerSize = 0;
                app1.setAppSize(innerSize);
                this.sizetotal += innerSize;
                app1.setVersion(info1 == null ? getString(R.string.package_manager_Unknown_version) : info1.versionName);
                app1.setPath(apkpath);
                this.willuninstall.add(apkpath);
                this.mApkInfos.add(app1);
                // Recorded once: the parse below is for files that could be read.
                continue;
            }
            PackageInfo info = ApkAppInfoProvide.getPackageInfo(this.mContext, apkpath);
            AppInfo app = new AppInfo();

            // The APK's own icon is used when it can be read; otherwise the bundled default icon
            // on API 21 and up, where Context.getDrawable exists, or none, which getRealChildView
            // replaces with the default icon.
            icon = ApkAppInfoProvide.getAppIcon(this.mContext, apkpath);
            if (icon != null) {
                app.setAppIcon(icon);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    icon = this.mContext.getDrawable(R.drawable.sytem_app_icon);
                    app.setAppIcon(icon);
                } catch (Exception e) {
                    app.setAppIcon(null);
                    icon = null;
                }
            } else {
                app.setAppIcon(null);
                icon = null;
            }
            // A null label means the archive couldn't be parsed; getRealChildView shows the
            // corrupted tag for the unknown-application text set here.
            String name = (String) ApkAppInfoProvide.getAppLabel(this.mContext, apkpath);
            if (name == null) {
                name = getString(R.string.package_manager_unknown_application);
            }
            // Names over 18 characters become the first 16 plus three dots, so a 20-character name
            // shows as 19 characters; names of 17 or 18 stay whole.
            int size = name.length();
            if (size > 18) {
                name = name.substring(0, 16) + "...";
            }
            if (info == null || info.packageName == null) {
                app.setPackName(getString(R.string.package_manager_Unknown_package));
            } else {
                app.setPackName(info.packageName);
            }
            app.setAppName(name);
            app.setAppSize(innerSize);
            this.sizetotal += innerSize;
            try {
                // When info is null, reading versionName throws and the unknown-version text is
                // stored instead.
                app.setVersion(info.versionName);
            } catch (Exception e) {
                app.setVersion(getString(R.string.package_manager_Unknown_version));
            }
            app.setPath(apkpath);

            // Every scanned APK starts out pending deletion, so initDate and initDatetwo check
            // every row.
            this.willuninstall.add(apkpath);
            this.mApkInfos.add(app);
        }
        SystemClock.sleep(100L);

        // APKs whose package is installed move to the installed group
        this.mappnameInfos = AppInfoProvider.getAllProcessWhite(this.mContext);
        for (AppInfo app : this.mappnameInfos) {
            // Every APK matching an installed package moves, so two APKs of one app both land in
            // group 0; removing through iterator1 keeps the inner walk valid.
            Iterator<AppInfo> iterator1 = this.mApkInfos.iterator();
            while (iterator1.hasNext()) {
                AppInfo app1 = iterator1.next();
                if (app.getPackName().equals(app1.getPackName())) {
                    this.mApkInstalled.add(app1);
                    iterator1.remove();
                }
            }
        }
        if (this.first) {
            this.first = false;
            // mHandler later replaces this count with the size of willuninstall.
            this.total = this.mApkInstalled.size() + this.mApkInfos.size();

        }

        // Group totals are summed only after the split, so each entry's bytes count in exactly one
        // group.
        Iterator<AppInfo> iterator2 = this.mApkInstalled.iterator();
        while (iterator2.hasNext()) {
            AppInfo app1 = iterator2.next();
            this.listfatherone += app1.getAppSize();
        }

        Iterator<AppInfo> iterator3 = this.mApkInfos.iterator();
        while (iterator3.hasNext()) {
            AppInfo app2 = iterator3.next();
            this.listfathertwo += app2.getAppSize();
        }
        // The adapter, SDhave and onClick all index listfather by these positions, so the order
        // matters.
        this.listfather.add(this.mApkInstalled);
        this.listfather.add(this.mApkInfos);
        this.listfather.add(this.mApkInstalledko);


        try {
            // An empty result sends what 1, which shows the empty view.
            if (this.listfather.get(0) == null && this.listfather.get(1) == null || this.listfather.get(0).size() == 0 && this.listfather.get(1).size() == 0) {
                Message message = Message.obtain();
                message.what = 1;
                this.mHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initDate() {

        // Marks each row of group 1 checked when its path is pending deletion, keyed by position 0
        // to size-1; initDatetwo does the same for group 0. After a scan every path is pending. An
        // exception stops the fill part-way.
        for (int i = 0; i < this.listfather.get(1).size(); i++) {
            try {
                // contains is a linear search, so the fill costs rows times pending paths.
                getIsSelectedtwo().put(Integer.valueOf(i), this.willuninstall.contains(this.listfather.get(1).get(i).getPath()));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }

    }

    /**
     * Same fill as initDate, for group 0 into isSelected; the adapter reads isSelected for group 0
     * and isSelectedtwo for group 1.
     */
    private void initDatetwo() {
        for (int i = 0; i < this.listfather.get(0).size(); i++) {
            try {
                getIsSelected().put(Integer.valueOf(i), this.willuninstall.contains(this.listfather.get(0).get(i).getPath()));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }
    }

    /**
     * Called from the scan thread: the maps are filled there, while the adapter and listeners are
     * installed on the UI thread. With no activity attached, nothing is shown.
     */
    public void setAdapter() {
        try {
            this.initDate();
            this.initDatetwo();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        appadapter = new AppAdapter();
                        lv_app_uninstall.setAdapter(appadapter);
                        // Before any group is expanded, getCount equals the group count, three, so
                        // all three groups start expanded.
                        int count = lv_app_uninstall.getCount();
                        for (int i = 0; i < count; i++) {
                            lv_app_uninstall.expandGroup(i);
                        }
                        lv_app_uninstall.setClickable(false);
                        try {
                            if (listfather.get(0) == null && listfather.get(1) == null || listfather.get(0).size() == 0 && listfather.get(1).size() == 0) {
                                lv_app_uninstall.setClickable(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        lv_app_uninstall.setOnChildClickListener(PackageManagerFragment.this);

                        // Returning true consumes the click so the default toggle doesn't also
                        // run; the animated calls do the toggling.
                        lv_app_uninstall.setOnGroupClickListener(new AnimatedExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                if (lv_app_uninstall.isGroupExpanded(groupPosition)) {
                                    lv_app_uninstall.collapseGroupWithAnimation(groupPosition);
                                } else {
                                    lv_app_uninstall.expandGroupWithAnimation(groupPosition);
                                }
                                return true;
                            }
                        });
                        Message message = Message.obtain();
                        // arg2 3 lets the handler press the button in code when a button-started
                        // scan leaves nothing pending.
                        if (isScan) {
                            isScan = false;
                            message.arg2 = 3;

                        }
                        message.arg1 = 2;
                        mHandler.sendMessage(message);
                        if (rl_uninstall_loading != null) {

                            rl_uninstall_loading.setVisibility(View.INVISIBLE);
                        }
                        // The button stays unclickable from the scan start until here, so a press
                        // can't act on half-built groups.
                        mBtYes.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.bt_yes})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_yes:
                try {
                    // An empty result on the first press turns it into a rescan; firstnoApk lets
                    // this happen only once.
                    if (this.firstnoApk && (this.listfather.get(0) == null && this.listfather.get(1) == null || this.listfather.get(0).size() == 0 && this.listfather.get(1).size() == 0)) {
                        this.firstnoApk = false;
                        this.Scan = true;

                    }
                    // Rescan path: shows the loader and locks the button, then a new thread clears
                    // the state and calls getAPKpath with Sweep set.
                    if (this.Scan) {
                        this.mNoInstallPackage.setVisibility(View.INVISIBLE);
                        this.rl_uninstall_loading.setVisibility(View.VISIBLE);
                        this.first = true;
                        this.Scan = false;
                        this.isScan = true;
                        this.mBtYes.setText(getResources().getString(R.string.package_manager_button_againing));
                        this.mBtYes.setClickable(false);

                        new Thread() {
                            public void run() {
                                super.run();
                                // Clearing before getAPKpath gives the new scan an empty path list
                                // and selection.
                                apklist.clear();
                                PackageManagerFragment.isSelected.clear();
                                PackageManagerFragment.isSelectedtwo.clear();
                                willuninstall.clear();
                                mApkInfos.clear();
                                Sweep = true;
                                getAPKpath();
                            }
                        }.start();
                        return;
                    }
                    // Delete path: each pending path is deleted and every row holding it is
                    // dropped from both groups with its bytes subtracted; deleting a
                    // 2,000,000-byte not-installed APK lowers listfathertwo by 2,000,000.
                    Iterator<String> paths = this.willuninstall.iterator();
                    boolean anyPending = false;
                    while (paths.hasNext()) {
                        String apk = paths.next();
                        // Records whether any real path was handled; only then do the loader and
                        // the delayed refresh run.
                        if (apk != null) {
                            anyPending = true;
                        }
                        FileUtils.deleteFileAndDir(apk);
                        Iterator<AppInfo> iterator1 = this.listfather.get(0).iterator();
                        while (iterator1.hasNext()) {
                            AppInfo app1 = iterator1.next();
                            if (app1.getPath().equals(apk)) {
                                this.listfatherone = this.listfatherone - app1.getAppSize();

                                iterator1.remove();
                            }
                        }

                        Iterator<AppInfo> iterator2 = this.listfather.get(1).iterator();
                        while (iterator2.hasNext()) {
                            AppInfo app2 = iterator2.next();
                            if (app2.getPath().equals(apk)) {
                                this.listfathertwo = this.listfathertwo - app2.getAppSize();

                                iterator2.remove();
                            }
                        }
                    }
                    if (anyPending) {
                        this.mRlUninstallLoading1.setVisibility(View.VISIBLE);
                        this.lv_app_uninstall.setClickable(false);
                        // The loader stays visible for one second, until arg1 10 redraws the list,
                        // sets the button text and hides it.
                        new Thread() {
                            public void run() {
                                super.run();
                                SystemClock.sleep(1000L);
                                Message message = Message.obtain();
                                message.arg1 = 10;
                                mHandler.sendMessage(message);
                            }
                        }.start();
                    }

                    // Every remaining row is reset to unchecked, matching the willuninstall
                    // cleared below; positions run 0 to size-1 as in initDate.
                    isSelected.clear();
                    isSelectedtwo.clear();
                    if (this.listfather.get(0) != null) {
                        int rowCount = this.listfather.get(0).size();
                        for (int i = 0; i < rowCount; i++) {
                            isSelected.put(Integer.valueOf(i), false);
                            setIsSelected(isSelected);
                        }
                    }
                    if (this.listfather.get(1) != null) {
                        int rowCount = this.listfather.get(1).size();
                        for (int i = 0; i < rowCount; i++) {
                            isSelectedtwo.put(Integer.valueOf(i), false);
                            setIsSelectedtwo(isSelectedtwo);
                        }
                    }

                    // Nothing is pending after a delete, so both counters restart at zero and
                    // checkbox clicks count up from there.
                    this.willuninstall.clear();
                    this.total = 0;
                    this.sizetotal = 0L;
                    if (this.listfather.get(0) == null && this.listfather.get(1) == null || this.listfather.get(0).size() == 0 && this.listfather.get(1).size() == 0) {
                        this.mBtYes.setText(getString(R.string.package_manager_button_again));
                        this.Scan = true;
                        return;
                    }
                    mNoInstallPackage.setVisibility(View.INVISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        PackageManagerFragment.isSelected = isSelected;
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (this.twoClick) {
            this.twoClick = false;
            PackageManager packageManager = this.mContext.getPackageManager();
            // groupPosition indexes listfather directly, so group 0 rows are installed APKs and
            // group 1 rows are not.
            final AppInfo ainfo = this.listfather.get(groupPosition).get(childPosition);

            this.dialo = new Dialog(this.mContext, R.style.add_dialog);
            // Must be requested before setContentView, or the call throws.
            this.dialo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialo.setContentView(R.layout.dialog_view);
            TextView tv_app_name = (TextView) this.dialo.findViewById(R.id.tv_app_name);
            TextView tv_viesn = (TextView) this.dialo.findViewById(R.id.tv_viesn);
            TextView tv_size = (TextView) this.dialo.findViewById(R.id.tv_size);
            TextView tv_data_size = (TextView) this.dialo.findViewById(R.id.tv_data_size);
            TextView time_set = (TextView) this.dialo.findViewById(R.id.time_set);
            Button bt_start = (Button) this.dialo.findViewById(R.id.bt_start);
            Button bt_uninstall = (Button) this.dialo.findViewById(R.id.bt_uninstall);
            ImageView iv = (ImageView) this.dialo.findViewById(R.id.iv);
            iv.setImageDrawable(ainfo.getAppIcon());
            tv_app_name.setText(ainfo.getAppName());
            tv_viesn.setText(this.getString(R.string.Dialog_content_particulars_version_number) + "   " + ainfo.getVersion());
            tv_size.setText(this.getString(R.string.Dialog_content_particulars_package_size) + "   " + Formatter.formatFileSize(this.mContext, ainfo.getAppSize()));
            tv_data_size.setText(this.getString(R.string.Dialog_content_particulars_package_name) + "   " + ainfo.getPackName());
            time_set.setText(this.getString(R.string.Dialog_content_particulars_package_path) + "   " + ainfo.getPath());

            // For an installed package the start button launches it; for the other groups it
            // becomes a cancel button.
            if (groupPosition == 0) {
                bt_uninstall.setText(this.getString(R.string.Dialog_content_reinstallation));
                bt_start.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = packageManager.
                                getLaunchIntentForPackage(ainfo.getPackName());

                        // getLaunchIntentForPackage returns null when the package has no launcher
                        // activity or isn't installed, hence the toast.
                        if (intent == null) {
                            Toast.makeText(mContext,
                                    getString(R.string.Dialog_content_particulars_start_fail),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        startActivity(intent);
                        dialo.dismiss();
                    }
                });
            } else {
                bt_uninstall.setText(this.getString(R.string.Dialog_content_installation));
                bt_start.setText(this.getString(R.string.cance));
                bt_start.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialo.dismiss();
                    }
                });
            }

            // In every group this button opens the system installer for the file, labelled
            // reinstall or install.
            bt_uninstall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApplication(ainfo.getPath());
                    dialo.dismiss();
                }
            });
            this.dialo.show();
            // Debounce: accept the next child click only after a short delay
            new Thread() {
                public void run() {
                    super.run();
                    SystemClock.sleep(300L);
                    twoClick = true;

                }
            }.start();
        }


        // Returning false leaves the click unconsumed.
        return false;
    }

    /**
     * Does nothing when the file is gone, as after a deletion on this screen.
     */
    public void installApplication(String path) {
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 a file URI handed to another app throws FileUriExposedException, so the
            // file is shared as a content URI through FileProvider with a read grant; the
            // authority must match a provider declared as the package name plus .fileprovider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // setFlags replaced any earlier flags, so the task flag is added after it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String authority = null;
                try {
                    authority = mContext.getPackageName();
                    Uri contentUri = FileProvider.getUriForFile(mContext.getApplicationContext(), authority + ".fileprovider", file);
                    intent.setAction(Intent.ACTION_VIEW);

                    intent.setDataAndType(contentUri, "application/vnd.android" +
                            ".package-archive");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Below API 24 a plain file URI is accepted.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            }
            this.mContext.startActivity(intent);
        }
    }

    /**
     * Holds one child row's views; stored as the row's tag so a reused row skips the findViewById
     * lookups.
     */
    class AppViewHolder {
        CheckBox cb_app_multiple_choice;
        ImageView iv_app_icon;
        RelativeLayout rl_app_multiple_choice;
        TextView tv_app_name, tv_apk_damage, tv_app_time, tv_app_size;
        View viewlin;

        AppViewHolder() {
        }
    }


    /**
     * Presents listfather as three groups read live from the fragment's fields; it keeps no copy,
     * so changes need a notify call before they show.
     */
    private class AppAdapter extends MyExpandableListAdapter {
        /**
         * getGroupCount reads this array, so listfather needs at least three entries for getGroup
         * and the group views to work.
         */
        String[] group_name = new String[]{getString(R.string.package_manager_already_installed), getString(R.string.package_manager_uninstalled), " "};

        private AppAdapter() {
        }

        public int getGroupCount() {
            return this.group_name.length;
        }

        public List<AppInfo> getGroup(int groupPosition) {
            return listfather.get(groupPosition);
        }

        @Override
        public AppInfo getChild(int groupPosition, int childPosition) {
            return listfather.get(groupPosition).get(childPosition);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new group row is inflated on every call; convertView isn't reused.
            View groupview = View.inflate(mContext, R.layout.item_app_group_move, null);
            if (listfather != null && listfather.size() != 0 && this.group_name != null && this.group_name.length != 0) {
                TextView tv_name = (TextView) groupview.findViewById(R.id.groupname);
                TextView tv_caver_white = (TextView) groupview.findViewById(R.id.tv_caver_white);
                CheckBox tv_apk = (CheckBox) groupview.findViewById(R.id.tv_apk);
                TextView tv_amount = (TextView) groupview.findViewById(R.id.groupamount);
                TextView tv_size = (TextView) groupview.findViewById(R.id.groupsize);
                RelativeLayout rl_backgrond = (RelativeLayout) groupview.findViewById(R.id.rl_backgrond);
                ImageView iv_group = (ImageView) groupview.findViewById(R.id.iv_group);
                tv_name.setText(this.group_name[groupPosition]);

                tv_amount.setText(String.valueOf(listfather.get(groupPosition).size()));
                // Groups 0 and 1 show their byte totals; group 2 hides its background and shows
                // the tv_apk checkbox with a blank count.
                if (groupPosition == 0) {
                    tv_size.setText(Formatter.formatFileSize(mContext, listfatherone));
                    tv_caver_white.setVisibility(View.VISIBLE);
                    iv_group.setImageResource(R.drawable.installed);

                }
                if (groupPosition == 1) {
                    tv_size.setText(Formatter.formatFileSize(mContext, listfathertwo));
                    tv_caver_white.setVisibility(View.INVISIBLE);
                    iv_group.setImageResource(R.drawable.no_installed);
                }
                if (groupPosition == 2) {
                    rl_backgrond.setVisibility(View.INVISIBLE);
                    tv_name.setText(this.group_name[groupPosition]);
                    tv_amount.setText(" ");
                    tv_apk.setVisibility(View.VISIBLE);
                }
            }
            return groupview;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            try {
                // Returns 0 when the group isn't in listfather yet, so the list can draw before
                // the scan finishes.
                return listfather.get(groupPosition).size();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            final AppInfo uninstallAppInfo = listfather.get(groupPosition).get(childPosition);
            AppViewHolder viewHolder;


            // A reused row already carries its holder as its tag; a new row is inflated and tagged
            // once.
            if (view != null) {
                viewHolder = (AppViewHolder) view.getTag();
            } else {
                view = View.inflate(mContext, R.layout.item_apk_delete, null);
                viewHolder = new AppViewHolder();
                viewHolder.iv_app_icon = (ImageView) view.findViewById(R.id.iv_app_icon);
                viewHolder.tv_app_name = (TextView) view.findViewById(R.id.tv_app_name);
                viewHolder.viewlin = view.findViewById(R.id.view);
                viewHolder.tv_app_size = (TextView) view.findViewById(R.id.tv_app_size);
                viewHolder.tv_apk_damage = (TextView) view.findViewById(R.id.tv_apk_damage);
                viewHolder.cb_app_multiple_choice = (CheckBox) view.findViewById(R.id.cb_app_multiple_choice);
                viewHolder.rl_app_multiple_choice = (RelativeLayout) view.findViewById(R.id.rl_app_multiple_choice);
                view.setTag(viewHolder);
            }

            Drawable icon = uninstallAppInfo.getAppIcon();
            if (icon != null) {
                viewHolder.iv_app_icon.setImageDrawable(uninstallAppInfo.getAppIcon());
            } else {
                viewHolder.iv_app_icon.setImageResource(R.drawable.sytem_app_icon);
            }


            String name = uninstallAppInfo.getAppName();
            // Entries whose label couldn't be read carry the unknown-application name and get the
            // corrupted tag.
            if (getString(R.string.package_manager_unknown_application).equals(name)) {
                viewHolder.tv_apk_damage.setText(getString(R.string.package_manager_corrupted));
                viewHolder.tv_apk_damage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_apk_damage.setVisibility(View.INVISIBLE);
            }
            viewHolder.tv_app_name.setText(name);

            viewHolder.tv_app_size.setText(Formatter.formatFileSize(mContext, uninstallAppInfo.getAppSize()));
            String version = uninstallAppInfo.getVersion();
            if (version != null && version.length() > 18) {
                version = version.substring(0, 16) + "...";
            }
            // The listener is set before the check state is restored; setChecked doesn't fire an
            // OnClickListener, so restoring leaves the counters alone. On a user click isChecked
            // already shows the new state: with total 2 and sizetotal 5,000,000, unchecking a
            // 1,000,000-byte row leaves 1 and 4,000,000.
            viewHolder.cb_app_multiple_choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        sizetotal += uninstallAppInfo.getAppSize();
                        total = total + 1;
                        if (total != 0) {
                            mBtYes.setText(String.format(getResources().getString(R.string.test_xliff), Integer.valueOf(total), Formatter.formatFileSize(mContext, sizetotal)));
                        } else {
                            mBtYes.setText(getString(R.string.package_manager_button_select));
                        }
                    } else {
                        total = total - 1;
                        sizetotal -= uninstallAppInfo.getAppSize();
                        if (total != 0) {
                            mBtYes.setText(String.format(getResources().getString(R.string.test_xliff), Integer.valueOf(total), Formatter.formatFileSize(mContext, sizetotal)));
                        } else {
                            mBtYes.setText(getString(R.string.package_manager_button_select));
                        }
                    }


                    // The map entry for this row, not the box, decides whether the path is removed
                    // from or added to willuninstall; the entry is then flipped.
                    if (groupPosition == 0) {
                        if (PackageManagerFragment.getIsSelected().get(childPosition).booleanValue()) {
                            willuninstall.remove(uninstallAppInfo.getPath());
                            PackageManagerFragment.getIsSelected().put(Integer.valueOf(childPosition), false);
                            PackageManagerFragment.setIsSelected(PackageManagerFragment.getIsSelected());

                        } else {
                            willuninstall.add(uninstallAppInfo.getPath());
                            PackageManagerFragment.getIsSelected().put(Integer.valueOf(childPosition), true);
                            PackageManagerFragment.setIsSelected(PackageManagerFragment.getIsSelected());


                        }
                    }
                    if (groupPosition == 1) {

                        if (PackageManagerFragment.getIsSelectedtwo().get(childPosition).booleanValue()) {
                            willuninstall.remove(uninstallAppInfo.getPath());
                            PackageManagerFragment.getIsSelectedtwo().put(Integer.valueOf(childPosition), false);
                            PackageManagerFragment.setIsSelectedtwo(PackageManagerFragment.getIsSelectedtwo());

                        } else {
                            willuninstall.add(uninstallAppInfo.getPath());
                            PackageManagerFragment.getIsSelectedtwo().put(Integer.valueOf(childPosition), true);
                            PackageManagerFragment.setIsSelectedtwo(PackageManagerFragment.getIsSelectedtwo());

                        }
                    }
                }
            });
            // Each row needs a map entry at its position, filled by initDate, initDatetwo or
            // onClick, or unboxing the missing value throws.
            if (groupPosition == 0) {
                viewHolder.cb_app_multiple_choice.setChecked(PackageManagerFragment.getIsSelected().get(childPosition).booleanValue());
            }
            if (groupPosition == 1) {
                viewHolder.cb_app_multiple_choice.setChecked(PackageManagerFragment.getIsSelectedtwo().get(childPosition).booleanValue());
            }
            return view;


        }


    }
}
