/*
 * Traces a five-pointed star, centred on the origin, as the stamp that the parent pen repeats
 * along the stroke.
 */
package tool;

import android.content.Context;
import android.graphics.Path;

/**
 * A trail of five-pointed stars.
 */
public class StickerTool extends StampTool {

    public StickerTool(Context context) {
        super(context);
    }

    @Override
    public Path createStamp(float size) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            // Even points are tips at size / 2 and odd ones notches at size / 5, so size 10 gives
            // 5 and 2.
            float radius = i % 2 == 0 ? size / 2 : size / 5;
            float x = (float) (Math.cos(angle) * radius);
            float y = (float) (Math.sin(angle) * radius);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
