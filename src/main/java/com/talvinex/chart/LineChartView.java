/*
 * Draws a line chart of ItemBean values. Points are spaced evenly across the width and scaled
 * between the smallest value (at most 0) and the largest (at least 1). They are joined by cubic
 * curves, the area below is filled, and each value is printed above its dot. setItems and
 * setShadeColors store data and request a redraw; startAnim moves animProgress from 0 to 1, which
 * onDraw turns into a clip that reveals the chart from the left.
 */
package com.talvinex.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.talvinex.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：各点按顺序等距排开，纵向按 0 到最大值缩放，点之间用平滑曲线相连，
 * 曲线下方用 setShadeColors 的颜色自上而下渐变填充，点上方标出数值。startAnim 从左到右展开。
 */
public class LineChartView extends View {

    public static class ItemBean {
        private long time;
        private int value;

        public ItemBean(long time, int value) {
            this.time = time;
            this.value = value;
        }
    }

    private List<ItemBean> items = new ArrayList<ItemBean>();
    private int[] shadeColors;
    /** 展开动画进度 0..1，1 为全部显示 */
    private float animProgress = 1f;
    private ValueAnimator animator;
    private Context mContext;

    private Paint linePaint;
    private Paint shadePaint;
    private Paint pointPaint;
    private Paint textPaint;
    private Paint axisPaint;
    private final Path linePath = new Path();
    private final Path shadePath = new Path();

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 2));
        linePaint.setColor(Color.parseColor("#C9A063"));
        shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadePaint.setStyle(Paint.Style.FILL);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.parseColor("#C9A063"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#8C7350"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtil.dip2px(mContext, 10));
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.parseColor("#E0D6C8"));
        axisPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 1));
    }

    public void setItems(List<ItemBean> items) {
        // The list is copied, so later changes to the caller's list do not reach the chart until
        // setItems is called again. Null becomes an empty list, for which onDraw draws nothing.
        this.items = items == null ? new ArrayList<ItemBean>() : new ArrayList<ItemBean>(items);
        invalidate();
    }

    /** 曲线下方填充的渐变色（自上而下）；一个颜色时为纯色 */
    public void setShadeColors(int[] colors) {
        shadeColors = colors;
        invalidate();
    }

    /** 用 duration 毫秒把折线从左到右展开，每帧重绘 view */
    public void startAnim(final View view, int duration) {
        // A running animation is cancelled first, so a second call restarts the reveal from 0
        // instead of leaving two animators writing animProgress.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (Float) animation.getAnimatedValue();
                view.invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            // Resetting to 1 leaves the chart fully drawn if it is attached again after an
            // interrupted animation.
            animProgress = 1f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        if (n == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float margin = DisplayUtil.dip2px(mContext, 12);
        float left = getPaddingLeft() + margin;
        float right = getWidth() - getPaddingRight() - margin;
        float top = getPaddingTop() + DisplayUtil.dip2px(mContext, 20);
        float bottom = getHeight() - getPaddingBottom() - DisplayUtil.dip2px(mContext, 6);
        // min starts at 0 and max at 1, so the scale always includes zero and max - min is at
        // least 1, which keeps the division for ys finite. Example: values 10, 40 and 20 give min
        // 0 and max 40, so 20 lands halfway between bottom and top.
        int min = 0;
        int max = 1;
        for (ItemBean item : items) {
            min = Math.min(min, item.value);
            max = Math.max(max, item.value);
        }
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            // A single point is centred. Otherwise n points take n - 1 equal steps; for example, 5
            // points over 400 px are 100 px apart.
            xs[i] = n == 1 ? (left + right) / 2f : left + (right - left) * i / (n - 1);
            ys[i] = bottom - (bottom - top) * (items.get(i).value - min) / (float) (max - min);
        }
        // 相邻两点间用三次贝塞尔曲线，控制点取两点横向中点，曲线平滑且不越过两点的高度
        linePath.reset();
        linePath.moveTo(xs[0], ys[0]);
        for (int i = 1; i < n; i++) {
            float cx = (xs[i - 1] + xs[i]) / 2f;
            linePath.cubicTo(cx, ys[i - 1], cx, ys[i], xs[i], ys[i]);
        }
        shadePath.reset();
        // The fill reuses the curve, drops to the baseline under the last point, runs back under
        // the first point and closes.
        shadePath.addPath(linePath);
        shadePath.lineTo(xs[n - 1], bottom);
        shadePath.lineTo(xs[0], bottom);
        shadePath.close();
        if (shadeColors != null && shadeColors.length > 1) {
            // Null positions spread the colours evenly from top to bottom. With one colour the
            // fill is solid, and with none it is transparent.
            shadePaint.setShader(new LinearGradient(0, top, 0, bottom, shadeColors, null, Shader.TileMode.CLAMP));
        } else {
            shadePaint.setShader(null);
            shadePaint.setColor(shadeColors != null && shadeColors.length == 1 ? shadeColors[0] : Color.TRANSPARENT);
        }

        // The baseline is drawn before the clip is applied, so it always spans the full width
        // while the rest is still being revealed.
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, axisPaint);
        // restoreToCount drops the clip after drawing so it does not stay on the canvas.
        int save = canvas.save();
        // 展开动画：只画出左边 animProgress 比例的部分
        canvas.clipRect(0, 0, getPaddingLeft() + (getWidth() - getPaddingLeft()) * animProgress, getHeight());
        canvas.drawPath(shadePath, shadePaint);
        canvas.drawPath(linePath, linePaint);
        float r = DisplayUtil.dip2px(mContext, 3);
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(xs[i], ys[i], r, pointPaint);
            // Labels sit two dot radii above each point and are cut by the same clip.
            canvas.drawText(String.valueOf(items.get(i).value), xs[i], ys[i] - r * 2, textPaint);
        }
        canvas.restoreToCount(save);
    }
}
