package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplatePhoto;

import java.util.ArrayList;
import java.util.List;

import editor.util.ImageLoader;
import filter.AdjustFilter;
import filter.AdjustItem;

/**
 * A poster template being filled: its photo places (slots, from the template's location list,
 * each [left, top, width, height] as fractions of the poster), the photos in them and the
 * template's frame picture over them. A tap picks a slot; with swapping on, dragging a photo onto
 * another slot swaps the two; with swapping off (a single-slot menu is open), dragging moves the
 * picked slot's photo. The single operations (turn, zoom, flip, shift) change the picked slot.
 * Child views (stickers, drawing) lie over all of it.
 */
public class TemplateViewGroup extends FrameLayout {
    /** Shift step of the translate buttons, as a fraction of the slot. */
    private static final float SHIFT_STEP = 0.05f;

    private final List<TemplateView> templateViews = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int touchSlop;
    private TemplateBean.Template template;
    private Bitmap frameBitmap;
    private TemplateView currentTemplateView;
    private boolean swapEnabled = true;
    private OperateListener operateListener;
    private AdjustItem filter;
    private int filterSetPosition;
    private AdjustItem glitchFilter;
    private AdjustFilter adjustFilter;

    private TemplateView downView;
    private float downX, downY, lastX, lastY;
    private boolean moved;

    /** What the host hears of the taps. */
    public interface OperateListener {
        /** A slot was tapped (it is now the current one, or none when the same slot was tapped again). */
        void onSlotClicked(TemplateView templateView, int index);
    }

    public TemplateViewGroup(Context context) {
        this(context, null);
    }

    public TemplateViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    /** Lays the slots of the template out empty, under its frame picture (null: none). */
    public void setTemplate(TemplateBean.Template template, Bitmap frameBitmap) {
        this.template = template;
        this.frameBitmap = frameBitmap;
        templateViews.clear();
        currentTemplateView = null;
        if (template.getLocation() != null) {
            for (Object location : template.getLocation()) {
                templateViews.add(new TemplateView(toRect(location)));
            }
        }
        invalidate();
    }

    /** A slot's [left, top, width, height] as read from the list (numbers of any kind). */
    static RectF toRect(Object location) {
        List<?> values = (List<?>) location;
        float left = ((Number) values.get(0)).floatValue();
        float top = ((Number) values.get(1)).floatValue();
        return new RectF(left, top, left + ((Number) values.get(2)).floatValue(), top + ((Number) values.get(3)).floatValue());
    }

    public TemplateBean.Template getTemplate() {
        return template;
    }

    public List<TemplateView> getTemplateViews() {
        return templateViews;
    }

    public TemplateView getCurrentTemplateView() {
        return currentTemplateView;
    }

    public void setCurrentTemplateView(TemplateView templateView) {
        currentTemplateView = templateView;
        invalidate();
    }

    public TemplatePhoto getCurrentPhoto() {
        return currentTemplateView == null ? null : currentTemplateView.getPhoto();
    }

    /** The first slot without a photo, else null. */
    public TemplateView getEmptyTemplateView() {
        for (TemplateView templateView : templateViews) {
            if (templateView.getPhoto() == null) {
                return templateView;
            }
        }
        return null;
    }

    /** Puts the photo into the slot (the group's filters apply to it) and loads its picture. */
    public void setPhoto(TemplateView templateView, TemplatePhoto photo) {
        if (filter != null) {
            photo.setFilter(getContext(), filter, filterSetPosition);
        }
        if (glitchFilter != null) {
            photo.setGlitchFilter(getContext(), glitchFilter);
        }
        if (adjustFilter != null) {
            photo.setAdjustFilter(getContext(), adjustFilter);
        }
        templateView.setPhoto(photo);
        loadBitmap(photo);
    }

