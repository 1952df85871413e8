package com.welmerix.common.view.viewpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps a {@link CustomTabLayout} and a ViewPager2 in step: one tab per page, built from the
 * provider's layout, a tap on a tab shows its page, and a page change selects its tab.
 */
public class TabPagerBinder {
    private final CustomTabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final TabViewProvider provider;

    public TabPagerBinder(CustomTabLayout tabLayout, ViewPager2 viewPager, TabViewProvider provider) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.provider = provider;
    }

    /**
     * Links the two. The pager's adapter should be set first; later changes of its data rebuild
     * the tabs.
     */
    public void attach() {
        tabLayout.setCustomTabLayoutListener(new CustomTabLayout.TabLayoutListener() {
            @Override
            public int getTabLayoutId() {
                return provider.getTabLayoutRes();
            }

            @Override
            public int getTabCount() {
                RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
                return adapter == null ? 0 : adapter.getItemCount();
            }

            @Override
            public void bindTab(View view, int position) {
                provider.bindTab(view, position);
            }

            @Override
            public void onTabClick(int position) {
                if (position != RecyclerView.NO_POSITION) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(position);
            }
        });
        RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    tabLayout.refresh();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    tabLayout.refresh();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    tabLayout.refresh();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    tabLayout.refresh();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    tabLayout.refresh();
                }
            });
        }
        tabLayout.refresh();
        tabLayout.selectTab(viewPager.getCurrentItem());
    }

    /**
     * Supplies the tab layout and binds each tab. Implementors override one name of each pair:
     * the layout as getTabLayoutRes, getTabLayoutId or getLayoutId, the binding as bindTab or
     * onBindTab.
     */
    public interface TabViewProvider {
        default int getTabLayoutRes() {
            return getTabLayoutId();
        }

        default int getTabLayoutId() {
            return getLayoutId();
        }

        default int getLayoutId() {
            throw new UnsupportedOperationException("TabViewProvider names no tab layout");
        }

        default void bindTab(View tabView, int position) {
            onBindTab(tabView, position);
        }

        default void onBindTab(View tabView, int position) {
        }
    }
}
