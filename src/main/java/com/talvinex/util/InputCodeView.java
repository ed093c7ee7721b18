/*
 * Keeps the typed text in the EditText but paints it itself. The constructor limits input to
 * digits and CODE_LENGTH characters and removes the background and cursor. onDraw splits the
 * available area into CODE_LENGTH square boxes and draws one character in each filled box.
 */
package com.talvinex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6 位短信验证码输入框：本身是只收数字、最多 6 位的 EditText，把已输入的数字逐个画在 6 个方框里。
 */
public class InputCodeView extends EditText {
    private static final int CODE_LENGTH = 6;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public InputCodeView(Context context) {
        this(context, null);
    }

    public InputCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public InputCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter cuts longer input, including pasted text, to its first 6 characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        setMinHeight(DisplayUtil.dip2px(context, 48));
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 已输入的验证码（0 到 6 位数字） */
    public String getInputText() {
        return getText() == null ? "" : getText().toString();
    }

    /**
     * super.onDraw is never called, so the EditText's own text, hint and cursor are not drawn;
     * only the boxes and digits appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        String code = getInputText();
        float gap = DisplayUtil.dip2px(getContext(), 8);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The box side is the smaller of the width share and the height. At density 1, 360 px with
        // 8 px gaps gives (360 - 40) / 6 ≈ 53.3, so a 48 px tall view draws 48 px boxes.
        float size = Math.min((width - gap * (CODE_LENGTH - 1)) / CODE_LENGTH, height);
        if (size <= 0) {
            return;
        }
        // Centres the row: 360 - 6 × 48 - 40 = 32 px are spare, 16 on each side.
        float left = getPaddingLeft() + (width - size * CODE_LENGTH - gap * (CODE_LENGTH - 1)) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        float radius = DisplayUtil.dip2px(getContext(), 4);
        textPaint.setTextSize(size * 0.5f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < CODE_LENGTH; i++) {
            float x = left + i * (size + gap);
            box.set(x, top, x + size, top + size);
            // 下一个待输入的方框在获得焦点时高亮
            boxPaint.setColor(Color.parseColor(isFocused() && i == code.length() ? "#F5A623" : "#CCCCCC"));
            canvas.drawRoundRect(box, radius, radius, boxPaint);
            if (i < code.length()) {
                // Ascent is negative, so subtracting half of ascent plus descent puts the middle
                // of the glyphs on the box centre.
                canvas.drawText(code.substring(i, i + 1), box.centerX(),
                        box.centerY() - (fm.ascent + fm.descent) / 2f, textPaint);
            }
        }
    }
}
