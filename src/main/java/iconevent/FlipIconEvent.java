package iconevent;

import com.evlalor.StickerListener;
import com.evlalor.StickerView;

/**
 * Tapping the handle mirrors the current sticker: direction 0 horizontally, 1 vertically.
 */
public class FlipIconEvent extends IconEvent {
    private final int direction;

    public FlipIconEvent(int direction, StickerListener listener) {
        super(listener);
        this.direction = direction;
    }

    @Override
    public void onClick(StickerView stickerView, float x, float y) {
        listener.flip(stickerView, direction);
    }
}
