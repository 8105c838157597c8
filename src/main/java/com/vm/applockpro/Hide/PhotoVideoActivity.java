package com.vm.applockpro.Hide;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vm.applockpro.Hide.Fragment.FragmentImages;
import com.vm.applockpro.Hide.Fragment.FragmentVideos;
import com.vm.applockpro.LockMainactivities.AppSdk.AllCommonKeyPlace;
import com.vm.applockpro.R;

/**
 * Shows either the image or the video vault list, chosen by the shared value
 * AllCommonKeyPlace.pos.
 */
public class PhotoVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_video);
        // A value of 1 shows images and 2 shows videos. Any other value leaves the container
        // empty.
        if (AllCommonKeyPlace.pos == 1) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentImages fragmentImages = new FragmentImages();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Because the fragment is on the back stack, the first Back removes it and leaves the
            // empty container before the activity closes.
            fragmentTransaction.replace(R.id.fram, fragmentImages).addToBackStack(null);
            fragmentTransaction.commit();
        } else if (AllCommonKeyPlace.pos == 2) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentVideos fragmentImages = new FragmentVideos();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fram, fragmentImages).addToBackStack(null);
            fragmentTransaction.commit();
        }

    }
}
