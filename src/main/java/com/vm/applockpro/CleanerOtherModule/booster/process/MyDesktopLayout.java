/*
 * A FrameLayout overlay that animates a memory-boost run. It shows the process being killed, the
 * remaining memory in MB and a done/total counter, then plays color and fade transitions. Callers
 * drive it one process at a time: updatePreKillView shows the next process, and itemKillAfterAnim
 * flies it out, subtracts its memory from remainingsize and advances progress against the pending
 * list in MyAccessibilityService.serviceinfo. When that list is empty the counters reset and
 * MyDeskAnimationListener.unitFadeInEnd fires; colorChangeAnim fires the same callback when its
 * color change ends. remainingsize is static, so it is shared by every instance.
 */
package com.vm.applockpro.CleanerOtherModule.booster.process;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.model.ProcessInfo;
import com.vm.applockpro.R;

public class MyDesktopLayout extends FrameLayout {
    private Context context;

    public RelativeLayout rl_mylayout_uit;
    public TextView tv_progress_kill;
    public TextView tv_mylayout_clean_dis;
    /**
     * Held in bytes and shown divided by 2^20. Only the one-argument constructor resets it to 0;
     * the other constructors show whatever value is left over.
     */
    public static long remainingsize;
    private RelativeLayout rl_mylayout_rocket;
    private RelativeLayout rl_mylayout_bg;
    public TextView tv_mlayout_count;
    private ImageView iv_item_process_icon;
    private TextView tv_item_process_name;
    public LinearLayout ll_anim_out;
    /**
     * Counts kill animations finished since initView last reset it.
     */
    public int progress;
    public MyDeskAnimationListener listener;

    public void setMyDeskAnimationListener(MyDeskAnimationListener listener) {
        this.listener = listener;
    }


    public MyDesktopLayout(Context context) {
        super(context);
        this.context = context;
        remainingsize = 0l;
        initView();

    }

    public MyDesktopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MyDesktopLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_mydesktop, this, true);
        iv_item_process_icon = (ImageView) findViewById(R.id.iv_item_process_icon);
        rl_mylayout_bg = (RelativeLayout) findViewById(R.id.rl_mylayout_bg);
        rl_mylayout_uit = (RelativeLayout) findViewById(R.id.rl_mylayout_uit);
        rl_mylayout_rocket = (RelativeLayout) findViewById(R.id.rl_mylayout_rocket);
        tv_mlayout_count = (TextView) findViewById(R.id.tv_mlayout_count);
        tv_progress_kill = (TextView) findViewById(R.id.tv_progress_kill);
        tv_mylayout_clean_dis = (TextView) findViewById(R.id.tv_mylayout_clean_dis);
        tv_item_process_name = (TextView) findViewById(R.id.tv_item_process_name);
        ll_anim_out = (LinearLayout) findViewById(R.id.ll_anim_out);
        progress = 0;
        // For example, 314572800 bytes / 1048576 shows as 300.
        tv_mlayout_count.setText("" + (remainingsize / (1L << 20)));
        tv_progress_kill.setText("0/0");
    }

    //扫描出来的进程内容，更新到UI上
    public void updatePreKillView(ProcessInfo processInfo) {
        ll_anim_out.setVisibility(View.VISIBLE);
        tv_progress_kill.setVisibility(View.VISIBLE);
        iv_item_process_icon.setImageDrawable(processInfo.getAppIcon());
        String text = processInfo.getAppName();
        // Names longer than 12 characters are cut to their first 11 plus "..", so "Calculator Pro
        // X" becomes "Calculator ..".
        if (text.length() > 12) {
            text = processInfo.getAppName().substring(0, 11) + "..";
        }
        tv_item_process_name.setText(text);
    }

    //单个进程单个进程动画
    public void itemKillAfterAnim(final ProcessInfo processInfo) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(400l);
        animationSet.addAnimation(alphaAnimation);
        // The row moves up by twice its own height while it fades out, both over 400 ms, so it
        // appears to fly away.
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -2f);
        translateAnim.setDuration(400l);
        animationSet.addAnimation(translateAnim);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (processInfo != null) {
                    // With a null processInfo the MB counter stays as it is, but progress still
                    // advances below.
                    remainingsize -= processInfo.getMemSize();
                    tv_mlayout_count.setText("" + (remainingsize / (1L << 20)));
                }
                //kill进程的更新，自动加1
                progress++;
                // The total is done plus still pending: progress 3 with 5 entries left in
                // serviceinfo shows "3/8".
                tv_progress_kill.setText(progress + "/" + (progress + MyAccessibilityService.serviceinfo.size()));
                ll_anim_out.setVisibility(View.INVISIBLE);
                // An empty pending list means every kill has been animated, so the counters reset
                // and the listener is told the run is over.
                if (MyAccessibilityService.serviceinfo != null && MyAccessibilityService.serviceinfo.size() == 0) {
                    remainingsize = 0l;
                    tv_mlayout_count.setText("" + (remainingsize / (1L << 20)));
                    tv_progress_kill.setText("0/0");
                    ll_anim_out.setVisibility(View.INVISIBLE);
                    //释放内存完成的结束标识
                    if (listener != null) {
                        listener.unitFadeInEnd();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_anim_out.startAnimation(animationSet);

    }

    /**
     * Fades the background from fromAlpha to toAlpha over time ms. Without fillAfter the view
     * returns to its own alpha afterwards.
     */
    public void unitFadeIn(long time, float fromAlpha, float toAlpha) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(time);
        rl_mylayout_bg.startAnimation(alphaAnimation);
    }

    /**
     * 统一消失或者出现动画
     */
    public void comFade(final View view, long time, float fromAlpha, float toAlpha) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(time);
        // fillAfter keeps the view at toAlpha after the animation instead of snapping back to its
        // own alpha.
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    //颜色动画
    public void colorChangeAnim(final View targetView) {
        // Animates the background from the bar color to green over 500 ms. ArgbEvaluator blends
        // each color channel separately; without it the packed int values would be interpolated as
        // plain numbers.
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(targetView, "backgroundColor", getResources().getColor(R.color.comm_bar_bg),
                getResources().getColor(R.color.main_green));
        colorAnim.setDuration(500);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // As the color change starts, the three overlay texts fade out together over the
                // same 500 ms.
                comFade(rl_mylayout_uit, 500l, 1f, 0f);
                comFade(tv_mylayout_clean_dis, 500l, 1f, 0f);
                comFade(tv_progress_kill, 500l, 1f, 0f);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //背景变色的结束标识
                if (listener != null) {
                    listener.unitFadeInEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        //动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(colorAnim);
        animatorSet.start();
    }

    //透明度渐变动画
    public void comFadeAnim(final View view, long time, float fromAlpha, float toAlpha) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(time);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }


    /**
     * Called both when the kill list empties and when the color animation ends, so an implementer
     * can receive it more than once per run.
     */
    public interface MyDeskAnimationListener {
        void unitFadeInEnd();
    }
}
