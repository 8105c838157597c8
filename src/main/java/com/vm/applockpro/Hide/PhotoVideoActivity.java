/*
 * Fills the fram container with one fragment chosen by the static AllCommonKeyPlace.pos: images
 * for 1, videos for 2. The choice is made only on a fresh start, since with a saved state the
 * fragment manager already holds the fragment.
 */
package com.vm.applockpro.Hide;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vm.applockpro.Hide.Fragment.FragmentImages;
import com.vm.applockpro.Hide.Fragment.FragmentVideos;
import com.vm.applockpro.LockMainactivities.AppSdk.AllCommonKeyPlace;
import com.vm.applockpro.R;

public class PhotoVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_video);
        // After a rotation the fragment manager shows the restored fragment again.
        if (savedInstanceState != null) {
            return;
        }
        // pos must be set before this activity starts; any value other than 1 or 2 leaves the
        // container empty.
        if (AllCommonKeyPlace.pos == 1) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentImages fragmentImages = new FragmentImages();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment stays off the back stack, so Back closes the activity at once and a
            // rotation adds no entry.
            fragmentTransaction.replace(R.id.fram, fragmentImages);
            fragmentTransaction.commit();
        } else if (AllCommonKeyPlace.pos == 2) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentVideos fragmentVideos = new FragmentVideos();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fram, fragmentVideos);
            fragmentTransaction.commit();
        }

    }
}
