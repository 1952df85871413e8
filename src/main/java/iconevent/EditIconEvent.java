package iconevent;

import com.evlalor.StickerListener;
import com.evlalor.StickerView;

/**
 * Tapping the handle opens the text editor of the screen.
 */
public class EditIconEvent extends IconEvent {

    public EditIconEvent(StickerListener listener) {
        super(listener);
    }

    @Override
    public void onClick(StickerView stickerView, float x, float y) {
        listener.showEditLayout(stickerView);
    }
}
