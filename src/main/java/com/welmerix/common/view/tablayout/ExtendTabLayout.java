/*
 * Lets a caller configure each tab as the layout adds it. addTab runs the stored strategy once the
 * tab is in place, passing the tab and the position it was added at. The strategy must be set
 * before tabs are added, because tabs that are already present are not configured again.
 */
package com.welmerix.common.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;


import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout that lets a strategy configure every tab it adds, including the tabs created from a
 * ViewPager's adapter by setupWithViewPager.
 */
public class ExtendTabLayout extends TabLayout {
    private TabConfigurationStrategy tabConfigurationStrategy;

    public ExtendTabLayout(Context context) {
        super(context);
    }

    public ExtendTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabConfigurationStrategy(TabConfigurationStrategy tabConfigurationStrategy) {
        this.tabConfigurationStrategy = tabConfigurationStrategy;
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        // The strategy runs after super.addTab, so the tab is already added at that position when
        // it is configured.
        super.addTab(tab, position, setSelected);
        if (tabConfigurationStrategy != null) {
            tabConfigurationStrategy.onConfigureTab(tab, position);
        }
    }

    public interface TabConfigurationStrategy {
        void onConfigureTab(TabLayout.Tab tab, int position);
    }
}
