/*
 * An ImageView that clips its drawing to a circle, a rounded rectangle or an oval. onDraw rebuilds
 * mPath from the current size and mType on every draw, clips the canvas to it, lets ImageView
 * draw, then restores the canvas. setType and setRoundRadius invalidate only when the value
 * actually changes.
 */
package com.talvinex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形 / 圆角 / 椭圆裁剪的 ImageView。
 * setType：0 圆形（以短边为直径居中），1 圆角矩形（默认，圆角见 setRoundRadius），2 椭圆。
 */
public class ZqImageViewRoundOval extends ImageView {
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;
    private static final int TYPE_OVAL = 2;

    /**
     * Any value other than 0 or 2 draws as a rounded rectangle, because onDraw falls through to
     * addRoundRect.
     */
    private int mType = TYPE_ROUND;
    private int mRoundRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public ZqImageViewRoundOval(Context context) {
        this(context, null);
    }

    public ZqImageViewRoundOval(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZqImageViewRoundOval(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default radius is 10dp, converted to pixels by DisplayUtil.dip2px.
        mRoundRadius = DisplayUtil.dip2px(context, 10);
    }

    public void setType(int type) {
        if (mType != type) {
            mType = type;
            invalidate();
        }
    }

    /** 圆角半径（px），用于圆角矩形；0 为直角 */
    public void setRoundRadius(int roundRadius) {
        if (mRoundRadius != roundRadius) {
            mRoundRadius = roundRadius;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPath.reset();
        if (mType == TYPE_CIRCLE) {
            // Example: a 200×100 view gets a circle of radius 50 centred at (100, 50), so the
            // image is cut to its middle square.
            mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            mRect.set(0, 0, w, h);
            if (mType == TYPE_OVAL) {
                mPath.addOval(mRect, Path.Direction.CW);
            } else {
                mPath.addRoundRect(mRect, mRoundRadius, mRoundRadius, Path.Direction.CW);
            }
        }
        // restoreToCount undoes the clip, so anything drawn after this view is not clipped to its
        // shape.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
