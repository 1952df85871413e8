package mathutil;

/**
 * Plane geometry around a centre point (cx, cy), used by the sticker handles.
 */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    /**
     * Distance from (cx, cy) to the line through (x1, y1) and (x2, y2).
     */
    public static float getDistance(float cx, float cy, float x1, float y1, float x2, float y2) {
        double length = Math.hypot(x2 - x1, y2 - y1);
        if (length == 0) {
            return (float) Math.hypot(cx - x1, cy - y1);
        }
        return (float) (Math.abs((x2 - x1) * (y1 - cy) - (x1 - cx) * (y2 - y1)) / length);
    }

    /**
     * How much a drag from (lastX, lastY) to (x, y) stretches the distance from the centre.
     */
    public static float getScale(float cx, float cy, float lastX, float lastY, float x, float y) {
        double last = Math.hypot(lastX - cx, lastY - cy);
        if (last == 0) {
            return 1f;
        }
        return (float) (Math.hypot(x - cx, y - cy) / last);
    }

    /**
     * The angle in degrees that a drag from (lastX, lastY) to (x, y) turns around the centre.
     */
    public static float getRotation(float cx, float cy, float lastX, float lastY, float x, float y) {
        double before = Math.atan2(lastY - cy, lastX - cx);
        double after = Math.atan2(y - cy, x - cx);
        return (float) Math.toDegrees(after - before);
    }
}
