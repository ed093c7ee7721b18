/*
 * Draws a horizontal progress bar with rounded corners: a grey track, a coloured fill whose length
 * follows the current progress, and six evenly spaced circles labelled VIP1 to VIP6.
 * setCurrentProgress turns progress into a pixel length from the width held at that moment, so
 * setWidth and setHeight must be called first; they neither redraw nor recompute that length.
 * Nothing is drawn until a nonzero width is set.
 */
package com.talvinex.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talvinex.util.DisplayUtil;

public class VipProgressChart extends View {

    private Paint paintStroke;
    private Paint paintFill;
    private Paint paint;
    private Paint mSolidPaint;
    private Context mContext;

    private int width = 0;
    private int height = 0;
    /**
     * setMaxValue does not recompute currentWidth, so a new maximum only takes effect at the next
     * setCurrentProgress.
     */
    private int maxValue = 100;
    private int currentWidth = 0;
    private String showContent = "";

    /**
     * Used both as the corner radius of the bar and as the radius of each circle; init replaces it
     * with 4dp.
     */
    private int arcValue = 10;//圆弧半径
    private String lineColor = "#FAC755";

    public VipProgressChart(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VipProgressChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor(lineColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtil.dip2px(mContext, 8));


        paintStroke = new Paint();
        paintStroke.setColor(Color.parseColor("#5C5C66"));
        paintStroke.setStyle(Paint.Style.FILL);
        paintStroke.setAntiAlias(true);
        paintStroke.setTextSize(DisplayUtil.dip2px(mContext, 12));

        paintFill = new Paint();
        paintFill.setColor(Color.parseColor(lineColor));
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setAntiAlias(true);
        paintFill.setTextSize(DisplayUtil.dip2px(mContext, 12));

        mSolidPaint = new Paint();
        mSolidPaint.setAntiAlias(true);
        mSolidPaint.setColor(Color.parseColor(lineColor));
        mSolidPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 1));
        mSolidPaint.setStyle(Paint.Style.FILL);

        arcValue = DisplayUtil.dip2px(mContext, 4);

    }

    public void setWidth(int w) {
        width = w;
    }

    public void setHeight(int h) {
        height = h;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        try {
            // A maxValue of zero or less leaves the fill length and the display unchanged.
            if (maxValue > 0) {
                // Integer arithmetic truncates. Width 300 at progress 50 of 100 gives 150.
                // Progress above maxValue makes the bar longer than the track. The product is
                // taken in long, so progress in the millions does not overflow.
                currentWidth = (int) (((long) width * currentProgress) / maxValue);
                invalidate();
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (width != 0) {
                int dxY = DisplayUtil.dip2px(mContext, 20);
                // The bar is centred horizontally against DisplayUtil.w_screen, not the view's own
                // width, and its top is 20dp down.
                int dxX = (DisplayUtil.w_screen - width) / 2;
                RectF rf = new RectF();
                rf.left = dxX;
                rf.top = dxY;
                rf.right = dxX + width;
                rf.bottom = height + dxY;
                //画灰色背景圆角矩形
                canvas.drawRoundRect(rf, arcValue, arcValue, paintStroke);
                //画进度圆角矩形
                rf = new RectF();
                rf.left = dxX;
                rf.top = dxY;
                rf.right = dxX + currentWidth;
                rf.bottom = height + dxY;
                // The fill shares the track's left, top and bottom edges, so only its right edge
                // moves with progress.
                canvas.drawRoundRect(rf, arcValue, arcValue, paintFill);

                int circleRadius = arcValue;
                // Circles step by width / 6 (integer), starting arcValue in from the left edge.
                // With width 300 and arcValue 12 the centres sit at dxX + 12, 62, 112, 162, 212
                // and 262, short of the right end.
                int circleSpace = width / 6;
                int startSpace = dxX + arcValue;//圆心偏移量
                // This local shadows the field and puts the circle centres below the track by one
                // and a half circle radii; the label line below reads the field through
                // this.height.
                int height = this.height + dxY + arcValue + circleRadius/2;
                for (int i = 1; i <= 6; i++) {
                    //画圆
                    canvas.drawCircle(startSpace, height, circleRadius, mSolidPaint);
                    showContent = "VIP" + i;
                    float contentWidth = paint.measureText(showContent);
                    // paint keeps the default left alignment, so half the measured width is
                    // subtracted to centre each label on its circle.
                    canvas.drawText(showContent, startSpace - contentWidth / 2, this.height + dxY / 2 - DisplayUtil.dip2px(mContext, 2), paint);
                    startSpace = startSpace + circleSpace;
                }
            }

        } catch (Exception e) {
        }
    }

}
