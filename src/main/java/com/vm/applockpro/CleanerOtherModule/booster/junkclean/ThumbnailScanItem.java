/*
 * Handles the thumbnail-files category on the junk-clean scan screen. initData sets up the row
 * with its checkbox selected. update reads the total thumbnail size from CacheCleanUtils into
 * mCleanSize, and scanFinish stores the file list. cleanJunk deletes those files on a new thread
 * when the row is selected. mAllThumbnailFile stays null until scanFinish runs.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.R;

import java.io.File;
import java.util.List;

public class ThumbnailScanItem extends BaseCleanJunScanItem{
	public List<File> mAllThumbnailFile;

	public ThumbnailScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
		super(context, cacheCleanUtils);
	}


	@Override
	public void initData() {
		tvCleanJunkTitle.setText(R.string.junk_thumbnail);
		tvCleanJunkContent.setText(R.string.junk_selected);
		tvCleanJunkSize.setText("0B");
		ivCleanJunkIcon.setImageResource(R.drawable.junk_thumbnail);
		ivCleanJunkDetailIcon.setVisibility(View.INVISIBLE);

		// Thumbnails start selected, so their size counts toward the total until the user unchecks
		// them.
		mIsSelected = true;
		cbCleanJunk.setVisibility(View.VISIBLE);
		cbCleanJunk.setChecked(mIsSelected);
		cbCleanJunk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsSelected = isChecked;
				// Lets the base class react to the change, since getCleanJunkSize now returns a
				// different value.
				selectSizeChanged();
			}
		});
	}

	@Override
	public void update() {
		long thumbnailFileSize = mCacheCleanUtils.getThumbnailSize();
        String size = FileUtils.formatFileSize(thumbnailFileSize);
        mCleanSize = thumbnailFileSize;
        tvCleanJunkSize.setText(size);
	}

	@Override
	public void scanFinish() {
		mAllThumbnailFile = mCacheCleanUtils.getAllThumbnailFile();
	}

	@Override
	public void cleanJunk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mIsSelected) {
					deleteFile(mAllThumbnailFile);
				}

				// Called whether or not anything was deleted, so the finish callback fires even
				// when the row is unchecked.
				onCleanFinished();
			}
		}).start();
	}

	@Override
	public long getCleanJunkSize() {
		// An unchecked row contributes 0 bytes; a checked row contributes the size from the last
		// update call.
		return mIsSelected ? mCleanSize : 0l;
	}
}
