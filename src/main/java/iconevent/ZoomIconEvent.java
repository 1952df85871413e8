package iconevent;

import com.evlalor.StickerListener;
import com.evlalor.StickerView;

/**
 * Dragging the handle scales and rotates the current sticker about its centre.
 */
public class ZoomIconEvent extends IconEvent {

    public ZoomIconEvent(StickerListener listener) {
        super(listener);
    }

    @Override
    public void onMove(StickerView stickerView, float x, float y) {
        listener.onZoom(stickerView, x, y);
    }
}
