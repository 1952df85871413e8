package layer;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One cut-out picture laid over the background of the cut-out edit view: the picture, where it
 * stands (a matrix from the picture's pixels to the view's content area) and its opacity, 0 to 100.
 */
public class CutoutLayer {
    public final Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public int opacity = 100;

    public CutoutLayer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
