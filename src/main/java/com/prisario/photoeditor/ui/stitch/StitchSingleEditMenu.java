/*
 * A toolbar panel for acting on the stitch editor's current photo, with navigation items built
 * from the configured stitch edit items. Each item's integer tag picks the action: opening the
 * editor or crop screen, rotating, flipping, picking one photo, deleting, or opening the effect
 * menu with the tag as its code. show() hides the delete item unless more than one photo exists,
 * and from the second show onward scrolls the bar back to its start. With no current photo, any
 * item click simply closes the menu.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;

import navigation.NavigationListener;

import editor.util.ActionHelper;
import editor.util.EditorUtils;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class StitchSingleEditMenu extends MenuPanel implements View.OnClickListener, NavigationListener {

    /**
     * False until the first show. It lets show skip scrolling the first time, when the layout
     * listener in initView positions the bar.
     */
    private boolean init;
    private CustomHorizontalScrollView singleScrollView;
    private NavigationLayout navigationLayout;
    private StitchActivity mActivity;
    private StitchView stitchView;

    public StitchSingleEditMenu(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.mActivity = activity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.stitchSingleEditMenu;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 72);
    }

    @Override
    public int getContainerViewId() {
        return ResourceIdsPrimary.singleEditContainer;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public void hide() {

    }

    @Override
    public boolean hideNavigationBar() {
        return FilterManager.HIDE_NAVIGATION_BAR;
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    public void initView() {
        view.findViewById(ResourceIdsPrimary.singleEditClose).setOnClickListener(this);
        singleScrollView = view.findViewById(ResourceIdsPrimary.singleScrollView);
        navigationLayout = view.findViewById(ResourceIdsPrimary.singleNavigationLayout);
        navigationLayout.setOnNavigationClickListener(this);
        // The items come from config, and both onNavigationClick and show cast each child's tag to
        // int. So every child must carry an Integer tag.
        EditorUtils.initNavigation(mActivity, navigationLayout, FilterManager.getInstance().getConfig().getStitchEditItems());
        // The listener removes itself first, so the jump to the end and the scroll back happen
        // only after the first layout, not on later relayouts.
        singleScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                singleScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                singleScrollView.scrollToEnd();
                singleScrollView.scrollToStart(1000);
            }
        });
    }

    @Override
    public void onNavigationClick(int position) {
        StitchPhoto stitchPhoto = stitchView.getCurrentPhoto();
        if (stitchPhoto == null) {
            mActivity.hideMenu();
            return;
        }
        // The action is chosen by the child's tag, not by its position, so reordering the
        // configured items does not change what each one does.
        int bti = (int) navigationLayout.getChildAt(position).getTag();
        switch (bti) {
            case 0:
                ActionHelper.openPhotoEditor(mActivity, stitchPhoto.getRealPath(), 66);
                break;
            case 1:
                stitchPhoto.rotate(mActivity);
                stitchView.loadPhoto(stitchPhoto, true, true);
                break;
            case 2:
                ActionHelper.openCrop(mActivity, 65, stitchPhoto.getPhoto().getData(), stitchPhoto.getCropConfig());
                break;
            case 3:
                stitchPhoto.vFlip(mActivity);
                stitchView.loadPhoto(stitchPhoto, false, false);
                break;
            case 4:
                stitchPhoto.hFlip(mActivity);
                stitchView.loadPhoto(stitchPhoto, false, false);
                break;
            case 5:
                PhotoSelectActivity.openActivity(mActivity, 50,
                        new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setSelectType(6));
                break;
            case 6:
                // Deletion needs at least two photos. With one photo the click does nothing and
                // the menu stays open.
                if (stitchView.getPhotos().size() > 1) {
                    stitchView.deletePhoto(stitchPhoto);
                    mActivity.hideMenu();
                }
                break;
            // These tags are passed unchanged as the effect menu code, where 100 to 102 open all
            // configured groups and 103 to 105 open a single page.
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                mActivity.showFilterMenu(bti);
                break;
        }
    }

    @Override
    public void show() {
        for (int i = 0; i < navigationLayout.getChildCount(); i++) {
            View itemView = navigationLayout.getChildAt(i);
            // The item tagged 6 appears only while there is more than one photo.
            if ((int) itemView.getTag() == 6) {
                itemView.setVisibility(stitchView.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
            }
        }
        // The first show is skipped because the layout listener in initView already scrolls the
        // bar to its start.
        if (init) {
            singleScrollView.scrollToStart();
        }
        init = true;
    }
}
