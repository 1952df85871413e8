/*
 * Runs the resource shop: either a ViewPager2 of six shop pages with matching tabs, or a single
 * page titled in the toolbar when the caller asks for one pager only. Callers start it for a
 * result through openActivity, which puts the module, pager, index and show-all flags into the
 * intent that bindView reads back. The shop pages call the use* methods, which either open photo
 * selection through FilterManager or, for some caller modules, return the chosen group, font or
 * frame to the caller and finish.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.ShopBackgroundFragment;
import com.prisario.photoeditor.fragment.pager.ShopDecorateFragment;
import com.prisario.photoeditor.fragment.pager.ShopFrameFragment;
import com.prisario.photoeditor.fragment.pager.ShopLayoutFragment;
import com.prisario.photoeditor.fragment.pager.ShopStickerFragment;
import com.prisario.photoeditor.fragment.pager.ShopTextFragment;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.collage.template.Template;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.google.android.material.tabs.TabLayoutMediator;

import util.TabLayoutUtil;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class ShopActivity extends BaseActivity {

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    /**
     * Module the shop was opened from, or -1 when the intent has none; every use* method except
     * useLayout branches on it.
     */
    private int mOpenModule;

    /**
     * Page positions in the six-page pager, also accepted as openPager; createFragment and
     * onConfigureTab map positions in this same order, so all three must stay in step.
     */
    public static final int PAGER_LAYOUT = 0;
    public static final int PAGER_STICKER = 1;
    public static final int PAGER_DECORATE = 2;
    public static final int PAGER_TEXT = 3;
    public static final int PAGER_BACKGROUND = 4;
    public static final int PAGER_FRAME = 5;

    /**
     * openPager picks the first page shown, or the only page when showAllPager is false; openIndex
     * is passed on to the sticker, decorate and background pages.
     */
    public static void openActivity(Activity activity, int openModule, int openPager, int openIndex, boolean showAllPager, int requestCode) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra("key_open_module", openModule);
        intent.putExtra("key_shop_open_pager", openPager);
        intent.putExtra("key_open_index", openIndex);
        intent.putExtra("key_shop_show_all_pager", showAllPager);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the full overload with openIndex -1, the value bindView also falls back to when no
     * index was put in.
     */
    public static void openActivity(Activity activity, int openModule, int openPager, boolean showAllPager, int requestCode) {
        openActivity(activity, openModule, openPager, -1, showAllPager, requestCode);
    }

    /**
     * Fragment variant, so the result goes to the fragment; it puts no open index, so bindView
     * reads -1.
     */
    public static void openActivity(Fragment fragment, int openModule, int openPager, boolean showAllPager, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShopActivity.class);
        intent.putExtra("key_open_module", openModule);
        intent.putExtra("key_shop_open_pager", openPager);
        intent.putExtra("key_shop_show_all_pager", showAllPager);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(ResourceIdsPrimary.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Defaults when extras are absent: module -1, so the use* methods open photo selection;
        // the layout page first; all six pages shown.
        mOpenModule = getIntent().getIntExtra("key_open_module", -1);
        int openPager = getIntent().getIntExtra("key_shop_open_pager", PAGER_LAYOUT);
        int openIndex = getIntent().getIntExtra("key_open_index", -1);
        boolean showAllPager = getIntent().getBooleanExtra("key_shop_show_all_pager", true);

        viewPager = findViewById(ResourceIdsPrimary.viewPager);
        tabLayout = findViewById(ResourceIdsPrimary.tabLayout);

        // Keeps three pages on each side of the current one created, so nearby tabs are ready
        // before they are swiped to.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // The count must agree with the positions handled in createFragment and the tab
                // names.
                if (showAllPager) {
                    return 6;
                }
                return 1;
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // In full mode the position alone picks the page, and any position past 4 gives
                // the frame page.
                if (showAllPager) {
                    if (position == 0) {
                        return new ShopLayoutFragment();
                    } else if (position == 1) {
                        return ShopStickerFragment.create(openIndex);
                    } else if (position == 2) {
                        return ShopDecorateFragment.create(openIndex);
                    } else if (position == 3) {
                        return new ShopTextFragment();
                    } else if (position == 4) {
                        return ShopBackgroundFragment.create(openIndex);
                    } else {
                        return new ShopFrameFragment();
                    }
                }
                // Single-page mode ignores the position and builds the page named by openPager,
                // titling the toolbar since there are no tabs; an openPager outside 0 to 4 falls
                // through to the frame page. Example: openPager 2 gives a decorate page titled
                // decorate.
                if (openPager == PAGER_LAYOUT) {
                    toolbar.setTitle(ResourceIdTableTwo.layout);
                    return new ShopLayoutFragment();
                } else if (openPager == PAGER_STICKER) {
                    toolbar.setTitle(ResourceIdTableTwo.sticker);
                    return ShopStickerFragment.create(openIndex);
                } else if (openPager == PAGER_DECORATE) {
                    toolbar.setTitle(ResourceIdTableTwo.decorate);
                    return ShopDecorateFragment.create(openIndex);
                } else if (openPager == PAGER_TEXT) {
                    toolbar.setTitle(ResourceIdTableTwo.text);
                    return new ShopTextFragment();
                } else if (openPager == PAGER_BACKGROUND) {
                    toolbar.setTitle(ResourceIdTableTwo.background);
                    return ShopBackgroundFragment.create(openIndex);
                } else {
                    toolbar.setTitle(ResourceIdTableTwo.frame);
                    return new ShopFrameFragment();
                }


            }
        });

        // With one page the tab strip is hidden and setup stops here, so no mediator is attached
        // and setCurrentItem is skipped.
        if (!showAllPager) {
            tabLayout.setVisibility(View.GONE);
            return;
        }

        // 设置tab
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab gets its own inflated label whose colour list is built from the theme's
                // text and theme colours; onThemeChanged finds the same tabName view to recolour
                // it.
                View view = LayoutInflater.from(ShopActivity.this).inflate(ResourceIdsSecondary.shopTabItem, tab.view, false);
                TextView textView = view.findViewById(ResourceIdsPrimary.tabName);
                textView.setTextColor(ColorUtil.createColorStateList(getColorTheme().getTextColor(), getColorTheme().getThemeColor()));

                int nameId;
                if (position == PAGER_LAYOUT) {
                    nameId = ResourceIdTableTwo.layout;
                } else if (position == PAGER_STICKER) {
                    nameId = ResourceIdTableTwo.sticker;
                } else if (position == PAGER_DECORATE) {
                    nameId = ResourceIdTableTwo.decorate;
                } else if (position == PAGER_TEXT) {
                    nameId = ResourceIdTableTwo.text;
                } else if (position == PAGER_BACKGROUND) {
                    nameId = ResourceIdTableTwo.background;
                } else {
                    nameId = ResourceIdTableTwo.frame;
                }
                textView.setText(nameId);
                tab.setCustomView(view);
            }
        }).attach();

        // 设置indicator
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this,
                DensityUtils.dp2px(this, 24), DensityUtils.dp2px(this, 3)));
        TabLayoutUtil.setupTabs(tabLayout);

        // Called after attach so the tabs follow the jump; false skips the scroll animation.
        // ViewPager2 clamps the position to the page range.
        viewPager.setCurrentItem(openPager, false);
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.activityShop;
    }

    @Override
    public void onBackPressed() {
        // Leaving by back or the toolbar arrow still reports RESULT_OK, with an empty intent;
        // callers tell a real choice apart by key_use_group, key_use_font or key_use_frame being
        // present.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // tabLayout is still null if the theme changes before bindView has run.
        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null || tab.getCustomView() == null) {
                    continue;
                }
                TextView textView = tab.getCustomView().findViewById(ResourceIdsPrimary.tabName);
                // With a single tab there is no selection to show, so it gets the plain text
                // colour and the loop ends.
                if (tabLayout.getTabCount() == 1) {
                    textView.setTextColor(getColorTheme().getTextColor());
                    break;
                }
                textView.setTextColor(ColorUtil.createColorStateList(getColorTheme().getTextColor(), getColorTheme().getThemeColor()));
            }
        }
    }


    // 使用资源组
    public void useResource(int itemViewType, String group_name) {
        if (group_name == null) {
            return;
        }
        // With no module, photo selection opens for this resource group, allowing one photo when
        // itemViewType is 2 and up to 25 otherwise. Modules 0, 1, 2, 4 and 5 get the group name
        // back under key_use_group instead; any other module, 3 included, does nothing.
        if (mOpenModule == -1) {
            FilterManager.openPhotoSelect(this, 0,
                    FilterManager.getInstance().getPhotoSelectCallback(),
                    new PhotoSelectParams().setSelectType(-1)
                            .setMaxCount(itemViewType == 2 ? 1 : 25)
                            .setResourceType(itemViewType)
                            .setGroupName(group_name));
        } else if (mOpenModule == 0
                || mOpenModule == 1
                || mOpenModule == 2
                || mOpenModule == 4
                || mOpenModule == 5) {
            Intent intent = new Intent();
            intent.putExtra("key_use_group", group_name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // 使用字体
    public void useFont(FontEntity fontEntity) {
        // Same module rules as useResource: with no module, photo selection opens for up to 25
        // photos with the font attached; modules 0, 1, 2, 4 and 5 get the font back under
        // key_use_font.
        if (mOpenModule == -1) {
            FilterManager.openPhotoSelect(this, 0,
                    FilterManager.getInstance().getPhotoSelectCallback(),
                    new PhotoSelectParams().setSelectType(-1)
                            .setMaxCount(25)
                            .setFontEntity(fontEntity));
        } else if (mOpenModule == 0
                || mOpenModule == 1
                || mOpenModule == 2
                || mOpenModule == 4
                || mOpenModule == 5) {
            Intent intent = new Intent();
            intent.putExtra("key_use_font", fontEntity);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // 使用相框
    public void useFrame(FrameBean.Frame frame) {
        // Same module rules again, handing the frame to photo selection or returning it under
        // key_use_frame.
        if (mOpenModule == -1) {
            FilterManager.openPhotoSelect(this, 0,
                    FilterManager.getInstance().getPhotoSelectCallback(),
                    new PhotoSelectParams().setSelectType(-1)
                            .setMaxCount(25)
                            .setFrame(frame));
        } else if (mOpenModule == 0
                || mOpenModule == 1
                || mOpenModule == 2
                || mOpenModule == 4
                || mOpenModule == 5) {
            Intent intent = new Intent();
            intent.putExtra("key_use_frame", frame);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // 使用布局
    public void useLayout(Template template) {
        // Layouts ignore the module and always open photo selection, capped at the template's
        // amount, e.g. a template whose getAmount returns 4 allows four photos.
        FilterManager.openPhotoSelect(this, 0,
                FilterManager.getInstance().getPhotoSelectCallback(),
                new PhotoSelectParams().setSelectType(-1)
                        .setMaxCount(template.getAmount())
                        .setTemplate(template));
    }

}
