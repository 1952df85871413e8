package iconevent;

import com.evlalor.StickerListener;
import com.evlalor.StickerView;

/**
 * Tapping the handle turns stretching of the current bitmap sticker on or off.
 */
public class StretchSwitchIconEvent extends IconEvent {

    public StretchSwitchIconEvent(StickerListener listener) {
        super(listener);
    }

    @Override
    public void onClick(StickerView stickerView, float x, float y) {
        listener.onStretchSwitch(stickerView);
    }
}
