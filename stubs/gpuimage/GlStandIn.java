package gpuimage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Stands in for GL rendering where no GL context can be had (the JVM under Robolectric, whose
 * device reports no OpenGL ES 2): nothing is drawn on screen, and reading a filtered photo back
 * gives the photo unchanged. Which photo and which filter, with its settings, stay as the code
 * set them. On a device with OpenGL ES 2 the library's GPUImage renders.
 */
public final class GlStandIn {

    private GlStandIn() {
    }

    public static boolean hasGlContext(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = manager == null ? null : manager.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    public static Bitmap readBack(Bitmap photo, GPUImageFilter filter) {
        return photo;
    }
}
