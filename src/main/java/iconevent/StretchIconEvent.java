package iconevent;

import com.evlalor.StickerListener;
import com.evlalor.StickerView;

/**
 * Dragging the handle moves one edge or corner of the current bitmap sticker.
 */
public class StretchIconEvent extends IconEvent {

    public StretchIconEvent(StickerListener listener) {
        super(listener);
    }

    @Override
    public void onMove(StickerView stickerView, float x, float y) {
        listener.onStretch(stickerView, x, y);
    }
}
