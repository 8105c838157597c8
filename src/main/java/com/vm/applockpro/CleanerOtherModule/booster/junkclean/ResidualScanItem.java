/*
 * Junk-scan row for leftover files, built on the fields of BaseCleanJunScanItem. The row starts
 * checked, and the checkbox updates mIsSelected and calls selectSizeChanged. After a scan,
 * scanFinish stores the unused directories from CacheCleanUtils and update shows their size.
 * cleanJunk deletes them only while selected.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.R;

import java.io.File;
import java.util.List;

public class ResidualScanItem extends BaseCleanJunScanItem {

	public List<File> mAllUnusedDir;

	public ResidualScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
		super(context, cacheCleanUtils);
	}

	@Override
	public void initData() {
		tvCleanJunkTitle.setText(R.string.junk_residual);
		tvCleanJunkContent.setText(R.string.junk_selected);
		tvCleanJunkSize.setText("0B");

		ivCleanJunkIcon.setImageResource(R.drawable.junk_residual);

		ivCleanJunkDetailIcon.setVisibility(View.INVISIBLE);

		mIsSelected = true;

		cbCleanJunk.setVisibility(View.VISIBLE);
		cbCleanJunk.setChecked(mIsSelected);

		cbCleanJunk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsSelected = isChecked;
				selectSizeChanged();
			}
		});
	}

	@Override
	public void update() {
		mCleanSize = mCacheCleanUtils.getResidualSize();
		tvCleanJunkSize.setText(FileUtils.formatFileSize(mCleanSize));
	}

	@Override
	public void scanFinish() {
		mAllUnusedDir = mCacheCleanUtils.getAllUnusedDir();
		ApkUtils.getAllInstalledApk(mContext);

	}

	@Override
	public void cleanJunk() {
		// Runs on a new thread, and onCleanFinished is called on that thread whether or not
		// anything was deleted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(mIsSelected){
					deleteFile(mAllUnusedDir);
				}
				onCleanFinished();
			}
		}).start();
	}

	@Override
	public long getCleanJunkSize() {
		// An unchecked row contributes zero to the selected total.
		if(mIsSelected){
			return mCleanSize;
		}else{
			return 0;
		}
	}
}
