package curve;

/**
 * The channel a tone curve acts on: all three together, or red, green or blue alone.
 */
public enum ColorChannel {
    RGB, R, G, B
}
