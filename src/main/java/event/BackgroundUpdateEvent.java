package event;

/**
 * Posted on the app bus when the background resource list has changed.
 */
public class BackgroundUpdateEvent {
}
