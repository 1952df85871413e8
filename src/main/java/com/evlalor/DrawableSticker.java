/*
 * Wraps an Android Drawable as a sticker. It draws the drawable under the sticker's matrix and
 * takes its size from the drawable's intrinsic dimensions. It converts to and from a
 * DrawableStickerEntity, which stores the path string and the nine user-matrix values.
 */
package com.evlalor;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.prisario.photoeditor.model.draft.DrawableStickerEntity;

import sticker.StickerItem;

public class DrawableSticker extends StickerItem {

    public String path;
    public Drawable drawable;

    public DrawableSticker(Drawable drawable, String path) {
        this.drawable = drawable;
        this.path = path;
        updateLayout();
        updateLimits();
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        canvas.save();
        canvas.concat(getMatrix());
        // Bounds are set on every draw, so a drawable swapped in by setContent still fills the
        // sticker's bounds.
        drawable.setBounds(getBounds());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getAlpha() {
        return 255;
    }

    @Override
    public Object getContent() {
        return drawable;
    }

    @Override
    public int getHeight() {
        // Drawables without an intrinsic size report -1 here, and getWidth does the same.
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setContent(Object content) {
        drawable = (Drawable) content;
        updateLayout();
        updateLimits();
    }

    public void applyEntity(DrawableStickerEntity entity) {
        // Restores only the user matrix; the path and drawable stay as they were passed to the
        // constructor.
        getUserMatrix().setValues(entity.getMatrixValues());
    }

    public DrawableStickerEntity toEntity() {
        DrawableStickerEntity entity = new DrawableStickerEntity();
        entity.setDrawablePath(path);
        float[] m = new float[9];
        getUserMatrix().getValues(m);
        entity.setMatrixValues(m);
        return entity;
    }

    public String getPath() {
        return path;
    }
}
