/*
 * Shows the filter, adjust and glitch editing pages as tabs over a view pager that only changes
 * page through its tabs. The constructor builds one instance of each page a single time.
 * open(type) then rebuilds the page and title lists, the tab styling and a new adapter, and picks
 * the starting page. The page-change listener records currentPagerItem, shows the seek bar on that
 * page and hides it on the others, while show() and hide() do the same for the current page alone.
 * onBackPressed and onThemeChanged use currentPagerItem and pagerItemAdapter, which stay null
 * until open or a page selection sets them.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ListPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import config.MultiFitConfigure;
import effect.EffectGroup;

public class MultiFitFilterMenu extends MenuPanel implements View.OnClickListener {

    /**
     * The three pages are built once in initView and kept for the panel's life; each open call
     * only changes which of them are listed in pagerItems.
     */
    private MultiFitAdjustPager adjustPagerItem;
    private MultiFitGlitchView glitchPagerItem;
    private MultiFitFilterView filterPagerItem;
    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    /**
     * pagerItems and titles are rebuilt together in open, so entry i of one belongs to entry i of
     * the other; the adapter and the tab strategy both read them by position.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private ListPagerAdapter pagerItemAdapter;
    /**
     * Null until open picks a start page or the pager reports a selection.
     */
    private BasePagerItem currentPagerItem;

    public MultiFitFilterMenu(MultiFitActivity activity, MultiFitConfigure configure) {
        super(activity);
        this.mActivity = activity;
        this.multiFitConfigure = configure;
        initView();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_multi_fit_filter;
    }

    @Override
    public int getHeight() {
        // Fixed 182dp panel height, converted to pixels for the device density.
        return DensityUtils.dp2px(mActivity, 182.0F);
    }

    @Override
    public void show() {
        // Every listed page is refreshed, including hidden ones, so switching tabs later shows
        // current data; only the current page gets its seek bar shown.
        for (BasePagerItem item : pagerItems) {
            item.refreshData();
        }
        // Each page type is cast to call its own showSeekBarLayout; a null or other-typed current
        // item matches no branch and nothing changes.
        if (currentPagerItem instanceof MultiFitFilterView) {
            ((MultiFitFilterView) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof MultiFitAdjustPager) {
            ((MultiFitAdjustPager) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof MultiFitGlitchView) {
            ((MultiFitGlitchView) currentPagerItem).showSeekBarLayout(true);
        }
    }

    @Override
    public void hide() {
        if (currentPagerItem instanceof MultiFitFilterView) {
            ((MultiFitFilterView) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof MultiFitAdjustPager) {
            ((MultiFitAdjustPager) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof MultiFitGlitchView) {
            ((MultiFitGlitchView) currentPagerItem).showSeekBarLayout(false);
        }
    }

    /**
     * Runs from the constructor, after the superclass has set up the view field that the lookups
     * below search.
     */
    public void initView() {
        view.findViewById(ResourceIdsPrimary.iv_close).setOnClickListener(this);
        tabLayout = view.findViewById(ResourceIdsPrimary.tab_layout);
        viewPager = view.findViewById(ResourceIdsPrimary.view_pager);
        filterPagerItem = new MultiFitFilterView(mActivity, multiFitConfigure);
        adjustPagerItem = new MultiFitAdjustPager(mActivity, multiFitConfigure);
        glitchPagerItem = new MultiFitGlitchView(mActivity, multiFitConfigure);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes the pagerItems list built by the latest open call.
                currentPagerItem = pagerItems.get(position);
                // Exactly the selected page gets its seek bar shown and every other listed page
                // has it hidden, so only one seek bar is visible after a tab change.
                for (BasePagerItem pagerItem : pagerItems) {
                    if (pagerItem == currentPagerItem) {
                        if (pagerItem instanceof MultiFitFilterView) {
                            ((MultiFitFilterView) pagerItem).showSeekBarLayout(true);
                        } else if (pagerItem instanceof MultiFitAdjustPager) {
                            ((MultiFitAdjustPager) pagerItem).showSeekBarLayout(true);
                        } else if (pagerItem instanceof MultiFitGlitchView) {
                            ((MultiFitGlitchView) pagerItem).showSeekBarLayout(true);
                        }
                    } else {
                        if (pagerItem instanceof MultiFitFilterView) {
                            ((MultiFitFilterView) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof MultiFitAdjustPager) {
                            ((MultiFitAdjustPager) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof MultiFitGlitchView) {
                            ((MultiFitGlitchView) pagerItem).showSeekBarLayout(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Delegates entirely to the current page and passes its answer back.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view given this listener, so any click here hides the menu
        // through the activity.
        mActivity.hideMenu();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Recolours existing tab views to match the new theme. A lone tab takes the primary colour
        // and the loop stops there. With several tabs, each gets a state list of the text colour
        // and the selected colour. The text size and background set in open are left as they were.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getCustomView() == null) {
                continue;
            }
            TextView textView = tab.getCustomView().findViewById(ResourceIdsPrimary.tv_tab_title);
            if (tabLayout.getTabCount() == 1) {
                textView.setTextColor(mActivity.getColorTheme().getPrimaryColor());
                break;
            } else {
                textView.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), mActivity.getColorTheme().getSelectedColor()));
            }
        }
        // Refreshes the pages through the adapter so their content picks up the theme too.
        pagerItemAdapter.notifyDataSetChanged();
    }

    /**
     * Example: type 101 with configured groups of types 0, 1 and 2 gives pages [filter, adjust,
     * glitch], starts on adjust and selects index 1; type 104 gives only [adjust].
     */
    public void open(int type) {
        pagerItems.clear();
        titles.clear();
        // 100-102 show every configured group, 103-105 a single page
        if (type == 100 || type == 101 || type == 102) {
            // Group type 0 maps to the filter page, 1 to adjust and 2 to glitch; each group also
            // contributes its title string.
            for (EffectGroup effectGroup : (List<EffectGroup>) FilterManager.getInstance().getConfig().getEffectGroups()) {
                if (effectGroup.getType() == 0) {
                    pagerItems.add(filterPagerItem);
                } else if (effectGroup.getType() == 1) {
                    pagerItems.add(adjustPagerItem);
                } else if (effectGroup.getType() == 2) {
                    pagerItems.add(glitchPagerItem);
                }
                titles.add(mActivity.getString(effectGroup.getTitleRes()));
            }
        } else if (type == 103) {
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.filter));
        } else if (type == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.adjust));
        } else if (type == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.glitch));
        }
        // A lone tab acts as a heading: 16sp text in the primary color with no background. Several
        // tabs get the text colour, and the selected one the selected colour.
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(mActivity).inflate(ResourceIdsSecondary.item_tab_text, tab.view, false);
                TextView textView = view.findViewById(ResourceIdsPrimary.tv_tab_title);
                textView.setText(titles.get(position));
                if (pagerItems.size() == 1) {
                    textView.setTextColor(mActivity.getColorTheme().getPrimaryColor());
                    textView.setTextSize(16);
                    view.setBackground(null);
                } else {
                    textView.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), mActivity.getColorTheme().getSelectedColor()));
                }
                tab.setCustomView(view);
            }
        });
        // Several tabs get a 24dp by 3dp indicator drawable; a single tab gets a transparent one,
        // so nothing is drawn under the heading.
        tabLayout.setSelectedTabIndicator(pagerItems.size() > 1 ? new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 24.0F), DensityUtils.dp2px(mActivity, 3.0F)) : new ColorDrawable(Color.TRANSPARENT));
        // A new adapter is built on every open over the same two list objects, which were just
        // refilled.
        pagerItemAdapter = new ListPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerItemAdapter);
        // Swiping is turned off, so pages change only through tab taps or setCurrentItem.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        // 100 and 103 start on filter, 101 and 104 on adjust, 102 and 105 on glitch; any other
        // type returns before selecting a page and leaves currentPagerItem as it was.
        switch (type) {
            case 100:
            case 103:
                currentPagerItem = filterPagerItem;
                break;
            case 101:
            case 104:
                currentPagerItem = adjustPagerItem;
                break;
            case 102:
            case 105:
                currentPagerItem = glitchPagerItem;
                break;
            default:
                return;
        }
        // indexOf turns the chosen page into its tab position, for example 2 for glitch when the
        // groups are filter, adjust and glitch.
        viewPager.setCurrentItem(pagerItems.indexOf(currentPagerItem));
    }
}
