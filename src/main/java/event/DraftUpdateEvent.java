package event;

/**
 * Posted on the app bus when the saved draft list has been rewritten.
 */
public class DraftUpdateEvent {
    private final boolean reload;

    /**
     * @param reload whether a draft list on screen must be queried again
     */
    public DraftUpdateEvent(boolean reload) {
        this.reload = reload;
    }

    public boolean needsReload() {
        return reload;
    }
}
