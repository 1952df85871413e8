/*
 * Draws a text button whose colors depend on its checked flag. Unchecked, it uses the unchecked
 * text and background colors; checked, it swaps them, and the dot paint follows. Every change of
 * the flag goes through setCheckedStateForView, which repaints. The color setters only store
 * values, so they take effect at the next setChecked or setCheckedStateForView call. The dot is
 * drawn only while the view is selected, which is separate from checked.
 */
package com.welmerix.common.view.radio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lb.library.DensityUtils;

/**
 * Text button of a {@link RadioCustomGroup}. Unchecked it shows the unchecked text and background
 * colors; checked, the two swap. While selected it draws a small dot at its top end, telling that
 * the option holds a value.
 */
public class RadioTextView extends AppCompatTextView {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorRadius;
    private boolean checked;
    private int uncheckedTextColor = 0xFFFFFFFF;
    private int uncheckedBgColor = 0xFF000000;
    private int uncheckedSelectedIndicatorColor = 0xFFFFFFFF;

    public RadioTextView(Context context) {
        this(context, null);
    }

    public RadioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius is 2.5dp in pixels. The dot's centre sits two radii in from the top and from
        // the end edge, leaving a gap of one radius.
        indicatorRadius = DensityUtils.dp2px(context, 2.5f);
        setCheckedStateForView();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setCheckedStateForView();
    }

    public void setUncheckedTextColor(int color) {
        this.uncheckedTextColor = color;
    }

    public void setUncheckedBgColor(int color) {
        this.uncheckedBgColor = color;
    }

    public void setUncheckedSelectedIndicatorColor(int color) {
        this.uncheckedSelectedIndicatorColor = color;
    }

    /**
     * Applies the colors of the current checked state.
     */
    public void setCheckedStateForView() {
        // With the default colors, a checked button shows black text on white, and an unchecked
        // one shows white text on black.
        setTextColor(checked ? uncheckedBgColor : uncheckedTextColor);
        setBackgroundColor(checked ? uncheckedTextColor : uncheckedBgColor);
        // When checked, the dot takes the checked text color so it stands out on the swapped
        // background; when unchecked, it takes its own indicator color.
        indicatorPaint.setColor(checked ? uncheckedBgColor : uncheckedSelectedIndicatorColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // In right-to-left layout the end edge is on the left, so the centre moves to x = 2r.
            // Otherwise it is width - 2r; for example, r = 5 and width 100 give x = 90.
            float cx = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? indicatorRadius * 2 : getWidth() - indicatorRadius * 2;
            canvas.drawCircle(cx, indicatorRadius * 2, indicatorRadius, indicatorPaint);
        }
    }
}