    /** Loads the photo's picture (with its crop and filters) in the background, then redraws. */
    public void loadBitmap(final TemplatePhoto photo) {
        ImageLoader.loadBitmapAsync(this, ImageLoader.getSampleSize(templateViews.size()), photo.getRealPath(),
                photo.getTransformation(), new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap loaded) {
                        photo.setBitmap(loaded);
                        invalidate();
                    }
                });
    }

    public void setSwapEnabled(boolean swapEnabled) {
        this.swapEnabled = swapEnabled;
    }

    public boolean isSwapEnabled() {
        return swapEnabled;
    }

    // ---- single operations on the current slot ----

    /** Turns the current slot's photo by a quarter. */
    public void setSingleRotate() {
        if (currentTemplateView != null) {
            currentTemplateView.setPutDegrees(currentTemplateView.getPutDegrees() + 90f);
            invalidate();
        }
    }

    /** Turns the current slot's photo to these degrees. */
    public void setSingleRotate(float degrees) {
        if (currentTemplateView != null) {
            currentTemplateView.setPutDegrees(degrees);
            invalidate();
        }
    }

    public void setSingleZoomIn() {
        if (currentTemplateView != null) {
            currentTemplateView.zoomIn();
            invalidate();
        }
    }

    public void setSingleZoomOut() {
        if (currentTemplateView != null) {
            currentTemplateView.zoomOut();
            invalidate();
        }
    }

    public void setSingleFlipH() {
        if (currentTemplateView != null) {
            currentTemplateView.flipH();
            invalidate();
        }
    }

    public void setSingleFlipV() {
        if (currentTemplateView != null) {
            currentTemplateView.flipV();
            invalidate();
        }
    }

    public void setSingleTranslateLeft() {
        shiftCurrent(-SHIFT_STEP, 0f);
    }

    public void setSingleTranslateRight() {
        shiftCurrent(SHIFT_STEP, 0f);
    }

    public void setSingleTranslateTop() {
        shiftCurrent(0f, -SHIFT_STEP);
    }

    public void setSingleTranslateBottom() {
        shiftCurrent(0f, SHIFT_STEP);
    }

    private void shiftCurrent(float dx, float dy) {
        if (currentTemplateView != null) {
            currentTemplateView.shift(dx, dy);
            invalidate();
        }
    }

    /** Puts the current slot's photo back plainly (no turn, zoom, flip or shift). */
    public void resetSingleOperation() {
        if (currentTemplateView != null) {
            currentTemplateView.reset();
            invalidate();
        }
    }

    /** The single operations stay as they are: the menu that made them closes. */
    public void saveSingleOperation() {
        invalidate();
    }

    // ---- filters: the current slot's photo, or every photo when no slot is picked ----

    public void setFilter(AdjustItem filter, int filterSetPosition) {
        if (currentTemplateView == null) {
            this.filter = filter;
            this.filterSetPosition = filterSetPosition;
        }
        for (TemplatePhoto photo : getTargetPhotos()) {
            photo.setFilter(getContext(), filter, filterSetPosition);
            loadBitmap(photo);
        }
    }

    public AdjustItem getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setGlitchFilter(AdjustItem glitchFilter) {
        if (currentTemplateView == null) {
            this.glitchFilter = glitchFilter;
        }
        for (TemplatePhoto photo : getTargetPhotos()) {
            photo.setGlitchFilter(getContext(), glitchFilter);
            loadBitmap(photo);
        }
    }

    public AdjustItem getGlitchFilter() {
        return glitchFilter;
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        if (currentTemplateView == null) {
            this.adjustFilter = adjustFilter;
        }
        for (TemplatePhoto photo : getTargetPhotos()) {
            photo.setAdjustFilter(getContext(), adjustFilter);
            loadBitmap(photo);
        }
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    private List<TemplatePhoto> getTargetPhotos() {
        List<TemplatePhoto> photos = new ArrayList<>();
        for (TemplateView templateView : templateViews) {
            if (templateView.getPhoto() != null && (currentTemplateView == null || templateView == currentTemplateView)) {
                photos.add(templateView.getPhoto());
            }
        }
        return photos;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPoster(canvas, getWidth(), getHeight());
    }

    private void drawPoster(Canvas canvas, int width, int height) {
        for (TemplateView templateView : templateViews) {
            templateView.draw(canvas, width, height, paint);
        }
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, width, height), paint);
        }
    }

    /**
     * The poster (slots and frame picture, without the child views) drawn at width x height.
     */
    public Bitmap createBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawPoster(new Canvas(bitmap), width, height);
        return bitmap;
    }

    // ---- touch ----

    private TemplateView findTemplateView(float x, float y) {
        for (int i = templateViews.size() - 1; i >= 0; i--) {
            if (templateViews.get(i).getRect(getWidth(), getHeight()).contains(x, y)) {
                return templateViews.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downView = findTemplateView(x, y);
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return downView != null;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                if (moved && !swapEnabled && downView != null && downView == currentTemplateView) {
                    RectF rect = downView.getRect(getWidth(), getHeight());
                    downView.shift((x - lastX) / rect.width(), (y - lastY) / rect.height());
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (downView == null) {
                    return false;
                }
                if (!moved) {
                    setCurrentTemplateView(currentTemplateView == downView && downView.getPhoto() != null ? null : downView);
                    if (operateListener != null) {
                        operateListener.onSlotClicked(currentTemplateView, templateViews.indexOf(downView));
                    }
                } else if (swapEnabled) {
                    TemplateView target = findTemplateView(x, y);
                    if (target != null && target != downView && downView.getPhoto() != null) {
                        downView.swap(target);
                        setCurrentTemplateView(null);
                    }
                }
                downView = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                downView = null;
                return true;
            default:
                return true;
        }
    }
}
