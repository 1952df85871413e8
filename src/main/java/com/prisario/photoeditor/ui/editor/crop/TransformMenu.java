/*
 * Lets the user straighten a crop bitmap and correct its horizontal or vertical perspective on a
 * preview, then renders the result off the UI thread and hands it back to whichever fragment or
 * activity supplied the bitmap. Three navigation tabs share one seek bar: 0 is horizontal tilt, 1
 * is vertical tilt and 2 is rotation. The last value of each tab is kept in its own field and
 * reloaded when that tab is chosen. Every change rebuilds workMatrix from originMatrix followed by
 * the horizontal skew, vertical skew and rotation matrices, so each adjustment stays in effect
 * while another is edited. The preview size, and with it every transform, is only set once the
 * layout step posted in initView has run.
 */
package com.prisario.photoeditor.ui.editor.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.CropImageActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.editor.transform.GuideImageView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.navigation.NavigationLayout;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import util.DrawableUtil;
import navigation.NavigationListener;
import executor.BackgroundExecutor;

public class TransformMenu extends MenuPanel {

    public BaseActivity activity;
    public CropFragment fragment;
    public GuideImageView guideImageView;
    public TextView angleText;
    public CursorSeekBar seekBar;
    public NavigationLayout navigationLayout;

    /**
     * Last seek bar value of each tab, in degrees. The navigation listener reloads the matching
     * value into the seek bar when its tab is chosen, and rotation is also accumulated by the
     * rotate gesture.
     */
    public float horizontalTilt;
    public float verticalTilt;
    public float rotation;

    /**
     * Size in pixels of the fitted preview, set by the posted layout step. It is the rectangle the
     * skew corners are built on, and its centre is the rotation pivot, so both stay 0 until that
     * step runs.
     */
    public float cropWidth;
    public float cropHeight;
    /**
     * originMatrix maps bitmap pixels onto the fitted preview and is the base every rebuilt
     * workMatrix starts from. The skew and rotate matrices each hold one adjustment in preview
     * coordinates and are combined into workMatrix, which is what the view displays.
     */
    public Matrix originMatrix = new Matrix();
    public Matrix workMatrix = new Matrix();
    public Matrix rotateMatrix = new Matrix();
    public Matrix skewXMatrix = new Matrix();
    public Matrix skewYMatrix = new Matrix();
    /**
     * The bitmap being transformed; on confirm it is replaced by the rendered result before that
     * result is handed back.
     */
    public Bitmap cropBitmap;

