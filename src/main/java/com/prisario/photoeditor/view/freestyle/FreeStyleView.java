/*
 * Shows a collage in which each FreestyleLayout in freestyleLayouts draws the photo at its index
 * in freestylePhotos, and lets touch gestures select, move, zoom, rotate, raise or delete a
 * layout. Applying a template, adding, deleting, replacing or filtering photos, and restoring a
 * draft all edit the two lists and then call loadBitmaps, which decodes bitmaps on a pool thread
 * and posts an update back to the UI thread. Layouts refer to photos by list position, so every
 * removal shifts higher indices down by one to keep them in step. currentLayout is the shared
 * selection: filter and border setters change only the selected photo or layout when it is set,
 * and every photo or layout when it is null. The photo list must be supplied, through
 * setFreestylePhotos or restoreFromDraft, before any method that iterates it.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import utils.GeometryUtils;
import utils.ListUtils;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.model.draft.DraftFreestyleEntity;
import com.prisario.photoeditor.view.freestyle.template.LayoutInfo;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.lb.library.DensityUtil;
import com.lb.library.FileUtil;
import com.welmerix.common.view.gesture.GestureDetectorView;

import executor.ThreadPool;

import freestyle.FreestyleAction;
import freestyle.FreestyleLayout;
import freestyle.FreestylePhoto;
import freestyle.FreestyleOperateListener;

import filters.AdjustFilter;
import filters.PhotoFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FreeStyleView extends GestureDetectorView {
    /**
     * Gesture mode. DOWN becomes MOVE on the first scroll, the zoom handle, pinch and rotate set
     * ZOOM, and ADJUST with a selection switches onDraw to the dimmed single-layout view.
     */
    private FreestyleAction action;
    private List<FreestyleLayout> freestyleLayouts;
    private Template template;
    private int viewWidth;
    private int viewHeight;
    /**
     * Package-private so LoadBitmapsTask can read it from a worker thread. Layouts point into it
     * by position, not by object.
     */
    List<FreestylePhoto> freestylePhotos;
    /**
     * Selected layout, or null. It decides whether filter and border setters act on one photo or
     * on all of them.
     */
    private FreestyleLayout currentLayout;
    /**
     * Set only when a filter is applied with nothing selected, so it holds the last view-wide
     * filter.
     */
    private PhotoFilter filter;
    private Drawable deleteDrawable;
    private Drawable zoomDrawable;
    /**
     * Pixel edge of the square delete and zoom handles, each centred on a corner of the selection.
     */
    private int drawableSize;
    private AdjustFilter adjustFilter;
    private boolean isPickerBorderColor;
    private int borderColor;
    /**
     * Default border ratio given to new layouts. It starts at 20 and is reapplied to every layout
     * by the view-wide setters.
     */
    private int borderRatio;
    private Paint selectBorderPaint;
    /**
     * Reused for the selection outline on every frame, so onDraw allocates no Path.
     */
    private Path selectBorderPath;
    private PaintFlagsDrawFilter mDrawFilter;
    private int filterSetPosition;
    private PhotoFilter glitchFilter;
    private FreestyleOperateListener operateListener;
    private Random random;
    /**
     * The constructor casts its context, so the view must be created inside a FreestyleActivity.
     * The activity drives the processing indicator, UI-thread posts and the linked view.
     */
    FreestyleActivity activity;
    /**
     * Set true when a photo change starts. Within this class only the empty-list path of
     * loadBitmaps sets it back to false.
     */
    boolean isLoadingPhoto;

    public FreeStyleView(Context context) {
        this(context, null);
    }

    public FreeStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isLoadingPhoto = false;
        // Adds anti-aliasing and bitmap filtering to every paint drawn on the canvas, which
        // smooths rotated and scaled photos.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        selectBorderPath = new Path();
        activity = (FreestyleActivity) context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        random = new Random();
        borderRatio = 20;
        // As an Android ARGB int, -1 is 0xFFFFFFFF, opaque white.
        borderColor = -1;
        freestyleLayouts = new ArrayList<>();
        selectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectBorderPaint.setColor(compat.ResourceHelper.getColor(context, res.color.select_border));
        selectBorderPaint.setStyle(Paint.Style.STROKE);
        selectBorderPaint.setStrokeWidth(DensityUtil.dp2px(context, 2.0f));
        // mutate() gives this view its own drawable state, so changes made here do not reach other
        // drawables loaded from the same resource.
        deleteDrawable = compat.ResourceHelper.getDrawable(context, res.drawable.ic_delete).mutate();
        zoomDrawable = compat.ResourceHelper.getDrawable(context, res.drawable.ic_zoom).mutate();
        drawableSize = DensityUtil.dp2px(context, 24.0f);
    }

    /**
     * Copies each photo's current bitmap into every layout whose index falls inside the photo
     * list. A layout with a negative or out-of-range index keeps the bitmap it had. The closing
     * invalidate also redraws the linked view.
     */
    public void refreshLayoutPhoto(boolean isRStroke) {
        for (int i = 0; i < freestyleLayouts.size(); i++) {
            FreestyleLayout layout = freestyleLayouts.get(i);
            if (null != freestylePhotos && layout.getPhotoIndex() >= 0 && layout.getPhotoIndex() < freestylePhotos.size()) {
                FreestylePhoto photo = freestylePhotos.get(layout.getPhotoIndex());
                layout.setBitmap(photo.getBitmap(), isRStroke);
            }
        }
        invalidate();
    }

    public void loadBitmaps() {
        loadBitmaps(false);
    }

    /**
     * Turns the processing state on first. With no photos it refreshes the layouts at once and
     * clears the state here. Otherwise LoadBitmapsTask decodes on the shared pool, and this method
     * leaves the state on.
     */
    public void loadBitmaps(boolean isRStroke) {
        activity.processing(true);
        if (ListUtils.isEmpty(freestylePhotos)) {
            refreshLayoutPhoto(isRStroke);
            activity.processing(false);
            isLoadingPhoto = false;
            return;
        }
        ThreadPool.getInstance().execute(new LoadBitmapsTask(this, isRStroke));
    }

    /**
     * Rebuilds every layout from the template's layout infos, using the current view size and the
     * view-wide border settings, and gives layout i photo i. With 3 photos and 4 slots, slot 3
     * keeps the index FreestyleLayout starts with. With 5 photos and 4 slots, photos 3 and 4 get
     * no layout.
     */
    public void setTemplate(Template template) {
        this.template = template;
        freestyleLayouts.clear();
        List<LayoutInfo> layoutInfoList = template.getLayoutInfo();
        for (LayoutInfo layoutInfo : layoutInfoList) {
            // viewWidth and viewHeight stay 0 until the first onSizeChanged, which then resizes
            // every layout through updateViewSize.
            FreestyleLayout layout = new FreestyleLayout(activity, this, layoutInfo, viewWidth, viewHeight);
            layout.setBorderColor(borderColor, isPickerBorderColor);
            layout.setBorderRatio(borderRatio);
            freestyleLayouts.add(layout);
        }
        if (!ListUtils.isEmpty(freestylePhotos)) {
            for (int i = 0; i < freestyleLayouts.size(); i++) {
                if (i < freestylePhotos.size()) {
                    freestyleLayouts.get(i).setPhotoIndex(i);
                }
            }
        }
        // The old selected layout is no longer in the list. Selection moves to the new layout
        // showing the same photo index, or is cleared if no new layout shows it.
        if (currentLayout != null) {
            int index = currentLayout.getPhotoIndex();
            currentLayout = null;
            for (int i = 0; i < freestyleLayouts.size(); i++) {
                if (index == freestyleLayouts.get(i).getPhotoIndex()) {
                    currentLayout = freestyleLayouts.get(i);
                    break;
                }
            }
            if (currentLayout == null && operateListener != null) {
                operateListener.onLayoutUnselected();
            }
        }
        // The layouts are new objects, so bitmaps must be pushed into them again.
        loadBitmaps(true);
    }

    /**
     * Shuffles the layout list, which is the draw order, and gives each layout a random geometry.
     * It then shuffles the photos without touching layout indices, so each layout shows whichever
     * photo now sits at its index. The selected photo is remembered by object, so selection moves
     * to the layout that now shows it.
     */
    public void shuffleLayout() {
        FreestylePhoto currentPhoto = null;
        if (null != currentLayout) {
            currentPhoto = getCurrentPhoto();
        }
        Collections.shuffle(freestyleLayouts);
        for (FreestyleLayout layout : freestyleLayouts) {
            layout.randomize(random);
            layout.resetPosition();
        }
        // Needs freestylePhotos to be non-null.
        Collections.shuffle(freestylePhotos);
        if (null != currentPhoto) {
            int index = freestylePhotos.indexOf(currentPhoto);
            for (FreestyleLayout layout : freestyleLayouts) {
                if (layout.getPhotoIndex() == index) {
                    currentLayout = layout;
                    if (null != operateListener) {
                        operateListener.onLayoutSelected(layout);
                    }
                    break;
                }
            }
        }
        refreshLayoutPhoto(false);
    }

    /**
     * Places the new photo in its own layout at a random spot. nextInt(6) gives 0 to 5, so each
     * centre coordinate is one of 0.2 to 0.7; a draw of 3 gives 0.3 + 0.2 = 0.5. Rotation is
     * (nextInt(3) - 1) * 5, which is -5, 0 or 5 degrees. Clearing template marks the arrangement
     * as no longer template-based.
     */
    public void addPhoto(FreestylePhoto freestylePhoto) {
        isLoadingPhoto = true;
        template = null;
        freestylePhotos.add(freestylePhoto);
        LayoutInfo layoutInfo = new LayoutInfo();
        layoutInfo.setType(0);
        layoutInfo.setCenterX(random.nextInt(6) / 10f + 0.2f);
        layoutInfo.setCenterY(random.nextInt(6) / 10f + 0.2f);
        layoutInfo.setSize(0.4f);
        layoutInfo.setRotate((random.nextInt(3) - 1) * 5);
        FreestyleLayout freestyleLayout = new FreestyleLayout(activity, this, layoutInfo, viewWidth, viewHeight);
        freestyleLayout.setBorderColor(borderColor, isPickerBorderColor);
        freestyleLayout.setBorderRatio(borderRatio);
        // indexOf returns the first equal element, so this is the new last position only if an
        // equal photo was not already in the list.
        int index = freestylePhotos.indexOf(freestylePhoto);
        freestyleLayout.setPhotoIndex(index);
        // Appended last, so it draws on top and wins hit tests.
        freestyleLayouts.add(freestyleLayout);
        loadBitmaps();
        if (operateListener != null) {
            operateListener.onPhotoAdded();
        }
    }

    /**
     * Matches on equal image entities rather than object identity. The loop does not stop, so the
     * last match wins. With no match the index stays -1 and nothing changes.
     */
    public void deletePhoto(FreestylePhoto freestylePhoto) {
        int index = -1;
        for (FreestylePhoto photo : freestylePhotos) {
            if (photo.getImageEntity().equals(freestylePhoto.getImageEntity())) {
                index = freestylePhotos.indexOf(photo);
            }
        }
        if (index >= 0) {
            deletePhoto(index);
        }
    }

    /**
     * Removes the photo and the layout showing it, then shifts higher indices down. Example: with
     * photos [A, B, C], removing index 1 drops the layout for B, and the layout showing C changes
     * from 2 to 1. If no layout had the index, deleteLayout stays null and removing it leaves the
     * list unchanged.
     */
    private void deletePhoto(int index) {
        isLoadingPhoto = true;
        template = null;
        freestylePhotos.remove(index);
        FreestyleLayout deleteLayout = null;
        for (FreestyleLayout layout : freestyleLayouts) {
            if (layout.getPhotoIndex() == index) {
                deleteLayout = layout;
                // Skips the shift so the layout that is about to be removed is not renumbered.
                continue;
            }
            if (layout.getPhotoIndex() > index) {
                layout.setPhotoIndex(layout.getPhotoIndex() - 1);
            }
        }
        freestyleLayouts.remove(deleteLayout);
        if (currentLayout == deleteLayout) {
            currentLayout = null;
            if (operateListener != null) {
                operateListener.onLayoutUnselected();
            }
        }
        loadBitmaps();
        if (operateListener != null) {
            operateListener.onPhotoDeleted();
        }
    }

    /**
     * Replaces the photo at the selected layout's index in the same position, so every other index
     * stays valid. Any other layout that shares the index also shows the new photo. Without a
     * selection, nothing happens.
     */
    public void replacePhoto(FreestylePhoto freestylePhoto) {
        if (null != currentLayout && currentLayout.getPhotoIndex() >= 0) {
            isLoadingPhoto = true;
            int index = currentLayout.getPhotoIndex();
            freestylePhotos.remove(index);
            freestylePhotos.add(index, freestylePhoto);
            loadBitmaps();
        }
    }

    /**
     * Keeps the caller's list object itself, so the caller, this view and the loader thread all
     * share the same list.
     */
    public void setFreestylePhotos(List<FreestylePhoto> freestylePhotos) {
        this.freestylePhotos = freestylePhotos;
    }

    public void setFreestyleLayouts(List<FreestyleLayout> freestyleLayouts) {
        this.freestyleLayouts = freestyleLayouts;
    }

    public void setCurrentLayoutNull() {
        if (null != currentLayout) {
            currentLayout = null;
            invalidate();
            if (operateListener != null) {
                operateListener.onLayoutUnselected();
            }
        }
    }

    public List<FreestylePhoto> getFreestylePhotos() {
        return freestylePhotos;
    }

    public List<FreestyleLayout> getFreestyleLayouts() {
        return freestyleLayouts;
    }

    /**
     * Turns each layout, in draw order, into a draft entity. Matrices are stored as the 9 floats
     * of Matrix.getValues. restoreFromDraft rebuilds layouts from the same fields.
     */
    public List<DraftFreestyleEntity.FreestyleLayoutEntity> getFreestyleLayoutEntities() {
        List<DraftFreestyleEntity.FreestyleLayoutEntity> layoutEntities = new ArrayList<>();
        for (int i = 0; i < freestyleLayouts.size(); i++) {
            FreestyleLayout layout = freestyleLayouts.get(i);
            DraftFreestyleEntity.FreestyleLayoutEntity layoutEntity = new DraftFreestyleEntity.FreestyleLayoutEntity();
            layoutEntity.setType(layout.getLayoutInfo().getType());
            layoutEntity.setCenterX(layout.getLayoutInfo().getCenterX());
            layoutEntity.setCenterY(layout.getLayoutInfo().getCenterY());
            layoutEntity.setSize(layout.getLayoutInfo().getSize());
            layoutEntity.setRadius(layout.getLayoutInfo().getRadius());
            layoutEntity.setRotate(layout.getLayoutInfo().getRotate());
            layoutEntity.setPhotoIndex(layout.getPhotoIndex());
            layoutEntity.setFlipHorizontal(layout.isFlipHorizontal());
            layoutEntity.setFlipVertical(layout.isFlipVertical());
            layoutEntity.setBorderRatio(layout.getBorderRatio());
            layoutEntity.setBorderColor(layout.getBorderColor());
            layoutEntity.setPickerBorderColor(layout.isPickerBorderColor());
            float[] transformMatrixValues = new float[9];
            layout.getTransformMatrix().getValues(transformMatrixValues);
            layoutEntity.setTransformMatrixValues(transformMatrixValues);
            float[] lastPositionMatrixValues = new float[9];
            layout.getLastPositionMatrix().getValues(lastPositionMatrixValues);
            layoutEntity.setLastPositionMatrixValues(lastPositionMatrixValues);
            layoutEntities.add(layoutEntity);
        }
        return layoutEntities;
    }

    /**
     * Rebuilds layouts in the saved order at the current view size. A matrix is restored only when
     * saved values exist; otherwise the layout keeps the one its constructor set. The view-wide
     * border and template are stored without restyling the layouts, each of which keeps its own
     * saved border. The photo list is replaced before loadBitmaps reads it.
     */
    public void restoreFromDraft(List<DraftFreestyleEntity.FreestyleLayoutEntity> layoutEntities, List<FreestylePhoto> freestylePhotos, Template template, int borderColor, boolean isPickerColor, int borderRatio) {
        freestyleLayouts.clear();
        for (DraftFreestyleEntity.FreestyleLayoutEntity layoutEntity : layoutEntities) {
            LayoutInfo info = new LayoutInfo();
            info.setType(layoutEntity.getType());
            info.setCenterX(layoutEntity.getCenterX());
            info.setCenterY(layoutEntity.getCenterY());
            info.setSize(layoutEntity.getSize());
            info.setRadius(layoutEntity.getRadius());
            info.setRotate(layoutEntity.getRotate());
            FreestyleLayout freestyleLayout = new FreestyleLayout(activity, this, info, viewWidth, viewHeight);
            freestyleLayout.setPhotoIndex(layoutEntity.getPhotoIndex());
            freestyleLayout.setFlipHorizontal(layoutEntity.isFlipHorizontal());
            freestyleLayout.setFlipVertical(layoutEntity.isFlipVertical());
            if (null != layoutEntity.getTransformMatrixValues()) {
                freestyleLayout.getTransformMatrix().setValues(layoutEntity.getTransformMatrixValues());
            }
            if (null != layoutEntity.getLastPositionMatrixValues()) {
                freestyleLayout.getLastPositionMatrix().setValues(layoutEntity.getLastPositionMatrixValues());
            }
            freestyleLayout.setBorderRatio(layoutEntity.getBorderRatio());
            freestyleLayout.setBorderColor(layoutEntity.getBorderColor(), layoutEntity.isPickerBorderColor());
            freestyleLayouts.add(freestyleLayout);
        }
        this.freestylePhotos = freestylePhotos;
        this.template = template;
        this.borderColor = borderColor;
        this.isPickerBorderColor = isPickerColor;
        this.borderRatio = borderRatio;
        loadBitmaps(false);
    }

    /**
     * Records the size for layouts built later and lets each existing layout rescale from the old
     * size to the new one. On the first call oldw and oldh are 0.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        for (FreestyleLayout layout : freestyleLayouts) {
            layout.updateViewSize(w, h, oldw, oldh);
        }
    }

    /**
     * Layouts are drawn in list order, so later entries appear on top. Normal mode outlines the
     * selection and adds the handles. ADJUST mode draws every other layout, then the selected
     * frame, then a dark overlay, then the selected border above the overlay.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        if (action == FreestyleAction.ADJUST && currentLayout != null) {
            for (FreestyleLayout layout : freestyleLayouts) {
                if (layout != currentLayout) {
                    layout.drawLayout(canvas, true);
                }
            }
            currentLayout.drawSelectedFrame(canvas);
            // drawColor fills the whole canvas, covering everything drawn so far, including the
            // selected frame. Only the border drawn next stays undimmed. Alpha 0xCC is 204 of 255,
            // about 80% black.
            canvas.drawColor(0xCC000000);
            currentLayout.drawSelectedBorder(canvas, selectBorderPaint);
        } else {
            for (FreestyleLayout layout : freestyleLayouts) {
                layout.drawLayout(canvas, true);
            }
            if (currentLayout != null) {
                // Point pairs are joined in the order 0, 1, 3, 2. The delete handle sits on pair 0
                // and the zoom handle on pair 3, the pair the path reaches just after pair 1.
                float[] coords = currentLayout.getCornerPoints();
                selectBorderPath.reset();
                selectBorderPath.moveTo(coords[0], coords[1]);
                selectBorderPath.lineTo(coords[2], coords[3]);
                selectBorderPath.lineTo(coords[6], coords[7]);
                selectBorderPath.lineTo(coords[4], coords[5]);
                selectBorderPath.close();
                canvas.drawPath(selectBorderPath, selectBorderPaint);

                // With a single layout, no delete handle is drawn; findDownAtDrawable checks the
                // same condition, so the last photo cannot be deleted this way.
                if (freestyleLayouts.size() > 1) {
                    // A drawableSize square centred on the corner. With 48 px and a corner at
                    // (100, 200), the bounds are (76, 176) to (124, 224). findDownAtDrawable
                    // hit-tests these same bounds later.
                    deleteDrawable.setBounds((int) (coords[0] - drawableSize / 2f), (int) (coords[1] - drawableSize / 2f), (int) (coords[0] + drawableSize / 2f), (int) (coords[1] + drawableSize / 2f));
                    deleteDrawable.draw(canvas);
                }
                zoomDrawable.setBounds((int) (coords[6] - drawableSize / 2f), (int) (coords[7] - drawableSize / 2f), (int) (coords[6] + drawableSize / 2f), (int) (coords[7] + drawableSize / 2f));
                zoomDrawable.draw(canvas);
            }
        }
    }

    /**
     * Lets the base detector dispatch to onDown, onScroll and the other callbacks, then redraws
     * after every event and always consumes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        invalidate();
        return true;
    }

    /**
     * Handles are checked only while a layout is selected, because their bounds come from the last
     * drawn selection. Otherwise the topmost layout under the finger becomes selected, or the
     * selection is cleared.
     */
    @Override
    public boolean onDown(int finger, boolean isFirstFinger, float downX, float downY) {
        if (currentLayout != null) {
            Drawable drawable = findDownAtDrawable(downX, downY);
            if (drawable == deleteDrawable) {
                deleteCurrentPhoto();
                // deletePhoto has already cleared the selection and notified the listener.
                return false;
            } else if (drawable == zoomDrawable) {
                action = FreestyleAction.ZOOM;
                return true;
            }
        }
        FreestyleLayout layout = findDownAtCollageLayout(downX, downY);
        // Assigned even when null, which clears the selection on a touch over empty space.
        currentLayout = layout;
        if (layout != null) {
            action = FreestyleAction.DOWN;
            if (null != operateListener) {
                operateListener.onLayoutSelected(layout);
            }
            return true;
        }
        action = FreestyleAction.NONE;
        if (null != operateListener) {
            operateListener.onLayoutUnselected();
        }
        return false;
    }

    @Override
    public void onLongClick() {
        action = FreestyleAction.MOVE;
        invalidate();
    }

    @Override
    public void onUp() {
        action = FreestyleAction.NONE;
    }

    /**
     * Moving the layout to the end of the list draws it above the others and makes it win hit
     * tests, because findDownAtCollageLayout keeps the last match. This only happens when a
     * listener is set.
     */
    @Override
    public void onClick() {
        if (currentLayout != null && operateListener != null) {
            freestyleLayouts.remove(currentLayout);
            freestyleLayouts.add(currentLayout);
            invalidate();
            operateListener.onLayoutClicked(currentLayout);
        }
    }

    @Override
    public void onScroll(float prevX, float prevY, float curX, float curY, float x, float y) {
        // 判断操作类型，如果是点击 则改为移动
        if (action == FreestyleAction.DOWN) {
            action = FreestyleAction.MOVE;
        }
        // 根据操作类型做相应的操作矩阵变换
        if (action == FreestyleAction.MOVE) {
            if (currentLayout != null && currentLayout.getPhotoIndex() >= 0) {
                currentLayout.translate(x, y);
            }
        } else if (action == FreestyleAction.ZOOM) {
            // The handle drag changes scale and rotation together. Both are measured from the
            // finger's previous and current positions relative to the layout's scale anchor, and
            // both are applied around that anchor.
            if (currentLayout != null) {
                float[] scaleAnchors = currentLayout.getScaleAnchors();
                float scale = GeometryUtils.scaleFactor(scaleAnchors[0], scaleAnchors[1], prevX, prevY, curX, curY);
                currentLayout.scaleAround(scale, scaleAnchors[0], scaleAnchors[1]);
                float degree = GeometryUtils.rotateAngle(scaleAnchors[0], scaleAnchors[1], prevX, prevY, curX, curY);
                currentLayout.rotateAround(degree, scaleAnchors[0], scaleAnchors[1]);
            }
        }
    }

    /**
     * Pinch and two-finger rotate both switch the mode to ZOOM, so a following scroll does not
     * move the layout.
     */
    @Override
    public void onScale(float p, float x, float y) {
        action = FreestyleAction.ZOOM;
        if (currentLayout != null && currentLayout.getPhotoIndex() >= 0) {
            currentLayout.scaleAround(p, x, y);
        }
    }

    @Override
    public void onRotate(float rotate, float x, float y) {
        action = FreestyleAction.ZOOM;
        if (currentLayout != null && currentLayout.getPhotoIndex() >= 0) {
            currentLayout.rotateAround(rotate, x, y);
        }
    }

    public PhotoFilter getFilter() {
        return filter;
    }

    public PhotoFilter getGlitchFilter() {
        return glitchFilter;
    }

    public FreestyleLayout getCurrentLayout() {
        return currentLayout;
    }

    /**
     * Removes the selected layout's photo. The inner index check repeats the outer one.
     */
    private void deleteCurrentPhoto() {
        if (null != currentLayout && currentLayout.getPhotoIndex() >= 0) {
            isLoadingPhoto = true;
            int index = currentLayout.getPhotoIndex();
            if (index >= 0) {
                deletePhoto(index);
            }
        }
    }

    /**
     * The zoom handle is tested first, so it wins where the two handles overlap. Delete bounds may
     * remain from an earlier frame, so the layout count is checked again.
     */
    private Drawable findDownAtDrawable(float x, float y) {
        if (zoomDrawable.getBounds().contains((int) x, (int) y)) {
            return zoomDrawable;
        }
        if (freestyleLayouts.size() > 1 && deleteDrawable.getBounds().contains((int) x, (int) y)) {
            return deleteDrawable;
        }
        return null;
    }

    /**
     * Keeps the last layout that contains the point, which is the one drawn on top. Coordinates
     * are truncated to ints.
     */
    private FreestyleLayout findDownAtCollageLayout(float x, float y) {
        FreestyleLayout collageLayout = null;
        for (FreestyleLayout layout : freestyleLayouts) {
            if (layout.contains((int) x, (int) y)) {
                collageLayout = layout;
            }
        }
        return collageLayout;
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * Only records the template. Unlike setTemplate, it does not rebuild the layouts.
     */
    public void setRestoreTemplate(Template template) {
        this.template = template;
    }

    /**
     * With nothing selected, the filter and its position become view-wide and go to every photo.
     * With a selection, only that photo changes and the view-wide values stay as they were.
     * Bitmaps are then reloaded in either case.
     */
    public void setFilter(PhotoFilter filter, int filterSetPosition) {
        activity.processing(true);
        FreestylePhoto currentPhoto = getCurrentPhoto();
        if (currentPhoto == null) {
            this.filter = filter;
            this.filterSetPosition = filterSetPosition;
            for (FreestylePhoto freestylePhoto : freestylePhotos) {
                freestylePhoto.setFilter(activity, filter, filterSetPosition);
            }
        } else {
            currentPhoto.setFilter(activity, filter, filterSetPosition);
        }
        loadBitmaps();
    }

    /**
     * Same rule as setFilter: every photo and the stored value when nothing is selected, otherwise
     * only the selected photo.
     */
    public void setGlitchFilter(PhotoFilter glitchFilter) {
        activity.processing(true);
        FreestylePhoto currentPhoto = getCurrentPhoto();
        if (currentPhoto == null) {
            this.glitchFilter = glitchFilter;
            for (FreestylePhoto freestylePhoto : freestylePhotos) {
                freestylePhoto.setGlitchFilter(activity, glitchFilter);
            }
        } else {
            currentPhoto.setGlitchFilter(activity, glitchFilter);
        }
        loadBitmaps();
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }


    /**
     * Returns null when nothing is selected or the index is outside the photo list; the setters
     * treat null as "apply to all".
     */
    public FreestylePhoto getCurrentPhoto() {
        if (currentLayout != null && currentLayout.getPhotoIndex() >= 0 && currentLayout.getPhotoIndex() < freestylePhotos.size()) {
            return freestylePhotos.get(currentLayout.getPhotoIndex());
        }
        return null;
    }

    /**
     * Same rule as setFilter, applied to the adjust filter.
     */
    public void setAdjustFilter(AdjustFilter adjustFilter) {
        activity.processing(true);
        FreestylePhoto currentPhoto = getCurrentPhoto();
        if (currentPhoto == null) {
            this.adjustFilter = adjustFilter;
            for (FreestylePhoto freestylePhoto : freestylePhotos) {
                freestylePhoto.setAdjustFilter(activity, adjustFilter);
            }
        } else {
            currentPhoto.setAdjustFilter(activity, adjustFilter);
        }
        loadBitmaps();
    }

    public void setAction(FreestyleAction action) {
        this.action = action;
        invalidate();
    }

    public boolean isPickerBorderColor() {
        return isPickerBorderColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * In view-wide mode it also reapplies the stored ratio, which overwrites any per-layout ratio.
     * With a selection, only that layout's color changes.
     */
    public void setBorderColor(int borderColor, boolean isPickerBorderColor) {
        if (currentLayout == null) {
            this.borderColor = borderColor;
            this.isPickerBorderColor = isPickerBorderColor;
            for (FreestyleLayout layout : freestyleLayouts) {
                layout.setBorderColor(borderColor, isPickerBorderColor);
                layout.setBorderRatio(borderRatio);
            }
        } else {
            currentLayout.setBorderColor(borderColor, isPickerBorderColor);
        }
        invalidate();
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    /**
     * In view-wide mode it also reapplies the stored color, which overwrites any per-layout color.
     */
    public void setBorderRatio(int borderRatio) {
        if (currentLayout == null) {
            this.borderRatio = borderRatio;
            for (FreestyleLayout layout : freestyleLayouts) {
                layout.setBorderColor(borderColor, isPickerBorderColor);
                layout.setBorderRatio(borderRatio);
            }
        } else {
            currentLayout.setBorderRatio(borderRatio);
        }
        invalidate();
    }

    /**
     * Also redraws the activity's linked view on every invalidate. The activity layout must
     * contain linked_view.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        View linkedView = activity.findViewById(res.id.linked_view);
        linkedView.invalidate();
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setOperateListener(FreestyleOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public FreestyleAction getAction() {
        return action;
    }

    public boolean isLoadingPhoto() {
        return isLoadingPhoto;
    }

    /**
     * Gathers photos whose path or image entity data file no longer exists. If every photo is
     * missing, the activity finishes. Otherwise each missing photo is removed with the same
     * renumbering deletePhoto uses, and loading and notification follow once at the end.
     */
    public void checkPhotoExists() {
        ArrayList<FreestylePhoto> list = new ArrayList<>();
        for (FreestylePhoto freestylePhoto : freestylePhotos) {
            if (!FileUtil.exists(freestylePhoto.getPath()) || !FileUtil.exists(freestylePhoto.getImageEntity().getData())) {
                list.add(freestylePhoto);
            }
        }
        if (list.size() > 0) {
            if (list.size() == freestylePhotos.size()) {
                activity.finish();
                return;
            }
            isLoadingPhoto = true;
            template = null;
            for (FreestylePhoto freestylePhoto : list) {
                // The index is looked up again for each photo, because each removal shifts later
                // positions. With [A, B, C] and both A and C missing, A is removed at 0, then C is
                // found at 1.
                int index = freestylePhotos.indexOf(freestylePhoto);
                freestylePhotos.remove(index);
                FreestyleLayout deleteLayout = null;
                for (FreestyleLayout layout : freestyleLayouts) {
                    if (layout.getPhotoIndex() == index) {
                        deleteLayout = layout;
                        continue;
                    }
                    if (layout.getPhotoIndex() > index) {
                        layout.setPhotoIndex(layout.getPhotoIndex() - 1);
                    }
                }
                freestyleLayouts.remove(deleteLayout);
                if (currentLayout == deleteLayout) {
                    currentLayout = null;
                    if (operateListener != null) {
                        operateListener.onLayoutUnselected();
                    }
                }
            }
            loadBitmaps();
            if (operateListener != null) {
                operateListener.onPhotoDeleted();
            }
        }
    }
}
