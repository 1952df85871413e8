/*
 * Only onClick is overridden, so press, drag and release do nothing, and a tap hands the view to
 * the listener's delete.
 */
package iconevent;

import com.evlalor.StickerListener;
import com.evlalor.StickerView;

/**
 * Tapping the handle removes the current sticker.
 */
public class DeleteIconEvent extends IconEvent {

    public DeleteIconEvent(StickerListener listener) {
        super(listener);
    }

    @Override
    public void onClick(StickerView stickerView, float x, float y) {
        listener.delete(stickerView);
    }
}
