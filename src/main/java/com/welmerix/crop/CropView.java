/*
 * CropView keeps a bitmap, a quarter-turn angle, two mirror flags and a crop rectangle measured in
 * pixels of the turned image. Two matrices cooperate: getImageMatrix maps bitmap pixels into the
 * turned and flipped image, and displayMatrix fits that image into the padded view, so onDraw and
 * the final crop share one geometry. A touch picks an edge, corner or move mode on down, view
 * deltas are divided by the display scale and applied by dragFrame, and release either reports a
 * tap on the size label or tells the size listener once. Programmatic frame changes pass through
 * moveFrameTo, optionally animated, and while that animation runs, touches, turns and flips are
 * ignored.
 */
package com.welmerix.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap with a crop frame on top. The frame can be moved and resized by touch, held to a
 * ratio (0 means free), set to an exact pixel size, and the image can be turned right and flipped.
 * The frame is kept in the pixels of the turned image; the label above the frame shows its size
 * and reports a tap.
 */
public class CropView extends View {
    /**
     * Smallest frame side in image pixels, lowered by getMinCropSize to the image's shorter side
     * when the image is smaller.
     */
    private static final int MIN_CROP_SIZE = 32;
    /**
     * Edge modes are bit flags so a corner combines two, for example LEFT | TOP is 6; NONE and
     * MOVE are only ever used alone.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT = 2;
    private static final int TOP = 4;
    private static final int RIGHT = 8;
    private static final int BOTTOM = 16;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Half-transparent black, used both for the shade outside the frame and behind the size label.
     */
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private Bitmap bitmap;
    /**
     * Degrees turned to the right, always 0, 90, 180 or 270.
     */
    private int rotation;
    /**
     * Both flips are applied after the turn in getImageMatrix, which is why rotateRight swaps
     * them.
     */
    private boolean flipHorizontal;
    private boolean flipVertical;
    /** Crop frame in the pixels of the turned image. */
    private final RectF cropRect = new RectF();
    private float cropRatio;
    /**
     * Maps turned-image pixels to view pixels; left as identity while there is no bitmap or the
     * view has no size yet.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * The label's last drawn position in view coordinates; onTouchEvent tests taps against it, so
     * it is only valid after a draw.
     */
    private final RectF textRect = new RectF();
    private ValueAnimator animator;

    private int touchMode = NONE;
    /**
     * lastX and lastY give the per-move delta, while downX and downY give the distance from the
     * press for tap detection.
     */
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;

    private OnCropSizeChangeListener onCropSizeChangeListener;
    private OnClickCropTextListener onClickCropTextListener;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** A new bitmap starts unturned, with the frame over the whole image. */
    public void setBitmap(Bitmap bitmap) {
        // A running animation would keep writing its old frame into cropRect, so it is stopped
        // before the frame is reset.
        cancelAnimation();
        this.bitmap = bitmap;
        rotation = 0;
        flipHorizontal = false;
        flipVertical = false;
        cropRatio = 0f;
        cropRect.set(0, 0, getImageWidth(), getImageHeight());
        // Before the first layout the view has no size and the matrix stays identity until
        // onSizeChanged.
        updateDisplayMatrix();
        notifyCropSizeChanged();
        invalidate();
    }

