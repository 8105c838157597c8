/*
 * Shows the result screen after a task: a title and message from the launch Intent, a Lottie
 * success animation, and ads through AllAdCommonClass. onCreate starts the animation. A delayed
 * Handler post calls successAnimationEnd after the animation's duration plus 800 ms, which shows
 * the title bar and marks the animation as shown. displayProcessResult runs the shrink, slide and
 * fade of the result and ad views only when hasNativeAd is true. onResume shows the result early
 * only when hasIntersitialAd is true and the animation is not yet marked shown. Going back asks
 * AppSettings to notify the main page.
 */
package com.vm.applockpro.CleanerOtherModule.booster.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.NativeAdLayout;
import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommUtil;
import com.vm.applockpro.R;
import com.vm.applockpro.adsworld.AllAdCommonClass;

public class CompletedActivity extends FullscreenActivity {
    /**
     * Extra keys written by startWithParams and read back in onCreate.
     */
    private static String PARAM_TITLE = "PARAM_TITLE";
    private static String PARAM_DESC = "PARAM_DESC";

    public FrameLayout fl_ad_container;
    public LottieAnimationView lav_compelete_view;
    public RelativeLayout fl_process_result;
    public TextView tv_fucntion_title;
    public FrameLayout fl_title_bar;
    private TextView tv_bar_title;
    private ObjectAnimator mFadeInObjectAnimator;

    /**
     * title goes to the bar title and message to the function title text. The new-task flag is
     * added only for contexts that are not an Activity, because those need it to start an
     * activity.
     */
    public static void startWithParams(Context context, String title, String message) {
        Intent intent = new Intent(context, CompletedActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_DESC, message);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * 是否有广告
     */
    private boolean  hasNativeAd;
    private boolean  hasIntersitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compelete);
        AllAdCommonClass.showFB_Interstial_Ads(this);

        lav_compelete_view = (LottieAnimationView) findViewById(R.id.lav_compelete);
        fl_ad_container= (FrameLayout) findViewById(R.id.fl_ad_container);
        fl_process_result= (RelativeLayout) findViewById(R.id.fl_process_result);
        tv_fucntion_title= (TextView) findViewById(R.id.tv_fucntion_title);
        tv_bar_title= (TextView) findViewById(R.id.tv_bar_title);
        fl_title_bar= (FrameLayout) findViewById(R.id.fl_title_bar);

        findViewById(R.id.iv_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(PARAM_TITLE);
            tv_fucntion_title.setText(intent.getStringExtra(PARAM_DESC));
            tv_bar_title.setText(title);
        }
        successAnimationStart();
        AllAdCommonClass.showLoadedNative(this,(NativeAdLayout) findViewById(R.id.fb_container),(ImageView) findViewById(R.id.bannerimg));
    }

    /**
     * The delay is the Lottie animation's length plus 800 ms. For a 1200 ms animation,
     * successAnimationEnd runs after 2000 ms. The Handler is created on the main thread in
     * onCreate, so the callback also runs there.
     */
    private void successAnimationStart() {
        fl_process_result.setVisibility(View.VISIBLE);
        lav_compelete_view.playAnimation();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                successAnimationEnd();
            }
        }, lav_compelete_view.getDuration()+800);
    }

    /**
     * Setting isShowedAnimation keeps onResume from running displayProcessResult for this screen
     * again.
     */
    public void successAnimationEnd() {
        lav_compelete_view.clearAnimation();
        displayProcessResult();
        isShowedAnimation=true;
    }

    private boolean  isShowedAnimation;
    /**
     * This runs only when hasIntersitialAd is true. If successAnimationEnd has not run yet, the
     * result is shown at once and marked as shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasIntersitialAd) {
            if (!isShowedAnimation) {
                displayProcessResult();
                isShowedAnimation=true;
            }
        }
    }

    /**
     * The notification is sent after the default back handling has finished the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppSettings.notifyMainPageShowIntertitialAd();
    }

    /**
     * Shows the title bar. Then, only when hasNativeAd is true, it starts three animations
     * together: the icon shrinks to 50dp over 300 ms, the result block moves up over 800 ms, and
     * the ad container slides up 300dp while fading in over 800 ms.
     */
    private void displayProcessResult() {
        fl_title_bar.setVisibility(View.VISIBLE);
        if (hasNativeAd) {
            // getTextSize returns pixels while the one-argument setTextSize takes sp. The start
            // size is therefore converted to sp, so that scaling it keeps the same unit.
            float textSize_old = TCommUtil.px2sp(this,tv_fucntion_title.getTextSize());
            int height_old=lav_compelete_view.getLayoutParams().height;
            ValueAnimator sizeAnimator = ValueAnimator.ofInt(height_old,TCommUtil.dip2px(this,50));
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = lav_compelete_view.getLayoutParams();
                    layoutParams.height =(Integer) animation.getAnimatedValue();
                    layoutParams.width =(Integer) animation.getAnimatedValue();
                    lav_compelete_view.setLayoutParams(layoutParams);
                    // scale is the current size over the starting size. The title text scales with
                    // it until scale falls to 0.6, then keeps its last size. For example, shrinking
                    // from 200px, scaling stops once the size reaches 120px.
                    float scale=(float)(Integer) animation.getAnimatedValue()/height_old;
                    if (scale>0.6) {
                        tv_fucntion_title.setTextSize(textSize_old*scale);
                    }
                }
            });
            sizeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    fl_title_bar.setVisibility(View.VISIBLE);
                }
            });
            sizeAnimator.setDuration(300);
            sizeAnimator.start();

            // movedY is half the screen height minus 52dp, and the top margin animates from 0 to
            // -movedY+60dp. For example, on a 1920px-tall screen where dip2px gives 156 for 52 and
            // 180 for 60, movedY is 960-156=804 and the margin ends at -804+180=-624px, which
            // moves the block up.
            int movedY=TCommUtil.screenHeight(this)/2-TCommUtil.dip2px(this,52);
            int slideDistance=TCommUtil.dip2px(this,300);
            ValueAnimator marginAnimator = ValueAnimator.ofInt(0, -movedY+TCommUtil.dip2px(this,60));
            marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_process_result.getLayoutParams();
                    layoutParams.topMargin =(Integer) animation.getAnimatedValue();
                    fl_process_result.setLayoutParams(layoutParams);
                }
            });
            marginAnimator.setDuration(800);
            marginAnimator.start();
            fl_ad_container.setVisibility(View.VISIBLE);
            // translationY runs from slideDistance down to 0, and the listener sets alpha to 1 -
            // offset/slideDistance, so alpha rises from 0 to 1. Halfway, at an offset of 150dp,
            // alpha is 0.5.
            mFadeInObjectAnimator=ObjectAnimator.ofFloat(fl_ad_container,"translationY",slideDistance,0);
            mFadeInObjectAnimator.setDuration(800);
            mFadeInObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float offset = (float) animation.getAnimatedValue();
                    float percent = 1 - offset / slideDistance;
                    fl_ad_container.setAlpha(percent);
                }
            });
            mFadeInObjectAnimator.start();
        }
    }
}
