/*
 * Shows the user's installed apps largest first, lets the user tick several for uninstall, and
 * opens a details dialog on a row tap with launch and uninstall buttons. setAdapter loads the list
 * on a worker thread, either from SmallCleanerMainActivity.appInfoProvide or from AppInfoProvider.
 * It then builds the adapter on the UI thread. Tick state lives in the static isSelected map,
 * keyed by list position, alongside the ticked package names in willuninstall. After onPause,
 * every onStart calls HaveSD, which checks the packages sent to the system uninstall screen and
 * adds any app recorded in PackageManagerFragment.newapp.
 */
package com.vm.applockpro.CleanerOtherModule.booster.software;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.util.List;

public class SoftwareUnloadFragment  extends Fragment
        implements AdapterView.OnItemClickListener {

    /**
     * Backs the adapter and is replaced as a whole by setAdapter. When it is taken from
     * SmallCleanerMainActivity.appInfoProvide it is the same list object, so sorting or clearing
     * it here changes that shared list too.
     */
    public List<AppInfo> appInfos = new ArrayList<>();
    /**
     * Fresh snapshot of user apps taken in HaveSD, used only to test whether a package is still
     * installed.
     */
    public List<AppInfo> appInfosPause = new ArrayList<>();
    public AppAdapter appadapter;
    public Dialog dialo;
    /**
     * Bound to the looper of the thread that constructs the fragment. A message with arg1 of 1
     * refreshes the list, and any other value is ignored. The getActivity check skips the refresh
     * once the fragment is detached.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == 1) {
                try {
                    if (getActivity() != null) {
                        appadapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    };
    /**
     * Set when Uninstall is pressed in the details dialog. HaveSD reads it once and then sets it
     * back to null.
     */
    public String packagename;
    /**
     * Copy of the ticked packages taken when bt_yes is pressed, so HaveSD can tell which of them
     * were really removed.
     */
    public List<String> appInfospackagename;
    @BindView(R.id.lv_app_uninstall)
    ListView lv_app_uninstall;
    @BindView(R.id.bt_yes)
    Button mBtYes;
    @BindView(R.id.lr_goto_move)
    RelativeLayout mLrGotoMove;
    public SoftManagerActivity mSoftManagerActivity;
    @BindView(R.id.rl_uninstall_loading)
    RelativeLayout rl_uninstall_loading;
    public PackageManager pm;
    /**
     * Package names currently ticked. Each tick appends a name and each untick removes the first
     * equal entry.
     */
    public List<String> willuninstall;
    Context mContext;
    /**
     * Exit flag for the polling loop in setAdapter.
     */
    public boolean listReady = false;
    /**
     * Counts waits for a new app's size across the fragment's life. It is never reset, so at most
     * five 500 ms waits happen in total, not five per app.
     */
    int packageinst = 0;
    /**
     * Running byte total of the ticked apps, kept in step with willuninstall by the checkbox
     * listener.
     */
    public long total = 0L;
    /**
     * Set by onPause and never cleared in this class, so every onStart after the first pause calls
     * HaveSD.
     */
    public boolean pause = false;
    private boolean packagecheck=false;
    /**
     * Scratch slot between finding a matching entry and removing it. It is nulled after each use.
     */
    private AppInfo appToRemove;
    private boolean packagenamecheck=false;
    /**
     * Static, so the map outlives this fragment instance and is shared by all of them. Because the
     * keys are positions, any sort or removal makes old ticks point at other rows.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private OnFragmentClickListener mOnFragmentClickListener;
    /**
     * Guards against opening two dialogs from fast repeated taps. onItemClick clears it, and a
     * thread sets it back after 300 ms.
     */
    boolean twoClick = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_software_unload, container, false);
        mContext = getActivity();
        ButterKnife.bind(this, view);

        // The move-to-SD entry is hidden when showInstalledAppDetails.SDExist reports no SD card.
        if (!showInstalledAppDetails.SDExist(mContext)) {
            mLrGotoMove.setVisibility(View.GONE);
        }
        pm = mContext.getPackageManager();
        mSoftManagerActivity = (SoftManagerActivity) getActivity();
        mSoftManagerActivity.setOnActivityClickListener(new SoftManagerActivity.OnActivityClickListener() {
            @Override
            public void onClickMyBt(View myBtBoot) {

            }
        });
        willuninstall = new ArrayList<>();
        // Leaves both buttons unclickable until the worker thread has installed the adapter.
        setAdapter();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The first start does nothing here, because the initial list comes from setAdapter.
            if (pause) {
                HaveSD();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes an open details dialog before the fragment leaves the foreground, and marks the
        // pause for the next onStart.
        if (dialo != null)
            if (dialo.isShowing())
                dialo.dismiss();
        pause = true;

    }

    /**
     * Runs on every onStart after a pause. It looks up a newly installed app on a background
     * thread and adds it on the main thread, then on the calling thread drops list entries for
     * packages that are no longer installed.
     */
    public void HaveSD() {

        new Thread() {
            public void run() {
                super.run();
                // Waits 800 ms before reading PackageManagerFragment.newapp.
                SystemClock.sleep(800);
                if (pause) {
                    if (PackageManagerFragment.newapp != null) {
                        final AppInfo newAppInfo = AppInfoProvider.getAppInfos(mContext, PackageManagerFragment.newapp.getPackName());
                        // Cleared at once so a later onStart cannot add the same app a second
                        // time.
                        PackageManagerFragment.newapp = null;
                        // Polls the same AppInfo object while its size reads 0, using up the
                        // shared packageinst budget.
                        while (packageinst < 5 && newAppInfo.getAppSize() == 0) {
                            packageinst++;
                            SystemClock.sleep(500);
                        }
                        // The list backs the shown ListView, so it changes on the main thread,
                        // ahead of the refresh message below.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                appInfos.add(newAppInfo);
                                Collections.sort(appInfos, new MyIntComparator());
                                // Positions shift with the sort, so the ticks start over.
                                initDate();
                                willuninstall.clear();
                            }
                        });
                        Message message = Message.obtain();
                        message.arg1 = 1;
                        mHandler.sendMessage(message);
                    }
                }

            }

            ;
        }.start();
        // If the package from the dialog still appears among user apps, the uninstall did not
        // happen and the row stays. Otherwise its entry is dropped, and the last match wins if
        // there are duplicates.
        if (pause && packagename != null) {
            appInfosPause = AppInfoProvider.getUserAppInfos(mContext);
            for (AppInfo apps : appInfosPause) {
                if (packagename.equals(apps.getPackName())) {
                    packagenamecheck = true;
                }
            }
            if (!packagenamecheck) {
                for (AppInfo app : appInfos) {
                    if (app.getPackName().equals(packagename)) {
                        appToRemove = app;
                    }
                }
                // If no entry matches, appToRemove is null and this removes nothing.
                appInfos.remove(appToRemove);
            }
            packagename = null;
            appToRemove = null;
            packagenamecheck = false;
            appadapter.notifyDataSetChanged();
        }
        // The same check runs for each batch package on its own, so cancelling one uninstall
        // screen keeps that row while removing the rest.
        if (pause && appInfospackagename != null) {
            appInfosPause = AppInfoProvider.getUserAppInfos(mContext);
            for (String pkgName : appInfospackagename) {
                for (AppInfo apps : appInfosPause) {
                    if (pkgName.equals(apps.getPackName())) {
                        packagecheck = true;
                    }
                }
                if (!packagecheck) {
                    for (AppInfo app : appInfos) {
                        if (app.getPackName().equals(pkgName)) {
                            appToRemove = app;
                        }
                    }
                    appInfos.remove(appToRemove);
                }
                appToRemove = null;
                packagecheck = false;
            }
            appadapter.notifyDataSetChanged();
        }
    }

    public void setOnFragmentClickListener(OnFragmentClickListener mOnFragmentClickListener) {
        this.mOnFragmentClickListener = mOnFragmentClickListener;
    }

    public void initDate() {

        for (int i = 0; i < appInfos.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public static interface OnFragmentClickListener {
        public void onMyBottonClick(View view);
    }

    public void uninstallApplication(String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + packageName));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdapter() {
        // Rows, the bt_yes button and the move entry stay inert until the list is shown.
        mLrGotoMove.setClickable(false);
        mBtYes.setClickable(false);
        new Thread() {
            public void run() {
                // Re-reads the shared list every 500 ms until MAIN_OK_LIST_OVER is true. The
                // preference defaults to true, so one pass suffices when it was never written.
                while (!listReady) {
                    listReady = SharedPreferencesUitl.getUserDefaultBool(Constants.MAIN_OK_LIST_OVER, true);
                    appInfos = SmallCleanerMainActivity.appInfoProvide;
                    SystemClock.sleep(500);
                }
                // Loads the full app list here when the shared list is missing or empty, then
                // sleeps 3 s.
                if (appInfos == null || appInfos.size() == 0) {
                    try {
                        appInfos = AppInfoProvider.getAllAppInfos(mContext);
                        SystemClock.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Marks every position as unticked. Doing this before the sort is harmless because
                // every value is false.
                initDate();
                Collections.sort(appInfos, new MyIntComparator());
                // If the fragment is already detached, the adapter is never built and the loading
                // view stays.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (rl_uninstall_loading != null)
                                    rl_uninstall_loading.setVisibility(View.INVISIBLE);

                                appadapter = new AppAdapter();
                                lv_app_uninstall.setLayoutAnimation(getListAnim());
                                lv_app_uninstall.setAdapter(appadapter);
                                lv_app_uninstall.setClickable(true);
                                lv_app_uninstall.setOnItemClickListener(SoftwareUnloadFragment.this);
                                mBtYes.setClickable(true);
                                mLrGotoMove.setClickable(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            }
        }.start();
    }


    private class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return appInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the AppInfo, so callers must index appInfos themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (appInfos == null || appInfos.size() == 0) {
                return null;
            }
            View view = null;
            AppViewHolder holder = null;
            final AppInfo appInfo = appInfos.get(position);

            // A recycled row reuses its holder from the tag. A new row is inflated and its holder
            // stored as the tag.
            if (convertView != null && convertView instanceof View) {
                view = convertView;
                holder = (AppViewHolder) view.getTag();
            } else {
                view = View.inflate(mContext, R.layout.item_app_uninstall, null);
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
                // If the package is not found, the exception is printed and a recycled row keeps
                // its previous icon.
                if (pm.getApplicationIcon(appInfo.getPackName()) != null) {
                    holder.iv_app_icon.setImageDrawable(pm.getApplicationIcon(appInfo.getPackName()));
                } else {
                    holder.iv_app_icon.setImageResource(R.mipmap.ic_launcher);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String name = appInfo.getAppName();
            // Names over 18 characters are cut to 16 plus "...". For example, a 20-character name
            // shows its first 16 characters followed by the dots, 19 in all.
            if (name != null && name.length() > 18) {
                name = appInfo.getAppName().substring(0, 16) + "...";
            }
            holder.tv_app_name.setText(name);
            holder.tv_app_size.setText(Formatter.formatFileSize(mContext, appInfo.getAppSize()));
            // The checkbox area is shown, and the per-row uninstall area is always hidden.
            holder.rl_app_multiple_choice.setVisibility(View.VISIBLE);
            holder.rl_app_uninstall.setVisibility(View.INVISIBLE);

            // A new listener is attached on every bind, capturing this row's position and AppInfo.
            // Ticking a 10 MB app and then a 5 MB app gives a total of 15 MB, and unticking the 5
            // MB app brings it back to 10 MB.
            holder.cb_app_multiple_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelected.get(position)) {                                         //判断复选框是否被选中
                        willuninstall.remove(appInfo.getPackName());
                        total = total - appInfo.getAppSize();
                        isSelected.put(position, false);
                        setIsSelected(isSelected);
                    } else {                                                                //如果复选框未被选中
                        willuninstall.add(appInfo.getPackName());
                        total = total + appInfo.getAppSize();
                        isSelected.put(position, true);
                        setIsSelected(isSelected);
                    }
                }
            });
            holder.rl_app_uninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uninstallApplication(appInfo.getPackName());
                }
            });
            // Recycled views carry the checkbox state of their previous row, so the stored state
            // is always re-applied.
            if (getIsSelected().get(position) != null)                                     //检测选中记录
                holder.cb_app_multiple_choice.setChecked(getIsSelected().get(position));    //恢复选中状态
            else
                holder.cb_app_multiple_choice.setChecked(false);                            //本条目设为未选
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }
    }

    class AppViewHolder {
        ImageView iv_app_icon;
        TextView tv_app_name;
        TextView tv_app_size;
        CheckBox cb_app_multiple_choice;
        RelativeLayout rl_app_uninstall;
        RelativeLayout rl_app_multiple_choice;
    }

    public LayoutAnimationController getListAnim() {
        AnimationSet set = new AnimationSet(true);
        //创建一个AnimationSet对象，参数为Boolean型，
        //true表示使用Animation的interpolator，false则是使用自己的
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        //创建一个AlphaAnimation对象，参数从0到1，创建从完全透明逐渐变为完全不透明的效果
        animation.setDuration(600);
        //设置动画的持续时间
        set.addAnimation(animation);
        //将创建的AlphaAnimation对象添加到AnimationSet当中
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(500);
        set.addAnimation(animation);
        // Each row fades in over 600 ms while sliding down 500 ms from one row height above. The
        // 0.5 delay starts each child half the set's duration after the one before it.
        return new LayoutAnimationController(set, 0.5f);
    }

    class MyIntComparator implements Comparator<AppInfo> {

        public MyIntComparator() {
            super();
        }

        /**
         * Orders entries by size, largest first. For sizes 5 and 9, 5 - 9 is negative, so the
         * method returns 1 and the size-9 app comes first.
         */
        public int compare(AppInfo object1, AppInfo object2) {// 实现接口中的方法
            if ((object1.getAppSize()-object2.getAppSize()) > 0) {
                return -1;
            } else if ((object1.getAppSize()-object2.getAppSize())< 0) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps that arrive within 300 ms of the previous dialog being opened.
        if (twoClick == false) {
            return;
        }
        twoClick = false;
        final PackageManager packageManager = mContext.getPackageManager();
        final AppInfo appInfo = appInfos.get(position);
        dialo = new Dialog(mContext, R.style.add_dialog);
        dialo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialo.setContentView(R.layout.dialog_view);
        TextView tv_app_name;
        TextView tv_version;
        TextView tv_size;
        TextView tv_data_size;
        TextView time_set;
        Button start;
        Button uninstall;
        ImageView imageView;
        tv_app_name = (TextView) dialo.findViewById(R.id.tv_app_name);
        tv_version = (TextView) dialo.findViewById(R.id.tv_viesn);
        tv_size = (TextView) dialo.findViewById(R.id.tv_size);
        tv_data_size = (TextView) dialo.findViewById(R.id.tv_data_size);
        time_set = (TextView) dialo.findViewById(R.id.time_set);


        start = (Button) dialo.findViewById(R.id.bt_start);
        uninstall = (Button) dialo.findViewById(R.id.bt_uninstall);
        imageView = (ImageView) dialo.findViewById(R.id.iv);
        try {
            imageView.setImageDrawable(pm.getApplicationIcon(appInfo.getPackName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_app_name.setText(appInfo.getAppName());
        // Fills the version, code size, data size and install time, each after its localised
        // label.
        tv_version.setText(getString(R.string.Dialog_content_particulars_version_number) + "   " + appInfo.getVersion());
        tv_size.setText(getString(R.string.Dialog_content_particulars_App_size) + "   " + Formatter.formatFileSize(mContext, appInfo.getCodeSize()));
        tv_data_size.setText(getString(R.string.Dialog_content_particulars_data_size) + "   " + Formatter.formatFileSize(mContext, appInfo.getDataSize()));
        time_set.setText(getString(R.string.Dialog_content_particulars_installation_time) + "   " + appInfo.getShowtimeApp());
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Launches the app only if it has a launch intent. Otherwise it shows a toast and
                // leaves the dialog open.
                Intent intent = packageManager.getLaunchIntentForPackage(appInfo.getPackName());
                if (intent != null) {
                    startActivity(intent);
                    dialo.dismiss();
                } else {
                    Toast.makeText(mContext, getString(R.string.Dialog_content_particulars_start_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });

        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uninstallApplication(appInfo.getPackName());
                // Recorded so that HaveSD can remove this row once the user returns, if the
                // package is gone.
                packagename = appInfo.getPackName();
                dialo.dismiss();
            }
        });

        try {
            dialo.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Re-enables row taps 300 ms after this dialog is opened.
        new Thread() {
            public void run() {
                super.run();
                SystemClock.sleep(300);
                twoClick = true;
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.bt_yes)
    public void onClick(View view) {
        if (view.getId() == R.id.bt_yes) {
            // Clears all ticks before acting on willuninstall.
            initDate();
            if (willuninstall == null || willuninstall.size() == 0) {
                Toast.makeText(mContext, getString(R.string.software_unload_button_go), Toast.LENGTH_SHORT).show();
            } else {
                total = 0;
                // Starts one system delete screen per ticked package and resets the byte total.
                for (String packageName : willuninstall) {
                    uninstallApplication(packageName);
                }
            }
            // Copied before willuninstall is cleared, even when it is empty, so HaveSD can
            // reconcile the list afterwards.
            appInfospackagename = new ArrayList<>(willuninstall);
            willuninstall.clear();
            initDate();
            appadapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.lr_goto_move)
    public void onClick() {
        if (mOnFragmentClickListener != null) {
            // Forwards the move entry's click to whichever listener was last set through
            // setOnFragmentClickListener.
            mOnFragmentClickListener.onMyBottonClick(mLrGotoMove);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * The checkbox listener passes in the same map it just changed, so that call leaves the field
     * pointing at the same object.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelectedTmp) {
        isSelected = isSelectedTmp;
    }
    @Override
    public void onDestroy() {
        // Emptying appInfos here also empties SmallCleanerMainActivity.appInfoProvide when
        // appInfos is that same list.
        if(appInfos!=null) {
            appInfos.clear();
        }
        super.onDestroy();
    }
}
