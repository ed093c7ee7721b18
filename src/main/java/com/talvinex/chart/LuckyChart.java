/*
 * Draws a ring chart as an Android View: a full background circle, coloured arcs whose lengths
 * come from "progress" fractions in a data map, and a large number in the middle. setRefreshData
 * stores the map and asks for a redraw. onDraw then either draws every arc at once, or animates:
 * each frame grows the current arc by speed and calls postInvalidate until currentTotalProgress
 * reaches max. The animation state lives in fields that carry over between onDraw calls, and init
 * fixes the layout once from the screen width.
 */
package com.talvinex.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.talvinex.util.DisplayUtil;
import com.talvinex.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 运势强度、财势、运势
 */
public class LuckyChart extends View {

    private float textSize = 12;

    private int roundWidth = 10;
    /**
     * The percentage that makes a full ring: an arc for value v sweeps maxAngle * v / max degrees,
     * so 25 gives 90 degrees.
     */
    private int max = 100;

    private Context mContext;

    private Paint paint;
    private Paint textPaint;
    private Paint bottomTextPaint;
    private String title_ = "";
    private String contentBottom_ = "";
    /**
     * The number shown in the middle, parsed from "showProgress"; the animation counts luckyIndex
     * up toward it.
     */
    private double showContent_ = 100;
    private String titleColor = "#000000";
    private int titleSize = 18;
    private String contentColor = "#000000";
    private Paint circleBgPaint;
    private int contentSize = 30;
    private Paint outBgPaint;
    /**
     * The full sweep of the ring; (maxAngle - 180) / 2 + 180 = 270 degrees is the start, which is
     * twelve o'clock in Android's clockwise angles.
     */
    private int maxAngle = 360;

    float left = 0;
    float top = 0;
    int radius;
    /**
     * Equal to radius and used as an offset from left, so left + center is the ring's horizontal
     * middle.
     */
    int center;

    private int roundProgressColor;
    private int roundColor;
    private int textColor;

    /**
     * Percent of the current segment drawn so far, grown by speed each frame and clamped to
     * currentP.
     */
    private float currentProgress = 0;
    /**
     * Sum of the percents of finished segments, which sets where the current segment's arc starts.
     */
    private float currentPrev = 0;
    private float currentP = 0;
    private int currentIndex = 0;
    /**
     * The counted-up number shown while animating, raised by 1 per frame.
     */
    private double luckyIndex = 0;
    private int circleWidth = 6;
    private String circleColor = "#f8f8f8";
    private int circleAlpha = 70;
    private float startAngle;
    private float sweepAngle;
    private String mColor;
    private List<Map<String, String>> list_data;
    /**
     * Percent points added to the current arc per frame; at speed 1 a "0.6" segment takes 60
     * frames, gaining 3.6 degrees each.
     */
    private float speed = 1;
    private boolean isShow = true;
    /**
     * Percent total of completed segments; frames stop being requested once it reaches max.
     */
    private float currentTotalProgress = 0;
    private float totalProgress = 0;

