package event;

/**
 * Posted on the app bus when a decoration has been picked; the model is the path its image loads
 * from.
 */
public class DecorateSelectEvent {
    private final String model;

    public DecorateSelectEvent(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }
}
