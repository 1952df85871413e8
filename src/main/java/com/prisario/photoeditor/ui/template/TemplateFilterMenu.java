/*
 * Hosts the template editor's filter, adjust and glitch pages in a tabbed bottom panel whose pager
 * cannot be swiped. open(type) clears and refills the shared pagerItems and titles lists, then
 * rebuilds the tabs and adapter and selects the page for that type. Types 100–102 give one page
 * per configured effect group, and types 103–105 give a single page. show and hide toggle photo
 * swapping on the TemplateViewGroup and the current page's seek bar, while the page-change
 * listener leaves only the selected page's seek bar visible. open must run before show,
 * onThemeChanged or onBackPressed, because the adapter and current page are first assigned there.
 */
package com.prisario.photoeditor.ui.template;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.ListPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DensityUtils;
import com.lb.library.ColorUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;

import effect.EffectGroup;
import resources.LayoutIds;
import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIds;

public class TemplateFilterMenu extends MenuPanel implements View.OnClickListener {

    /**
     * Parallel lists: the page at index i is labelled by titles at index i. The same list
     * instances go to the adapter and are read by the tab strategy and the page listener, so open
     * clears and refills them rather than replacing them.
     */
    private List<BasePagerItem> pagerItems = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    private TemplateActivity mActivity;
    private TemplateViewGroup templateViewGroup;
    private ListPagerAdapter pagerItemAdapter;

    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private TemplateFilterMenu2 filterPagerItem;
    private TemplateAdjustPager adjustPagerItem;
    private TemplateGlitchMenu glitchPagerItem;
    /**
     * The page whose seek bar is shown. open sets it from the requested type and onPageSelected
     * sets it when the tab changes; show, hide and onBackPressed read it.
     */
    private BasePagerItem currentPagerItem;

    public TemplateFilterMenu(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        super(activity);
        this.mActivity = activity;
        this.templateViewGroup = templateViewGroup;
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 182dp converted to pixels, e.g. 546px at density 3.
        return DensityUtils.dp2px(mActivity, 182);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.templateFilterMenu;
    }

