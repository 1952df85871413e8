/*
 * Supplies StampTool with a square stamp of the given side.
 */
package tool;

import android.content.Context;
import android.graphics.Path;

/**
 * A row of square tiles.
 */
public class MosaicTool extends StampTool {

    public MosaicTool(Context context) {
        super(context);
    }

    @Override
    public Path createStamp(float size) {
        Path path = new Path();
        // The square is centred on the origin: a size of 20 spans -10 to 10 on both axes.
        path.addRect(-size / 2, -size / 2, size / 2, size / 2, Path.Direction.CW);
        return path;
    }
}
