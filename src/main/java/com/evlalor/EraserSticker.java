package com.evlalor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.Pair;

import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtil;
import com.welmerix.crop.CropConfig;

import adjust.ImageSettings;
import filter.AdjustFilter;
import filter.AdjustItem;
import sticker.StickerItem;

import java.util.Stack;

/**
 * Bitmap sticker erased by freehand strokes. committedPaths are fixed, undoPaths are live strokes
 * that can be undone, and redoPaths hold undone strokes.
 */
public class EraserSticker extends StickerItem {

    public Bitmap bitmap;
    public Xfermode eraseMode;
    public String originalPath;
    public String path;
    public int type;
    public Paint bitmapPaint;
    public CropConfig cropConfig;
    public ImageSettings imageSettings;
    public boolean editable;
    public final Stack<Pair<Path, Paint>> committedPaths = new Stack<>();
    public final Stack<Pair<Path, Paint>> undoPaths = new Stack<>();
    public final Stack<Pair<Path, Paint>> redoPaths = new Stack<>();
    public final Path currentPath = new Path();
    public Paint strokePaint;
    public float lastX;
    public float lastY;
    public float rotationAngle;

    public EraserSticker(Context context, Bitmap bitmap, String path, int type) {
        this.bitmap = bitmap;
        this.originalPath = path;
        this.path = path;
        this.type = type;
        super.padding = DensityUtils.dp2px(context, 0.0F);
        super.maxSize = ScreenUtil.getScreenWidth(context) * 3;
        // Type 0 starts non-editable; any other type starts editable.
        if (type == 0) {
            editable = false;
        } else {
            editable = true;
        }
        updateLayout();
        updateLimits();
        imageSettings = new ImageSettings(context);
        // Shared by draw and renderBitmap. It is set on bitmapPaint only around the single
        // composite call.
        eraseMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas, int i, int i2) {
        // Offscreen layer, so the erase composite combines the bitmap with the strokes alone, not
        // with what is already on the canvas.
        int save = canvas.saveLayer(0.0f, 0.0f, (float) i, (float) i2, null, 31);
        canvas.save();
        canvas.concat(getMatrix());
        // Strokes are drawn in sticker-local space: committed strokes first, then live strokes,
        // then the stroke in progress.
        for (Pair<Path, Paint> pair : committedPaths) {
            if (pair.first != null) {
                canvas.drawPath(pair.first, pair.second);
            }
        }
        for (Pair<Path, Paint> pair : undoPaths) {
            if (pair.first != null) {
                canvas.drawPath(pair.first, pair.second);
            }
        }
        if (!currentPath.isEmpty()) {
            canvas.drawPath(currentPath, strokePaint);
        }
        canvas.restore();
        // A full-size bitmap is allocated on every draw. It holds the sticker bitmap already
        // mapped to view space, so it lines up with the strokes.
        Bitmap createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(createBitmap);
        canvas2.drawBitmap(bitmap, getMatrix(), null);
        // SRC_OUT keeps the bitmap only where no stroke was drawn
        bitmapPaint.setXfermode(eraseMode);
        canvas.drawBitmap(createBitmap, 0, 0, bitmapPaint);
        // Reset so that later draws with bitmapPaint paint normally.
        bitmapPaint.setXfermode(null);
        canvas.restoreToCount(save);
    }

    @Override
    public int getAlpha() {
        return bitmapPaint.getAlpha();
    }

    /**
     * Only live and undone strokes are removed. Committed erasures stay.
     */
    public void clearStrokes() {
        undoPaths.clear();
        redoPaths.clear();
    }

