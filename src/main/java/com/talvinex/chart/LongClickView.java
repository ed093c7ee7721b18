/*
 * Turns a press into one of two outcomes: a ring filled over DURATION while the finger stays down,
 * or a quick tap. onTouchEvent records the press time and starts ticker. ticker recomputes
 * progress from elapsed time every 16 ms, redraws, and calls finishLongClick once progress reaches
 * 1. The fields pressing, result and progress are shared by the touch handler, ticker and onDraw.
 */
package com.talvinex.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.talvinex.util.DisplayUtil;

/**
 * 长按按钮：按住时外圈进度环在 1.5 秒内画满，画满即为长按完成（getResult() 为 true）并回调 longClickFinish()。
 * 未画满就松手：按得很短算单击（singleClickFinish()），否则回调 longClickFinish() 且 getResult() 为 false。
 */
public class LongClickView extends View {

    public interface MyClickListener {
        void longClickFinish();

        void singleClickFinish();
    }

    private static final long DURATION = 1500;

    private MyClickListener myClickListener;
    private boolean result;
    private boolean pressing;
    private long downTime;
    /** 进度 0..1 */
    private float progress;
    private Context mContext;
    private final Paint ringPaint;
    private final Paint progressPaint;
    private final Paint centerPaint;
    private final RectF oval = new RectF();

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A press ended by UP, CANCEL or detach clears pressing, so a tick that is already
            // queued does nothing.
            if (!pressing) {
                return;
            }
            // Progress comes from elapsed uptime rather than from counting ticks, so late frames
            // do not slow the fill. For example, 750 ms held gives 0.5, a half ring.
            progress = Math.min(1f, (SystemClock.uptimeMillis() - downTime) / (float) DURATION);
            invalidate();
            if (progress >= 1f) {
                finishLongClick();
            } else {
                postDelayed(this, 16);
            }
        }
    };

    public LongClickView(Context context) {
        this(context, null);
    }

    public LongClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        int stroke = DisplayUtil.dip2px(mContext, 4);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#EEE3D3"));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#F5A623"));
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(Color.parseColor("#FFF3E0"));
        setClickable(true);
    }

    public void setMyClickListener(MyClickListener listener) {
        myClickListener = listener;
    }

    /** 最近一次按压是否按满了整圈 */
    public boolean getResult() {
        return result;
    }

    private void finishLongClick() {
        // Clearing pressing here makes the later ACTION_UP skip its branch, so a completed hold
        // reports longClickFinish only once.
        pressing = false;
        removeCallbacks(ticker);
        result = true;
        progress = 1f;
        invalidate();
        if (myClickListener != null) {
            myClickListener.longClickFinish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any leftover tick is removed and the state is reset, so result reflects only
                // this press.
                removeCallbacks(ticker);
                pressing = true;
                result = false;
                progress = 0f;
                downTime = SystemClock.uptimeMillis();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the finger is
                    // held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                postDelayed(ticker, 16);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (pressing) {
                    long held = SystemClock.uptimeMillis() - downTime;
                    pressing = false;
                    removeCallbacks(ticker);
                    progress = 0f;
                    invalidate();
                    // The tap threshold is ViewConfiguration's long-press timeout, not DURATION. A
                    // hold between the two is neither a tap nor a full ring.
                    if (held < ViewConfiguration.getLongPressTimeout()) {
                        performClick();
                    } else if (myClickListener != null) {
                        myClickListener.longClickFinish();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressing = false;
                removeCallbacks(ticker);
                progress = 0f;
                invalidate();
                return true;
            default:
                // Moves and other actions are consumed so the view keeps receiving the rest of the
                // gesture.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        // super.performClick runs any OnClickListener set on the view before singleClickFinish is
        // called.
        boolean handled = super.performClick();
        if (myClickListener != null) {
            myClickListener.singleClickFinish();
        }
        return handled;
    }

    /** 无障碍等直接触发的长按：视为按满 */
    @Override
    public boolean performLongClick() {
        super.performLongClick();
        finishLongClick();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        pressing = false;
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DisplayUtil.dip2px(mContext, 100);
        // Defaults to a 100 dp square. resolveSize keeps it within an AT_MOST limit and gives way
        // to an exact size.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by one stroke width so the stroke, which is centred on the circle, stays inside
        // the view. The centre disc is one more stroke smaller, leaving a gap before the ring.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius - stroke, centerPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (progress > 0) {
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The arc starts at -90 degrees, the top, and sweeps clockwise by 360 * progress.
            canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
        }
    }
}
