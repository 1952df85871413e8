package event;

/**
 * Posted on the app bus when the app returns to the foreground, so screens re-check image access.
 */
public class ImagePermissionEvent {
}
