package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.model.draft.CollageLayoutEntity;
import com.prisario.photoeditor.view.collage.template.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import editor.util.AppSettings;
import editor.util.ImageLoader;
import executor.BackgroundExecutor;
import filter.AdjustFilter;
import filter.AdjustItem;

/**
 * The grid collage: the cells of a layout template, each showing one photo. A tap picks a cell
 * (an empty one, too); one finger moves the picked photo in its cell, two fingers zoom and turn
 * it; the lines between cells can be dragged. A swap started with setSwapAction ends with a tap
 * on another cell, whose photo then trades places with the picked one. Borders, corner radius,
 * padding and spacing are drawn from the view's border settings and CollageConfig.
 */
public class CollageView extends View {
    public static final int ACTION_NONE = 0;
    public static final int ACTION_MOVE = 1;
    public static final int ACTION_ZOOM = 2;
    public static final int ACTION_LINE = 3;
    public static final int ACTION_SWAP = 7;
    /** The border at ratio 100 is this many CollageConfig units (1/600 of the shorter side). */
    static final float MAX_BORDER_UNITS = 30f;

    private CollageLayout collageLayout;
    private List<CollagePhoto> collagePhotos = new ArrayList<>();
    private CollageArea currentArea;
    private CollageOperateListener operateListener;
    private View guideView;
    private int action = ACTION_NONE;
    private boolean swapEnabled = true;
    private boolean moveEnabled = true;
    private boolean adjustEnabled = true;
    private boolean adjusting;
    private Bitmap tempBitmap;
    private AdjustItem filter;
    private int filterSetPosition;
    private AdjustItem glitchFilter;
    private AdjustFilter adjustFilter;
    private volatile boolean loadingPhoto;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;

    // touch state
    private CollageArea downArea;
    private CollageLayoutEntity.LineEntity downLine;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;
    private boolean moved;

    public CollageView(Context context) {
        this(context, null);
    }

