/*
 * Handles taps on the background type list of MultiFitBgView and turns each type index into a
 * change of MultiFitConfigure, a background refresh, or a new panel on the PanelStack. White and
 * black are applied directly. Color, gradient and matte each open their own panel. Blur either
 * reuses the current image or loads one through BgImageTarget. Other indexes open a downloaded
 * resource group. Selection state lives in the bg view; this listener reads and writes it through
 * that view's static accessors.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Color;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.adapter.BgMultiFitAdapter;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.ui.base.PanelStack;
import com.welmerix.common.view.seekbar.CustomSeekBar;

import config.MultiFitConfigure;

import app.resources2.ResourceIdsPrimary;

import editor.util.ImageLoader;

// Negative resource indexes denote the built-in background types:
// -3 blur, -4 custom image, -5 white, -6 black, -7 color, -8 gradient, -9 matte.
public class MultiFitBgGroupListener implements BgMultiFitAdapter.BgSelectListener {
    public final MultiFitBgView bgView;
    public final MultiFitConfigure configure;
    public final MultiFitActivity activity;
    public final PanelStack panelStack;

    public MultiFitBgGroupListener(MultiFitBgView bgView, MultiFitConfigure configure, MultiFitActivity activity, PanelStack panelStack) {
        this.bgView = bgView;
        this.configure = configure;
        this.activity = activity;
        this.panelStack = panelStack;
    }

    /**
     * True while the custom image (-4) is the current background. In that case blur is applied to
     * that image without loading anything.
     */
    private boolean isSelectLocalGallery() {
        return MultiFitBgView.getSelectedType(this.bgView) == -4;
    }

    @Override
    public void onGroupSelected(BgGroup groupBean) {
        // Blur has three cases. The first blurs the current custom image. The second applies blur
        // from another type, loading an image if needed. The third runs when blur is already
        // selected and only reopens its panel. In each case the blur panel is created lazily and
        // shared through the bg view.
        if (groupBean.getResourcesIndex() == -3) {
            if (isSelectLocalGallery()) {
                // Fixed level 2 is used when coming from a custom image, instead of the seek bar
                // value.
                configure.setBgBlur(2);
                activity.refreshBackground();
                bgView.selectType(-3);
                if (MultiFitBgView.getBlurView(bgView) == null) {
                    MultiFitBgView.setBlurView(bgView, new MultiFitBgBlurView(this.activity, this.configure, this.bgView));
                }
                panelStack.push(MultiFitBgView.getBlurView(bgView));
            } else if (MultiFitBgView.getSelectedType(bgView) != -3) {
                CustomSeekBar seekBar = activity.findViewById(ResourceIdsPrimary.blur_seek_process);
                if (MultiFitBgView.getBlurView(bgView) == null) {
                    MultiFitBgView.setBlurView(bgView, new MultiFitBgBlurView(activity, configure, bgView));
                }
                // Choose the blur source and level. If a custom image was picked since the last
                // blur selection, that image is used at level 2. Otherwise the blur panel's last
                // image is used at the seek bar's current progress. For example, with no custom
                // path and progress 7, the last blur image is loaded at level 7.
                String path = MultiFitBgView.getLastCustomPath(bgView) == null ? MultiFitBgView.getBlurView(bgView)
                        .getLastBgImagePath()
                        : MultiFitBgView.getLastCustomPath(bgView);
                int blur = MultiFitBgView.getLastCustomPath(bgView) == null ? seekBar.getProgress() : 2;
                // With no image to blur, the background image is cleared and the blur is applied
                // without one, all synchronously. With an image, the same steps run later in
                // BgImageTarget after the load.
                if (path == null) {
                    this.configure.resetBgImage();
                    this.configure.setBgBlur(blur);
                    this.activity.refreshBackground();
                    bgView.selectType(-3);
                    panelStack.push(MultiFitBgView.getBlurView(bgView));
                } else {
                    ImageLoader.loadBitmap(this.activity, path, new BgImageTarget(this, path, blur));
                }
            } else {
                if (MultiFitBgView.getBlurView(bgView) == null) {
                    MultiFitBgView.setBlurView(bgView, new MultiFitBgBlurView(this.activity, this.configure, this.bgView));
                }
                this.panelStack.push(MultiFitBgView.getBlurView(bgView));
            }
            // Cleared after any blur choice, so a custom pick only affects the next blur
            // selection.
            MultiFitBgView.setLastCustomPath(bgView, null);
        } else if (groupBean.getResourcesIndex() == -5) {
            // -1 is the ARGB int of opaque white.
            configure.setBgColor(-1, false);
            activity.refreshBackground();
            bgView.selectType(groupBean.getResourcesIndex());
        } else if (groupBean.getResourcesIndex() == -6) {
            configure.setBgColor(Color.BLACK, false);
            activity.refreshBackground();
            bgView.selectType(groupBean.getResourcesIndex());
        } else if (groupBean.getResourcesIndex() == -7) {
            panelStack.push(new MultiFitBgColorView(activity, this.configure, this.bgView));
        } else if (groupBean.getResourcesIndex() == -8) {
            panelStack.push(new MultiFitBgGradientView(activity, this.configure, this.bgView));
        } else if (groupBean.getResourcesIndex() == -9){
            panelStack.push(new MultiFitBgMatteView(activity, this.configure, this.bgView));
        } else {
            // Any other index is a resource group. It opens in an image panel and does not change
            // selectedType here.
            MultiFitBgView.selectGroup(bgView, groupBean.getGroupBean());
        }
    }

    @Override
    public void onGroupDownload(ResourceBean.GroupBean groupBean) {
        ShopDetailsActivity.openActivity(activity, 0, groupBean, 39);
    }

    @Override
    public int getCheckedIndex() {
        // The adapter marks as checked the type index stored in the bg view.
        return MultiFitBgView.getSelectedType(bgView);
    }

}
