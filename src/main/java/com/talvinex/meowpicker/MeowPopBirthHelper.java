/*
 * Builds a bottom-anchored dialog with four scroll wheels for year, month, day and a fixed list of
 * thirteen time periods, and reports the choice as one dash-joined string. The constructor
 * inflates the layout, sets up the dialog, fills the year, month and day lists, then initView
 * parses an optional preset date and optional start and end bounds, positions the wheels and
 * installs their callbacks. The callbacks share the selection through the year, month and day
 * string fields and coordinate through the isFirst, isLoopViewYear and initMonth flags, so the
 * first round of selections behaves differently from later user scrolling. Tapping OK closes the
 * dialog, waits 500 ms, checks the day against the month length, zero-pads and passes the result
 * to the listener, which must be set before then or the call fails inside the try block and
 * nothing is reported.
 */
package com.talvinex.meowpicker;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talvinex.fortunecat.R;
import com.talvinex.util.MeowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择器（生日选择版）
 *
 */
public class MeowPopBirthHelper {
	/**
	 * year, month and day hold the current selection as unpadded, one-based strings until OK pads
	 * month and day.
	 */
	private Context context;
	private MeowDialog pop;
	private OnClickOkListener onClickOkListener;
	private List<String> listYear;
	private List<String> listMonth;
	private List<String> listDay;
	private String year;
	private String month;
	private String day;
	/**
	 * The preset day, kept so the first bounded month callback can reposition the day wheel; it is
	 * cleared after that use.
	 */
	private String currentDay;


	/**
	 * True when selType is "2"; the day wheel is then hidden and day lists are never rebuilt.
	 */
	private boolean isHideDay = false;

	/**
	 * Stays true until a month callback runs after the year callback has cleared isLoopViewYear;
	 * while true, the year callback skips the bounded month rebuild and rebuilt day lists keep
	 * their position.
	 */
	private boolean isFirst = true;

	private boolean isLoopViewYear = true;

	/**
	 * Set when initView already built the end-month day list, so the next month callback consumes
	 * it once and does not rebuild.
	 */
	private boolean initMonth = false;
	/**
	 * Start and end bounds parsed in initView; zero means not given, and months here are
	 * one-based, unlike sMonth.
	 */
	private int startY = 0;
	private int startM = 0;
	private int startD = 0;
	private int endY = 0;
	private int endM = 0;
	private int endD = 0;
	private View view;
	/**
	 * When not -1, the day callback reads listDay at this index instead of the reported item; it
	 * is set to the preset day and reset after each callback.
	 */
	private int dayIndex = -1;

	/**
	 * 初始化
	 */
	public MeowPopBirthHelper(Context context, String selType, String fixeddates, boolean isHideLastYear,
							  String starttime, String endtime) {
		
		// Order matters: the view must exist before initPop attaches it, and initData must fill
		// the lists before initView hands them to the wheels.
		this.context = context;

		// 获取界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; initPop supplies the layout parameters when adding it to the
		// dialog.
		view = inflater.inflate(R.layout.picker_date, null);

		pop = new MeowDialog(context,R.style.Dialog);
		
		// 初始化
		initPop();
		initData(isHideLastYear,starttime,endtime);
		initView(selType, fixeddates, isHideLastYear,starttime,endtime);
	}

