/*
 * A line chart that plots one series as connected segments and fills the area under them with a
 * vertical gradient. Data arrives as semicolon-separated strings. getdoubleY sets the Y scale from
 * its smallest and largest values, and getCurrentTime sets the number of columns. getListFirst
 * stores the points and computes row and column spacing from the laid-out view, and getListSecond
 * stores a second list and requests a redraw. getCurrentTime and getdoubleY should come before
 * getListFirst, since the spacing there uses cols_ and rows_ as they stand.
 */
package com.talvinex.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.talvinex.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class FortuneChart extends View {
	private Path mPathShader;
	private Paint mPaintShader;

	List<String> list_first = null;
	List<String> list_second = null;

	private Paint paint_; // X_Y轴画笔
	private Paint redPaint_; // 曲线画笔1
	private Paint paintBig; // 大分界圆画笔
	private Paint paintYesterday; // 走势中的分开线画笔
	private PathEffect pe_; // 虚线 + 分界线

	int redColor; // 曲线1颜色

	private String[] timers_; // 横坐标数组，即时间数组
	private int rows_ = 4; // 行数（根据Y轴分割的份数）
	private int cols_ = 6; // 列数（根据X轴分割的份数）
	String[] valuesY_;

	private float chart_height; // X_Y轴画布高度(不带刻度)
	private float col_marge; // 刻度列距
	private float row_marge; // 刻度行距
	private float chart_width; // X_Y轴画布宽度
	private float x_; // 开始绘制的位置X
	private float y_; // 开始绘制的位置Y
	private int width_; // 屏幕宽度
	private int height_; // 总图表高度

	Double[] doubleValues_;

	Double max_Y;

	Double min_Y;

	Double rowValue_;

	private int colors[] = { Color.parseColor("#EADECE"),
			Color.parseColor("#EDE4D4"), Color.parseColor("#F6F2EC") };

	private Context mContext;

	public FortuneChart(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public FortuneChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		DisplayUtil.getScreenMetrics(mContext);// 获得屏幕宽度
		width_ = DisplayUtil.w_screen;
		height_ = DisplayUtil.h_screen / 8;
		chart_width = width_;
		chart_height = height_;
		paint_ = new Paint();
		redPaint_ = new Paint();
		paintBig = new Paint();
		paintYesterday = new Paint();

		pe_ = new DashPathEffect(new float[] { 2, 2, 2, 2 }, 1);
		redPaint_.setAntiAlias(true);
		redColor = 0xff8b5d3d;
		redPaint_.setColor(0xff8b5d3d);
		redPaint_.setStrokeWidth(DisplayUtil.dip2px(mContext, 3.0f));

		mPathShader = new Path();
		mPaintShader = new Paint();
		mPaintShader.setAntiAlias(true);
		mPaintShader.setStrokeWidth(2);
	}

	/*
	 * 第一条曲线的点值
	 */
	public List<String> getListFirst(String params) {
		list_first = new ArrayList<String>();
		String[] str = params.split(";");
		for (String s : str) {
			list_first.add(s);
		}
		// getHeight is 0 before layout, so calling this too early leaves row_marge at 0 and puts
		// every point on the bottom edge. With height 200 and four rows, row_marge is 50; with
		// width 1080 and six columns, col_marge is 180.
		chart_height = getHeight();
		row_marge = chart_height / rows_;
		col_marge = chart_width / cols_;
		x_ = 0;
		y_ = chart_height;// 下端起点位置
		return list_first;
	}

	/*
	 * 第二条曲线的点值
	 */
	public List<String> getListSecond(String params) {
		list_second = new ArrayList<String>();
		String[] str = params.split(";");
		for (String s : str) {
			list_second.add(s);
		}
		this.postInvalidate();
		return list_second;
	}

	/*
	 * 图标左侧的Y值
	 */
	public void getdoubleY(String str) {

		String[] values = str.split(";");

		rows_ = values.length;
		doubleValues_ = new Double[rows_];
		valuesY_ = new String[rows_];
		for (int i = 0; i < doubleValues_.length; i++) {
			doubleValues_[i] = Double.valueOf(values[i]);
			valuesY_[i] = values[rows_ - i - 1];
		}

		Double tmp = 0.0;
		for (int i = 0; i < doubleValues_.length; i++) {
			for (int j = 0; j < doubleValues_.length - 1 - i; j++) {
				if (doubleValues_[j] > doubleValues_[j + 1]) {
					tmp = doubleValues_[j];
					doubleValues_[j] = doubleValues_[j + 1];
					doubleValues_[j + 1] = tmp;
				}
			}
		}
		max_Y = doubleValues_[doubleValues_.length - 1];
		min_Y = doubleValues_[0];
		// rowValue_ is data units per row: 0;10;20;30 gives min 0, max 30 and a step of 30 / 3 =
		// 10. A single value makes the divisor zero, so the step becomes NaN.
		rowValue_ = ((max_Y - min_Y) / (rows_ - 1));
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			drawX_Y(canvas);
		} catch (Exception e) {
		}
	}

	/*
	 * 画曲线及其下方的渐变区域
	 */
	private void drawX_Y(Canvas canvas) {
		x_ = 0;
		// 画出当前的点值的值
		try {
			mPathShader.reset();
			// A point's y is the baseline minus one row minus its scaled height. With y_ 200,
			// row_marge 50, min 0 and step 10, the value 20 maps to 200 - 50 - 100 = 50.
			mPathShader.moveTo(0, (y_ - row_marge - getCurrentY(list_first
					.get(0))));
			for (int j = 0; j < cols_; j++) {
				// Each segment joins point j to point j + 1, so list_first needs cols_ + 1
				// entries. A shorter list throws, which keeps the segments already drawn but skips
				// the fill.
				canvas.drawLine(x_ + j * col_marge, y_ - row_marge
						- getCurrentY(list_first.get(j)), x_ + (j + 1)
						* col_marge, y_ - row_marge
						- getCurrentY(list_first.get(j + 1)), redPaint_);
				mPathShader.lineTo(x_ + (j + 1) * col_marge,
						y_ - row_marge - getCurrentY(list_first.get(j + 1)));
				// After the last segment, the path drops to the baseline and returns to the left
				// edge, closing the area under the curve.
				if (j == cols_ - 1) {
					mPathShader.lineTo(x_ + (j + 1) * col_marge, y_);
					mPathShader.lineTo(x_, y_);
					mPathShader.close();
				}
			}
			Shader mShader = new LinearGradient(0, 0, 0, chart_height, colors,
					null, Shader.TileMode.CLAMP); // 一个材质,打造出一个线性梯度沿著区域内的一条线.
			mPaintShader.setShader(mShader);
			canvas.drawPath(mPathShader, mPaintShader);
		} catch (Exception e) {
		}
	}

	/*
	 * 获得列
	 */
	public void getCurrentTime(String params) {
		String[] strings = params.split(";");
		// Columns are the gaps between labels, so seven times give six columns. Blank labels are
		// skipped, which leaves null slots at the end of timers_.
		cols_ = strings.length - 1;
		timers_ = new String[strings.length];
		int i = 0;
		for (String str : strings) {
			if (null != str) {
				if (str.trim().length() != 0) {
					timers_[i] = str;
					i++;
				}
			}
		}
	}

	/*
	 * 将原始数据转化为y轴坐标(表格自定义高度)
	 */
	private Float getCurrentY(String value) {
		Float result = 0f;
		// A null value plots at min_Y. min_Y and rowValue_ are null until getdoubleY runs, so
		// drawing before then throws at the first point and nothing is drawn.
		if (null != value) {
			result = (float) ((Double.valueOf(Double.parseDouble(value))
					.doubleValue() - min_Y.doubleValue()) * row_marge / rowValue_
					.doubleValue());
		}
		return result;
	}
}
