/*
 * Glide bitmap transformation that applies one photo's edit state as it loads: it turns and
 * mirrors the bitmap with a Matrix, then draws it through a single GPU filter group. The group
 * holds the adjust items, then the colour filter, then the glitch filter. One key string built
 * from every field drives equals, hashCode and the disk cache key. Settings with equal fields
 * therefore share cached bitmaps.
 */
package adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import filter.AdjustFilter;
import filter.AdjustItem;
import gpuimage.GpuImage;
import imagefilter.GPUImageFilterGroup;

/**
 * What is done to one photo when it is loaded: turned and flipped, then drawn through its
 * adjustments, its colour filter and its glitch effect. Settings never change; each with* call
 * returns new settings.
 */
public class ImageSettings extends BitmapTransformation {
    private final Context context;
    private AdjustFilter adjustFilter;
    private AdjustItem filter;
    /**
     * This is part of the key, so the same filter item at two different positions gives settings
     * that are not equal.
     */
    private int filterSetPosition;
    private AdjustItem glitchFilter;
    /**
     * Degrees kept between 0 and 359 by withTransform; the turn is applied before the flips.
     */
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;

    public ImageSettings(Context context) {
        // Only the application context is stored, so settings that Glide keeps cached do not hold
        // on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Copies references only: the AdjustFilter and AdjustItem objects are shared between the old
     * settings and the new.
     */
    private ImageSettings copy(Context context) {
        ImageSettings settings = new ImageSettings(context);
        settings.adjustFilter = adjustFilter;
        settings.filter = filter;
        settings.filterSetPosition = filterSetPosition;
        settings.glitchFilter = glitchFilter;
        settings.rotation = rotation;
        settings.flipHorizontal = flipHorizontal;
        settings.flipVertical = flipVertical;
        return settings;
    }

    public ImageSettings withAdjustFilter(Context context, AdjustFilter adjustFilter) {
        ImageSettings settings = copy(context);
        settings.adjustFilter = adjustFilter;
        return settings;
    }

    public ImageSettings withFilter(Context context, AdjustItem filter, int filterSetPosition) {
        ImageSettings settings = copy(context);
        settings.filter = filter;
        settings.filterSetPosition = filterSetPosition;
        return settings;
    }

    public ImageSettings withGlitchFilter(Context context, AdjustItem glitchFilter) {
        ImageSettings settings = copy(context);
        settings.glitchFilter = glitchFilter;
        return settings;
    }

    /**
     * Turns by degrees more and flips once more where asked.
     */
    public ImageSettings withTransform(Context context, int degrees, boolean flipHorizontal, boolean flipVertical) {
        ImageSettings settings = copy(context);
        // When exactly one flip is on, the mirror after the turn reverses the turn's direction on
        // screen, so the turn is negated. Example: rotation 90 with only flipHorizontal, turned by
        // 90, gives turn -90 and a new rotation of 0.
        int turn = this.flipHorizontal != this.flipVertical ? -degrees : degrees;
        // Adding 360 after the first % keeps the result non-negative: 0 turned by -90 gives (-90 +
        // 360) % 360 = 270.
        settings.rotation = ((rotation + turn) % 360 + 360) % 360;
        // XOR toggles, so asking for the same flip twice returns to unflipped.
        settings.flipHorizontal = this.flipHorizontal ^ flipHorizontal;
        settings.flipVertical = this.flipVertical ^ flipVertical;
        return settings;
    }

    public AdjustFilter adjustFilter() {
        return adjustFilter;
    }

    public AdjustItem filter() {
        return filter;
    }

    public int filterSetPosition() {
        return filterSetPosition;
    }

    public AdjustItem glitchFilter() {
        return glitchFilter;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = toTransform;
        // With no turn and no flip, the input bitmap goes on as it is, without a copy.
        if (rotation != 0 || flipHorizontal || flipVertical) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // postScale after postRotate mirrors the already turned image, which the sign change
            // in withTransform depends on.
            matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // The adjustments join the chain one by one, so that the AdjustFilter's own passes are not
        // set up beside the chain's.
        List<AdjustItem> chain = new ArrayList<>();
        if (adjustFilter != null) {
            chain.addAll(adjustFilter.getAdjustItems());
        }
        // The order is fixed: adjustments, then the colour filter, then glitch; null slots are
        // skipped.
        for (AdjustItem item : new AdjustItem[]{filter, glitchFilter}) {
            if (item != null) {
                chain.add(item);
            }
        }
        // With nothing to draw, the possibly turned bitmap is returned and no GpuImage is set up.
        if (chain.isEmpty()) {
            return bitmap;
        }
        GpuImage gpuImage = new GpuImage(context);
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(new GPUImageFilterGroup(chain));
        return gpuImage.getBitmapWithFilterApplied();
    }

    private String getKey() {
        // Rotation, both flips and the position are appended with no separator, for example
        // 90truefalse2. Each item then adds '|' and its own key, or nothing when it is null, so a
        // missing item still keeps its slot.
        StringBuilder key = new StringBuilder(getClass().getName())
                .append(rotation).append(flipHorizontal).append(flipVertical).append(filterSetPosition);
        for (AdjustItem item : new AdjustItem[]{adjustFilter, filter, glitchFilter}) {
            key.append('|').append(item == null ? "" : item.getKey());
        }
        return key.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Compares keys only, so settings made with different contexts but equal fields are equal.
        return o instanceof ImageSettings && getKey().equals(((ImageSettings) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Feeds the UTF-8 bytes of the same key, so the disk cache agrees with equals.
        messageDigest.update(getKey().getBytes(Charset.forName("UTF-8")));
    }
}
