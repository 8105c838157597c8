/*
 * Shows one junk-clean row for cache and log files, whose size, checkbox state and deletion are
 * all backed by the shared CacheCleanUtils. initData sets up the row and its checkbox. update
 * totals the sizes the utils report. scanFinish copies the found file lists out of the utils, and
 * cleanJunk later deletes those lists, so scanFinish has to run before cleanJunk for anything to
 * be deleted.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.R;

import java.io.File;
import java.util.List;

public class CacheScanItem extends BaseCleanJunScanItem {

    /**
     * 所有的缓存文件
     */
    public List<File> mAllCacheFile;
    /**
     * 系统缓存
     */
    private List<CacheListItem> mAllSysCacheFile;
    /**
     * 所有的日志文件
     */
    public List<File> mAllLogFile;

    public CacheScanItem(Context context, CacheCleanUtils utils) {
        super(context, utils);
    }

    @Override
    public void initData() {
        this.tvCleanJunkTitle.setText(R.string.junk_cache);
        this.tvCleanJunkContent.setText(R.string.junk_selected);
        this.tvCleanJunkSize.setText("0B");
        this.ivCleanJunkIcon.setImageResource(R.drawable.junk_cache);
        this.ivCleanJunkDetailIcon.setVisibility(View.INVISIBLE);
        // 默认全部选中
        this.mIsSelected = true;
        this.cbCleanJunk.setVisibility(View.VISIBLE);
        this.cbCleanJunk.setChecked(mIsSelected);
        // Keeps mIsSelected in step with the checkbox and calls selectSizeChanged, so the selected
        // total changes as soon as the user ticks or unticks the row.
        this.cbCleanJunk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button,
                                         boolean isChecked) {
                mIsSelected = isChecked;
                selectSizeChanged();
            }

        });
    }

    @Override
    public void update() {
        // 获取普通缓存文件的大小
        long cacheFileSize = mCacheCleanUtils.getCacheFileSize();
        // 获取系统缓存的大小
        long sysCacheSize = mCacheCleanUtils.getSysCacheSize();
        // 获取日志文件的大小
        long logFileSize = mCacheCleanUtils.getLogFileSize();
        // 计算缓存文件总大小(通常所说的缓存迹象)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 (M) on, system cache is left out of the total. For example, 2 MB of
            // cache, 5 MB of system cache and 1 MB of logs shows 3 MB on M and later, but 8 MB on
            // older versions.
            mCleanSize = cacheFileSize + logFileSize;
            tvCleanJunkSize.setText(FileUtils.formatFileSize(mCleanSize));
        } else {
            mCleanSize = cacheFileSize + sysCacheSize + logFileSize;
            tvCleanJunkSize.setText(FileUtils.formatFileSize(mCleanSize));
        }
    }

    @Override
    public void scanFinish() {
        // Copies the lists that cleanJunk deletes. A null or empty list skips the logging loop.
        mAllCacheFile = mCacheCleanUtils.getAllCacheFile();
        if (mAllCacheFile != null && mAllCacheFile.size() > 0) {
            for (int i = 0; i < mAllCacheFile.size(); i++) {
                Log.w("MyFotoLog", mAllCacheFile.get(i).getAbsolutePath() + ":"
                        + mAllCacheFile.get(i).length() + "");
            }
        }

        mAllSysCacheFile = mCacheCleanUtils.getAllSysCacheFile();
        if (mAllSysCacheFile != null && mAllSysCacheFile.size() > 0) {
            for (int i = 0; i < mAllSysCacheFile.size(); i++) {
                Log.w("MyFotoLog", mAllSysCacheFile.get(i).packageName + ":"
                        + mAllSysCacheFile.get(i).cacheSize + "");
            }
        }
        mAllLogFile = mCacheCleanUtils.getAllLogFile();
        if (mAllLogFile != null && mAllLogFile.size() > 0) {
            for (int i = 0; i < mAllLogFile.size(); i++) {
                Log.w("MyFotoLog", mAllLogFile.get(i).getAbsolutePath() + ":"
                        + mAllLogFile.get(i).length() + "");
            }
        }
    }

    @Override
    public void cleanJunk() {
        // Deletion runs on a new worker thread. onCleanFinished is called from that thread whether
        // or not the row was selected, so completion is reported in both cases.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mIsSelected) {
                    deleteFile(mAllCacheFile);
                    deleteFile(mAllLogFile);
                    mCacheCleanUtils.cleanCache();
                }
                onCleanFinished();
            }
        }).start();
    }

    @Override
    public long getCleanJunkSize() {
        // An unticked row adds 0 to the selected total, no matter what size it shows.
        return mIsSelected ? mCleanSize : 0;
    }

}