    public LuckyChart(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * The other constructors delegate to the three-argument one, which calls init(), so every
     * constructor gets the paints and sizes.
     */
    public LuckyChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public LuckyChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // mContext must be set before init(), because init passes it to every DisplayUtil call.
        mContext = context;
        init();
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * 设置为0则直接显示最终结果
     * 
     * @param speed
     */
    public void setSpeed(float speed, boolean isShow) {
        // Neither value triggers a redraw here; they take effect on the next onDraw.
        this.speed = speed;
        this.isShow = isShow;
    }

    // 初始化数据
    private void init() {
        // 获取屏幕信息
        DisplayUtil.getScreenMetrics(mContext);
        roundWidth = DisplayUtil.dip2px(mContext, 14);
        // Reads DisplayUtil.w_screen after getScreenMetrics. Example: w_screen 1080 with
        // dip2px(18) = 54 gives radius 270 - 54 = 216, and left = (540 - 432) / 2 - 54 = 0.
        radius = DisplayUtil.w_screen / 4
                - DisplayUtil.dip2px(mContext, 18.f);
        center = radius;
        left = (DisplayUtil.w_screen / 2 - center * 2) / 2
                - DisplayUtil.dip2px(mContext, 18f);
        top = DisplayUtil.dip2px(mContext, 12) + roundWidth * 2;

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);// 设置空心
        paint.setStrokeWidth(roundWidth);// 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStrokeCap(Paint.Cap.ROUND);// 定义线段断点形状为圆头

        circleBgPaint = new Paint();
        circleBgPaint.setStyle(Paint.Style.STROKE);// 设置空心
        circleBgPaint.setAntiAlias(true); // 消除锯齿
        circleBgPaint.setStrokeCap(Paint.Cap.ROUND);// 定义线段断点形状为圆头
        circleBgPaint.setColor(Color.parseColor(circleColor));
        circleBgPaint.setStrokeWidth(2);
        circleBgPaint.setAlpha(100);

        outBgPaint = new Paint();
        outBgPaint.setStyle(Paint.Style.STROKE);// 设置空心
        outBgPaint.setAntiAlias(true); // 消除锯齿
        outBgPaint.setStrokeCap(Paint.Cap.ROUND);// 定义线段断点形状为圆头
        outBgPaint.setStrokeWidth(1);
        outBgPaint.setAlpha(100);

        textPaint = new Paint();
        bottomTextPaint = new Paint();
        Typeface typeBold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        textPaint.setTypeface(typeBold);

        roundProgressColor = -460552;
        roundColor = -460552;
        textSize = DisplayUtil.dip2px(mContext, 18);
        textColor = 0xFF000000;
    }

