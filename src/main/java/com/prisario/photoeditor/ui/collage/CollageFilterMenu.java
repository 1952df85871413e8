/*
 * Hosts the collage effect menu: a tab strip over a non-swiping pager whose pages come from three
 * reusable page objects (filter, adjust, glitch), all built in initView() against the same
 * CollageView. Each open(actionType) call rebuilds the page and title lists, the tabs and a fresh
 * adapter, then chooses the current page. show() and hide() lock or unlock cell swapping on the
 * collage and toggle the current page's seek bar. The page change listener, show() and
 * onBackPressed() all go through currentPagerItem, so open() has to run before the menu is shown
 * or Back is handled.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.ListPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import effect.EffectGroup;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import res.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

public class CollageFilterMenu extends MenuPanel implements View.OnClickListener {

    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Pages for the current open() call, index-aligned with titles; the same page objects are
     * reused from call to call rather than recreated.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private CollageFilterMenu2 filterPagerItem;
    private CollageAdjustPager adjustPagerItem;
    private GlitchPanel glitchPagerItem;
    /**
     * The page whose seek bar is shown; set by open() and by page selection, and read by show(),
     * hide() and onBackPressed().
     */
    private BasePagerItem currentPagerItem;
    private ListPagerAdapter pagerItemAdapter;
    private CollageActivity mActivity;
    private CollageView collageView;


    public CollageFilterMenu(CollageActivity activity, CollageView view) {
        super(activity);
        mActivity = activity;
        this.collageView = view;
        initView();
    }

    @Override
    public int getHeight() {
        // 182dp converted to pixels for the activity's density, e.g. 546px at density 3.0.
        return DensityUtils.dp2px(mActivity, 182.0F);
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.collageFilterMenu;
    }

    @Override
    public void hide() {
        // Re-enables swapping collage cells, which show() turned off, and redraws the collage.
        collageView.setSwapEnabled(true);
        collageView.invalidate();
        // Only the current page's seek bar needs hiding, since page selection already hid the
        // others.
        if (currentPagerItem instanceof CollageFilterMenu2) {
            ((CollageFilterMenu2) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof CollageAdjustPager) {
            ((CollageAdjustPager) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof GlitchPanel) {
            ((GlitchPanel) currentPagerItem).showSeekBarLayout(false);

        }
    }

    /**
     * Called from the constructor and relies on view being available once super() returns; creates
     * the three pages and wires the close button to onClick().
     */
    public void initView() {
        ((ImageView) view.findViewById(ResourceIdsPrimary.filterMenuClose)).setOnClickListener(this);
        tabLayout = view.findViewById(ResourceIdsPrimary.tabLayout);
        viewPager = view.findViewById(ResourceIdsPrimary.viewPager);
        filterPagerItem = new CollageFilterMenu2(mActivity, collageView);
        adjustPagerItem = new CollageAdjustPager(mActivity, collageView);
        glitchPagerItem = new GlitchPanel(mActivity, collageView);
        // Keeps exactly one seek bar visible: the selected page's.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes pagerItems, the same list the adapter shows, so the lookup
                // matches the selected tab.
                currentPagerItem = pagerItems.get(position);
                for (BasePagerItem pagerItem : pagerItems) {
                    if (pagerItem == currentPagerItem) {
                        if (pagerItem instanceof CollageFilterMenu2) {
                            ((CollageFilterMenu2) pagerItem).showSeekBarLayout(true);
                        } else if (pagerItem instanceof CollageAdjustPager) {
                            ((CollageAdjustPager) pagerItem).showSeekBarLayout(true);
                        } else if (pagerItem instanceof GlitchPanel) {
                            ((GlitchPanel) pagerItem).showSeekBarLayout(true);
                        }

                    } else {
                        if (pagerItem instanceof CollageFilterMenu2) {
                            ((CollageFilterMenu2) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof CollageAdjustPager) {
                            ((CollageAdjustPager) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof GlitchPanel) {
                            ((GlitchPanel) pagerItem).showSeekBarLayout(false);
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
        // Back handling is delegated to the current page, and its result is passed up unchanged.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this listener, so every click here closes the menu
        // through the activity.
        mActivity.hideMenu();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Recolours the existing tab titles, which onConfigureTab coloured only once when the tabs
        // were built.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (null != tabAt && null != tabAt.getCustomView()) {
                TextView title = tabAt.getCustomView().findViewById(ResourceIdsPrimary.tabTitle);
                // A single tab has no selected state, so it gets the plain text colour, as in
                // onConfigureTab. The break leaves only the loop, so the adapter's
                // notifyThemeChanged() is still reached in that case.
                if (tabLayout.getTabCount() == 1) {
                    title.setTextColor(mActivity.getColorTheme().getTextColor());
                    break;
                } else {
                    // Same two-colour list that onConfigureTab gives titles when there are several
                    // tabs.
                    title.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), mActivity.getColorTheme().getSelectedColor()));
                }
            }
        }
        // The adapter built by the last open() gets the theme change too.
        pagerItemAdapter.notifyThemeChanged();
    }

    public void open(int actionType) {
        // Both lists are cleared because the page objects persist while the tabs and adapter are
        // rebuilt on every call.
        pagerItems.clear();
        titles.clear();
        // 100-102 show every effect group as a tab, 103-105 show a single page
        if (actionType == 100
                || actionType == 101
                || actionType == 102
        ) {
                List<EffectGroup> effectGroups = FilterManager.getInstance().getConfig().getEffectGroups();
                for (EffectGroup effectGroup : effectGroups) {
                    // Group type 0 maps to the filter page, 1 to adjust and 2 to glitch; the title
                    // comes from the group's string resource.
                    if (effectGroup.getType() == 0) {
                        pagerItems.add(filterPagerItem);
                    } else if (effectGroup.getType() == 1) {
                        pagerItems.add(adjustPagerItem);
                    } else if (effectGroup.getType() == 2) {
                        pagerItems.add(glitchPagerItem);
                    }
                    titles.add(mActivity.getString(effectGroup.getTitleRes()));
                }
        } else if (actionType == 103) {
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(ResourceStrings.filter));
        } else if (actionType == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(ResourceStrings.adjust));
        } else if (actionType == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(ResourceStrings.glitch));
        }

        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Inflated against the tab's own view with attachToRoot false, so it gets fitting
                // layout params and is attached only by setCustomView below.
                View customView = LayoutInflater.from(mActivity).inflate(ResourceIdsSecondary.tabItem, tab.view, false);
                TextView title = customView.findViewById(ResourceIdsPrimary.tabTitle);
                title.setText(titles.get(position));
                // A lone page is shown as a heading: plain colour, 16sp text and no background,
                // matching the transparent indicator set below.
                if (pagerItems.size() == 1) {
                    title.setTextColor(mActivity.getColorTheme().getTextColor());
                    title.setTextSize(16);
                    customView.setBackground(null);
                } else {
                    title.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), mActivity.getColorTheme().getSelectedColor()));
                }
                tab.setCustomView(customView);
            }
        });
        // Several pages get an indicator drawable sized from 24dp and 3dp; one page gets a fully
        // transparent ColorDrawable so nothing is underlined.
        if (pagerItems.size() > 1) {
            tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 24.0F), DensityUtils.dp2px(mActivity, 3.0F)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(0));

        }
        // A new adapter each call, over the same lists, so the pager shows only this call's pages.
        pagerItemAdapter = new ListPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerItemAdapter);
        // Swiping is off, so pages change only by tapping tabs.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        // Run after setAdapter so the tabs are created from this adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
        // Example: actionType 101 with groups of types 0, 1, 2 selects adjustPagerItem, which sits
        // at index 1; with 104 it is the only page, at index 0. Any action type outside 100 to 105
        // leaves both lists empty and returns without choosing a page.
        switch (actionType) {
            case 101:
            case 104:
                currentPagerItem = adjustPagerItem;
                break;
            case 100:
            case 103:
                currentPagerItem = filterPagerItem;
                break;
            case 102:
            case 105:
                currentPagerItem = glitchPagerItem;
                break;
            default:
                return;
        }
        // indexOf gives the first position holding the chosen page object.
        viewPager.setCurrentItem(pagerItems.indexOf(currentPagerItem));
    }

    @Override
    public void show() {
        // Turns off cell swapping while the menu is open and redraws the collage.
        collageView.setSwapEnabled(false);
        collageView.invalidate();

        // Every listed page reloads its data each time the menu appears, not only the visible one.
        for (BasePagerItem pagerItem : pagerItems) {
            pagerItem.refreshData();
        }

        // The current page's seek bar, hidden by hide(), is shown again.
        if (currentPagerItem instanceof CollageFilterMenu2) {
            ((CollageFilterMenu2) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof CollageAdjustPager) {
            ((CollageAdjustPager) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof GlitchPanel) {
            ((GlitchPanel) currentPagerItem).showSeekBarLayout(true);
        }
    }

}
