/*
 * Places a photo inside a shaped frame, with an optional border, as a sticker, and lets the photo
 * move, scale and rotate inside that frame independently of the sticker itself. updateLayout
 * derives the frame bounds, clip path, border path and initial matrix from a LayoutInfo and the
 * view size, so setViewSize and a layout must be in place before it does anything. The photo's
 * placement within the frame is baseMatrix, which updateMatrix rebuilds as positionMatrix followed
 * by transformMatrix. Gesture methods edit transformMatrix; applyTransform folds it into
 * positionMatrix, while cancelTransform discards it. Entities save and restore the layout, flips,
 * border settings and both matrices.
 */
package com.evlalor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.model.draft.FreestyleStickerEntity;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtil;
import com.welmerix.sticker.template.LayoutInfo;

import app.svg.ShapeData;
import app.svg.SvgShapes;
import sticker.StickerItem;
import mathutil.MatrixUtils;

import java.util.Random;

public class FreestyleSticker extends StickerItem {

    public BaseActivity activity;
    public int viewWidth;
    public int viewHeight;
    public StickerSource owner;
    public Bitmap bitmap;
    public LayoutInfo layout;
    public final Path clipPath = new Path();
    public final Path borderPath = new Path();
    public final Paint bitmapPaint;
    public final Paint borderPaint;
    /**
     * Border thickness as a percentage of baseBorderWidth.
     */
    public int borderRatio = 20;
    public int borderColor = Color.WHITE;
    public boolean colorPicked;
    /**
     * Width in screen pixels, computed as baseBorderWidth * borderRatio / 100 with integer
     * division; for example, 72 * 20 / 100 gives 14.
     */
    public int borderWidth;
    public int baseBorderWidth;
    /**
     * Maps bitmap pixels into the sticker's local space; after updateMatrix it equals
     * positionMatrix followed by transformMatrix.
     */
    public final Matrix baseMatrix = new Matrix();
    public final Matrix positionMatrix = new Matrix();
    /**
     * Placement change from the current gesture, pending until applyTransform or cancelTransform.
     */
    public final Matrix transformMatrix = new Matrix();

