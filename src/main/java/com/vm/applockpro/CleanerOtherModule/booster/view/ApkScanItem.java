/*
 * Shows one junk-clean row for unused APK files and, below it, a ListView with one line per APK.
 * The list of ApkInfo objects comes from CacheCleanUtils and is read again on every update or
 * scanFinish. Tapping a row or its checkbox flips that ApkInfo's isSelected flag and calls
 * update(). update() recomputes the selected and total sizes and refreshes the adapter. cleanJunk
 * deletes the selected files on a new background thread and then reports completion through
 * onCleanFinished.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.junkclean.BaseCleanJunScanItem;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.CacheCleanUtils;
import com.vm.applockpro.CleanerOtherModule.booster.model.ApkInfo;
import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.R;

import java.io.File;
import java.util.List;

public class ApkScanItem extends BaseCleanJunScanItem {
    private JunkAdapter mAdapter;
    /**
     * Field initializers run after the superclass constructor returns, so whatever this field held
     * during super construction is replaced by a fresh read from mCacheCleanUtils.
     */
    public List<ApkInfo> mAllUnusedApk = mCacheCleanUtils.getAllUnusedApk();
    private ListView lvJunkDetails;


    public ApkScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {

        tvCleanJunkContent.setVisibility(View.VISIBLE);
        tvCleanJunkTitle.setText(R.string.junk_apk);
        tvCleanJunkContent.setText(String.format(mContext.getResources().getString(R.string.junk_selected),"0B"));
        tvCleanJunkSize.setText("0B");
        cbCleanJunk.setVisibility(View.INVISIBLE);
        ivCleanJunkIcon.setImageResource(R.drawable.jun_apk);
        ivCleanJunkDetailIcon.setVisibility(View.VISIBLE);
        ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_close);
        lvJunkDetails = mRootView.findViewById(R.id.lv_junk_details);
        mAdapter = new JunkAdapter(this);
        lvJunkDetails.setAdapter(mAdapter);
    }

    @Override
    public void update() {
        mAllUnusedApk = mCacheCleanUtils.getAllUnusedApk();
        updateUI();
    }

    @Override
    public void scanFinish() {
        mAllUnusedApk = mCacheCleanUtils.getAllUnusedApk();
        updateUI();
        ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_open);
    }

    /**
     * Sums the sizes into the inherited counters. For example, APKs of 10 MB, 20 MB and 5 MB with
     * the first and third selected give mCleanSize 15 MB and total 35 MB. The content label then
     * shows the cleanable text followed by "35 MB", and the size label shows "15 MB".
     */
    private void updateUI(){
        // With a null or empty list the labels keep their previous text, but the adapter below is
        // still refreshed.
        if(mAllUnusedApk != null && mAllUnusedApk.size()>0){
            mCleanSize = 0;
            total = 0;
            for (int i = 0; i < mAllUnusedApk.size(); i++) {
                if(mAllUnusedApk.get(i).isSelected){
                    mCleanSize = mCleanSize + mAllUnusedApk.get(i).size;
                }
                total = total + mAllUnusedApk.get(i).size;
            }
            String size = android.text.format.Formatter.formatFileSize(mContext,mCleanSize);
            String selected = mContext.getResources().getString(R.string.cleanadble);
            String totalSize = android.text.format.Formatter.formatFileSize(mContext,total);
            tvCleanJunkContent.setText(selected + " " + totalSize);
            tvCleanJunkSize.setText(size);
            selectSizeChanged();
        }
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public long getCleanJunkSize() {
        return mCleanSize;
    }

    @Override
    public void cleanJunk() {
        // Deletion runs off the UI thread, so onCleanFinished is called from this background
        // thread. The list itself is not changed here; only the files on disk are deleted.
        new Thread(new Runnable(){
            @Override
            public void run() {
                if (mAllUnusedApk != null && mAllUnusedApk.size() != 0) {
                    for (int i = 0; i < mAllUnusedApk.size(); i++) {
                        if (mAllUnusedApk.get(i).isSelected) {
                            // Each deletion has its own try, so one failing file does not stop the
                            // remaining selected files from being deleted.
                            try {
                                FileUtils.deleteFile(new File(mAllUnusedApk.get(i).apkPath));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                onCleanFinished();
            }
        }).start();

    }

    /**
     * The adapter reads the outer mAllUnusedApk directly, so replacing that field and calling
     * notifyDataSetChanged is enough to show new data.
     */
    private class JunkAdapter extends BaseAdapter {
        public BaseCleanJunScanItem mJunScanItem;
        public JunkAdapter(BaseCleanJunScanItem mJunScanItem){
            this.mJunScanItem = mJunScanItem;
        }
        @Override
        public int getCount(){
            if(mAllUnusedApk != null){
                return mAllUnusedApk.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the ApkInfo, and getItemId returns 0 for
            // every row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, which avoids repeating the
            // findViewById lookups.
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
            // APKs marked damaged show a fixed label and icon instead of their own name and icon.
            if(!mAllUnusedApk.get(position).isDamaged){
                holder.tvJunkDetailsName.setText(mAllUnusedApk.get(position).appName);
                holder.ivJunkDetailsIcon.setImageDrawable(mAllUnusedApk.get(position).icon);
            } else {
                holder.tvJunkDetailsName.setText(parent.getContext().getResources().getString(R.string.damaged_apk));
                holder.ivJunkDetailsIcon.setImageResource(R.drawable.junk_damaged_apk);
            }
            holder.cbJunkDetails.setChecked(mAllUnusedApk.get(position).isSelected);
            holder.tvJunkDetailsSize.setText(""+ FileUtils.formatFileSize(mAllUnusedApk.get(position).size));
            // Listeners are re-set on every bind, so each one acts on the position the row
            // currently shows. The checkbox and the whole row toggle the same flag.
            holder.cbJunkDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAllUnusedApk.get(position).isSelected = !mAllUnusedApk.get(position).isSelected;
                    mJunScanItem.update();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mAllUnusedApk.get(position).isSelected = !mAllUnusedApk.get(position).isSelected;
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
