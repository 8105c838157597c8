/*
 * Shows installed apps that can be moved to the SD card in a two-group expandable list, lets the
 * user tick some, and passes each ticked package to showInstalledAppDetails when the bottom button
 * is pressed. setAdapter builds group 0 from the activity's shared app list. It keeps apps not
 * already on the SD card whose isInstallLocation() is true, sorted largest code size first, and
 * group 1 is appInfok. Ticks live in three pieces of state that must change together: the static
 * isSelected map keyed by child position, the willuninstall package list and count. After onPause
 * sets pause, each onStart rebuilds group 0 through SDhave and clears the ticks, while tapping a
 * row opens a details dialog.
 */
package com.vm.applockpro.CleanerOtherModule.booster.software;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

/**
 * Provides the long-click multiple-choice toggle and the child-click details dialog; setAdapter
 * registers this fragment as the list's child-click listener.
 */
public class SoftwareMovetoSDFragment extends Fragment implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener{
    String  TAG="SoftwareMovetoSDFragment";
    @BindView(R.id.no_install_package)
    RelativeLayout mNoInstallPackage;
    /**
     * Movable apps shown in group 0; setAdapter stores this same list object as list.get(0), so a
     * change made through either name shows in the other.
     */
    public List<AppInfo> appInfos;
    public List<AppInfo> appInfok=new ArrayList<>();
    /**
     * Every app known to the activity; group 0 is filtered from it in setAdapter and again on each
     * refresh in SDhave.
     */
    private List<AppInfo> appallInfos=new ArrayList<>();
    /**
     * Number of ticked rows, shown in the bottom button text; reset to 0 after the button is
     * pressed and on refresh.
     */
    public int count = 0;
    /**
     * Expandable list with animated expand and collapse, found with findViewById rather than bound
     * by ButterKnife.
     */
    AnimatedExpandableListView lv_app_uninstall;
    /**
     * Index 0 holds appInfos and index 1 holds appInfok; the adapter reads groups and children
     * straight from here.
     */
    public List<List<AppInfo>>list=new ArrayList<>();
    @BindView(R.id.rl_button)
    RelativeLayout mRlButton;
    @BindView(R.id.bt_yes)
    Button mBtYes;
    private AppAdapter appadapter;
    /**
     * Header texts set by AppAdapter's constructor; their count fixes how many groups the adapter
     * reports.
     */
    private   String[] group_name;
    /**
     * Tick state per child position, shared by every instance because it is static. The key is the
     * child position without the group, and rows unbox the value, so initDate must have put a key
     * for each shown position before rows are bound or clicked.
     */
    public static HashMap<Integer,Boolean> isSelected = new HashMap<>();
    public Dialog  dialo;
    Context mContext;
    /**
     * Package names of ticked rows in tick order, kept in step with isSelected and count by the
     * row checkbox listener.
     */
    public List<String> willuninstall;
    RelativeLayout rl_uninstall_loading ;
    public PackageManager pm;
    /**
     * Pass counter for the thread in updata; it is a field that is never reset, so a later call
     * continues from the count already reached.
     */
    int i=0;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the fragment. arg1 1 shows the empty view and hides the list, and arg1 2 does the reverse
     * and makes the button clickable again.
     */
    public  Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.arg1 == 1){
                try {
                    mNoInstallPackage.setVisibility(View.VISIBLE);
                    lv_app_uninstall.setVisibility(View.INVISIBLE);
                }catch (Exception  e){
                    e.printStackTrace();
                }
            }if(msg.arg1 == 2){
                try {
                    mNoInstallPackage.setVisibility(View.INVISIBLE);
                    lv_app_uninstall.setVisibility(View.VISIBLE);
                    mBtYes.setClickable(true);
                }catch (Exception  e){
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Toggled by onItemLongClick; false means the multiple-choice button bar has been shown.
     */
    boolean multiplechoice=true;
    /**
     * Set by onPause and never cleared, so SDhave rebuilds on every onStart after the first pause.
     */
    private boolean pause=false;
    /**
     * Becomes true once MAIN_OK_LIST_OVER reads true, which ends the wait loop in setAdapter.
     */
    private boolean listReady=false;
    int time=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View  view=inflater.inflate(R.layout.fragment_software_move_tosd,container,false);
        mContext=getActivity();
        pm= mContext.getPackageManager();
        lv_app_uninstall =  view.findViewById(R.id.lv_app_uninstall);
        // Binding must come before setAdapter, which calls mBtYes.setClickable at once and would
        // hit a null field otherwise.
        ButterKnife.bind(this, view);
        willuninstall=new ArrayList<>();
        setAdapter();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try{
            SDhave();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Refresh after a pause; it does nothing until onPause has run. Because list.get(0) is
     * appInfos itself, removeAll(appInfos) empties it. It is then refilled from appallInfos with
     * apps still not on the SD card and with isInstallLocation() true, so an app moved while the
     * screen was away drops out. This refill does not check getInstallLocationis().
     */
    public void SDhave(){
        if(pause){
            list.get(0).removeAll(appInfos);
            for (AppInfo appInfo : appallInfos) {
                if(!showInstalledAppDetails.isInstallOnSDCard(mContext,appInfo.getPackName()) && appInfo.isInstallLocation()){
                    list.get(0).add(appInfo);
                }
            }
            initDate();
            // The ticks start over, so the pending packages and their count do too.
            willuninstall.clear();
            if (count != 0) {
                count = 0;
                mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move_SD), count));
            }
            // Re-sort, because the refilled rows arrive in appallInfos order rather than by size.
            Collections.sort(list.get(0),new MyIntComparator());
            appadapter.notifyDataSetChanged();
            if (list.get(0)==null||list.get(0).size()==0){
                mNoInstallPackage.setVisibility(View.VISIBLE);
                lv_app_uninstall.setVisibility(View.INVISIBLE);
            }else{
                mNoInstallPackage.setVisibility(View.INVISIBLE);
                lv_app_uninstall.setVisibility(View.VISIBLE);
                mBtYes.setClickable(true);
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismiss the details dialog so it does not stay up over a paused screen, then flag that
        // the next onStart should refresh.
        if(dialo !=null && dialo.isShowing()){
            dialo.dismiss();
        }
        pause=true;

    }

    /**
     * Puts false for keys 0 through appInfos.size() + appallInfos.size() - 1, for example 0 to 14
     * for 5 movable apps out of 10. appInfos is drawn from appallInfos, so the range covers every
     * group 0 position, and any keys above it keep their old values.
     */
    private void initDate(){
        for(int i = 0; i < appInfos.size()+appallInfos.size(); i++) {
            getIsSelected().put(i, false);
        }
    }
    public void setAdapter() {
        // Held unclickable while the list is built; made clickable again below once the adapter is
        // set.
        mBtYes.setClickable(false);
        appallInfos= SmallCleanerMainActivity.appInfoProvidesoft;
        // This loop re-reads the activity's shared app list on each pass until the
        // MAIN_OK_LIST_OVER preference is true. Its default is true, so a missing key ends the
        // loop on the first pass. Once listReady is true it stays true, and later calls skip the loop.
        while (!listReady){
            appallInfos= SmallCleanerMainActivity.appInfoProvidesoft;
            listReady= SharedPreferencesUitl.getUserDefaultBool(Constants.MAIN_OK_LIST_OVER,true);
        }

        // Fallback when the activity has no list: load all apps directly, then block this thread
        // for one second.
        if (appallInfos ==null){
            try {
                appallInfos = AppInfoProvider.getAllAppInfos(mContext);
                SystemClock.sleep(1000);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // Keep apps not on the SD card whose isInstallLocation() is true, and drop any whose
        // getInstallLocationis() returns 456.
        appInfos=new ArrayList<>();
        for (AppInfo appInfo : appallInfos) {
            if(!showInstalledAppDetails.isInstallOnSDCard(mContext,appInfo.getPackName()) && appInfo.isInstallLocation()){
                if(appInfo.getInstallLocationis() != 456){
                    appInfos.add(appInfo);
                }
            }
        }
        Collections.sort(appInfos,new MyIntComparator());
        // This order fixes the group indexes that the adapter and onClick rely on: 0 is the
        // movable list and 1 is appInfok.
        list.add(appInfos);
        list.add(appInfok);
        if (list.get(0)!=null&&list.get(0).size()!=0){
            try{
                mNoInstallPackage.setVisibility(View.INVISIBLE);
                lv_app_uninstall.setVisibility(View.VISIBLE);
                mBtYes.setClickable(true);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else{
            try {
                mNoInstallPackage.setVisibility(View.VISIBLE);
                lv_app_uninstall.setVisibility(View.INVISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // Ticks must exist before the adapter binds rows, because binding unboxes isSelected
        // values.
        initDate();
        // The adapter and listeners are set only while the fragment is attached to an activity.
        if(getActivity()!=null){
            try {
                if (rl_uninstall_loading !=null){
                    rl_uninstall_loading.setVisibility(View.INVISIBLE);
                }
                appadapter = new AppAdapter();
                lv_app_uninstall.setAdapter(appadapter);
                // With every group still collapsed, getCount returns the number of group rows, two
                // here from group_name.
                int groupCount = lv_app_uninstall.getCount();
                for (int i=0; i<groupCount; i++) {
                    lv_app_uninstall.expandGroup(i);
                }
                lv_app_uninstall.setClickable(true);
                lv_app_uninstall.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        // The handler returns true below, which consumes the click, so only these
                        // animated calls change the expanded state.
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
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Polls IMMEDIATELY_OUT_STOP_FOR every two seconds on a background thread. While it reads
     * true, appInfos is re-sorted and message arg1 1 goes to mHandler, which shows the empty view,
     * because this thread must not touch views itself. The first false read ends the thread, and
     * it stops anyway once the shared counter i reaches 10, which from zero takes about 20
     * seconds.
     */
    public void updata() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (i < 10) {
                    SystemClock.sleep(2000);
                    i++;
                    boolean stopFor = SharedPreferencesUitl.getUserDefaultBool(Constants.IMMEDIATELY_OUT_STOP_FOR, false);
                    if (stopFor) {
                        Collections.sort(appInfos, new MyIntComparator());
                        Message msg = Message.obtain();
                        msg.arg1 = 1;
                        mHandler.sendMessage(msg);
                    }else {
                        break;
                    }
                }
            }
        }.start();

    }


    /**
     * Orders by code size, descending: for sizes of 5 MB and 2 MB it returns -1, so the 5 MB app
     * comes first. Equal sizes give 0 and keep their relative order, since Collections.sort is
     * stable.
     */
    class MyIntComparator implements Comparator<AppInfo>{
        @Override
        public int compare(AppInfo o1, AppInfo o2) {
            if (o1.getCodeSize()-o2.getCodeSize() > 0) {
                return -1;
            }
            else if (o1.getCodeSize()-o2.getCodeSize() < 0){
                return 1;
            }
            return 0;
        }
    }
    /**
     * Holds a child row's views in the row's tag, so a recycled row skips findViewById.
     */
    class AppViewHolder{
        ImageView iv_app_icon;
        TextView tv_app_name, tv_app_size;
        CheckBox cb_app_multiple_choice;
        RelativeLayout rl_app_uninstall;
        RelativeLayout rl_app_multiple_choice;
    }

    /**
     * The first long click clears the flag and shows the button bar. The next one only sets the
     * flag back and leaves the bar visible.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(multiplechoice){
            multiplechoice=false;
            mRlButton.setVisibility(View.VISIBLE);
            appadapter.notifyDataSetChanged();
        }else{
            multiplechoice=true;
        }

        return true;
    }
    /**
     * Guard for onChildClick: it is false right after a dialog opens and is set back by a
     * short-lived thread.
     */
    boolean twoClick=true;
    @Override
    public boolean onChildClick(ExpandableListView parent, final View v, final int groupPosition, final int childPosition, long id) {
        if(twoClick) {
            twoClick=false;
            final PackageManager packageManager = mContext.getPackageManager();
            final AppInfo appInfo = list.get(groupPosition).get(childPosition);
            TextView tv_app_name, tv_viesn, tv_size, tv_data_size, time_set;
            // Kept in a field so onPause can dismiss it.
            dialo = new Dialog(mContext, R.style.add_dialog);
            dialo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialo.setContentView(R.layout.dialog_view);

            tv_app_name = (TextView) dialo.findViewById(R.id.tv_app_name);
            tv_viesn = (TextView) dialo.findViewById(R.id.tv_viesn);
            tv_size = (TextView) dialo.findViewById(R.id.tv_size);
            tv_data_size = (TextView) dialo.findViewById(R.id.tv_data_size);
            time_set = (TextView) dialo.findViewById(R.id.time_set);
            final Button bt_Start = (Button) dialo.findViewById(R.id.bt_start);
            final Button bt_uninstall = (Button) dialo.findViewById(R.id.bt_uninstall);
            try {
                ImageView iv = (ImageView) dialo.findViewById(R.id.iv);
                iv.setImageDrawable(pm.getApplicationIcon(appInfo.getPackName()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            tv_app_name.setText(appInfo.getAppName());


            tv_viesn.setText(getString(R.string.Dialog_content_particulars_version_number) + "   " + appInfo.getVersion());
            tv_size.setText(getString(R.string.Dialog_content_particulars_App_size) + "   " + Formatter.formatFileSize(mContext, appInfo.getCodeSize()));
            tv_data_size.setText(getString(R.string.Dialog_content_particulars_data_size) + "   " + Formatter.formatFileSize(mContext, appInfo.getDataSize()));
            time_set.setText(getString(R.string.Dialog_content_particulars_installation_time) + "   " + appInfo.getShowtimeApp());
            bt_uninstall.setText(getString(R.string.app_manager_go_move));
            bt_Start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = packageManager.getLaunchIntentForPackage(appInfo.getPackName());
                    if (intent == null) {
                        Toast.makeText(mContext, getString(R.string.Dialog_content_particulars_start_fail), Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        startActivity(intent);
                    }
                    dialo.dismiss();
                }
            });
            bt_uninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInstalledAppDetails.showInstalledAppDetails(mContext,appInfo.getPackName());
                    dialo.dismiss();
                }
            });
            dialo.show();
            // Re-enable child clicks shortly after, to ignore double taps
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    SystemClock.sleep(300);
                    twoClick=true;
                }
            };
            thread.start();
        }
        return true;
    }

    /**
     * Adapter over list, with header texts from group_name; getGroupCount follows that array's
     * length of two, not the size of list.
     */
    private class AppAdapter extends MyExpandableListAdapter {

        public AppAdapter(){
            // The second header is blank, and group 1 is drawn without its background.
            group_name=new String[]{getString(R.string.app_manager_Can_move),"  "};

        }


        @Override
        public int getGroupCount() {
            return group_name.length;
        }

        @Override
        public List<AppInfo> getGroup(int position) {
            return list.get(position);
        }

        @Override
        public AppInfo getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).get(childPosition);
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return  list.get(groupPosition).size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A group header is inflated fresh on every call; convertView is not reused.
            View groupView=View.inflate(mContext,R.layout.item_app_group_move,null);
            RelativeLayout rl_backgrond= (RelativeLayout) groupView.findViewById(R.id.rl_backgrond);
            TextView groupname = (TextView) groupView.findViewById(R.id.groupname);
            TextView tv_caver_white= (TextView) groupView.findViewById(R.id.tv_caver_white);
            CheckBox tv_apk= (CheckBox) groupView.findViewById(R.id.tv_apk);
            TextView groupamount = (TextView) groupView.findViewById(R.id.groupamount);
            TextView groupsize = (TextView) groupView.findViewById(R.id.groupsize);

            groupname.setText(group_name[groupPosition]);
            groupamount.setText(String.valueOf(list.get(groupPosition).size()));

            groupsize.setText(" ");
            // Group 1 hides the count and background and shows the tv_apk checkbox; group 0 shows
            // the tv_caver_white view.
            if (groupPosition==1){
                tv_caver_white.setVisibility(View.INVISIBLE);
                rl_backgrond.setVisibility(View.GONE);
                groupname.setText(group_name[groupPosition]);
                groupamount.setText(" ");
                tv_apk.setVisibility(View.VISIBLE);
            }else if (groupPosition==0){
                tv_caver_white.setVisibility(View.VISIBLE);
            }

            return groupView;
        }

        @Override
        public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            AppViewHolder holder;
            final AppInfo appInfo = list.get(groupPosition).get(childPosition);

            // Recycled rows carry their AppViewHolder in the tag, which is set below when a row is
            // first inflated.
            if(convertView != null){
                holder = (AppViewHolder) convertView.getTag();}
            else{
                convertView = View.inflate(mContext, R.layout.item_app_uninstall, null);
                holder = new AppViewHolder();
                holder.iv_app_icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
                holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
                holder.tv_app_size = (TextView) convertView.findViewById(R.id.tv_app_size);
                holder.cb_app_multiple_choice = (CheckBox) convertView.findViewById(R.id.cb_app_multiple_choice);
                holder.rl_app_uninstall = (RelativeLayout) convertView.findViewById(R.id.rl_app_uninstall);
                holder.rl_app_multiple_choice = (RelativeLayout) convertView.findViewById(R.id.rl_app_multiple_choice);
                convertView.setTag(holder);
            }

            // 数据的绑定
            try {
                // An unknown package throws NameNotFoundException, which is caught below, and the
                // icon view is then left unchanged.
                if(pm.getApplicationIcon(appInfo.getPackName())!=null){
                    holder.iv_app_icon.setImageDrawable(pm.getApplicationIcon(appInfo.getPackName()));
                }else{
                    holder.iv_app_icon.setImageResource(R.mipmap.ic_launcher);
                }


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String app_name = appInfo.getAppName();
            // Names longer than 18 characters are cut to 16 characters plus an ellipsis, so a
            // 20-character name shows as 19 characters.
            if(app_name.length() > 18) {
                app_name  = appInfo.getAppName().substring(0,16)+"...";
            }
            holder.tv_app_name.setText(app_name);

            holder.tv_app_size.setText(Formatter.formatFileSize(mContext, appInfo.getCodeSize()));
            // Each row shows the checkbox area and hides rl_app_uninstall.
            holder.rl_app_multiple_choice.setVisibility(View.VISIBLE);
            holder.rl_app_uninstall.setVisibility(View.INVISIBLE);

            // Toggles the tick for this position, keeping willuninstall, isSelected and count in
            // step, and rewrites the button text with the new count. The key is childPosition
            // alone, so rows at the same index in both groups share one tick.
            holder.cb_app_multiple_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isSelected.get(childPosition)) {
                        willuninstall.remove(appInfo.getPackName());
                        isSelected.put(childPosition, false);
                        // Stores the same map back; the put above has already changed it.
                        setIsSelected(isSelected);
                        count--;
                        mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move_SD), count));
                    } else {
                        willuninstall.add(appInfo.getPackName());
                        isSelected.put(childPosition, true);
                        setIsSelected(isSelected);
                        count++;
                        mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move_SD), count));
                    }


                }
            });
            holder.rl_app_uninstall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showInstalledAppDetails.showInstalledAppDetails(mContext,appInfo.getPackName());
                }
            });

            // Restore the tick from isSelected, because a recycled view may still show another
            // row's state.
            holder.cb_app_multiple_choice.setChecked(getIsSelected().get(childPosition));
            return convertView;
        }

    }
    /**
     * Passes each ticked package to showInstalledAppDetails in tick order and removes every group
     * 0 row with that package name. The removal uses the iterator, so deleting during the loop
     * does not break the iteration. With nothing ticked, only a toast is shown. Either way ticks,
     * count and willuninstall are reset, and an empty group 0 gets the no-move text, an
     * unclickable button and the empty view.
     */
    @OnClick({R.id.bt_yes})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_yes:
                if (willuninstall != null&&willuninstall.size()!=0){
                    for (String s : willuninstall) {
                        showInstalledAppDetails.showInstalledAppDetails(mContext,s);
                        final List<AppInfo>appInfoListo=list.get(0);
                        Iterator<AppInfo> userInfoIterator = appInfoListo.iterator();
                        while(userInfoIterator.hasNext()){
                            if (s.equals(userInfoIterator.next().getPackName())) {
                                userInfoIterator.remove();
                            }
                        }
                    }
                }else{
                    Toast.makeText(mContext,getString(R.string.app_manager_botto_go_selection_move),Toast.LENGTH_SHORT).show();
                }
                // Reset the ticks along with count, because removed rows have shifted the
                // positions that isSelected is keyed by.
                initDate();
                count = 0;
                if (list.get(0)==null||list.get(0).size()==0){
                    mBtYes.setText(getString(R.string.app_manager_botto_no_move));
                    mBtYes.setClickable(false);
                }else{
                    mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move_SD), count));
                }
                if (list.get(0)!=null&&list.get(0).size()!=0){
                    try {
                        mNoInstallPackage.setVisibility(View.INVISIBLE);
                        lv_app_uninstall.setVisibility(View.VISIBLE);
                        mBtYes.setClickable(true);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    try {
                        mNoInstallPackage.setVisibility(View.VISIBLE);
                        lv_app_uninstall.setVisibility(View.INVISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                // Cleared only after the loop above, which iterates over this list.
                willuninstall.clear();
                appadapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Also empties group 0, since list.get(0) is this same object.
        if(appInfos!=null){
            appInfos.clear();
        }
        super.onDestroy();
    }

    /**
     * Static access to the shared tick map; setIsSelected replaces it for every instance.
     */
    public static HashMap<Integer,Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer,Boolean> isSelected) {
        SoftwareMovetoSDFragment.isSelected = isSelected;
    }
}