    /**
     * Inflated from a layout, the view is the screen's own, so it starts from the padding, space
     * and radius the user last chose.
     */
    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            CollageConfig.padding = AppSettings.getInstance().getCollagePadding();
            CollageConfig.space = AppSettings.getInstance().getCollageSpace();
            CollageConfig.radius = AppSettings.getInstance().getCollageRadius();
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        emptyPaint.setColor(Color.argb(64, 128, 128, 128));
        borderPaint.setStyle(Paint.Style.STROKE);
        int accent = ContextCompat.getColor(context, R.color.accent);
        selectPaint.setColor(accent);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        outlinePaint.setColor(accent);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
    }

    // ---- layout ----

    public void setTemplate(Template template) {
        if (template == null || template.getCells() == null) {
            return;
        }
        CollageLayout old = collageLayout;
        collageLayout = new CollageLayout(template);
        if (old != null) {
            collageLayout.setBorder(old.getBorderColor(), old.isPickerBorderColor(), old.getBorderRatio());
        }
        indexAreas();
        currentArea = null;
        action = ACTION_NONE;
        updateLayout();
    }

    public Template getTemplate() {
        return collageLayout == null ? null : collageLayout.getTemplate();
    }

    /** Shares another view's layout (the export copy draws the screen's cells). */
    public void setCollageLayout(CollageLayout collageLayout) {
        this.collageLayout = collageLayout;
        invalidate();
    }

    public CollageLayout getCollageLayout() {
        return collageLayout;
    }

    /** Lays the cells out again at the view's size, after a size or CollageConfig change. */
    public void updateLayout() {
        if (collageLayout != null && getWidth() > 0 && getHeight() > 0) {
            collageLayout.setSize(getWidth(), getHeight());
        }
        invalidate();
        invalidateGuide();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    /** The add menu is open in add mode: no cell is the target, the photo gets a cell of its own. */
    public void setAddCurrentLayout() {
        setCurrentAreaNull();
    }

    private void indexAreas() {
        if (collageLayout == null) {
            return;
        }
        for (CollageArea area : collageLayout.getAreas()) {
            area.setIndex(area.getCellIndex() < collagePhotos.size() ? area.getCellIndex() : -1);
        }
    }

    /** Where the lines between cells were dragged, for a draft. */
    public List<CollageLayoutEntity.LineEntity> getLineEntities() {
        List<CollageLayoutEntity.LineEntity> entities = new ArrayList<>();
        if (collageLayout != null) {
            for (CollageLayoutEntity.LineEntity line : collageLayout.getLines()) {
                entities.add(new CollageLayoutEntity.LineEntity(line.isVertical(), line.getOrigin(), line.getValue()));
            }
        }
        return entities;
    }

    public void setLineEntities(List<CollageLayoutEntity.LineEntity> entities) {
        if (collageLayout == null || entities == null) {
            return;
        }
        for (CollageLayoutEntity.LineEntity entity : entities) {
            CollageLayoutEntity.LineEntity line = collageLayout.findLine(entity.isVertical(), entity.getOrigin());
            if (line != null) {
                line.setValue(entity.getValue());
            }
        }
        updateLayout();
    }

    /** How each cell's photo lies, in cell order, for a draft. */
    public List<CollageLayoutEntity.AreaEntity> getAreaEntities() {
        List<CollageLayoutEntity.AreaEntity> entities = new ArrayList<>();
        if (collageLayout != null) {
            for (CollageArea area : collageLayout.getAreas()) {
                entities.add(new CollageLayoutEntity.AreaEntity(area.getState()));
            }
        }
        return entities;
    }

    public void setAreaEntities(List<CollageLayoutEntity.AreaEntity> entities) {
        if (collageLayout == null || entities == null) {
            return;
        }
        List<CollageArea> areas = collageLayout.getAreas();
        for (int i = 0; i < areas.size() && i < entities.size(); i++) {
            areas.get(i).setState(entities.get(i).getState());
        }
        invalidate();
    }

    // ---- photos ----

    /**
     * own is true for the screen's view, which keeps a list of its own and drops the picked cell;
     * the export copy passes false and draws the given list as it is.
     */
    public void setCollagePhotos(List<CollagePhoto> photos, boolean own) {
        collagePhotos = own ? new ArrayList<>(photos) : photos;
        if (own) {
            currentArea = null;
        }
        indexAreas();
        invalidate();
    }

    public List<CollagePhoto> getCollagePhotos() {
        return collagePhotos;
    }

    /**
     * A photo fills the first empty cell of the layout, or, when every cell is full, the collage
     * asks for the default layout of the new count.
     */
    public void addPhoto(CollagePhoto photo) {
        collagePhotos.add(photo);
        currentArea = null;
        if (collageLayout != null && collageLayout.getAreas().size() >= collagePhotos.size()) {
            indexAreas();
            loadBitmaps(false);
        } else if (operateListener != null) {
            operateListener.onRestoreDefaultLayout();
        }
    }

    /** Takes out the photo with the same picture, then asks for the layout of the new count. */
    public void deletePhoto(CollagePhoto photo) {
        for (int i = 0; i < collagePhotos.size(); i++) {
            if (collagePhotos.get(i).getPhoto().equals(photo.getPhoto())) {
                removePhoto(i);
                return;
            }
        }
    }

    public void deleteCurrentPhoto() {
        if (currentArea != null && currentArea.getIndex() >= 0) {
            removePhoto(currentArea.getIndex());
        }
    }

    private void removePhoto(int index) {
        collagePhotos.remove(index);
        currentArea = null;
        if (operateListener != null) {
            operateListener.onRestoreDefaultLayout();
        }
    }

    /** The picked cell gets the new photo, laid in it afresh. */
    public void replacePhoto(CollagePhoto photo) {
        if (currentArea == null) {
            return;
        }
        if (currentArea.getIndex() >= 0) {
            collagePhotos.set(currentArea.getIndex(), photo);
        } else {
            collagePhotos.add(photo);
            indexAreas();
        }
        currentArea.reset();
        loadBitmaps(false);
    }

    public CollagePhoto getCurrentPhoto() {
        if (currentArea == null || currentArea.getIndex() < 0 || currentArea.getIndex() >= collagePhotos.size()) {
            return null;
        }
        return collagePhotos.get(currentArea.getIndex());
    }

    public CollageArea getCurrentArea() {
        return currentArea;
    }

    public void setCurrentAreaNull() {
        currentArea = null;
        if (action == ACTION_SWAP) {
            action = ACTION_NONE;
        }
        invalidate();
    }

    public boolean isLoadingPhoto() {
        return loadingPhoto;
    }

    /**
     * Loads the photos' bitmaps (with their filters) off the main thread, at the size that the
     * photo count allows; all of them when reload is set, else only those not loaded yet.
     */
    public void loadBitmaps(boolean reload) {
        final List<CollagePhoto> photos = new ArrayList<>(collagePhotos);
        final Context context = getContext();
        loadingPhoto = true;
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                int size = ImageLoader.getSampleSize(photos.size());
                for (CollagePhoto photo : photos) {
                    Bitmap bitmap = photo.getBitmap();
                    if (reload || bitmap == null) {
                        try {
                            bitmap = ImageLoader.loadBitmap(context, size, photo.getRealPath(), photo.getTransformation());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bitmaps.add(bitmap);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < photos.size(); i++) {
                            photos.get(i).setBitmap(bitmaps.get(i));
                        }
                        loadingPhoto = false;
                        invalidate();
                        if (operateListener != null) {
                            operateListener.onCollageUpdated();
                        }
                    }
                });
            }
        });
    }

    /** Drops the photos whose files are gone; the layout is then set up again. */
    public void checkPhotoExists() {
        boolean removed = false;
        for (int i = collagePhotos.size() - 1; i >= 0; i--) {
            if (!new File(collagePhotos.get(i).getRealPath()).exists()) {
                collagePhotos.remove(i);
                removed = true;
            }
        }
        if (removed) {
            currentArea = null;
            if (operateListener != null) {
                operateListener.onResetLayout();
            }
        }
    }

    /** With the blender on, the collage is drawn into this bitmap first (the export's). */
    public void setTempBitmap(Bitmap tempBitmap) {
        this.tempBitmap = tempBitmap;
    }

    // ---- editing ----

    public int getAction() {
        return action;
    }

    /** The picked cell waits for a tap on the cell it trades photos with. */
    public void setSwapAction() {
        if (swapEnabled && currentArea != null && currentArea.getIndex() >= 0) {
            action = ACTION_SWAP;
            invalidate();
        }
    }

    public void cancelSwap() {
        action = ACTION_NONE;
        currentArea = null;
        invalidate();
    }

    /** Trades the photos of two cells, each keeping how the other's photo lay. */
    void swap(CollageArea first, CollageArea second) {
        int a = first.getIndex();
        int b = second.getIndex();
        if (a < 0 || b < 0 || a == b) {
            return;
        }
        CollagePhoto photo = collagePhotos.get(a);
        collagePhotos.set(a, collagePhotos.get(b));
        collagePhotos.set(b, photo);
        first.swapStateWith(second);
        invalidate();
        if (operateListener != null) {
            operateListener.onCollageUpdated();
        }
    }

    public void setSwapEnabled(boolean swapEnabled) {
        this.swapEnabled = swapEnabled;
    }

    public void setMoveEnabled(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
    }

    /** Whether two fingers zoom and turn photos and the lines can be dragged. */
    public void setAdjustEnabled(boolean adjustEnabled) {
        this.adjustEnabled = adjustEnabled;
    }

    /** While padding, space or radius are being dragged, every cell is outlined. */
    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
        invalidate();
    }

    /** The changes made to the picked cell from a panel are done: the collage is redrawn. */
    public void saveSingleOperation() {
        invalidate();
        if (operateListener != null) {
            operateListener.onCollageUpdated();
        }
    }

    public void setOperateListener(CollageOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    void setGuideView(View guideView) {
        this.guideView = guideView;
    }

    private void invalidateGuide() {
        if (guideView != null) {
            guideView.invalidate();
        }
    }

    // ---- filters: the picked photo's, or, with none picked, every photo's ----

    public void setFilter(AdjustItem filter, int filterSetPosition) {
        if (getCurrentPhoto() == null) {
            this.filter = filter;
            this.filterSetPosition = filterSetPosition;
        }
        applyToPhotos(photo -> photo.setFilter(getContext(), filter, filterSetPosition));
    }

    public AdjustItem getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setGlitchFilter(AdjustItem glitchFilter) {
        if (getCurrentPhoto() == null) {
            this.glitchFilter = glitchFilter;
        }
        applyToPhotos(photo -> photo.setGlitchFilter(getContext(), glitchFilter));
    }

    public AdjustItem getGlitchFilter() {
        return glitchFilter;
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        if (getCurrentPhoto() == null) {
            this.adjustFilter = adjustFilter;
        }
        applyToPhotos(photo -> photo.setAdjustFilter(getContext(), adjustFilter));
    }

    /** Changes the picked photo, or every photo when none is picked, and loads them again. */
    private void applyToPhotos(PhotoChange change) {
        CollagePhoto current = getCurrentPhoto();
        if (current != null) {
            change.apply(current);
        } else {
            for (CollagePhoto photo : collagePhotos) {
                change.apply(photo);
            }
        }
        loadBitmaps(true);
    }

    private interface PhotoChange {
        void apply(CollagePhoto photo);
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    // ---- border ----

    /**
     * color 0 draws no border; picker tells that the color was taken with the eyedropper. The
     * border belongs to the layout, so that the export copy draws it too.
     */
    public void setBorderColor(int color, boolean picker) {
        if (collageLayout != null) {
            collageLayout.setBorder(color, picker, collageLayout.getBorderRatio());
        }
        invalidate();
    }

    public int getBorderColor() {
        return collageLayout == null ? 0 : collageLayout.getBorderColor();
    }

    public boolean isPickerBorderColor() {
        return collageLayout != null && collageLayout.isPickerBorderColor();
    }

    /** The border width, 0 to 100 (100 is MAX_BORDER_UNITS). */
    public void setBorderRatio(int borderRatio) {
        if (collageLayout != null) {
            collageLayout.setBorder(collageLayout.getBorderColor(), collageLayout.isPickerBorderColor(), borderRatio);
        }
        invalidate();
    }

    public int getBorderRatio() {
        return collageLayout == null ? CollageLayout.DEFAULT_BORDER_RATIO : collageLayout.getBorderRatio();
    }

    /** The border's width in the layout's pixels. */
    public float getBorderWidth() {
        return collageLayout == null ? 0 : getBorderRatio() / 100f * MAX_BORDER_UNITS * collageLayout.getUnit();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        if (collageLayout == null) {
            return;
        }
        if (CollageConfig.blenderEnabled) {
            int alpha = Math.round(255 * CollageConfig.blender / 100f);
            if (tempBitmap != null) {
                tempBitmap.eraseColor(Color.TRANSPARENT);
                drawCells(new Canvas(tempBitmap));
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setAlpha(alpha);
                canvas.drawBitmap(tempBitmap, 0, 0, paint);
            } else {
                int save = canvas.saveLayerAlpha(0, 0, collageLayout.getWidth(), collageLayout.getHeight(), alpha);
                drawCells(canvas);
                canvas.restoreToCount(save);
            }
        } else {
            drawCells(canvas);
        }
        if (!CollageConfig.exporting) {
            drawMarks(canvas);
        }
    }

    private float getCornerRadius(RectF rect) {
        return CollageConfig.radius / 100f * Math.min(rect.width(), rect.height()) / 2f;
    }

    private void drawCells(Canvas canvas) {
        float borderWidth = getBorderWidth();
        int borderColor = getBorderColor();
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        for (CollageArea area : collageLayout.getAreas()) {
            RectF rect = area.getRect();
            if (rect.isEmpty()) {
                continue;
            }
            float radius = getCornerRadius(rect);
            Path path = new Path();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            int index = area.getIndex();
            Bitmap bitmap = index >= 0 && index < collagePhotos.size() ? collagePhotos.get(index).getBitmap() : null;
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.save();
                canvas.clipPath(path);
                canvas.drawBitmap(bitmap, area.getMatrix(bitmap.getWidth(), bitmap.getHeight()), bitmapPaint);
                canvas.restore();
            } else if (!CollageConfig.exporting) {
                canvas.drawPath(path, emptyPaint);
            }
            if (borderColor != 0 && borderWidth > 0) {
                RectF inner = new RectF(rect);
                inner.inset(borderWidth / 2, borderWidth / 2);
                float innerRadius = Math.max(0, radius - borderWidth / 2);
                canvas.drawRoundRect(inner, innerRadius, innerRadius, borderPaint);
            }
        }
    }

    /** On screen only: the picked cell, the cells while spacing is dragged, a dragged line. */
    private void drawMarks(Canvas canvas) {
        if (adjusting) {
            for (CollageArea area : collageLayout.getAreas()) {
                canvas.drawRect(area.getRect(), outlinePaint);
            }
        }
        if (currentArea != null) {
            RectF rect = currentArea.getRect();
            float radius = getCornerRadius(rect);
            canvas.drawRoundRect(rect, radius, radius, action == ACTION_SWAP ? outlinePaint : selectPaint);
        }
        if (action == ACTION_LINE && downLine != null) {
            float padding = CollageConfig.padding * collageLayout.getUnit();
            if (downLine.isVertical()) {
                float x = padding + downLine.getValue() * (collageLayout.getWidth() - 2 * padding);
                canvas.drawLine(x, padding, x, collageLayout.getHeight() - padding, selectPaint);
            } else {
                float y = padding + downLine.getValue() * (collageLayout.getHeight() - 2 * padding);
                canvas.drawLine(padding, y, collageLayout.getWidth() - padding, y, selectPaint);
            }
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (collageLayout == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                downLine = null;
                downArea = collageLayout.findArea(x, y);
                if (action != ACTION_SWAP && adjustEnabled) {
                    downLine = collageLayout.findLine(x, y, touchSlop * 2);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2 && adjustEnabled && action != ACTION_SWAP
                        && downArea != null && downArea.getIndex() >= 0) {
                    currentArea = downArea;
                    action = ACTION_ZOOM;
                    moved = true;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() > 2) {
                    int up = event.getActionIndex();
                    lastDistance = distance(event, up == 0 ? 1 : 0, up <= 1 ? 2 : 1);
                    lastAngle = angle(event, up == 0 ? 1 : 0, up <= 1 ? 2 : 1);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                if (!moved) {
                    moved = true;
                    if (downLine != null) {
                        action = ACTION_LINE;
                    } else if (moveEnabled && action != ACTION_SWAP && downArea != null && downArea.getIndex() >= 0) {
                        currentArea = downArea;
                        action = ACTION_MOVE;
                    }
                }
                if (action == ACTION_LINE) {
                    collageLayout.moveLine(downLine, x - lastX, y - lastY);
                } else if (action == ACTION_MOVE) {
                    currentArea.translate(x - lastX, y - lastY);
                    touched();
                } else if (action == ACTION_ZOOM && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = angle(event);
                    if (lastDistance > 0) {
                        currentArea.zoom(distance / lastDistance);
                    }
                    currentArea.setRotate(currentArea.getRotate() + angle - lastAngle);
                    lastDistance = distance;
                    lastAngle = angle;
                    touched();
                }
                lastX = x;
                lastY = y;
                invalidate();
                invalidateGuide();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    onTap(collageLayout.findArea(x, y));
                } else if (action != ACTION_SWAP) {
                    action = ACTION_NONE;
                }
                downLine = null;
                invalidate();
                invalidateGuide();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (action != ACTION_SWAP) {
                    action = ACTION_NONE;
                }
                downLine = null;
                invalidate();
                invalidateGuide();
                return true;
            default:
                return true;
        }
    }

    private void touched() {
        if (operateListener != null) {
            operateListener.onAreaTouched(currentArea);
        }
    }

    /** A tap ends a swap on the tapped cell, or picks that cell (or nothing on a blank). */
    void onTap(CollageArea area) {
        if (action == ACTION_SWAP) {
            if (area != null && area != currentArea) {
                swap(currentArea, area);
            }
            action = ACTION_NONE;
            currentArea = null;
            invalidate();
            return;
        }
        currentArea = area;
        invalidate();
        if (operateListener == null) {
            return;
        }
        if (area == null) {
            operateListener.onBlankClick();
        } else {
            operateListener.onAreaClicked(area);
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float distance(MotionEvent event, int first, int second) {
        return (float) Math.hypot(event.getX(first) - event.getX(second), event.getY(first) - event.getY(second));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private static float angle(MotionEvent event, int first, int second) {
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }
}
