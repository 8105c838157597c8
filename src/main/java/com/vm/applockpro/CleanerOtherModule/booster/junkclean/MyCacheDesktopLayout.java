/*
 * Shows the progress of a system cache clean: the name and icon of the app being cleaned and a
 * "done/total" counter. Progress is derived from two shared static lists,
 * SystemCacheListActivity.needcleansystemcache (all targets) and MyAccessibilityService.cacheinfo
 * (items still left). updatePreKillView is called before an item is cleaned. itemKillAfterAnim
 * then animates the icon away and adds that item's size to the static cachecleansize. When no
 * items remain, it reports completion through MyCacheEndListener.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.model.SystemCacheInfo;
import com.vm.applockpro.CleanerOtherModule.booster.process.MyAccessibilityService;
import com.vm.applockpro.R;

public class MyCacheDesktopLayout extends FrameLayout {
    private Context context;
    private View rootView;
    private PackageManager pm;




    public ImageView iv_cache_cover_icon;
    private TextView tv_cache_cleaning;
    public TextView tv_cache_cleaning_progress;
    public int progress = 0;
    /**
     * Static, so the running total is shared by every instance and survives this view.
     * SystemCacheItem reads it to display the cleaned size. Nothing in this class resets it to
     * zero.
     */
    public static long cachecleansize = 0;
    public MyCacheDesktopLayout(Context context) {
        super(context);
        this.context = context;
        pm = context.getPackageManager();
        initView();
    }

    public MyCacheEndListener listener;

    public void setMyCacheEndListener(MyCacheEndListener listener) {
        this.listener = listener;
    }

    /**
     * The AttributeSet constructors skip initView and leave context and pm unset. Only the
     * one-argument constructor prepares the child views.
     */
    public MyCacheDesktopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCacheDesktopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RelativeLayout rl_my_cache_layout;

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_mycachedesktop, this, true);
        rl_my_cache_layout = (RelativeLayout) rootView.findViewById(R.id.rl_my_cache_layout);
        iv_cache_cover_icon = (ImageView) rootView.findViewById(R.id.iv_cache_cover_icon);
        tv_cache_cleaning = (TextView) rootView.findViewById(R.id.tv_cache_cleaning);
        tv_cache_cleaning_progress = (TextView) rootView.findViewById(R.id.tv_cache_cleaning_progress);
        progress = 0;
    }

    public void updatePreKillView(SystemCacheInfo info) {
        iv_cache_cover_icon.setVisibility(View.VISIBLE);
        tv_cache_cleaning_progress.setVisibility(View.VISIBLE);
        String name = info.applicationname;

        // Names longer than 10 characters keep their first 7 and gain "..". For example, the
        // 14-character "Calculator Pro" becomes "Calcula..".
        if (name.length() > 10) {
            name = name.substring(0, 7) + "..";
        }
        tv_cache_cleaning.setText(String.format(context.getResources().getString(R.string.system_cache_cleaning), name));
        iv_cache_cover_icon.setImageDrawable(info.icon);
        // Done count is total minus remaining. For example, 5 targets with 3 still in cacheinfo
        // gives progress 2 and the text "2/5".
        progress = SystemCacheListActivity.needcleansystemcache.size() - MyAccessibilityService.cacheinfo.size();
        tv_cache_cleaning_progress.setText(progress + "/" + SystemCacheListActivity.needcleansystemcache.size() + "");
        tv_cache_cleaning_progress.setVisibility(View.VISIBLE);
    }


    public void itemKillAfterAnim(final SystemCacheInfo systemCacheInfo) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0f);
        alphaAnimation.setDuration(400);
        animationSet.addAnimation(alphaAnimation);

        // Slides the icon down by 1.5 times its own height while the alpha animation fades it out.
        // Both last 400 ms, and the set shares one interpolator.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1.5f);
        animation.setDuration(400);
        animationSet.addAnimation(animation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (systemCacheInfo != null) {
                    cachecleansize = cachecleansize + systemCacheInfo.systemcachesize;
                }
                progress = SystemCacheListActivity.needcleansystemcache.size() - MyAccessibilityService.cacheinfo.size();
                tv_cache_cleaning_progress.setText(progress + "/" + SystemCacheListActivity.needcleansystemcache.size() + "");
                tv_cache_cleaning_progress.setVisibility(View.VISIBLE);

                // The animation does not persist its end state, so the icon would snap back to
                // full view when it ends. Hiding it keeps it gone.
                iv_cache_cover_icon.setVisibility(View.INVISIBLE);

                // Once nothing is left, the summed per-item sizes are replaced by the activity's
                // precomputed total. The counter is forced to "n/n" before the listener is
                // notified.
                if (MyAccessibilityService.cacheinfo != null && MyAccessibilityService.cacheinfo.size() == 0) {
                    cachecleansize = SystemCacheListActivity.systemcachecleansize;
                    tv_cache_cleaning_progress.setText(SystemCacheListActivity.needcleansystemcache.size() + "/" + SystemCacheListActivity.needcleansystemcache.size() + "");
                    iv_cache_cover_icon.setVisibility(View.INVISIBLE);
                    if (listener != null) {
                        listener.cacheCleanOver();
                    }


                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_cache_cover_icon.startAnimation(animationSet);
    }


    /**
     * Inflating with attachToRoot true returns this view, so this returns the view itself rather
     * than the window's topmost view.
     */
    @Override
    public View getRootView() {

        return rootView;
    }


    public interface MyCacheEndListener {
        void cacheCleanOver();
    }


    /**
     * Fades the whole inner layout from startalpha to endalpha over time milliseconds.
     */
    public void unitFadeIn(long time,float startalpha,float endalpha ) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(startalpha, endalpha);
        alphaAnimation.setDuration(time);
        rl_my_cache_layout.startAnimation(alphaAnimation);
    }
}
