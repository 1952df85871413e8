package event;

/**
 * Posted on the app bus when the decoration resource list has changed.
 */
public class DecorateUpdateEvent {
}
