package gallery;

/**
 * A screen or panel that lists the device's photos; told when they have changed so that it can
 * load them again.
 */
public interface MenuView {
    void onDataChange();
}
