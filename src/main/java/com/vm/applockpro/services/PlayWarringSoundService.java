/*
 * Creates a MediaPlayer for the default alarm sound, starts it and releases the player when
 * playback completes; each call makes a new player, so calls can overlap.
 */
package com.vm.applockpro.services;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

/**
 * Plays the device's default alarm sound once as a warning after wrong patterns.
 */
public class PlayWarringSoundService {
    private final Context context;

    public PlayWarringSoundService(Context context) {
        this.context = context;
    }

    public void playSound() {
        MediaPlayer player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        // create returns null when no player can be made for the URI, for example when no alarm
        // sound is set; then nothing plays.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
