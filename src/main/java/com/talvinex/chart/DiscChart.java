/*
 * A custom view that draws one filled circle, coloured and sized from XML attributes or from
 * defaults. The constructors read circularColor and circularWidth first. init then builds the
 * paints and turns the width in dp into the circle radius arcValue in pixels. setHeight moves the
 * circle down, because onDraw centres it below the height value. setWidth must be called before
 * setCurrentProgress, since that method scales progress by width.
 */
package com.talvinex.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talvinex.fortunecat.R;
import com.talvinex.util.DisplayUtil;

public class DiscChart extends View {
	private int width = 0;
	private int height = 0;
	private int maxValue = 100;
	private int currentWidth = 0 ;// 当前的进度
	private String showContent = "" ;// 当前要显示的内容

	private Paint paint; //内容画笔
	private Paint paintStroke; 
	private Paint paintFill;
	private Paint mSolidPaint; //边框画笔
	
	private int arcValue = 10; //圆的半径
	
	private Context mContext;
	
	public DiscChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}
	
	/*
	 * 设置边框自定义属性:颜色和宽度
	 */
	private final int CIRCULAR_COLOR = 0xff000000;
	private final int CIRCULAR_WIDTH = 16;
	private int circularColor = CIRCULAR_COLOR;
	private int circularWidth = CIRCULAR_WIDTH;
	
	public DiscChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		if(attrs != null){
		    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiscChartView, defStyle, 0);  
		    if (null != typedArray) {  
		    	circularColor = typedArray.getColor(R.styleable.DiscChartView_circularColor, CIRCULAR_COLOR);
		    	// circularWidth is kept in dp, as init() turns it into pixels, so the attribute's
		    	// pixel size is turned back into dp here; the 16 fallback stays 16dp.
		    	circularWidth = DisplayUtil.px2dip(context, typedArray.getDimensionPixelSize(R.styleable.DiscChartView_circularWidth, DisplayUtil.dip2px(context, CIRCULAR_WIDTH)));
		    	typedArray.recycle();  
		    }  
		}
		// init has to run after the attribute read, because mSolidPaint copies circularColor and
		// arcValue is derived from circularWidth at this point.
		init();
	}

	public DiscChart(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
        paint = new Paint();  
        paint.setColor(Color.parseColor("#FEDD35"));  
        paint.setStyle(Paint.Style.FILL);  
        paint.setAntiAlias(true);  
        paint.setTextSize(DisplayUtil.dip2px(mContext, 8.0f));  
		
        paintStroke = new Paint();
        paintStroke.setColor(Color.parseColor("#5C5C66"));
        paintStroke.setStyle(Paint.Style.FILL);
        paintStroke.setAntiAlias(true);
        paintStroke.setTextSize(DisplayUtil.dip2px(mContext, 12));

        paintFill = new Paint();
        paintFill.setColor(Color.parseColor("#FEDD35"));
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setAntiAlias(true);
        paintFill.setTextSize(DisplayUtil.dip2px(mContext, 12));
        
        mSolidPaint = new Paint();
        mSolidPaint.setAntiAlias(true);
        mSolidPaint.setColor(circularColor);
        mSolidPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 1.0f));
        mSolidPaint.setStyle(Paint.Style.FILL);
        arcValue = DisplayUtil.dip2px(mContext, circularWidth);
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
		// Neither this setter nor setWidth calls invalidate, so a new value only shows on the next
		// redraw.
		height = theHeight;
	}
	
	/*
	 * 设置最大值
	 */
	public void setMaxValue(int theMaxValue) {
		maxValue = theMaxValue;
		invalidate();
	}
	
	public void setCurrentProgress(int theCurrentProgress) {
		try {
			if(maxValue > 0) {
			// Multiplying before dividing keeps integer precision. Progress 30 with width 200 and
			// maxValue 100 gives 6000 / 100 = 60 pixels, where dividing first would give 0. With
			// maxValue at zero or below, the value is left as it was and no redraw is requested.
			currentWidth = theCurrentProgress * width / maxValue;
			invalidate();
			}
		} catch(Exception e) {
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			RectF rect = new RectF();
			rect.left = rect.top = 0;
			rect.right = currentWidth;
			rect.bottom = rect.top+height;
			// The centre sits one radius from the left edge and one and a half radii below the
			// height value, so height 20 with arcValue 32 centres the circle at (32, 68).
			// currentWidth, stored in rect.right, does not enter this call.
			canvas.drawCircle(rect.left+arcValue, rect.bottom+arcValue+arcValue/2, arcValue, mSolidPaint);
		} catch (Exception e) {

		}
	}
}
