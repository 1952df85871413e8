package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bitmaps to files (draft parts, thumbnails, drawing snapshots) and builds framed pictures.
 */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    /**
     * Lossless PNG, for snapshots that must keep transparency.
     */
    public static boolean save(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG, false);
    }

    /**
     * Writes bitmap to path (parent folders are created); with recycle, the bitmap is recycled
     * afterwards. JPEG is written at quality 90.
     */
    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Scales to fit inside width x height, keeping the aspect ratio.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * A picture in a frame: photo is stretched to the frame's size, cut by mask (its opaque part
     * keeps the photo), and frame is drawn over it. A missing frame or mask leaves that step out.
     */
    public static Bitmap combine(Bitmap photo, Bitmap frame, Bitmap mask) {
        Bitmap size = frame != null ? frame : mask != null ? mask : photo;
        Bitmap result = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect bounds = new Rect(0, 0, result.getWidth(), result.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(photo, null, bounds, paint);
        if (mask != null) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, null, bounds, paint);
            paint.setXfermode(null);
        }
        if (frame != null) {
            canvas.drawBitmap(frame, null, bounds, paint);
        }
        return result;
    }
}
