/*
 * Gives every sticker lifecycle event an empty default. A subclass overrides only the events it
 * cares about and ignores the rest.
 */
package com.evlalor;

import sticker.StickerItem;

public class StickerListenerAdapter {
    public void onStickerAdded(StickerItem sticker) {}
    public void onStickerClicked(StickerItem sticker) {}
    public void onStickerSelected(StickerItem sticker) {}
    public void onStickerDoubleTapped(StickerItem sticker) {}
    public void onStickerDragStart(StickerItem sticker) {}
    public void onStickerDragged(StickerItem sticker) {}
    public void onStickerDragEnd(StickerItem sticker) {}
    public void onStickerFlipStart(StickerItem sticker) {}
    public void onStickerFlipped(StickerItem sticker) {}
    public void onStickerDeleted(StickerItem sticker) {}
    public void onStickerCopied(StickerItem sticker) {}
    public void onStickerTouched(StickerItem sticker) {}
    /**
     * Unlike the other callbacks, this one carries no sticker, since no sticker is selected
     * afterwards.
     */
    public void onStickerDeselected() {}
}
