/*
 * Bridges the background adapter's taps to the fit editor. Apart from the picker entry, each group
 * tap first ends any colour picking on the fragment. It then applies a colour to the FitView,
 * pushes a sub-panel onto the PanelStack, or starts a blur background. The selection code, the
 * lazily built blur panel and a pending custom image path all live on FitBackgroundView and are
 * read and written through its static accessors. Blur image loads finish asynchronously in
 * BlurImageTarget, which reuses this listener's public fields.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Color;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.ui.base.PanelStack;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;

import res.R;
import editor.util.ImageLoader;

public class BgItemListener implements BgAdapter.BgListener {
    /**
     * Public so that BlurImageTarget can reach the panel, the FitView and the stack when its image
     * load completes.
     */
    public final FitBackgroundView backgroundView;
    public final FitFragment fragment;
    public final FitView fitView;
    public final PanelStack container;

    public BgItemListener(FitBackgroundView backgroundView, FitFragment fragment, FitView fitView, PanelStack container) {
        this.backgroundView = backgroundView;
        this.fragment = fragment;
        this.fitView = fitView;
        this.container = container;
    }

    @Override
    public int getSelectedIndex() {
        // The adapter decides its highlighted entry from this code, so it always reflects
        // FitBackgroundView's selectedIndex at the moment of the call.
        return FitBackgroundView.getSelectedIndex(backgroundView);
    }

    @Override
    public int getSelectedColor() {
        // Reports the picked colour only while FitView is in picker-colour mode, where its
        // background object is the colour int; in every other mode 0 is returned.
        return fitView.isPickerColor() ? (int) fitView.getBgObject() : 0;
    }

    // -2: color picker, -3: blur, -5: white, -6: black, -7: solid colors, -8: gradients, -9: mattes, others: resource groups
    @Override
    public void onGroupClick(BgGroup item) {
        if (item.getResourcesIndex() == -2) {
            fragment.onColorPickerStart();
        } else if (item.getResourcesIndex() == -3) {
            fragment.onColorPickerEnd();
            // Coming from a custom picked image (-4), that image is already the blur source, so
            // only the blur strength is set to 2 and the blur panel is opened without reloading
            // anything.
            if (FitBackgroundView.getSelectedIndex(backgroundView) == -4) {
                fitView.setBlurProgress(2);
                backgroundView.setSelectedIndex(-3);
                if (FitBackgroundView.getBlurView(backgroundView) == null) {
                    FitBackgroundView.setBlurView(backgroundView, new FitBgBlurView(FitBackgroundView.getActivity(backgroundView), fragment, fitView, backgroundView));
                }
                container.showPanel(FitBackgroundView.getBlurView(backgroundView));
            } else {
                // Switching from a non-blur background reloads a source image; BlurImageTarget
                // applies it, sets the -3 selection and shows the panel once the bitmap arrives.
                if (FitBackgroundView.getSelectedIndex(backgroundView) != -3) {
                    CustomSeekBar seekBar = (CustomSeekBar) fragment.getRootView().findViewById(R.id.shadow_size_seekbar);
                    if (FitBackgroundView.getBlurView(backgroundView) == null) {
                        FitBackgroundView.setBlurView(backgroundView, new FitBgBlurView(FitBackgroundView.getActivity(backgroundView), fragment, fitView, backgroundView));
                    }
                    // A pending custom path wins and is blurred at strength 2; without one, the
                    // blur panel's last image is reused at the shadow size seekbar's current
                    // progress.
                    String imagePath = FitBackgroundView.getCustomImagePath(backgroundView) == null ? FitBackgroundView.getBlurView(backgroundView).getLastBgImagePath() : FitBackgroundView.getCustomImagePath(backgroundView);
                    int progress = FitBackgroundView.getCustomImagePath(backgroundView) == null ? seekBar.getProgress() : 2;
                    ImageLoader.loadBitmap(FitBackgroundView.getActivity(backgroundView), imagePath, new BlurImageTarget(this, progress, imagePath));
                } else {
                    // Already on blur: make sure the panel exists and show it again.
                    if (FitBackgroundView.getBlurView(backgroundView) == null) {
                        FitBackgroundView.setBlurView(backgroundView, new FitBgBlurView(FitBackgroundView.getActivity(backgroundView), fragment, fitView, backgroundView));
                    }
                    container.showPanel(FitBackgroundView.getBlurView(backgroundView));
                }
            }
            // Cleared after every blur branch; the async load above has already captured the path
            // in its target, so clearing it here does not change that load.
            FitBackgroundView.setCustomImagePath(backgroundView, null);
        } else if (item.getResourcesIndex() == -5) {
            fragment.onColorPickerEnd();
            // White and black are applied and selected at once, while -7 to -9 only open a chooser
            // panel and leave the selection unchanged here.
            fitView.setColorBg(Color.WHITE, false);
            backgroundView.setSelectedIndex(item.getResourcesIndex());
        } else if (item.getResourcesIndex() == -6) {
            fragment.onColorPickerEnd();
            fitView.setColorBg(Color.BLACK, false);
            backgroundView.setSelectedIndex(item.getResourcesIndex());
        } else if (item.getResourcesIndex() == -7) {
            fragment.onColorPickerEnd();
            container.showPanel(new FitBgColorView(FitBackgroundView.getActivity(backgroundView), fitView, backgroundView));
        } else if (item.getResourcesIndex() == -8) {
            fragment.onColorPickerEnd();
            container.showPanel(new FitBgGradientView(FitBackgroundView.getActivity(backgroundView), fitView, backgroundView));
        } else if (item.getResourcesIndex() == -9) {
            fragment.onColorPickerEnd();
            container.showPanel(new FitBgMatteView(FitBackgroundView.getActivity(backgroundView), fitView, backgroundView));
        } else {
            fragment.onColorPickerEnd();
            // Any other index is a resource group, opened as an image panel through
            // FitBackgroundView.
            FitBackgroundView.showGroupFromAdapter(backgroundView, item.getGroupBean());
        }
    }

    @Override
    public void onDownloadGroup(ResourceBean.GroupBean item) {
        fragment.onColorPickerEnd();
        // Colour picking is ended before leaving for the shop details screen.
        ShopDetailsActivity.openActivity(fragment, 0, item, 39);
    }
}
