package util;

import androidx.appcompat.widget.TooltipCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * Styles the tabs of a TabLayout once they are set up: the tabs show their own title views, so
 * the default grey press background and the long-press tooltip repeating the title are removed.
 */
public final class TabLayoutUtil {

    private TabLayoutUtil() {
    }

    public static void setupTabs(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            tab.view.setBackground(null);
            tab.view.setLongClickable(false);
            TooltipCompat.setTooltipText(tab.view, null);
        }
    }
}
