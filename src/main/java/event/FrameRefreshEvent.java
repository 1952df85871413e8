package event;

/**
 * Posted on the app bus when the frame category sheet closes, so frame lists redraw.
 */
public class FrameRefreshEvent {
}
