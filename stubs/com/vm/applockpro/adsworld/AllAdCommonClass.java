// Stand-in for the app's ad calls: the ad network is not rebuilt, so no ad is shown and the containers stay empty.
package com.vm.applockpro.adsworld;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAdLayout;

public class AllAdCommonClass {
    public static void showFB_Interstial_Ads(Activity activity) {
    }

    public static void showLoadedNative(Activity activity, NativeAdLayout container, ImageView banner) {
    }

    public static void showLoadedSmallNative(Activity activity, LinearLayout container) {
    }
}
