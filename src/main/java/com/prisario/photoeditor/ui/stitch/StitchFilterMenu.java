/*
 * A bottom menu panel for the stitch editor that puts up to three effect pages (filter, adjust,
 * glitch) in a tab strip above a view pager. open(int) rebuilds the page and title lists from the
 * requested code, installs a tab configuration strategy and a fresh adapter, then selects the page
 * that matches the code. show() refreshes every page's data and reveals the current page's seek
 * bar; hide() conceals it. The three page objects are created once in initView and reused by every
 * open. The page-change listener keeps currentPagerItem in step with the visible page.
 * onBackPressed and onThemeChanged rely on currentPagerItem and pagerItemAdapter, which are
 * assigned only by open and that listener.
 */
package com.prisario.photoeditor.ui.stitch;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.ListPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DensityUtils;
import com.lb.library.ColorUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import effect.EffectGroup;

public class StitchFilterMenu extends MenuPanel implements View.OnClickListener {

    private StitchActivity mActivity;
    private StitchView stitchView;
    private NoScrollViewPager viewPager;
    private ExtendTabLayout tabLayout;
    /**
     * Pages in tab order. The adapter built in open receives this same list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    /**
     * The page that hide, show and onBackPressed act on. It is set by open and by onPageSelected.
     */
    private BasePagerItem currentPagerItem;
    private StitchFilterPager filterPagerItem;
    private StitchAdjustPager adjustPagerItem;
    private StitchGlitchPager glitchPagerItem;
    private ListPagerAdapter pagerItemAdapter;
    /**
     * Tab titles, read by onConfigureTab using the tab's position as the index.
     */
    private final List<String> titles = new ArrayList<>();

