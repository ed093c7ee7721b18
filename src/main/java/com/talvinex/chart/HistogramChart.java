/*
 * Draws a bar chart on a View from a JSON string. setData reads the x labels, bar values, colors
 * and chart type, works out the plot geometry and y scale, then asks for a redraw. onDraw paints
 * grid lines with y labels, the axis, x labels, one gradient swatch and the bars. Bars grow upward
 * over successive frames: the first draw after setData stores each bar's target height. Later
 * draws add 10 pixels per bar and post a message to mHandler, whose postInvalidate draws again
 * until every bar reaches its target. Geometry comes from the screen size read in init, not from
 * the view's measured size.
 */
package com.talvinex.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.talvinex.util.DisplayUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistogramChart extends View {

    /**
     * 线条颜色
     */
    private String lineColor_ = "#f5f5f5";

    /**
     * 当前柱子颜色
     */
    private String currentColor_ = "#fda003";
    /**
     * 横线颜色
     */
    private String rowLineColor_ = "#d3dde6";
    /**
     * 文字颜色
     */
    private String textColor_ = "#a4a4a4";

    /**
     * 柱子渐变背景颜色
     */
    private int[] colors1 = {Color.parseColor("#FEDD35"), Color.parseColor("#FEDD35"), Color.parseColor("#FEDD35")};
    /**
     * colors2 supplies the three gradient stops, at positions 0, 0.5 and 1, for every bar and for
     * the swatch; setColors overwrites its entries in place.
     */
    private int[] colors2 = {Color.parseColor("#26C6DA"), Color.parseColor("#26C6DA"), Color.parseColor("#26C6DA")};
    /**
     * paint_ draws grid lines and the axis and also measures label widths; onDraw switches its
     * color between rowLineColor_ and lineColor_.
     */
    private Paint paint_;
    /**
     * bgPaint_ fills bars and the swatch; a new LinearGradient is set on it before each rectangle
     * so the gradient spans that rectangle's own height.
     */
    private Paint bgPaint_;
    private Paint histogramPaint_;

    /**
     * textPaint_ draws every axis label at 9dp, while positions are measured with paint_ at 10dp.
     */
    private Paint textPaint_;
    /**
     * 纵坐标文字
     */
    String[] valuesY_;

    /**
     * 纵坐标具体值
     */
    Double[] doubleValues_;
    /**
     * 数据集中显示的最大值
     */
    Double max_Y = 0.0;
    /**
     * 数据集中显示的最小值
     */
    Double min_Y = 0.0;

    /**
     * 横向刻度值
     */
    Double rowValue_;
    /**
     * width_ and height_ are screen pixels from init; rows_ counts y grid lines and labels, and
     * cols_ counts x slots, which getCurrentTime replaces according to type.
     */
    private int width_, height_, rows_ = 10, cols_ = 8;

    /**
     * 图表的整体宽度\高度
     */
    private float chart_width, chart_height;

    /**
     * 第一个点X,Y坐标位置、行间距、列间距
     */
    private float x_, y_, row_marge, col_marge;

    /**
     * 当前时间数据
     */
    private String[] timers_, currentValue_;

    private Context mContext;

    /**
     * type 1, 2 and 3 give 7, 31 and 12 columns; 4 gives one column per x point and a fixed y
     * scale. setData replaces it with the JSON "type", or 0 when absent.
     */
    private int type = 1;

    public HistogramChart(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Both constructors run init, so paints and screen size are ready before any setData call.
     */
    public HistogramChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Sets up the four paints with dp-converted sizes and records the screen size that all later
     * layout formulas divide; an empty totalProgressMaps tells the first draw with data to compute
     * bar targets.
     */
    private void init() {
        totalProgressMaps = new HashMap<>();
        paint_ = new Paint();
        textPaint_ = new Paint();
        histogramPaint_ = new Paint();
        bgPaint_ = new Paint();
        Typeface typeface = Typeface.create("宋体", Typeface.NORMAL);
        paint_.setTypeface(typeface);
        paint_.setAntiAlias(true);
        paint_.setColor(Color.parseColor(lineColor_));
        paint_.setStyle(Paint.Style.FILL);
        paint_.setTextSize(DisplayUtil.dip2px(mContext, 10));
        histogramPaint_.setAntiAlias(true);
        histogramPaint_.setColor(Color.parseColor(currentColor_));
        histogramPaint_.setStyle(Paint.Style.FILL);
        histogramPaint_.setStrokeWidth(DisplayUtil.dip2px(mContext, 2));
        bgPaint_.setAntiAlias(true);
        bgPaint_.setTextSize(DisplayUtil.dip2px(mContext, 10));
        bgPaint_.setStyle(Paint.Style.FILL);
        bgPaint_.setColor(Color.parseColor("#f5f5f5"));
        textPaint_.setAntiAlias(true);
        textPaint_.setTextSize(DisplayUtil.dip2px(mContext, 9));
        textPaint_.setStyle(Paint.Style.FILL);
        textPaint_.setColor(Color.parseColor(textColor_));

        DisplayUtil.getScreenMetrics(mContext);
        this.width_ = DisplayUtil.w_screen;
        this.height_ = DisplayUtil.h_screen;
    }

    private void getdoubleY(List<Map<String, String>> yPointsList) {
        if (yPointsList == null || yPointsList.size() == 0) {
            return;
        }
        rows_ = yPointsList.size();
        chart_width = width_ / (cols_ + 4) * cols_;
        chart_height = height_ / (rows_ + 2) * rows_;
        row_marge = chart_height / rows_;
        col_marge = chart_width / cols_;

        x_ = (width_ - chart_width) / 2;
        y_ = (int) chart_height + row_marge / 4;

        doubleValues_ = new Double[rows_];
        valuesY_ = new String[rows_];
        for (int i = 0; i < doubleValues_.length; i++) {
            Map<String, String> map = yPointsList.get(i);
            if (map == null || TextUtils.isEmpty(map.get("y"))) {
                continue;
            }
            doubleValues_[i] = Double.valueOf(map.get("y"));
            valuesY_[i] = getBigDecimal(map.get("y"), 1);
        }
        Double temp = 0.0;
        for (int i = 0; i < doubleValues_.length; i++) {
            for (int j = 0; j < doubleValues_.length - 1 - i; j++) {
                if (doubleValues_[j] > doubleValues_[j + 1]) {
                    temp = doubleValues_[j];
                    doubleValues_[j] = doubleValues_[j + 1];
                    doubleValues_[j + 1] = temp;
                }
            }
        }
        max_Y = doubleValues_[doubleValues_.length - 1];
        min_Y = doubleValues_[0];
        rowValue_ = (max_Y - min_Y) / (rows_ - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every drawing step sits in one try block whose catch ignores the exception, so an
        // exception part way ends that frame's drawing where it occurred and nothing is reported.
        try {
            //初始化画笔
            paint_.setColor(Color.parseColor(lineColor_));
            // Colors are parsed from the string fields on every frame, so values stored by the
            // setters apply at the next draw.
            textPaint_.setColor(Color.parseColor(textColor_));
            // Grid lines use rowLineColor_; paint_ is switched back to lineColor_ just before the
            // vertical axis.
            paint_.setColor(Color.parseColor(rowLineColor_));
            //最浅灰色横线---横线右边超出区域
            drawLine(x_, y_, x_ + chart_width + DisplayUtil.dip2px(mContext, 2),
                    y_, canvas);
            //最后一个纵坐标
            canvas.drawText("0", x_ - paint_.measureText("00"), y_ + DisplayUtil.dip2px(mContext, 3), textPaint_);
            // Row i's line and label sit (i + 1) row spacings above the baseline y_, matching
            // valuesY_[i] = rowValue_ * (i + 1) from setCurrentValue; each label ends about one
            // digit's width left of x_.
            for (int i = 0; i < rows_; i++) {
                //最浅灰色横线
                drawLine(x_, y_ - row_marge * (i + 1), x_ + chart_width + DisplayUtil.dip2px(mContext, 2),
                        y_ - row_marge * (i + 1), canvas);
                //文字坐标
                canvas.drawText(valuesY_[i], x_ - paint_.measureText(valuesY_[i] + "0"),
                        y_ - row_marge * (i + 1) + DisplayUtil.dip2px(mContext, 3), textPaint_);
            }
            //坐标轴
            paint_.setColor(Color.parseColor(lineColor_));
            // The axis runs from slightly below the baseline to 10dp above the top grid line at y_
            // - chart_height.
            drawLine(x_, y_ + (x_ - paint_.measureText("0.0")) / 4, x_, y_ - chart_height - DisplayUtil.dip2px(mContext, 10), canvas);
            //横坐标文字
            if (type == 2) {
                // With 31 columns only timers_[0] to timers_[4] are drawn, at columns 0, 7, 14, 21
                // and 28, each centered in its column.
                for (int i = 0; i < 5; i++) {
                    canvas.drawText(timers_[i], x_ + i * col_marge * 7 + (col_marge - paint_.measureText(timers_[i])) / 2,
                            y_ + DisplayUtil.dip2px(mContext, 10), textPaint_);
                }
            } else {
                // Each label is centered in its column at x_ + i * col_marge + (col_marge -
                // textWidth) / 2; slots getCurrentTime left null are skipped.
                for (int i = 0; i < cols_; i++) {
                    if (TextUtils.isEmpty(timers_[i])) {
                        continue;
                    }
                    canvas.drawText(timers_[i], x_ + i * col_marge + (col_marge - paint_.measureText(timers_[i])) / 2,
                            y_ + DisplayUtil.dip2px(mContext, 10), textPaint_);
                }
            }
            // Draws a single swatch 8dp tall and histogramW wide, 22dp below the baseline under
            // the first column, using the bars' colors2 gradient.
            for (int i = 0; i < 1; i++) {
                int left = (int) (x_ + i * col_marge + (col_marge - histogramW) / 2);
                int top = (int) (y_ + DisplayUtil.dip2px(mContext, 22));
                int right = (int) (x_ + (i + 1) * col_marge - (col_marge - histogramW) / 2);
                int bottom = top + DisplayUtil.dip2px(mContext, 8);
                Rect rect = new Rect(left, top, right, bottom);
                LinearGradient gradient = new LinearGradient(left, top, left, bottom, colors2, new float[]{0, 0.5f, 1},
                        Shader.TileMode.MIRROR);// 创建一个线性渐变
                bgPaint_.setShader(gradient);
                canvas.drawRect(rect, bgPaint_);
            }

            /*****开始动画******/
            if (currentValue_ != null && currentValue_.length != 0) {
                // An empty totalProgressMaps means targets are not computed yet; setData clears
                // it, so each new data set restarts growth from zero.
                if (totalProgressMaps.size() != 0) {
                    for (int i = 0; i < currentValue_.length; i++) {
                        // Bars are centered in their column: with col_marge 40 and histogramW 20,
                        // bar 0 spans x_ + 10 to x_ + 30.
                        int left = (int) (x_ + i * col_marge + (col_marge - histogramW) / 2);
                        int right = (int) (x_ + (i + 1) * col_marge - (col_marge - histogramW) / 2);
                        int bottom = (int) y_;
                        // A growing bar rises 10 pixels per frame and is clamped at its target:
                        // for a target of 95 the heights run 10, 20, ..., 90, 95.
                        if (currentProgressValues[i] < totalProgressMaps.get(i)) {
                            currentProgressValues[i] += 10;
                            if (currentProgressValues[i] > totalProgressMaps.get(i)) {
                                currentProgressValues[i] = totalProgressMaps.get(i);
                            }
                            // Canvas y grows downward, so the bar's top is the baseline minus its
                            // current height.
                            int top = (int) (y_ - currentProgressValues[i]);
                            Rect rect = new Rect(left, top, right, bottom);
                            LinearGradient gradient = new LinearGradient(left, top, left, bottom, colors2, new float[]{0, 0.5f, 1},
                                    Shader.TileMode.MIRROR);// 创建一个线性渐变
                            bgPaint_.setShader(gradient);
                            canvas.drawRect(rect, bgPaint_);
                            // Every bar still growing posts its own message, so one frame can
                            // queue several redraws; posting stops once no bar is below its
                            // target.
                            mHandler.sendEmptyMessageDelayed(0, 10);
                        } else {
                            // A finished bar is redrawn at its full target height on every later
                            // frame.
                            int top = (int) (y_ - totalProgressMaps.get(i));
                            Rect rect = new Rect(left, top, right, bottom);
                            LinearGradient gradient = new LinearGradient(left, top, left, bottom, colors2, new float[]{0, 0.5f, 1},
                                    Shader.TileMode.MIRROR);// 创建一个线性渐变
                            bgPaint_.setShader(gradient);
                            canvas.drawRect(rect, bgPaint_);
                        }
                    }
                } else {
                    //计算当前数据的目标高度
                    textPaint_.setColor(Color.parseColor(lineColor_));
                    for (int i = 0; i < currentValue_.length; i++) {
                        histogramPaint_.setColor(Color.parseColor(currentColor_));
                        // Target height is row_marge + getCurrentY(value); when min_Y equals
                        // rowValue_, as with the default ten rows, this is value * row_marge /
                        // rowValue_, so value 50 with rowValue_ 10 reaches the line labelled 50.
                        Float currentY = row_marge + getCurrentY(currentValue_[i]);
                        totalProgressMaps.put(i, currentY);
                        // currentProgressValues is created once, all zeros, with one slot per
                        // entry of currentValue_, which also bounds the growth loop.
                        if (currentProgressValues == null) {
                            currentProgressValues = new float[currentValue_.length];
                        }
                    }
                    // This first message starts the growth loop after 100 ms.
                    mHandler.sendEmptyMessageDelayed(0, 100);
                }
            }
        } catch (Exception e) {
        }
    }

    private float currentProgress = 0;
    /**
     * Height in pixels drawn so far for each bar, indexed like currentValue_.
     */
    private float[] currentProgressValues;
    /**
     * Target height in pixels for each bar index.
     */
    private Map<Integer, Float> totalProgressMaps;
    /**
     * Runs on the main looper; message 0 calls postInvalidate, which schedules the next onDraw and
     * so keeps the animation going.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    postInvalidate();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * The setters only store strings; onDraw parses them with Color.parseColor each frame.
     */
    private void setLineColor(String lineColor) {
        //设置线条颜色
        this.lineColor_ = lineColor;
    }

    private void setCurrentColor(String color) {
        //设置当前颜色
        this.currentColor_ = color;
    }

    private void setTextColor(String color) {
        //设置字体颜色
        this.textColor_ = color;
    }

    /**
     * Splits each argument on ';' and copies the first three parsed colors into the existing
     * array, ignoring extra entries; Color.parseColor throws IllegalArgumentException for an entry
     * it cannot parse.
     */
    private void setColors(String colors1, String colors2) {
        String[] string1 = colors1.split(";");
        String[] string2 = colors2.split(";");
        if (string1.length >= 3) {
            this.colors1[0] = Color.parseColor(string1[0]);
            this.colors1[1] = Color.parseColor(string1[1]);
            this.colors1[2] = Color.parseColor(string1[2]);
        }
        if (string2.length >= 3) {
            this.colors2[0] = Color.parseColor(string2[0]);
            this.colors2[1] = Color.parseColor(string2[1]);
            this.colors2[2] = Color.parseColor(string2[2]);
        }
    }

    /**
     * Bar width in pixels, half a column once setCurrentValue has run, and 0 before that.
     */
    private float histogramW = 0;

    /**
     * 设置当前数据
     */
    private void setCurrentValue(List<Map<String, String>> currentValues) {
        if (currentValues == null || currentValues.size() == 0) {
            return;
        }
        // Fills currentValue_ with bar labels and, on a fresh data set, the layout and y scale;
        // the bar count is capped at cols_, so with type 1 and nine values only seven are kept.
        int leng = cols_ > currentValues.size() ? currentValues.size() : cols_;
        currentValue_ = new String[leng];
        // setData zeroes both bounds, so after it this branch always runs. The plot is three
        // quarters of the screen width less 30dp and a quarter of its height, and sits 15dp left
        // of center. y_ places the top grid line a quarter row below the view's top.
        if (max_Y == 0 || min_Y == 0) {
            chart_width = width_ * 3 / 4 - DisplayUtil.dip2px(mContext, 30);
            chart_height = height_ / 4;
            row_marge = chart_height / rows_;
            col_marge = chart_width / cols_;
            histogramW = col_marge / 2;
            x_ = (width_ - chart_width) / 2 - DisplayUtil.dip2px(mContext, 15);
            y_ = (int) chart_height + row_marge / 4;
            // One slot per bar; the slots are sorted only to find the largest value.
            doubleValues_ = new Double[currentValue_.length];
            valuesY_ = new String[rows_];
        }
        for (int i = 0; i < currentValue_.length; i++) {
            Map<String, String> map = currentValues.get(i);
            if (map == null) {
                continue;
            }
            // Labels are rounded to whole numbers by getBigDecimal, so "12.6" becomes "13".
            if (!TextUtils.isEmpty(map.get("v"))) {
                currentValue_[i] = getBigDecimal(map.get("v"), 1);
                if (max_Y == 0 || min_Y == 0) {
                    doubleValues_[i] = Double.valueOf(map.get("v"));
                }
            } else {
                // An empty "v" counts as 0, so the sort below finds no null slot.
                currentValue_[i] = "";
                doubleValues_[i] = 0.0;
            }
        }
        // When both bounds are already nonzero, the existing scale is kept.
        if (max_Y != 0 && min_Y != 0) {
            return;
        }

        // An ascending bubble sort, so the last element is the largest.
        Double temp = 0.0;
        for (int i = 0; i < doubleValues_.length; i++) {
            for (int j = 0; j < doubleValues_.length - 1 - i; j++) {
                if (doubleValues_[j] > doubleValues_[j + 1]) {
                    temp = doubleValues_[j];
                    doubleValues_[j] = doubleValues_[j + 1];
                    doubleValues_[j + 1] = temp;
                }
            }
        }
        // Type 4 uses a fixed 10-per-row scale topping out at 100 with ten rows. Other types set
        // the top to the largest value plus 10, so values 30, 90 and 42 give max_Y 100, min_Y 10
        // and rowValue_ 10.
        if (type == 4) {
            max_Y = 100.0;
            min_Y = max_Y / rows_;
            rowValue_ = 10.0;
        } else {
            max_Y = doubleValues_[doubleValues_.length - 1] + 10;
            min_Y = max_Y / rows_;
            // This works out to max_Y / rows_, so the top label rowValue_ * rows_ equals max_Y.
            rowValue_ = (max_Y - min_Y) / (rows_ - 1);
        }
        // In the example above the labels run 10, 20, ..., 100, one per grid line drawn in onDraw.
        for (int i = 0; i < rows_; i++) {
            valuesY_[i] = getBigDecimal(String.valueOf(rowValue_ * (i + 1)), 1);
        }
    }

    /**
     * 设置时间数据
     */
    private void getCurrentTime(List<Map<String, String>> xPointsList) {
        if (xPointsList == null || xPointsList.size() == 0) {
            return;
        }
        // Each listed type sets cols_ and a new timers_ array; any other value, including 0 for a
        // missing "type", leaves both as they were.
        switch (type) {
            case 1:
                cols_ = 7;
                timers_ = new String[7];
                // Copies at most cols_ "x" values; a null map or empty "x" leaves a null slot.
                for (int i = 0; i < xPointsList.size() && i < cols_; i++) {
                    Map<String, String> map = xPointsList.get(i);
                    if (map == null || TextUtils.isEmpty(map.get("x"))) {
                        continue;
                    }
                    timers_[i] = map.get("x");
                    if (i == xPointsList.size() - 1) {
                        timers_[i] = map.get("x");
                    }
                }
                break;
            case 2:
                cols_ = 31;
                timers_ = new String[31];
                for (int i = 0; i < xPointsList.size() && i < cols_; i++) {
                    Map<String, String> map = xPointsList.get(i);
                    if (map == null || TextUtils.isEmpty(map.get("x"))) {
                        continue;
                    }
                    timers_[i] = map.get("x");
                    if (i == xPointsList.size() - 1) {
                        timers_[i] = map.get("x");
                    }
                }
                break;
            case 3:
                cols_ = 12;
                timers_ = new String[12];
                for (int i = 0; i < xPointsList.size() && i < cols_; i++) {
                    Map<String, String> map = xPointsList.get(i);
                    if (map == null || TextUtils.isEmpty(map.get("x"))) {
                        continue;
                    }
                    timers_[i] = map.get("x");
                    if (i == xPointsList.size() - 1) {
                        timers_[i] = map.get("x");
                    }
                }
                break;
            case 4:
                // Type 4 gives every x point its own column.
                cols_ = xPointsList.size();
                timers_ = new String[cols_];
                for (int i = 0; i < xPointsList.size(); i++) {
                    Map<String, String> map = xPointsList.get(i);
                    if (map == null || TextUtils.isEmpty(map.get("x"))) {
                        continue;
                    }
                    timers_[i] = map.get("x");
                    if (i == xPointsList.size() - 1) {
                        timers_[i] = map.get("x");
                    }
                }
                break;
        }

    }

    /**
     * Converts a value to pixels as (value - min_Y) * row_marge / rowValue_; with min_Y 10,
     * rowValue_ 10 and row_marge 30, value 50 gives 120. An empty string gives 0.
     */
    private Float getCurrentY(String currentValue) {
        Float currentY = 0f;
        if (!TextUtils.isEmpty(currentValue)) {
            Double valueY = Double.valueOf(Double.parseDouble(currentValue));
            currentY = (float) ((valueY - min_Y) * row_marge / rowValue_);
        }
        return currentY;
    }

    /**
     * Draws with paint_ in whatever color onDraw last set.
     */
    private void drawLine(float move_X, float move_Y, float line_X, float line_Y, Canvas canvas) {
        canvas.drawLine(move_X, move_Y, line_X, line_Y, paint_);
    }

    /**
     * 图标属性方法public
     * 设置输入方法private
     */
    public void setData(String data) {
        // A malformed string throws JSONException on the next line, before any field is reset, so
        // the previous chart stays.
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Zeroing the bounds makes setCurrentValue recompute layout and scale; clearing the
            // progress state makes the next onDraw compute new targets.
            max_Y = 0.0;
            min_Y = 0.0;
            currentProgressValues = null;
            totalProgressMaps = new HashMap<>();
            type = jsonObject.optInt("type");
            // Must run before setCurrentValue, which caps the bar count by the cols_ set here.
            getCurrentTime(getListData(jsonObject.optJSONArray("xPoints")));
            setCurrentValue(getListData(jsonObject.optJSONArray("currentValues")));
            // optString falls back to the current value, so an absent key keeps its color.
            setLineColor(jsonObject.optString("lineColor", lineColor_));
            setCurrentColor(jsonObject.optString("color", currentColor_));
            setTextColor(jsonObject.optString("textColor", textColor_));
            String color1 = jsonObject.optString("colors1");
            String color2 = jsonObject.optString("colors2");
            // colors1 and colors2 each take three ';'-separated colors; a missing or shorter list
            // keeps that gradient's current colors.
            setColors(color1, color2);
            // invalidate must be called on the UI thread, so setData must be too.
            invalidate();
        } catch (JSONException e) {
        }

    }

    /***json转map结构***/
    private List<Map<String, String>> getListData(JSONArray arr) {
        // Returns a new list, empty for a null or empty array, so callers never get null.
        List<Map<String, String>> list = new ArrayList<>();
        if (arr == null || arr.length() == 0) {
            return list;
        }
        try {
            for (int i = 0; i < arr.length(); i++) {
                // If an element is not a JSON object, getJSONObject throws and the loop stops;
                // objects already converted stay in the list.
                JSONObject jsonObject = arr.getJSONObject(i);
                Map<String, String> params_json_sub = new HashMap<>();
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = "";
                    try {
                        key = iterator.next().toString();
                        // A key whose value cannot be read maps to "".
                        params_json_sub.put(key, jsonObject.getString(key));
                    } catch (Exception e) {
                        params_json_sub.put(key, "");
                    }
                }
                list.add(params_json_sub);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 格式化小数点
     */
    private String getBigDecimal(String str, int i) {
        String result = "";
        try {
            // Only i == 2 keeps two decimals; any other i, including the 1 passed everywhere here,
            // rounds to a whole number.
            String format = "0";
            if (i == 2) {
                format = "0.00";
            }
            DecimalFormat df = new DecimalFormat(format);
            // A null or unparseable string makes Double.valueOf throw, and "" is returned.
            result = df.format(Double.valueOf(str));
        } catch (Exception p) {
        }
        return result;
    }

}
