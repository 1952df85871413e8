/*
 * Draws a stroke by stamping bitmaps along its path, falling back to the plain round colour stroke
 * of Pen when it has no images. drawStroke asks getStamps for the list each time. getStamps
 * decodes the images only when currentStyle is no longer the same object as loadedStyle, so the
 * decoded list is cached and shared between calls. drawStroke then walks every contour of the path
 * with a PathMeasure, centres one stamp per step and cycles through the list in sorted file-name
 * order.
 */
package pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.welmerix.draw.StrokeConfig;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bitmap pen: stamps the images of its current PenStyle along the stroke, in turn, each as
 * large as the stroke and spaced by the configured spacing (a part of that size). Without images
 * it draws as a colour pen.
 */
public class BlurTool extends Pen {

    /**
     * The style whose images should be drawn; changing it to a different object makes the next
     * getStamps call reload.
     */
    public PenStyle currentStyle;
    /**
     * Decoded images of loadedStyle, in sorted file-name order. getStamps returns this same list,
     * so callers see it change on the next reload.
     */
    public final List<Bitmap> stamps = new ArrayList<>();
    /**
     * The style object whose images are in stamps. It is compared by reference, not with
     * PenStyle.equals, so a new object with the same key still triggers a reload.
     */
    public PenStyle loadedStyle;

    public BlurTool(Context context) {
        super(context);
    }

    public PenStyle getCurrentStyle() {
        return currentStyle;
    }

    public void setCurrentStyle(PenStyle currentStyle) {
        this.currentStyle = currentStyle;
    }

    /**
     * Each stamp is scaled so its longer side equals the stroke width in layer pixels, keeping its
     * aspect ratio, and is centred on a point of the path.
     */
    @Override
    public void drawStroke(Canvas canvas, Path path, StrokeConfig config, float scale, int width, int height) {
        List<Bitmap> images = getStamps();
        if (images.isEmpty()) {
            super.drawStroke(canvas, path, config, scale, width, height);
            return;
        }
        // The inherited Paint is reused and reset by preparePaint, so alpha and the other flags
        // apply to every bitmap drawn with it.
        Paint stampPaint = preparePaint(config, scale, width, height);
        stampPaint.setFilterBitmap(true);
        float size = getStrokeWidth(config) * scale;
        // The floor of 1 keeps the loop moving when spacing is zero or the stroke is tiny. For
        // example, pen size 20 at scale 2 gives size 40, and spacing 0.25 gives a step of 10, so a
        // path 95 long gets stamps at 0, 10, … 90.
        float step = Math.max(1f, size * config.getSpacing());
        float[] pos = new float[2];
        RectF dst = new RectF();
        int index = 0;
        // With forceClosed false, a contour's length is measured as drawn, without an added
        // closing segment.
        PathMeasure measure = new PathMeasure(path, false);
        // A PathMeasure starts on the first contour, so the body runs once before nextContour
        // moves it on. index is not reset between contours, so the image cycle carries on across
        // them.
        do {
            for (float d = 0; d <= measure.getLength(); d += step) {
                measure.getPosTan(d, pos, null);
                // This cycles through the images, e.g. with 3 images stamps use 0, 1, 2, 0, 1…
                Bitmap image = images.get(index++ % images.size());
                // For a 200×100 image and size 40, ratio is 0.2, giving half extents of 20 and 10,
                // so the image is drawn 40×20 around the point.
                float ratio = size / Math.max(image.getWidth(), image.getHeight());
                float w = image.getWidth() * ratio / 2;
                float h = image.getHeight() * ratio / 2;
                dst.set(pos[0] - w, pos[1] - h, pos[0] + w, pos[1] + h);
                canvas.drawBitmap(image, null, dst, stampPaint);
            }
        } while (measure.nextContour());
    }

    /**
     * The current style's images, decoded once per style: every file of its folder but the icon.
     */
    public List<Bitmap> getStamps() {
        // The load runs only when the style object changes. loadedStyle is set before decoding, so
        // a failed or empty load is not retried for the same object.
        if (currentStyle != loadedStyle) {
            stamps.clear();
            loadedStyle = currentStyle;
            if (currentStyle != null) {
                try {
                    String folder = currentStyle.getFolderName();
                    // An online style is read from a folder on disk and a built-in one from the
                    // app's assets. File.list gives null when the folder cannot be listed, which
                    // the next check skips.
                    String[] names = currentStyle.isOnline() ? new File(folder).list() : context.getAssets().list(folder);
                    if (names != null) {
                        // Sorting fixes the order stamps are cycled in. It is a string sort, so
                        // "10" comes before "2".
                        Arrays.sort(names);
                        for (String name : names) {
                            // Any file whose name starts with "icon" is skipped, whatever follows,
                            // so the style's icon is never stamped.
                            if (name.startsWith("icon")) continue;
                            Bitmap bitmap;
                            if (currentStyle.isOnline()) {
                                bitmap = BitmapFactory.decodeFile(new File(folder, name).getPath());
                            } else {
                                // try-with-resources closes each asset stream even when decoding
                                // throws.
                                try (InputStream in = context.getAssets().open(folder + "/" + name)) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                }
                            }
                            // Files that BitmapFactory cannot decode yield null and are skipped
                            // rather than aborting the load.
                            if (bitmap != null) stamps.add(bitmap);
                        }
                    }
                } catch (Exception e) {
                    // Any failure leaves the list empty, so drawStroke falls back to the plain
                    // colour stroke.
                    stamps.clear();
                }
            }
        }
        return stamps;
    }
}
