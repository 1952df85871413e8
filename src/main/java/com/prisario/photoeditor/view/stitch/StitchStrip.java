package com.prisario.photoeditor.view.stitch;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.List;

/**
 * Lays photos one after another along a strip: orientation 1 stacks them (each as wide as the
 * strip less the borders), 0 puts them side by side (each as tall). A border of the given width
 * lies around every photo, so n photos have n + 1 borders along the strip.
 */
final class StitchStrip {

    private StitchStrip() {
    }

    /**
     * Lays the photos out (the ones without a bitmap taking no room) into their preview rects, or
     * else their show rects, and returns the strip's length.
     */
    static int layout(List<StitchPhoto> photos, boolean preview, int orientation, int crossSize, int border) {
        int inner = Math.max(0, crossSize - 2 * border);
        int position = border;
        RectF rect = new RectF();
        for (StitchPhoto photo : photos) {
            Bitmap bitmap = photo.getBitmap();
            int length = 0;
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                length = orientation == 1 ? Math.round(bitmap.getHeight() * inner / (float) bitmap.getWidth())
                        : Math.round(bitmap.getWidth() * inner / (float) bitmap.getHeight());
            }
            if (orientation == 1) {
                rect.set(border, position, border + inner, position + length);
            } else {
                rect.set(position, border, position + length, border + inner);
            }
            if (preview) {
                photo.getPreviewShowRect().set(rect);
            } else {
                rect.round(photo.getShowRect());
            }
            position += length + (length > 0 ? border : 0);
        }
        return position;
    }

    /** The scroll offset kept within 0 and the part of the strip that does not fit the view. */
    static float clampScroll(float scroll, int stripLength, int viewLength) {
        return Math.max(0, Math.min(scroll, stripLength - viewLength));
    }
}
