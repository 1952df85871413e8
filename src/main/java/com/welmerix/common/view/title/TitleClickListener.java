package n7;

/**
 * Listener that a TitleLayout accepts for its buttons.
 */
public interface TitleClickListener {
}
