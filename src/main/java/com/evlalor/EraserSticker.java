/*
 * Shows a bitmap sticker that the user erases by drawing strokes over it, and carries the image's
 * adjust, filter and crop settings. A stroke is built with startStroke and continueStroke and
 * finished with commitPath, which pushes it onto undoPaths. undo and redo move strokes between
 * undoPaths and redoPaths. commitStrokes moves every pending stroke into committedPaths, where
 * undo no longer reaches it. draw and renderBitmap both paint committedPaths and undoPaths into a
 * layer and then composite the bitmap over them with SRC_OUT, so the same strokes erase both the
 * on-screen view and the full-size output.
 */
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
    /**
     * Strokes fixed by commitStrokes; undo and redo never touch them.
     */
    public final Stack<Pair<Path, Paint>> committedPaths = new Stack<>();
    /**
     * Visible strokes that undo can still remove, newest on top.
     */
    public final Stack<Pair<Path, Paint>> undoPaths = new Stack<>();
    /**
     * Strokes removed by undo and waiting for redo; cleared whenever a new stroke is committed.
     */
    public final Stack<Pair<Path, Paint>> redoPaths = new Stack<>();
    /**
     * The stroke in progress, drawn with strokePaint until commitPath copies it onto undoPaths.
     */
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
        // A type of 0 makes the sticker start as not editable; any other value makes it editable.
        if (type == 0) {
            editable = false;
        } else {
            editable = true;
        }
        updateLayout();
        updateLimits();
        imageSettings = new ImageSettings(context);
        eraseMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // Without this layer, SRC_OUT would also treat the canvas's existing content as
        // destination, hiding the bitmap wherever anything was drawn before and wiping that
        // content.
        int layer = canvas.saveLayer(0.0f, 0.0f, width, height, null, Canvas.ALL_SAVE_FLAG);
        canvas.save();
        canvas.concat(getMatrix());
        // Strokes are drawn first, as the destination, through the same matrix used for the
        // bitmap, so they line up with it.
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
        // The bitmap is pre-rendered at view size through the sticker matrix, so it can be
        // composited at 0,0 against the strokes in one drawBitmap call.
        Bitmap mapped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mappedCanvas = new Canvas(mapped);
        mappedCanvas.drawBitmap(bitmap, getMatrix(), null);
        // SRC_OUT keeps the bitmap only where no stroke was drawn
        bitmapPaint.setXfermode(eraseMode);
        canvas.drawBitmap(mapped, 0, 0, bitmapPaint);
        // Clearing the xfermode keeps later uses of the shared paint in normal source-over mode.
        bitmapPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    @Override
    public int getAlpha() {
        return bitmapPaint.getAlpha();
    }

    public void clearStrokes() {
        // Drops the pending and redo strokes only; committedPaths stay in place.
        undoPaths.clear();
        redoPaths.clear();
    }

    public Bitmap renderBitmap() {
        // Renders at the bitmap's own size with no sticker matrix, so stroke coordinates apply
        // directly in bitmap pixels. The result is transparent wherever a stroke covered it.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int layer = canvas.saveLayer(0.0f, 0.0f, result.getWidth(), result.getHeight(), null, Canvas.ALL_SAVE_FLAG);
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
        bitmapPaint.setXfermode(eraseMode);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmapPaint.setXfermode(null);
        canvas.restoreToCount(layer);
        return result;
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
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
    }

    @Override
    public void setContent(Object content) {
        bitmap = (Bitmap) content;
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

    public void loadState(Context context, AdjustFilter adjustFilter) {
        // The settings object returned by withAdjustFilter replaces the stored one; the two
        // loaders below work the same way.
        imageSettings = imageSettings.withAdjustFilter(context, adjustFilter);
    }

    public void loadStateAt(Context context, AdjustItem filter, int filterSetPosition) {
        imageSettings = imageSettings.withFilter(context, filter, filterSetPosition);
    }

    public void loadStateFrom(Context context, AdjustItem glitchFilter) {
        imageSettings = imageSettings.withGlitchFilter(context, glitchFilter);
    }

    public void startStroke(float x, float y, Paint paint) {
        this.strokePaint = paint;
        // moveTo starts a new contour. If currentPath was not reset by commitPath, the new contour
        // is appended to the old one.
        currentPath.moveTo(x, y);
        this.lastX = x;
        this.lastY = y;
    }

    public void continueStroke(float x, float y) {
        // The previous point serves as the control point. For example, after startStroke(10, 10),
        // continueStroke(20, 20) adds a curve from (10, 10) with control (10, 10) to (20, 20).
        currentPath.quadTo(this.lastX, this.lastY, x, y);
        this.lastX = x;
        this.lastY = y;
    }

    public void commitPath() {
        // Path and paint are copied, so resetting currentPath or later changes to the caller's
        // paint leave the stored stroke unchanged.
        undoPaths.push(new Pair<>(new Path(currentPath), new Paint(strokePaint)));
        // A new stroke ends the redo history.
        redoPaths.clear();
        currentPath.reset();
    }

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

    public void resetRotation() {
        this.rotationAngle = 0.0f;
    }

    /**
     * angle is an absolute angle, and only the change since the last call is applied. For example, 30
     * then 45 rotates by 15 the second time.
     */
    public void rotateBy(float angle) {
        float delta = angle - this.rotationAngle;
        this.rotationAngle = angle;
        PointF center = getMappedCenterPoint();
        getUserMatrix().postRotate(delta, center.x, center.y);
    }

    public void commitStrokes() {
        // addAll keeps stack order, so older pending strokes stay beneath newer ones when drawn.
        committedPaths.addAll(undoPaths);
        undoPaths.clear();
        redoPaths.clear();
    }
}
