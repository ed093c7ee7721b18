/*
 * Draws a radar chart as a custom view: concentric polygons, one label per corner and a filled
 * polygon for the data values. onSizeChanged fixes the centre and outer radius. Each draw then
 * recomputes every corner point and draws the grid rings, the coloured labels and the data area in
 * that order, all reading the coordinate arrays that calcAllPoints fills. Labels and values are
 * lists replaced through the setters, and neither list may have more entries than there are
 * corners. Angles are in degrees on screen axes, with y growing downward, so 270 points straight
 * up and corners run clockwise.
 */
package com.talvinex.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.talvinex.util.DisplayUtil;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class RadarChart extends View {

    /**
     * calcAllPoints sizes every coordinate array from this count, so it also limits how many
     * labels and values can be drawn.
     */
    private int mCornerCount = 5;   //设置雷达图的边数,也确定了要展示几个数据
    /**
     * Rings beyond the centre, evenly spaced; renderDataArea also scales each value by this count.
     */
    private int mRingCount = 4;    //设置雷达图的层数

    /**
     * Set in onSizeChanged and zero until the view has been laid out.
     */
    private float mCenterX;    //雷达图的中心点
    private float mCenterY;

    private Paint mPaintLine;    //画笔
    private Paint mPaintLabel;
    private Paint mPaintArea;
    private Paint mPaintAreaLine;
    private Path mRdPath;              //路径对象

    /**
     * Outer ring radius in pixels, 0.8 of the smaller half-dimension.
     */
    private float mRadius = 0f;

    /**
     * Indexed [ring][corner]: ring 0 collapses to the centre, and ring mRingCount is the outer
     * polygon that labels are placed from.
     */
    private float[][] mArrayDotX = null; //保存各个点的坐标
    private float[][] mArrayDotY = null;
    /**
     * Only the outer-ring row is ever written, by renderAxisLabels.
     */
    private float[][] mArrayLabelX = null;   //保存各个点坐标的文字
    private float[][] mArrayLabelY = null;
    private Float[] mArrayRadius = null;  //存储半径列表
    /**
     * Angle of each corner in degrees, reused by renderDataArea to place the value points.
     */
    private Float[] mArrayLabelAngle = null;  //存储文字角度列表

    private List<String> mLabels;    //文字
    /**
     * Values in corner order; a value of 100 / mRingCount reaches the outer ring.
     */
    private LinkedList<Double> dataSeries;  //数字的百分比

    private Context mContext;

    public RadarChart(Context context) {
        this(context, null);
        mContext = context;
    }

    public RadarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * The shorter constructors chain into this one, and mContext must be set before initView
     * because the paints are sized through DisplayUtil.dip2px with it.
     */
    public RadarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    /**
     * 初始化组件
     */
    private void initView() {
        //初始化一个路径
        mRdPath = new Path();
        //设置在边上的字符串，数目和设置的边数一致
        mLabels = new LinkedList<>();
        // Five default labels and five equal values, matching the default five corners.
        mLabels.add("木");
        mLabels.add("火");
        mLabels.add("土");
        mLabels.add("金");
        mLabels.add("水");

        //设置的数值，数目也和边数一致
        dataSeries = new LinkedList<>();
        dataSeries.add(25d);
        dataSeries.add(25d);
        dataSeries.add(25d);
        dataSeries.add(25d);
        dataSeries.add(25d);

        //初始化画笔(蛛网线的画笔)
        mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine.setColor(Color.parseColor("#f2f2f2"));
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeWidth(DisplayUtil.dip2px(mContext, 1));
        //初始化画笔(蛛网底下文字的画笔)
        mPaintLabel = new Paint();
        mPaintLabel.setColor(Color.BLACK);
        mPaintLabel.setTextSize(DisplayUtil.dip2px(mContext, 12));
        mPaintLabel.setAntiAlias(true);
        mPaintLabel.setTextAlign(Paint.Align.CENTER);

        //初始化画笔（蛛网覆盖区域的画笔）
        mPaintArea = new Paint();
        mPaintArea.setColor(Color.parseColor("#DCF9FF"));
        mPaintArea.setAntiAlias(true);
        mPaintArea.setStrokeWidth(DisplayUtil.dip2px(mContext, 2));
        // Applied after setColor, because setColor also sets alpha and would restore full opacity
        // if it came later.
        mPaintArea.setAlpha(100);  //透明度

        //初始化画笔(蛛网覆盖区域的线画笔)
        mPaintAreaLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintAreaLine.setColor(Color.parseColor("#A4ECE7"));
        mPaintAreaLine.setStyle(Paint.Style.STROKE);
        mPaintAreaLine.setStrokeWidth(DisplayUtil.dip2px(mContext, 1));
    }

    /**
     * Example: w 1080 and h 800 give centre (540, 400) and radius min(540, 400) × 0.8 = 320.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //中心点取视图宽高的一半
        mCenterX = Math.abs(div(w, 2));
        mCenterY = Math.abs(div(h, 2));
        //设置雷达图的半径(取 宽高中的 较小值/2的 0.8倍)
        mRadius = Math.min(div(w, 2), div(h, 2)) * 0.8f;

        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any exception, such as an index past an array end when there are more labels or values
        // than corners, or division by zero when mRingCount is 0, ends the draw silently and skips
        // the later steps, so a bad label list also hides the data area.
        try {
            calcAllPoints();
            renderGridLinesRadar(canvas);
            renderAxisLabels(canvas);
            renderDataArea(canvas);
        } catch (Exception e) {

        }
    }

    /**
     * 计算所有点的坐标
     */
    private void calcAllPoints() {
        // With 5 corners the step is 72 and the start 198, so corner j sits at 270 + 72j: 270
        // (top), 342, 414, 486, 558. Angles past 360 are not wrapped; the last branch of
        // calcArcEndPointXY still places them correctly, so 414 lands where 54 would.
        float arcRadian = div(360, mCornerCount);    //计算角度
        float arcStartAngle = sub(270, arcRadian);
        //分配由点坐标构成的二维数组的空间
        mArrayDotX = new float[mRingCount + 1][mCornerCount];
        mArrayDotY = new float[mRingCount + 1][mCornerCount];
        mArrayLabelX = new float[mRingCount + 1][mCornerCount];
        mArrayLabelY = new float[mRingCount + 1][mCornerCount];
        //分配由半径构成的数组空间
        mArrayRadius = new Float[mRingCount + 1];
        // With radius 320 and 4 rings the rings sit at 0, 80, 160, 240 and 320.
        float dtRadius = div(mRadius, mRingCount); //计算每一层要占据的半径步长
        //分配角度构成的数组空间
        //是为了存储每个文字的位置角度的,其实角度也是每层都有，但是只要记住第一层的角度就可以延申其他的
        mArrayLabelAngle = new Float[mCornerCount];
        for (int i = 0; i < mRingCount + 1; i++) {     //总共有几层
            mArrayRadius[i] = i * dtRadius;
            for (int j = 0; j < mCornerCount; j++) {  //每层有几个点
                float whichAngle = add(add(arcStartAngle, j * arcRadian), arcRadian);    //计算这个点的角度
                // calcArcEndPointXY returns (0, 0) for a zero radius, so the centre is assigned
                // directly here.
                if (0 == Float.compare(0.0f, mArrayRadius[i])) {   //如果当前半径为0，所有的点坐标即为中心点
                    mArrayDotX[i][j] = mCenterX;
                    mArrayDotY[i][j] = mCenterY;
                } else {
                    mArrayDotX[i][j] = calcArcEndPointXY(this.mCenterX, this.mCenterY, mArrayRadius[i], whichAngle).x;
                    mArrayDotY[i][j] = calcArcEndPointXY(this.mCenterX, this.mCenterY, mArrayRadius[i], whichAngle).y;
                }

                // The angles are the same on every ring, so storing them once from ring 0 is
                // enough.
                if (0 == i) {  //只有第一层才存储角度,文字需要角度
                    mArrayLabelAngle[j] = whichAngle;
                }
            }
        }

    }

    /**
     * 绘制轴和每个轴之间的分隔区域
     */
    private void renderGridLinesRadar(Canvas canvas) {
        // The shared path is reset before the loop and after each ring, so each ring becomes its
        // own closed polygon.
        mRdPath.reset();
        //这层X，Y对应的边绘制的点的坐标
        for (int i = 0; i < mRingCount + 1; i++) {
            for (int j = 0; j < mCornerCount; j++) {
                if (0 == j) {
                    mRdPath.moveTo(mArrayDotX[i][j], mArrayDotY[i][j]);
                } else {
                    mRdPath.lineTo(mArrayDotX[i][j], mArrayDotY[i][j]);
                }
            }
            mRdPath.close();
            canvas.drawPath(mRdPath, mPaintLine);
            mRdPath.reset();
        }

    }

    private void renderAxisLines(Canvas canvas) {
        for (int i = 0; i < mCornerCount; ++i) {
            canvas.drawLine(mCenterX, mCenterY, mArrayDotX[mRingCount][i], mArrayDotY[mRingCount][i], mPaintLine);
        }
    }

    /**
     * 渲染轴的标签
     */
    private void renderAxisLabels(Canvas canvas) {
        // Label i is placed from outer corner i, so the label list must not be longer than
        // mCornerCount. Each label is pushed 10dp outward by quadrant and gets that quadrant's
        // colour; the paint centres text on x, and y is the baseline.
        for (int i = 0; i < mLabels.size(); ++i) {
            //根据文字所在的区域做文字定位的偏移，并设置对应颜色
            //点在中心右上方
            if (mArrayDotX[mRingCount][i] > mCenterX && mArrayDotY[mRingCount][i] < mCenterY) {
                //x右移，y不变
                mArrayLabelX[mRingCount][i] = mArrayDotX[mRingCount][i] + DisplayUtil.dip2px(mContext, 10);
                mArrayLabelY[mRingCount][i] = mArrayDotY[mRingCount][i];
                mPaintLabel.setColor(Color.parseColor("#D84F42"));
            }
            //点在中心右下方
            else if (mArrayDotX[mRingCount][i] > mCenterX && mArrayDotY[mRingCount][i] > mCenterY) {
                //x右移，y下移
                mArrayLabelX[mRingCount][i] = mArrayDotX[mRingCount][i] + DisplayUtil.dip2px(mContext, 10);
                mArrayLabelY[mRingCount][i] = mArrayDotY[mRingCount][i] + DisplayUtil.dip2px(mContext, 10);
                mPaintLabel.setColor(Color.parseColor("#704E26"));
            }
            //点在中心左下方
            else if (mArrayDotX[mRingCount][i] <= mCenterX && mArrayDotY[mRingCount][i] > mCenterY) {
                //x左移，y下移
                mArrayLabelX[mRingCount][i] = mArrayDotX[mRingCount][i] - DisplayUtil.dip2px(mContext, 10);
                // Because this test uses <=, a corner straight below the centre at 90, where x
                // equals the centre exactly, lands here and not in the fallback.
                mArrayLabelY[mRingCount][i] = mArrayDotY[mRingCount][i] + DisplayUtil.dip2px(mContext, 10);
                mPaintLabel.setColor(Color.parseColor("#F1BD41"));
            }
            //点在中心左上方
            else if (mArrayDotX[mRingCount][i] < mCenterX && mArrayDotY[mRingCount][i] < mCenterY) {
                //x左移，y不变
                mArrayLabelX[mRingCount][i] = mArrayDotX[mRingCount][i] - DisplayUtil.dip2px(mContext, 10);
                mArrayLabelY[mRingCount][i] = mArrayDotY[mRingCount][i];
                mPaintLabel.setColor(Color.parseColor("#5384ED"));
            }
            //其余情况，如点正处在竖直的中线上
            else {
                //文字在点的正上方
                mArrayLabelX[mRingCount][i] = mArrayDotX[mRingCount][i];
                // Reached by a corner on the vertical centre line above the centre, such as the
                // top corner at 270; the baseline is raised 5dp so the text sits above the point.
                mArrayLabelY[mRingCount][i] = mArrayDotY[mRingCount][i] - DisplayUtil.dip2px(mContext, 5);
                mPaintLabel.setColor(Color.parseColor("#58A65B"));
            }

            String name = mLabels.get(i);   //获取文字
            //在计算好的位置绘制文字
            canvas.drawText(name, mArrayLabelX[mRingCount][i], mArrayLabelY[mRingCount][i], mPaintLabel);

        }

    }

    /**
     * 渲染数据
     */
    private void renderDataArea(Canvas canvas) {
        //所有点的数据集合
        int pointCount = dataSeries.size();   //数据的个数
        // With an empty series pointCount is 0 and the final drawLine reads index -1, which throws
        // and is swallowed by onDraw.
        Float[] dataArrayX = new Float[pointCount];
        Float[] dataArrayY = new Float[pointCount];
        //计算各个数值点的坐标
        int j = 0;
        // j walks mArrayLabelAngle in step with the data. More values than corners would overrun
        // it.
        for (Double dataValue : dataSeries) {
            // Zero goes straight to the centre because calcArcEndPointXY would return (0, 0) for a
            // zero radius.
            if (0 == Double.compare(dataValue, 0.0)) {
                dataArrayX[j] = mCenterX;
                dataArrayY[j] = mCenterY;
            } else {
                //根据所占百分比计算数据所占的半径
                float tmpRadius = (float) (mRadius * dataValue / 100.0) * mRingCount;
                // The radius is mRadius × value / 100 × mRingCount, so with 4 rings a value of 25
                // reaches the outer ring and every 6.25 is one ring step. With radius 320, a value
                // of 10 gives 128, between the rings at 80 and 160; values above 25 reach past the
                // grid.
                dataArrayX[j] = calcArcEndPointXY(mCenterX, mCenterY, tmpRadius, mArrayLabelAngle[j]).x;
                dataArrayY[j] = calcArcEndPointXY(mCenterX, mCenterY, tmpRadius, mArrayLabelAngle[j]).y;
            }
            j++;
        }
        // Reset so that only the data polygon is in the shared path, whatever the grid step left
        // in it.
        mRdPath.reset();
        float firstPointX = 0;
        float firstPointY = 0;
        //渲染路径区域
        for (int i = 0; i < pointCount; ++i) {
            if (0 == i) {
                firstPointX = dataArrayX[i];
                firstPointY = dataArrayY[i];
                mRdPath.moveTo(firstPointX, firstPointY);
            } else {
                mRdPath.lineTo(dataArrayX[i], dataArrayY[i]);
            }

            //画边线
            if (i < pointCount - 1) {
                // Each edge between neighbours is stroked while the path is built; the edge from
                // the last point back to the first is added after the fill.
                canvas.drawLine(dataArrayX[i], dataArrayY[i], dataArrayX[i + 1], dataArrayY[i + 1], mPaintAreaLine);
            }
        }
        mRdPath.lineTo(firstPointX, firstPointY);
        mRdPath.close();
        // mPaintArea keeps the default FILL style, so this fills the polygon in the translucent
        // colour over the edges stroked so far.
        canvas.drawPath(mRdPath, mPaintArea);
        //把最后一条线画上
        canvas.drawLine(dataArrayX[pointCount - 1], dataArrayY[pointCount - 1], firstPointX, firstPointY, mPaintAreaLine);
    }

    /**
     * 设置标签list
     */
    public void setLabelList(List<String> labelList) {
        // The list is kept by reference, not copied, so later changes to it appear on the next
        // draw. postInvalidate schedules that draw and can be called from a non-UI thread.
        this.mLabels = labelList;
        postInvalidate();
    }

    /**
     * 设置数据list
     */
    public void setDataList(LinkedList<Double> dataList) {
        // Value i is placed on corner i, so this list must not be longer than mCornerCount either.
        this.dataSeries = dataList;
        postInvalidate();
    }

    /**
     * 已知圆心的坐标、半径和角度，求圆上该角度对应点的坐标
     *
     * @param cirX         圆心X坐标
     * @param cirY         圆心Y坐标
     * @param radius       半径
     * @param cirAngle     旋转角度
     * @return pointF 点的坐标
     */
    public PointF calcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle) {
        // Each branch works out to (cirX + radius·cos θ, cirY + radius·sin θ) in screen
        // coordinates, so 90 is straight down and 270 straight up. The cases at exactly 90, 180
        // and 270 use no trigonometry.
        PointF pointF = new PointF();
        // An angle of exactly 0 or a zero radius returns (0, 0), not the centre, which is why
        // callers handle the zero radius themselves.
        if (0 == Float.compare(cirAngle, 0.0f) || 0 == Float.compare(radius, 0.0f)) {
            return pointF;
        }
        //将角度转换为弧度
        float arcAngle = (float) (div(cirAngle, 180) * Math.PI);
        //小于0时
        if (Float.compare(arcAngle, 0f) == -1) {
            pointF.x = pointF.y = 0;
        }

        //90度以内的
        if (Float.compare(cirAngle, 90.0f) == -1) {
            pointF.x = add(cirX, (float) Math.cos(arcAngle) * radius);   //Cosα=邻边/斜边 邻边=Cosα * 斜边
            pointF.y = add(cirY, (float) Math.sin(arcAngle) * radius);   //Sinα=对边/斜边 对边=斜边*Sinα
        } else if (Float.compare(cirAngle, 90.0f) == 0) {
            pointF.x = cirX;
            pointF.y = add(cirY, radius);
        } else if (Float.compare(cirAngle, 90.0f) == 1 && Float.compare(cirAngle, 180f) == -1) {
            //大于90，小于180
            arcAngle = (float) (sub(180.0f, cirAngle) * Math.PI / 180.0);//将钝角变成锐角！
            pointF.x = sub(cirX, (float) (Math.cos(arcAngle) * radius));
            pointF.y = add(cirY, (float) (Math.sin(arcAngle) * radius));
        } else if (Float.compare(cirAngle, 180.0f) == 0) {
            pointF.x = cirX - radius;
            pointF.y = cirY;
        } else if (Float.compare(cirAngle, 180.0f) == 1 && Float.compare(cirAngle, 270f) == -1) {
            //大于180，小于270
            arcAngle = (float) (sub(cirAngle, 180.0f) * Math.PI / 180.0);
            pointF.x = sub(cirX, (float) (Math.cos(arcAngle) * radius));
            pointF.y = sub(cirY, (float) (Math.sin(arcAngle) * radius));
        } else if (Float.compare(cirAngle, 270.0f) == 0) {
            pointF.x = cirX;
            pointF.y = sub(cirY, radius);
        } else {
            //大于270，小于360度
            arcAngle = (float) (sub(360.0f, cirAngle) * Math.PI / 180.0);
            // Also covers angles of 360 and above. For 414, sub gives -54, and since cos(-a) = cos
            // a and -sin(-a) = sin a the point matches 54.
            pointF.x = add(cirX, (float) (Math.cos(arcAngle) * radius));
            pointF.y = sub(cirY, (float) (Math.sin(arcAngle) * radius));
        }

        return pointF;
    }

    /**
     * 提供（相对）精确的除法运算,当发生除不尽的情况时，保留5位小数，
     * 以后的数字四舍五入
     *
     * @param v1    被除数
     * @param v2    除数
     * @return 两个参数的商
     */
    public float div(float v1, float v2) {
        // Each float's decimal form is divided and rounded half-up to 5 places, e.g. div(360, 7) =
        // 51.42857; a zero divisor throws ArithmeticException.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.divide(b2,5,BigDecimal.ROUND_HALF_UP).floatValue();    //四舍五入舍入模式
    }


    /**
     * 提供精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public float add(double v1, double v2) {
        // Float arguments widen to double first, and Double.toString of a widened float can carry
        // extra digits (0.1f gives 0.10000000149011612), so this sum uses the full binary value
        // rather than the short decimal form sub uses.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        //返回加法运算后的float值
        return b1.add(b2).floatValue();
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public float sub(float v1, float v2) {
        //底层原理跟加法是一样的
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.subtract(b2).floatValue();
    }
}
