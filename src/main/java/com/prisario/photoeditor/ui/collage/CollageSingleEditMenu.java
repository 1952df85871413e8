/*
 * Builds the bottom menu for editing one photo slot of the collage: a close button and a
 * scrollable navigation bar whose items come from the FilterManager config. Each navigation child
 * carries an integer tag. onNavigationClick switches on that tag, not on the child's position, to
 * change the current CollageArea, open another menu, or start the editor or crop screen. Branches
 * that return leave this menu open, and branches that break fall through to hideMenu. show hides
 * the swap and delete items (tags 0 and 11) whenever the collage has only one photo.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.collage.CollageArea;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;

import editor.util.ActionHelper;
import editor.util.EditorUtils;

import navigation.NavigationListener;

import app.resources2.ResourceIdsPrimary;
import res.ResourceLayouts;

public class CollageSingleEditMenu extends MenuPanel implements View.OnClickListener, NavigationListener {

    private CollageActivity mActivity;
    private CollageView collageView;
    private NavigationLayout navigationLayout;
    private CustomHorizontalScrollView singleScrollView;
    private boolean init;

    public CollageSingleEditMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.mActivity = activity;
        this.collageView = collageView;
        initView();
    }

    @Override
    public int getLayoutId() {
        return ResourceLayouts.activity_collage_single_edit;
    }

    @Override
    public int getContainerViewId() {
        return ResourceIdsPrimary.single_edit_container;
    }

    public void initView() {
        // The close button just asks the activity to hide the menu.
        view.findViewById(ResourceIdsPrimary.single_edit_close).setOnClickListener(this);
        singleScrollView = view.findViewById(ResourceIdsPrimary.single_scroll_view);
        navigationLayout = view.findViewById(ResourceIdsPrimary.navigation_layout);
        navigationLayout.setOnNavigationClickListener(this);
        // The items and their tags come from the collage single navigation list in the config.
        EditorUtils.initNavigation(mActivity, navigationLayout, FilterManager.getInstance().getConfig().getCollageSingleNavigationItems());
        // Scroll to the end and back once laid out, showing that the bar can scroll
        singleScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the scroll hint runs once; otherwise every later layout pass
                // would scroll the bar again.
                singleScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                singleScrollView.scrollToEnd();
                singleScrollView.scrollToStart(1000);
            }
        });
    }

    @Override
    public void show() {
        for (int i = 0; i < navigationLayout.getChildCount(); i++) {
            View view = navigationLayout.getChildAt(i);
            // Each child must carry an Integer tag; a null tag fails on unboxing and another type
            // fails on the cast.
            int type = (int) view.getTag();
            if (type == 0) {
                // Swapping (tag 0) and deleting (tag 11) need another photo, so both are gone with
                // a single photo.
                view.setVisibility(collageView.getCollagePhotos().size() > 1 ? View.VISIBLE : View.GONE);
            } else if (type == 11) {
                view.setVisibility(collageView.getCollagePhotos().size() > 1 ? View.VISIBLE : View.GONE);
            }
        }
        // The first show skips this, so the scroll hint started in initView is not cut short;
        // later shows open at the start.
        if (init)
            singleScrollView.scrollToStart();
        init = true;
    }

    @Override
    public void hide() {

    }

    @Override
    public int getHeight() {
        // Fixed panel height of 72dp, converted to pixels.
        return DensityUtils.dp2px(mActivity, 72);
    }

    @Override
    public boolean hideNavigationBar() {
        return FilterManager.HIDE_NAVIGATION_BAR;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public void onNavigationClick(int position) {
        int type;
        CollageArea area = collageView.getCurrentArea();
        // With no selected area there is nothing to act on, so the menu closes.
        if (area == null) {
            mActivity.hideMenu();
            return;
        }
        type = (int) navigationLayout.getChildAt(position).getTag();
        switch (type) {
            case 0:
                // Starts a swap on the view, then falls through to close the menu.
                collageView.setSwapAction();
                break;
            case 1:
                mActivity.showSingleRotateMenu();
                return;
            case 2:
                // Opens the editor only when a photo is in the slot; otherwise it breaks and the
                // menu closes.
                if (collageView.getCurrentPhoto() != null) {
                    ActionHelper.openPhotoEditor(mActivity, collageView.getCurrentPhoto().getRealPath(), 66);
                    return;
                }
                break;
            case 3:
                // Zoom and move steps change the area directly and redraw, then return so the menu
                // stays open for repeated taps.
                area.zoomIn();
                collageView.invalidate();
                return;
            case 4:
                area.zoomOut();
                collageView.invalidate();
                return;
            case 5:
                area.moveLeft();
                collageView.invalidate();
                return;
            case 6:
                area.moveRight();
                collageView.invalidate();
                return;
            case 7:
                area.moveUp();
                collageView.invalidate();
                return;
            case 8:
                area.moveDown();
                collageView.invalidate();
                return;
            case 9: {
                CollagePhoto collagePhoto = collageView.getCurrentPhoto();
                // Opens crop with the photo's data and its saved crop config; with no photo it
                // breaks and the menu closes.
                if (collagePhoto != null) {
                    ActionHelper.openCrop(mActivity, 65, collagePhoto.getPhoto().getData(), collagePhoto.getCropConfig());
                    return;
                }
                break;
            }
            case 10:
                mActivity.showAddMenu(1);
                return;
            case 11:
                // Deletes only when more than one photo exists and then closes the menu; with one
                // photo nothing happens and the menu stays open.
                if (collageView.getCollagePhotos().size() > 1) {
                    collageView.deleteCurrentPhoto();
                    break;
                }
                return;
            // Tags 100 to 105 are passed unchanged to showFilterMenu.
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                mActivity.showFilterMenu(type);
                return;
            // Unknown tags are ignored and leave the menu open.
            default:
                return;
        }
        mActivity.hideMenu();
    }

}
