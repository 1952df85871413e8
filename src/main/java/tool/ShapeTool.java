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
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addCircle(0, 0, size / 2, Path.Direction.CW);
        path.addCircle(0, 0, size / 4, Path.Direction.CW);
        return path;
    }
}
