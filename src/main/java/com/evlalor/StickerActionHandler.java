/*
 * Routes sticker gestures and toolbar actions for a StickerView. Zoom, text adjust, stretch and
 * stretch switch are forwarded unchanged to the view's own handlers. Flip, copy and delete act on
 * the view's current sticker. The stored context has three uses: it shows the error tip when the
 * copy limit is reached, it builds text copies, and it picks which activity opens the edit layout.
 */
package com.evlalor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;

import editor.util.EditorUtils;
import sticker.StickerItem;

public class StickerActionHandler implements StickerListener {

    /**
     * Kept for the whole handler's life. It must be one of the four editor activities for
     * showEditLayout to have any effect.
     */
    public final Context context;

    @Override
    public void onZoom(StickerView stickerView, float tmpRotateValue, float tmpScaleValue) {
        stickerView.onZooming(tmpRotateValue, tmpScaleValue);
    }

    @Override
    public void onTextAdjust(StickerView stickerView, float rotateValue, float deltaSpacing) {
        stickerView.onTextAdjusting(rotateValue, deltaSpacing);
    }

    @Override
    public void onStretchSwitch(StickerView stickerView) {
        stickerView.onStretchSwitch();
    }

    @Override
    public void flip(StickerView stickerView, int flipX) {
        StickerItem currentSticker = stickerView.getCurrentSticker();
        stickerView.flip(currentSticker, flipX);
    }

    @Override
    public void copy(StickerView stickerView) {
        // A view that already holds 25 or more stickers refuses the copy and shows an error tip.
        // With exactly 25, nothing is added.
        if (stickerView.getStickerCount() >= 25) {
            EditorUtils.showErrorTip(this.context);
            return;
        }
        StickerItem currentSticker = stickerView.getCurrentSticker();
        StickerItem copy;
        // Only drawable and text stickers can be copied. A drawable copy is built from the same
        // content drawable and path. A text copy gets a new TextSticker restored from the
        // original's state snapshot. Any other sticker type returns with no change.
        if (currentSticker instanceof DrawableSticker) {
            copy = new DrawableSticker((Drawable) currentSticker.getContent(), ((DrawableSticker) currentSticker).getPath());
        } else if ( currentSticker instanceof TextSticker ){
            TextSticker textCopy = new TextSticker(this.context, null);
            textCopy.restoreFrom(((TextSticker) currentSticker).toState());
            copy = textCopy;
        } else {
            return;
        }
        // Copying the matrix and both flip flags puts the copy at the same place and orientation
        // as the original before it is added.
        copy.setMatrix(currentSticker.getMatrix());
        copy.setFlippedHorizontally(currentSticker.isFlippedHorizontally());
        copy.setFlippedVertically(currentSticker.isFlippedVertically());
        stickerView.addCopySticker(copy);
    }

    @Override
    public void delete(StickerView stickerView) {
        StickerItem currentSticker = stickerView.getCurrentSticker();
        stickerView.remove(currentSticker);
    }

    @Override
    public void showEditLayout(StickerView stickerView) {

        // If the context is none of these four activity types, the call does nothing.
        if (context instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) context).showEditLayout();
        } else if (context instanceof CollageActivity) {
            ((CollageActivity) context).showEditLayout();
        } else if (context instanceof FreestyleActivity) {
            ((FreestyleActivity) context).showEditLayout();
        } else if (context instanceof TemplateActivity) {
            ((TemplateActivity) context).showEditLayout();
        }
    }

    @Override
    public void onStretch(StickerView stickerView, float rotateValue, float deltaSpacing) {
        stickerView.onStretching(rotateValue, deltaSpacing);
    }

    public StickerActionHandler(Context context) {
        this.context = context;
    }
}
