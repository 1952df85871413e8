package iconevent;

import com.evlalor.StickerListener;
import com.evlalor.StickerView;

/**
 * Tapping the handle adds a copy of the current sticker.
 */
public class CopyIconEvent extends IconEvent {

    public CopyIconEvent(StickerListener listener) {
        super(listener);
    }

    @Override
    public void onClick(StickerView stickerView, float x, float y) {
        listener.copy(stickerView);
    }
}
