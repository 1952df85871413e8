package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.color.ColorEntity;

import imaging.BitmapBlurUtil;

/**
 * The background under a collage (and, as FreestyleBgView, under a freestyle canvas): a colour, a
 * gradient, a tiled matte, an image or a blurred photo, filling the view. getBgObject() tells the
 * kind by its class: Integer, Drawable, Shader or Bitmap. It starts white.
 */
public class CollageBgView extends View {

    /** The long side of the copy that a photo is blurred at before it is stretched to the view. */
    private static final int BLUR_SIZE = 256;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix bitmapMatrix = new Matrix();
    private BgParams state = new BgParams();
    /** The blurred bitmap is computed again before the next draw or read. */
    private boolean blurPending;

    public CollageBgView(Context context) {
        this(context, null);
    }

    public CollageBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state.bgObject = Color.WHITE;
    }

    /** A colour; picker is true when it was taken with the colour picker. */
    public void setColorBg(int color, boolean picker) {
        setBg(color);
        state.pickerColor = picker;
    }

    public void setGradientBg(ColorEntity colorEntity) {
        setBg(createGradient(colorEntity));
        state.gradientColorEntity = colorEntity;
    }

    /** The drawable of a gradient colour (also the multi-fit background's). */
    public static GradientDrawable createGradient(ColorEntity colorEntity) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(colorEntity.getColors());
        GradientDrawable.Orientation[] orientations = GradientDrawable.Orientation.values();
        drawable.setOrientation(orientations[Math.floorMod(colorEntity.getOrientation(), orientations.length)]);
        drawable.setGradientType(colorEntity.getGradientType());
        return drawable;
    }

    /** A matte: the drawable resource, tiled over the view. */
    public void setShaderBg(int drawableId) {
        Bitmap tile = BitmapFactory.decodeResource(getResources(), drawableId);
        setBg(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        state.shaderDrawableId = drawableId;
    }

    /** An image, scaled to cover the view. Its path is set apart (setImagePath). */
    public void setImageBg(Bitmap bitmap) {
        String imagePath = state.imagePath;
        setBg(bitmap);
        state.imagePath = imagePath;
    }

    /** A photo shown blurred at the blur progress (0 shows it sharp). */
    public void setBlurBg(Bitmap bitmap) {
        int blurProgress = state.blurProgress;
        setBg(null);
        state.blurSource = bitmap;
        state.blurProgress = blurProgress;
        blurPending = true;
    }

    private void setBg(Object bgObject) {
        int blurProgress = state.blurProgress;
        state = new BgParams();
        state.bgObject = bgObject;
        // The strength stays for the next blurred photo.
        state.blurProgress = blurProgress;
        blurPending = false;
        invalidate();
    }

    public void setImagePath(String imagePath) {
        state.imagePath = imagePath;
    }

    public String getImagePath() {
        return state.imagePath;
    }

    public void setBlurProgress(int blurProgress) {
        state.blurProgress = blurProgress;
        if (state.blurSource != null) {
            blurPending = true;
            invalidate();
        }
    }

    public int getBlurProgress() {
        return state.blurProgress;
    }

    public void setBlurImagePath(String blurImagePath) {
        state.blurImagePath = blurImagePath;
    }

    public String getBlurImagePath() {
        return state.blurImagePath;
    }

    public Object getBgObject() {
        if (blurPending) {
            state.bgObject = blurBitmap(state.blurSource, state.blurProgress);
            blurPending = false;
        }
        return state.bgObject;
    }

    public boolean isPickerColor() {
        return state.pickerColor;
    }

    public ColorEntity getGradientColorEntity() {
        return state.gradientColorEntity;
    }

    public int getShaderDrawableId() {
        return state.shaderDrawableId;
    }

    /** A copy of the current background, for setBgParams to put back. */
    public BgParams getBgParams() {
        getBgObject();
        return copy(state);
    }

    public void setBgParams(BgParams bgParams) {
        if (bgParams == null) {
            return;
        }
        state = copy(bgParams);
        blurPending = false;
        invalidate();
    }

    /** A copy of a background state (also the multi-fit background's). */
    public static BgParams copy(BgParams from) {
        BgParams to = new BgParams();
        to.bgObject = from.bgObject;
        to.pickerColor = from.pickerColor;
        to.gradientColorEntity = from.gradientColorEntity;
        to.shaderDrawableId = from.shaderDrawableId;
        to.imagePath = from.imagePath;
        to.blurSource = from.blurSource;
        to.blurImagePath = from.blurImagePath;
        to.blurProgress = from.blurProgress;
        return to;
    }

    /**
     * The photo shrunk to BLUR_SIZE on its long side and blurred with a radius of progress pixels
     * there (up to 100); progress 0 keeps the photo as it is.
     */
    private static Bitmap blurBitmap(Bitmap source, int progress) {
        if (source == null || progress <= 0) {
            return source;
        }
        float scale = Math.min(1f, (float) BLUR_SIZE / Math.max(source.getWidth(), source.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        return BitmapBlurUtil.blur(small, Math.min(progress, 100));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBg(canvas, getBgObject(), getWidth(), getHeight(), paint, bitmapMatrix);
    }

    /**
     * Draws a background object (Integer, Drawable, Shader or Bitmap) over width x height (also the
     * multi-fit background).
     */
    public static void drawBg(Canvas canvas, Object bgObject, int width, int height, Paint paint, Matrix bitmapMatrix) {
        if (bgObject instanceof Integer) {
            paint.setShader(null);
            paint.setColor((Integer) bgObject);
            canvas.drawRect(0, 0, width, height, paint);
        } else if (bgObject instanceof Drawable) {
            Drawable drawable = (Drawable) bgObject;
            if (drawable instanceof GradientDrawable) {
                // Used by radial gradients only: they reach the view's corners.
                ((GradientDrawable) drawable).setGradientRadius((float) Math.hypot(width, height) / 2f);
            }
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } else if (bgObject instanceof Shader) {
            paint.setColor(Color.BLACK);
            paint.setShader((Shader) bgObject);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);
        } else if (bgObject instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) bgObject;
            // Centre crop: the bitmap covers the view and its middle stays in view.
            float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            bitmapMatrix.setScale(scale, scale);
            bitmapMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
            paint.setShader(null);
            canvas.drawBitmap(bitmap, bitmapMatrix, paint);
        }
    }
}
