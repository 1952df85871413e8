/*
 * Shows a bottom menu whose pager holds one or more of three shared pager items (FilterMenu2,
 * FreestyleAdjustPager, GlitchMenu), picked by the menu type passed to open. initView builds the
 * three items once and adds a page listener. Each open call rebuilds the item and title lists, the
 * tab views, the indicator and the adapter, then selects the item for that type. The selected item
 * lives in currentPagerItem, which page changes, show, hide and onBackPressed read to toggle its
 * seek bar or to forward back presses. open must run before onThemeChanged, because only open
 * creates the adapter that method notifies.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.ListPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.evlalor.StickerView;
import effect.EffectGroup;

import java.util.ArrayList;
import java.util.List;

import resources.R;

public class FreestyleFilterMenu extends MenuPanel implements View.OnClickListener {

    private FreestyleActivity mActivity;
    private StickerView stickerView;

    /**
     * Kept in step with titles: titles entry i labels pagerItems entry i. Both are cleared and
     * refilled by every open call, and the adapter and tab strategy read them by position.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Stays null until open runs with a type from 100 to 105 or a page is selected.
     */
    private BasePagerItem currentPagerItem;
    private ListPagerAdapter pagerItemAdapter;

    /**
     * These three instances are built once and reused by every open call. If several effect groups
     * share a type, the same instance appears more than once in pagerItems, and indexOf in open
     * picks its first position.
     */
    private FilterMenu2 filterPagerItem;
    private FreestyleAdjustPager adjustPagerItem;
    private GlitchMenu glitchPagerItem;

    public FreestyleFilterMenu(FreestyleActivity context, StickerView stickerView) {
        super(context);
        mActivity = context;
        this.stickerView = stickerView;
        initView();
    }

    @Override
    public int getHeight() {
        // 182 dp converted to pixels for the current screen density.
        return DensityUtils.dp2px(mActivity, 182f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_freestyle_filter;
    }

    @Override
    public void hide() {
        // Hides only the current item's seek bar; the other items keep the state the page listener
        // left them in. While currentPagerItem is null, no branch matches and nothing changes.
        if (currentPagerItem instanceof FilterMenu2) {
            ((FilterMenu2) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof FreestyleAdjustPager) {
            ((FreestyleAdjustPager) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof GlitchMenu) {
            ((GlitchMenu) currentPagerItem).showSeekBarLayout(false);
        }
    }

    /**
     * Runs from the constructor, so it relies on the base panel's view already being available
     * once super(context) returns.
     */
    public void initView() {
        view.findViewById(R.id.title_iv_close).setOnClickListener(this);
        tabLayout = view.findViewById(R.id.menu_main_tab);
        viewPager = view.findViewById(R.id.menu_main_pager);
        filterPagerItem = new FilterMenu2(mActivity, stickerView);
        adjustPagerItem = new FreestyleAdjustPager(mActivity, stickerView);
        glitchPagerItem = new GlitchMenu(mActivity, stickerView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes pagerItems, the same list the adapter was built from in
                // open, so pager pages and list entries line up.
                currentPagerItem = pagerItems.get(position);
                // Leaves exactly one kind of seek bar visible: the selected item's is shown and
                // every other item's is hidden. Items are compared by identity, so a duplicated
                // instance counts as selected.
                for (BasePagerItem pagerItem : pagerItems) {
                    if (pagerItem == currentPagerItem) {
                        if (pagerItem instanceof FilterMenu2) {
                            ((FilterMenu2) pagerItem).showSeekBarLayout(true);
                        } else if (pagerItem instanceof FreestyleAdjustPager) {
                            ((FreestyleAdjustPager) pagerItem).showSeekBarLayout(true);
                        } else if (pagerItem instanceof GlitchMenu) {
                            ((GlitchMenu) pagerItem).showSeekBarLayout(true);
                        }

                    } else {
                        if (pagerItem instanceof FilterMenu2) {
                            ((FilterMenu2) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof FreestyleAdjustPager) {
                            ((FreestyleAdjustPager) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof GlitchMenu) {
                            ((GlitchMenu) pagerItem).showSeekBarLayout(false);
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
        // Forwards to the current item, which must already be set by open or a page selection.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The close icon hands control back to the activity, which hides this menu.
        mActivity.hideMenu();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getCustomView() == null) {
                continue;
            }
            // Each tab's title view comes from the item_filter_tab layout inflated in
            // onConfigureTab. Tabs with no custom view are skipped.
            TextView tv_title = tab.getCustomView().findViewById(R.id.menu_tab_tv);
            // A lone tab has no selected state, so it gets a plain text colour, matching
            // onConfigureTab. The break leaves the loop so the pager items still get the theme.
            if (tabLayout.getTabCount() == 1) {
                tv_title.setTextColor(mActivity.getColorTheme().getTextColor());
                break;
            } else {
                // With several tabs the colour state list gives selected and unselected titles
                // different colours, built from the theme's text and accent colours.
                tv_title.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), mActivity.getColorTheme().getAccentColor()));
            }
        }
        // The adapter only exists after open, so calling this earlier has no adapter to notify.
        pagerItemAdapter.notifyThemeChanged();
    }

    /**
     * Rebuilds the whole pager for a menu type. For example, type 101 with effect groups of types
     * 0, 1 and 2 gives three tabs and selects the adjust item at index 1. Type 104 gives a single
     * adjust tab.
     */
    public void open(int menuType) {
        pagerItems.clear();
        titles.clear();
        // 100-102 show every effect group as a tab, 103-105 show a single tab
        if (menuType == 100 || menuType == 101 || menuType == 102) {
            List<EffectGroup> effectGroups = FilterManager.getInstance().getConfig().getEffectGroups();
            for (EffectGroup effectGroup : effectGroups) {
                // Group types 0, 1 and 2 map to the filter, adjust and glitch items. The title is
                // added whatever the type.
                if (effectGroup.getType() == 0) {
                    pagerItems.add(filterPagerItem);
                } else if (effectGroup.getType() == 1) {
                    pagerItems.add(adjustPagerItem);
                } else if (effectGroup.getType() == 2) {
                    pagerItems.add(glitchPagerItem);
                }
                titles.add(mActivity.getString(effectGroup.getTitleRes()));
            }
        } else if (menuType == 103) {
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(R.string.filter));
        } else if (menuType == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(R.string.adjust));
        } else if (menuType == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(R.string.glitch));
        }


        // The strategy reads titles and pagerItems when a tab is configured, so both lists must
        // already be filled by the code above.
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View v = LayoutInflater.from(mActivity).inflate(R.layout.item_filter_tab, tab.view, false);
                TextView tv_title = v.findViewById(R.id.menu_tab_tv);
                tv_title.setText(titles.get(position));
                // A single tab is styled as a plain heading: fixed text colour, 16sp text and no
                // background.
                if (pagerItems.size() == 1) {
                    tv_title.setTextColor(mActivity.getColorTheme().getTextColor());
                    tv_title.setTextSize(16f);
                    v.setBackground(null);
                } else {
                    tv_title.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), mActivity.getColorTheme().getAccentColor()));
                }
                tab.setCustomView(v);
            }
        });
        if (pagerItems.size() > 1) {
            // With several tabs, a custom indicator built from 24 dp and 3 dp marks the selected
            // tab. A single tab gets a fully transparent ColorDrawable, so no indicator shows.
            tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 24f), DensityUtils.dp2px(mActivity, 3f)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(0));
        }

        pagerItemAdapter = new ListPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerItemAdapter);
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        // Maps each type to its starting item; types 100 and 103, 101 and 104, and 102 and 105
        // pick the same item. Any other type returns early and leaves currentPagerItem as it was.
        switch (menuType) {
            case 100:
                currentPagerItem = filterPagerItem;
                break;
            case 103:
                currentPagerItem = filterPagerItem;
                break;
            case 101:
                currentPagerItem = adjustPagerItem;
                break;
            case 104:
                currentPagerItem = adjustPagerItem;
                break;
            case 102:
                currentPagerItem = glitchPagerItem;
                break;
            case 105:
                currentPagerItem = glitchPagerItem;
                break;
            default:
                return;
        }
        // If the chosen item is not in pagerItems, indexOf gives -1, which ViewPager clamps to the
        // first page.
        viewPager.setCurrentItem(pagerItems.indexOf(currentPagerItem));
    }

    @Override
    public void show() {
        // Every item reloads its data, not only the visible one, before the current item's seek
        // bar is shown.
        for (BasePagerItem pagerItem : pagerItems) {
            pagerItem.refreshData();
        }
        if (currentPagerItem instanceof FilterMenu2) {
            ((FilterMenu2) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof FreestyleAdjustPager) {
            ((FreestyleAdjustPager) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof GlitchMenu) {
            ((GlitchMenu) currentPagerItem).showSeekBarLayout(true);
        }
    }

}
