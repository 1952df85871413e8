package com.prisario.photoeditor.view.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.prisario.photoeditor.entity.TemplatePhoto;

/**
 * One photo place (slot) of a poster template: its rectangle as fractions of the poster, the
 * photo put in it, and how the photo is put there (turn in degrees, zoom, flips, shift as
 * fractions of the slot). The photo first fills the slot (centre crop), then these apply about
 * the slot's centre.
 */
public class TemplateView {
    private static final float ZOOM_STEP = 1.1f;
    private static final float MIN_ZOOM = 0.2f;
    private static final float MAX_ZOOM = 5f;

    private final RectF location;
    private TemplatePhoto photo;
    private float putDegrees;
    private float zoom = 1f;
    private boolean flipH;
    private boolean flipV;
    private float shiftX;
    private float shiftY;

    public TemplateView(RectF location) {
        this.location = new RectF(location);
    }

    /** The slot as fractions (0..1) of the poster's width and height. */
    public RectF getLocation() {
        return location;
    }

    /** The slot in pixels on a poster of this size. */
    public RectF getRect(float width, float height) {
        return new RectF(location.left * width, location.top * height, location.right * width, location.bottom * height);
    }

    public TemplatePhoto getPhoto() {
        return photo;
    }

    /** A new photo is put in plainly. */
    public void setPhoto(TemplatePhoto photo) {
        this.photo = photo;
        reset();
    }

    /** Swaps the photos of two slots together with how each is put. */
    void swap(TemplateView other) {
        TemplatePhoto p = photo;
        float d = putDegrees, z = zoom, x = shiftX, y = shiftY;
        boolean h = flipH, v = flipV;
        photo = other.photo;
        putDegrees = other.putDegrees;
        zoom = other.zoom;
        shiftX = other.shiftX;
        shiftY = other.shiftY;
        flipH = other.flipH;
        flipV = other.flipV;
        other.photo = p;
        other.putDegrees = d;
        other.zoom = z;
        other.shiftX = x;
        other.shiftY = y;
        other.flipH = h;
        other.flipV = v;
    }

    public float getPutDegrees() {
        return putDegrees;
    }

    /** Degrees in -180..180. */
    public void setPutDegrees(float degrees) {
        float d = degrees % 360f;
        if (d > 180f) {
            d -= 360f;
        } else if (d <= -180f) {
            d += 360f;
        }
        putDegrees = d;
    }

    public float getZoom() {
        return zoom;
    }

    void zoomIn() {
        zoom = Math.min(MAX_ZOOM, zoom * ZOOM_STEP);
    }

    void zoomOut() {
        zoom = Math.max(MIN_ZOOM, zoom / ZOOM_STEP);
    }

    public boolean isFlipH() {
        return flipH;
    }

    public boolean isFlipV() {
        return flipV;
    }

    void flipH() {
        flipH = !flipH;
    }

    void flipV() {
        flipV = !flipV;
    }

    /** Shifts the photo by fractions of the slot's width and height. */
    void shift(float dx, float dy) {
        shiftX += dx;
        shiftY += dy;
    }

    public float getShiftX() {
        return shiftX;
    }

    public float getShiftY() {
        return shiftY;
    }

    void reset() {
        putDegrees = 0f;
        zoom = 1f;
        flipH = false;
        flipV = false;
        shiftX = 0f;
        shiftY = 0f;
    }

    /** Draws the photo clipped to the slot on a poster of width x height pixels. */
    void draw(Canvas canvas, float width, float height, Paint paint) {
        Bitmap bitmap = photo == null ? null : photo.getBitmap();
        if (bitmap == null) {
            return;
        }
        RectF rect = getRect(width, height);
        float fill = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(fill * zoom * (flipH ? -1 : 1), fill * zoom * (flipV ? -1 : 1));
        matrix.postRotate(putDegrees);
        matrix.postTranslate(rect.centerX() + shiftX * rect.width(), rect.centerY() + shiftY * rect.height());
        int save = canvas.save();
        canvas.clipRect(rect);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restoreToCount(save);
    }
}
