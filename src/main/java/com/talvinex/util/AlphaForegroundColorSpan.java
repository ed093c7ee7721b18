/*
 * Adds nothing to ForegroundColorSpan; the ARGB int reaches the superclass unchanged.
 */
package com.talvinex.util;

import android.text.style.ForegroundColorSpan;

/**
 * 文字前景色 Span，颜色可带透明度（ARGB）。
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {
    public AlphaForegroundColorSpan(int color) {
        super(color);
    }
}
