/*
 * Hosts the overlay effect panel, a tab bar over a non-swipeable pager holding up to three
 * reusable pages for filters, adjustments and glitch effects on the current sticker. open(tab)
 * rebuilds the page and title lists from a tab code, wires up the tabs and adapter, and picks the
 * starting page. show then refreshes every listed page and reveals only the current page's seek
 * bar. The pages' seek bar rows sit in this panel's view, so showSeekBarLayout switches their
 * visibility whenever the page changes. open must run before show or onBackPressed, because it
 * sets currentPagerItem.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.ListPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.lb.library.DensityUtils;
import com.lb.library.ColorUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.evlalor.StickerView;

import java.util.ArrayList;
import java.util.List;

import effect.EffectGroup;

public class CollageOverlayFilterView extends SimplePanel implements View.OnClickListener {

    private CollageActivity mActivity;
    private StickerView stickerView;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * The three pages are built once in the constructor and reused; open only decides which of
     * them are listed.
     */
    private StickerFilterPanel filterPagerItem;
    private CollageOverlayAdjustPager adjustPagerItem;
    private StickerGlitchPanel glitchPagerItem;
    private ListPagerAdapter pagerItemAdapter;
    /**
     * The page whose seek bar is shown and which receives back presses; open and page selection
     * set it.
     */
    private BasePagerItem currentPagerItem;
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CollageOverlayFilterView(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.mActivity = activity;
        this.stickerView = stickerView;
        // Consuming touches on the content area keeps them from reaching views behind the panel.
        view.findViewById(app.resources2.ResourceIdsPrimary.filterContentLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        view.findViewById(app.resources2.ResourceIdsPrimary.filterBack).setOnClickListener(this);
        tabLayout = view.findViewById(app.resources2.ResourceIdsPrimary.filterTabLayout);
        viewPager = view.findViewById(app.resources2.ResourceIdsPrimary.filterViewPager);
        // Each page receives this panel and looks up its seek bar row in this panel's view. The
        // adjust page does so while it is being built, so the view must already exist at this
        // point.
        filterPagerItem = new StickerFilterPanel(activity, stickerView, this);
        adjustPagerItem = new CollageOverlayAdjustPager(activity, stickerView, this);
        glitchPagerItem = new StickerGlitchPanel(activity, stickerView, this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page makes it current and swaps the visible seek bar. For example,
                // moving to the glitch page hides the filter and adjust bars and shows the glitch
                // bar.
                currentPagerItem = pagerItems.get(position);
                showSeekBarLayout(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * With show true, only currentPagerItem's bar is made visible and every other listed page's
     * bar is hidden. With show false, every listed page's bar is hidden. Pages not in pagerItems
     * are left untouched.
     */
    private void showSeekBarLayout(boolean show) {
        if (show) {
            for (BasePagerItem pagerItem : pagerItems) {
                if (pagerItem == currentPagerItem) {
                    if (pagerItem instanceof StickerFilterPanel) {
                        ((StickerFilterPanel) pagerItem).showSeekBarLayout(true);
                    } else if (pagerItem instanceof CollageOverlayAdjustPager) {
                        ((CollageOverlayAdjustPager) pagerItem).showSeekBarLayout(true);
                    } else if (pagerItem instanceof StickerGlitchPanel) {
                        ((StickerGlitchPanel) pagerItem).showSeekBarLayout(true);
                    }
                } else {
                    if (pagerItem instanceof StickerFilterPanel) {
                        ((StickerFilterPanel) pagerItem).showSeekBarLayout(false);
                    } else if (pagerItem instanceof CollageOverlayAdjustPager) {
                        ((CollageOverlayAdjustPager) pagerItem).showSeekBarLayout(false);
                    } else if (pagerItem instanceof StickerGlitchPanel) {
                        ((StickerGlitchPanel) pagerItem).showSeekBarLayout(false);
                    }
                }
            }
        } else {
            for (BasePagerItem pagerItem : pagerItems) {
                if (pagerItem instanceof StickerFilterPanel) {
                    ((StickerFilterPanel) pagerItem).showSeekBarLayout(false);
                } else if (pagerItem instanceof CollageOverlayAdjustPager) {
                    ((CollageOverlayAdjustPager) pagerItem).showSeekBarLayout(false);
                } else if (pagerItem instanceof StickerGlitchPanel) {
                    ((StickerGlitchPanel) pagerItem).showSeekBarLayout(false);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return app.resources2.ResourceIdsSecondary.collageOverlayFilterView;
    }

    @Override
    public void hide() {
        showSeekBarLayout(false);
    }

    @Override
    public boolean onBackPressed() {
        // Back handling is delegated to the current page, and its result is returned unchanged.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        mActivity.onBackPressed();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Tabs without a custom view are skipped, and the rest are recoloured from the current
        // theme in the same way onConfigureTab styled them.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getCustomView() == null) {
                continue;
            }
            
            TextView tabTitle = (TextView) tab.getCustomView().findViewById(app.resources2.ResourceIdsPrimary.tabTitle);
            // A single tab keeps the fixed selected color it got in onConfigureTab, and the loop
            // stops there.
            if (tabLayout.getTabCount() == 1) {
                tabTitle.setTextColor(mActivity.getColorTheme().getSelectedColor());
                break;
            } else {
                tabTitle.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getUnselectedColor(), mActivity.getColorTheme().getSelectedColor()));
            }
        }
        pagerItemAdapter.notifyThemeChanged();
    }

    /**
     * 初始化tab布局
     */
    public void open(int tab) {
        // Both lists are cleared first because open can be called again with another code. titles
        // must stay index-aligned with pagerItems, since onConfigureTab reads them by position.
        pagerItems.clear();
        titles.clear();
        // Codes 100–102 list a page for each effect group in the FilterManager config, mapping
        // group types 0, 1 and 2 to the filter, adjust and glitch pages. Codes 103–105 list a
        // single page. For example, code 104 gives pagerItems [adjust] and titles [adjust title].
        if (tab == 100 || tab == 101 || tab == 102) {
            List<EffectGroup> groupList = FilterManager.getInstance().getConfig().getEffectGroups();
            for (EffectGroup group : groupList) {
                if (group.getType() == 0) {
                    pagerItems.add(filterPagerItem);
                } else if (group.getType() == 1) {
                    pagerItems.add(adjustPagerItem);
                } else if (group.getType() == 2) {
                    pagerItems.add(glitchPagerItem);
                }
                titles.add(mActivity.getString(group.getTitleRes()));
            }
        } else if (tab == 103) {
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(app.resources2.ResourceIdTableTwo.filterTitle));
        } else if (tab == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(app.resources2.ResourceIdTableTwo.adjustTitle));
        } else if (tab == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(app.resources2.ResourceIdTableTwo.glitchTitle));
        }

        // The strategy reads pagerItems and titles when each tab is configured, so it depends on
        // the lists filled above. A lone tab uses the selected colour at 16 sp with no background,
        // while several tabs get a selected/unselected colour state list.
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(mActivity).inflate(app.resources2.ResourceIdsSecondary.tabItem, tab.view, false);
                TextView title = (TextView) tabView.findViewById(app.resources2.ResourceIdsPrimary.tabTitle);
                title.setText(titles.get(position));
                if (pagerItems.size() == 1) {
                    title.setTextColor(mActivity.getColorTheme().getSelectedColor());
                    title.setTextSize(16);
                    tabView.setBackground(null);
                } else {
                    title.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getUnselectedColor(), mActivity.getColorTheme().getSelectedColor()));
                }
                tab.setCustomView(tabView);
            }
        });
        //当只有一个pager的时候不显示下划线

        tabLayout.setSelectedTabIndicator((pagerItems.size() > 1) ? new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 24), DensityUtils.dp2px(mActivity, 3)) : new ColorDrawable(Color.TRANSPARENT));
        // A fresh adapter is built on each open, and swiping is turned off, so the user changes
        // pages through the tabs.
        pagerItemAdapter = new ListPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerItemAdapter);
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        //选择并设置当前的pager
        switch (tab) {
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

        viewPager.setCurrentItem(pagerItems.indexOf(currentPagerItem));
    }

    @Override
    public void show() {
        // Every listed page reloads from the current sticker before the seek bar is revealed; the
        // adjust page, for instance, reloads its items and seek bar progress.
        for (BasePagerItem p : pagerItems) {
            p.refreshData();
        }
        showSeekBarLayout(true);
    }
}
