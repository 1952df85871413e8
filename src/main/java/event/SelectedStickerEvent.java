package event;

/**
 * Posted on the app bus when a sticker has been picked; carries the path of its image.
 */
public class SelectedStickerEvent {
    private final String path;

    public SelectedStickerEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