    public StitchFilterMenu(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.mActivity = activity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.stitchFilterMenu;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 182);
    }

    @Override
    public void hide() {
        // Only the current page's seek bar is hidden. Before any page has been chosen this matches
        // no branch and does nothing.
        if (currentPagerItem instanceof StitchFilterPager) {
            ((StitchFilterPager) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof StitchAdjustPager) {
            ((StitchAdjustPager) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof StitchGlitchPager) {
            ((StitchGlitchPager) currentPagerItem).showSeekBarLayout(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Registered only on the close button in initView.
        mActivity.hideMenu();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Colors are rebuilt here because the values set in onConfigureTab were read from the
        // theme when each tab was created, so they would keep showing the old theme.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                TextView titleText = tab.getCustomView().findViewById(ResourceIdsPrimary.tabTitle);
                // A lone tab keeps the plain text color used by onConfigureTab, with no
                // selected-state selector. The loop then moves on, so the pager items below are
                // still notified.
                if (tabLayout.getTabCount() == 1) {
                    titleText.setTextColor(mActivity.getColorTheme().getTextColor());
                    continue;
                }
                // A color state list built from the theme's text and accent colors, so a selected
                // tab can be drawn differently from the others.
                titleText.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(),
                        mActivity.getColorTheme().getAccentColor()));
            }
        }
        // The adapter passes the theme change on to its pages.
        pagerItemAdapter.notifyThemeChanged();
    }

    public void initView() {
        ImageView cancelBtn = view.findViewById(ResourceIdsPrimary.filterMenuClose);
        cancelBtn.setOnClickListener(this);
        tabLayout = view.findViewById(ResourceIdsPrimary.filterTabLayout);
        viewPager = view.findViewById(ResourceIdsPrimary.filterViewPager);
        filterPagerItem = new StitchFilterPager(mActivity, stitchView);
        adjustPagerItem = new StitchAdjustPager(mActivity, stitchView);
        glitchPagerItem = new StitchGlitchPager(mActivity, stitchView);
        // Only page selection matters here; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow pagerItems, because the adapter was built from that list.
                currentPagerItem = pagerItems.get(position);
                // Reveals the seek bar of the selected page and hides it for every other page. A
                // page listed twice is the same instance, so equality holds for both entries.
                for (BasePagerItem basePagerItem : pagerItems) {
                    if (basePagerItem == currentPagerItem) {
                        if (basePagerItem instanceof StitchFilterPager) {
                            ((StitchFilterPager) basePagerItem).showSeekBarLayout(true);
                        } else if (basePagerItem instanceof StitchAdjustPager) {
                            ((StitchAdjustPager) basePagerItem).showSeekBarLayout(true);
                        } else if (basePagerItem instanceof StitchGlitchPager) {
                            ((StitchGlitchPager) basePagerItem).showSeekBarLayout(true);
                        }
                    } else {
                        if (basePagerItem instanceof StitchFilterPager) {
                            ((StitchFilterPager) basePagerItem).showSeekBarLayout(false);
                        } else if (basePagerItem instanceof StitchAdjustPager) {
                            ((StitchAdjustPager) basePagerItem).showSeekBarLayout(false);
                        } else if (basePagerItem instanceof StitchGlitchPager) {
                            ((StitchGlitchPager) basePagerItem).showSeekBarLayout(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Both lists are cleared first so that repeated opens do not pile up pages or titles.
     */
    public void open(int filterItem) {
        pagerItems.clear();
        titles.clear();
        // 100-102 show all configured effect groups as tabs, 103-105 show a single tab
        if (filterItem == 100 || filterItem == 101 || filterItem == 102) {
            // Each configured effect group becomes one tab, in config order: type 0 uses the
            // filter page, 1 the adjust page and 2 the glitch page. For example, groups of types
            // 0, 1, 2 give three tabs: filter, adjust, glitch.
            for (EffectGroup group : FilterManager.getInstance().getConfig().getEffectGroups()) {
                if (group.getType() == 0) {
                    pagerItems.add(filterPagerItem);
                } else if (group.getType() == 1) {
                    pagerItems.add(adjustPagerItem);
                } else if (group.getType() == 2) {
                    pagerItems.add(glitchPagerItem);
                }
                titles.add(mActivity.getString(group.getTitleRes()));
            }
        } else if (filterItem == 103) {
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.filterTitle));
        } else if (filterItem == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.adjustTitle));
        } else if (filterItem == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.glitchTitle));
        }
        // The strategy reads titles and pagerItems when the tab layout asks for the tab at each
        // position. It therefore sees the lists exactly as they were filled above.
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(mActivity).inflate(ResourceIdsSecondary.tabItem, tab.view, false);
                TextView titleText = view.findViewById(ResourceIdsPrimary.tabTitle);
                titleText.setText(titles.get(position));
                // A lone tab gets a plain 16sp label with no background and no selector, so it
                // does not look selectable.
                if (pagerItems.size() == 1) {
                    titleText.setTextColor(mActivity.getColorTheme().getTextColor());
                    titleText.setTextSize(16);
                    view.setBackground(null);
                } else {
                    titleText.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(),
                            mActivity.getColorTheme().getAccentColor()));
                }
                tab.setCustomView(view);
            }
        });
        // An indicator drawable, built with 24dp and 3dp values, is used only when there is a
        // choice of tabs. A single tab gets a transparent indicator.
        if (pagerItems.size() > 1) {
            tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity,
                    DensityUtils.dp2px(mActivity, 24), DensityUtils.dp2px(mActivity, 3)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        // A new adapter is made on every open so the pager picks up the rebuilt lists.
        pagerItemAdapter = new ListPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerItemAdapter);
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        // Linking happens after the strategy and adapter are in place, so tabs are created with
        // the current titles.
        tabLayout.setupWithViewPager(viewPager);
        BasePagerItem basePagerItem;
        // Chooses the starting page: codes 100 and 103 open on filter, 101 and 104 on adjust, 102
        // and 105 on glitch. With groups of types 0, 1, 2 and code 101, indexOf gives 1. Codes 103
        // to 105 build a one-item list, so the index is 0.
        if (filterItem == 100 || filterItem == 103) {
            basePagerItem = filterPagerItem;
        } else if (filterItem == 101 || filterItem == 104) {
            basePagerItem = adjustPagerItem;
        } else if (filterItem == 102 || filterItem == 105) {
            basePagerItem = glitchPagerItem;
        } else {
            // Any other code leaves both lists empty and keeps the previous currentPagerItem.
            return;
        }
        // Set here directly so hide, show and back handling have a page even if onPageSelected
        // does not fire for this index.
        currentPagerItem = basePagerItem;
        viewPager.setCurrentItem(pagerItems.indexOf(basePagerItem));
    }

    @Override
    public void show() {
        // Every page reloads its data, so each one reflects the photo that is current at the
        // moment the menu appears.
        for (BasePagerItem basePagerItem : pagerItems) {
            basePagerItem.refreshData();
        }
        if (currentPagerItem instanceof StitchFilterPager) {
            ((StitchFilterPager) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof StitchAdjustPager) {
            ((StitchAdjustPager) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof StitchGlitchPager) {
            ((StitchGlitchPager) currentPagerItem).showSeekBarLayout(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back handling belongs to the visible page. open must have set currentPagerItem
        // beforehand.
        return currentPagerItem.onBackPressed();
    }
}
