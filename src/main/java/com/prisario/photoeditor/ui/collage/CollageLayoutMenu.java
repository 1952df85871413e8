/*
 * Builds the collage editing panel. It has a tab strip over four pages that cannot be swiped:
 * ratio, layout, border and margin. Above them sits a shared option strip with a toggle card and a
 * value seek bar. The card and the bar write CollageConfig.optionEnabled and optionValue, and then
 * ask the CollageView to lay itself out again. Page switches, template picks and show/hide all go
 * through updateVisibility, which shows the strip only when the current layout supports the option
 * and the ratio or layout page is active. Pages are reached by fixed index elsewhere in this
 * class, so the order they are added in initView is part of how it works.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.adapter.ListPagerAdapter;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.collage.CollageConfig;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ColorRes;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import resources.StringRes;

import util.TabLayoutUtil;

public class CollageLayoutMenu extends MenuPanel {
    public CollageActivity activity;
    public CollageView collageView;
    /**
     * Option strip found through the activity rather than this menu's own view, so it belongs to
     * the activity's layout; only updateVisibility changes whether it is shown.
     */
    public View panel;
    public CardView colorCard;
    public ImageView iconView;
    public TextView titleView;
    public CustomSeekBar valueSeekBar;
    public TextView valueText;
    public NoScrollViewPager viewPager;
    public TabLayout tabLayout;
    public List<BasePagerItem> pages;
    public ListPagerAdapter pagerAdapter;
    public List<String> titles;

    public CollageLayoutMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initView();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.collage_layout_menu;
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 216 dp, converted to pixels for the current screen density.
        return DensityUtils.dp2px(activity, 216.0F);
    }

    public void initView() {
        ImageView btnSelectedColor = view.findViewById(ResourceIdsPrimary.menu_iv_color);
        // Ends any running colour pick before hiding the whole menu.
        btnSelectedColor.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageLayoutMenu.this.activity.onColorPickerEnd();
                CollageLayoutMenu.this.activity.hideMenu();
            }
        });

        panel = this.activity.findViewById(ResourceIdsPrimary.menu_ll_color);
        // consumes touches so they do not reach the views below the panel
        panel.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        colorCard = panel.findViewById(ResourceIdsPrimary.menu_cv_color);
        iconView = panel.findViewById(ResourceIdsPrimary.menu_iv_icon);
        titleView = panel.findViewById(ResourceIdsPrimary.menu_tv_title);
        colorCard.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the option flag, lays the collage out with it, then redraws the strip so
                // the card's selected state and the seek bar visibility match the new flag.
                CollageConfig.optionEnabled = !CollageConfig.optionEnabled;
                CollageLayoutMenu.this.collageView.updateLayout();
                CollageLayoutMenu.this.updateVisibility(true);
            }
        });

        valueSeekBar = panel.findViewById(ResourceIdsPrimary.menu_sbar);
        valueText = panel.findViewById(ResourceIdsPrimary.menu_tv_value);
        valueSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change optionValue and trigger a layout. A programmatic
                // setProgress from updateVisibility, if the bar reports it, only refreshes the
                // number label.
                if (fromUser) {
                    CollageConfig.optionValue = progress;
                    CollageLayoutMenu.this.collageView.updateLayout();
                }
                CollageLayoutMenu.this.valueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        tabLayout = view.findViewById(ResourceIdsPrimary.menu_tab_layout);
        viewPager = view.findViewById(ResourceIdsPrimary.menu_view_pager);
        
        CollageRatioMenu ratioPager = new CollageRatioMenu(activity);
        CollageLayoutPager layoutPager = new CollageLayoutPager(activity, collageView, this);
        CollageBorderMenu borderPager = new CollageBorderMenu(activity, collageView);
        CollageMarginPager marginPager = new CollageMarginPager(activity, collageView);

        // A limit of 3 keeps all four pages attached, so every page's content view exists when
        // onPageSelected toggles them.
        viewPager.setOffscreenPageLimit(3);
        // Positions are fixed: 0 ratio, 1 layout, 2 border, 3 margin. The titles below must be
        // added in the same order, and refreshPages and setPickerColor rely on these indices.
        pages = new ArrayList();
        pages.add(ratioPager);
        pages.add(layoutPager);
        pages.add(borderPager);
        pages.add(marginPager);

        titles = new ArrayList();
        titles.add(activity.getString(StringRes.collage_ratio));
        titles.add(activity.getString(StringRes.collage_layout));
        titles.add(activity.getString(StringRes.collage_border));
        titles.add(activity.getString(StringRes.collage_margin));

        pagerAdapter = new ListPagerAdapter(activity, pages, titles);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is off, so the page changes only through the tabs or setCurrentPage.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtils.dp2px(activity, 24.0F), DensityUtils.dp2px(activity, 3.0F)));
        TabLayoutUtil.setupTabs(tabLayout);
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CollageLayoutMenu.this.activity.onColorPickerEnd();
                // Makes only the selected page's content view VISIBLE (0) and sets the others to
                // GONE (8).
                for (int i = 0; i < CollageLayoutMenu.this.pages.size(); i++) {
                    ((BasePagerItem) CollageLayoutMenu.this.pages.get(i)).mContentView.setVisibility(i == position ? 0 : 8);
                }

                // The option belongs only to the ratio and layout pages. For example, with the
                // option on and tab 3 chosen, it is switched off and the collage is laid out again
                // before the strip is hidden.
                if (CollageConfig.optionEnabled && position > 1) {
                    CollageConfig.optionEnabled = false;
                    CollageLayoutMenu.this.collageView.updateLayout();
                }
                CollageLayoutMenu.this.updateVisibility(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Refreshes the layout page (index 1) and the margin page (index 3), which depend on the photo
     * count and on the current template's supported settings.
     */
    public void refreshPages() {
        ((BasePagerItem) pages.get(1)).refreshData();
        ((BasePagerItem) pages.get(3)).refreshData();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Rebuilds the theme colour state lists for the option card, icon and title, then has the
        // adapter pass the theme change on to each page.
        colorCard.setCardBackgroundColor(ColorUtil.createColorStateList(activity.getColorTheme().getPrimaryColor(), ContextCompat.getColor(activity, ColorRes.base_menu_first_background)));
        ImageViewCompat.setImageTintList(iconView, ColorUtil.createColorStateList(activity.getColorTheme().getOnPrimaryColor(), -1));
        titleView.setTextColor(ColorUtil.createColorStateList(activity.getColorTheme().getOnPrimaryColor(), -1));
        pagerAdapter.notifyThemeChanged();
    }

    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Forwards a picked colour to the border page, which must stay at index 2 for this cast to
     * hold.
     */
    public void setPickerColor(int color) {
        ((CollageBorderMenu) pages.get(2)).setPickerColor(color);
    }

    @Override
    public void show() {
        updateVisibility(true);
    }

    @Override
    public void hide() {
        updateVisibility(false);
    }

    /**
     * With isShow true, the strip is shown only when the template supports the option and the
     * current page is below 2. For example, page 1 with support shows it and page 2 hides it. With
     * isShow false, the strip is simply set to GONE.
     */
    public void updateVisibility(boolean isShow) {
        boolean shouldShow = true;
        if (isShow) {
            boolean hasTemplate = collageView.getCollageLayout().isOptionSupported();
            int pos = viewPager.getCurrentItem();
            if (hasTemplate && pos < 2) {
                isShow = true;
            } else {
                isShow = false;
            }
            View view = panel;
            if (!isShow) {
                shouldShow = false;
            }
            view.setVisibility(shouldShow ? 0 : 8);
            if (shouldShow) {
                // While the strip is shown, the card, bar and label mirror CollageConfig. The bar
                // and label become INVISIBLE (4) rather than GONE when the option is off, so they
                // keep their space.
                colorCard.setSelected(CollageConfig.optionEnabled);
                valueSeekBar.setVisibility(CollageConfig.optionEnabled ? 0 : 4);
                valueText.setVisibility(CollageConfig.optionEnabled ? 0 : 4);
                valueSeekBar.setProgress(CollageConfig.optionValue);
                return;
            }
            return;
        }
        panel.setVisibility(View.GONE);
    }
}
