/*
 * Shows the system-cache entry of the junk-clean screen: a header with the total and selected
 * cache sizes, and an expandable list with one checkable row per app taken from CacheCleanUtils'
 * system-cache packages. initData builds the list adapter and subscribes to EventBus. scanFinish
 * copies the scan result, selects every row and refreshes. Row taps flip a selection and call
 * update, which recomputes the sizes. cleanJunk queues the selected entries with
 * MyAccessibilityService and starts it, and the "Cache_clean_over" event then ends the clean
 * through onCleanFinished.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.junkclean.BaseCleanJunScanItem;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.CacheCleanUtils;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.SystemCacheListActivity;
import com.vm.applockpro.CleanerOtherModule.booster.model.MessageEventBus;
import com.vm.applockpro.CleanerOtherModule.booster.model.SystemCacheInfo;
import com.vm.applockpro.CleanerOtherModule.booster.process.MyAccessibilityService;
import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.PermissionsUtils;
import com.vm.applockpro.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 垃圾清扫view
 */

public class DeepCleanItem extends BaseCleanJunScanItem {
    private ListView lvJunkDetails;
    private JunkAdapter mAdapter;
    /**
     * This is the item's own list of scan results, filled by the constructor and scanFinish. It
     * stays null when CacheCleanUtils has no package list, and getCount, updateUI and cleanJunk
     * treat null as empty. Each entry's checked flag is the user's selection.
     */
    public List<SystemCacheInfo> systemCacheInfoList;
    public DeepCleanItem(Context context
            , CacheCleanUtils cacheCleanUtils
            ) {
        super(context, cacheCleanUtils);
        // A new list is built, but it holds the same SystemCacheInfo objects, so checked flags set
        // through this list are also seen through hasSystemCachepackages.
        if(mCacheCleanUtils.hasSystemCachepackages!=null) {
            systemCacheInfoList = new ArrayList<>();
            for (SystemCacheInfo mSystemCacheInfo : mCacheCleanUtils.hasSystemCachepackages) {
                systemCacheInfoList.add(mSystemCacheInfo);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void update() {
        updateUI();
    }

    @Override
    public void scanFinish() {
        if(mCacheCleanUtils.hasSystemCachepackages!=null) {
            systemCacheInfoList = new ArrayList<>();
            for (SystemCacheInfo mSystemCacheInfo : mCacheCleanUtils.hasSystemCachepackages) {
                systemCacheInfoList.add(mSystemCacheInfo);
            }
        }
        // Every entry starts selected after a scan, so the selected size equals the total until
        // rows are unchecked.
        if(systemCacheInfoList!=null) {
            for(int i=0;i<systemCacheInfoList.size();i++){
                systemCacheInfoList.get(i).checked = true;
            }
        }
        this.updateUI();
        ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_open);
    }

    private void updateUI(){
        // Sizes are recomputed only when there is at least one entry; with a null or empty list
        // the header keeps its previous text. For example, entries of 1000 and 3000 bytes with
        // only the first checked give mCleanSize 1000 and total 4000, so the header shows the
        // 4000-byte total and the size field shows 1000 bytes.
        if(systemCacheInfoList!=null&&systemCacheInfoList.size()>0) {
            mCleanSize = 0;
            total = 0;
            for (int i = 0; i < systemCacheInfoList.size(); i++) {
                if (systemCacheInfoList.get(i).checked)
                    mCleanSize += systemCacheInfoList.get(i).systemcachesize;
                total+=systemCacheInfoList.get(i).systemcachesize;
            }
                String content = mContext.getResources().getString(R.string.cleanadble) + " " + Formatter.formatFileSize(mContext, total);
            tvCleanJunkContent.setText(content);

            tvCleanJunkSize.setText(Formatter.formatFileSize(mContext, mCleanSize));

            selectSizeChanged();
        }
        // mAdapter is only created in initData, so it is checked for null before use.
        if(mAdapter!=null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the sum of checked entries as of the last updateUI pass, not a fresh count.
     */
    @Override
    public long getCleanJunkSize() {
        return mCleanSize;
    }

    @Override
    public void initData() {
        tvCleanJunkContent.setVisibility(View.VISIBLE);
        tvCleanJunkTitle.setText(R.string.system_cache_title);
        tvCleanJunkContent.setText(String.format(mContext.getResources().getString(R.string.junk_selected), "0B"));
        tvCleanJunkSize.setText("0B");
        cbCleanJunk.setVisibility(View.INVISIBLE);
        ivCleanJunkIcon.setImageResource(R.drawable.junk_sys_cache_icon);
        ivCleanJunkDetailIcon.setVisibility(View.VISIBLE);
        ivCleanJunkDetailIcon.setBackground(null);
        ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_close);
        this.lvJunkDetails = (ListView) mRootView.findViewById(R.id.lv_junk_details);
        this.mAdapter = new JunkAdapter(this);
        this.lvJunkDetails.setAdapter(mAdapter);
        // Registration lets onMessageEvent receive the end-of-clean event. A failure, such as
        // EventBus rejecting a second registration of the same object, is only printed.
        try{
            EventBus.getDefault().register(this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void cleanJunk() {
        // Without accessibility permission, or with nothing scanned, the clean ends at once
        // through onCleanFinished instead of starting the service.
        if(!PermissionsUtils.hasAccessibilityPermission(mContext)){
            Log.d(getClass().getSimpleName(), "no hasAccessibilityPermission");
            onCleanFinished();
            return;
        }
        if(systemCacheInfoList==null||systemCacheInfoList.size()==0){
            this.onCleanFinished();
            return;
        }
        // Empties the service's queue first so entries from an earlier request are not cleaned
        // again; only checked entries are queued. The overlay's progress and final size read
        // SystemCacheListActivity's selection, so it is filled the same way.
        MyAccessibilityService.clearCacheinfos();
        SystemCacheListActivity.needcleansystemcache.clear();
        SystemCacheListActivity.systemcachecleansize = mCleanSize;
        for (SystemCacheInfo mSystemCacheInfo : systemCacheInfoList){
            if(mSystemCacheInfo.checked) {
                MyAccessibilityService.addCacheInfoItem(mSystemCacheInfo);
                SystemCacheListActivity.needcleansystemcache.add(mSystemCacheInfo);
            }
        }
        // The accesstype extra selects the service's cache-clean mode. The result arrives later as
        // the event handled by onMessageEvent.
        Intent intent = new Intent(mContext, MyAccessibilityService.class);
        intent.putExtra("accesstype", MyAccessibilityService.TYPE_CLEAN_CACHE);
        Log.d(getClass().getSimpleName(), "start service MyAccessibilityService");
        mContext.startService(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus messageEvent) {
        Log.i("DeepCleanItem", "junk eventbus receiveName:" + messageEvent.receiveName + "type:" + messageEvent.type);
        // Only the name "Cache_clean_over", compared ignoring case, ends the clean; any other
        // event is just logged.
        if(!TextUtils.isEmpty(messageEvent.receiveName)&&messageEvent.receiveName.equalsIgnoreCase("Cache_clean_over")
                ){
            this.onCleanFinished();
        }
    }

    /**
     * Binds rows by position straight from the outer systemCacheInfoList, so it must be notified
     * whenever that list is replaced or a checked flag changes.
     */
    private class JunkAdapter extends BaseAdapter {
        public BaseCleanJunScanItem mJunScanItem;
        public JunkAdapter(BaseCleanJunScanItem mJunScanItem) {
            this.mJunScanItem = mJunScanItem;
        }

        @Override
        public int getCount() {
            if(systemCacheInfoList!=null)
                return systemCacheInfoList.size();
            else
                return 0;
        }

        /**
         * Rows are bound from the list in getView; getItem returns only the position and getItemId
         * returns 0.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row brings its ViewHolder in the tag, so findViewById runs once per row
            // view.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.view_item_junk_details, null);
                holder = new ViewHolder();
                holder.cbJunkDetails = (CheckBox) convertView.findViewById(R.id.cb_junk_details);
                holder.tvJunkDetailsSize = (TextView) convertView.findViewById(R.id.tv_junk_details_size);
                holder.tvJunkDetailsName = (TextView) convertView.findViewById(R.id.tv_junk_details_name);
                holder.ivJunkDetailsIcon = (ImageView) convertView.findViewById(R.id.iv_junk_details_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvJunkDetailsName.setText(systemCacheInfoList.get(position).applicationname);
            holder.ivJunkDetailsIcon.setImageDrawable(systemCacheInfoList.get(position).icon);

            holder.cbJunkDetails.setChecked(systemCacheInfoList.get(position).checked);
            holder.tvJunkDetailsSize.setText(""+ FileUtils.formatFileSize(systemCacheInfoList.get(position).systemcachesize));
            // The listeners are set again on every bind, so the captured position matches the row
            // now shown even when convertView came from another position. Tapping the checkbox or
            // the whole row flips the flag and calls update, which recomputes the sizes and
            // redraws the list.
            holder.cbJunkDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    systemCacheInfoList.get(position).checked =!systemCacheInfoList.get(position).checked;
                    mJunScanItem.update();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    systemCacheInfoList.get(position).checked =!systemCacheInfoList.get(position).checked;
                    mJunScanItem.update();
                }
            });

            return convertView;
        }

        class ViewHolder {
            CheckBox cbJunkDetails;
            ImageView ivJunkDetailsIcon;
            TextView tvJunkDetailsName;
            TextView tvJunkDetailsSize;
        }
    }
}