    /** Width of the turned image in pixels. */
    public int getImageWidth() {
        if (bitmap == null) {
            return 0;
        }
        // A quarter turn swaps the sides, so a 400 by 300 bitmap at 90 degrees is 300 wide.
        return rotation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getImageHeight() {
        if (bitmap == null) {
            return 0;
        }
        return rotation % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getCropWidth() {
        // Rounded, so a frame 99.5 pixels wide reports 100.
        return Math.round(cropRect.width());
    }

    public int getCropHeight() {
        return Math.round(cropRect.height());
    }

    /** Width over height of the frame, or 0 when the frame is free. */
    public float getCropRatio() {
        return cropRatio;
    }

    /**
     * Holds the frame to width / height = ratio (0 frees it), with the largest such frame centred
     * on the image.
     */
    public void setCropRatio(float ratio, boolean animate) {
        // A negative ratio becomes 0 and frees the frame.
        cropRatio = Math.max(0f, ratio);
        RectF target = new RectF(0, 0, getImageWidth(), getImageHeight());
        if (cropRatio > 0f) {
            // Example: image 400 by 300 with ratio 1 gives width 400 and height 400, too tall, so
            // height 300 and width 300, centred as 50, 0, 350, 300.
            target = fitRatio(target, cropRatio);
        }
        moveFrameTo(target, animate);
    }

    /** Locking keeps the current proportion of the frame; unlocking frees it. */
    public void lockRatio(boolean lock) {
        if (lock && cropRect.height() > 0) {
            // Only the ratio is stored; the frame itself does not move. A frame with no height is
            // freed instead.
            cropRatio = cropRect.width() / cropRect.height();
        } else {
            cropRatio = 0f;
        }
    }

    /** Smallest width and height the frame may take, in pixels, with the ratio kept. */
    public int[] getMinCropSize() {
        // An image 20 pixels on its short side lowers the base side from 32 to 20.
        int side = Math.min(MIN_CROP_SIZE, Math.min(getImageWidth(), getImageHeight()));
        if (cropRatio <= 0f) {
            return new int[]{side, side};
        }
        if (cropRatio >= 1f) {
            // The shorter side gets the base size and the other follows the ratio: ratio 2 gives
            // 64 by 32, ratio 0.5 gives 32 by 64.
            return new int[]{Math.round(side * cropRatio), side};
        }
        return new int[]{side, Math.round(side / cropRatio)};
    }

    /** Sets the frame to an exact size around its present centre, kept inside the image. */
    public void setCropPixelSize(int width, int height) {
        // The size is capped by the image, and the centre is then shifted as little as needed to
        // stay inside. Example: image 400 by 300, centre 200, 150, request 500 by 100 gives width
        // 400 and the rectangle 0, 100, 400, 200.
        float w = Math.min(width, getImageWidth());
        float h = Math.min(height, getImageHeight());
        float left = clamp(cropRect.centerX() - w / 2f, 0, getImageWidth() - w);
        float top = clamp(cropRect.centerY() - h / 2f, 0, getImageHeight() - h);
        moveFrameTo(new RectF(left, top, left + w, top + h), false);
    }

    public void rotateRight() {
        if (bitmap == null || isAnimationRunning()) {
            return;
        }
        // Turning after a flip equals the other flip before turning.
        boolean h = flipHorizontal;
        flipHorizontal = flipVertical;
        flipVertical = h;
        // Read before the angle changes, because getImageHeight depends on the angle.
        int oldHeight = getImageHeight();
        rotation = (rotation + 90) % 360;
        // A free frame turns with the image; a held ratio stays, with the largest such frame.
        if (cropRatio > 0f) {
            cropRect.set(fitRatio(new RectF(0, 0, getImageWidth(), getImageHeight()), cropRatio));
        } else {
            // A right turn moves the old point (x, y) to (oldHeight - y, x). Example: old image
            // 400 by 300 with frame 0, 0, 100, 50 becomes 250, 0, 300, 100 in the new 300 by 400
            // image.
            cropRect.set(oldHeight - cropRect.bottom, cropRect.left, oldHeight - cropRect.top, cropRect.right);
        }
        updateDisplayMatrix();
        notifyCropSizeChanged();
        invalidate();
    }

    public void flipHorizontal() {
        if (bitmap == null || isAnimationRunning()) {
            return;
        }
        flipHorizontal = !flipHorizontal;
        // Mirrors across the image's vertical middle: width 400 with frame 10 to 110 becomes 290
        // to 390. The size is unchanged, so no size event is sent.
        cropRect.set(getImageWidth() - cropRect.right, cropRect.top, getImageWidth() - cropRect.left, cropRect.bottom);
        updateDisplayMatrix();
        invalidate();
    }

    public void flipVertical() {
        if (bitmap == null || isAnimationRunning()) {
            return;
        }
        flipVertical = !flipVertical;
        cropRect.set(cropRect.left, getImageHeight() - cropRect.bottom, cropRect.right, getImageHeight() - cropRect.top);
        updateDisplayMatrix();
        invalidate();
    }

    public boolean isAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    /** Turn, flips and frame as they stand, so that a later crop can start from them. */
    private CropInfo getCropInfo() {
        CropInfo info = new CropInfo();
        info.rotation = rotation;
        info.flipHorizontal = flipHorizontal;
        info.flipVertical = flipVertical;
        // The floor of 1 avoids division by zero when there is no bitmap, where the frame
        // fractions all come out as 0.
        float w = Math.max(1, getImageWidth());
        float h = Math.max(1, getImageHeight());
        info.left = cropRect.left / w;
        info.top = cropRect.top / h;
        info.right = cropRect.right / w;
        info.bottom = cropRect.bottom / h;
        return info;
    }

    /** Restores a turn, flips and frame from getCropInfo; null leaves the view as it is. */
    public void setCropInfo(CropInfo info) {
        if (info == null || bitmap == null) {
            return;
        }
        cancelAnimation();
        // Brings any angle to a multiple of 90 in the range 0 to 359: -90 becomes 270, and 100
        // becomes 90.
        rotation = ((info.rotation % 360) + 360) % 360 / 90 * 90;
        flipHorizontal = info.flipHorizontal;
        flipVertical = info.flipVertical;
        int w = getImageWidth();
        int h = getImageHeight();
        // Fractions are clamped to the image; a frame narrower or shorter than one pixel,
        // including an inverted one, falls back to the whole image. The held ratio is left as it
        // was.
        cropRect.set(clamp(info.left * w, 0, w), clamp(info.top * h, 0, h), clamp(info.right * w, 0, w), clamp(info.bottom * h, 0, h));
        if (cropRect.width() < 1 || cropRect.height() < 1) {
            cropRect.set(0, 0, w, h);
        }
        updateDisplayMatrix();
        notifyCropSizeChanged();
        invalidate();
    }

    /** Cuts the framed part out of the turned and flipped image and hands it to the callback. */
    public void getCropResult(CropResultCallback callback) {
        // Both callbacks run synchronously on the calling thread, start first.
        callback.onCropStart();
        Bitmap result = null;
        if (bitmap != null) {
            // The output size is the rounded frame, never below 1 by 1.
            int width = Math.max(1, getCropWidth());
            int height = Math.max(1, getCropHeight());
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Canvas operations apply to drawn points in reverse order, so the bitmap is first
            // turned and flipped, then shifted so the frame's corner lands at the origin.
            canvas.translate(-Math.round(cropRect.left), -Math.round(cropRect.top));
            canvas.concat(getImageMatrix());
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }
        // The bitmap is null when there is no image, but the crop info is still passed.
        callback.onCropResult(result, getCropInfo());
    }

    public void setOnCropSizeChangeListener(OnCropSizeChangeListener listener) {
        this.onCropSizeChangeListener = listener;
    }

    public void setOnClickCropTextListener(OnClickCropTextListener listener) {
        this.onClickCropTextListener = listener;
    }

    /** Maps the bitmap's pixels to the turned and flipped image. */
    private Matrix getImageMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap == null) {
            return matrix;
        }
        // The bitmap centre is moved to the origin, turned, mirrored, then moved to the centre of
        // the turned image. Example: 400 by 300 at 90 degrees sends the bitmap's corner 0, 0 to
        // -200, -150, then 150, -200, then 300, 0, which is the top right of the 300-wide image.
        float cx = bitmap.getWidth() / 2f;
        float cy = bitmap.getHeight() / 2f;
        matrix.postTranslate(-cx, -cy);
        matrix.postRotate(rotation);
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        matrix.postTranslate(getImageWidth() / 2f, getImageHeight() / 2f);
        return matrix;
    }

