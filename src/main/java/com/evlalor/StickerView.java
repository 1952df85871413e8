package com.evlalor;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.math.MathUtils;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.lb.library.DensityUtils;
import com.lb.library.DebugConfig;
import com.lb.library.FileUtil;
import com.welmerix.common.view.gesture.GestureView;
import com.welmerix.sticker.template.LayoutInfo;
import com.welmerix.sticker.template.Template;

import editor.util.AppSettings;
import editor.util.ImageLoader;
import filter.AdjustFilter;
import filter.AdjustItem;
import executor.BackgroundExecutor;
import frame.FrameUtil;
import iconevent.CopyIconEvent;
import iconevent.DeleteIconEvent;
import iconevent.EditIconEvent;
import iconevent.FlipIconEvent;
import iconevent.StretchIconEvent;
import iconevent.StretchSwitchIconEvent;
import iconevent.TextAdjustIconEvent;
import iconevent.ZoomIconEvent;
import mathutil.GeometryUtils;
import mathutil.MatrixUtils;
import mathutil.NumberUtils;
import app.resources2.ColorRes;
import app.resources2.ResourceIds;
import sticker.StickerHandle;
import sticker.StickerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * Nothing here locks the shared lists or fields. The background Runnables work either on a
 * snapshot copy of the list or on a single sticker, and they post their finishing steps back with
 * runOnUiThread.
 */
public class StickerView extends FrameLayout {

    public static final int MAX_STICKER_COUNT = 25;

    public static final int MAX_OVERLAY_STICKER_COUNT = 4;

    private static final String TAG = "StickerView";

    /**
     * Bounds on a sticker's overall matrix scale, enforced only for DrawableSticker and
     * TextSticker in setCurrentStickerScale; photo and eraser stickers can scale without limit.
     */
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 8.0f;

    /**
     * Set on each layer's canvas in onDraw. With clear bits of 0 it only adds anti-aliasing and
     * bitmap filtering to every paint drawn through that canvas, so sticker drawing code does not
     * have to set those flags itself.
     */
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Z-order list. Drawing walks it from index 0, so later entries cover earlier ones;
     * hit-testing walks it from the end; selecting a sticker moves it to the end, which brings it
     * to the front.
     */
    private final List<StickerItem> stickers = new ArrayList<>();
    /**
     * Handles for the selected sticker, rebuilt on every GuideView draw from the sticker's type;
     * the same list is then used to position the handles and to hit-test them.
     */
    private final List<StickerHandle> currentStickerIcons = new ArrayList<>();
    private final BackgroundView backgroundView;
    private final ForegroundView foregroundView;
    private final GuideView guideView;
    /**
     * Defaults for new photo stickers. setBorderRatio and setBorderColor change these defaults
     * only when no photo sticker is selected.
     */
    private int borderRatio = 20;
    private int borderColor = 0xFFFFFFFF;
    /**
     * Handle under the finger at the last GuideView down, or null. It receives the following move,
     * move-end and click callbacks, and onStretching reads its index.
     */
    private StickerHandle currentIcon;
    private StickerItem currentSticker;
    // 0 idle, 1 icon touched, 2 sticker drag, 3 sticker scale/rotate, 4 eraser, 5 cutout,
    // 6 background drag, 7 background zoom, 8 current photo highlighted
    private int currentMode = 0;
    /**
     * When this is set and the selected sticker is a TextSticker, ForegroundView does not draw
     * that sticker and GuideView draws neither its border nor its handles.
     */
    private boolean hideCurrentTextSticker = false;


    /**
     * Selection quad in view coordinates, shared by onStretching and GuideView. The pairs 0–1,
     * 2–3, 4–5 and 6–7 are the left-top, right-top, right-bottom and left-bottom corners, the
     * order that the border path and the handle indices rely on. Each user recomputes the quad
     * before reading it.
     */
    private final float[] borderMappedBounds = new float[8];

    /**
     * When true, an EraserSticker whose type is not 0 shows only the four corner handles, and
     * dragging them reshapes the sticker as a free quad.
     */
    private boolean stretchPro;

    /**
     * Template whose layouts were last applied to the photo stickers. Adding, removing or
     * re-checking photos resets it to null, because the photo count no longer matches its layouts.
     */
    private Template template;

    private final BaseActivity activity;
    private final Random random = new Random();
    /**
     * These scratch objects are reused across calls to avoid allocating in touch and draw paths.
     * Their contents are valid only until the next call that fills them.
     */
    private final PointF centerMappedPoint = new PointF();
    private StickerListener stickerIconEventListener;
    private final PointF midPoint = new PointF();
    private final Matrix tempMatrix = new Matrix();
    private final float[] tempPoints = new float[8];
    private final PointF tempPoint = new PointF();
    /**
     * When false, BackgroundView.onTouchEvent returns false at once, so the background neither
     * pans nor zooms.
     */
    private boolean canScaleBg = true;

    /**
     * Set while a sticker is dragged, pinched or zoomed by its handle, and cleared when that
     * gesture ends; GuideView draws the centering marks and axis lines only while it is true.
     */
    private boolean showGuideLine;
    /**
     * Size from onSizeChanged, which is zero before the first layout. BackgroundView fits the
     * image to this size, and photo stickers receive it through setViewSize.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * The global adjustment, filter and glitch settings are stored here only when applied with no
     * photo sticker selected. A selected photo's setting goes to that sticker's StickerSource
     * instead.
     */
    private AdjustFilter adjustFilter;

    private AdjustItem filter;

    private AdjustItem glitchFilter;

    private int filterSetPosition;

    private StickerListenerAdapter stickerViewListener = new StickerListenerAdapter();

    /**
     * Passed to every photo sticker together with borderColor; this class only stores it and hands
     * it on.
     */
    private boolean isPickerBorderColor;