    /**
     * Renders at the bitmap's own size without the sticker matrix, because stroke paths are in
     * bitmap coordinates. The stroke in progress is not included.
     */
    public Bitmap renderBitmap() {
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap2);
        int save = canvas2.saveLayer(0.0f, 0.0f, (float) bitmap2.getWidth(), (float) bitmap2.getHeight(), null, 31);
        for (Pair<Path, Paint> pair : committedPaths) {
            if (pair.first != null) {
                canvas2.drawPath(pair.first, pair.second);
            }
        }
        for (Pair<Path, Paint> pair : undoPaths) {
            if (pair.first != null) {
                canvas2.drawPath(pair.first, pair.second);
            }
        }
        bitmapPaint.setXfermode(eraseMode);
        canvas2.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmapPaint.setXfermode(null);
        canvas2.restoreToCount(save);
        return bitmap2;
    }

    @Override
    public Object getContent() {
        return bitmap;
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public void setAlpha(int i) {
        bitmapPaint.setAlpha(i);
    }

    @Override
    public void setContent(Object obj) {
        bitmap = (Bitmap) obj;
        updateLayout();
        updateLimits();
    }

    public ImageSettings getState() {
        return imageSettings;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public AdjustItem getFirstParams() {
        return imageSettings.adjustFilter();
    }

    public AdjustItem getSecondParams() {
        return imageSettings.filter();
    }

    public int getSelectedIndex() {
        return imageSettings.filterSetPosition();
    }

    public AdjustItem getThirdParams() {
        return imageSettings.glitchFilter();
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * imageSettings is reassigned to the result, so hold it through getState again after loading.
     */
    public void loadState(Context context, AdjustFilter a2) {
        imageSettings = imageSettings.withAdjustFilter(context, a2);
    }

    public void loadStateAt(Context context, AdjustItem a2, int i) {
        imageSettings = imageSettings.withFilter(context, a2, i);
    }

    public void loadStateFrom(Context context, AdjustItem a2) {
        imageSettings = imageSettings.withGlitchFilter(context, a2);
    }

    /**
     * Coordinates are in the same local space as the stored paths. The paint is kept by reference
     * until commitPath copies it.
     */
    public void startStroke(float f, float f2, Paint paint) {
        this.strokePaint = paint;
        currentPath.moveTo(f, f2);
        this.lastX = f;
        this.lastY = f2;
    }

    /**
     * Call only after startStroke; lastX and lastY must hold the previous point.
     */
    public void continueStroke(float f, float f2) {
        currentPath.quadTo(this.lastX, this.lastY, f, f2);
        this.lastX = f;
        this.lastY = f2;
    }

    /**
     * Path and paint are copied, so resetting currentPath or changing the caller's paint later
     * leaves the stored stroke intact. A new stroke empties redo.
     */
    public void commitPath() {
        undoPaths.push(new Pair<>(new Path(currentPath), new Paint(strokePaint)));
        redoPaths.clear();
        currentPath.reset();
    }

    /**
     * Does nothing when there is no live stroke.
     */
    public void undo() {
        if (!undoPaths.isEmpty()) {
            Pair<Path, Paint> pair = undoPaths.pop();
            if (pair != null) {
                redoPaths.push(pair);
            }
        }
    }

    public void redo() {
        if (!redoPaths.isEmpty()) {
            Pair<Path, Paint> pair = redoPaths.pop();
            if (pair != null) {
                undoPaths.push(pair);
            }
        }
    }

    /**
     * Forgets only the stored angle; the matrix keeps its rotation. The next rotateBy(a) therefore
     * turns by the full a.
     */
    public void resetRotation() {
        this.rotationAngle = 0.0f;
    }

    /**
     * f is an absolute angle, and only the change since the last call is applied. For example, 30
     * then 45 rotates by 15 the second time.
     */
    public void rotateBy(float f) {
        float f2 = f - this.rotationAngle;
        this.rotationAngle = f;
        PointF k = getMappedCenterPoint();
        getUserMatrix().postRotate(f2, k.x, k.y);
    }

    /**
     * After this, undo and redo can no longer reach these strokes.
     */
    public void commitStrokes() {
        committedPaths.addAll(undoPaths);
        undoPaths.clear();
        redoPaths.clear();
    }
}