    private void updateDisplayMatrix() {
        displayMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Padding is 24 dp but at most a quarter of the shorter view side: at density 2 in a 100
        // by 400 view it is 25, not 48.
        float padding = Math.min(24 * density, Math.min(getWidth(), getHeight()) / 4f);
        // CENTER keeps the image's proportions and centres it, so the scale is the same on both
        // axes.
        displayMatrix.setRectToRect(new RectF(0, 0, getImageWidth(), getImageHeight()),
                new RectF(padding, padding, getWidth() - padding, getHeight() - padding), Matrix.ScaleToFit.CENTER);
    }

    private float getDisplayScale() {
        float[] values = new float[9];
        displayMatrix.getValues(values);
        // With uniform scaling the x scale alone converts view distances to image distances.
        return values[Matrix.MSCALE_X] == 0 ? 1f : values[Matrix.MSCALE_X];
    }

    private static RectF fitRatio(RectF bounds, float ratio) {
        float w = bounds.width();
        // Starts from the full width and switches to the full height when the resulting height
        // does not fit.
        float h = w / ratio;
        if (h > bounds.height()) {
            h = bounds.height();
            w = h * ratio;
        }
        float left = bounds.centerX() - w / 2f;
        float top = bounds.centerY() - h / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    private void moveFrameTo(RectF target, boolean animate) {
        // A new move starts from wherever a cancelled animation left the frame.
        cancelAnimation();
        if (!animate) {
            cropRect.set(target);
            notifyCropSizeChanged();
            invalidate();
            return;
        }
        // Copies, so the endpoints stay fixed while cropRect itself changes each step.
        final RectF start = new RectF(cropRect);
        final RectF end = new RectF(target);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Each edge moves by the animated fraction between its start and end, so at 0.5
                // each edge is halfway.
                cropRect.set(start.left + (end.left - start.left) * f, start.top + (end.top - start.top) * f,
                        start.right + (end.right - start.right) * f, start.bottom + (end.bottom - start.bottom) * f);
                // The size listener fires once, at the final step; a cancelled animation does not
                // report.
                if (f >= 1f) {
                    notifyCropSizeChanged();
                }
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void notifyCropSizeChanged() {
        if (onCropSizeChangeListener != null) {
            onCropSizeChangeListener.onCropSizeChange(getCropWidth(), getCropHeight());
        }
    }

    private static float clamp(float value, float min, float max) {
        // When min exceeds max, min wins, so the result can lie outside max.
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The display matrix depends on the view size, so it must be rebuilt on every size change.
        updateDisplayMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.save();
        // The matrices are applied in this order so that bitmap pixels map into the turned image
        // and then onto the view.
        canvas.concat(displayMatrix);
        canvas.concat(getImageMatrix());
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();

        RectF frame = new RectF();
        displayMatrix.mapRect(frame, cropRect);
        RectF image = new RectF(0, 0, getImageWidth(), getImageHeight());
        displayMatrix.mapRect(image);
        Path shade = new Path();
        // With even-odd filling, the area inside both rectangles is left clear, so only the image
        // outside the frame is darkened.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(image, Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);

        framePaint.setStrokeWidth(density);
        // i takes the values 1 and 2, giving the two lines at each third of the frame.
        for (int i = 1; i < 3; i++) {
            float x = frame.left + frame.width() * i / 3f;
            float y = frame.top + frame.height() * i / 3f;
            canvas.drawLine(x, frame.top, x, frame.bottom, framePaint);
            canvas.drawLine(frame.left, y, frame.right, y, framePaint);
        }
        framePaint.setStrokeWidth(2 * density);
        canvas.drawRect(frame, framePaint);

        String text = getCropWidth() + " x " + getCropHeight();
        float textWidth = textPaint.measureText(text) + 16 * density;
        float textHeight = textPaint.getTextSize() + 8 * density;
        // The label is centred 2 dp above the frame; if that would leave the view, the offset puts
        // it 2 dp inside the frame's top.
        textRect.set(frame.centerX() - textWidth / 2f, frame.top - textHeight - 2 * density, frame.centerX() + textWidth / 2f, frame.top - 2 * density);
        if (textRect.top < 0) {
            textRect.offset(0, textHeight + 4 * density);
        }
        // The white size stands on a dark shape, readable on the light ground and on the picture.
        canvas.drawRoundRect(textRect, 4 * density, 4 * density, shadePaint);
        // The baseline sits 4 dp above the label's bottom, lifted by the descent so letters with
        // descenders stay inside.
        canvas.drawText(text, textRect.centerX(), textRect.bottom - 4 * density - textPaint.descent(), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on down gives up the whole gesture, so no later events arrive.
        if (bitmap == null || isAnimationRunning()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                touchMode = findTouchMode(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // View deltas become image pixels: at display scale 0.5, a 10-pixel finger move
                // drags 20 image pixels.
                float scale = getDisplayScale();
                dragFrame((x - lastX) / scale, (y - lastY) / scale);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = 8 * density;
                // A tap on the label wins over the size event; it must stay within 8 dp of the
                // press and end inside the last drawn label.
                if (Math.abs(x - downX) < slop && Math.abs(y - downY) < slop && textRect.contains(x, y)
                        && onClickCropTextListener != null) {
                    onClickCropTextListener.onClickCropText();
                } else if (touchMode != NONE) {
                    // During a drag only the drawing updates; the listener hears the new size
                    // once, on release.
                    notifyCropSizeChanged();
                }
                touchMode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                return true;
            default:
                return true;
        }
    }

    /**
     * Each edge has a zone 24 dp either side of it, along the frame's span widened by the same
     * amount. Left is tested before right and top before bottom, so on a small frame within reach
     * of both, left and top win.
     */
    private int findTouchMode(float x, float y) {
        RectF frame = new RectF();
        displayMatrix.mapRect(frame, cropRect);
        float touch = 24 * density;
        int mode = NONE;
        if (y > frame.top - touch && y < frame.bottom + touch) {
            if (Math.abs(x - frame.left) < touch) {
                mode |= LEFT;
            } else if (Math.abs(x - frame.right) < touch) {
                mode |= RIGHT;
            }
        }
        if (x > frame.left - touch && x < frame.right + touch) {
            if (Math.abs(y - frame.top) < touch) {
                mode |= TOP;
            } else if (Math.abs(y - frame.bottom) < touch) {
                mode |= BOTTOM;
            }
        }
        // Inside the frame but away from every edge the frame moves; outside all zones nothing
        // happens.
        if (mode == NONE && frame.contains(x, y)) {
            mode = MOVE;
        }
        return mode;
    }

    /** Moves the frame, or one of its edges, by dx, dy image pixels, inside the image. */
    private void dragFrame(float dx, float dy) {
        int w = getImageWidth();
        int h = getImageHeight();
        if (touchMode == MOVE) {
            // The shift is clamped to the room on each side: with left at 10, a dx of -30 moves
            // only -10.
            cropRect.offset(clamp(dx, -cropRect.left, w - cropRect.right), clamp(dy, -cropRect.top, h - cropRect.bottom));
            return;
        }
        if (touchMode == NONE) {
            return;
        }
        // Each dragged edge stays between the image border and the opposite edge minus the minimum
        // size.
        int[] min = getMinCropSize();
        RectF r = new RectF(cropRect);
        if ((touchMode & LEFT) != 0) {
            r.left = clamp(r.left + dx, 0, r.right - min[0]);
        }
        if ((touchMode & RIGHT) != 0) {
            r.right = clamp(r.right + dx, r.left + min[0], w);
        }
        if ((touchMode & TOP) != 0) {
            r.top = clamp(r.top + dy, 0, r.bottom - min[1]);
        }
        if ((touchMode & BOTTOM) != 0) {
            r.bottom = clamp(r.bottom + dy, r.top + min[1], h);
        }
        if (cropRatio > 0f) {
            // The dragged side leads; the other side follows from the ratio, grown from the
            // fixed edge and kept inside the image.
            boolean horizontal = (touchMode & (LEFT | RIGHT)) != 0;
            // A drag that includes a left or right edge lets the width lead; a pure top or bottom
            // drag takes the width from the height.
            float width = horizontal ? r.width() : r.height() * cropRatio;
            float height = width / cropRatio;
            // The limit is the room from the fixed opposite edge to the border, or the whole image
            // side when that axis is only centred.
            float maxWidth = (touchMode & LEFT) != 0 ? cropRect.right : ((touchMode & RIGHT) != 0 ? w - cropRect.left : w);
            float maxHeight = (touchMode & TOP) != 0 ? cropRect.bottom : ((touchMode & BOTTOM) != 0 ? h - cropRect.top : h);
            if (width > maxWidth) {
                width = maxWidth;
                height = width / cropRatio;
            }
            if (height > maxHeight) {
                height = maxHeight;
                width = height * cropRatio;
            }
            // Example: image 400 by 300, ratio 2, frame 100, 100, 300, 200, right edge dragged by
            // 150. The right edge clamps at 400, giving width 300 and height 150, left 100 and top
            // 150 - 75 = 75, for the frame 100, 75, 400, 225.
            float left = (touchMode & LEFT) != 0 ? cropRect.right - width
                    : ((touchMode & RIGHT) != 0 ? cropRect.left : cropRect.centerX() - width / 2f);
            float top = (touchMode & TOP) != 0 ? cropRect.bottom - height
                    : ((touchMode & BOTTOM) != 0 ? cropRect.top : cropRect.centerY() - height / 2f);
            left = clamp(left, 0, w - width);
            top = clamp(top, 0, h - height);
            r.set(left, top, left + width, top + height);
        }
        cropRect.set(r);
    }

    /**
     * The turn (0, 90, 180 or 270 degrees to the right), the flips after the turn, and the frame
     * as fractions of the turned image.
     */
    public static class CropInfo implements Parcelable {
        /**
         * Degrees of the right turn, normalised again by setCropInfo.
         */
        public int rotation;
        public boolean flipHorizontal;
        public boolean flipVertical;
        public float left;
        public float top;
        /**
         * By default the fractions cover the whole image, from 0 to 1.
         */
        public float right = 1f;
        public float bottom = 1f;

        public CropInfo() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them, so both must change
         * together.
         */
        protected CropInfo(Parcel in) {
            rotation = in.readInt();
            flipHorizontal = in.readByte() != 0;
            flipVertical = in.readByte() != 0;
            left = in.readFloat();
            top = in.readFloat();
            right = in.readFloat();
            bottom = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rotation);
            // Booleans travel as one byte each, 1 or 0.
            dest.writeByte((byte) (flipHorizontal ? 1 : 0));
            dest.writeByte((byte) (flipVertical ? 1 : 0));
            dest.writeFloat(left);
            dest.writeFloat(top);
            dest.writeFloat(right);
            dest.writeFloat(bottom);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Android Parcelable contract reads instances back through this static field.
         */
        public static final Creator<CropInfo> CREATOR = new Creator<CropInfo>() {
            @Override
            public CropInfo createFromParcel(Parcel in) {
                return new CropInfo(in);
            }

            @Override
            public CropInfo[] newArray(int size) {
                return new CropInfo[size];
            }
        };
    }

    public interface CropResultCallback {
        void onCropStart();

        void onCropResult(Bitmap bitmap, CropInfo cropInfo);
    }

    public interface OnCropSizeChangeListener {
        /**
         * Width and height of the frame in rounded image pixels.
         */
        void onCropSizeChange(int width, int height);
    }

    public interface OnClickCropTextListener {
        void onClickCropText();
    }
}
