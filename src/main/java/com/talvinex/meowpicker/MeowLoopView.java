/*
 * Draws a vertical wheel of text rows and turns drags, flings and taps into scrolling. The
 * position is an item index, initPosition, plus a pixel offset, totalScrollY. Gestures change only
 * the offset, and finishScroll folds the offset back into the index. While a snap runs, a
 * java.util.Timer ticks every 10 ms. Every path that starts a snap or resets the position stops
 * the old timer first. In loop mode indices wrap around the list; otherwise scrolling is clamped
 * to the first and last item.
 */
package com.talvinex.meowpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 滚轮选择控件：一列文字，居中的一行为选中项。
 * 拖动或快速滑动松手后，MyTimerTask 逐步把滚轮移到最近的一项，MessageHandler 在主线程
 * 应用每一步、结束对齐并通过 LoopScrollListener 回报选中项的下标。
 * setList / setCurrentItem 也会（经 Handler 异步）回报一次当前选中项。
 */
public class MeowLoopView extends View {
    private static final int VISIBLE_ITEMS = 7;

    /**
     * Selection reports are posted through this handler, so they arrive later on its looper and a
     * pending one can be dropped by notifySelected.
     */
    final MessageHandler handler;
    LoopScrollListener loopListener;
    /** 相对 initPosition 已滚动的像素（向上为正） */
    float totalScrollY;
    /** 正在移动滚轮的任务，空闲时为 null */
    MyTimerTask task;
    private Timer timer;

    private List<String> items = new ArrayList<String>();
    private boolean isLoop = true;
    private int initPosition;
    private final int itemHeight;
    private final float textSize;
    private final Paint centerPaint;
    private final Paint outerPaint;
    private final Paint linePaint;
    private final GestureDetector gestureDetector;

    public MeowLoopView(Context context) {
        this(context, null);
    }

    public MeowLoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeowLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new MessageHandler(this);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        // Row pitch is 2.4 times the text size, truncated, so a 16 px text size gives 38 px.
        itemHeight = (int) (textSize * 2.4f);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(Color.parseColor("#313131"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setColor(Color.parseColor("#AFAFAF"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#D5D5D5"));
        // The stroke follows the text size but is never thinner than 1 px; a 16 px text size gives
        // exactly 1.
        linePaint.setStrokeWidth(Math.max(1f, textSize / 16f));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so dragging up makes it
                // positive and brings later items toward the center.
                totalScrollY += distanceY;
                if (!isLoop) {
                    int min = -initPosition * itemHeight;
                    int max = (items.size() - 1 - initPosition) * itemHeight;
                    // With 12 items, initPosition 3 and itemHeight 38, the bounds are -114 and
                    // 304, so dragging stops at the first and last item.
                    totalScrollY = Math.max(min, Math.min(max, totalScrollY));
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // An upward fling has a negative velocityY, so the target moves ahead: -1000 px/s
                // adds 300 px, about 8 rows of 38 px.
                snap(totalScrollY - velocityY * 0.3f);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 点中某一行即滚到该行
                snap(totalScrollY + e.getY() - getHeight() / 2f);
                return true;
            }
        });
        // 只处理单击和拖动：快速连点不被当成双击，按久了也仍算单击
        gestureDetector.setOnDoubleTapListener(null);
        gestureDetector.setIsLongpressEnabled(false);
    }

    public final void setList(List<String> list) {
        // The list is copied, so later changes to the caller's list don't reach the wheel.
        items = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        stopScroll();
        totalScrollY = 0;
        initPosition = clamp(initPosition);
        // Layout is requested because the measured width depends on the longest item.
        requestLayout();
        invalidate();
        notifySelected();
    }

    public final void setNotLoop() {
        isLoop = false;
        invalidate();
    }

    public final void setCurrentItem(int position) {
        stopScroll();
        totalScrollY = 0;
        initPosition = clamp(position);
        invalidate();
        notifySelected();
    }

    public final void setLoopListener(LoopScrollListener listener) {
        loopListener = listener;
    }

    /**
     * 当前选中项的下标（离中线最近的一行）；列表为空时为 -1。
     */
    public final int getSelectedItem() {
        int n = items.size();
        if (n == 0) {
            return -1;
        }
        int i = initPosition + Math.round(totalScrollY / itemHeight);
        // With initPosition 3, totalScrollY 50 and itemHeight 38, round(1.32) is 1, giving 4. In
        // loop mode an index of -1 among 12 items wraps to 11; otherwise it is clamped to 0.
        return isLoop ? ((i % n) + n) % n : Math.max(0, Math.min(n - 1, i));
    }

    private int clamp(int position) {
        if (items.isEmpty()) {
            // With no items the index is only kept non-negative, so a later setList can clamp it
            // against the real size.
            return Math.max(0, position);
        }
        return Math.max(0, Math.min(items.size() - 1, position));
    }

    /** 异步回报一次选中项，连续多次设置只回报最后一次 */
    private void notifySelected() {
        handler.removeMessages(MessageHandler.WHAT_SELECTED);
        handler.sendEmptyMessage(MessageHandler.WHAT_SELECTED);
    }

    final void fireItemSelected() {
        if (loopListener != null && !items.isEmpty()) {
            loopListener.onItemSelect(getSelectedItem());
        }
    }

    /** 滚到 target（相对 initPosition 的像素）附近最近的一项 */
    private void snap(float target) {
        if (items.isEmpty()) {
            return;
        }
        int steps = Math.round(target / itemHeight);
        if (!isLoop) {
            // Without looping, the step count is cut so the target index stays inside the list.
            steps = clamp(initPosition + steps) - initPosition;
        }
        // For example, totalScrollY 50 and target 50 give steps 1 and a distance of 38 - 50 = -12
        // pixels still to move.
        int distance = Math.round(steps * itemHeight - totalScrollY);
        stopScroll();
        if (distance == 0) {
            finishScroll();
        } else {
            // The timer is a daemon thread; the task runs at once and then every 10 ms.
            timer = new Timer(true);
            task = new MyTimerTask(this, distance, timer);
            timer.schedule(task, 0, 10);
        }
    }

    private void stopScroll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        task = null;
    }