    public FreestyleSticker(BaseActivity activity, StickerSource owner) {
        this.activity = activity;
        this.owner = owner;
        super.padding = DensityUtils.dp2px(activity, 8.0F);
        super.maxSize = ScreenUtil.getScreenWidth(activity) * 3;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        baseBorderWidth = DensityUtils.dp2px(activity, 24.0F);
        borderWidth = baseBorderWidth * borderRatio / 100;
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * Works like draw, but also fills the frame white behind the photo. After restoring the
     * canvas, it outlines the photo's full rectangle with the caller's paint, outside the clip, so
     * the parts hidden by the frame show as an outline.
     */
    public void drawWithBounds(Canvas canvas, Paint paint) {
        if (bitmap != null) {
            canvas.save();
            canvas.concat(getMatrix());
            canvas.clipPath(clipPath);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, baseMatrix, bitmapPaint);
            if (borderColor != Color.TRANSPARENT && borderWidth > 0) {
                float scale = MatrixUtils.getScale(getMatrix());
                // Dividing by the sticker's scale cancels the zoom from getMatrix, so the border
                // stays borderWidth pixels on screen; with borderWidth 14 and scale 2, the stroke
                // is 7 local units.
                borderPaint.setStrokeWidth(borderWidth / scale);
                canvas.drawPath(borderPath, borderPaint);
            }
            canvas.restore();
            // outline of the whole bitmap
            boundsMatrix.set(baseMatrix);
            // This is the same chain the bitmap is drawn with, baseMatrix then the sticker matrix,
            // so the outline matches the photo exactly.
            boundsMatrix.postConcat(getMatrix());
            boundsPath.reset();
            boundsPath.addRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), Path.Direction.CW);
            boundsPath.transform(boundsMatrix);
            canvas.drawPath(boundsPath, paint);
        }
    }

    public void drawBitmap(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        canvas.drawBitmap(bitmap, baseMatrix, bitmapPaint);
        canvas.restore();
    }

    public void applyTransform() {
        // Post-concatenating keeps the order used by updateMatrix, so baseMatrix is the same
        // before and after the fold.
        positionMatrix.postConcat(transformMatrix);
        transformMatrix.reset();
        updateMatrix();
    }

    public void cancelTransform() {
        transformMatrix.reset();
        updateMatrix();
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        if (bitmap != null) {
            canvas.save();
            canvas.concat(getMatrix());
            canvas.clipPath(clipPath);
            canvas.drawBitmap(bitmap, baseMatrix, bitmapPaint);
            if (borderColor != Color.TRANSPARENT && borderWidth > 0) {
                float scale = MatrixUtils.getScale(getMatrix());
                borderPaint.setStrokeWidth(borderWidth / scale);
                canvas.drawPath(borderPath, borderPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public int getAlpha() {
        return bitmapPaint.getAlpha();
    }

    public void setBorderColor(int borderColor, boolean colorPicked) {
        this.borderColor = borderColor;
        this.colorPicked = colorPicked;
        borderPaint.setColor(borderColor);
    }

    public void setBorderRatio(int borderRatio) {
        this.borderRatio = borderRatio;
        this.borderWidth = baseBorderWidth * borderRatio / 100;
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public Object getContent() {
        return bitmap;
    }

    @Override
    public int getHeight() {
        // Zero while no bitmap is set.
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public void applyEntity(FreestyleStickerEntity entity) {
        LayoutInfo layout = new LayoutInfo();
        layout.setType(entity.getType());
        layout.setCenterX(entity.getCenterX());
        layout.setCenterY(entity.getCenterY());
        layout.setSize(entity.getSize());
        layout.setRadius(entity.getRadius());
        layout.setRotate(entity.getRotate());
        // setLayout resets the user, position and transform matrices, so it must run before the
        // saved matrices below are restored.
        setLayout(layout);
        setFlippedHorizontally(entity.isFlipHorizontal());
        setFlippedVertically(entity.isFlipVertical());
        if (entity.getTransformMatrixValues() != null) {
            getUserMatrix().setValues(entity.getTransformMatrixValues());
        }
        if (entity.getLastPositionMatrixValues() != null) {
            positionMatrix.setValues(entity.getLastPositionMatrixValues());
            updateMatrix();
        }
        setBorderRatio(entity.getBorderRatio());
        setBorderColor(entity.getBorderColor(), entity.isPickerBorderColor());
    }

    public FreestyleStickerEntity toEntity() {
        FreestyleStickerEntity entity = new FreestyleStickerEntity();
        // layout must already be set, since its fields are read directly.
        entity.setType(layout.getType());
        entity.setCenterX(layout.getCenterX());
        entity.setCenterY(layout.getCenterY());
        entity.setSize(layout.getSize());
        entity.setRadius(layout.getRadius());
        entity.setRotate(layout.getRotate());
        entity.setFlipHorizontal(isFlippedHorizontally());
        entity.setFlipVertical(isFlippedVertically());
        entity.setBorderRatio(borderRatio);
        entity.setBorderColor(borderColor);
        entity.setPickerBorderColor(colorPicked);
        float[] m = new float[9];
        getUserMatrix().getValues(m);
        entity.setTransformMatrixValues(m);
        m = new float[9];
        positionMatrix.getValues(m);
        entity.setLastPositionMatrixValues(m);
        return entity;
    }

    public StickerSource getOwner() {
        return owner;
    }

    public void setOwner(StickerSource owner) {
        this.owner = owner;
    }

    public LayoutInfo getLayout() {
        return layout;
    }

    public void setLayout(LayoutInfo layout) {
        this.layout = layout;
        // A new layout discards all placement state, both the sticker's and the photo's within the
        // frame. It does not rebuild bounds or paths; updateLayout does that.
        userMatrix.reset();
        positionMatrix.reset();
        transformMatrix.reset();
        updateMatrix();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    public boolean isColorPicked() {
        return colorPicked;
    }

    @Override
    public void updateLayout() {
        // Does nothing until the bitmap, the layout and a non-zero view size are all known, so it
        // can be called again once they are set.
        if (bitmap == null || layout == null || viewWidth == 0 || viewHeight == 0) return;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float bitmapRatio = bitmapWidth / (float) bitmapHeight;
        // Shape type 0 uses the whole bitmap as bounds.
        if (layout.getType() == 0) {
            this.bounds.set(0, 0, bitmapWidth, bitmapHeight);
        } else {
            // crop the bitmap bounds to the aspect ratio of the shape
            ShapeData data = SvgShapes.parseShape(activity, layout.getType());
            float shapeRatio = data.getWidth() / data.getHeight();
            // The crop is centered. For a 400x200 bitmap and a square shape, bitmapRatio 2 exceeds
            // 1, the margin is (400 - 200) / 2 = 100, and the bounds become 100,0 to 300,200.
            if (bitmapRatio > shapeRatio) {
                float margin = (bitmapWidth - bitmapHeight * shapeRatio) / 2f;
                this.bounds.set((int) margin, 0, (int) (bitmapWidth - margin), bitmapHeight);
            } else {
                float margin = (bitmapHeight - bitmapWidth / shapeRatio) / 2f;
                this.bounds.set(0, (int) margin, bitmapWidth, (int) (bitmapHeight - margin));
            }
        }
        // Layout centers and size are fractions of the largest centered square in the view. In a
        // 1080x1920 view that square is 1080 wide and starts 420 pixels down; size 0.5 with bounds
        // 200 wide gives a scale of 0.5 * 1080 / 200 = 2.7.
        float viewSize = Math.min(viewWidth, viewHeight);
        float scaleX = layout.getSize() * viewSize / this.bounds.width();
        float centerX = viewSize * layout.getCenterX() + (viewWidth - viewSize) / 2f;
        float centerY = viewSize * layout.getCenterY() + (viewHeight - viewSize) / 2f;
        // The bitmap is first centered on the target point, then scaled and rotated around that
        // point, so those steps leave the center in place.
        initMatrix.setTranslate(centerX - bitmapWidth / 2f, centerY - bitmapHeight / 2f);
        initMatrix.postScale(scaleX, scaleX, centerX, centerY);
        initMatrix.postRotate(layout.getRotate(), centerX, centerY);

        clipPath.reset();
        Path path = SvgShapes.createShapePath(activity, layout.getType(), new RectF(this.bounds), layout.getRadius());
        clipPath.addPath(path);

        RectF rectF = new RectF();
        rectF.set(this.bounds);
        // The border shape is built on bounds grown by one unit on each side.
        rectF.inset(-1, -1);
        borderPath.reset();
        Path borderPath = SvgShapes.createShapePath(activity, layout.getType(), rectF, layout.getRadius());
        this.borderPath.addPath(borderPath);
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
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
        updateMatrix();
    }

    public void updateMatrix() {
        baseMatrix.set(positionMatrix);
        baseMatrix.postConcat(transformMatrix);
    }

    public void rotateBy(float deltaAngle) {
        PointF center = getCenter();
        float[] point = {center.x, center.y};
        // The pivot is getCenter() mapped through baseMatrix into the sticker's local space, the
        // space in which transformMatrix is post-applied.
        baseMatrix.mapPoints(point);
        transformMatrix.postRotate(deltaAngle, point[0], point[1]);
        updateMatrix();
    }

    public void scaleBy(float factor) {
        float bitmapScale = MatrixUtils.getScale(baseMatrix) * MatrixUtils.getScale(getMatrix());
        // Keeps the combined scale at 0.1 or more. At a combined scale of 0.2, a factor of 0.25
        // would give 0.05, so the factor becomes 0.1 / 0.2 = 0.5. There is no upper limit.
        if (bitmapScale * factor < 0.1F) {
            factor = 0.1F / bitmapScale;
        }
        PointF center = getCenter();
        float[] point = {center.x, center.y};
        baseMatrix.mapPoints(point);
        transformMatrix.postScale(factor, factor, point[0], point[1]);
        updateMatrix();
    }

    public void translateBy(float deltaX, float deltaY) {
        // The deltas are in screen pixels. The photo's origin is mapped into local space (b) and
        // then onto the screen (a), shifted there by the delta, and mapped back with the inverse
        // sticker matrix. The local difference moves the photo, so a 10-pixel drag on a sticker
        // scaled by 2 moves the photo 5 local units.
        float[] a = {0, 0};
        float[] b = new float[2];
        baseMatrix.mapPoints(b, a);
        getMatrix().mapPoints(a, b);
        a[0] += deltaX;
        a[1] += deltaY;
        getInverseMatrix().mapPoints(a);
        transformMatrix.postTranslate(a[0] - b[0], a[1] - b[1]);
        updateMatrix();
    }

    /**
     * Scratch objects reused by drawWithBounds on each call.
     */
    public Path boundsPath = new Path();
    public Matrix boundsMatrix = new Matrix();

    public void randomize(Random random) {
        // Replaces any earlier user transform rather than adding to it.
        userMatrix.reset();
        Matrix transform = new Matrix();
        // Each of the four random draws picks one of three steps: scale 0.9, 1.0 or 1.1; rotation
        // -10, 0 or 10 degrees; and a shift of minus, zero or plus 24dp on each axis.
        float scaleFactor = 1f + (random.nextInt(3) - 1) / 10f;
        float rotationDegrees = 10f * (random.nextInt(3) - 1);
        float translateDx = DensityUtils.dp2px(activity, 24.0F) * (random.nextInt(3) - 1);
        float translateDy = DensityUtils.dp2px(activity, 24.0F) * (random.nextInt(3) - 1);
        PointF center = getMappedCenterPoint();
        transform.setScale(scaleFactor, scaleFactor, center.x, center.y);
        transform.postRotate(rotationDegrees, center.x, center.y);
        transform.postTranslate(translateDx, translateDy);
        userMatrix.postConcat(transform);
    }

}
