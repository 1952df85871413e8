package event;

/**
 * Posted on the app bus when the sticker resource list has changed.
 */
public class StickerUpdateEvent {
}
