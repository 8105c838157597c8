/*
 * Lists the apps that isInstallOnSDCard reports as installed on the SD card, and lets the user
 * open each app's system details page to move it. setAdapter runs from onCreateView and builds two
 * groups. Group 0 holds the SD-installed apps, largest code size first. Group 1 comes from
 * appInfok, which nothing here fills. AppAdapter draws both groups from the shared `list` field.
 * Ticked rows go into willuninstall and count, and bt_yes opens one details page per ticked
 * package and drops those rows. onPause sets `pause`, so the next onStart rescans the SD state
 * through SDhave and resets the ticks.
 */
package com.vm.applockpro.CleanerOtherModule.booster.software;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.activity.SmallCleanerMainActivity;
import com.vm.applockpro.CleanerOtherModule.booster.software.model.AppInfo;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SoftwareMoverFragment extends Fragment implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Tick state keyed by child position within group 0, not by package name. It is static, so
     * every instance of this fragment shares one map. initDate resets it after each rebuild of the
     * group.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<>();
    String TAG = "SoftwareMoverFragment";
    @BindView(R.id.bt_yes)
    Button mBtYes;
    @BindView(R.id.rl_button)
    RelativeLayout mRlButton;
    public List<AppInfo> appInfos;
    /**
     * Backs group 1; nothing in this class adds to it, so that group shows a header and no rows.
     */
    public List<AppInfo> appInfok = new ArrayList<>();
    AnimatedExpandableListView lv_app_uninstall;
    @BindView(R.id.no_install_package)
    RelativeLayout mNoInstallPackage;
    @BindView(R.id.tv_move)
    TextView mTextViewMove;


    RelativeLayout rl_uninstall_loading;//加载
    Context mContext;
    /**
     * Package names the user has ticked, in tick order. count goes up and down with each add and
     * remove, and feeds the bt_yes label.
     */
    public List<String> willuninstall;
    /**
     * Snapshot of all apps that SDhave checks again on each return to the fragment.
     */
    private List<AppInfo> appallInfos = new ArrayList<>();
    /**
     * Apps found on the SD card. setAdapter adds this list as group 0, so a change to appinsd is a
     * change to list.get(0) and the reverse.
     */
    public List<AppInfo> appinsd = new ArrayList<>();
    public Dialog dialo;
    public int count = 0;
    public PackageManager pm;
    /**
     * Pass counter for updata; as a field it carries over from one call to the next.
     */
    public int i = 0;
    /**
     * Groups shown by AppAdapter: index 0 is appinsd and index 1 is appInfok, added in that order
     * by setAdapter.
     */
    public List<List<AppInfo>> list = new ArrayList<>();
    private AppAdapter appadapter;
    /**
     * Values of Message.arg1 that mHandler switches on.
     */
    static final int NOLIST = 1;
    static final int OKLITS = 2;
    /**
     * Applies visibility changes on the thread whose looper it was created on, so updata's worker
     * thread can ask for them. NOLIST shows the empty view. OKLITS shows the list and makes bt_yes
     * clickable again. A message that arrives without bound views only logs the exception.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == NOLIST) {
                try {
                    mNoInstallPackage.setVisibility(View.VISIBLE);
                    lv_app_uninstall.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (msg.arg1 == OKLITS) {
                try {
                    mNoInstallPackage.setVisibility(View.INVISIBLE);
                    lv_app_uninstall.setVisibility(View.VISIBLE);
                    mBtYes.setClickable(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * True until the first long click; onItemLongClick flips it on each call.
     */
    boolean multiplechoice = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(
                R.layout.fragment_software_move, container, false);
        mContext = getActivity();
        pm = mContext.getPackageManager();
        lv_app_uninstall = (AnimatedExpandableListView) view.findViewById(R.id.lv_app_uninstall);
        // Binds the @BindView fields; this must run before setAdapter, which touches mBtYes and
        // the other bound views.
        ButterKnife.bind(this, view);

        // Created before setAdapter, so the checkbox and bt_yes handlers always find a list.
        willuninstall = new ArrayList<String>();
        try{
            // Any error while building the groups is logged and the view is still returned,
            // possibly without rows.
            setAdapter();
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // SDhave rescans only after onPause has run, so the first onStart after onCreateView
            // keeps setAdapter's result.
            SDhave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SDhave() {

        if (pause) {
            // list.get(0) is appinsd itself, so this empties the group before the rescan refills
            // it. A row dropped by bt_yes comes back here if its app is still on the SD card.
            list.get(0).removeAll(appinsd);
            for (AppInfo appInfo : appallInfos) {
                boolean installSD = showInstalledAppDetails.isInstallOnSDCard(mContext, appInfo.getPackName());
                if (installSD) {
                    // Any app found on the SD card stores false, which hides mTextViewMove below.
                    SharedPreferencesUitl.setUserDefaultBool(Constants.WHETHER_HAVE_MOVE_PHIOE, false);
                    list.get(0).add(appInfo);
                }
            }
            // Marks every position of the refilled group as unticked.
            initDate();
            // The ticks start over, so the pending packages and their count do too.
            willuninstall.clear();
            if (count != 0) {
                count = 0;
                mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move), count));
            }
            // Restores the largest-first order, because the rescan appends apps in appallInfos
            // order.
            Collections.sort(list.get(0), new MyIntComparator());
            appadapter.notifyDataSetChanged();
        if (list.get(0) != null&&list.get(0).size() != 0) {
                    mNoInstallPackage.setVisibility(View.INVISIBLE);
                    lv_app_uninstall.setVisibility(View.VISIBLE);
                    mBtYes.setClickable(true);
                } else {
                    mNoInstallPackage.setVisibility(View.VISIBLE);
                    lv_app_uninstall.setVisibility(View.INVISIBLE);
                }
        }
        // The flag defaults to true, so the hint stays visible unless some scan has found an app
        // on the SD card.
        if (!SharedPreferencesUitl.getUserDefaultBool(Constants.WHETHER_HAVE_MOVE_PHIOE, true)) {
            mTextViewMove.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the details dialog so it does not outlive this visit; SDhave may rebuild the rows
        // behind it on return.
        if (dialo != null && dialo.isShowing()) {
            dialo.dismiss();
        }

        // Tells the next onStart to rescan.
        pause = true;
    }

    boolean twoClick = true;

    /**
     * Writes false for positions 0 to size-1 of group 0. Keys above that, left from a longer
     * earlier list, stay in the map. For example, a group of 3 sets keys 0, 1 and 2 to false.
     */
    private void initDate() {

        for (int i = 0; i < list.get(0).size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    private boolean pause = false;
    private boolean listReady = false;

    public void setAdapter() {

        // Kept unclickable until a non-empty group 0 is found below.
        mBtYes.setClickable(false);
        appallInfos = SmallCleanerMainActivity.appInfoProvidesoft;

        // Polls the app list published by SmallCleanerMainActivity until MAIN_OK_LIST_OVER reads
        // true. With no stored value the default of true ends the loop after one pass. The loop
        // runs on the thread calling setAdapter, here the one running onCreateView.
        while (!listReady) {
            appallInfos = SmallCleanerMainActivity.appInfoProvidesoft;
            listReady = SharedPreferencesUitl.getUserDefaultBool(Constants.MAIN_OK_LIST_OVER, true);
        }


        // When the activity has published no list, loads the apps directly and then waits one
        // second.
        if (appallInfos == null) {
            try {
                appallInfos = AppInfoProvider.getAllAppInfos(mContext);
                SystemClock.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Collects apps that are not on the SD card, report an install location, and have
        // getInstallLocationis other than 456. AppAdapter receives this list, but its overrides
        // read `list` instead.
        appInfos = new ArrayList<>();

        for (AppInfo appInfo : appallInfos) {
            boolean installSD = showInstalledAppDetails.isInstallOnSDCard(mContext, appInfo.getPackName());
            if (installSD) {
                SharedPreferencesUitl.setUserDefaultBool(Constants.WHETHER_HAVE_MOVE_PHIOE, false);
                appinsd.add(appInfo);
            }

            if (!installSD && (appInfo.isInstallLocation()) && (appInfo.getInstallLocationis() != 456)) {
                appInfos.add(appInfo);
            }
        }
        // Largest code size first.
        Collections.sort(appinsd, new MyIntComparator());

        // Records that no app is on the SD card.
        if (appinsd == null||appinsd.size() == 0) {
            SharedPreferencesUitl.setUserDefaultBool(Constants.WHETHER_HAVE_MOVE, true);
        }

        // The order matters: SDhave, initDate and bt_yes all read list.get(0) as the SD group.
        list.add(appinsd);
        list.add(appInfok);

        if (list.get(0) != null && list.get(0).size() != 0) {

            try {
                mNoInstallPackage.setVisibility(View.INVISIBLE);
                lv_app_uninstall.setVisibility(View.VISIBLE);
                mBtYes.setClickable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mNoInstallPackage.setVisibility(View.VISIBLE);
                lv_app_uninstall.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must come after the groups are added, since it reads list.get(0).
        initDate();

        // Skips adapter setup when the fragment has no activity.
        if (getActivity() != null) {
            try {
                if (rl_uninstall_loading != null) {
                    rl_uninstall_loading.setVisibility(View.INVISIBLE);//加载
                }
                appadapter = new AppAdapter(mContext, appInfos);
                lv_app_uninstall.setAdapter(appadapter);
                // Expands each visible group index so the rows show without a tap.
                int groupCount = lv_app_uninstall.getCount();
                for (int i = 0; i < groupCount; i++) {
                    lv_app_uninstall.expandGroup(i);
                }
                lv_app_uninstall.setClickable(true);
                // Toggles groups with the animated calls; returning true stops the list from also
                // toggling the group itself.
                lv_app_uninstall.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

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

                lv_app_uninstall.setOnChildClickListener(this);
                mBtYes.setClickable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!SharedPreferencesUitl.getUserDefaultBool(Constants.WHETHER_HAVE_MOVE_PHIOE, true)) {
            mTextViewMove.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts a worker thread that reads IMMEDIATELY_OUT_STOP_FOR every 3 seconds. While the flag
     * is true, it re-sorts appinsd and posts NOLIST; the first false ends the thread. Because `i`
     * is a field that nothing resets, at most ten passes run across all calls. For example, a
     * second call after four passes gets six more.
     */
    public void updata() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                while (i < 10) {
                    SystemClock.sleep(3000);
                    i++;
                    boolean stopFor = SharedPreferencesUitl.getUserDefaultBool(Constants.IMMEDIATELY_OUT_STOP_FOR, false);
                    if (stopFor) {
                        Collections.sort(appinsd, new MyIntComparator());
                        Message message = Message.obtain();
                        message.arg1 = NOLIST;
                        mHandler.sendMessage(message);

                    } else {
                        break;
                    }

                }
            }

        }.start();

    }

    /**
     * The first long click shows the bt_yes bar and redraws the list. The next click only resets
     * the flag, so the bar stays visible.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (multiplechoice) {
            multiplechoice = false;
            mRlButton.setVisibility(View.VISIBLE);
            appadapter.notifyDataSetChanged();
        } else {
            multiplechoice = true;
        }
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
        // twoClick drops taps that come within 300 ms of opening a dialog; the thread at the end
        // sets it back.
        if (twoClick) {
            twoClick = false;
            final PackageManager packageManager = mContext.getPackageManager();
            // Reads from `list`, the same source the rows are drawn from, so the two positions map
            // to the tapped app.
            final AppInfo appInfo = list.get(groupPosition).get(childPosition);
            dialo = new Dialog(mContext, R.style.add_dialog);
            dialo.requestWindowFeature(Window.FEATURE_NO_TITLE); //设置标题不可见
            dialo.setContentView(R.layout.dialog_view);
            TextView tv_app_name = (TextView) dialo.findViewById(R.id.tv_app_name);
            TextView tv_viesn = (TextView) dialo.findViewById(R.id.tv_viesn);
            TextView tv_size = (TextView) dialo.findViewById(R.id.tv_size);
            TextView tv_data_size = (TextView) dialo.findViewById(R.id.tv_data_size);
            TextView time_set = (TextView) dialo.findViewById(R.id.time_set);//安装时间
            Button bt_start = (Button) dialo.findViewById(R.id.bt_start);
            Button bt_uninstall = (Button) dialo.findViewById(R.id.bt_uninstall);
            ImageView imageView = (ImageView) dialo.findViewById(R.id.iv);

            try {
                // If the package is no longer installed, the exception is logged and the dialog
                // keeps the layout's own image.
                Drawable icon = pm.getApplicationIcon(appInfo.getPackName());
                imageView.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            tv_app_name.setText(appInfo.getAppName());
            tv_viesn.setText(getString(R.string.Dialog_content_particulars_version_number) + "   " + appInfo.getVersion());
            tv_size.setText(getString(R.string.Dialog_content_particulars_App_size) + "   " + Formatter.formatFileSize(mContext, appInfo.getCodeSize()));
            tv_data_size.setText(getString(R.string.Dialog_content_particulars_data_size) + "   " + Formatter.formatFileSize(mContext, appInfo.getDataSize()));
            time_set.setText(getString(R.string.Dialog_content_particulars_installation_time) + "   " + appInfo.getShowtimeApp());
            bt_uninstall.setText(getString(R.string.app_manager_go_move));
            // Launches the app when it has a launcher intent; otherwise it shows a toast and the
            // dialog stays open.
            bt_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = packageManager.getLaunchIntentForPackage(appInfo.getPackName());
                    if (intent == null) {
                        Toast.makeText(mContext, getString(R.string.Dialog_content_particulars_start_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(intent);

                        dialo.dismiss();
                    }
                }
            });
            // Although labelled as move, it opens the same system details page that bt_yes opens
            // for each ticked package.
            bt_uninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInstalledAppDetails.showInstalledAppDetails(mContext, appInfo.getPackName());
                    dialo.dismiss();
                }
            });


            dialo.show();

            // 防止快速重复点击
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // After 300 ms the guard reopens. The flag is written from this worker thread
                    // and read on the UI thread.
                    SystemClock.sleep(300);
                    twoClick = true;

                }
            }.start();
        }

        return true;
    }


    /**
     * Orders apps by code size, largest first. For example, 5 MB against 2 MB gives -1, so the 5
     * MB app comes first. Equal sizes give 0, and Collections.sort, being stable, keeps their
     * existing order.
     */
    class MyIntComparator implements Comparator<AppInfo> {
        @Override
        public int compare(AppInfo o1, AppInfo o2) {
            if ((o1.getCodeSize() - o2.getCodeSize()) > 0) {
                return -1;
            } else {
                if ((o1.getCodeSize() - o2.getCodeSize()) < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Builds the rows from the outer `list` field; the appInfos it stores is not read by these
     * overrides.
     */
    private class AppAdapter extends MyExpandableListAdapter {

        private List<AppInfo> appInfos;

        /**
         * One header title per group; the array's length fixes the group count at 2.
         */
        String[] group_name = new String[]{getString(R.string.app_manager_Can_move_SD), " "};

        public AppAdapter(Context context,
                          List<AppInfo> list) {
            this.appInfos = list;
        }

        @Override
        public int getGroupCount() {
            return group_name.length;
        }

        @Override
        public List<AppInfo> getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public AppInfo getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).get(childPosition);
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return list.get(groupPosition).size();
        }


        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // Inflates a fresh header on every call instead of reusing convertView.
            View groupView = View.inflate(mContext, R.layout.item_app_group_move, null);//组
            TextView groupname = (TextView) groupView.findViewById(R.id.groupname);
            TextView tv_caver_white = (TextView) groupView.findViewById(R.id.tv_caver_white);
            CheckBox checkBox = (CheckBox) groupView.findViewById(R.id.tv_apk);
            TextView groupamount = (TextView) groupView.findViewById(R.id.groupamount);
            RelativeLayout rl_backgrond = (RelativeLayout) groupView.findViewById(R.id.rl_backgrond);
            TextView groupsize = (TextView) groupView.findViewById(R.id.groupsize);
            groupname.setText(group_name[groupPosition]);
            groupamount.setText(String.valueOf(list.get(groupPosition).size()));
            groupsize.setText(" ");

            // Group 1 keeps its blank title, hides its count and background, and shows a checkbox.
            // Group 0 shows the white cover view.
            if (groupPosition == 1) {
                groupname.setText(group_name[groupPosition]);
                groupamount.setText(" ");
                tv_caver_white.setVisibility(View.INVISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                rl_backgrond.setVisibility(View.GONE);
            } else if (groupPosition == 0) {
                tv_caver_white.setVisibility(View.VISIBLE);
            }
            return groupView;
        }


        @Override
        public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

            final AppInfo appInfo = list.get(groupPosition).get(childPosition);
            final AppViewHolder holder;//ViewHolder
            // Reuses a recycled row's holder; only new rows inflate a layout and look up their
            // views.
            if (view != null) {
                holder = (AppViewHolder) view.getTag();
            } else {
                view = View.inflate(mContext, R.layout.item_app_uninstall, null);//孩子
                holder = new AppViewHolder();
                holder.iv_app_icon = (ImageView) view.findViewById(R.id.iv_app_icon);
                holder.tv_app_name = (TextView) view.findViewById(R.id.tv_app_name);
                holder.tv_app_size = (TextView) view.findViewById(R.id.tv_app_size);
                holder.cb_app_multiple_choice = (CheckBox) view.findViewById(R.id.cb_app_multiple_choice);
                holder.rl_app_uninstall = (RelativeLayout) view.findViewById(R.id.rl_app_uninstall);
                holder.rl_app_multiple_choice = (RelativeLayout) view.findViewById(R.id.rl_app_multiple_choice);
                view.setTag(holder);
            }


            try {
                // getApplicationIcon is called twice here. A missing package throws, and a
                // recycled row then keeps the icon it had before.
                if (pm.getApplicationIcon(appInfo.getPackName()) != null) {
                    holder.iv_app_icon.setImageDrawable(pm.getApplicationIcon(appInfo.getPackName()));
                } else {
                    holder.iv_app_icon.setImageResource(R.mipmap.ic_launcher);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            String appName = appInfo.getAppName();
            // Names over 18 characters are cut to 16 plus "...", so a 20-character name shows as
            // 19 characters.
            if (appName != null && appName.length() > 18) {
                appName = appInfo.getAppName().substring(0, 16) + "...";
            }

            holder.tv_app_name.setText(appName);
            holder.tv_app_size.setText(Formatter.formatFileSize(mContext, appInfo.getCodeSize()));

            // Every row shows the checkbox area and hides the uninstall area.
            holder.rl_app_multiple_choice.setVisibility(View.VISIBLE);
            holder.rl_app_uninstall.setVisibility(View.INVISIBLE);
            // Toggles the tick for this child position and updates willuninstall, count and the
            // bt_yes label together. It needs a map key for childPosition, which initDate provides
            // for every row of group 0.
            holder.cb_app_multiple_choice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (isSelected.get(childPosition)) {
                        willuninstall.remove(appInfo.getPackName());
                        isSelected.put(childPosition, false);
                        setIsSelected(isSelected);
                        count--;
                        mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move), count));
                    } else {
                        willuninstall.add(appInfo.getPackName());
                        isSelected.put(childPosition, true);
                        setIsSelected(isSelected);
                        count++;
                        mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move), count));
                    }
                }
            });
            holder.rl_app_uninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 打开指定包名应用的详情页
                    showInstalledAppDetails.showInstalledAppDetails(mContext, appInfo.getPackName());
                }
            });
            // Set after the listener, so a recycled checkbox shows this position's state and not
            // the previous row's.
            holder.cb_app_multiple_choice.setChecked(isSelected.get(childPosition));

            return view;
        }

    }

    /**
     * Cached child views, stored as each row's tag.
     */
    class AppViewHolder {
        ImageView iv_app_icon;//应用图案
        TextView tv_app_name;//应用名称
        TextView tv_app_size;//应用大小
        CheckBox cb_app_multiple_choice;//多选
        RelativeLayout rl_app_uninstall;//卸载视图
        RelativeLayout rl_app_multiple_choice;//多选视图
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * ButterKnife binds this handler to bt_yes.
     */
    @OnClick(R.id.bt_yes)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_yes:
                // Opens one system details page per selected package. Group 0 entries of that
                // package are removed.
                if (willuninstall != null && willuninstall.size() != 0) {
                    for (String packagename :
                            willuninstall) {
                        showInstalledAppDetails.showInstalledAppDetails(mContext, packagename);//展示系统Dialog
                        // Iterator.remove drops this package's rows without a
                        // ConcurrentModificationException.
                        Iterator<AppInfo> it = list.get(0).iterator();
                        while (it.hasNext()) {
                            if (packagename.equals(it.next().getPackName())) {
                                it.remove();
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.app_manager_botto_go_selection_move), Toast.LENGTH_SHORT).show();
                }
                // Resets count even when nothing was ticked.
                count = 0;

                // With rows left, the label shows a zero count. With none left, it switches to the
                // no-move text and disables the button.
                if (list.get(0) != null && list.get(0).size() != 0) {
                    mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move), count));
                } else {
                    mBtYes.setText(getString(R.string.app_manager_botto_no_move));
                    mBtYes.setClickable(false);
                }
                // The rows have shifted after the removals, so the position-keyed ticks are reset
                // and the pending list is cleared to match.
                initDate();
                willuninstall.clear();
                appadapter.notifyDataSetChanged();

                // Same visibility rule as setAdapter; a non-empty group makes the button clickable
                // again.
                if (list.get(0) != null && list.get(0).size() != 0) {
                    try {
                        mNoInstallPackage.setVisibility(View.INVISIBLE);
                        lv_app_uninstall.setVisibility(View.VISIBLE);
                        mBtYes.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        mNoInstallPackage.setVisibility(View.VISIBLE);
                        lv_app_uninstall.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Empties the movable-app list built by setAdapter.
        if (appInfos != null) {
            appInfos.clear();
        }
        super.onDestroy();
    }

    /**
     * Static accessors for the shared tick map. setIsSelected replaces the map for every instance,
     * and the calls in this class pass the same map back.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(
            HashMap<Integer, Boolean> isSelected) {
        SoftwareMoverFragment.isSelected = isSelected;
    }
}
