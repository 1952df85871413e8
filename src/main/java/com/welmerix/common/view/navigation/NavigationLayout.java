package com.welmerix.common.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import navigation.NavigationListener;

/**
 * Horizontal row of navigation items. A tap on a child reports the child's index to the listener;
 * the listener decides whether to select it with {@link #selectItem(int)}.
 */
public class NavigationLayout extends LinearLayout implements View.OnClickListener {
    private NavigationListener listener;
    private int selectedIndex = -1;
    private int lastSelectedIndex = -1;

    public NavigationLayout(Context context) {
        this(context, null);
    }

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Hooks up the current children. Called again after children are added in code.
     */
    public void init() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        if (index >= 0 && listener != null) {
            listener.onNavigationClick(index);
        }
    }

    public void setOnNavigationClickListener(NavigationListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the child at index as selected and every other child as not; -1 clears the selection.
     */
    public void selectItem(int index) {
        if (index != selectedIndex) {
            lastSelectedIndex = selectedIndex;
            selectedIndex = index;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getLastSelectedIndex() {
        return lastSelectedIndex;
    }
}
