package iconevent;

import com.evlalor.StickerListener;
import com.evlalor.StickerView;

/**
 * Dragging the handle changes the width that the current text wraps at.
 */
public class TextAdjustIconEvent extends IconEvent {

    public TextAdjustIconEvent(StickerListener listener) {
        super(listener);
    }

    @Override
    public void onMove(StickerView stickerView, float x, float y) {
        listener.onTextAdjust(stickerView, x, y);
    }
}
