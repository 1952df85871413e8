package util;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * Finishes a TabLayout whose tabs are set up (custom tab views, a TabIndicatorDrawable): the
 * tab's own view draws no ripple and adds no padding, so the custom view and the indicator alone
 * make up the tab.
 */
public final class TabLayoutUtil {

    private TabLayoutUtil() {
    }

    public static void setupTabs(TabLayout tabLayout) {
        tabLayout.setTabRippleColor(null);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = tab.view;
                tabView.setPadding(0, 0, 0, 0);
            }
        }
    }
}
