/*
 * Shows the shop's sticker resources as a tabbed pager: a "whole library" page comes first, then
 * one page per resource type. onBindView wires the tabs to the pager. It then calls
 * onStickerUpdate directly to show any bean FrameManager already has, and after that asks
 * FrameManager to load stickers. Each later StickerUpdateEvent reads the bean again and feeds it
 * to the adapter. An open index given to create is held until the first non-null bean and is then
 * used once to jump to that type's page. A successful result for request 37 refreshes the pages
 * and sends the returned group name to ShopActivity.useResource.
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

import event.StickerUpdateEvent;

import util.DrawableUtil;

import frame.FrameManager;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.LocalStrings;

public class ShopStickerFragment extends BaseFragment {
    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    private ShopResourcesGroupAdapter resourcesGroupAdapter;
    /**
     * Latest bean from FrameManager; it is null until FrameManager returns one.
     */
    private ResourceBean resourceBean;
    /**
     * Type page to open on first load. -1 means no jump is pending, and the field goes back to -1
     * after the jump.
     */
    private int openIndex = -1;

    /**
     * The index is stored in the arguments so it survives fragment recreation; onBindView reads it
     * back with -1 as the default.
     */
    public static ShopStickerFragment create(int openIndex) {
        ShopStickerFragment fragment = new ShopStickerFragment();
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
    public void onStickerUpdate(StickerUpdateEvent event) {
        resourceBean = FrameManager.getStickerBean();
        if (resourceBean != null) {
            resourcesGroupAdapter.setResource(resourceBean);
            // With at most one type, the tabs are hidden and swiping is disabled since there is
            // nothing to switch to; two or more types turn both on.
            tabLayout.setVisibility(resourceBean.getTypes().size() > 1 ? View.VISIBLE : View.GONE);
            viewPager.setUserInputEnabled(resourceBean.getTypes().size() > 1);
            if (openIndex >= 0) {
                // Posting waits until the pager has taken the new resource before jumping. While
                // the bean is null, the index stays pending. Example: openIndex 0 opens page 1,
                // the first type page.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // page 0 is the whole library, type pages follow
                        viewPager.setCurrentItem(openIndex + 1, false);
                        // Reset so that later update events keep the user's current page.
                        openIndex = -1;
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 37 with RESULT_OK is handled; any other result reaches only the base
        // class.
        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            resourcesGroupAdapter.refresh();
            // The 1 passed to useResource matches the 1 given to the adapter in onBindView.
            String groupName = data.getStringExtra("key_use_group");
            ((ShopActivity) mActivity).useResource(1, groupName);
        }
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before the update call at the end of this method, so a pending jump is ready
            // when the bean is first applied.
            openIndex = getArguments().getInt("key_open_index", -1);
        }
        tabLayout = rootView.findViewById(ResourceIdsPrimary.tab_layout);
        int space = DensityUtils.dp2px(mActivity, 8.0f);
        tabLayout.setTabSpace(space, space, space);
        viewPager = rootView.findViewById(ResourceIdsPrimary.view_pager);
        // The third argument selects the resource kind and must stay equal to the value used with
        // useResource in onActivityResult.
        resourcesGroupAdapter = new ShopResourcesGroupAdapter(mActivity, this, 1);
        viewPager.setAdapter(resourcesGroupAdapter);
        new TabPagerBinder(tabLayout, viewPager, new TabPagerBinder.TabViewProvider() {
            @Override
            public int getTabLayoutRes() {
                return ResourceIdsSecondary.tab_item_layout;
            }

            @Override
            public void bindTab(View tabView, int position) {
                TextView textView = tabView.findViewById(ResourceIdsPrimary.tab_title);
                // Position 0 shows the library label; other positions show the translated name of
                // the type the adapter reports at that position.
                textView.setText(position == 0 ? ((BaseActivity) mActivity).getText(ResourceIdTableTwo.whole_library) : LocalStrings.translate(resourcesGroupAdapter.getTypeAt(position).getType()));
                // Rounded 8 dp state backgrounds from the theme's primary and pressed colours; the
                // text colour list pairs the theme text colour with white.
                textView.setBackground(ColorUtil.createStateDrawable(
                        DrawableUtil.createRoundDrawable(((BaseActivity) mActivity).getColorTheme().getPrimaryColor(), DensityUtils.dp2px(mActivity, 8.0f)),
                        DrawableUtil.createRoundDrawable(((BaseActivity) mActivity).getColorTheme().getPressedColor(), DensityUtils.dp2px(mActivity, 8.0f)),
                        null));
                textView.setTextColor(ColorUtil.createColorStateList(((BaseActivity) mActivity).getColorTheme().getTextColor(), Color.WHITE));
            }
        }).attach();
        // Applies any bean FrameManager already holds, before the load call, so the pages are not
        // empty while waiting for an event.
        onStickerUpdate(null);
        FrameManager.loadStickers();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        tabLayout.refresh();
        resourcesGroupAdapter.refresh();
    }
}
