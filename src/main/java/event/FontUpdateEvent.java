package event;

/**
 * Posted on the app bus when a font has been added, so font lists reload.
 */
public class FontUpdateEvent {
}
