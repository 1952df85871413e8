/*
 * A panel for editing a chosen frame over the photo. setFrameEntity decodes the frame and mask,
 * sizes a preview box to their aspect ratio inside the parent, and hands photo, frame and mask to
 * the BorderView. The flip buttons change that view directly. Going back renders the BorderView's
 * composite on a background executor, then installs it as fitView's original bitmap on the UI
 * thread.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.resources2.ColorRes;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.editor.fit.BorderView;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;

import entity.BorderEntity;

import util.DrawableUtil;

import executor.BackgroundExecutor;

import java.io.File;

public class FitFrameEditView extends SimplePanel implements View.OnClickListener {

    private ImageView btnFlipY;
    private ImageView btnFlipX;

    private PhotoEditorActivity mActivity;
    private FitView fitView;
    private AlphaFrameLayout transparentFrameLayout;
    private BorderView frameView;
    /**
     * Its measured size bounds the preview box in setFrameEntity.
     */
    private FrameLayout layoutFrameEditParent;

    public FitFrameEditView(PhotoEditorActivity activity, FitView fitView) {
        super(activity);
        mActivity = activity;
        this.fitView = fitView;

        layoutFrameEditParent = view.findViewById(ResourceIdsPrimary.layoutFrameEditParent);
        transparentFrameLayout = view.findViewById(ResourceIdsPrimary.transparentFrameLayout);
        frameView = view.findViewById(ResourceIdsPrimary.borderView);
        btnFlipY = view.findViewById(ResourceIdsPrimary.btnFlipY);
        btnFlipX = view.findViewById(ResourceIdsPrimary.btnFlipX);

        btnFlipY.setOnClickListener(this);
        btnFlipX.setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.btnBack).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layoutFitFrameEditView;
    }

    @Override
    public boolean onBackPressed() {
        mActivity.processing(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap combine = frameView.createBitmap();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.processing(false);
                        fitView.setOriginalBitmap(combine, false);
                    }
                });

            }
        });
        return false;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ResourceIdsPrimary.btnFlipY) {
            frameView.verticalFlip();
        } else if (vId == ResourceIdsPrimary.btnFlipX) {
            frameView.horizontalFlip();
        } else if (vId == ResourceIdsPrimary.btnBack) {
            // The back button goes through the activity's back handling rather than rendering here
            // directly.
            mActivity.onBackPressed();
        }

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The transparent layout uses its black style whenever the theme is not light.
        transparentFrameLayout.setBlackStyle(!mActivity.getColorTheme().isLightTheme());
        // 20 dp is the corner radius for both flip buttons; each gets a state drawable made of one
        // round drawable in the theme color and one in the icon tint color.
        int padding = DensityUtils.dp2px(mActivity, 20.f);
        btnFlipY.setBackground(ColorUtil.createStateDrawable(
                DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getThemeColor(), padding),
                DrawableUtil.createRoundDrawable(androidx.core.content.ContextCompat.getColor(mActivity, ColorRes.colorIconTint), padding)
        ));
        btnFlipX.setBackground(ColorUtil.createStateDrawable(
                DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getThemeColor(), padding),
                DrawableUtil.createRoundDrawable(androidx.core.content.ContextCompat.getColor(mActivity, ColorRes.colorIconTint), padding)
        ));
    }

    /**
     * The last entity laid out; setFrameEntity compares new entities with it to skip decoding
     * again.
     */
    private BorderEntity mBorderEntity;

    @Override
    public void show() {
        // The preview stays invisible until setFrameEntity has filled it or has found the same
        // entity already loaded.
        transparentFrameLayout.setVisibility(View.INVISIBLE);
    }

    public void setFrameEntity(BorderEntity entity) {
        // For the same entity the preview is only made visible again, so it keeps whatever flips
        // the BorderView holds.
        if (mBorderEntity != null && mBorderEntity.equals(entity)) {
            transparentFrameLayout.setVisibility(View.VISIBLE);
            return;
        }
        mBorderEntity = entity;
        // Posted to frameView so the parent has been measured before its width and height are
        // read.
        this.frameView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap frameBitmap = BitmapFactory.decodeFile(mBorderEntity.getDirPath() + File.separator + mBorderEntity.getFrameImageName());
                Bitmap maskBitmap = BitmapFactory.decodeFile(mBorderEntity.getDirPath() + File.separator + mBorderEntity.getMaskImageName());
                Bitmap currentBitmap = mActivity.getCurrentBitmap();

                int parentWidth = layoutFrameEditParent.getWidth();
                int parentHeight = layoutFrameEditParent.getHeight();
                // Sized like BitmapSaver.combine: the frame, else the mask, else the photo.
                Bitmap sizeBitmap = frameBitmap != null ? frameBitmap : maskBitmap != null ? maskBitmap : currentBitmap;
                int width = sizeBitmap.getWidth();
                int height = sizeBitmap.getHeight();

                // Fits the box inside the parent. For example, with a parent of 1080×1500 (ratio
                // 0.72) and a 1000×1000 frame (ratio 1.0), width wins and the box is 1080×1080;
                // with a 1080×900 parent (1.2), height wins and it is 900×900.
                float parentRatio = parentWidth / (float) parentHeight;
                float imageRatio = width / (float) height;
                int editWidth, editHeight;
                if (parentRatio >= imageRatio) {
                    editHeight = parentHeight;
                    editWidth = (int) (editHeight * imageRatio);
                } else {
                    editWidth = parentWidth;
                    editHeight = (int) (editWidth / imageRatio);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) transparentFrameLayout.getLayoutParams();
                layoutParams.width = editWidth;
                layoutParams.height = editHeight;
                transparentFrameLayout.setLayoutParams(layoutParams);
                // The BorderView gets the uncombined photo, frame and mask, so the flips act on
                // the frame before the composite is built.
                frameView.setBitmaps(currentBitmap, frameBitmap, maskBitmap);
                transparentFrameLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
