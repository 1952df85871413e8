package event;

/**
 * Posted on the app bus when a cutout has been saved as a custom sticker.
 */
public class StickerSavedEvent {

    public static StickerSavedEvent create() {
        return new StickerSavedEvent();
    }
}
