/*
 * Shows two tabbed pages at a time, either a main pair (uninstall and package manager fragments)
 * or a move pair (move-to-SD and mover fragments), held in two ViewPagers that share the same two
 * tab buttons and one sliding indicator. Tab clicks and page swipes both go through onClick(View),
 * which selects the page in the pager that movePagerShown marks as visible and animates the
 * indicator between columns. The uninstall fragment's callback swaps to the move pair and relabels
 * the tabs, and a back press undoes that swap before it would finish the activity. location,
 * startX, endX and canSwitchTab are shared by the click and swipe paths.
 */
package com.vm.applockpro.CleanerOtherModule.booster.software;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.FirebaseEventManage;
import com.vm.applockpro.CleanerOtherModule.booster.activity.FullscreenActivity;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.R;

import java.util.ArrayList;
import java.util.List;

public class SoftManagerActivity extends FullscreenActivity {
  /**
   * True while the move pager is visible; decides which pager tab clicks drive and what a back
   * press does.
   */
  boolean movePagerShown = false;
  @BindView(R.id.bt_software_unload)
  Button mBtSoftwareUnload;
  @BindView(R.id.bt_package_manager)
  Button mBtPackageManager;
  @BindView(R.id.view_line_2)
  Button mHomeBtSlide;
  @BindView(R.id.viewpager)
  ViewPager mViewPager;
  @BindView(R.id.mViewPager)
  ViewPager mPager;
  public FragmentManager mFragmentManager;
  private FragmentAdapter mFragmentAdapter;
  List<Fragment> mFragments = new ArrayList<>();
  private SoftwareUnloadFragment mSoftwareUnloadFragment = new SoftwareUnloadFragment();

  private SoftwareMoverFragment mSoftwareMoverFragment = new SoftwareMoverFragment();
  private SoftwareMovetoSDFragment mSoftwareMovetoSDFragment = new SoftwareMovetoSDFragment();