    /**
     * Every call replaces the list with one holding only data. A missing key or a bad colour
     * string throws to the caller, since nothing here catches it. The animation fields are left as
     * they are, so a later call resumes from the totals already reached.
     */
    public void setRefreshData(Map<String, String> data, String title,
            String bottomTitle) {
        list_data = new ArrayList<Map<String, String>>();

        showContent_ = Double.valueOf(data.get("showProgress"));
        title_ = title;
        contentColor = data.get("color");
        circleBgPaint.setColor(Color.parseColor(data.get("circleColor")));
        outBgPaint.setColor(Color.parseColor(data.get("outColor")));
        // "%" is appended only when bottomTitle lacks one, so "85" and "85%" both give "打败全国 85%
        // 的人".
        contentBottom_ = "打败全国 " + bottomTitle
                + (bottomTitle.indexOf("%") != -1 ? "" : "%") + " 的人";
        list_data.add(data);

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception while drawing, such as from a bad colour string, is caught below, and the
        // rest of the frame is skipped.
        try {

            // Each frame resets top to roundWidth, replacing the value set in init.
            top = roundWidth;
            if (!isShow) {
                // When isShow is false, the background ring becomes fully transparent, and the
                // number drawn below is replaced with "??".
                circleBgPaint.setColor(Color.parseColor("#00000000"));
            }
            // The box is inset by half the stroke so that the ring's stroke stays within the 2 *
            // radius square at (left, top).
            RectF oval = new RectF(left + roundWidth / 2, // 左上角x
                    top + roundWidth / 2, // 左上角y
                    left + radius * 2 - roundWidth / 2, // 右下角x
                    radius * 2 - roundWidth / 2 + top); // 右下角y
            // 重新坐标系
            canvas.rotate(-maxAngle, left + radius, radius);

            int addRadius = DisplayUtil.dip2px(mContext, 18f);
            RectF bgOval = new RectF(left + roundWidth / 2 - addRadius, // 左上角x
                    roundWidth / 2 - addRadius + top, // 左上角y
                    left + radius * 2 - roundWidth / 2 + addRadius, // 右下角x
                    radius * 2 - roundWidth / 2 + addRadius + top); // 右下角y

            // 底层背景
            circleBgPaint.setStrokeWidth(circleWidth);
            // The background ring gets the same thickness as the coloured arcs.
            circleBgPaint.setStrokeWidth(roundWidth);
            canvas.drawArc(oval, (maxAngle - 180) / 2 + 180, maxAngle,
                    false, circleBgPaint);

            if (speed == 0 && isShow) {
                if (list_data != null && list_data.size() != 0) {
                    float indexP = 0;
                    // Segments are laid end to end, with indexP adding up their percents. Example:
                    // "0.25" then "0.5" draws 270 to 360 degrees, then 360 to 540.
                    for (int index = 0; index < list_data.size(); index++) {
                        Map<String, String> indexData = list_data.get(index);
                        if (indexData != null) {
                            mColor = indexData.get("color");
                            String indexProgress = indexData.get("progress");
                            if (!Utils.isEmpty(mColor)) {
                                paint.setColor(Color.parseColor(mColor));
                            }
                            if (!Utils.isEmpty(indexProgress)
                                    && Double.parseDouble(indexProgress) > 0) {
                                // This local shadows the field, so drawing everything at once
                                // leaves the animation state untouched.
                                float currentProgress = (float) (Double
                                        .parseDouble(indexProgress) * 100);
                                // 起始角度
                                float indexStartAngle = maxAngle * indexP / max
                                        + (maxAngle - 180) / 2 + 180;
                                // 划过的角度
                                float indexSweepAngle = maxAngle * currentProgress / max;
                                // 实际处理
                                canvas.drawArc(oval, indexStartAngle, indexSweepAngle,
                                        false, paint);
                                indexP += currentProgress;
                            }
                        }
                    }
                }
            }
            else {
                if (list_data != null && list_data.size() != 0) {
                    // While animating, the shown number rises by 1 per frame until the total
                    // reaches max, then jumps to showContent_. The text below makes that jump in
                    // the frame where the total reaches max, as no frame follows it, and keeps the
                    // shown value from exceeding showContent_.
                    if (showContent_ > 0) {
                        // luckyIndex changes only when showContent_ is positive; otherwise the
                        // shown number stays at its last value.
                        if (currentTotalProgress < max) {
                            luckyIndex += 1;
                        }
                        else {
                            luckyIndex = showContent_;
                        }
                    }

                    Map<String, String> indexData = list_data
                            .get(currentIndex);
                    if (indexData != null) {
                        mColor = indexData.get("color");
                        String indexProgress = indexData.get("progress");
                        if (!Utils.isEmpty(mColor)) {
                            paint.setColor(Color.parseColor(mColor));
                        }
                        if (!Utils.isEmpty(indexProgress)) {
                            // A zero segment is skipped: its counters reset, and the next index is
                            // drawn in a new frame. If it is the last segment, nothing more is
                            // requested.
                            if (Double.parseDouble(indexProgress) == 0.0) {
                                currentP = 0;
                                currentProgress = 0;
                                if (currentIndex < list_data.size() - 1) {
                                    currentIndex++;
                                    postInvalidate();
                                }
                            }
                            else {
                                // "progress" is a fraction, so 0.4 becomes a target of 40 percent.
                                currentP = (float) (Double
                                        .parseDouble(indexProgress) * 100);

                                // 起始角度
                                startAngle = maxAngle * currentPrev / max
                                        + (maxAngle - 180) / 2 + 180;
                                if (currentProgress > currentP) {
                                    currentProgress = currentP;
                                }
                                sweepAngle = maxAngle * currentProgress / max;
                                // 实际处理
                                if (currentProgress > 0) {
                                    // At 90 percent or more, the sweep is shortened by
                                    // dip2px(mContext, 1), taken as degrees.
                                    canvas.drawArc(
                                            oval,
                                            startAngle,
                                            sweepAngle
                                                    - (currentP >= 90 ? DisplayUtil
                                                            .dip2px(mContext,
                                                                    1) : 0),
                                            false, paint);

                                    // A finished segment adds its percent to the total. Only a
                                    // non-last segment moves the start point and the index; the
                                    // last one stays at full length.
                                    if (currentProgress >= currentP) {
                                        currentTotalProgress += currentP;
                                        if (currentIndex < list_data.size() - 1) {
                                            currentPrev += currentP;
                                            currentProgress = 0;
                                            currentIndex++;
                                        }
                                    }
                                }
                                // Posting a redraw from inside onDraw is what drives the
                                // animation, one step per frame.
                                if (currentTotalProgress < max) {
                                    postInvalidate();
                                }
                            }
                            if (currentTotalProgress < max) {
                                // The step comes after drawing, so the first frame of a segment
                                // draws nothing and the next draws speed percent.
                                currentProgress += speed;
                                if (currentProgress > currentP) {
                                    currentProgress = currentP;
                                }
                            }
                        }
                        else {
                            // 如果为空话
                            if (currentIndex < list_data.size() - 1) {
                                // A segment with an empty progress value is skipped in the same
                                // way as a zero one.
                                currentIndex++;
                                postInvalidate();
                            }
                        }
                    }
                }
            }

            // 重新坐标系
            canvas.rotate(maxAngle, left + radius, radius);

            // 实现内部文字
            textPaint.setStrokeWidth(0);
            textPaint.setColor(Color.parseColor(titleColor));
            textPaint.setTextSize(DisplayUtil.dip2px(mContext, 13));
            textPaint.setAntiAlias(true);
            String showText = "";
            // With speed 0 the final number is shown directly. Otherwise it is luckyIndex, capped
            // at showContent_, and it becomes showContent_ once the total reaches max.
            if (speed == 0) {
                showText = addThousands(String.valueOf(showContent_));
            }
            else {
                showText = addThousands(String
                        .valueOf((luckyIndex > showContent_ || currentTotalProgress >= max ? showContent_
                                : luckyIndex)));
            }
            // addThousands returns "" for text it can't parse, in which case no number is drawn.
            if (!Utils.isEmpty(showText)) {
                textPaint.setColor(Color.parseColor(contentColor));
                textPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 1));
                textPaint.setTextSize(DisplayUtil.dip2px(mContext, 14));
                float textWidth = textPaint.measureText("今日运势");
                // 显示数字
                textPaint.setColor(Color.parseColor("#000000"));
                textPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 1));
                textPaint.setTextSize(DisplayUtil.dip2px(mContext, 45));
                if (!isShow) {
                    showText = "??";
                }
                int textRoundWidth = (int)textPaint.measureText(showText);
                // Subtracting half the measured width centres the text on left + center. The
                // baseline sits at center / 2 + dip2px(45) + 2 * top; with radius 216 that is 108
                // + dip2px(45) + 2 * roundWidth.
                canvas.drawText(showText, left + center - textRoundWidth / 2,
                        center / 2 + DisplayUtil.dip2px(mContext, 45) + top * 2,
                        textPaint);

                // 底部
                bottomTextPaint.setColor(Color.parseColor(contentColor));
                bottomTextPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 1));
                bottomTextPaint.setTextSize(DisplayUtil.dip2px(mContext, 14));
                float bottomTextHeight = bottomTextPaint
                        .measureText(contentBottom_);
            }
        }
        catch (Exception ex) {

        }

    }

    /**
     * Formats the number with grouping commas and no decimals, so "12648.7" becomes "12,649".
     */
    private String addThousands(String text) {
        try {
            DecimalFormat formString = new DecimalFormat("#,##0");
            return formString.format(Double.valueOf(text)); // 返回的是String类型的
                                                            // 12,648,723。
        }
        catch (Exception ex) {
            // Any text that isn't a number ends up here, and the caller treats the empty string as
            // nothing to draw.
            return "";
        }
    }

}
