package event;

/**
 * Posted on the app bus when the frame resource list has changed.
 */
public class FrameUpdateEvent {
}
