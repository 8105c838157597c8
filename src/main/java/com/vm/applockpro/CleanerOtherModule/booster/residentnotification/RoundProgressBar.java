/*
 * Draws a circular progress indicator: a thin grey outline, an arc or filled wedge that grows
 * clockwise from the bottom in proportion to progress / max, and, in stroke style, a centred
 * percentage. Attributes come from the RoundProgressBar styleable, with fallbacks given in the
 * constructor. setProgress is synchronized and redraws through postInvalidate, so it may be called
 * from a worker thread.
 */
package com.vm.applockpro.CleanerOtherModule.booster.residentnotification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vm.applockpro.R;

/**
 *
 * @function 圆形进度条
 */

public class RoundProgressBar extends View {


	/**
	 * 圆环的宽度
	 */
    private float roundWidth;

	/**
	 * 圆环的颜色
	 */
	private int roundColor;
	
	/**
	 * 圆环进度的颜色
	 */
	private int roundProgressColor;
	
	/**
	 * 中间进度百分比的字符串的颜色
	 */
	private int textColor;
	
	/**
	 * 中间进度百分比的字符串的字体
	 */
	private float textSize;
	private float ramtextSize;
	
	/**
	 * 最大进度
	 */
	private int max;
	
	/**
	 * 当前进度
	 */
	private int progress;
	
	/**
	 * 是否显示中间的进度
	 */
	private boolean textIsDisplayable;
	
	/**
	 * 进度的风格，实心或者空心
	 */
	private int style;
	private Paint paint = new Paint() ;
	public static final int STROKE = 0;
	public static final int FILL = 1;
	
	public RoundProgressBar(Context context) {
		this(context, null);
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.RoundProgressBar);
		//获取自定义属性和默认值
		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.WHITE);
		roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.WHITE);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.WHITE);
		textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 12);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 2);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0); 
		// Reads the same textSize attribute as textSize, so the two differ only when it is absent:
		// 12 for textSize, 15 here.
		ramtextSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		mTypedArray.recycle();
	}
	@Override
	public void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		 

		/**
		 * 画最外层的大圆环
		 */
		int centre = getWidth()/2; //获取圆心的x坐标
		// Only the width is read, so the centre is (w/2, w/2). Insetting by half the stroke keeps
		// the arc inside the view: width 100 and roundWidth 10 give centre 50 and radius 45.
		int radius = (int) (centre - roundWidth/2); //圆环的半径
		paint.setColor(Color.DKGRAY); //设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); //设置空心
		paint.setStrokeWidth(1); //设置圆环的宽度
		paint.setAntiAlias(true);  //消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); //画出圆环
		
		/**
		 * 画进度百分比
		 */
		paint.setStrokeWidth(0); 
		// This color stays on the paint, so the arc below is also drawn in textColor.
		paint.setColor(textColor);
		paint.setTextSize(textSize); 
		// Example: progress 37 of max 80 gives 0.4625 * 100 = 46.25, truncated to 46.
		int percent = (int)(((float)progress / (float)max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
		float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		
		// The percentage is drawn only in STROKE style and is hidden at 0%.
		if(textIsDisplayable && percent != 0 && style == STROKE){
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1);
			// Shifting the baseline down by half the text size roughly centres the digits
			// vertically.
			canvas.drawText(percent + "%", centre - textWidth / 2, centre +textSize/2 - 2, paint);
		}
		
		/**
		 * 画圆弧 ，画圆环的进度
		 */
		
		paint.setStrokeWidth(roundWidth); //设置圆环的宽度

		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);  //用于定义的圆弧的形状和大小的界限
		
		switch (style) {
		case STROKE:{
			paint.setStyle(Paint.Style.STROKE);
			// Angle 90 is the bottom of the circle, and the sweep runs clockwise. The sweep uses
			// integer math: 37 of 80 gives 13320 / 80 = 166 degrees.
			canvas.drawArc(oval, 90, 360 * progress / max, false, paint);  //根据进度画圆弧
			break;
		}
		case FILL:{
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// A filled wedge joined to the centre, drawn only for nonzero progress.
			if(progress !=0)
				canvas.drawArc(oval, 90, 360 * progress / max, true, paint);  //根据进度画圆弧
			break;
		}
		}
		
	}
	
	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		// Negative values become 0; the view is not redrawn here, so the new max shows on the next
		// invalidate.
		if(max < 0){
			max = 0;
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		// A negative value becomes 1, not 0, and a value above max is capped, so 150 with max 100
		// stores 100. After the cap the check below always passes, so each call stores the value
		// and schedules a redraw.
		if(progress < 0){
			progress=1;
		}

		if(progress > max){
			progress = max;
		}
		if(progress <= max){
			this.progress = progress;
			postInvalidate();
		}
	
	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * Takes effect on the next redraw, because this setter does not invalidate.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public float getRamtextSize() {
		return ramtextSize;
	}

	public void setRamtextSize(float ramtextSize) {
		this.ramtextSize = ramtextSize;
	}
}
