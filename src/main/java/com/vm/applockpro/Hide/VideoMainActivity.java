package com.vm.applockpro.Hide;

import android.os.Bundle;

import com.vm.applockpro.Hide.adapter.videoViewPagerAdapter;

/**
 * Main screen of the video vault: the photo vault's screen (folders, night mode, re-lock on pause)
 * with the Videos tab (FragmentVideos) in its pager.
 */
public class VideoMainActivity extends MainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setText("Videos");
        // The pager has not laid out yet, so no photo page was created before this swap.
        pager.setAdapter(new videoViewPagerAdapter(getSupportFragmentManager(), new CharSequence[]{"Videos"}, 1, ICONS));
    }
}