    /** 对齐结束：把位置归并到 initPosition 并回报选中项 */
    final void finishScroll() {
        stopScroll();
        // This is read before totalScrollY is reset, so the offset counts once; an empty list's -1
        // becomes 0.
        initPosition = getSelectedItem() < 0 ? 0 : getSelectedItem();
        totalScrollY = 0;
        invalidate();
        notifySelected();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running snap, so the wheel can be caught while it is moving.
            stopScroll();
            if (getParent() != null) {
                // This keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // The detector runs first so a fling or tap can start a snap; only when none did does
        // release snap to the nearest row.
        gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && task == null) {
            snap(totalScrollY);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content：宽度取最长一项的文字宽度，高度显示 7 行
        float textWidth = 0;
        centerPaint.setTextSize(textSize);
        for (String item : items) {
            textWidth = Math.max(textWidth, centerPaint.measureText(item));
        }
        int w = (int) textWidth + (int) textSize * 2 + getPaddingLeft() + getPaddingRight();
        // With itemHeight 38 this is 266 px plus padding; resolveSize then applies the parent's
        // exact or at-most limit.
        int h = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        if (n == 0) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // pos is the absolute scroll in pixels; row k is drawn at centerY plus k times itemHeight
        // minus pos.
        float pos = initPosition * itemHeight + totalScrollY;
        // first and last cover the rows that can reach the view's top and bottom, widened by one
        // row on each side.
        int first = (int) Math.floor((pos - centerY) / itemHeight) - 1;
        int last = (int) Math.ceil((pos + getHeight() - centerY) / itemHeight) + 1;
        // selected is compared with the unwrapped k, so in loop mode only the copy nearest the
        // center is highlighted.
        int selected = Math.round(pos / itemHeight);
        for (int k = first; k <= last; k++) {
            if (!isLoop && (k < 0 || k >= n)) {
                continue;
            }
            String text = items.get(((k % n) + n) % n);
            Paint paint = k == selected ? centerPaint : outerPaint;
            paint.setTextSize(textSize);
            float w = paint.measureText(text);
            if (w > maxWidth && maxWidth > 0) {
                // Text wider than the content area is shrunk in proportion instead of being
                // clipped.
                paint.setTextSize(textSize * maxWidth / w);
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            float y = centerY + k * itemHeight - pos;
            // ascent is negative, so subtracting half of ascent plus descent centers the glyphs on
            // row y.
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
    }
}
