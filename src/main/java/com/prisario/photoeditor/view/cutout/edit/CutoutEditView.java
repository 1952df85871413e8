package com.prisario.photoeditor.view.cutout.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.prisario.photoeditor.entity.ServerImage;
import com.welmerix.common.view.gesture.GestureDetectorView;

import java.util.ArrayList;
import java.util.List;

import layer.CutoutLayer;
import layer.OnLayerChangeListener;

/**
 * Lays cut-out pictures (layers) over a background: none, a colour, a picture of the user's own
 * (custom) or a server image. The picture made is as large as the background picture, or, on a
 * colour, as the first layer; one finger moves the touched layer, two scale and turn it. The
 * view shows that picture fitted into itself.
 */
public class CutoutEditView extends GestureDetectorView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final List<CutoutLayer> layers = new ArrayList<>();
    private CutoutLayer currentLayer;
    private OnLayerChangeListener listener;

    private int bgColor;
    private boolean pickerColor;
    private Bitmap bgBitmap;
    private String imagePath;
    private ServerImage serverImage;

    /** The size of the picture made; every layer's matrix maps into it. */
    private int contentWidth;
    private int contentHeight;
    /** From the picture made to the view, and back. */
    private final Matrix displayMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    public CutoutEditView(Context context) {
        this(context, null);
    }

    public CutoutEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnLayerChangeListener listener) {
        this.listener = listener;
    }

    /** A colour background; 0 is none. picker marks a colour taken with the colour picker. */
    public void setColorBg(int color, boolean picker) {
        bgColor = color;
        pickerColor = picker;
        setBgBitmap(null, null, null);
    }

    /** The user's own picture from the path as background; a null bitmap leaves no background. */
    public void setCustomImageBg(Bitmap bitmap, String path) {
        bgColor = 0;
        setBgBitmap(bitmap, path, null);
    }

    public void setServerImageBg(Bitmap bitmap, ServerImage image) {
        bgColor = 0;
        setBgBitmap(bitmap, null, image);
    }

    private void setBgBitmap(Bitmap bitmap, String path, ServerImage image) {
        bgBitmap = bitmap;
        imagePath = bitmap == null ? null : path;
        serverImage = bitmap == null ? null : image;
        updateContentSize();
        invalidate();
    }

    /** The server image shown as background, or null. */
    public ServerImage getServerImage() {
        return serverImage;
    }

    /** The background picture, or else the background colour as an Integer (0 for none). */
    public Object getBgObject() {
        return bgBitmap != null ? bgBitmap : Integer.valueOf(bgColor);
    }

    public boolean isCustomImage() {
        return imagePath != null;
    }

    public boolean isPickerColor() {
        return bgBitmap == null && pickerColor;
    }

    /** The path of the user's own picture shown as background, or null. */
    public String getImagePath() {
        return imagePath;
    }

    /** The current layer's opacity, 0 to 100. */
    public void setOpacity(int opacity) {
        if (currentLayer != null) {
            currentLayer.opacity = opacity;
            invalidate();
        }
    }

    /** A new layer, fitted into the picture, becomes the current one. */
    public void addImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        CutoutLayer layer = new CutoutLayer(bitmap);
        layers.add(layer);
        updateContentSize();
        layer.matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, contentWidth, contentHeight), Matrix.ScaleToFit.CENTER);
        selectLayer(layer);
        invalidate();
    }

    /** The picture made: the background and the layers at the size of the picture. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, contentWidth), Math.max(1, contentHeight), Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The background picture sets the size, else the first layer. When the size changes, the
     * layers are fitted from the old size into the new one, so that they keep their place.
     */
    private void updateContentSize() {
        Bitmap base = bgBitmap != null ? bgBitmap : layers.isEmpty() ? null : layers.get(0).bitmap;
        if (base == null || (base.getWidth() == contentWidth && base.getHeight() == contentHeight)) {
            return;
        }
        if (contentWidth > 0 && contentHeight > 0) {
            Matrix fit = new Matrix();
            fit.setRectToRect(new RectF(0, 0, contentWidth, contentHeight),
                    new RectF(0, 0, base.getWidth(), base.getHeight()), Matrix.ScaleToFit.CENTER);
            for (CutoutLayer layer : layers) {
                layer.matrix.postConcat(fit);
            }
        }
        contentWidth = base.getWidth();
        contentHeight = base.getHeight();
        updateDisplayMatrix();
    }

    private void updateDisplayMatrix() {
        displayMatrix.reset();
        if (contentWidth > 0 && contentHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            displayMatrix.setRectToRect(new RectF(0, 0, contentWidth, contentHeight),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        displayMatrix.invert(inverseMatrix);
    }

    private void selectLayer(CutoutLayer layer) {
        currentLayer = layer;
        if (listener != null) {
            listener.onLayerChanged(layer);
        }
    }

    private void drawContent(Canvas canvas) {
        if (bgBitmap != null) {
            canvas.drawBitmap(bgBitmap, 0, 0, bitmapPaint);
        } else {
            canvas.drawColor(bgColor);
        }
        for (CutoutLayer layer : layers) {
            bitmapPaint.setAlpha(Math.round(layer.opacity * 255 / 100f));
            canvas.drawBitmap(layer.bitmap, layer.matrix, bitmapPaint);
        }
        bitmapPaint.setAlpha(255);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDisplayMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (contentWidth == 0 || contentHeight == 0) {
            return;
        }
        canvas.save();
        canvas.concat(displayMatrix);
        canvas.clipRect(0, 0, contentWidth, contentHeight);
        drawContent(canvas);
        canvas.restore();
    }

    /** The first finger takes the topmost layer under it; outside every layer the current one stays. */
    @Override
    public boolean onDown(int finger, boolean isFirstFinger, float downX, float downY) {
        if (isFirstFinger) {
            float[] point = {downX, downY};
            inverseMatrix.mapPoints(point);
            Matrix inverse = new Matrix();
            for (int i = layers.size() - 1; i >= 0; i--) {
                CutoutLayer layer = layers.get(i);
                float[] local = point.clone();
                layer.matrix.invert(inverse);
                inverse.mapPoints(local);
                if (local[0] >= 0 && local[1] >= 0 && local[0] < layer.bitmap.getWidth() && local[1] < layer.bitmap.getHeight()) {
                    if (layer != currentLayer) {
                        selectLayer(layer);
                    }
                    break;
                }
            }
        }
        return currentLayer != null;
    }

    @Override
    public void onScroll(float prevX, float prevY, float curX, float curY, float dx, float dy) {
        float scale = inverseMatrix.mapRadius(1f);
        currentLayer.matrix.postTranslate(dx * scale, dy * scale);
        invalidate();
    }

    @Override
    public void onScale(float scale, float centerX, float centerY) {
        float[] center = toContent(centerX, centerY);
        currentLayer.matrix.postScale(scale, scale, center[0], center[1]);
        invalidate();
    }

    @Override
    public void onRotate(float degrees, float centerX, float centerY) {
        float[] center = toContent(centerX, centerY);
        currentLayer.matrix.postRotate(degrees, center[0], center[1]);
        invalidate();
    }

    private float[] toContent(float x, float y) {
        float[] point = {x, y};
        inverseMatrix.mapPoints(point);
        return point;
    }
}