  @BindView(R.id.ll_actionbar_back_res0_id1)
  ImageView mIvBack;
  private DisplayMetrics displayMetrics;
  private PackageManagerFragment mPackageManagerFragment = new PackageManagerFragment();
  private FragmentAdapter mFragmentAdaptermove;
  List<Fragment> mFragmentsmove = new ArrayList<>();
  /**
   * Index of the selected tab, 0 or 1; startX and endX are indicator offsets derived from it and
   * widthnew.
   */
  public int location = 0;
  public int startX;
  public int endX;
  public int widthnew;
  public boolean canSwitchTab = true;


  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_soft_manager);
    ButterKnife.bind(this);

    SharedPreferencesUitl.setUserDefaultBool(Constants.WHETHER_HAVE_MOVE, false);
    mFragments.add(mSoftwareUnloadFragment);
    mFragments.add(mPackageManagerFragment);
    mFragmentsmove.add(mSoftwareMovetoSDFragment);
    mFragmentsmove.add(mSoftwareMoverFragment);
    SharedPreferencesUitl.setUserDefaultBool(Constants.IMMEDIATELY_OUT_STOP_FOR, true);

    SharedPreferencesUitl.setUserDefaultString(Constants.NO_APP_NAME, getString(R.string.package_manager_unknown_application));

    // intoData must run first: it sets widthnew, the adapters and mFragmentManager, which the page
    // listener and the move callback use.
    intoData();
    onClick(mViewPager);


    moveAPP();


    // The back icon runs the same back handling, then notifies any listener set through
    // setOnActivityClickListener.
    mIvBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SoftManagerActivity.this.onBackPressed();
        if (mOnActivityClickListener != null) {
          mOnActivityClickListener.onClickMyBt(mIvBack);
        }
      }
    });

    FirebaseEventManage.logEvent("softmanage_enter");
  }

  @Override
  public void onRestart() {
    super.onRestart();
  }

  public void moveAPP(){
    mSoftwareUnloadFragment.setOnFragmentClickListener(new SoftwareUnloadFragment.OnFragmentClickListener() {
      @Override
      public void onMyBottonClick(View view) {
        // Relabels the tabs and resets selection to tab 0 while movePagerShown is still false, so
        // the reset lands on the main pager; only then is the move pager shown and given its own
        // page listener.
        mBtSoftwareUnload.setText(getString(R.string.app_manager_phone));
        mBtPackageManager.setText(getString(R.string.app_manager_phone_SD));
        mBtSoftwareUnload.callOnClick();
        mViewPager.setVisibility(View.INVISIBLE);
        mPager.setVisibility(View.VISIBLE);
        mFragmentManager.beginTransaction().commit();
        movePagerShown = true;
        // Each callback adds another listener to mPager; earlier ones are not removed.
        SoftManagerActivity.this.onClick(mPager);
      }
    });
  }


     @Override
     public void onBackPressed() {
       // While the move pair is shown, back returns to the main pair instead of leaving; the flag
       // is cleared before the click so tab 0 is selected on the main pager.
       if(movePagerShown){
         movePagerShown = false;
         mBtSoftwareUnload.callOnClick();
         mBtSoftwareUnload.setText(getString(R.string.software_unload));
         mBtPackageManager.setText(getString(R.string.package_manager));
         mViewPager.setVisibility(View.VISIBLE);
         mPager.setVisibility(View.INVISIBLE);
         return;
       }
       // Otherwise the main page is told to show its ad and the activity finishes with a fade.
       AppSettings.notifyMainPageShowIntertitialAd();
       super.onBackPressed();
       overridePendingTransition(R.anim.hold, R.anim.fade_out);
     }
   @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public OnActivityClickListener mOnActivityClickListener;

  public void setOnActivityClickListener(OnActivityClickListener onActivityClickListener) {
    mOnActivityClickListener = onActivityClickListener;
  }

  public interface OnActivityClickListener {
    void onClickMyBt(View view);
  }
  /** 每次都要穿入两个Fragment--这里我传入四个Fragment 联动可以换Fragment*/
  private void intoData() {
    mFragmentManager = getSupportFragmentManager();
    displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int screenWidth = displayMetrics.widthPixels;
    // Indicator width is half the screen plus 2 pixels; on a 1080-pixel screen it is 542, the
    // distance it slides per tab.
    widthnew = screenWidth/2+2;
    mHomeBtSlide.getLayoutParams().width = widthnew;
    // Both adapters share one FragmentManager; the move pager starts hidden behind the main one.
    mFragmentAdapter = new FragmentAdapter(mFragmentManager, mFragments);
    mFragmentAdaptermove = new FragmentAdapter(mFragmentManager, mFragmentsmove);
    mPager.setVisibility(View.INVISIBLE);
    mPager.setAdapter(mFragmentAdaptermove);
    mPager.setOffscreenPageLimit(2);
    mViewPager.setAdapter(mFragmentAdapter);
    mPager.setOffscreenPageLimit(2);
  }

  /** 点击标签--页面跟着滑*/
  @OnClick({R.id.bt_software_unload, R.id.bt_package_manager})
  public void onClick(View view) {
    // canSwitchTab stops re-entry. setCurrentItem below fires onPageSelected, which would otherwise
    // call back into this method.
    if (canSwitchTab) {
      canSwitchTab = false;
      // Only the hidden pager goes back to page 0; the shown one is set below, so a swipe that
      // called in here is not undone.
      if(movePagerShown == true){
        mViewPager.setCurrentItem(0);
      }else{
        mPager.setCurrentItem(0);
      }
      // The indicator starts at the current tab's column, and endX works out to widthnew times the
      // new index; from tab 0 to tab 1 with widthnew 542 it slides from 0 to 542.
      startX = widthnew * location;
      switch (view.getId()) {
        case R.id.bt_software_unload:

          // The selected tab stops taking clicks and the other tab takes them again.
          mBtSoftwareUnload.setClickable(false);
          mBtPackageManager.setClickable(true);
          if(movePagerShown == true){
            mPager.setCurrentItem(0);
          }else{
            mViewPager.setCurrentItem(0);
          }

          endX = startX + widthnew * (0 - location);
          location = 0;
          break;
        case R.id.bt_package_manager:
          mBtSoftwareUnload.setClickable(true);
          mBtPackageManager.setClickable(false);
          if(movePagerShown == true){
            mPager.setCurrentItem(1);
          }else{
            mViewPager.setCurrentItem(1);
          }

          endX = startX + widthnew * (1 - location);
          location = 1;
          break;
        default:
          break;
      }
      ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(mHomeBtSlide, "translationX", startX,
              endX);
      slideAnimator.setDuration(300);
      slideAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
        }
      });
      slideAnimator.start();
      // Reopened right after start; the animation runs on its own and does not hold up later
      // switches.
      canSwitchTab = true;
    }
  }


  /** 在切换页面的时候，底下的滑条跟着动*/
  public void onClick(ViewPager viewPager) {
    // Ties swipes to the tabs: a selected page is handed to the matching tab's click, which moves
    // the pager, updates location and endX and animates; this listener then starts a second
    // animation over the same range, since its startX also came from the old location.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Only a swipe gets past this test; a change made from onClick's own setCurrentItem finds
        // it false.
        if (canSwitchTab) {
          startX = widthnew * location;
          if (position == 0) {
            mBtSoftwareUnload.callOnClick();
          }else if (position == 1) {
            mBtPackageManager.callOnClick();
          }
          ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(mHomeBtSlide, "translationX", startX,
                  endX);

          slideAnimator.setDuration(300);
          slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
              super.onAnimationStart(animation);
            }
          });
          slideAnimator.start();
        }
      }
      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

}