    @Override
    public void hide() {
        // show disables swapping while the panel is open and this re-enables it; the current
        // page's seek bar is hidden along with the panel.
        templateViewGroup.setSwapEnabled(true);
        if (currentPagerItem instanceof TemplateFilterMenu2) {
            ((TemplateFilterMenu2) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof TemplateAdjustPager) {
            ((TemplateAdjustPager) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof TemplateGlitchMenu) {
            ((TemplateGlitchMenu) currentPagerItem).showSeekBarLayout(false);
        }
    }

    public void initView() {
        view.findViewById(ResourceIds.filterClose).setOnClickListener(this);
        tabLayout = view.findViewById(ResourceIds.tabLayout);
        viewPager = view.findViewById(ResourceIds.viewPager);
        // The three pages are built once here and reused by every open call, which only decides
        // which of them go into pagerItems.
        filterPagerItem = new TemplateFilterMenu2(mActivity, templateViewGroup);
        adjustPagerItem = new TemplateAdjustPager(mActivity, templateViewGroup);
        glitchPagerItem = new TemplateGlitchMenu(mActivity, templateViewGroup);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes pagerItems, so it relies on that list matching the adapter
                // set in open. Every page is then visited: the selected one shows its seek bar and
                // the rest hide theirs.
                currentPagerItem = pagerItems.get(position);
                for (BasePagerItem item : pagerItems) {
                    if (item == currentPagerItem) {
                        if (item instanceof TemplateFilterMenu2) {
                            ((TemplateFilterMenu2) item).showSeekBarLayout(true);
                        } else if (item instanceof TemplateAdjustPager) {
                            ((TemplateAdjustPager) item).showSeekBarLayout(true);
                        } else if (item instanceof TemplateGlitchMenu) {
                            ((TemplateGlitchMenu) item).showSeekBarLayout(true);
                        }
                    } else {
                        if (item instanceof TemplateFilterMenu2) {
                            ((TemplateFilterMenu2) item).showSeekBarLayout(false);
                        } else if (item instanceof TemplateAdjustPager) {
                            ((TemplateAdjustPager) item).showSeekBarLayout(false);
                        } else if (item instanceof TemplateGlitchMenu) {
                            ((TemplateGlitchMenu) item).showSeekBarLayout(false);
                        }
                    }
                }
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        // Back handling is delegated to the current page and its result passed on;
        // currentPagerItem only has a value once open has selected a page.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this listener, so any click here closes the panel
        // through the activity.
        mActivity.hideMenu();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        TabLayout.Tab tab;
        TextView textView;
        // Tab text colors are reapplied the same way onConfigureTab first set them. A single tab
        // gets the plain text color and the loop ends after it; otherwise each tab gets a color
        // state list built from the theme's text and accent colors.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                textView = tab.getCustomView().findViewById(ResourceIds.tabTitle);
                if (tabLayout.getTabCount() == 1) {
                    textView.setTextColor(mActivity.getColorTheme().getTextColor());
                    break;
                } else {
                    textView.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), mActivity.getColorTheme().getAccentColor()));
                }
            }
        }
        // The adapter is only created in open, so this assumes open has already run; it passes the
        // theme change on to the pages.
        pagerItemAdapter.notifyThemeChanged();
    }

    public void open(int type) {
        // Both lists are emptied first so that earlier pages and titles do not carry over into the
        // new tab set.
        pagerItems.clear();
        titles.clear();
        // Types 100–102 show every configured effect group as its own tab. Group type 0 maps to
        // the filter page, 1 to adjust and 2 to glitch, and each title comes from the group's
        // string resource; groups typed [0, 1, 2] give three tabs in that order.
        if (type == 100
                || type == 101
                || type == 102) {
            List<EffectGroup> groups = FilterManager.getInstance().getConfig().getEffectGroups();
            for (EffectGroup group : groups) {
                if (group.getType() == 0) {
                    pagerItems.add(filterPagerItem);
                } else if (group.getType() == 1) {
                    pagerItems.add(adjustPagerItem);
                } else if (group.getType() == 2) {
                    pagerItems.add(glitchPagerItem);
                }
                titles.add(mActivity.getString(group.getTitleRes()));
            }
        } else if (type == 103) {
            // Types 103–105 show one page with a fixed title, so there is no choice between tabs.
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.filter));
        } else if (type == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.adjust));
        } else if (type == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.glitch));
        }

        // Each tab gets an inflated custom view titled from titles by position. A lone tab is
        // styled as a heading with 16sp text, one fixed color and no background, since there is
        // nothing to select between.
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                TextView textView;
                View view = LayoutInflater.from(mActivity).inflate(LayoutIds.filterTabItem, tab.view, false);
                textView = view.findViewById(ResourceIds.tabTitle);
                textView.setText(titles.get(position));
                if (pagerItems.size() == 1) {
                    textView.setTextColor(mActivity.getColorTheme().getTextColor());
                    textView.setTextSize(16);
                    view.setBackground(null);
                } else {
                    textView.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), mActivity.getColorTheme().getAccentColor()));
                }
                tab.setCustomView(view);
            }
        });
        // The selection indicator appears only with two or more tabs; a transparent drawable hides
        // it for a single tab.
        if (pagerItems.size() > 1) {
            tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 24), DensityUtils.dp2px(mActivity, 3)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        // A new adapter wraps the refilled lists on each open. Swiping is then turned off so pages
        // change only through the tabs, and the tab layout is linked after the adapter is set so
        // its tabs come from the adapter's pages.
        pagerItemAdapter = new ListPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerItemAdapter);
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        // Maps the type to the page to select. Any other type returns here, leaving the pager
        // empty and currentPagerItem at its earlier value.
        switch (type) {
            case 100:
                currentPagerItem = filterPagerItem;
                break;
            case 101:
                currentPagerItem = adjustPagerItem;
                break;
            case 102:
                currentPagerItem = glitchPagerItem;
                break;
            case 103:
                currentPagerItem = filterPagerItem;
                break;
            case 104:
                currentPagerItem = adjustPagerItem;
                break;
            case 105:
                currentPagerItem = glitchPagerItem;
                break;
            default:
                return;
        }
        // indexOf gives the first position of that page in the list. With groups typed [1, 0, 2]
        // and type 100, the filter page sits at index 1, so the second tab is selected.
        viewPager.setCurrentItem(pagerItems.indexOf(currentPagerItem));
    }

    @Override
    public void show() {
        // Each page reloads its data before it is seen, and only the current page's seek bar is
        // shown.
        templateViewGroup.setSwapEnabled(false);
        for (BasePagerItem item : pagerItems) {
            item.refreshData();
        }
        if (currentPagerItem instanceof TemplateFilterMenu2) {
            ((TemplateFilterMenu2) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof TemplateAdjustPager) {
            ((TemplateAdjustPager) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof TemplateGlitchMenu) {
            ((TemplateGlitchMenu) currentPagerItem).showSeekBarLayout(true);
        }
    }
}
