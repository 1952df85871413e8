package iconevent;

import com.evlalor.StickerListener;
import com.evlalor.StickerView;

/**
 * What a sticker handle does when it is pressed, dragged, released or tapped. Each hook gets the
 * view and the finger position in view coordinates; the subclasses pass the step on to the
 * StickerListener they were built with.
 */
public abstract class IconEvent {
    protected final StickerListener listener;

    protected IconEvent(StickerListener listener) {
        this.listener = listener;
    }

    public void onDown(StickerView stickerView, float x, float y) {
    }

    public void onMove(StickerView stickerView, float x, float y) {
    }

    public void onMoveEnd(StickerView stickerView, float x, float y) {
    }

    public void onClick(StickerView stickerView, float x, float y) {
    }
}
