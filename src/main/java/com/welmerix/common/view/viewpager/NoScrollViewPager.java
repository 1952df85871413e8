package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off, and whose page changes can skip the slide.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean scrollable = true;
    private boolean animation = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Whether {@link #setCurrentItem(int)} slides to the page or jumps to it.
     */
    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, animation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
