/*
 * Builds the label lists a date wheel shows: years ending in 年, months in 月 and days in 日. Year
 * ranges come from the current year or from optional start and end strings. Month lists can be cut
 * to a sub-range of 1..12 for the first or last year of a range. Day lists follow the month, with
 * February set by the leap-year rule. Bad input never throws: a year that fails to parse becomes
 * 0, and a month that fails keeps 31 days.
 */
package com.talvinex.meowpicker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择器的数据：年（"1990年"）、月（"5月"）、日（"12日"）列表，以及闰年判断。
 */
public class MeowDatePickerUtil {

    /**
     * 年份列表。
     * isHideLastYear：从今年起往后 100 年；
     * 有起止时间（"yyyyMM[dd]" 或 "y-M[-d]"）：起始年（没有则今年）到结束年（没有则起始年后 100 年）；
     * 否则：今年及之前 100 年，共 101 项，最后一项是今年。
     */
    public static List<String> getBirthYearList(boolean isHideLastYear, String starttime, String endtime) {
        // Calendar.getInstance uses the device's default time zone, so "this year" is the year on
        // the device clock.
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        int from;
        int to;
        if (isHideLastYear) {
            from = nowYear;
            to = nowYear + 100;
        } else if (TextUtils.isEmpty(starttime) && TextUtils.isEmpty(endtime)) {
            from = nowYear - 100;
            to = nowYear;
        } else {
            int startY = parseYear(starttime);
            int endY = parseYear(endtime);
            from = startY > 0 ? startY : nowYear;
            // With a start of 2000 and no end, the range is 2000..2100, which is 101 items; an end
            // year before the start year makes the loop add nothing, so the list is empty.
            to = endY > 0 ? endY : from + 100;
        }
        List<String> list = new ArrayList<String>();
        for (int y = from; y <= to; y++) {
            list.add(y + "年");
        }
        return list;
    }

    private static int parseYear(String time) {
        try {
            if (!TextUtils.isEmpty(time)) {
                // "199005" has no dash, so its first four characters give 1990; "1990-5-12" splits
                // to 1990. Shorter or non-numeric text throws and falls through to 0.
                return Integer.valueOf(time.indexOf("-") == -1 ? time.substring(0, 4) : time.split("-")[0]);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /** 1月 到 12月 */
    public static List<String> getBirthMonthList() {
        return getBirthSectionMonthList(1, 12);
    }

    /** isHideLastYear 时（今年）：本月到 12月；否则全年 */
    public static List<String> getBirthMonthList(boolean isHideLastYear) {
        if (isHideLastYear) {
            // Calendar.MONTH is zero-based, so adding 1 gives 1..12; in June this list is 6月..12月.
            return getBirthSectionMonthList(Calendar.getInstance().get(Calendar.MONTH) + 1, 12);
        }
        return getBirthMonthList();
    }

    /** isStart 为 true：month 月到 12月（起始年）；false：1月到 month 月（结束年） */
    public static List<String> getBirthMonthList(boolean isStart, int month) {
        return isStart ? getBirthSectionMonthList(month, 12) : getBirthSectionMonthList(1, month);
    }

    /** startM 月到 endM 月（限制在 1..12） */
    public static List<String> getBirthSectionMonthList(int startM, int endM) {
        List<String> list = new ArrayList<String>();
        // Bounds outside 1..12 are clipped, so (0, 15) gives 1月..12月; a startM above endM gives an
        // empty list.
        for (int m = Math.max(1, startM); m <= Math.min(12, endM); m++) {
            list.add(m + "月");
        }
        return list;
    }

    public static List<String> getBirthDay28List() {
        return getDays(1, 28);
    }

    public static List<String> getBirthDay29List() {
        return getDays(1, 29);
    }

    public static List<String> getBirthDay30List() {
        return getDays(1, 30);
    }

    public static List<String> getBirthDay31List() {
        return getDays(1, 31);
    }

    /**
     * 某年某月的日列表。mode 0：整月；1：从 day 日到月底；2：从 1日到 day 日（day 为 0 时整月）。
     */
    public static List<String> getBirthDayList(String year, String month, int day, int mode) {
        int days = 31;
        try {
            // Accepts "5月" or "5"; a null or unparseable month is caught and keeps the 31-day
            // default.
            int m = Integer.valueOf(month.replace("月", "").trim());
            if (m == 2) {
                days = isLeapYear(year) ? 29 : 28;
            } else if (m == 4 || m == 6 || m == 9 || m == 11) {
                days = 30;
            }
        } catch (Exception e) {
        }
        if (mode == 1) {
            // Day 15 in April yields 15日..30日; a day past the month's end yields an empty list.
            return getDays(Math.max(1, day), days);
        } else if (mode == 2) {
            // For example, day 31 in February 2021 is cut to 28.
            return getDays(1, day > 0 ? Math.min(day, days) : days);
        }
        return getDays(1, days);
    }

    private static List<String> getDays(int from, int to) {
        List<String> list = new ArrayList<String>();
        for (int d = from; d <= to; d++) {
            list.add(d + "日");
        }
        return list;
    }

    /** 是否闰年（"2020" 或 "2020年"）；不是数字时为 false */
    public static boolean isLeapYear(String year) {
        try {
            int y = Integer.valueOf(year.replace("年", "").trim());
            // Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
            return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
