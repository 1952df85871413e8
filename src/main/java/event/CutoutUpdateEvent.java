package event;

/**
 * Posted on the app bus when a cutout has been made and returned to an editor.
 */
public class CutoutUpdateEvent {

    public static CutoutUpdateEvent create() {
        return new CutoutUpdateEvent();
    }
}
