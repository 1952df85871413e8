package com.welmerix.common.view.viewpager;

/**
 * Page indicator: the number of pages and the one shown.
 */
public interface IndicatorView {
    void setCount(int count);

    void setCurrentPosition(int position);
}
