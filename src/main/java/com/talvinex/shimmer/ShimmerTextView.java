/*
 * Adds no behaviour to TextView: the three constructors only forward their arguments, so layouts
 * can inflate it by this class name and it draws like a plain TextView.
 */
package com.talvinex.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 首页运势标题用的 TextView（布局里的控件类型）。
 */
public class ShimmerTextView extends TextView {
    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
