/*
 * Toast that covers the whole screen with a custom layout whose gesture image keeps sliding upward
 * while the toast is visible. show attaches the layout, displays the toast and then starts the
 * animation. cancel stops the animation and hides the image before cancelling the toast. Errors in
 * either step are printed and swallowed.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.vm.applockpro.R;

public class CustomToast extends Toast{
	private final View mCustomView;
	private final Context mContext;
	private final ImageView mGestureView;
	private int height;
	
	public CustomToast(Context context) {
		super(context);
		mContext = context;
		mCustomView = LayoutInflater.from(mContext).inflate(R.layout.custom_toast, null);
		// FILL gravity with zero offsets makes the toast's view span the screen.
		setGravity(Gravity.FILL, 0, 0);
		setDuration(LENGTH_SHORT);
		mGestureView = (ImageView)mCustomView.findViewById(R.id.img_gusture);
		// Screen height in pixels, read once at construction; the animation moves up a quarter of
		// it, so a 1920 px screen gives a 480 px rise per one-second cycle.
		height = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

	@Override
	public void cancel() {
		try{
			stopTransAnimeForGusture();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		super.cancel();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void show() {
		try{
			setCustomView();
			super.show();
			startTransAnimeForGusture();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void  setCustomView(){
		// The view is set again on each show, and that call happens before super.show() so the
		// toast displays the custom layout.
		super.setView(mCustomView);
	}
	
	private void startTransAnimeForGusture(){
		TranslateAnimation trans = getTransAnim(0, 0, 0, -height/4, 1000, true);
		mGestureView.startAnimation(trans);
		mGestureView.setVisibility(View.VISIBLE);
	}
	
	private void stopTransAnimeForGusture(){
		mGestureView.clearAnimation();
		mGestureView.setVisibility(View.GONE);
	}
	
	/**
	 * With infinite set, the animation restarts from its start position every cycle; otherwise it
	 * plays once and fillAfter keeps the view at the end position.
	 */
	private TranslateAnimation getTransAnim(float fromX, float toX, float fromY, float toY, long duration, boolean infinite){
		TranslateAnimation trans = new TranslateAnimation(fromX, toX, fromY, toY);
		trans.setDuration(duration);		
		trans.setInterpolator(new LinearInterpolator());
		if(infinite){
			trans.setRepeatCount(TranslateAnimation.INFINITE);
		}else{
			trans.setFillAfter(true);
		}
		
		return trans;
	}
}
