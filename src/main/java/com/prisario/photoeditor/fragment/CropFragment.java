/*
 * Hosts the crop screen, which combines a CropView showing the editor's bitmap, a horizontal list
 * of aspect ratios, and buttons to rotate, flip, transform and save. Binding wires the listeners
 * and then hands loading to CropLoadTask on BackgroundExecutor while the activity shows its
 * processing state. CropLoadCompleteRunnable later installs the bitmap and, when a CropConfig was
 * passed in, restores its ratio index and crop area. Saving asks CropView for the cropped bitmap
 * and returns it to PhotoEditorActivity with a new CropConfig, or with none once a transform was
 * applied. The transform button crops first, keeps that result in cropBitmap and opens
 * TransformMenu through MenuManager.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogCropSizeSet;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.ui.base.MenuCallback;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.editor.crop.TransformMenu;
import com.lb.library.ClickGuard;
import com.welmerix.crop.CropConfig;
import com.welmerix.crop.CropView;

import executor.BackgroundExecutor;

import java.util.List;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.RatioProvider;

public class CropFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        CropView.OnCropSizeChangeListener, CropView.OnClickCropTextListener {
    /**
     * These fields are package-private so that CropLoadCompleteRunnable can reach the view,
     * activity, ratio list and adapter directly.
     */
    CropView cropView;
    PhotoEditorActivity mActivity;
    List<RatioEntity> ratios;
    RatioAdapter ratioAdapter;
    /**
     * The completion runnable reads this field back and passes it to setCurrentBitmap.
     */
    Bitmap currentBitmap;
    /**
     * Holds the crop taken when the transform button was pressed; it is null before that and again
     * after setTransformBitmap.
     */
    private Bitmap cropBitmap;
    private MenuManager menuManager;
    private RecyclerView rvRatio;
    private RatioEntity currentRatio;
    /**
     * Set by setTransformBitmap and never cleared in this class, so once a transform has been
     * applied, every later save passes a null config.
     */
    private boolean isTransform;

    /**
     * onBindView reads the config back from key_crop_config; a null config means no ratio or crop
     * area is restored after loading.
     */
    public static CropFragment create(CropConfig cropInfo) {
        CropFragment fragment = new CropFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_crop_config", cropInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public Bitmap getCropBitmap() {
        return cropBitmap;
    }

    @Override
    public int getViewLayoutId() {
        return ResourceIdsSecondary.fragment_crop;
    }

    public void hideMenu() {
        menuManager.refreshPanelPosition();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        return menuManager.handleBackPressed();
    }

    @Override
    public void onBindView(View paramView, LayoutInflater paramLayoutInflater, Bundle paramBundle) {
        super.onBindView(paramView, paramLayoutInflater, paramBundle);
        CropConfig cropInfo = getArguments().getParcelable("key_crop_config");
        paramView.setOnTouchListener(this);
        paramView.findViewById(ResourceIdsPrimary.btn_back).setOnClickListener(this);
        paramView.findViewById(ResourceIdsPrimary.btn_save).setOnClickListener(this);
        paramView.findViewById(ResourceIdsPrimary.btn_back).setOnClickListener(this);
        paramView.findViewById(ResourceIdsPrimary.btn_save).setOnClickListener(this);
        paramView.findViewById(ResourceIdsPrimary.btn_rotate_right).setOnClickListener(this);
        paramView.findViewById(ResourceIdsPrimary.btn_flip_vertical).setOnClickListener(this);
        paramView.findViewById(ResourceIdsPrimary.btn_flip_horizontal).setOnClickListener(this);
        paramView.findViewById(ResourceIdsPrimary.btn_transform).setOnClickListener(this);
        // The adapter shares this same list, so a ratio's index here is also the index saved in
        // CropConfig.
        ratios = RatioProvider.getRatios(mActivity);
        this.rvRatio = paramView.findViewById(ResourceIdsPrimary.rv_ratio);
        // Orientation 0 is horizontal and the list is not reversed.
        this.rvRatio.setLayoutManager(new LinearLayoutManager(mActivity, 0, false));
        ratioAdapter = new RatioAdapter(mActivity, ratios, new RatioAdapter.RatioSelectListener() {
            @Override
            public boolean isRatioSelected(RatioEntity item) {
                return item.equals(currentRatio);
            }

            @Override
            public void onRatioSelected(RatioEntity item) {
                // Choosing the ratio already in use returns early, so the crop frame is not reset
                // or animated again.
                if (item.equals(currentRatio)) {
                    return;
                }
                setCropRatio(item, true);
                ratioAdapter.refreshAllChecks();
            }

        });
        this.rvRatio.setAdapter(ratioAdapter);
        this.cropView = paramView.findViewById(ResourceIdsPrimary.crop_view);
        this.cropView.setOnCropSizeChangeListener(this);
        this.cropView.setOnClickCropTextListener(this);
        // The processing state is cleared by CropLoadCompleteRunnable when loading finishes.
        mActivity.processing(true);
        // Loads the bitmap in the background; the ratio and crop info are restored when done
        BackgroundExecutor.getExecutor().execute(new CropLoadTask(this, cropInfo));
        // The MenuManager is built only after the load task has been queued; its panel callbacks
        // do nothing.
        this.menuManager = new MenuManager(this, new MenuCallback() {
            @Override
            public void onPanelShown(MenuPanel paramMenuPanel) {

            }

            @Override
            public void onPanelHidden(MenuPanel paramMenuPanel) {

            }
        });
    }

    @Override
    public void onClick(View paramView) {
        int id = paramView.getId();
        if (id == ResourceIdsPrimary.btn_back) {
            onBackPressed();
            return;
        }
        if (id == ResourceIdsPrimary.btn_save) {
            // A tap is ignored while CropView is animating, so no crop is taken mid-animation.
            if (this.cropView.isAnimationRunning()) {
                return;
            }
            this.cropView.getCropResult(new CropView.CropResultCallback() {
                @Override
                public void onCropStart() {

                }

                @Override
                public void onCropResult(Bitmap paramBitmap, CropView.CropInfo paramCropInfo) {
                    // The ratio is stored as its position in ratios; CropLoadCompleteRunnable
                    // turns it back into an entry with ratios.get, so the list order has to stay
                    // the same between sessions.
                    CropConfig config = new CropConfig(ratios.indexOf(currentRatio), paramCropInfo);
                    // A transformed image is not re-editable, so no crop config is kept for it
                    mActivity.onBitmapChanged(paramBitmap, false, true, isTransform ? null : config);
                    // Leaves the crop screen only after the activity has received the new bitmap.
                    onBackPressed();
                }
            });
            return;
        }
        if (id == ResourceIdsPrimary.btn_rotate_right) {
            this.cropView.rotateRight();
            return;
        }
        if (id == ResourceIdsPrimary.btn_flip_vertical) {
            this.cropView.flipVertical();
            return;
        }
        if (id == ResourceIdsPrimary.btn_flip_horizontal) {
            this.cropView.flipHorizontal();
            return;
        }
        if (id == ResourceIdsPrimary.btn_transform) {
            if (this.cropView.isAnimationRunning()) {
                return;
            }
            this.cropView.getCropResult(new CropView.CropResultCallback() {
                @Override
                public void onCropStart() {
                }

                @Override
                public void onCropResult(Bitmap paramBitmap, CropView.CropInfo paramCropInfo) {
                    // Keeps the crop so it can be read through getCropBitmap while TransformMenu
                    // is open.
                    cropBitmap = paramBitmap;
                    TransformMenu menu = new TransformMenu(mActivity, CropFragment.this);
                    menuManager.showPanel(menu);
                }
            });
            return;
        }
    }

    @Override
    public void onClickCropText() {
        if (ClickGuard.canClick()) {
            DialogCropSizeSet dialog = new DialogCropSizeSet(mActivity);
            dialog.setListener(new DialogCropSizeSet.OnSizeSetListener() {
                @Override
                public void onSizeSet(int width, int height) {
                    cropView.setCropPixelSize(width, height);
                }
            });
            // The second argument is true when the current ratio entry has a negative width.
            dialog.show(cropView, currentRatio.getWidth() < 0);
        }
    }

    @Override
    public void onCropSizeChange(int paramInt1, int paramInt2) {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Both checks are needed because menuManager is only created in onBindView and no panel
        // may be showing.
        if (menuManager != null && menuManager.getCurrentPanel() != null) {
            menuManager.getCurrentPanel().onThemeChanged();
        }
    }

    // Consumes all touches so they do not reach the views below
    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        return true;
    }

    /**
     * Stores the entry first so that isRatioSelected and later saves see it. It then passes
     * CropView either 0 for the free entry or width divided by height; a 16 by 8 entry gives 2.
     */
    public void setCropRatio(RatioEntity entity, boolean animate) {
        currentRatio = entity;
        // Position 1 is the free ratio
        if (entity.getPosition() == 1) {
            this.cropView.setCropRatio(0.0F, animate);
        } else {
            float ratioPro = entity.getWidth() / entity.getHeight();
            this.cropView.setCropRatio(ratioPro, animate);
        }
    }

    /**
     * Shows the bitmap and resets to the first ratio in the list without animation. A caller that
     * restores a saved ratio, as CropLoadCompleteRunnable does, must call setCropRatio after this.
     */
    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
        this.cropView.setBitmap(currentBitmap);
        setCropRatio(ratios.get(0), false);
        ratioAdapter.refreshAllChecks();
    }

    /**
     * Does the same reset as setCurrentBitmap, then marks the image as transformed and drops the
     * earlier crop.
     */
    public void setTransformBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
        this.cropView.setBitmap(currentBitmap);
        setCropRatio(ratios.get(0), false);
        ratioAdapter.refreshAllChecks();
        this.isTransform = true;
        this.cropBitmap = null;
    }
}