    /**
     * True from any photo change until the loadBitmaps callback that follows it has refreshed the
     * stickers on the UI thread.
     */
    private boolean isLoadingPhoto;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a BaseActivity, or the cast throws. The handle listener is created
     * before GuideView because the handles receive the listener reference when they are built, so
     * a later setStickerIconEventListener does not reach them. Children are added bottom to top,
     * and FrameLayout offers touches to the last-added child first: GuideView, then
     * ForegroundView, then BackgroundView each get the chance to claim a down event.
     */
    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (BaseActivity) context;
        stickerIconEventListener = new StickerActionHandler(context);
        backgroundView = new BackgroundView(context);
        foregroundView = new ForegroundView(context);
        guideView = new GuideView(context);
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(foregroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(guideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The view's own size is set before its children are laid out, so by the time
     * BackgroundView.onSizeChanged runs, these fields already hold the new size.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Copies the points into arrays because Matrix.mapPoints works on float arrays. The current
     * value of dst is ignored and overwritten.
     */
    private void getMappedPoints(StickerItem sticker, PointF dst, PointF src) {
        float[] dstPoint = {dst.x, dst.y};
        float[] srcPoint = {src.x, src.y};
        getMappedPoints(sticker, dstPoint, srcPoint);
        dst.set(dstPoint[0], dstPoint[1]);
    }

    /**
     * Maps sticker-local points to the screen: the sticker matrix places them in unzoomed view
     * space, and the background's set matrix then applies pan and zoom. A fresh Matrix is built on
     * each call, so the sticker's own matrix is never changed. Example: with the sticker
     * translated by (100, 50) and the background zoomed ×2 about the origin, local (0, 0) lands at
     * (200, 100).
     */
    private void getMappedPoints(StickerItem sticker, float[] dst, float[] src) {
        Matrix matrix = new Matrix();
        matrix.set(sticker.getMatrix());
        matrix.postConcat(backgroundView.getSetMatrix());
        matrix.mapPoints(dst, src);
    }

    private void getInvertPoints(StickerItem sticker, PointF dst, PointF src) {
        float[] dstPoint = {dst.x, dst.y};
        float[] srcPoint = {src.x, src.y};
        getInvertPoints(sticker, dstPoint, srcPoint);
        dst.set(dstPoint[0], dstPoint[1]);
    }

    /**
     * Inverse of getMappedPoints. A screen point is first taken back through the background's pan
     * and zoom, then through the sticker's inverse, giving the sticker-local coordinates used for
     * hit tests, eraser strokes and handle deltas. Continuing the example above, screen (200, 100)
     * maps back to local (0, 0).
     */
    private void getInvertPoints(StickerItem sticker, float[] dst, float[] src) {
        Matrix matrix = new Matrix();
        matrix.set(backgroundView.getSetInvertMatrix());
        matrix.postConcat(sticker.getInverseMatrix());
        matrix.mapPoints(dst, src);
    }

    /**
     * Redraws the three layers rather than the container, since all drawing happens in the
     * children; one call refreshes the whole canvas after any state change.
     */
    @Override
    public void invalidate() {
        backgroundView.invalidate();
        foregroundView.invalidate();
        guideView.invalidate();
    }

    public boolean isPickerBorderColor() {
        return isPickerBorderColor;
    }

    /**
     * Placement depends on the background's default range, which is only set once the view has a
     * size. Before the first layout the add is therefore deferred with post, so it runs after the
     * pending layout has had a chance to set that range.
     */
    public void addSticker(final StickerItem sticker) {
        if (ViewCompat.isLaidOut(this)) {
            addStickerImmediately(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker);
                }
            });
        }
    }

    public void addStickers(List<StickerItem> stickerItems) {
        stickers.addAll(stickerItems);
        invalidate();
    }

    /**
     * Places the sticker's top-left so that its size is centered in the default range. Example: a
     * range from (0, 240) to (1080, 1680) and a 400×200 sticker give a translation of (340, 860).
     */
    private void addStickerImmediately(StickerItem sticker) {
        int stickerWidth = sticker.getWidth();
        int stickerHeight = sticker.getHeight();
        RectF defaultRange = backgroundView.getDefaultRange();
        float centerX = (defaultRange.left + (defaultRange.width() - stickerWidth) / 2);
        float centerY = (defaultRange.top + (defaultRange.height() - stickerHeight) / 2);
        sticker.getMatrix().setTranslate(centerX, centerY);
        // Eraser stickers are also scaled about the range center, down to a third of the range
        // along the tighter axis. Example: a 1080×1440 range (ratio 0.75) and a 400×200 image
        // (ratio 2) take the width branch, giving 1080 / 400 / 3 = 0.9.
        if (sticker instanceof EraserSticker) {
            // 橡皮擦初始缩放
            float scale;
            float paddingScale = 3;
            if ((defaultRange.width() / defaultRange.height()) > (((float) stickerWidth) / ((float) stickerHeight))) {
                scale = defaultRange.height() / (float) stickerHeight / paddingScale;
            } else {
                scale = defaultRange.width() / (float) stickerWidth / paddingScale;
            }
            sticker.getMatrix().postScale(scale, scale, defaultRange.centerX(), defaultRange.centerY());
        }
        // Every sticker after the first gets a random offset, so stickers added one after another
        // do not land exactly on top of each other. With a 1080×1440 range the offset is 540, so
        // each axis moves by an amount in [-270, 270).
        if (!stickers.isEmpty()) {
            float offset = Math.min(defaultRange.width(), defaultRange.height()) * 0.5f;
            int offsetX = random.nextInt((int) offset);
            int offsetY = random.nextInt((int) offset);
            sticker.getMatrix().postTranslate(offsetX - offset / 2, offsetY - offset / 2);
        }
        // The new sticker becomes the selection before the listener is told, so a listener that
        // reads getCurrentSticker sees it.
        currentSticker = sticker;
        stickers.add(sticker);
        if (stickerViewListener != null) {
            stickerViewListener.onStickerAdded(sticker);
        }
        invalidate();

    }

    /**
     * Unlike addSticker, this keeps the copy's existing matrix and only shifts it 20 dp right and
     * down. Each direction is reversed when the copy's mapped center plus the offset would pass
     * the view's right or bottom edge. The copy is then selected and announced like a new sticker.
     */
    public void addCopySticker(StickerItem copySticker) {
        PointF center = copySticker.getMappedCenterPoint();
        float offset = DensityUtils.dp2px(getContext(), 20);
        float offsetX = center.x + offset > getWidth() ? -offset : offset;
        float offsetY = center.y + offset > getHeight() ? -offset : offset;
        copySticker.getMatrix().postTranslate(offsetX, offsetY);
        currentSticker = copySticker;
        stickers.add(copySticker);
        if (stickerViewListener != null) {
            stickerViewListener.onStickerAdded(copySticker);
        }
        invalidate();
    }

    // direction 0 flips horizontally, 1 flips vertically
    public void flip(StickerItem sticker, int direction) {
        // Mirrors the sticker about its center with preScale, which acts in sticker-local
        // coordinates, so the sticker stays in place and the flip axis follows its rotation. For
        // photo stickers the center is first taken through the free matrix. The start and flipped
        // callbacks bracket the change, and the flip flags are toggled, so flipping twice returns
        // to the original state.
        if (sticker != null) {
            if (stickerViewListener != null) {
                stickerViewListener.onStickerFlipStart(sticker);
            }
            PointF center;
            if (sticker instanceof FreestyleSticker) {
                center = new PointF();
                PointF position = sticker.getCenter();
                float[] srcPoint = {position.x, position.y};
                float[] dstPoint = new float[2];
                sticker.getFreeMatrix().mapPoints(dstPoint, srcPoint);
                center.set(dstPoint[0], dstPoint[1]);
            } else {
                center = sticker.getCenter();
            }
            if (direction == 0) {
                sticker.getMatrix().preScale(-1, 1, center.x, center.y);
                sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
            }
            if (direction == 1) {
                sticker.getMatrix().preScale(1, -1, center.x, center.y);
                sticker.setFlippedVertically(!sticker.isFlippedVertically());
            }
            if (stickerViewListener != null) {
                stickerViewListener.onStickerFlipped(sticker);
            }
            invalidate();
        }
    }

    public EraserSticker getCurrentBitmapSticker() {
        if (currentSticker instanceof EraserSticker) {
            return (EraserSticker) currentSticker;
        }
        return null;
    }

    public TextSticker getCurrentTextSticker() {
        if (currentSticker instanceof TextSticker) {
            return (TextSticker) currentSticker;
        }
        return null;
    }

    public StickerItem getCurrentSticker() {
        return currentSticker;
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public AdjustItem getFilter() {
        return filter;
    }

    public AdjustItem getGlitchFilter() {
        return glitchFilter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    /**
     * Counts only text and drawable stickers; photo stickers and eraser stickers are counted by
     * the two methods below.
     */
    public int getStickerCount() {
        int count = 0;
        for (StickerItem item : stickers) {
            if (item instanceof TextSticker || item instanceof DrawableSticker) {
                count++;
            }
        }
        return count;
    }

    public int getFreestyleStickerCount() {
        int count = 0;
        for (StickerItem item : stickers) {
            if (item instanceof FreestyleSticker) {
                count++;
            }
        }
        return count;
    }

    public int getBitmapStickerCount() {
        int count = 0;
        for (StickerItem item : stickers) {
            if (item instanceof EraserSticker) {
                count++;
            }
        }
        return count;
    }


    public StickerListenerAdapter getStickerViewListener() {
        return stickerViewListener;
    }

    /**
     * Appends the draft stickers to whatever the list already holds and restores the shared border
     * settings without pushing them to the stickers. It then starts an asynchronous bitmap load,
     * and photo stickers have their bitmaps only after that load's UI-thread callback runs.
     */
    public void restoreFromDraft(List<StickerItem> drafts, Template template, int borderColor, boolean isPickerBorderColor, int ratio) {
        this.stickers.addAll(drafts);
        this.template = template;
        this.borderColor = borderColor;
        this.isPickerBorderColor = isPickerBorderColor;
        this.borderRatio = ratio;
        loadBitmaps();
    }

    /**
     * Adds a photo sticker with a random free layout. Its center lies between 0.2 and 0.7 of the
     * view in steps of 0.1, because nextInt(6) yields 0 to 5; its size is 0.4 and its tilt is -5,
     * 0 or 5 degrees. Any template is cleared because the photo count changes. The sticker is
     * added and announced before it has a bitmap; loadBitmaps then decodes every photo again,
     * since the sample size depends on how many there are.
     */
    public void addPhoto(final StickerSource source) {
        isLoadingPhoto = true;
        this.template = null;
        LayoutInfo layoutInfo = new LayoutInfo();
        layoutInfo.setType(0);
        layoutInfo.setCenterX(random.nextInt(6) / 10.f + 0.2f);
        layoutInfo.setCenterY(random.nextInt(6) / 10.f + 0.2f);
        layoutInfo.setSize(0.4f);
        layoutInfo.setRotate((random.nextInt(3) - 1) * 5);
        FreestyleSticker sticker = new FreestyleSticker(activity, source);
        sticker.setBorderColor(borderColor, isPickerBorderColor);
        sticker.setBorderRatio(borderRatio);
        sticker.setLayout(layoutInfo);
        sticker.setViewSize(viewWidth, viewHeight);
        stickers.add(sticker);
        currentSticker = sticker;
        loadBitmaps();
        if (stickerViewListener != null) {
            stickerViewListener.onStickerAdded(sticker);
        }
    }

    /**
     * Drops photo stickers whose source path or photo data file no longer exists. If that would
     * remove every photo sticker, the activity is finished instead and the list is left as it is;
     * otherwise the remaining photos are reloaded for the new count. Only the first removed
     * sticker is reported to onStickerDeleted, and a deselection is reported if the selected
     * sticker was among those removed.
     */
    public void checkPhotoExists() {
        List<StickerItem> toBeDeleteStickers = new ArrayList<>();
        for (StickerItem sticker : stickers) {
            if (sticker instanceof FreestyleSticker) {
                StickerSource owner = ((FreestyleSticker) sticker).getOwner();
                if (FileUtil.exists(owner.getPath()) && FileUtil.exists(owner.getPhoto().getData())) {
                    continue;
                }
                toBeDeleteStickers.add(sticker);
            }
        }
        if (!toBeDeleteStickers.isEmpty()) {
            if (toBeDeleteStickers.size() == getFreestyleStickerCount()) {
                activity.finish();
            } else {
                isLoadingPhoto = true;
                this.template = null;
                for (StickerItem toBeDeleteSticker : toBeDeleteStickers) {
                    stickers.remove(toBeDeleteSticker);
                    if (currentSticker == toBeDeleteSticker) {
                        currentSticker = null;
                        if (stickerViewListener != null) {
                            stickerViewListener.onStickerDeselected();
                        }
                    }
                }
                loadBitmaps();
                if (stickerViewListener != null) {
                    stickerViewListener.onStickerDeleted(toBeDeleteStickers.get(0));
                }
            }
        }
    }


    public boolean isLoadingPhoto() {
        return isLoadingPhoto;
    }

    /**
     * Decodes every photo sticker's bitmap off the UI thread, then applies the results on the UI
     * thread. The progress state is switched on here and switched off in the callback. Overlapping
     * calls each run their own job, and whichever finishes first clears isLoadingPhoto.
     */
    public void loadBitmaps() {
        activity.processing(true);
        final int size = getFreestyleStickerCount();
        // Copies the list so the background loop is not affected by stickers being added, removed
        // or reordered on the UI thread in the meantime; the photo count is also taken at this
        // point.
        final List<StickerItem> snapshot = new ArrayList<>(stickers);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // One sample size is used for all photos and is chosen from how many there are. A
                // failed decode is logged, and that source keeps whatever bitmap it already had.
                int sampleSize = ImageLoader.getSampleSize(size);
                for (StickerItem sticker : snapshot) {
                    if (sticker instanceof FreestyleSticker) {
                        try {
                            StickerSource source = ((FreestyleSticker) sticker).getOwner();
                            source.setBitmap(ImageLoader.loadBitmap(activity, sampleSize, source.getPath(),
                                    source.getState()));
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Back on the UI thread, the bitmaps are copied into the stickers of the live list
                // rather than the snapshot, so a photo added after the snapshot also receives
                // whatever its source currently holds.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayoutPhoto();
                        activity.processing(false);
                        isLoadingPhoto = false;
                    }
                });
            }
        });
    }


    /**
     * Toggles whether the selected eraser sticker can be stretched. onStretching ignores drags
     * while stretching is off, and GuideView swaps the switch icon to match.
     */
    public void onStretchSwitch() {
        if (currentSticker instanceof EraserSticker) {
            ((EraserSticker) currentSticker).setEditable(!((EraserSticker) currentSticker).isEditable());
            foregroundView.invalidate();
            guideView.invalidate();
        }
    }

    /**
     * Reshapes the selected eraser sticker from a handle drag. It runs only while the sticker is
     * editable, and it expects currentIcon to be set, as it is during a handle drag.
     */
    public void onStretching(float x, float y) {
        if (currentSticker instanceof EraserSticker) {
            if (!((EraserSticker) currentSticker).isEditable()) {
                return;
            }
            // Edge handles work in sticker-local space. The previous and current touch points are
            // mapped back through getInvertPoints, and their difference moves one edge of the
            // local rectangle along that edge's own axis only. Example: a left-handle drag with a
            // local delta of (15, 4) moves the x of both left corners by 15 and ignores the 4.
            if (currentIcon.getIndex() < 4) {
                // edge handles: 0 left, 1 top, 2 right, 3 bottom
                float[] srcBounds = currentSticker.getBoundsPoints();
                float[] dstBounds = new float[8];
                float[] srcPoint = new float[2];
                float[] dstPoint = new float[2];
                getInvertPoints(currentSticker, srcPoint, new float[]{guideView.getLastPoint().x, guideView.getLastPoint().y});
                getInvertPoints(currentSticker, dstPoint, new float[]{x, y});
                float offsetX = dstPoint[0] - srcPoint[0];
                float offsetY = dstPoint[1] - srcPoint[1];
                if (currentIcon.getIndex() == 0) {
                    dstBounds[0] = srcBounds[0] + offsetX;
                    dstBounds[1] = srcBounds[1];
                    dstBounds[2] = srcBounds[2];
                    dstBounds[3] = srcBounds[3];
                    dstBounds[4] = srcBounds[4];
                    dstBounds[5] = srcBounds[5];
                    dstBounds[6] = dstBounds[0];
                    dstBounds[7] = srcBounds[7];
                } else if (currentIcon.getIndex() == 1) {
                    dstBounds[0] = srcBounds[0];
                    dstBounds[1] = srcBounds[1] + offsetY;
                    dstBounds[2] = srcBounds[2];
                    dstBounds[3] = dstBounds[1];
                    dstBounds[4] = srcBounds[4];
                    dstBounds[5] = srcBounds[5];
                    dstBounds[6] = srcBounds[6];
                    dstBounds[7] = srcBounds[7];
                } else if (currentIcon.getIndex() == 2) {
                    dstBounds[0] = srcBounds[0];
                    dstBounds[1] = srcBounds[1];
                    dstBounds[2] = srcBounds[2] + offsetX;
                    dstBounds[3] = srcBounds[3];
                    dstBounds[4] = dstBounds[2];
                    dstBounds[5] = srcBounds[5];
                    dstBounds[6] = srcBounds[6];
                    dstBounds[7] = srcBounds[7];
                } else if (currentIcon.getIndex() == 3) {
                    dstBounds[0] = srcBounds[0];
                    dstBounds[1] = srcBounds[1];
                    dstBounds[2] = srcBounds[2];
                    dstBounds[3] = srcBounds[3];
                    dstBounds[4] = srcBounds[4];
                    dstBounds[5] = srcBounds[5] + offsetY;
                    dstBounds[6] = srcBounds[6];
                    dstBounds[7] = dstBounds[5];
                }
                // setPolyToPoly with four point pairs yields the matrix that takes the old
                // rectangle to the new one. preConcat applies that matrix before the sticker
                // matrix, that is, in local coordinates, so the rotation and scale already in the
                // matrix are kept.
                tempMatrix.setPolyToPoly(srcBounds, 0, dstBounds, 0, 4);
                currentSticker.getMatrix().preConcat(tempMatrix);
            } else {
                // corner handles: 4 left top, 5 right top, 6 left bottom, 7 right bottom
                getMappedPoints(currentSticker, borderMappedBounds, currentSticker.getBoundsPoints());
                float[] dstBounds = new float[8];
                // Corner handles work in screen space: the dragged corner goes exactly to the
                // finger while the other three stay put, so the quad can become a non-rectangular
                // perspective shape.
                if (currentIcon.getIndex() == 4) {
                    dstBounds[0] = x;
                    dstBounds[1] = y;
                    dstBounds[2] = borderMappedBounds[2];
                    dstBounds[3] = borderMappedBounds[3];
                    dstBounds[4] = borderMappedBounds[4];
                    dstBounds[5] = borderMappedBounds[5];
                    dstBounds[6] = borderMappedBounds[6];
                    dstBounds[7] = borderMappedBounds[7];
                } else if (currentIcon.getIndex() == 5) {
                    dstBounds[0] = borderMappedBounds[0];
                    dstBounds[1] = borderMappedBounds[1];
                    dstBounds[2] = x;
                    dstBounds[3] = y;
                    dstBounds[4] = borderMappedBounds[4];
                    dstBounds[5] = borderMappedBounds[5];
                    dstBounds[6] = borderMappedBounds[6];
                    dstBounds[7] = borderMappedBounds[7];
                } else if (currentIcon.getIndex() == 7) {
                    dstBounds[0] = borderMappedBounds[0];
                    dstBounds[1] = borderMappedBounds[1];
                    dstBounds[2] = borderMappedBounds[2];
                    dstBounds[3] = borderMappedBounds[3];
                    dstBounds[4] = x;
                    dstBounds[5] = y;
                    dstBounds[6] = borderMappedBounds[6];
                    dstBounds[7] = borderMappedBounds[7];
                } else if (currentIcon.getIndex() == 6) {
                    dstBounds[0] = borderMappedBounds[0];
                    dstBounds[1] = borderMappedBounds[1];
                    dstBounds[2] = borderMappedBounds[2];
                    dstBounds[3] = borderMappedBounds[3];
                    dstBounds[4] = borderMappedBounds[4];
                    dstBounds[5] = borderMappedBounds[5];
                    dstBounds[6] = x;
                    dstBounds[7] = y;
                }
                // This quad is in view coordinates, so the mapping is taken through the
                // background's pan/zoom and post-concatenated rather than pre-concatenated.
                tempMatrix.setPolyToPoly(borderMappedBounds, 0, dstBounds, 0, 4);
                // Written out, the new sticker matrix is S⁻¹·T·S·M, where T is the screen-space
                // quad mapping and S is the background matrix, so the on-screen result equals T
                // applied to the current on-screen quad.
                tempMatrix.preConcat(backgroundView.getSetMatrix());
                tempMatrix.postConcat(backgroundView.getSetInvertMatrix());
                currentSticker.getMatrix().postConcat(tempMatrix);
            }
            foregroundView.invalidate();
            guideView.invalidate();
        }
    }


    /**
     * Adjusts a straight text sticker through its adjust handle. The drag delta is taken in local
     * space and both right corners are shifted by it. GeometryUtils.getDistance then measures from
     * the center to that right edge before and after the shift, and the ratio of the new value to
     * the old one goes to updateMaxTextWidth. Example: 100 local units before and 120 after give
     * 1.2.
     */
    public void onTextAdjusting(float x, float y) {
        if (currentSticker instanceof TextSticker) {
            PointF center = currentSticker.getCenter();
            float[] srcBounds = currentSticker.getBoundsPoints();
            float oldDistant = GeometryUtils.getDistance(center.x, center.y, srcBounds[2], srcBounds[3], srcBounds[4], srcBounds[5]);
            float[] srcPoint = new float[2];
            float[] dstPoint = new float[2];
            getInvertPoints(currentSticker, srcPoint, new float[]{guideView.getLastPoint().x, guideView.getLastPoint().y});
            getInvertPoints(currentSticker, dstPoint, new float[]{x, y});
            float offsetX = dstPoint[0] - srcPoint[0];
            float offsetY = dstPoint[1] - srcPoint[1];
            float newDistant = GeometryUtils.getDistance(center.x, center.y, srcBounds[2] + offsetX, srcBounds[3] + offsetY,
                    srcBounds[4] + offsetX, srcBounds[5] + offsetY);
            float newWidth = newDistant / oldDistant;
            ((TextSticker) currentSticker).updateMaxTextWidth(newWidth);
            foregroundView.invalidate();
            guideView.invalidate();
        }
    }

    /**
     * Turns the zoom handle's drag into a scale and a rotation. Both come from how the vector from
     * the sticker's on-screen center to the finger changes between the previous and the current
     * touch point. They are applied about the sticker's midpoint through ForegroundView, so the
     * scale clamps and angle snapping defined there apply here too. This method expects a selected
     * sticker.
     */
    public void onZooming(float x, float y) {
        showGuideLine = true;
        getMappedPoints(currentSticker, centerMappedPoint, currentSticker.getCenter());
        currentSticker.fillMidPoint(midPoint);
        float scale = GeometryUtils.getScale(centerMappedPoint.x, centerMappedPoint.y, guideView.getLastPoint().x, guideView.getLastPoint().y, x, y);
        float rotation = GeometryUtils.getRotation(centerMappedPoint.x, centerMappedPoint.y, guideView.getLastPoint().x, guideView.getLastPoint().y, x, y);
        foregroundView.setCurrentStickerScale(scale, midPoint.x, midPoint.y);
        foregroundView.setCurrentStickerRotate(rotation, midPoint.x, midPoint.y);
        foregroundView.invalidate();
        guideView.invalidate();
    }


    /**
     * Rotates the sticker about the center returned by getMappedCenterPoint; postRotate adds the
     * angle to the current rotation. A null sticker is ignored.
     */
    public void rotate(StickerItem sticker, float degrees) {
        if (sticker != null) {
            PointF pos = sticker.getMappedCenterPoint();
            sticker.getMatrix().postRotate(degrees, pos.x, pos.y);
            invalidate();
        }
    }

    /**
     * A null sticker, or one that is not in the list, is ignored. The listener hears of the
     * deletion before the removal, so it can still find the sticker in getStickers. The selection
     * is cleared only if it was this sticker.
     */
    public void remove(StickerItem sticker) {
        if (sticker != null) {
            if (stickers.contains(sticker)) {
                if (stickerViewListener != null) {
                    stickerViewListener.onStickerDeleted(sticker);
                }
                stickers.remove(sticker);
                if (currentSticker == sticker) {
                    currentSticker = null;
                }
                invalidate();
            }
        }
    }

    /**
     * Deletes the first photo sticker whose owner's photo equals the given source's photo. The
     * loop breaks straight after the deletion because the list it iterates has just been modified,
     * and continuing would make the iterator fail.
     */
    public void deletePhoto(StickerSource source) {
        for (StickerItem sticker : stickers) {
            if (sticker instanceof FreestyleSticker) {
                if (((FreestyleSticker) sticker).getOwner().getPhoto().equals(source.getPhoto())) {
                    int index = stickers.indexOf(sticker);
                    if (index >= 0) {
                        deletePhoto(index);
                    }
                    break;
                }
            }
        }
    }


    /**
     * Removes the photo sticker at the index and clears the template, plus the selection if it was
     * this sticker. Every photo is then reloaded for the new count before the deletion is
     * reported.
     */
    private void deletePhoto(int index) {
        isLoadingPhoto = true;
        this.template = null;
        StickerItem delete = stickers.get(index);
        stickers.remove(delete);
        if (currentSticker == delete) {
            currentSticker = null;
            if (stickerViewListener != null) {
                stickerViewListener.onStickerDeselected();
            }
        }
        loadBitmaps();
        if (stickerViewListener != null) {
            stickerViewListener.onStickerDeleted(delete);
        }
    }

    /**
     * Acts only when a photo sticker is selected: it swaps that sticker's source and reloads all
     * photo bitmaps. With any other selection it does nothing.
     */
    public void replacePhoto(StickerSource source) {
        if (currentSticker instanceof FreestyleSticker) {
            isLoadingPhoto = true;
            ((FreestyleSticker) currentSticker).setOwner(source);
            loadBitmaps();
        }
    }

    // operateType 0 re-adds the sticker, 1 removes it, 2 restores its matrix
    public void restore(StickerItem currentSticker, int operateType, Matrix operateMatrix) {
        // The parameter shadows the field. Re-adding appends the sticker, so it returns on top.
        // Removal tolerates a sticker that is not present, and restoring the matrix needs both
        // arguments to be non-null. Whatever the operation type, the selection is cleared
        // afterwards.
        if (operateType == 0 && currentSticker != null) {
            stickers.add(currentSticker);
        } else if (operateType == 1) {
            stickers.remove(currentSticker);
        } else if (operateType == 2 && currentSticker != null && operateMatrix != null) {
            currentSticker.setMatrix(operateMatrix);
        }
        this.currentSticker = null;
        invalidate();
    }

    /**
     * Creates one photo sticker per source with the current border settings. Nothing here assigns
     * a layout or loads bitmaps: setTemplate does both for these stickers, and refreshLayoutPhoto
     * sets their view size and content.
     */
    public void setFreestylePhotos(List<StickerSource> photos) {
        for (StickerSource source : photos) {
            FreestyleSticker sticker = new FreestyleSticker(activity, source);
            sticker.setBorderColor(borderColor, isPickerBorderColor);
            sticker.setBorderRatio(borderRatio);
            stickers.add(sticker);
        }
    }

    /**
     * Decodes the eraser sticker's file through Glide, applying its state as a transformation, at
     * no more than 640×640, with the disk cache off so the file is read again on every call.
     * submit().get() blocks the calling thread and Glide rejects it on the main thread, so this
     * method runs from background Runnables. If decoding fails, the sticker's content is left
     * unchanged.
     */
    public void updateBitmap(final BaseActivity baseActivity, EraserSticker sticker) {
        if (sticker == null) return;
        try {
            sticker.setContent(Glide.with(baseActivity).asBitmap()
                    .load(sticker.getPath()).diskCacheStrategy(DiskCacheStrategy.NONE).transform(sticker.getState()).override(640, 640).submit().get());
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the sticker again off the UI thread, then redraws and ends the progress state on the
     * UI thread; updateBitmap returns early for a null sticker.
     */
    public void refreshSticker(final BaseActivity baseActivity, final EraserSticker sticker) {
        baseActivity.processing(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updateBitmap(baseActivity, sticker);
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        baseActivity.processing(false);
                    }
                });
            }
        });
    }

    /**
     * The UI-thread half of loadBitmaps: it gives each photo sticker the current view size and its
     * source's decoded bitmap, then redraws.
     */
    public void refreshLayoutPhoto() {
        for (StickerItem item : stickers) {
            if (item instanceof FreestyleSticker) {
                FreestyleSticker sticker = (FreestyleSticker) item;
                StickerSource source = sticker.getOwner();
                sticker.setViewSize(viewWidth, viewHeight);
                item.setContent(source.getBitmap());
            }
        }
        invalidate();
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.backgroundView.setImageBitmap(bitmap);
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    /**
     * With a photo sticker selected, only that sticker changes and the stored default stays as it
     * was. Otherwise the new ratio is stored as the default, and every photo sticker receives both
     * the stored color and the new ratio, so they stay consistent.
     */
    public void setBorderRatio(int borderRatio) {
        StickerItem currentSticker = this.currentSticker;
        if (currentSticker instanceof FreestyleSticker) {
            ((FreestyleSticker) currentSticker).setBorderRatio(borderRatio);
        } else {
            this.borderRatio = borderRatio;
            for (StickerItem item : stickers) {
                if (item instanceof FreestyleSticker) {
                    FreestyleSticker sticker = (FreestyleSticker) item;
                    sticker.setBorderColor(borderColor, isPickerBorderColor);
                    sticker.setBorderRatio(borderRatio);
                }
            }
        }
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Follows the same selection rule as setBorderRatio. A selected photo gets the new color
     * alone; otherwise the default color and picker flag are stored and pushed, together with the
     * stored ratio, to every photo sticker.
     */
    public void setBorderColor(int borderColor, boolean isPickerBorderColor) {
        StickerItem currentSticker = this.currentSticker;
        if (currentSticker instanceof FreestyleSticker) {
            ((FreestyleSticker) currentSticker).setBorderColor(borderColor, isPickerBorderColor);
        } else {
            this.borderColor = borderColor;
            this.isPickerBorderColor = isPickerBorderColor;
            for (StickerItem item : stickers) {
                if (item instanceof FreestyleSticker) {
                    FreestyleSticker sticker = (FreestyleSticker) item;
                    sticker.setBorderColor(borderColor, isPickerBorderColor);
                    sticker.setBorderRatio(borderRatio);
                }
            }
        }
        invalidate();
    }

    public void setCanScaleBg(boolean canScaleBg) {
        this.canScaleBg = canScaleBg;
    }

    public void setCurrentMode(int mode) {
        this.currentMode = mode;
        invalidate();
    }

    public void setHideCurrentTextSticker(boolean hideCurrentTextSticker) {
        this.hideCurrentTextSticker = hideCurrentTextSticker;
        foregroundView.invalidate();
        guideView.invalidate();
    }

    public void setStickerIconEventListener(StickerListener stickerIconEventListener) {
        this.stickerIconEventListener = stickerIconEventListener;
    }

    public void setCurrentSticker(StickerItem currentSticker) {
        this.currentSticker = currentSticker;
        invalidate();
    }

    public void setStickerViewListener(StickerListenerAdapter stickerViewListener) {
        this.stickerViewListener = stickerViewListener;
    }

    public void setPaintWidthProgress(int progress) {
        foregroundView.setPaintWidthProgress(progress);
    }

    public int getPaintWidthProgress() {
        return foregroundView.getPaintWidthProgress();
    }

    public void setEraserType(int type) {
        foregroundView.setEraserType(type);
    }

    /**
     * Renders the background and the stickers, without any selection UI, at the background
     * bitmap's own resolution, optionally over white. Returns null when there is no background
     * bitmap.
     */
    public Bitmap createImageBitmap(boolean whiteBg) {
        Bitmap background = backgroundView.getImageBitmap();
        if (background != null) {
            Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (whiteBg) {
                canvas.drawColor(0xFFFFFFFF);
            }
            int bitmapWidth = background.getWidth();
            int bitmapHeight = background.getHeight();
            float scale;
            float deltaX;
            float deltaY;
            // The matrix maps view coordinates to bitmap pixels. It first shifts so the two
            // centers coincide, then scales about the bitmap center by bitmap size over view size
            // along the axis that fills the view. Example: a 2000×1000 bitmap in a 1000×1000 view
            // gives a scale of 2 and a shift of (500, 0); the image's on-screen top-left (0, 250)
            // becomes (500, 250), then (0, 0) after scaling about (1000, 500).
            if ((float) bitmapWidth / (float) bitmapHeight >= (float) viewWidth / (float) viewHeight) {
                scale = (float) bitmapWidth / (float) viewWidth;
                deltaX = (float) (bitmapWidth - viewWidth) / 2;
                deltaY = (float) (bitmapHeight - viewHeight) / 2;
            } else {
                scale = (float) bitmapHeight / (float) viewHeight;
                deltaX = (float) (bitmapWidth - viewWidth) / 2;
                deltaY = (float) (bitmapHeight - viewHeight) / 2;
            }
            tempMatrix.setTranslate(deltaX, deltaY);
            tempMatrix.postScale(scale, scale, (float) bitmapWidth / 2, (float) bitmapHeight / 2);
            canvas.concat(tempMatrix);
            // While drawing, the user's pan and zoom are replaced by an identity matrix so the
            // export ignores them. setSetMatrix also refreshes the display range that the
            // foreground clips to, and the old matrix is put back afterwards.
            Matrix oldMatrix = backgroundView.getSetMatrix();
            backgroundView.setSetMatrix(new Matrix());
            backgroundView.draw(canvas);
            foregroundView.draw(canvas);
            backgroundView.setSetMatrix(oldMatrix);
            return bitmap;
        }
        return null;
    }

    public void setFrame(FrameBean.Frame frame) {
        backgroundView.setFrame(frame);
    }

    public Template getTemplate() {
        return template;
    }

    public FrameBean.Frame getFrame() {
        return backgroundView.getFrame();
    }

    /**
     * Lets every photo sticker pick a new layout using the shared Random. Other sticker types and
     * the template field are left untouched.
     */
    public void shuffleLayout() {
        for (StickerItem item : stickers) {
            if (item instanceof FreestyleSticker) {
                ((FreestyleSticker) item).randomize(random);
            }
        }
        invalidate();
    }

    /**
     * Assigns the template's i-th layout to the i-th photo sticker in the current list order,
     * skipping other sticker types; surplus layouts or photos are left alone. Because selecting a
     * sticker moves it to the end of the list, the pairing follows the current stacking order.
     * Bitmaps are then reloaded.
     */
    public void setTemplate(Template template) {
        this.template = template;
        for (int i = 0; i < template.getLayoutInfo().size(); i++) {
            LayoutInfo layoutInfo = template.getLayoutInfo().get(i);
            int index = 0;
            for (int j = 0; j < stickers.size(); j++) {
                StickerItem item = stickers.get(j);
                if (item instanceof FreestyleSticker) {
                    if (index == i) {
                        ((FreestyleSticker) item).setLayout(layoutInfo);
                    }
                    index++;
                }
            }
        }
        loadBitmaps();
    }

    public void setStretchPro(boolean stretchPro) {
        this.stretchPro = stretchPro;
        invalidate();
    }

    /**
     * Switching cutout or eraser on sets mode 5 or 4. Switching either off always returns to idle,
     * whatever mode was set before.
     */
    public void setCutout(boolean cutout) {
        currentMode = cutout ? 5 : 0;
        invalidate();
    }

    public void setEraser(boolean erase) {
        currentMode = erase ? 4 : 0;
        invalidate();
    }

    /**
     * Per-sticker variant. The state is recorded on the UI thread first, then the eraser sticker
     * is decoded again with that state in the background, with progress shown in the meantime.
     */
    public void setAdjustFilter(final BaseActivity activity, final EraserSticker sticker, AdjustFilter bitmapFilterState) {
        activity.processing(true);
        sticker.loadState(activity, bitmapFilterState);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updateBitmap(activity, sticker);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }


    /**
     * Same flow as the per-sticker setAdjustFilter, recording the filter together with its
     * position in the filter set.
     */
    public void setFilter(final BaseActivity activity, final EraserSticker sticker, AdjustItem filter,
                          int position) {
        activity.processing(true);
        sticker.loadStateAt(activity, filter, position);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updateBitmap(activity, sticker);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }

    /**
     * Same flow again, recording a glitch filter instead.
     */
    public void setGlitchFilter(final BaseActivity activity, final EraserSticker sticker,
                                AdjustItem filter) {
        activity.processing(true);
        sticker.loadStateFrom(activity, filter);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updateBitmap(activity, sticker);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }


    /**
     * Whole-collage variant. A selected photo sticker gets the state alone; otherwise the state
     * becomes the stored default and is given to every photo source. Bitmaps are then reloaded,
     * because loadBitmaps passes each source's state to the decoder.
     */
    public void setAdjustFilter(AdjustFilter filter) {
        this.activity.processing(true);
        StickerItem currentSticker = this.currentSticker;
        if (currentSticker instanceof FreestyleSticker) {
            ((FreestyleSticker) currentSticker).getOwner().loadState(activity, filter);
        } else {
            this.adjustFilter = filter;
            for (StickerItem sticker : stickers) {
                if (sticker instanceof FreestyleSticker) {
                    ((FreestyleSticker) sticker).getOwner().loadState(activity, filter);
                }
            }
        }
        loadBitmaps();
    }

    /**
     * Same selection rule as setAdjustFilter, applied to a filter and its position in the set; the
     * position is stored along with the filter.
     */
    public void setFilter(AdjustItem filter, int filterSetPosition) {
        this.activity.processing(true);
        StickerItem currentSticker = this.currentSticker;
        if (currentSticker instanceof FreestyleSticker) {
            ((FreestyleSticker) currentSticker).getOwner().loadStateAt(activity, filter, filterSetPosition);
        } else {
            this.filter = filter;
            this.filterSetPosition = filterSetPosition;
            for (StickerItem sticker : stickers) {
                if (sticker instanceof FreestyleSticker) {
                    ((FreestyleSticker) sticker).getOwner().loadStateAt(activity, filter, filterSetPosition);
                }
            }
        }
        loadBitmaps();
    }

    /**
     * Same selection rule, applied to the glitch filter.
     */
    public void setGlitchFilter(AdjustItem filter) {
        this.activity.processing(true);
        StickerItem currentSticker = this.currentSticker;
        if (currentSticker instanceof FreestyleSticker) {
            ((FreestyleSticker) currentSticker).getOwner().loadStateFrom(activity, filter);
        } else {
            this.glitchFilter = filter;
            for (StickerItem sticker : stickers) {
                if (sticker instanceof FreestyleSticker) {
                    ((FreestyleSticker) sticker).getOwner().loadStateFrom(activity, filter);
                }
            }
        }
        loadBitmaps();
    }

    /**
     * Top layer. It draws the selection quad, the handles and the snapping guides for the selected
     * sticker. It claims a touch only when the down event lands on a handle, and then forwards the
     * rest of that gesture to the handle.
     */
    public class GuideView extends GestureView {
        private final StickerHandle deleteIcon;
        private final StickerHandle copyIcon;
        private final StickerHandle flipIcon;
        private final StickerHandle zoomIcon;
        private final StickerHandle editIcon;
        private final StickerHandle textAdjustIcon;
        private final StickerHandle leftStretchIcon;
        private final StickerHandle topStretchIcon;
        private final StickerHandle rightStretchIcon;
        private final StickerHandle bottomStretchIcon;
        private final StickerHandle stretchSwitchIcon;
        private final StickerHandle leftTopStretchIcon;
        private final StickerHandle rightTopStretchIcon;
        private final StickerHandle leftBottomStretchIcon;
        private final StickerHandle rightBottomStretchIcon;
        private final int minSelectBorderSize;
        private final Path selectPath = new Path();
        private final Paint selectPaint;
        private final Paint linePaint;
        private final Drawable lineV;
        private final Drawable lineH;
        private boolean isShowGridGuideLines;
        private Paint gridPaint;

        public GuideView(Context context) {
            super(context);
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            setScaleRotateEnabled(false);
            setDoubleClickEnabled(false);
            setLongClickEnabled(false);
            // The third argument is the index that getIndex returns; onStretching reads 0–3 as the
            // left, top, right and bottom edges and 4–7 as the corners. Handles that share an
            // index, such as edit and flip at 6 or copy and stretch switch at 5, never appear
            // together in a set built by setCurrentStickerIcons.
            deleteIcon = new StickerHandle(context, ResourceIds.ic_sticker_delete,
                    4,
                    new DeleteIconEvent(stickerIconEventListener));
            copyIcon = new StickerHandle(context, ResourceIds.ic_sticker_copy,
                    5,
                    new CopyIconEvent(stickerIconEventListener));
            // The flip handle always mirrors horizontally, since it is built with direction 0.
            flipIcon = new StickerHandle(context, ResourceIds.ic_sticker_flip,
                    6,
                    new FlipIconEvent(0, stickerIconEventListener));
            zoomIcon = new StickerHandle(context, ResourceIds.ic_sticker_zoom,
                    7,
                    new ZoomIconEvent(stickerIconEventListener));
            editIcon = new StickerHandle(context, ResourceIds.ic_sticker_edit,
                    6,
                    new EditIconEvent(stickerIconEventListener));
            textAdjustIcon = new StickerHandle(context, ResourceIds.ic_sticker_text_adjust,
                    2,
                    new TextAdjustIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 8));
            leftStretchIcon = new StickerHandle(context, ResourceIds.ic_sticker_stretch,
                    0,
                    new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            topStretchIcon = new StickerHandle(context, ResourceIds.ic_sticker_stretch,
                    1,
                    new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            rightStretchIcon = new StickerHandle(context, ResourceIds.ic_sticker_stretch,
                    2,
                    new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            bottomStretchIcon = new StickerHandle(context, ResourceIds.ic_sticker_stretch,
                    3,
                    new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            stretchSwitchIcon = new StickerHandle(context, ResourceIds.ic_sticker_stretch_off,
                    5,
                    new StretchSwitchIconEvent(stickerIconEventListener));
            leftTopStretchIcon = new StickerHandle(context, ResourceIds.ic_sticker_stretch,
                    4,
                    new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            rightTopStretchIcon = new StickerHandle(context, ResourceIds.ic_sticker_stretch,
                    5,
                    new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            leftBottomStretchIcon = new StickerHandle(context, ResourceIds.ic_sticker_stretch,
                    6,
                    new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            rightBottomStretchIcon = new StickerHandle(context, ResourceIds.ic_sticker_stretch,
                    7,
                    new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            // A sticker smaller than this on screen has its border drawn enlarged to this size,
            // and its handles, which sit on that border, spread out with it.
            minSelectBorderSize = DensityUtils.dp2px(context, 48);
            selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectPaint.setStyle(Paint.Style.STROKE);
            selectPaint.setStrokeWidth(DensityUtils.dp2px(context, 2.5f));
            selectPaint.setColor(androidx.core.content.ContextCompat.getColor(context, ColorRes.colorAccent));

            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(androidx.core.content.ContextCompat.getColor(context, ColorRes.colorAccent));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
            // Dashed axis lines: 10 px drawn, then a 5 px gap.
            float[] intervals = new float[]{10.f, 5.f};
            linePaint.setPathEffect(new DashPathEffect(intervals, 0));

            lineV = androidx.core.content.ContextCompat.getDrawable(context, ResourceIds.ic_guide_line_vertical);
            lineH = androidx.core.content.ContextCompat.getDrawable(context, ResourceIds.ic_guide_line_horizontal);
            androidx.core.graphics.drawable.DrawableCompat.setTint(lineV, androidx.core.content.ContextCompat.getColor(context, ColorRes.colorAccent));
            androidx.core.graphics.drawable.DrawableCompat.setTint(lineH, androidx.core.content.ContextCompat.getColor(context, ColorRes.colorAccent));

            // The setting is read once, when the view is built; a later change to it has no effect
            // on this instance.
            isShowGridGuideLines = AppSettings.getInstance().isShowGridGuideLines();
            gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Grid lines are white at alpha 153 (60%) with a faint dark shadow, so they remain
            // visible on both light and dark photos.
            gridPaint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(0xFFFFFFFF, 153));
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setShadowLayer(1, 1, 1, androidx.core.graphics.ColorUtils.setAlphaComponent(0xFF000000, 25));
            gridPaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        }

        /**
         * Both methods measure sides of borderMappedBounds in screen pixels: the height runs from
         * left-top to left-bottom, and the width, below, runs from left-top to right-top.
         */
        private float getSelectBorderHeight() {
            return MathUtils.dist(borderMappedBounds[0], borderMappedBounds[1], borderMappedBounds[6], borderMappedBounds[7]);
        }

        private float getSelectBorderWidth() {
            return MathUtils.dist(borderMappedBounds[0], borderMappedBounds[1], borderMappedBounds[2], borderMappedBounds[3]);
        }


        /**
         * Builds the handle set for each sticker type. Order matters, because
         * findCurrentStickerIcon searches from the end, so a later handle wins where two overlap.
         * Eraser stickers of type 0 get the edge handles plus the stretch switch. Other eraser
         * types get the edge handles, or in pro mode only the four corners; that branch returns
         * early, so flip and zoom are left out.
         */
        private void setCurrentStickerIcons() {
            currentStickerIcons.clear();
            if (currentSticker instanceof DrawableSticker) {
                currentStickerIcons.add(deleteIcon);
                currentStickerIcons.add(copyIcon);
                currentStickerIcons.add(flipIcon);
                currentStickerIcons.add(zoomIcon);
            } else if (currentSticker instanceof TextSticker) {
                currentStickerIcons.add(deleteIcon);
                currentStickerIcons.add(copyIcon);
                currentStickerIcons.add(editIcon);
                currentStickerIcons.add(zoomIcon);
                if (((TextSticker) currentSticker).isStraight()) {
                    currentStickerIcons.add(textAdjustIcon);
                }
            } else if (currentSticker instanceof EraserSticker) {
                if (((EraserSticker) currentSticker).getType() == 0) {
                    currentStickerIcons.add(leftStretchIcon);
                    currentStickerIcons.add(topStretchIcon);
                    currentStickerIcons.add(rightStretchIcon);
                    currentStickerIcons.add(bottomStretchIcon);
                    currentStickerIcons.add(deleteIcon);
                    currentStickerIcons.add(stretchSwitchIcon);
                } else {
                    if (stretchPro) {
                        currentStickerIcons.add(leftTopStretchIcon);
                        currentStickerIcons.add(rightTopStretchIcon);
                        currentStickerIcons.add(leftBottomStretchIcon);
                        currentStickerIcons.add(rightBottomStretchIcon);
                        return;
                    }
                    currentStickerIcons.add(leftStretchIcon);
                    currentStickerIcons.add(topStretchIcon);
                    currentStickerIcons.add(rightStretchIcon);
                    currentStickerIcons.add(bottomStretchIcon);
                    currentStickerIcons.add(deleteIcon);
                }
                currentStickerIcons.add(flipIcon);
                currentStickerIcons.add(zoomIcon);
            } else if (currentSticker instanceof FreestyleSticker) {
                currentStickerIcons.add(deleteIcon);
                currentStickerIcons.add(zoomIcon);
            }
        }

        /**
         * Searches the current handle set in reverse order; returns null when nothing is selected.
         */
        private StickerHandle findCurrentStickerIcon(float x, float y) {
            if (currentSticker == null) {
                return null;
            }
            for (int i = currentStickerIcons.size() - 1; i >= 0; i--) {
                StickerHandle icon = currentStickerIcons.get(i);
                if (icon != null && icon.contains(x, y)) {
                    return icon;
                }
            }
            return null;
        }

        /**
         * Draws above the stickers, in view coordinates.
         */
        @Override
        public void onDraw(Canvas canvas) {
            if (currentSticker == null) {
                return;
            }
            canvas.setDrawFilter(drawFilter);
            // Photo highlight mode: the selected photo is drawn, the whole layer is dimmed with
            // 80% black, and the photo is drawn again with its bounds. This makes it stand out
            // over the other photos, which ForegroundView draws in this mode.
            if (currentMode == 8 && currentSticker instanceof FreestyleSticker) {
                ((FreestyleSticker) currentSticker).drawBitmap(canvas);
                canvas.drawColor(0xCC000000);
                ((FreestyleSticker) currentSticker).drawWithBounds(canvas, selectPaint);
                return;
            }
            // The border always starts from the sticker's real on-screen corners.
            getMappedPoints(currentSticker, borderMappedBounds, currentSticker.getBoundsPoints());
            if ((currentSticker instanceof DrawableSticker
                    || currentSticker instanceof TextSticker
                    || currentSticker instanceof FreestyleSticker)) {
                // enlarges the selection border of small stickers to a minimum size
                if (getSelectBorderWidth() < minSelectBorderSize || getSelectBorderHeight() < minSelectBorderSize) {
                    // Each axis is widened about the local center by the factor that brings it up
                    // to the minimum, and is never shrunk. Because the mapping is affine, scaling
                    // a local axis scales its on-screen length by the same factor. Example: a
                    // border 30 px wide and 200 px tall, with a 144 px minimum, gives factors of
                    // 4.8 and 1.
                    float scaleX = Math.max(1, minSelectBorderSize / getSelectBorderWidth());
                    float scaleY = Math.max(1, minSelectBorderSize / getSelectBorderHeight());
                    float[] srcPoints = currentSticker.getBoundsPoints();
                    tempMatrix.setScale(scaleX, scaleY, (srcPoints[0] + srcPoints[4]) / 2, (srcPoints[1] + srcPoints[5]) / 2);
                    tempMatrix.mapPoints(tempPoints, srcPoints);
                    getMappedPoints(currentSticker, borderMappedBounds, tempPoints);
                }
            }
            if (!(currentSticker instanceof TextSticker) || !hideCurrentTextSticker) {
                selectPath.reset();
                selectPath.moveTo(borderMappedBounds[0], borderMappedBounds[1]);
                selectPath.lineTo(borderMappedBounds[2], borderMappedBounds[3]);
                selectPath.lineTo(borderMappedBounds[4], borderMappedBounds[5]);
                selectPath.lineTo(borderMappedBounds[6], borderMappedBounds[7]);
                selectPath.close();
                canvas.drawPath(selectPath, selectPaint);
            }
            // While erasing or cutting out, no handles or guides are drawn; only the border is
            // shown.
            if (!(currentMode == 4 || currentMode == 5)) {
                setCurrentStickerIcons();
                if (!(currentSticker instanceof TextSticker) || !hideCurrentTextSticker) {
                    for (int i = 0; i < currentStickerIcons.size(); i++) {
                        StickerHandle icon = currentStickerIcons.get(i);
                        StickerUtils.moveHandle(icon, borderMappedBounds);
                        // The stretch switch shows on or off to match the eraser sticker's state.
                        // This handle is only ever added for eraser stickers, so the cast holds.
                        if (icon.getEvent() instanceof StretchSwitchIconEvent) {
                            icon.setIconRes(((EraserSticker) currentSticker).isEditable() ? ResourceIds.ic_sticker_stretch_on : ResourceIds.ic_sticker_stretch_off);
                        }
                        // The delete handle is not drawn while exactly one photo sticker exists.
                        if (!(icon.getEvent() instanceof DeleteIconEvent) || getFreestyleStickerCount() != 1) {
                            icon.draw(canvas);
                        }
                    }
                }
                // Eraser stickers get no snapping guides.
                if (currentSticker instanceof EraserSticker) {
                    return;
                }
                if (showGuideLine) {
                    getMappedPoints(currentSticker, centerMappedPoint, currentSticker.getCenter());
                    // When the on-screen center is near the center of the image's display range,
                    // 10 px wide, 100 px long marks are drawn at both ends of that axis.
                    if (NumberUtils.isNear(centerMappedPoint.x, backgroundView.getDisplayRange().centerX())) {
                        lineV.setBounds((int) centerMappedPoint.x - 5, 0, (int) centerMappedPoint.x + 5, 100);
                        lineV.draw(canvas);
                        lineV.setBounds((int) centerMappedPoint.x - 5, getHeight() - 100, (int) centerMappedPoint.x + 5, getHeight());
                        lineV.draw(canvas);
                    }
                    if (NumberUtils.isNear(centerMappedPoint.y, backgroundView.getDisplayRange().centerY())) {
                        lineH.setBounds(0, (int) centerMappedPoint.y - 5, 100, (int) centerMappedPoint.y + 5);
                        lineH.draw(canvas);
                        lineH.setBounds(getWidth() - 100, (int) centerMappedPoint.y - 5, getWidth(), (int) centerMappedPoint.y + 5);
                        lineH.draw(canvas);
                    }

                    // When the rotation, rounded to two decimals, is near a multiple of 90°,
                    // dashed lines run from the center to the midpoints of the left, top, right
                    // and bottom sides.
                    if (NumberUtils.isNear(NumberUtils.round(MatrixUtils.getRotation(currentSticker.getMatrix()), 2) % 90, 0)) {
                        canvas.drawLine(centerMappedPoint.x, centerMappedPoint.y, (borderMappedBounds[0] + borderMappedBounds[6]) / 2, (borderMappedBounds[1] + borderMappedBounds[7]) / 2, linePaint);
                        canvas.drawLine(centerMappedPoint.x, centerMappedPoint.y, (borderMappedBounds[0] + borderMappedBounds[2]) / 2, (borderMappedBounds[1] + borderMappedBounds[3]) / 2, linePaint);
                        canvas.drawLine(centerMappedPoint.x, centerMappedPoint.y, (borderMappedBounds[2] + borderMappedBounds[4]) / 2, (borderMappedBounds[3] + borderMappedBounds[5]) / 2, linePaint);
                        canvas.drawLine(centerMappedPoint.x, centerMappedPoint.y, (borderMappedBounds[4] + borderMappedBounds[6]) / 2, (borderMappedBounds[5] + borderMappedBounds[7]) / 2, linePaint);
                    }

                    // Optional grid for photo stickers. i runs from 0 to 6, giving seven lines in
                    // each direction, including the view's edges, that split the view into sixths;
                    // with a 1080 px width the vertical lines fall every 180 px.
                    if (currentSticker instanceof FreestyleSticker && isShowGridGuideLines) {
                        for (int i = 0; i <= 6; i++) {
                            float y = (float) i / 6 * getHeight();
                            float x = (float) i / 6 * getWidth();
                            canvas.drawLine(0, y, getWidth(), y, gridPaint);
                            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
                        }
                    }
                }
            }
        }

        /**
         * A tap on a handle fires that handle's click with the last touch point; either way, the
         * mode returns to idle.
         */
        @Override
        public void onClick() {
            if (currentIcon != null) {
                currentIcon.onClick(StickerView.this, getLastPoint().x, getLastPoint().y);
            }
            currentMode = 0;
        }

        /**
         * When isDoubleTap is set, the down is claimed only while a handle is active (mode 1).
         * Otherwise the mode is reset and the selected sticker's handles are searched. Only a hit
         * switches to mode 1 and is claimed, so any other down falls through to ForegroundView.
         */
        @Override
        public boolean onDown(boolean isDoubleTap, float x, float y) {
            boolean handleEvent = false;
            if (isDoubleTap) {
                if (currentMode == 1) {
                    handleEvent = true;
                }
                return handleEvent;
            }
            currentMode = 0;
            if (currentSticker != null) {
                currentIcon = findCurrentStickerIcon(x, y);
                if (currentIcon != null) {
                    currentMode = 1;
                    currentIcon.onDown(StickerView.this, x, y);
                }
            } else {
                currentIcon = null;
            }
            if (currentMode == 1) {
                handleEvent = true;
            }
            return handleEvent;
        }

        @Override
        public void onMove(float dx, float dy, float lastX, float lastY, float x, float y) {
            if (currentIcon != null) {
                currentIcon.onMove(StickerView.this, x, y);
            }
        }

        /**
         * Ends a handle drag: it hides the guides, returns to idle and redraws all layers.
         */
        @Override
        public void onMoveEnd() {
            if (currentIcon != null) {
                currentIcon.onMoveEnd(StickerView.this, getLastPoint().x, getLastPoint().y);
            }
            showGuideLine = false;
            currentMode = 0;
            invalidate();
        }

        /**
         * Gesture tracking runs only while idle or on a handle. Returning false for a down event
         * makes FrameLayout offer it to the view below, and this view then receives no more events
         * from that gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (currentMode == 0 || currentMode == 1) {
                super.onTouchEvent(event);
            }
            return currentMode == 1;
        }
    }

    /**
     * Middle layer. It draws the stickers inside the image's on-screen bounds and handles picking,
     * dragging, pinching, double clicks, and eraser or cutout strokes.
     */
    public class ForegroundView extends GestureView {
        /**
         * Always true, so a picked sticker is moved to the end of the list and drawn on top.
         */
        private final boolean bringToFrontCurrentSticker = true;
        private boolean isCurrentStickerChanged;
        private Paint eraserPaint;
        private Paint restorePaint;
        private int paintMinWidth;
        private int paintMaxWidth;
        private int paintWidthProgress;
        // 0 erases, any other value restores
        private int eraserType = 0;
        /**
         * Drag amounts collected while the sticker's center sits on the display center. Movement
         * off that axis is held back until 40 px has built up, which makes the center stick there.
         */
        private float translationTempX;
        private float translationTempY;
        /**
         * Rotation collected while the angle sits on a multiple of 90°; it is held back until 10°
         * has built up.
         */
        private float rotationTemp;


        /**
         * The default brush width is the midpoint of the 8–50 dp range, and the erase and restore
         * paints share it.
         */
        public ForegroundView(Context context) {
            super(context);
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            setLongClickEnabled(false);
            eraserPaint = StickerUtils.createEraserPaint(context);
            restorePaint = StickerUtils.createBlurStrokePaint(context);
            paintMinWidth = DensityUtils.dp2px(context, 8);
            paintMaxWidth = DensityUtils.dp2px(context, 50);
            setPaintWidthProgress(50);
        }

        /**
         * Picks the topmost sticker whose touch region contains the touch point, after mapping
         * that point into the sticker's local space. Coordinates are truncated to int for the
         * region test. Returns null when no sticker matches.
         */
        private StickerItem findCurrentSticker(float x, float y) {
            for (int i = StickerView.this.stickers.size() - 1; i >= 0; i--) {
                StickerItem sticker = StickerView.this.stickers.get(i);
                getInvertPoints(sticker, tempPoint, new PointF(x, y));
                if (sticker.getTouchRegion().contains((int) tempPoint.x, (int) tempPoint.y)) {
                    return sticker;
                }
            }
            return null;
        }

        /**
         * Clamps text and drawable stickers so that the factor times the current matrix scale
         * stays between 0.1 and 8. Example: a current scale of 6 and a gesture factor of 1.5 would
         * give 9, so the factor becomes 8 / 6 ≈ 1.33. Other sticker types take the factor
         * unchanged.
         */
        public void setCurrentStickerScale(float scale, float px, float py) {
            if (currentSticker != null) {
                if (currentSticker instanceof DrawableSticker || currentSticker instanceof TextSticker) {
                    float oldScale = MatrixUtils.getScale(currentSticker.getMatrix());
                    float newScale = scale * oldScale;
                    if (newScale > MAX_SCALE) {
                        scale = MAX_SCALE / oldScale;
                    } else if (newScale < MIN_SCALE) {
                        scale = MIN_SCALE / oldScale;
                    }
                }
                currentSticker.getMatrix().postScale(scale, scale, px, py);
            }
        }

        /**
         * Snaps text, drawable and photo stickers toward 0°, ±90° and 180°; other types rotate by
         * the requested angle unchanged.
         */
        public void setCurrentStickerRotate(float angle, float px, float py) {
            if (currentSticker != null) {
                float compensationAngle = angle;
                if (currentSticker instanceof DrawableSticker || currentSticker instanceof TextSticker || currentSticker instanceof FreestyleSticker) {
                    // snaps the rotation to multiples of 90 degrees
                    float currentAngle = NumberUtils.round(MatrixUtils.getRotation(currentSticker.getMatrix()), 2);
                    // Within 5° of one of those angles, but not exactly on it, the requested
                    // rotation is replaced by the remaining gap to that angle, keeping the
                    // request's sign. Example: at 87.5°, a request of +0.8° becomes +2.5°.
                    if (angle > 0) {
                        if (currentAngle > -5 && currentAngle < 0 || currentAngle > 0 && currentAngle < 5) {
                            compensationAngle = Math.abs(currentAngle);
                        } else if (currentAngle > 85 && currentAngle < 90 || currentAngle > 90 && currentAngle < 95) {
                            compensationAngle = Math.abs(currentAngle - 90);
                        } else if (currentAngle > 175 && currentAngle < 180) {
                            compensationAngle = Math.abs(currentAngle - 180);
                        } else if (currentAngle > -180 && currentAngle < -175) {
                            compensationAngle = Math.abs(180 + currentAngle);
                        } else if (currentAngle > -90 && currentAngle < -85 || currentAngle > -95 && currentAngle < -90) {
                            compensationAngle = Math.abs(90 + currentAngle);
                        }
                    } else {
                        if (currentAngle > -5 && currentAngle < 0 || currentAngle > 0 && currentAngle < 5) {
                            compensationAngle = -Math.abs(currentAngle);
                        } else if (currentAngle > 85 && currentAngle < 90 || currentAngle > 90 && currentAngle < 95) {
                            compensationAngle = -Math.abs(currentAngle - 90);
                        } else if (currentAngle > 175 && currentAngle < 180) {
                            compensationAngle = -Math.abs(currentAngle - 180);
                        } else if (currentAngle > -180 && currentAngle < -175) {
                            compensationAngle = -Math.abs(180 + currentAngle);
                        } else if (currentAngle > -90 && currentAngle < -85 || currentAngle > -95 && currentAngle < -90) {
                            compensationAngle = -Math.abs(90 + currentAngle);
                        }
                    }

                    // Once the angle sits on a multiple of 90°, requested amounts are added up and
                    // withheld until their total reaches 10°, so small twists do not leave the
                    // snapped angle; away from those angles the total resets. Example: at exactly
                    // 90°, steps of 2° are withheld until the fifth one, which is applied.
                    if (NumberUtils.isNear(currentAngle % 90, 0)) {
                        rotationTemp += compensationAngle;
                        if (Math.abs(rotationTemp) < 10) {
                            compensationAngle = 0;
                        }
                    } else {
                        rotationTemp = 0;
                    }
                }
                currentSticker.getMatrix().postRotate(compensationAngle, px, py);
            }
        }

        public int getPaintWidthProgress() {
            return paintWidthProgress;
        }

        /**
         * Maps progress from 0 to 100 linearly onto the 8–50 dp width for both paints. Example: at
         * a density of 3, progress 50 gives 24 + 126 × 0.5 = 87 px. Values outside 0–100 are not
         * clamped.
         */
        public void setPaintWidthProgress(int paintWidthProgress) {
            this.paintWidthProgress = paintWidthProgress;
            float paintWidth = paintMinWidth
                    + (paintMaxWidth - paintMinWidth) * paintWidthProgress / 100f;
            eraserPaint.setStrokeWidth(paintWidth);
            restorePaint.setStrokeWidth(paintWidth);
        }

        public void setEraserType(int eraserType) {
            this.eraserType = eraserType;
        }

        /**
         * Normal drawing clips to the image's on-screen rectangle, then applies the background's
         * pan and zoom, because sticker matrices are in unzoomed view space. The clip is set
         * before the concat, so it is in screen pixels.
         */
        @Override
        public void onDraw(Canvas canvas) {
            canvas.setDrawFilter(drawFilter);
            // In photo highlight mode only the other photo stickers are drawn, with no clip or
            // zoom; GuideView draws the highlighted photo above a dim layer.
            if (currentMode == 8
                    && currentSticker instanceof FreestyleSticker) {
                for (StickerItem sticker : stickers) {
                    if (sticker instanceof FreestyleSticker && sticker != currentSticker) {
                        sticker.draw(canvas, getWidth(), getHeight());
                    }
                }
                return;
            }
            canvas.save();
            canvas.clipRect(backgroundView.getDisplayRange());
            canvas.concat(backgroundView.getSetMatrix());
            for (int i = 0; i < stickers.size(); i++) {
                StickerItem sticker = stickers.get(i);
                if (sticker != null && (!hideCurrentTextSticker || sticker != currentSticker
                        || !(sticker instanceof TextSticker))) {
                    sticker.draw(canvas, getWidth(), getHeight());
                }
            }
            canvas.restore();
        }

        /**
         * Taps are ignored while erasing or cutting out. A tap that selected a photo sticker,
         * which onDown marks with mode 2, is reported as a click.
         */
        @Override
        public void onClick() {
            if (currentMode == 4 || currentMode == 5) {
                return;
            }
            if (currentMode == 2 && currentSticker instanceof FreestyleSticker) {
                if (stickerViewListener != null) {
                    stickerViewListener.onStickerClicked(currentSticker);
                }
            }
            showGuideLine = false;
            currentMode = 0;
        }

        /**
         * A double click on a text sticker is reported to the listener. In eraser mode, a double
         * click deselects an eraser sticker and returns early, leaving the mode at 4 so the next
         * down picks a sticker again; cutout mode also keeps its mode.
         */
        @Override
        public void onDoubleClick() {
            if (currentSticker instanceof TextSticker) {
                if (stickerViewListener != null) {
                    stickerViewListener.onStickerDoubleTapped(currentSticker);
                }
            } else {
                if (currentMode == 4) {
                    if (currentSticker instanceof EraserSticker) {
                        currentSticker = null;
                        foregroundView.invalidate();
                        guideView.invalidate();
                        if (stickerViewListener != null) {
                            stickerViewListener.onStickerDeselected();
                        }
                    }
                    return;
                } else if (currentMode == 5) {
                    return;
                }
            }
            showGuideLine = false;
            currentMode = 0;
        }


        /**
         * Decides which gestures this layer owns and returns true for drag, eraser and cutout
         * modes, so other downs fall through to the background.
         */
        @Override
        public boolean onDown(boolean isDoubleTap, float x, float y) {
            boolean handledEvent = false;
            // When isDoubleTap is set, an ongoing drag or cutout is kept; otherwise, if a sticker
            // is selected, the mode switches to drag.
            if (isDoubleTap) {
                if (currentMode == 5 || currentMode == 2) {
                    return true;
                }
                if (currentSticker != null) {
                    currentMode = 2;
                }
                if (currentMode == 2) {
                    handledEvent = true;
                }
                return handledEvent;
            }
            // Eraser mode without a selected eraser sticker picks the sticker under the finger. An
            // eraser sticker starts a stroke at once in its local coordinates, is selected and
            // moved to the top; anything else clears the selection. An eraserType of 0 chooses the
            // erasing paint.
            if (currentMode == 4) {
                if (!(currentSticker instanceof EraserSticker)) {
                    currentSticker = foregroundView.findCurrentSticker(x, y);
                    if (currentSticker instanceof EraserSticker) {
                        getInvertPoints(currentSticker, tempPoint, new PointF(x, y));
                        ((EraserSticker) currentSticker).startStroke(tempPoint.x, tempPoint.y, eraserType == 0 ? eraserPaint : restorePaint);
                        if (stickerViewListener != null) {
                            stickerViewListener.onStickerSelected(currentSticker);
                        }
                        StickerItem toTopSticker = currentSticker;
                        stickers.remove(toTopSticker);
                        stickers.add(toTopSticker);
                    } else {
                        currentSticker = null;
                        if (stickerViewListener != null) {
                            stickerViewListener.onStickerDeselected();
                        }
                    }
                } else {
                    // 按下开始绘制
                    getInvertPoints(currentSticker, tempPoint, new PointF(x, y));
                    ((EraserSticker) currentSticker).startStroke(tempPoint.x, tempPoint.y, eraserType == 0 ? eraserPaint : restorePaint);
                }
            } else if (currentMode != 5) {
                // In any other mode except cutout, the topmost sticker under the finger is picked,
                // the mode becomes drag, the sticker moves to the end of the list and the
                // selection is reported. A miss leaves currentSticker null and reports a
                // deselection.
                StickerItem oldSticker = currentSticker;
                currentSticker = this.findCurrentSticker(x, y);
                isCurrentStickerChanged = currentSticker != null && !currentSticker.equals(oldSticker);
                if (currentSticker != null) {
                    currentMode = 2;
                    if (bringToFrontCurrentSticker) {
                        StickerItem topSticker = currentSticker;
                        stickers.remove(currentSticker);
                        stickers.add(topSticker);
                        if (stickerViewListener != null) {
                            stickerViewListener.onStickerSelected(currentSticker);
                        }
                    }
                } else {
                    if (stickerViewListener != null) {
                        stickerViewListener.onStickerDeselected();
                    }
                }
            } else if (currentSticker instanceof EraserSticker) {
                // 按下开始抠图
                getInvertPoints(currentSticker, tempPoint, new PointF(x, y));
                ((EraserSticker) currentSticker).startStroke(tempPoint.x, tempPoint.y, eraserType == 0 ? eraserPaint : restorePaint);
            }
            // The mode is read after the branches above, so a down that has just picked a sticker
            // is claimed.
            if (currentMode == 4
                    || currentMode == 5
                    || currentMode == 2) {
                handledEvent = true;
            }
            return handledEvent;
        }

        /**
         * While erasing or cutting out, each move extends the stroke in the eraser sticker's local
         * coordinates; otherwise the selected sticker is dragged.
         */
        @Override
        public void onMove(float dx, float dy, float lastX, float lastY, float x, float y) {
            if (currentSticker == null) {
                return;
            }

            if (currentMode == 4 || currentMode == 5) {
                if (currentSticker instanceof EraserSticker) {
                    getInvertPoints(currentSticker, tempPoint, new PointF(x, y));
                    ((EraserSticker) currentSticker).continueStroke(tempPoint.x, tempPoint.y);
                }
                return;
            }

            showGuideLine = true;

            // snaps the sticker center to the center of the display range
            if (currentSticker instanceof DrawableSticker || currentSticker instanceof TextSticker || currentSticker instanceof FreestyleSticker) {
                getMappedPoints(currentSticker, centerMappedPoint, currentSticker.getCenter());
                float centerX = backgroundView.getDisplayRange().centerX();
                float centerY = backgroundView.getDisplayRange().centerY();
                // When the center comes within 20 px of the display center in the direction of
                // motion, the step is replaced by the exact remaining distance, so the center
                // lands on it. Example: a center x of 528 with a target of 540 turns a dx of 3
                // into 12.
                if (dx > 0 ? (centerMappedPoint.x < centerX && centerMappedPoint.x > centerX - 20) : (centerMappedPoint.x > centerX && centerMappedPoint.x < centerX + 20)) {
                    dx = centerX - centerMappedPoint.x;
                }
                if (dy > 0 ? (centerMappedPoint.y < centerY && centerMappedPoint.y > centerY - 20) : (centerMappedPoint.y > centerY && centerMappedPoint.y < centerY + 20)) {
                    dy = centerY - centerMappedPoint.y;
                }
                // On the center line, moves are collected and dropped until they total 40 px, so
                // the sticker sticks there; elsewhere the total resets.
                if (NumberUtils.isNear(centerMappedPoint.x, centerX)) {
                    translationTempX += dx;
                    if (Math.abs(translationTempX) < 40) {
                        dx = 0;
                    }
                } else {
                    translationTempX = 0;
                }
                if (NumberUtils.isNear(centerMappedPoint.y, centerY)) {
                    translationTempY += dy;
                    if (Math.abs(translationTempY) < 40) {
                        dy = 0;
                    }
                } else {
                    translationTempY = 0;
                }
            }
            // Sticker matrices live in unzoomed space, so the finger's screen delta is divided by
            // the background zoom. Example: at zoom 2, a 10 px drag moves the sticker 5 units,
            // which show on screen as 10 px.
            float currentScale = MatrixUtils.getScale(backgroundView.getSetMatrix());
            currentSticker.getMatrix().postTranslate(dx / currentScale, dy / currentScale);
        }

        /**
         * A pinch on a selected sticker, outside eraser and cutout modes, scales and rotates it
         * about its midpoint, with the same clamps and snapping as the zoom handle.
         */
        @Override
        public void onScaleRotate(float scale, float rotation, float centerX, float centerY) {
            if (currentMode != 4 && currentMode != 5 && currentSticker != null) {
                showGuideLine = true;
                currentMode = 3;
                currentSticker.fillMidPoint(midPoint);
                setCurrentStickerScale(scale, midPoint.x, midPoint.y);
                setCurrentStickerRotate(rotation, midPoint.x, midPoint.y);
            }
        }

        /**
         * A finished pinch is reported as a touch of the sticker. Outside eraser and cutout modes,
         * the mode then returns to idle.
         */
        @Override
        public void onScaleRotateEnd() {
            if (currentMode != 4 && currentMode != 5) {
                if (currentMode == 3 && currentSticker != null) {
                    if (stickerViewListener != null) {
                        stickerViewListener.onStickerTouched(currentSticker);
                    }
                }
                showGuideLine = false;
                currentMode = 0;
            }
        }

        /**
         * In eraser and cutout modes this commits the stroke and keeps the mode. After a drag, the
         * sticker is reported as touched and the mode returns to idle.
         */
        @Override
        public void onMoveEnd() {
            if (currentMode == 4 || currentMode == 5) {
                if (currentSticker instanceof EraserSticker) {
                    ((EraserSticker) currentSticker).commitPath();
                }
                return;
            }
            if (currentMode == 2 && currentSticker != null) {
                if (stickerViewListener != null) {
                    stickerViewListener.onStickerTouched(currentSticker);
                }
            }
            showGuideLine = false;
            currentMode = 0;
        }

        /**
         * Gestures are tracked in idle, drag, pinch, eraser and cutout modes. The result is read
         * after super.onTouchEvent, whose callbacks may have just switched the mode, so a down
         * that picked a sticker is claimed; in idle the method returns false and the background
         * gets the gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (currentMode == 0 || currentMode == 2 || currentMode == 3 || currentMode == 4 || currentMode == 5) {
                super.onTouchEvent(event);
                foregroundView.invalidate();
                guideView.invalidate();
            }

            return currentMode == 2 || currentMode == 3 || currentMode == 4 || currentMode == 5;
        }


    }

    /**
     * Bottom layer. It draws the base bitmap fitted to the view with the user's pan and zoom, plus
     * an optional frame. When the image is zoomed out or pushed past its edges, it animates back
     * into bounds.
     */
    public class BackgroundView extends GestureView implements ValueAnimator.AnimatorUpdateListener {
        private final GradientDrawable colorFrameDrawable;
        private ValueAnimator mZoomAnimator;
        private Paint bitmapPaint;
        private Bitmap imageBitmap;
        /**
         * defaultMatrix fits the bitmap centered in the view, setMatrix holds the user's pan and
         * zoom in screen space, and displayMatrix, which draws the bitmap, is defaultMatrix
         * followed by setMatrix. Sticker coordinates live in the space between defaultMatrix and
         * setMatrix.
         */
        private Matrix defaultMatrix = new Matrix();
        private Matrix setMatrix = new Matrix();
        private Matrix displayMatrix = new Matrix();
        private Matrix setInvertMatrix = new Matrix();
        /**
         * defaultRange is the bitmap's rectangle under defaultMatrix, the area stickers are placed
         * in; displayRange is its on-screen rectangle under displayMatrix. Without a bitmap, both
         * ranges cover the full view.
         */
        private RectF defaultRange = new RectF();
        private RectF displayRange = new RectF();
        private Drawable frameDrawable;
        private int[] frameDrawableSizes;
        private final Matrix frameDrawableMatrix = new Matrix();
        private FrameBean.Frame frame;
        /**
         * Pivot of the last pinch, reused by the scale steps of the settle animation; onZoomOut
         * moves it to the origin.
         */
        private float scaleCenterX;
        private float scaleCenterY;

        public BackgroundView(Context context) {
            super(context);
            setLongClickEnabled(false);
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setDither(true);
            // A single animator is reused for every settle animation, and its values are replaced
            // on each start.
            mZoomAnimator = ValueAnimator.ofFloat();
            mZoomAnimator.setDuration(150);
            mZoomAnimator.addUpdateListener(this);
            colorFrameDrawable = new GradientDrawable();
            colorFrameDrawable.setShape(GradientDrawable.RECTANGLE);
        }

        /**
         * A new bitmap resets pan and zoom and refits the image; stickers are not moved.
         */
        public void setImageBitmap(Bitmap bitmap) {
            this.imageBitmap = bitmap;
            setMatrix.reset();
            setDefaultMatrix();
            backgroundView.invalidate();
            foregroundView.invalidate();
            guideView.invalidate();
        }

        /**
         * A frame with color 0 uses a drawable built by FrameUtil, together with its native sizes;
         * any other color uses a 24 dp solid stroke in that color. A null frame removes the frame.
         */
        public void setFrame(FrameBean.Frame frame) {
            this.frame = frame;
            if (frame != null) {
                if (frame.getColor() == 0) {
                    frameDrawable = FrameUtil.createDrawable(getContext(), frame);
                    frameDrawableSizes = FrameUtil.getSizes(getContext(), frame);
                } else {
                    colorFrameDrawable.setStroke(DensityUtils.dp2px(getContext(), 24), frame.getColor());
                    frameDrawable = null;
                    frameDrawableSizes = null;
                }
            } else {
                frameDrawable = null;
                frameDrawableSizes = null;
            }
            invalidate();
        }

        public FrameBean.Frame getFrame() {
            return frame;
        }

        public Bitmap getImageBitmap() {
            return imageBitmap;
        }

        public RectF getDefaultRange() {
            return defaultRange;
        }

        public RectF getDisplayRange() {
            return displayRange;
        }

        public Matrix getSetMatrix() {
            return setMatrix;
        }

        /**
         * Stores the given matrix itself, not a copy, then refreshes the display matrix and the
         * ranges; createImageBitmap uses this to swap in an identity matrix and then swap the old
         * one back.
         */
        public void setSetMatrix(Matrix setMatrix) {
            this.setMatrix = setMatrix;
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
        }

        /**
         * The inverse is recomputed on every call, so it always matches the current pan and zoom.
         */
        public Matrix getSetInvertMatrix() {
            MatrixUtils.invert(setMatrix, setInvertMatrix);
            return setInvertMatrix;
        }

        /**
         * Refits the bitmap and moves every sticker (photo stickers through their free matrix) so
         * it keeps its place relative to the image. Each sticker is scaled about its own center by
         * the ratio of the new to the old shorter side of the default range, and its offset from
         * the range center is scaled by the same ratio.
         */
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float oldDisplayWidth = defaultRange.width();
            float oldDisplayHeight = defaultRange.height();
            float oldDisplayCenterX = defaultRange.centerX();
            float oldDisplayCenterY = defaultRange.centerY();

            setDefaultMatrix();

            float newDisplayWidth = defaultRange.width();
            float newDisplayHeight = defaultRange.height();
            float newDisplayCenterX = defaultRange.centerX();
            float newDisplayCenterY = defaultRange.centerY();

            for (StickerItem sticker : stickers) {
                Matrix matrix;
                if (sticker instanceof FreestyleSticker) {
                    matrix = sticker.getFreeMatrix();
                } else {
                    matrix = sticker.getMatrix();
                }
                PointF center = sticker.getMappedCenterPoint();
                float scale = Math.min(newDisplayWidth, newDisplayHeight) / Math.min(oldDisplayWidth, oldDisplayHeight);
                matrix.postScale(scale, scale, center.x, center.y);
                // Example: an old range of 1000×750 centered at (500, 500) and a new range of
                // 800×600 centered at (400, 400) give a scale of 0.8. A sticker centered at x 700
                // moves by 200 × -0.2 + (400 - 500) = -140, to x 560, which is 160 to the right of
                // the new center.
                matrix.postTranslate((center.x - oldDisplayCenterX) * (scale - 1) + (newDisplayCenterX - oldDisplayCenterX), (center.y - oldDisplayCenterY) * (scale - 1) + (newDisplayCenterY - oldDisplayCenterY));
            }
        }

        /**
         * Fit-center: the bitmap is scaled to the view's width when it is relatively wider than
         * the view, otherwise to its height, and the other axis is centered. Example: a 2000×1000
         * bitmap in a 1080×1920 view is scaled by 0.54 and moved down by (1920 - 540) / 2 = 690.
         * With no bitmap, only the ranges are reset.
         */
        private void setDefaultMatrix() {
            if (imageBitmap != null) {
                int bitmapWidth = imageBitmap.getWidth();
                int bitmapHeight = imageBitmap.getHeight();
                float imageRatio = (float) bitmapWidth / (float) bitmapHeight;
                float viewRatio = (float) (viewWidth) / (float) (viewHeight);
                defaultMatrix.reset();
                if (imageRatio >= viewRatio) {
                    float scaleRatio = (float) viewWidth / (float) bitmapWidth;
                    float deltaY = (viewHeight - viewWidth / imageRatio) / 2;
                    defaultMatrix.postScale(scaleRatio, scaleRatio);
                    defaultMatrix.postTranslate(0, deltaY);
                } else {
                    float scaleRatio = (float) viewHeight / (float) bitmapHeight;
                    float deltaX = (viewWidth - viewHeight * imageRatio) / 2;
                    defaultMatrix.postScale(scaleRatio, scaleRatio);
                    defaultMatrix.postTranslate(deltaX, 0);
                }
                displayMatrix.set(defaultMatrix);
                displayMatrix.postConcat(setMatrix);
            }
            setBitmapRect();
        }

        private void setBitmapRect() {
            if (imageBitmap != null) {
                defaultRange.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
                defaultMatrix.mapRect(defaultRange);
                displayRange.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
                displayMatrix.mapRect(displayRange);
            } else {
                defaultRange.set(0, 0, viewWidth, viewHeight);
                displayRange.set(0, 0, viewWidth, viewHeight);
            }
        }

        /**
         * Draws the bitmap through displayMatrix, then the frame. The frame is laid out on the
         * default range and drawn through setMatrix, so it pans and zooms with the image.
         */
        @Override
        public void onDraw(Canvas canvas) {
            canvas.setDrawFilter(drawFilter);
            if (imageBitmap != null) {
                canvas.drawBitmap(imageBitmap, displayMatrix, bitmapPaint);
                if (frame != null) {
                    if (frame.getColor() != 0) {
                        colorFrameDrawable.setBounds((int) defaultRange.left, (int) defaultRange.top, (int) defaultRange.right, (int) defaultRange.bottom);
                        canvas.save();
                        canvas.concat(setMatrix);
                        colorFrameDrawable.draw(canvas);
                    } else {
                        if (frameDrawable == null || frameDrawableSizes == null) {
                            return;
                        }
                        // A drawable frame gets bounds equal to the range size times a scale
                        // chosen so that its limiting axis matches the frame's native size. The
                        // canvas is then shrunk by that scale about the top-left, so the frame
                        // renders at native detail yet covers the default range. Example: a
                        // 1000×750 range and a 1200×1200 frame give a scale of 1.6 and bounds of
                        // 1600×1200, which are drawn at 1000×750.
                        float scale;
                        float imageRatio = defaultRange.width() / defaultRange.height();
                        int imageWidth = frameDrawableSizes[0];
                        int imageHeight = frameDrawableSizes[1];
                        if (imageRatio > (float) imageWidth / imageHeight) {
                            scale = imageHeight / defaultRange.height();
                        } else {
                            scale = imageWidth / defaultRange.width();
                        }
                        frameDrawable.setBounds((int) defaultRange.left, (int) defaultRange.top, (int) (defaultRange.left + defaultRange.width() * scale + 0.5f), (int) (defaultRange.top + defaultRange.height() * scale + 0.5f));
                        canvas.save();
                        frameDrawableMatrix.setScale(1 / scale, 1 / scale, frameDrawable.getBounds().left, frameDrawable.getBounds().top);
                        frameDrawableMatrix.postConcat(setMatrix);
                        canvas.concat(frameDrawableMatrix);
                        frameDrawable.draw(canvas);
                    }
                    canvas.restore();
                }
            }
        }

        /**
         * A tap on the background only resets the mode.
         */
        @Override
        public void onClick() {
            currentMode = 0;
        }

        /**
         * A double click cancels any settle animation and snaps straight back to no pan and no
         * zoom.
         */
        @Override
        public void onDoubleClick() {
            currentMode = 0;
            if (mZoomAnimator.isRunning()) {
                mZoomAnimator.cancel();
            }
            setMatrix.reset();
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
        }

        /**
         * Claims every down while there is a bitmap, which makes this the catch-all layer for
         * gestures the other layers did not take.
         */
        @Override
        public boolean onDown(boolean isDoubleTap, float x, float y) {
            if (imageBitmap != null) {
                currentMode = 6;
            }
            return currentMode == 6;
        }

        /**
         * Pans by the finger's movement in screen pixels.
         */
        @Override
        public void onMove(float dx, float dy, float lastX, float lastY, float x, float y) {
            setMatrix.postTranslate(dx, dy);
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
        }

        /**
         * Pinch rotation is ignored. Only the scale is applied, about the pinch center, and that
         * center is kept for the settle animation.
         */
        @Override
        public void onScaleRotate(float scale, float rotation, float scaleCenterX, float scaleCenterY) {
            currentMode = 7;
            this.scaleCenterX = scaleCenterX;
            this.scaleCenterY = scaleCenterY;
            setMatrix.postScale(scale, scale, scaleCenterX, scaleCenterY);
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
        }

        /**
         * After a pinch, a zoom of at least 1 settles the edges, while a smaller zoom animates
         * back to 1 with no offset.
         */
        @Override
        public void onScaleRotateEnd() {
            currentMode = 0;
            if (imageBitmap != null) {
                float scale = MatrixUtils.getScale(setMatrix);
                if (scale >= 1) {
                    onZoomIn();
                } else {
                    onZoomOut(scale);
                }
            }
        }

        /**
         * A pan ends with the same settling as a pinch.
         */
        @Override
        public void onMoveEnd() {
            currentMode = 0;
            if (imageBitmap != null) {
                float scale = MatrixUtils.getScale(setMatrix);
                if (scale >= 1) {
                    onZoomIn();
                } else {
                    onZoomOut(scale);
                }
            }
        }

        /**
         * Without a bitmap, or with background scaling disabled, nothing is handled. Otherwise
         * idle, pan and pinch modes are tracked and all layers are redrawn.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (imageBitmap == null || !canScaleBg) {
                return false;
            }
            if (currentMode == 0 || currentMode == 6 || currentMode == 7) {
                super.onTouchEvent(event);
                backgroundView.invalidate();
                foregroundView.invalidate();
                guideView.invalidate();
            }
            return currentMode == 6 || currentMode == 7;
        }

        /**
         * Cancels a running settle animation and starts a new one with only the supplied
         * properties; if none are supplied, it just logs.
         */
        private void startAnimation(PropertyValuesHolder scalePVH, PropertyValuesHolder offsetXPVH, PropertyValuesHolder offsetYPVH) {
            if (mZoomAnimator != null && mZoomAnimator.isRunning()) {
                mZoomAnimator.cancel();
            }
            List<PropertyValuesHolder> pvhs = new ArrayList<>();
            if (scalePVH != null) {
                pvhs.add(scalePVH);
            }
            if (offsetXPVH != null) {
                pvhs.add(offsetXPVH);
            }
            if (offsetYPVH != null) {
                pvhs.add(offsetYPVH);
            }
            if (pvhs.isEmpty()) {
                DebugConfig.log(TAG, "startAnimation:  no animation");
                return;
            }
            mZoomAnimator.setValues(pvhs.toArray(new PropertyValuesHolder[0]));
            mZoomAnimator.start();
        }

        /**
         * Each frame turns the animated absolute values into relative steps on setMatrix: it
         * scales by target over current about the stored pivot, then translates by target minus
         * current translation. The translation is read after the scale step, so the shift caused
         * by the pivot is absorbed. Example: an animated scale of 0.9 with a current scale of 0.8
         * applies ×1.125.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Object scaleValue = animation.getAnimatedValue("scale");
            if (scaleValue != null) {
                float scale = (float) scaleValue;
                float oldScale = MatrixUtils.getScale(setMatrix);
                setMatrix.postScale(scale / oldScale, scale / oldScale, scaleCenterX, scaleCenterY);
            }
            float oldOffsetX = MatrixUtils.getTranslateX(setMatrix);
            float oldOffsetY = MatrixUtils.getTranslateY(setMatrix);
            float dx = 0;
            float dy = 0;
            while (true) {
                Object object = animation.getAnimatedValue("translateX");
                if (object != null) {
                    float newOffsetX = (float) object;
                    dx = newOffsetX - oldOffsetX;
                }
                object = animation.getAnimatedValue("translateY");
                if (object != null) {
                    float newOffsetY = (float) object;
                    dy = newOffsetY - oldOffsetY;
                }
                break;
            }
            if (dx != 0 || dy != 0) {
                setMatrix.postTranslate(dx, dy);
            }
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
            backgroundView.invalidate();
            foregroundView.invalidate();
            guideView.invalidate();
        }


        /**
         * 缩放所需动画，计算回弹动画参数，并执行回弹动画
         */
        private void onZoomIn() {
            // Works per axis. If the image is larger than the view, a gap at one side is closed by
            // moving that edge to the view's edge; if it is smaller, it is centered. Example: with
            // a view width of 1080, a display range from 100 to 1300 moves by -100, and an 800 px
            // wide range with its left at 50 moves by +90, to 140.
            float oldOffsetXValue = MatrixUtils.getTranslateX(setMatrix);
            float oldOffsetYValue = MatrixUtils.getTranslateY(setMatrix);
            float displayWidth = displayRange.width();
            float displayHeight = displayRange.height();
            PropertyValuesHolder offsetXPVH = null;
            PropertyValuesHolder offsetYPVH = null;
            if (displayWidth > viewWidth) {
                if (displayRange.right < viewWidth) {
                    offsetXPVH = PropertyValuesHolder.ofFloat("translateX", oldOffsetXValue, oldOffsetXValue + (viewWidth - displayRange.right));
                } else if (displayRange.left > 0) {
                    offsetXPVH = PropertyValuesHolder.ofFloat("translateX", oldOffsetXValue, oldOffsetXValue - displayRange.left);
                }
            } else {
                offsetXPVH = PropertyValuesHolder.ofFloat("translateX", oldOffsetXValue, oldOffsetXValue - (displayRange.left - (viewWidth - displayWidth) / 2));
            }
            if (displayHeight > viewHeight) {
                if (displayRange.top > 0) {
                    offsetYPVH = PropertyValuesHolder.ofFloat("translateY", oldOffsetYValue, oldOffsetYValue - displayRange.top);
                } else if (displayRange.bottom < viewHeight) {
                    offsetYPVH = PropertyValuesHolder.ofFloat("translateY", oldOffsetYValue, oldOffsetYValue + (viewHeight - displayRange.bottom));
                }
            } else {
                offsetYPVH = PropertyValuesHolder.ofFloat("translateY", oldOffsetYValue, oldOffsetYValue - (displayRange.top - (viewHeight - displayHeight) / 2));
            }

            startAnimation(null, offsetXPVH, offsetYPVH);
        }

        /**
         * 缩放所需动画，计算回弹动画参数，并执行回弹动画
         */
        private void onZoomOut(float oldScaleValue) {
            // Animates the scale from its current value to 1 and both translations to 0, about the
            // origin, which restores the unzoomed fit.
            float oldOffsetXValue = MatrixUtils.getTranslateX(setMatrix);
            float oldOffsetYValue = MatrixUtils.getTranslateY(setMatrix);
            float scaleValue = 1;
            PropertyValuesHolder scalePVH = PropertyValuesHolder.ofFloat("scale", oldScaleValue, scaleValue);
            PropertyValuesHolder offsetXPVH = PropertyValuesHolder.ofFloat("translateX", oldOffsetXValue, 0);
            PropertyValuesHolder offsetYPVH = PropertyValuesHolder.ofFloat("translateY", oldOffsetYValue, 0);
            scaleCenterX = 0;
            scaleCenterY = 0;
            startAnimation(scalePVH, offsetXPVH, offsetYPVH);
        }
    }
}