    public TransformMenu(BaseActivity activity, CropFragment fragment) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        initView();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.transform_menu;
    }

    @Override
    public int getContainerViewId() {
        return ResourceIdsPrimary.menu_container;
    }

    @Override
    public int containerBgColor() {
        return activity.getColorTheme().getBackgroundColor();
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    public void initView() {
        // The fragment takes priority as the bitmap source. Without one, only CropActivity and
        // CropImageActivity are recognised, and any other activity leaves cropBitmap null.
        if (fragment != null) {
            cropBitmap = fragment.getCropBitmap();
        } else {
            if (activity instanceof CropActivity) {
                cropBitmap = ((CropActivity) activity).getCropBitmap();
            } else if (activity instanceof CropImageActivity) {
                cropBitmap = ((CropImageActivity) activity).getCropBitmap();
            }
        }
        view.findViewById(ResourceIdsPrimary.back).setOnClickListener(clickListener);
        view.findViewById(ResourceIdsPrimary.confirm).setOnClickListener(clickListener);
        guideImageView = view.findViewById(ResourceIdsPrimary.guide_image);
        view.findViewById(ResourceIdsPrimary.reset).setOnClickListener(clickListener);
        angleText = view.findViewById(ResourceIdsPrimary.angle_text);
        seekBar = view.findViewById(ResourceIdsPrimary.seek_bar);
        seekBar.setListener(seekBarListener);
        navigationLayout = view.findViewById(ResourceIdsPrimary.navigation);
        navigationLayout.setOnNavigationClickListener(navigationListener);
        // Rotation is the tab selected at start, which matches the seek bar listener's index 2
        // branch.
        navigationLayout.selectItem(2);
        // Deferred with post so the container has been laid out and reports its real width and
        // height. Read before layout, both would be 0.
        guideImageView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout container = view.findViewById(ResourceIdsPrimary.image_container);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) guideImageView.getLayoutParams();
                float scale;
                // fit the bitmap into the container, keeping its aspect ratio
                if (cropBitmap.getWidth() * 1.0f / cropBitmap.getHeight() > container.getWidth() * 1.0f / container.getHeight()) {
                    // When the bitmap is wider than the container, the preview fills the
                    // container's width and the height is derived from it. For a 4000x3000 bitmap
                    // in a 1080x1200 container, 1.33 > 0.9, so the preview is 1080x810 and scale
                    // is 0.27.
                    params.width = container.getWidth();
                    params.height = (int) (container.getWidth() / (cropBitmap.getWidth() * 1.0f / cropBitmap.getHeight()));
                    scale = params.width * 1f / cropBitmap.getWidth();
                } else {
                    // When the bitmap is relatively taller or of equal ratio, the preview fills
                    // the height instead, the width is derived from it, and scale is taken from
                    // the heights.
                    params.height = container.getHeight();
                    params.width = (int) (container.getHeight() * (cropBitmap.getWidth() * 1.0f / cropBitmap.getHeight()));
                    scale = params.height * 1f / cropBitmap.getHeight();
                }
                cropWidth = params.width;
                cropHeight = params.height;
                guideImageView.setLayoutParams(params);

                // Starts from the view's own transform matrix and appends the fit scale, so bitmap
                // pixels land on the resized view.
                Matrix matrix = guideImageView.getMatrix();
                originMatrix.set(matrix);
                originMatrix.postScale(scale, scale);
                guideImageView.setImageMatrix(originMatrix);
                guideImageView.setShowGuide(true);
                guideImageView.setImageBitmap(cropBitmap);
            }
        });
        guideImageView.setOnRotateListener(new GuideImageView.OnRotateListener() {
            @Override
            public void onRotate(float degrees) {
                // The gesture reports deltas, so they are summed and clamped to ±25 degrees. The
                // rotation tab is then selected and the seek bar moved so the controls match the
                // gesture.
                rotation += degrees;
                if (rotation > 25) {
                    rotation = 25;
                } else if (rotation < -25) {
                    rotation = -25;
                }
                navigationLayout.selectItem(2);
                seekBar.setProgress(rotation, false);
                // Rotates about the preview centre. The scale computed below enlarges the image so
                // its rotated edges still cover the preview.
                rotateMatrix.setRotate(rotation, cropWidth / 2, cropHeight / 2);
                double tan = Math.tan(Math.abs(rotation * Math.PI / 180));
                double sin = Math.sin(Math.abs(rotation * Math.PI / 180));
                double cos = Math.cos(Math.abs(rotation * Math.PI / 180));

                // enlarge the rotated image so that it still covers the crop area
                float scale = 0;
                // Scale grows from 1 at 0 degrees. For a 1080x810 preview at 10 degrees,
                // (810/0.985 + (1080 - 0.176*810)*0.174)/810 gives about 1.22. Using the absolute
                // angle makes +10 and -10 degrees scale alike.
                if (cropWidth >= cropHeight) {
                    scale = (float) ((cropHeight / cos + (cropWidth - tan * cropHeight) * sin) / cropHeight);
                } else {
                    scale = (float) ((cropWidth / cos + (cropHeight - tan * cropWidth) * sin) / cropWidth);
                }
                rotateMatrix.postScale(scale, scale, cropWidth / 2, cropHeight / 2);
                // Order matters: fit first, then both skews, then rotation. This applies the
                // rotation last, around the preview centre, and keeps the skew corners in preview
                // coordinates.
                workMatrix.set(originMatrix);
                workMatrix.postConcat(skewXMatrix);
                workMatrix.postConcat(skewYMatrix);
                workMatrix.postConcat(rotateMatrix);
                guideImageView.setImageMatrix(workMatrix);
            }
        });
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ResourceIdsPrimary.back) {
                onBackPressed();
            } else if (id == ResourceIdsPrimary.confirm) {
                // processing(true) here is paired with processing(false) on the UI thread once
                // rendering ends.
                activity.processing(true);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Ratio of bitmap width to on-screen width, for example 4000/1080 ≈ 3.7.
                        // It is passed with the original dimensions so the render is sized from
                        // the source bitmap rather than from the preview.
                        float scale = cropBitmap.getWidth() * 1.0f / guideImageView.getWidth();
                        cropBitmap = guideImageView.createBitmap(scale, cropBitmap.getWidth(), cropBitmap.getHeight());
                        // Back on the UI thread, the result goes to the same owner the bitmap came
                        // from, in the same priority order as initView, and the panel then closes.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.processing(false);
                                if (fragment != null) {
                                    fragment.setTransformBitmap(cropBitmap);
                                } else if (activity instanceof CropActivity) {
                                    ((CropActivity) activity).setTransformBitmap(cropBitmap);
                                } else if (activity instanceof CropImageActivity) {
                                    ((CropImageActivity) activity).setTransformBitmap(cropBitmap);
                                }
                                onBackPressed();
                            }
                        });
                    }
                });
            } else if (id == ResourceIdsPrimary.reset) {
                // Only the matrix of the selected tab is cleared here; seekBar.setProgress(0, false)
                // below reports 0 to the listener, which zeroes the stored value and rebuilds workMatrix.
                if (navigationLayout.getSelectedIndex() == 0) {
                    skewXMatrix.reset();
                }
                if (navigationLayout.getSelectedIndex() == 1) {
                    skewYMatrix.reset();
                }
                if (navigationLayout.getSelectedIndex() == 2) {
                    rotateMatrix.reset();
                }
                workMatrix.set(originMatrix);
                workMatrix.postConcat(skewXMatrix);
                workMatrix.postConcat(skewYMatrix);
                workMatrix.postConcat(rotateMatrix);
                guideImageView.setImageMatrix(workMatrix);
                seekBar.setProgress(0, false);
            }
        }
    };

    public final NavigationListener navigationListener = new NavigationListener() {
        @Override
        public void onNavigationClick(int index) {
            // Tapping the tab that is already selected does nothing.
            if (navigationLayout.getSelectedIndex() == index)
                return;
            // Selecting the tab before moving the seek bar means any progress report lands in the
            // newly chosen tab's branch. The bar then shows the value that tab last had.
            navigationLayout.selectItem(index);
            if (index == 0) {
                seekBar.setProgress(horizontalTilt, false);
            } else if (index == 1) {
                seekBar.setProgress(verticalTilt, false);
            } else if (index == 2) {
                seekBar.setProgress(rotation, false);
            }
        }
    };

    public final CursorSeekBar.CursorSeekBarListener seekBarListener = new CursorSeekBar.CursorSeekBarListener() {
        @Override
        public void onProgressChanged(CursorSeekBar cursorSeekBar, float v, boolean b) {
            // The int cast truncates toward zero, so -7.8 shows as -7°.
            angleText.setText((int) v + "°");
            if (navigationLayout.getSelectedIndex() == 0) {
                horizontalTilt = v;
                double angle = Math.abs(v * Math.PI / 180);
                double tan = Math.tan(angle);
                // Offset grows linearly up to half the preview width at ±25 degrees, and the
                // vertical stretch grows with tan. For a 1080-wide preview at 10 degrees, offset
                // is 216 and height is 0.176*1296 ≈ 228.
                float offset = Math.abs(v / 25 * cropWidth * 0.5f);
                float height = (float) (tan * (cropWidth + offset));
                int count = 4;
                float[] src = new float[2 * count];
                // Source corners of the preview, in the order top-left, top-right, bottom-right,
                // bottom-left; dst uses the same order.
                src[0] = 0;
                src[1] = 0;
                src[2] = cropWidth;
                src[3] = 0;
                src[4] = cropWidth;
                src[5] = cropHeight;
                src[6] = 0;
                src[7] = cropHeight;

                // stretch one vertical edge to simulate a horizontal perspective tilt
                float[] dst = new float[2 * count];
                // A positive value pushes the right edge out by offset and stretches it by height
                // above and below, while the left edge stays put. A negative value does the same
                // to the left edge instead.
                if (v >= 0) {
                    dst[0] = 0;
                    dst[1] = 0;
                    dst[2] = cropWidth + offset;
                    dst[3] = 0 - height;
                    dst[4] = cropWidth + offset;
                    dst[5] = cropHeight + height;
                    dst[6] = 0;
                    dst[7] = cropHeight;

                } else {
                    dst[0] = 0 - offset;
                    dst[1] = 0 - height;
                    dst[2] = cropWidth;
                    dst[3] = 0;
                    dst[4] = cropWidth;
                    dst[5] = cropHeight;
                    dst[6] = 0 - offset;
                    dst[7] = cropHeight + height;
                }
                workMatrix.set(originMatrix);
                // Four point pairs give setPolyToPoly a full perspective mapping rather than an
                // affine one.
                skewXMatrix.setPolyToPoly(src, 0, dst, 0, count);
                workMatrix.postConcat(skewXMatrix);
                workMatrix.postConcat(skewYMatrix);
                workMatrix.postConcat(rotateMatrix);
                guideImageView.setImageMatrix(workMatrix);
            }
            // Same computation as the rotate gesture, except that v replaces the stored rotation
            // instead of being added to it, and no clamp is applied here.
            if (navigationLayout.getSelectedIndex() == 2) {
                rotation = v;
                rotateMatrix.setRotate(v, cropWidth / 2, cropHeight / 2);
                double tan = Math.tan(Math.abs(v * Math.PI / 180));
                double sin = Math.sin(Math.abs(v * Math.PI / 180));
                double cos = Math.cos(Math.abs(v * Math.PI / 180));

                // enlarge the rotated image so that it still covers the crop area
                float scale;
                if (cropWidth >= cropHeight) {
                    scale = (float) ((cropHeight / cos + (cropWidth - tan * cropHeight) * sin) / cropHeight);
                } else {
                    scale = (float) ((cropWidth / cos + (cropHeight - tan * cropWidth) * sin) / cropWidth);
                }
                rotateMatrix.postScale(scale, scale, cropWidth / 2, cropHeight / 2);
                workMatrix.set(originMatrix);
                workMatrix.postConcat(skewXMatrix);
                workMatrix.postConcat(skewYMatrix);
                workMatrix.postConcat(rotateMatrix);
                guideImageView.setImageMatrix(workMatrix);
            }
            if (navigationLayout.getSelectedIndex() == 1) {
                verticalTilt = v;
                double angle = Math.abs(v * Math.PI / 180);
                double tan = Math.tan(angle);
                // Same scheme along the other axis: offset reaches half the preview height at ±25
                // degrees, and weight is the sideways stretch.
                float offset = Math.abs(v / 25 * cropHeight * 0.5f);
                float weight = (float) (tan * (cropHeight + offset));
                int count = 4;
                float[] src = new float[2 * count];
                src[0] = 0;
                src[1] = 0;
                src[2] = cropWidth;
                src[3] = 0;
                src[4] = cropWidth;
                src[5] = cropHeight;
                src[6] = 0;
                src[7] = cropHeight;
                // stretch one horizontal edge to simulate a vertical perspective tilt
                float[] dst = new float[2 * count];
                // A positive value widens the top edge by weight on each side and lifts it by
                // offset. A negative value widens and lowers the bottom edge instead.
                if (v >= 0) {
                    dst[0] = 0 - weight;
                    dst[1] = 0 - offset;
                    dst[2] = cropWidth + weight;
                    dst[3] = 0 - offset;
                    dst[4] = cropWidth;
                    dst[5] = cropHeight;
                    dst[6] = 0;
                    dst[7] = cropHeight;
                } else {
                    dst[0] = 0;
                    dst[1] = 0;
                    dst[2] = cropWidth;
                    dst[3] = 0;
                    dst[4] = cropWidth + weight;
                    dst[5] = cropHeight + offset;
                    dst[6] = 0 - weight;
                    dst[7] = cropHeight + offset;
                }
                workMatrix.set(originMatrix);
                // Only skewYMatrix changes here; the other stored matrices are reapplied
                // unchanged.
                skewYMatrix.setPolyToPoly(src, 0, dst, 0, count);
                workMatrix.postConcat(skewXMatrix);
                workMatrix.postConcat(skewYMatrix);
                workMatrix.postConcat(rotateMatrix);
                guideImageView.setImageMatrix(workMatrix);
            }
        }

        @Override
        public void onStartTrackingTouch(CursorSeekBar cursorSeekBar) {

        }

        @Override
        public void onStopTrackingTouch(CursorSeekBar cursorSeekBar) {

        }
    };

    @Override
    public boolean onBackPressed() {
        // Closes the panel through the same owner that supplied the bitmap, checked in the same
        // order as in initView.
        if (fragment != null) {
            fragment.hideMenu();
        } else if (activity instanceof CropActivity) {
            ((CropActivity) activity).hideMenu();
        } else if (activity instanceof CropImageActivity) {
            ((CropImageActivity) activity).hideMenu();
        }
        return false;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        View topView = view.findViewById(ResourceIdsPrimary.top_bar);
        // The top bar gets a panel-coloured background with 12dp rounded corners, rebuilt whenever
        // the theme changes.
        topView.setBackground(DrawableUtil.createRoundDrawable(activity.getColorTheme().getPanelColor(),
                DensityUtils.dp2px(activity, 12f)));
    }

}
