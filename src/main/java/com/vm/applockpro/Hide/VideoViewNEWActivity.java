/*
 * Makes a VideoView the whole content and attaches a MediaController anchored to it. It then loads
 * the path from the "videoPath" extra and starts playback at once.
 */
package com.vm.applockpro.Hide;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the hidden video whose path comes in the "videoPath" extra, with playback controls.
 */
public class VideoViewNEWActivity extends AppCompatActivity {
    VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        videoView.start();
    }
}
