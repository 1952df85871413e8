package com.welmerix.common.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout that lets a strategy configure every tab it adds, including the tabs created from a
 * ViewPager's adapter by setupWithViewPager.
 */
public class ExtendTabLayout extends TabLayout {
    private TabConfigurationStrategy tabConfigurationStrategy;

    public ExtendTabLayout(@NonNull Context context) {
        super(context);
    }

    public ExtendTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabConfigurationStrategy(TabConfigurationStrategy tabConfigurationStrategy) {
        this.tabConfigurationStrategy = tabConfigurationStrategy;
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        if (tabConfigurationStrategy != null) {
            tabConfigurationStrategy.onConfigureTab(tab, position);
        }
    }

    public interface TabConfigurationStrategy {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }
}