	/**
	 * Makes the dialog cancelable, full width, anchored to the bottom, with the soft keyboard kept
	 * hidden.
	 */
	private void initPop(){
		pop.setCancelable(true);
		pop.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		
		Window dialogWindow = pop.getWindow();
		dialogWindow.setWindowAnimations(R.style.meowPopWindow);  //添加动画
		dialogWindow.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * When isHideLastYear is true listMonth is left unset here and initView assigns it based on
	 * the selected year.
	 */
	private void initData(boolean isHideLastYear,String starttime,String endtime){
		listYear = MeowDatePickerUtil.getBirthYearList(isHideLastYear,starttime,endtime);
		if(!isHideLastYear){
			listMonth = MeowDatePickerUtil.getBirthMonthList();
		}
		listDay = MeowDatePickerUtil.getBirthDay31List();
	}


	private void initView(String selType, String fixeddates, final boolean isHideLastYear,
		String starttime, String endtime) {
		String[] curtime = null;
		int curtimeindex = 0;
		Button btnCancel = view.findViewById(R.id.btnCancel);
		Button btnOK = view.findViewById(R.id.btnOK);
		MeowLoopView loopView1 = view
				.findViewById(R.id.loopView1);
		MeowLoopView loopView2 = view
				.findViewById(R.id.loopView2);
		MeowLoopView loopView3 = view
				.findViewById(R.id.loopView3);
		final MeowLoopView loopView4 = view
				.findViewById(R.id.loopView4);
		// Only the exact value "2" hides the day wheel; null or any other value shows it.
		if (!TextUtils.isEmpty(selType) && selType.equals("2")) {
			isHideDay = true;
		} else {
			isHideDay = false;
		}
		loopView1.setList(listYear);
		loopView1.setNotLoop();
		// Defaults to today, with month and day zero-based so they match wheel indexes.
		Calendar calendar = Calendar.getInstance();
		int sYear = calendar.get(Calendar.YEAR);
		int sMonth = calendar.get(Calendar.MONTH);
		// Day is kept zero-based, like MONTH, so it can serve directly as the day wheel index.
		int sDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;

		try {
			// Compact form "19900512" gives sYear 1990, sMonth 4, sDay 11. Dashed form
			// "1990-5-12-3" gives the same plus curtimeindex 3 for the time wheel; "1990-5-12"
			// throws on the fourth part after the date fields are set, so curtimeindex stays 0.
			if (!TextUtils.isEmpty(fixeddates)) {
				int length = fixeddates.indexOf("-");
				if (length == -1) {
					sYear = Integer.valueOf(fixeddates.substring(0, 4));

					sMonth = Integer.valueOf(fixeddates.substring(4, 6)) - 1;

					sDay = Integer.valueOf(fixeddates.substring(6)) - 1;
				} else {
					curtime= fixeddates.split("-");

					sYear = Integer.valueOf(curtime[0]);

					sMonth = Integer.valueOf(curtime[1]) - 1;

					// An empty day part keeps today's day.
					if (!TextUtils.isEmpty(curtime[2])) {
						sDay = Integer.valueOf(curtime[2]) - 1;
					}


					curtimeindex = Integer.valueOf(curtime[3]);
				}

			}
		} catch(Exception e) {

		}

		// Back to one-based strings, e.g. sMonth 4 becomes "5".
		year = String.valueOf(sYear);
		month = String.valueOf(sMonth + 1);
		day = String.valueOf(sDay + 1);
		currentDay = day;

		loopView2.setList(listMonth);

		loopView2.setNotLoop();
		// Here the year wheel index is the offset from the current year, and the current year gets
		// a shortened month list.
		if (isHideLastYear) {
			int nowyear = calendar.get(Calendar.YEAR);
			if (Integer.valueOf(year) == nowyear) {
				listMonth = MeowDatePickerUtil.getBirthMonthList(isHideLastYear);
			} else {
				listMonth = MeowDatePickerUtil.getBirthMonthList();
			}
			loopView2.setList(listMonth);
			loopView1.setCurrentItem(sYear - calendar.get(Calendar.YEAR));
			if (Integer.valueOf(year) == nowyear) {
				// Subtracts the number of months missing from the front of the list; with 8
				// entries, month index 6 becomes 2.
				loopView2.setCurrentItem(sMonth - (12 - listMonth.size()));
			} else {
				// A later year has the full month list, so the index is the month itself.
				loopView2.setCurrentItem(sMonth);
			}
		} else {
			if (TextUtils.isEmpty(starttime) && TextUtils.isEmpty(endtime)) {
				// The index is 100 minus how many years the preset lies before the current year,
				// so a preset 30 years back gets index 70.
				loopView1.setCurrentItem(100 - (calendar.get(Calendar.YEAR) - sYear));
				loopView2.setCurrentItem(sMonth);
			} else {
				// Bounds accept "yyyyMM" with optional day digits, or "yyyy-M" with an optional
				// "-d"; a parse failure leaves the remaining fields at 0.
				try {
					if (!TextUtils.isEmpty(starttime)) {
						int length = starttime.indexOf("-");
						if (length == -1) {
							startY = Integer.valueOf(starttime.substring(0, 4));

							startM = Integer.valueOf(starttime.substring(4, 6));

							if (starttime.length() > 6) {
								startD = Integer.valueOf(starttime.substring(6));
							}
						} else {
							String[] secStr = starttime.split("-");
							startY = Integer.valueOf(secStr[0]);

							startM = Integer.valueOf(secStr[1]);

							if (secStr.length == 3 && !TextUtils.isEmpty(secStr[2])) {
								startD = Integer.valueOf(secStr[2]);
							}

						}

					}
					if (!TextUtils.isEmpty(endtime)) {

						int length = endtime.indexOf("-");
						if (length == -1) {

							endY = Integer.valueOf(endtime.substring(0, 4));

							endM = Integer.valueOf(endtime.substring(4, 6));

							if (endtime.length() > 6) {
								endD = Integer.valueOf(endtime.substring(6));
							}
						} else {
							String[] secEndStr = endtime.split("-");
							endY = Integer.valueOf(secEndStr[0]);

							endM = Integer.valueOf(secEndStr[1]);

							if (secEndStr.length == 3 && !TextUtils.isEmpty(secEndStr[2])) {
								endD = Integer.valueOf(secEndStr[2]);
							}
						}

					}

				} catch(Exception e) {

				}

				int selectedYear = Integer.valueOf(year);

				// With no start year the year index is measured from the current year.
				if (startY == 0) {
					listMonth = MeowDatePickerUtil.getBirthMonthList();
					loopView2.setList(listMonth);
					loopView1.setCurrentItem(selectedYear - calendar.get(Calendar.YEAR));
					loopView2.setCurrentItem(sMonth);
				} else {
					if (endY == 0) {
						listMonth = MeowDatePickerUtil.getBirthMonthList();
						loopView2.setList(listMonth);
						// With only a start year the index is the offset from startY.
						loopView1.setCurrentItem(selectedYear - startY);
						loopView2.setCurrentItem(sMonth);
					} else {
						if (startY == selectedYear) {
							if (endY == selectedYear) {

								listMonth = MeowDatePickerUtil.getBirthSectionMonthList(startM, endM);
								loopView2.setList(listMonth);
								loopView1.setCurrentItem(0);
								// sMonth is zero-based and startM one-based; with startM 3 and a
								// May preset (sMonth 4) the index is 2.
								loopView2.setCurrentItem((sMonth -startM)+1);

							} else {

								listMonth = MeowDatePickerUtil.getBirthMonthList(true, startM);
								loopView2.setList(listMonth);
								loopView1.setCurrentItem(0);
								loopView2.setCurrentItem(sMonth - (12 - listMonth.size()));

							}
						} else {
							if (selectedYear == endY) {
								// In the end year the day list is built here when the preset month
								// is at or after endM, and initMonth stops the month callback from
								// replacing it.
								listMonth = MeowDatePickerUtil.getBirthMonthList(false, endM);
								loopView2.setList(listMonth);
								loopView1.setCurrentItem(selectedYear - startY);
								loopView2.setCurrentItem(sMonth);
								if (sMonth >= endM - 1) {  // 结束月把之前天数变化放到这
									initMonth = true;  // 因为有了选中的天数
									String selMonth = month.endsWith("0")?"1":month;
									listDay =  MeowDatePickerUtil.getBirthDayList(year, selMonth, endD, 2);
									loopView3.setList(listDay);
									loopView3.setCurrentItem(0);
								}
							} else if (startY < selectedYear && selectedYear <= endY) {
								listMonth = MeowDatePickerUtil.getBirthMonthList();
								loopView2.setList(listMonth);
								loopView1.setCurrentItem(selectedYear - startY);
								loopView2.setCurrentItem(sMonth);
							} else {
								// A preset year outside the bounds resets both wheels to their
								// first item.
								listMonth = MeowDatePickerUtil.getBirthMonthList();
								loopView2.setList(listMonth);
								loopView1.setCurrentItem(0);
								loopView2.setCurrentItem(0);
							}
						}
					}
				}
			}

		}
		if (isHideDay) {
			loopView3.setVisibility(View.GONE);
		} else {
			// dayIndex makes the first day callback read the preset day rather than the reported
			// item.
			dayIndex = sDay;
			loopView3.setVisibility(View.VISIBLE);
			loopView3.setList(listDay);
			loopView3.setNotLoop();
			loopView3.setCurrentItem(sDay);

		}
		// Thirteen period labels; the fourth dashed part of fixeddates selects one, and the
		// selected entry is appended to the OK result.
		List<String> listHour = new ArrayList<String>();
		listHour.add("朝子00:00-00:59");
		listHour.add("丑时01:00-02:59");
		listHour.add("寅时03:00-04:59");
		listHour.add("卯时05:00-06:59");
		listHour.add("辰时07:00-08:59");
		listHour.add("巳时09:00-10:59");
		listHour.add("午时11:00-12:59");
		listHour.add("未时13:00-14:59");
		listHour.add("申时15:00-16:59");
		listHour.add("酉时17:00-18:59");
		listHour.add("戌时19:00-20:59");
		listHour.add("亥时21:00-22:59");
		listHour.add("夜子23:00-23:59");

		loopView4.setVisibility(View.VISIBLE);
		loopView4.setList(listHour);
		loopView4.setNotLoop();
		loopView4.setCurrentItem(curtimeindex);

		final boolean finalIsHideLastYear = isHideLastYear;

		//选择年
		loopView1.setLoopListener(new LoopScrollListener() {
			@Override
			public void onItemSelect(int item) {
				// Year labels carry a "年" suffix that is stripped before comparing and storing.
				String year_item = listYear.get(item);
				// After the first round, reselecting the same year does nothing.
				if (!isFirst && !TextUtils.isEmpty(year) && !TextUtils.isEmpty(year_item) &&
					year.equals(year_item.replace("年", ""))) {
					return;
				}
				year = year_item.replace("年", "");
				// After the first round, switching to the current year loads its shortened month
				// list and moves to the first entry; any other year restores all months and keeps
				// the chosen month.
				if (finalIsHideLastYear) {
					if (!isFirst) {
						try {
							int currentyear = Calendar.getInstance().get(Calendar.YEAR);
							if (Integer.valueOf(year) == currentyear) { // 当前年
								listMonth = MeowDatePickerUtil.getBirthMonthList(finalIsHideLastYear);
								loopView2.setList(listMonth);
								loopView2.setCurrentItem(0); // 需要切为1月
							} else {
								listMonth = MeowDatePickerUtil.getBirthMonthList();
								loopView2.setList(listMonth);
								if (!TextUtils.isEmpty(month)) {
									loopView2.setCurrentItem(Integer.valueOf(month) - 1);
								}
							}
						} catch (Exception e) {

						}
					}
				}

				// 天
				if (!isHideDay && !TextUtils.isEmpty(month)&&month.equals("2") && (startY==0||endY==0)) {
					// 平年闰年计算2月份天数 (第二个判断是防止闰年点年时天数重新赋值的判断)
					if (MeowDatePickerUtil.isLeapYear(year) && listDay.size() != 29) {
						listDay = MeowDatePickerUtil.getBirthDay29List();
						loopView3.setList(listDay);
						if (!isFirst) {
							loopView3.setCurrentItem(0);
						}
					} else if (!MeowDatePickerUtil.isLeapYear(year) && listDay.size() != 28) {
						listDay = MeowDatePickerUtil.getBirthDay28List();
						loopView3.setList(listDay);
						if (!isFirst) {

							loopView3.setCurrentItem(0);
						}
					}
				}
				// During the first round, or with no bounds at all, the month list is left alone;
				// clearing isLoopViewYear lets the next month callback clear isFirst.
				if (isFirst || (startY==0&&endY==0)) {
					isLoopViewYear = false;
					return;
				}
				// With bounds, the month list depends on whether the year is the start year, the
				// end year or both, and the month wheel returns to its first entry.
				if (Integer.valueOf(year) == startY) {
					if (Integer.valueOf(year) == endY) {
						listMonth = MeowDatePickerUtil.getBirthSectionMonthList(startM, endM);
					} else {
						listMonth = MeowDatePickerUtil.getBirthMonthList(true, startM);
					}
					loopView2.setList(listMonth);
					loopView2.setCurrentItem(0);
				} else if (Integer.valueOf(year) == endY) {
					listMonth = MeowDatePickerUtil.getBirthMonthList(false, endM);
					loopView2.setList(listMonth);
					loopView2.setCurrentItem(0);
				} else {
					listMonth = MeowDatePickerUtil.getBirthMonthList();
					loopView2.setList(listMonth);
					loopView2.setCurrentItem(0);
				}
				isLoopViewYear = false;
			}
		});
		//选择月
		loopView2.setLoopListener(new LoopScrollListener() {
			@Override
			public void onItemSelect(int item) {
				// Month labels carry a "月" suffix that is stripped before storing.
				String month_item = listMonth.get(item);
				if (TextUtils.isEmpty(month)) {
					month = "1";
				} else {
					month = month_item.replace("月", "");
				}
				if (initMonth) {  // 已经赋值过当前月天数，所以return
					isFirst = false;
					initMonth = false;
					return;
				}
				if (!isHideDay) {
					// Bounded path: the day list comes from the utility with the start day and
					// mode 1, the end day and mode 2, or neither and mode 0.
					if (startY != 0 || endY != 0) {
						if (Integer.valueOf(year) == startY&&Integer.valueOf(month) ==startM) {
							listDay = MeowDatePickerUtil.getBirthDayList(year, month, startD, 1);
							loopView3.setList(listDay);
							// The start-month list begins at startD (day 1 when no start day is
							// given), so the preset day is shifted by that offset. currentDay is
							// used once and then cleared, so later month changes do not reapply it.
							loopView3.setCurrentItem( TextUtils.isEmpty(currentDay) ? 0 : Math.abs(Integer.valueOf(currentDay)-Math.max(1, startD)));
							// dayIndex counts from day 1, which this shifted list does not, so the
							// day callback reads the wheel instead.
							dayIndex = -1;
						} else if (Integer.valueOf(year) == endY&&Integer.valueOf(month) ==endM) {
							listDay = MeowDatePickerUtil.getBirthDayList(year, month, endD, 2);
							loopView3.setList(listDay);
							// The preset day is used as a zero-based index, e.g. "12" gives 11.
							loopView3.setCurrentItem( TextUtils.isEmpty(currentDay) ? 0 : Integer.valueOf(currentDay) - 1);
						}  else {
							listDay = MeowDatePickerUtil.getBirthDayList(year, month, 0, 0);
							loopView3.setList(listDay);
							loopView3.setCurrentItem(TextUtils.isEmpty(currentDay) ? 0 : Integer.valueOf(currentDay) - 1);
						}
						currentDay = null;
					} else {
						// Unbounded path: the day list is replaced only when the month length
						// differs, so moving between months of equal length keeps the chosen day;
						// after the first round a replaced list starts at its first day.
						if (month.equals("2")) {
							if (!TextUtils.isEmpty(year) && MeowDatePickerUtil.isLeapYear(year) && listDay.size() != 29) {
								listDay = MeowDatePickerUtil.getBirthDay29List();
								loopView3.setList(listDay);
								if (!isFirst) {
									loopView3.setCurrentItem(0);
								}
							} else if (!TextUtils.isEmpty(year) && !MeowDatePickerUtil.isLeapYear(year) && listDay.size() != 28) {
								listDay = MeowDatePickerUtil.getBirthDay28List();
								loopView3.setList(listDay);
								if (!isFirst) {
									loopView3.setCurrentItem(0);
								}
							}
						} else if (month.equals("1")|| month.equals("3")||
								month.equals("5")||month.equals("7")||
								month.equals("8")||month.equals("10")||
								month.equals("12")) {
							if (listDay.size() != 31) {
								listDay = MeowDatePickerUtil.getBirthDay31List();
								loopView3.setList(listDay);
								if (!isFirst) {
									loopView3.setCurrentItem(0);
								}
							}
						} else if (month.equals("4")||month.equals("6")||
								month.equals("9")||month.equals("11")) {
							if ( listDay.size() != 30) {
								listDay = MeowDatePickerUtil.getBirthDay30List();
								loopView3.setList(listDay);
								if (!isFirst) {
									loopView3.setCurrentItem(0);
								}
							}
						}
					}
				}
				// isFirst is cleared only once the year callback has finished its first run.
				if (!isLoopViewYear) {
					isFirst = false;
				}
			}
		});
		//选择天
		loopView3.setLoopListener(new LoopScrollListener() {
			@Override
			public void onItemSelect(int item) {
				// Ignores out-of-range indexes; dayIndex is honoured once and then reset so later
				// scrolls use the reported item.
				if (item < listDay.size() && dayIndex < listDay.size()) {
					String day_item = listDay.get(dayIndex!=-1?dayIndex:item);
					if (TextUtils.isEmpty(day)) {
						day = "1";
					} else {
						day = day_item.replace("日", "");
					}
				}
				dayIndex = -1;
			}
		});

		//监听事件
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without reporting anything.
				pop.dismiss();
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then validates after a 500 ms delay on a new Handler.
				pop.dismiss();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							// Any missing part, or a day past the month's length such as the 30th
							// of February or the 31st of April, silently cancels the report.
							if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {
								return;
							}
							if (month.equals("2")) {
								if (MeowDatePickerUtil.isLeapYear(year)) {
									if (Integer.valueOf(day) > 29) {
										return;
									}
								} else {
									if (Integer.valueOf(day) > 28) {
										return;
									}
								}
							}

							if (month.equals("4")||month.equals("6")||
									month.equals("9")||month.equals("11")) {

								if (Integer.valueOf(day) > 30) {
									return;
								}
							}
							// Pads to two digits, so year "1990", month "5" and day "12" produce
							// "1990-05-12-" followed by the selected time period.
							if (!TextUtils.isEmpty(month) && month.trim().length() ==
								1) {
								month = "0" + month;
							}
							if (!TextUtils.isEmpty(day) && day.trim().length() == 1) {
								day = "0" + day;
							}
							onClickOkListener.onClickOk(year + "-" + month + "-"
								+ day + "-" + loopView4.getSelectedItem());
						} catch(Exception e) {

						}

					}
				}, 500);
				
			}
		});
	}

	/**
	 * 显示弹窗
	 */
	public void show(View rootView) {
		// Shows the dialog only when it is not already showing; rootView is not used.
		if (!pop.isShowing()) {
			pop.show();
		}
	}

	/**
	 * 选择
	 */
	public interface OnClickOkListener{
		/**
		 * Receives "yyyy-MM-dd-" followed by the selected time-period entry.
		 */
		void onClickOk(String date);
	}
	
	/**
	 * 设置监听事件
	 */
	public void setOnClickOkListener(OnClickOkListener onClickOk) {
		this.onClickOkListener = onClickOk;
	}

	/**
	 * 消失监听
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {

	}

}
