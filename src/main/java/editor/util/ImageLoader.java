package editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lb.library.DensityUtils;

import java.util.concurrent.ExecutionException;

import executor.BackgroundExecutor;

/**
 * Glide loads of the editor. A source is anything Glide takes as a model: a file path, an
 * http(s) URL, a "file:///android_asset/..." path or a drawable resource id.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(Context context, Object source, ImageView view) {
        Glide.with(context).load(source).into(view);
    }

    /**
     * Like load, with the corners rounded by radiusDp; 0 leaves them square. The picture is fitted
     * the way the view's scale type asks before the corners are cut.
     */
    public static void load(Context context, Object source, ImageView view, int radiusDp) {
        if (radiusDp <= 0) {
            load(context, source, view);
            return;
        }
        Glide.with(context).load(source)
                .transform(fitFor(view), new RoundedCorners(DensityUtils.dp2px(context, radiusDp)))
                .into(view);
    }

    /**
     * A preview of the given aspect ratio (width / height): the view is made height px tall and the
     * picture is cropped to that ratio, corners rounded by radiusDp; 0 leaves them square.
     */
    public static void loadImageWithRatio(Context context, Object source, ImageView view, int radiusDp,
                                          float ratio, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
        if (radiusDp <= 0) {
            Glide.with(context).load(source)
                    .override(Math.max(1, Math.round(height * ratio)), Math.max(1, height))
                    .transform(new CenterCrop())
                    .into(view);
            return;
        }
        Glide.with(context).load(source)
                .override(Math.max(1, Math.round(height * ratio)), Math.max(1, height))
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(context, radiusDp)))
                .into(view);
    }

    /**
     * Cancels the view's pending load and frees its picture, e.g. before the view shows an icon.
     */
    public static void clear(Context context, ImageView view) {
        Glide.with(context).clear(view);
    }

    /**
     * Loads the full bitmap into target (a background, a blur source ...).
     */
    public static void loadBitmap(Context context, Object source, Target<Bitmap> target) {
        Glide.with(context).asBitmap().load(source).into(target);
    }

    /**
     * Blocking load (off the main thread) of a bitmap at most maxSize px on each side, with the
     * filters of transformation applied; nothing is cached, as the filters change often.
     */
    public static Bitmap loadBitmap(Context context, int maxSize, Object source, Transformation<Bitmap> transformation)
            throws ExecutionException, InterruptedException {
        return Glide.with(context).asBitmap().load(source)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .transform(transformation)
                .override(maxSize, maxSize)
                .submit().get();
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * The blocking load above, run off the main thread; the bitmap (null when the photo could not
     * be read) goes to callback on view's thread.
     */
    public static void loadBitmapAsync(final View view, final int maxSize, final Object source,
            final Transformation<Bitmap> transformation, final BitmapCallback callback) {
        final Context context = view.getContext();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = loadBitmap(context, maxSize, source, transformation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapReady(loaded);
                    }
                });
            }
        });
    }

    /**
     * The largest side (px) to load each photo of a collage of count photos at, so that their
     * bitmaps together stay within memory: 1920 for one photo down to 640 for ten or more.
     */
    public static int getSampleSize(int count) {
        if (count <= 1) {
            return 1920;
        } else if (count <= 4) {
            return 1280;
        } else if (count <= 9) {
            return 960;
        }
        return 640;
    }

    public interface DrawableCallback {
        void onDrawableReady(Drawable drawable);
    }

    /**
     * Loads the picture (a sticker, say) as a Drawable and hands it to callback on the main thread.
     */
    public static void loadDrawable(Context context, Object source, final DrawableCallback callback) {
        Glide.with(context).asDrawable().load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                callback.onDrawableReady(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    private static BitmapTransformation fitFor(ImageView view) {
        ImageView.ScaleType scaleType = view.getScaleType();
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            return new CenterCrop();
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            return new CenterInside();
        }
        return new FitCenter();
    }
}
