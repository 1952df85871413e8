package touch;

/**
 * Implemented by view holders that change their look while being dragged.
 */
public interface ItemDragCallback {
    void onItemDragStart();

    void onItemDragEnd();
}
