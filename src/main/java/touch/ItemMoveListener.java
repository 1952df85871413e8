package touch;

/**
 * Reorders the data when a dragged item passes another. Implementors may override either name of
 * the drag check; both allow every item by default.
 */
public interface ItemMoveListener {
    /**
     * Returns whether the move was made, so the list shows it.
     */
    boolean onItemMove(int from, int to);

    default boolean isDragEnabled(int position) {
        return canMove(position);
    }

    default boolean canMove(int position) {
        return true;
    }
}
