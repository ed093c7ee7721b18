/*
 * A custom view that draws a horizontal progress bar. A rounded background rectangle spans the
 * whole width, and a rounded fill runs from the left edge to the current progress; both are height
 * pixels tall. Colours and a starting progress come from XML attributes, and init then builds one
 * paint per colour with a 2dp corner radius and a 10dp bar height. setWidth must be called before
 * setCurrentProgress and before drawing, because progress is scaled by width and a width of zero
 * draws nothing. The bar's top is top_, or 16dp when top_ is zero or less.
 */
package com.talvinex.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talvinex.fortunecat.R;
import com.talvinex.util.DisplayUtil;

public class FiveElementsProgressChart extends View {
	private int width = 0;
	private int height = 0;
	private int top_ = 0;
	private int maxValue = 50;
	/**
	 * After setCurrentProgress this holds the fill's right edge in pixels. The value read from XML
	 * is kept as given and used directly as pixels.
	 */
	private float currentProgress; // 当前的进度
	private String showContent = ""; // 当前要显示的内容

	private Paint paintStroke;
	private Paint paintFill;
	
	private int arcValue = 10; // 圆角值
	
	private Context mContext;
	
	private int bottomColor = 0xff000000;
	private int progressColor = 0xffffffff;
	
	public int getTop_() {
		return top_;
	}

	public void setTop_(int top_) {
		this.top_ = top_;
		this.invalidate();
	}

	public FiveElementsProgressChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.FiveElementsView, 0, 0);
			if (null != typedArray) {
				bottomColor = typedArray.getColor(R.styleable.FiveElementsView_bottomColor, 0xff000000);
				progressColor = typedArray.getColor(R.styleable.FiveElementsView_progressColor, 0xffffffff);
				currentProgress = typedArray.getInt(R.styleable.FiveElementsView_currentProgress, 0 );
				typedArray.recycle();
			}
		}
		// init() must run after the attribute read because the paints copy bottomColor and
		// progressColor. The one-argument constructor keeps the same defaults as a missing
		// attribute: a black bar with a white fill.
		init();
	}

	public FiveElementsProgressChart(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		paintStroke = new Paint();
		paintStroke.setColor(bottomColor);
		paintStroke.setStyle(Paint.Style.FILL);
		paintStroke.setAntiAlias(true);
		paintStroke.setTextSize(DisplayUtil.dip2px(mContext, 12));

		paintFill = new Paint();
		paintFill.setColor(progressColor);
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setAntiAlias(true);
		paintFill.setTextSize(DisplayUtil.dip2px(mContext, 12));
		arcValue = DisplayUtil.dip2px(mContext, 2.0f);
		height = DisplayUtil.dip2px(mContext, 10.0f);
	}

	/*
	 * 设置宽度
	 */
	public void setWidth(int theWidth) {
		width = theWidth;
	}

	/*
	 * 设置进度条的高度
	 */
	public void setHeight(int theHeight) {
		// Unlike setMaxValue, this setter does not call invalidate.
		height = theHeight;
	}

	/*
	 * 设置最大值
	 */
	public void setMaxValue(int theMaxValue) {
		maxValue = theMaxValue;
		invalidate();
	}

	public void setCurrentProgress(float theCurrentProgress) {
		try {
			if (maxValue > 0) {
				// This uses float arithmetic, so 25 of maxValue 50 on a 400 pixel bar gives a 200
				// pixel fill. Called before setWidth, it gives 0.
				currentProgress = theCurrentProgress*width  / maxValue;
				invalidate();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sets progress and top together so that both show in a single redraw.
	 */
	public void setCurrentProgress(float theCurrentProgress,int top) {
		try {
			if (maxValue > 0) {
				currentProgress = theCurrentProgress*width  / maxValue;
				top_ = top;
				invalidate();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if(width ==0)
			{}
			else{
				int top = 0;
				if (top_ <= 0)
				{
					top = DisplayUtil.dip2px(mContext, 16.0f);
				}
				else
				{
					top = top_;
				}
				RectF rect = new RectF();
				rect.left = 0;
				rect.top = top;
				rect.right = width;
				rect.bottom = top + height;
				// 背景
				canvas.drawRoundRect(rect, arcValue, arcValue, paintStroke);
				// 填充部分
				RectF rect2 = new RectF();
				rect2.left = 0;
				rect2.top = top;
				rect2.right = currentProgress;
				rect2.bottom = top + height;
				// The fill is drawn after the background so that it paints over it.
				canvas.drawRoundRect(rect2, arcValue, arcValue, paintFill);
			}
		} catch (Exception e) {

		}
	}
}
