/*
 * Converts between dp and px using the context's display density, and keeps the screen width and
 * height in two public statics that getScreenMetrics refreshes.
 */
package com.talvinex.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp / px 换算与屏幕尺寸。
 */
public class DisplayUtil {
    /** 屏幕宽度（px），类加载时取系统值，getScreenMetrics 时更新 */
    public static int w_screen = Resources.getSystem().getDisplayMetrics().widthPixels;
    /** 屏幕高度（px） */
    public static int h_screen = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The reverse conversion: 28 px / 2.75 = 10.18, plus 0.5 gives 10.68, which truncates to
        // 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /** 读取屏幕尺寸并写入 w_screen / h_screen */
    public static DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        w_screen = dm.widthPixels;
        h_screen = dm.heightPixels;
        return dm;
    }
}
