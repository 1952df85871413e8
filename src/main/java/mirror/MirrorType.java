package mirror;

/**
 * The two pages of the mirror tool: flat mirrors (halves and quarters) and mirrors in depth.
 */
public enum MirrorType {
    TWO_D,
    THREE_D
}
