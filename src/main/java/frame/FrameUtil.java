package frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.prisario.photoeditor.entity.FrameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading the frames of the frame list. A frame without a download path is one of the app's own;
 * a downloaded frame's image is the file named by getFrame() in its unzipped pack.
 */
public final class FrameUtil {

    private FrameUtil() {
    }

    public static boolean isLocal(FrameBean.Frame frame) {
        return TextUtils.isEmpty(frame.getDownloadPath());
    }

    /**
     * The frames of one type, in list order.
     */
    public static List<FrameBean.Frame> getFramesOfType(FrameBean bean, String type) {
        List<FrameBean.Frame> frames = new ArrayList<>();
        if (bean != null && bean.getFrames() != null) {
            for (FrameBean.Frame frame : bean.getFrames()) {
                if (type != null && type.equals(frame.getType())) {
                    frames.add(frame);
                }
            }
        }
        return frames;
    }

    /**
     * The frame's image, drawn stretched over the bounds it is given; null while it is not there.
     */
    public static Drawable createDrawable(Context context, FrameBean.Frame frame) {
        Bitmap bitmap = BitmapFactory.decodeFile(getImagePath(frame));
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The frame's own width and height: those of the list, else those of its image; null while
     * neither is known.
     */
    public static int[] getSizes(Context context, FrameBean.Frame frame) {
        if (frame.getWidth() > 0 && frame.getHeight() > 0) {
            return new int[]{frame.getWidth(), frame.getHeight()};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getImagePath(frame), options);
        return options.outWidth > 0 && options.outHeight > 0 ? new int[]{options.outWidth, options.outHeight} : null;
    }

    private static String getImagePath(FrameBean.Frame frame) {
        return frame.getUnzipPath() + "/" + frame.getFrame();
    }
}
