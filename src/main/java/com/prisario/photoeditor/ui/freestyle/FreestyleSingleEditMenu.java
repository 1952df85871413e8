/*
 * Toolbar panel for editing the one selected sticker, with a close button and a scrollable row of
 * navigation items built from the configured freestyle single items. Each item's integer tag
 * chooses the action, and if the current sticker is not a FreestyleSticker, a tap hides the menu
 * instead. Actions either act on the sticker view (rotate by 90, flip), open another menu or
 * fragment through the activity, or start the photo editor or crop screen for the sticker's source
 * with request codes 66 and 65. show() hides the tag-0 position item for layout type 0, and on
 * every call after the first it scrolls the row back to the start.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.fragment.FreestylePositionFragment;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.evlalor.FreestyleSticker;
import com.evlalor.StickerSource;
import com.evlalor.StickerView;

import sticker.StickerItem;

import editor.util.ActionHelper;
import editor.util.EditorUtils;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import navigation.NavigationListener;

public class FreestyleSingleEditMenu extends MenuPanel implements View.OnClickListener, NavigationListener {

    private CustomHorizontalScrollView singleScrollView;
    private NavigationLayout navigationLayout;
    private StickerView stickerView;
    private FreestyleActivity mActivity;
    /**
     * Stays false until the first show(), so that call skips the scroll reset.
     */
    private boolean init;

    public FreestyleSingleEditMenu(FreestyleActivity activity, StickerView stickerView) {
        super(activity);
        this.mActivity = activity;
        this.stickerView = stickerView;
        initView();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_freestyle_single_edit_menu;
    }

    @Override
    public int getContainerViewId() {
        return ResourceIdsPrimary.single_menu_container;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 72);
    }

    @Override
    public boolean hideNavigationBar() {
        return FilterManager.HIDE_NAVIGATION_BAR;
    }

    /**
     * Overridden with an empty body, so hiding runs no code from this panel.
     */
    @Override
    public void hide() {
    }

    public void initView() {
        view.findViewById(ResourceIdsPrimary.single_edit_close).setOnClickListener(this);
        singleScrollView = view.findViewById(ResourceIdsPrimary.single_scroll_view);
        navigationLayout = view.findViewById(ResourceIdsPrimary.single_navigation);
        navigationLayout.setOnNavigationClickListener(this);
        // Creates the navigation children whose tags onNavigationClick and show() read.
        EditorUtils.initNavigation(mActivity, navigationLayout, FilterManager.getInstance().getConfig().getFreestyleSingleItems());
        singleScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so it runs only on the first layout pass. It then jumps the row
                // to its end and scrolls back to the start, passing 1000 to scrollToStart as is.
                singleScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                singleScrollView.scrollToEnd();
                singleScrollView.scrollToStart(1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered here, so any click hides the menu.
        mActivity.hideMenu();
    }

    @Override
    public void onNavigationClick(int position) {
        StickerItem stickerItem = stickerView.getCurrentSticker();
        if (!(stickerItem instanceof FreestyleSticker)) {
            mActivity.hideMenu();
            return;
        }
        StickerSource stickerSource = ((FreestyleSticker) stickerItem).getOwner();
        // The child's tag must be an Integer; a missing or non-Integer tag fails at this cast.
        int current = (int) navigationLayout.getChildAt(position).getTag();
        switch (current) {
            case 0:
                mActivity.startFragment(new FreestylePositionFragment());
                break;
            case 1:
                mActivity.showBorderMenu();
                break;
            case 2:
                stickerView.rotate(stickerItem, 90);
                break;
            case 3:
                // Opening the editor needs the source's path, so a sticker without an owner just
                // closes the menu.
                if (stickerSource == null) {
                    mActivity.hideMenu();
                } else {
                    // Request code 66 identifies the photo editor result; crop below uses 65.
                    ActionHelper.openPhotoEditor(mActivity, stickerSource.getPath(), 66);
                }
                break;
            case 4:
                // The flip is passed as mode 1 here and mode 0 for tag 5.
                stickerView.flip(stickerItem, 1);
                break;
            case 5:
                stickerView.flip(stickerItem, 0);
                break;
            case 6:
                if (stickerSource == null) {
                    mActivity.hideMenu();
                } else {
                    ActionHelper.openCrop(mActivity, 65, stickerSource.getPhoto().getData(), stickerSource.getCropConfig());
                }
                break;
            case 7:
                mActivity.showAddMenu(1);
                break;
            // Tags 100 to 105 are passed unchanged to showFilterMenu, which decides which page to
            // open.
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                mActivity.showFilterMenu(current);
                break;
            // Unknown tags are ignored, and the menu stays open.
            default:
                break;
        }
    }

    @Override
    public void show() {
        StickerItem stickerItem = stickerView.getCurrentSticker();
        // -1 means no FreestyleSticker, which leaves isShow false and the position item hidden.
        int layoutType = -1;
        boolean isShow = false;
        if (stickerItem instanceof FreestyleSticker) {
            layoutType = ((FreestyleSticker) stickerItem).getLayout().getType();
            // The position item (tag 0) is shown only for layouts of a non-zero type.
            if (layoutType != 0) {
                isShow = true;
            }
        }
        for (int i = 0; i < navigationLayout.getChildCount(); i++) {
            View childAt = navigationLayout.getChildAt(i);
            int tag = (int) childAt.getTag();
            if (tag == 0) {
                childAt.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
        // The first show is skipped because the one-time layout listener already scrolls the row.
        if (init) {
            singleScrollView.scrollToStart();
        }
        init = true;
    }
}
