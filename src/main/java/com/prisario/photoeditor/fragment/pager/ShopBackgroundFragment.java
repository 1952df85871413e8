/*
 * Shows the shop's background resources as a tabbed pager: a "whole library" page comes first,
 * then one page per resource type. onBindView builds the tabs and the pager. It then calls
 * onBackgroundUpdate directly to show any bean FrameManager already holds, and after that asks
 * FrameManager to load backgrounds. Each later BackgroundUpdateEvent reads the bean again and
 * pushes it into the adapter. An open index passed to create waits until the first non-null bean
 * arrives and is then used once to jump to that type's page. A successful result for request 37
 * refreshes the pages and hands the returned group name to ShopActivity.useResource.
 */
package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.ShopResourcesGroupAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.ResourceBean;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerBinder;

import event.BackgroundUpdateEvent;

import util.DrawableUtil;

import frame.FrameManager;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.LocalStrings;

public class ShopBackgroundFragment extends BaseFragment {
    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    private ShopResourcesGroupAdapter resourcesGroupAdapter;
    /**
     * Latest bean read from FrameManager; it stays null until FrameManager returns one.
     */
    private ResourceBean resourceBean;
    /**
     * Type page to open on first load. A value of -1 means no jump is pending, and the field goes
     * back to -1 once the jump runs.
     */
    private int openIndex = -1;

    /**
     * The index goes into the fragment arguments under key_open_index, so it survives the fragment
     * being recreated; onBindView reads it back with -1 as the default.
     */
    public static ShopBackgroundFragment create(int openIndex) {
        ShopBackgroundFragment fragment = new ShopBackgroundFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_open_index", openIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return ResourceIdsSecondary.shop_pager_layout;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        resourceBean = FrameManager.getBackgroundBean();
        if (resourceBean != null) {
            resourcesGroupAdapter.setResource(resourceBean);
            // With at most one type there is nothing to switch between, so the tabs are hidden and
            // swiping is turned off; two or more types enable both.
            tabLayout.setVisibility(resourceBean.getTypes().size() > 1 ? View.VISIBLE : View.GONE);
            viewPager.setUserInputEnabled(resourceBean.getTypes().size() > 1);
            if (openIndex >= 0) {
                // Posting defers the jump until after the pager has taken the new resource. If the
                // bean is still null, the jump stays pending for a later event. Example: openIndex
                // 2 opens page 3.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // page 0 is the whole library, type pages follow
                        viewPager.setCurrentItem(openIndex + 1, false);
                        // Clearing the index means later update events leave the user's current
                        // page alone.
                        openIndex = -1;
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 37 with RESULT_OK is handled here; any other result goes only to the
        // base class.
        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            resourcesGroupAdapter.refresh();
            // The 0 passed to useResource matches the 0 given to the adapter in onBindView, so the
            // same resource kind is used.
            String groupName = data.getStringExtra("key_use_group");
            ((ShopActivity) mActivity).useResource(0, groupName);
        }
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before the first update call at the end of this method, so a pending jump is
            // already in place when the bean is applied.
            openIndex = getArguments().getInt("key_open_index", -1);
        }
        tabLayout = rootView.findViewById(ResourceIdsPrimary.tab_layout);
        int space = DensityUtils.dp2px(mActivity, 8.0f);
        tabLayout.setTabSpace(space, space, space);
        viewPager = rootView.findViewById(ResourceIdsPrimary.view_pager);
        // The third argument tells the adapter which resource kind to show; it must stay in step
        // with the value passed to useResource in onActivityResult.
        resourcesGroupAdapter = new ShopResourcesGroupAdapter(mActivity, this, 0);
        viewPager.setAdapter(resourcesGroupAdapter);
        new TabPagerBinder(tabLayout, viewPager, new TabPagerBinder.TabViewProvider() {
            @Override
            public int getTabLayoutRes() {
                return ResourceIdsSecondary.tab_item_layout;
            }

            @Override
            public void bindTab(View tabView, int position) {
                TextView textView = tabView.findViewById(ResourceIdsPrimary.tab_title);
                // Position 0 gets the library label. Every other position gets the translated name
                // of the type the adapter reports for that position.
                textView.setText(position == 0 ? ((BaseActivity) mActivity).getText(ResourceIdTableTwo.whole_library) : LocalStrings.translate(resourcesGroupAdapter.getTypeAt(position).getType()));
                // Rounded 8 dp state backgrounds built from the theme's primary and pressed
                // colours; the text colour list pairs the theme text colour with white.
                textView.setBackground(ColorUtil.createStateDrawable(
                        DrawableUtil.createRoundDrawable(((BaseActivity) mActivity).getColorTheme().getPrimaryColor(), DensityUtils.dp2px(mActivity, 8.0f)),
                        DrawableUtil.createRoundDrawable(((BaseActivity) mActivity).getColorTheme().getPressedColor(), DensityUtils.dp2px(mActivity, 8.0f)),
                        null));
                textView.setTextColor(ColorUtil.createColorStateList(((BaseActivity) mActivity).getColorTheme().getTextColor(), Color.WHITE));
            }
        }).attach();
        // Fills the pages from a bean FrameManager may already hold, before the load call, rather
        // than waiting for an event.
        onBackgroundUpdate(null);
        FrameManager.loadBackgrounds();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        tabLayout.refresh();
        resourcesGroupAdapter.refresh();
    }
}
