package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import editor.util.ImageLoader;
import filter.AdjustFilter;
import filter.AdjustItem;

/**
 * The stitch: the photos one after another in one long strip, stacked (orientation 1, as wide as
 * the view) or side by side (orientation 0, as tall as the view), with a border around each. The
 * strip scrolls along its length by dragging; a tap picks a photo (a tap on the picked one or
 * beside the photos drops it). Drawn into a canvas of its own (the save), the whole strip is drawn
 * from its start.
 */
public class StitchView extends View {
    /** The border at ratio 100 is this part of the strip's width (or height, side by side). */
    static final float MAX_BORDER_PART = 0.04f;

    private List<StitchPhoto> photos = new ArrayList<>();
    private int orientation = 1;
    private int borderColor = Color.TRANSPARENT;
    private int borderRatio = 50;
    private int stripLength;
    private StitchPhoto currentPhoto;
    private StitchOperateListener operateListener;
    private AdjustItem filter;
    private int filterSetPosition;
    private AdjustItem glitchFilter;
    private AdjustFilter adjustFilter;
    private final AtomicInteger loading = new AtomicInteger();

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint();
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;

    public StitchView(Context context) {
        this(context, null);
    }

    public StitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        selectPaint.setColor(ContextCompat.getColor(context, R.color.accent));
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    // ---- photos ----

    public void setPhotos(List<StitchPhoto> photos) {
        this.photos = photos;
        currentPhoto = null;
        for (StitchPhoto photo : photos) {
            loadPhoto(photo, true, false);
        }
        relayout();
    }

    /** The live list: the add menu reorders it and then calls swapPhoto. */
    public List<StitchPhoto> getPhotos() {
        return photos;
    }

    public void addPhoto(StitchPhoto photo) {
        photos.add(photo);
        loadPhoto(photo, true, true);
    }

    /** The picked photo gives its place to the new one, which stays picked. */
    public void replacePhoto(StitchPhoto photo) {
        int index = photos.indexOf(currentPhoto);
        if (index < 0) {
            return;
        }
        photos.set(index, photo);
        currentPhoto = photo;
        loadPhoto(photo, true, true);
    }

    public void deletePhoto(StitchPhoto photo) {
        photos.remove(photo);
        if (currentPhoto == photo) {
            currentPhoto = null;
        }
        relayout();
    }

    /** The list's order was changed in place. */
    public void swapPhoto() {
        relayout();
    }

    public StitchPhoto getCurrentPhoto() {
        return currentPhoto;
    }

    public void setCurrentPhotoNull() {
        currentPhoto = null;
        invalidate();
    }

    public boolean isLoadingPhoto() {
        return loading.get() > 0;
    }

