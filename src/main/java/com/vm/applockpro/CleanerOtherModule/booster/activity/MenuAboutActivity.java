/*
 * Builds the About screen from four parts wired in onCreate: a back arrow, a rating row, a privacy
 * policy row and a version row. The version row shows the app name with the installed version and,
 * when one is stored in shared preferences, the latest version. Tapping the version row opens the
 * store page only if the Play Store app is installed. Tapping the rating row opens the store and
 * then shows a CustomToast guide after one second. Leaving the screen by the back key or by the
 * arrow plays a slide transition.
 */
package com.vm.applockpro.CleanerOtherModule.booster.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.CleanerOtherModule.booster.view.CustomToast;
import com.vm.applockpro.R;

public class MenuAboutActivity extends FullscreenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_about);
        initBack();
        initReputation();
        initPrivacyPolicy();
        initVersion();
    }
    private ImageView iv_menu_about_back;
    /**
     * The arrow goes through onBackPressed, so it gets the same slide-out transition as the back
     * key.
     */
    private void initBack() {
        iv_menu_about_back = (ImageView) findViewById(R.id.iv_menu_about_back);
        iv_menu_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private RelativeLayout rl_about_version;
    /**
     * The latest-version line is hidden when nothing is stored under Constants.LatestVersion,
     * because then the empty default comes back.
     */
    private void initVersion( ) {

        rl_about_version = (RelativeLayout) findViewById(R.id.rl_about_version);
        TextView version = (TextView) findViewById(R.id.version_number);
        TextView tv_latest_version = (TextView) findViewById(R.id.tv_latest_version);
        String latestVersion = SharedPreferencesUitl.getUserDefaultString(Constants.LatestVersion, "");
        if (!TextUtils.isEmpty(latestVersion)) {
            tv_latest_version.setText(getResources().getString(R.string.lattest_version)+" "+latestVersion);
        } else {
            tv_latest_version.setVisibility(View.GONE);
        }

        String versionName = getResources().getString(R.string.my_app_name) + " " + TCommonUtils.getVersion(this);
        if (!TextUtils.isEmpty(versionName)) {
            version.setText(versionName);
        }
        //当前版本
        rl_about_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the Play Store app installed, tapping the version row does nothing.
                String packageName = TCommonUtils.getPackageName(MenuAboutActivity.this);
                // check google whether installed
                if (isInstallGooglePlay()) {
                    TCommonUtils.startGooglePlay(packageName, MenuAboutActivity.this);
                }

            }
        });
    }
    private RelativeLayout rl_about_policy;
    private void initPrivacyPolicy() {
        rl_about_policy = (RelativeLayout) findViewById(R.id.rl_about_policy);
        rl_about_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy page opens through TCommonUtils.openRecommendAppByUrl with a fixed
                // address.
                String privacyPolicyUrl ="http://www.policy-site.example/privacy.html";
                TCommonUtils.openRecommendAppByUrl(MenuAboutActivity.this,privacyPolicyUrl);
            }
        });
    }
    private RelativeLayout rl_about_reputation;
    /**
     * Without the Play Store app, this falls back to showAppInAppStore and shows the guide
     * whatever that call does. With the Play Store, the guide appears only when startGooglePlay
     * returns true.
     */
    private void initReputation() {
        rl_about_reputation = (RelativeLayout) findViewById(R.id.rl_about_reputation);
        rl_about_reputation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = TCommonUtils.getPackageName(MenuAboutActivity.this);
                // check google whether installed
                if(!isInstallGooglePlay())
                {
                    TCommonUtils.showAppInAppStore(packageName, MenuAboutActivity.this);
                    openNotificationGuide(MenuAboutActivity.this) ;
                    return;
                }

                boolean result = TCommonUtils.startGooglePlay(packageName, MenuAboutActivity.this);
                if (result) {
                    openNotificationGuide(MenuAboutActivity.this);
                }
            }
        });

    }

    //检查是否安装googlePlay
    public boolean isInstallGooglePlay() {
        // com.android.vending is the package name of the Play Store app.
        return TCommonUtils.isInstalled(this, "com.android.vending");
    }

    /**
     * The CustomToast is posted 1000 ms later through a Handler on the calling thread's looper. It
     * uses the Context that was passed in, and the post is not cancelled if the activity finishes
     * first.
     */
    public void openNotificationGuide(final Context context) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new CustomToast(context).show();

            }
        }, 1000);
    }


    /**
     * This finishes without calling super and sets slide_left_in and slide_right_out as the
     * closing transition. overridePendingTransition comes after finish so that the transition
     * applies to this close.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

}
