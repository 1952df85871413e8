package com.welmerix.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that can jump to, or slide over a given time to, its start or its end. Start
 * and end follow the layout direction.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void scrollToStart() {
        scrollTo(startX(), 0);
    }

    /**
     * Slides to the start over duration milliseconds.
     */
    public void scrollToStart(int duration) {
        ObjectAnimator.ofInt(this, "scrollX", getScrollX(), startX()).setDuration(duration).start();
    }

    public void scrollToEnd() {
        scrollTo(endX(), 0);
    }

    private int maxScrollX() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int startX() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? maxScrollX() : 0;
    }

    private int endX() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 0 : maxScrollX();
    }
}