    /**
     * Loads the photo's bitmap (turned, flipped and filtered as its settings say) off the main
     * thread. resize: its size may have changed, so the strip is laid out again; reveal: the strip
     * then scrolls to show it.
     */
    public void loadPhoto(final StitchPhoto photo, final boolean resize, final boolean reveal) {
        loading.incrementAndGet();
        ImageLoader.loadBitmapAsync(this, ImageLoader.getSampleSize(photos.size()), photo.getRealPath(),
                photo.getTransformation(), new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap loaded) {
                        photo.setBitmap(loaded);
                        loading.decrementAndGet();
                        if (resize) {
                            relayout();
                        } else {
                            invalidate();
                        }
                        if (reveal && photos.contains(photo)) {
                            Rect rect = photo.getShowRect();
                            scrollStrip(orientation == 1 ? rect.top - getScrollY() : rect.left - getScrollX());
                        }
                    }
                });
    }

    public void setOperateListener(StitchOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    // ---- layout ----

    /** 1 stacks the photos, 0 puts them side by side. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        scrollTo(0, 0);
        relayout();
    }

    public int getOrientation() {
        return orientation;
    }

    /** The whole strip's height: the photos' heights and the borders (stacked), else the view's. */
    public int getAllPhotoHeight() {
        return orientation == 1 ? stripLength : getHeight();
    }

    /** The whole strip's width: the photos' widths and the borders (side by side), else the view's. */
    public int getAllPhotoWidth() {
        return orientation == 0 ? stripLength : getWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
    }

    private void relayout() {
        stripLength = StitchStrip.layout(photos, false, orientation, orientation == 1 ? getWidth() : getHeight(), getBorderWidth());
        scrollStrip(0);
        invalidate();
    }

    private void scrollStrip(float by) {
        if (orientation == 1) {
            scrollTo(0, (int) StitchStrip.clampScroll(getScrollY() + by, stripLength, getHeight()));
        } else {
            scrollTo((int) StitchStrip.clampScroll(getScrollX() + by, stripLength, getWidth()), 0);
        }
    }

    // ---- border ----

    /** Color.TRANSPARENT is no border: the photos then touch. */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        relayout();
    }

    public int getBorderColor() {
        return borderColor;
    }

    /** The border width, 0 to 100 (100 is MAX_BORDER_PART of the strip's width). */
    public void setBorderRatio(int borderRatio) {
        this.borderRatio = borderRatio;
        relayout();
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    /** The border's width in the view's pixels, 0 without a border color. */
    public int getBorderWidth() {
        if (borderColor == Color.TRANSPARENT) {
            return 0;
        }
        return Math.round(borderRatio / 100f * MAX_BORDER_PART * (orientation == 1 ? getWidth() : getHeight()));
    }

    // ---- filters: the picked photo's, or, with none picked, every photo's ----

    public void setFilter(AdjustItem filter, int filterSetPosition) {
        if (currentPhoto == null) {
            this.filter = filter;
            this.filterSetPosition = filterSetPosition;
        }
        for (StitchPhoto photo : getTargets()) {
            photo.setFilter(getContext(), filter, filterSetPosition);
            loadPhoto(photo, false, false);
        }
    }

    public AdjustItem getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        if (currentPhoto == null) {
            this.adjustFilter = adjustFilter;
        }
        for (StitchPhoto photo : getTargets()) {
            photo.setAdjustFilter(getContext(), adjustFilter);
            loadPhoto(photo, false, false);
        }
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setGlitchFilter(AdjustItem glitchFilter) {
        if (currentPhoto == null) {
            this.glitchFilter = glitchFilter;
        }
        for (StitchPhoto photo : getTargets()) {
            photo.setGlitchFilter(getContext(), glitchFilter);
            loadPhoto(photo, false, false);
        }
    }

    public AdjustItem getGlitchFilter() {
        return glitchFilter;
    }

    private List<StitchPhoto> getTargets() {
        List<StitchPhoto> targets = new ArrayList<>();
        if (currentPhoto != null) {
            targets.add(currentPhoto);
        } else {
            targets.addAll(photos);
        }
        return targets;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        if (getBorderWidth() > 0) {
            borderPaint.setColor(borderColor);
            canvas.drawRect(0, 0, getAllPhotoWidth(), getAllPhotoHeight(), borderPaint);
        }
        for (StitchPhoto photo : photos) {
            Bitmap bitmap = photo.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, photo.getShowRect(), bitmapPaint);
            }
        }
        if (currentPhoto != null) {
            canvas.drawRect(currentPhoto.getShowRect(), selectPaint);
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                moved = true;
                scrollStrip(orientation == 1 ? lastY - y : lastX - x);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    onTap(findPhoto(x + getScrollX(), y + getScrollY()));
                }
                return true;
            default:
                return true;
        }
    }

    private StitchPhoto findPhoto(float x, float y) {
        for (StitchPhoto photo : photos) {
            if (photo.getShowRect().contains((int) x, (int) y)) {
                return photo;
            }
        }
        return null;
    }

    private void onTap(StitchPhoto photo) {
        currentPhoto = photo == currentPhoto ? null : photo;
        invalidate();
        if (operateListener != null) {
            operateListener.onOperate(currentPhoto);
        }
    }
}
