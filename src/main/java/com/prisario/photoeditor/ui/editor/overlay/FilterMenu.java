/*
 * Hosts a tabbed panel whose pages are the filter, adjust and glitch page objects, all of which
 * edit the first sticker of the shared StickerView. initView builds the three pages once, and
 * open(int) refills the parallel page and title lists for a requested code, wires a fresh adapter
 * to the pager and selects the matching page. open() must run before onThemeChanged or
 * onBackPressed, which rely on the adapter and current page it sets. Page changes update
 * currentPagerItem, and showSeekBarLayout then leaves only that page's seek bar visible, while
 * hide() clears them all.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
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

import java.util.ArrayList;
import java.util.List;

import effect.EffectGroup;
import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class FilterMenu extends MenuPanel implements View.OnClickListener {
    private PhotoEditorActivity mActivity;
    /**
     * The page whose back handling and seek bar are active; it is null until open() picks one or a
     * page is selected.
     */
    private BasePagerItem currentPagerItem;
    /**
     * Recreated on every open(); onThemeChanged forwards to it, so it is null before the first
     * open().
     */
    private ListPagerAdapter pagerItemAdapter;


    private FilterPagerItem filterPagerItem;
    private AdjustPager adjustPagerItem;
    private GlitchPagerItem glitchPagerItem;

    /**
     * pagerItems and titles are parallel lists indexed by pager and tab position; open() clears
     * and refills both together.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;


    private StickerView stickerView;

    public FilterMenu(PhotoEditorActivity activity, StickerView stickerView) {
        super(activity);
        this.mActivity = activity;
        this.stickerView = stickerView;
        initView();

    }


    /**
     * With visible true, only the page equal to currentPagerItem shows its seek bar and every
     * other page hides its own, so at most one bar is on screen; with false every page hides its
     * bar. Page types other than the three listed are left untouched.
     */
    private void showSeekBarLayout(boolean visible) {
        if (visible) {
            for (BasePagerItem pagerItem : pagerItems) {
                if (pagerItem == currentPagerItem) {
                    if (pagerItem instanceof FilterPagerItem) {
                        ((FilterPagerItem) pagerItem).showSeekBarLayout(true);
                    } else if (pagerItem instanceof AdjustPager) {
                        ((AdjustPager) pagerItem).showSeekBarLayout(true);
                    } else if (pagerItem instanceof GlitchPagerItem) {
                        ((GlitchPagerItem) pagerItem).showSeekBarLayout(true);
                    }
                } else {
                    if (pagerItem instanceof FilterPagerItem) {
                        ((FilterPagerItem) pagerItem).showSeekBarLayout(false);
                    } else if (pagerItem instanceof AdjustPager) {
                        ((AdjustPager) pagerItem).showSeekBarLayout(false);
                    } else if (pagerItem instanceof GlitchPagerItem) {
                        ((GlitchPagerItem) pagerItem).showSeekBarLayout(false);
                    }
                }
            }
        } else {
            for (BasePagerItem pagerItem : pagerItems) {
                if (pagerItem instanceof FilterPagerItem) {
                    ((FilterPagerItem) pagerItem).showSeekBarLayout(false);
                } else if (pagerItem instanceof AdjustPager) {
                    ((AdjustPager) pagerItem).showSeekBarLayout(false);
                } else if (pagerItem instanceof GlitchPagerItem) {
                    ((GlitchPagerItem) pagerItem).showSeekBarLayout(false);
                }
            }
        }
    }

    @Override
    public int getContainerViewId() {
        return ResourceIdsPrimary.menuContainer;
    }

    @Override
    public int containerBgColor() {
        return Color.TRANSPARENT;
    }


    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layoutFilterMenu;
    }

    @Override
    public void hide() {
        // Hides every page's seek bar, since those layouts live in this menu's view rather than
        // inside each page's content.
        showSeekBarLayout(false);
    }


    public void initView() {
        // Returning true consumes every touch on the content area, so it never reaches views
        // underneath the menu.
        view.findViewById(ResourceIdsPrimary.menuContentLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // This listener is attached only to the close button, and onClick routes it through the
        // activity's back handling.
        view.findViewById(ResourceIdsPrimary.closeButton).setOnClickListener(this);

        tabLayout = view.findViewById(ResourceIdsPrimary.tabLayout);
        viewPager = view.findViewById(ResourceIdsPrimary.viewPager);
        // The three pages are created once here and reused by every later open(), so one page
        // object can back several tabs.
        filterPagerItem = new FilterPagerItem(mActivity, view, stickerView);
        adjustPagerItem = new AdjustPager(mActivity, view, stickerView);
        glitchPagerItem = new GlitchPagerItem(mActivity, view, stickerView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes pagerItems, the same list the adapter was built from in open().
                currentPagerItem = pagerItems.get(position);
                showSeekBarLayout(true);
            }
        });
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public boolean isConsumeEvent() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Delegates to the current page; open() must have set currentPagerItem first.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        mActivity.onBackPressed();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        // A lone tab gets the plain theme colour, matching how open() styles a
        // single tab. Several tabs get a selected/unselected selector.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                TextView title = tab.getCustomView().findViewById(ResourceIdsPrimary.tabTitle);
                if (tabLayout.getTabCount() == 1) {
                    title.setTextColor(mActivity.getColorTheme().getThemeColor());
                    break;
                } else {
                    title.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getSecondaryTextColor(), mActivity.getColorTheme().getThemeColor()));
                }
            }
        }
        // Relies on pagerItemAdapter created in open(), and passes the theme change on to it.
        pagerItemAdapter.notifyThemeChanged();
    }

    public void open(int item) {
        pagerItems.clear();
        titles.clear();
        // Codes 100, 101 and 102 all build one tab per configured effect group, mapping group type
        // 0, 1 and 2 to the filter, adjust and glitch pages, and differ only in which page the
        // switch below selects; 103, 104 and 105 each build a single tab.
        if (item == 100 || item == 101 || item == 102) {
            List<EffectGroup> effectGroups = FilterManager.getInstance().getConfig().getEffectGroups();
            for (EffectGroup group : effectGroups) {
                if (group.getType() == 0) {
                    pagerItems.add(filterPagerItem);
                } else if (group.getType() == 1) {
                    pagerItems.add(adjustPagerItem);
                } else if (group.getType() == 2) {
                    pagerItems.add(glitchPagerItem);
                }
                titles.add(mActivity.getString(group.getTitleRes()));
            }

        } else if (item == 103) {
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.filterTitle));
        } else if (item == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.adjustTitle));
        } else if (item == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.glitchTitle));
        }
        // The strategy reads titles by position and pagerItems.size(), which is why both lists are
        // filled before it is set.
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {

                // Inflated against tab.view without attaching, so the item gets layout params for
                // that parent and setCustomView adds it.
                View customView = LayoutInflater.from(mActivity).inflate(ResourceIdsSecondary.layoutTabItem, tab.view, false);

                TextView textView = customView.findViewById(ResourceIdsPrimary.tabTitle);
                textView.setText(titles.get(position));
                // A single tab acts as a plain heading, with theme colour, 16sp text and no
                // background, instead of the two-state colour selector used when there are several
                // tabs.
                if (pagerItems.size() == 1) {
                    textView.setTextColor(mActivity.getColorTheme().getThemeColor());
                    textView.setTextSize(16F);
                    customView.setBackground(null);
                } else {
                    textView.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getSecondaryTextColor(), mActivity.getColorTheme().getThemeColor()));
                }
                tab.setCustomView(customView);
            }
        });

        // Two or more pages get an indicator built from 24dp and 3dp converted to pixels; a single
        // page gets a transparent drawable, so no indicator shows.
        tabLayout.setSelectedTabIndicator(pagerItems.size() > 1 ? new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 24f), DensityUtils.dp2px(mActivity, 3f)) : new ColorDrawable(Color.TRANSPARENT));
        pagerItemAdapter = new ListPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerItemAdapter);
        // Swiping between pages is turned off, leaving the linked tabs to switch pages.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        // Example: open(101) shows every group tab but starts on the adjust page. An unknown code
        // returns here with empty lists and leaves currentPagerItem as it was.
        switch (item) {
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
        // indexOf finds the first tab holding that page, so if several groups share a type the
        // earliest one is selected.
        viewPager.setCurrentItem(pagerItems.indexOf(currentPagerItem));
    }


    @Override
    public void show() {
        // Makes the first sticker current, the one all three pages read and filter, then shows the
        // current page's seek bar.
        stickerView.setCurrentSticker(stickerView.getStickers().get(0));
        showSeekBarLayout(true);
    }
}
