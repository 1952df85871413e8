package tool;

import android.content.Context;
import android.graphics.Path;

/**
 * A chain of rings.
 */
public class ShapeTool extends StampTool {

    public ShapeTool(Context context) {
        super(context);
    }

    @Override
    public Path createStamp(float size) {
        Path path = new Path();
        // The inner circle runs the other way, so it is left open.
        path.addCircle(0, 0, size / 2, Path.Direction.CW);
        path.addCircle(0, 0, size / 4, Path.Direction.CCW);
        return path;
    }
}
