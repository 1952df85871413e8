package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtils;
import com.prisario.photoeditor.entity.FrameBean;

import frame.FrameUtil;

/**
 * The frame drawn over a collage (and, as FreestyleFrameView, over a freestyle canvas): a colour
 * frame is a 24dp border in its colour, any other frame is its picture laid over the whole view.
 * No frame draws nothing.
 */
public class CollageFrameView extends View {

    private final GradientDrawable colorFrameDrawable = new GradientDrawable();
    private FrameBean.Frame frame;
    private Drawable frameDrawable;
    private int[] frameDrawableSizes;

    public CollageFrameView(Context context) {
        this(context, null);
    }

    public CollageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorFrameDrawable.setShape(GradientDrawable.RECTANGLE);
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    /** A frame of colour 0 is a picture frame; null removes the frame. */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        frameDrawable = null;
        frameDrawableSizes = null;
        if (frame != null) {
            if (frame.getColor() == 0) {
                frameDrawable = FrameUtil.createDrawable(getContext(), frame);
                frameDrawableSizes = FrameUtil.getSizes(getContext(), frame);
            } else {
                colorFrameDrawable.setStroke(DensityUtils.dp2px(getContext(), 24), frame.getColor());
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (frame == null || width == 0 || height == 0) {
            return;
        }
        if (frame.getColor() != 0) {
            colorFrameDrawable.setBounds(0, 0, width, height);
            colorFrameDrawable.draw(canvas);
        } else if (frameDrawable != null && frameDrawableSizes != null) {
            // The picture is laid out at its own size along the side that matches the view's
            // shape and then shrunk onto the view, so its edges keep their drawn width: an 800x800
            // frame over a 1000x500 view is laid out at 1600x800 and drawn at half size.
            int frameWidth = frameDrawableSizes[0];
            int frameHeight = frameDrawableSizes[1];
            float scale;
            if ((float) width / height > (float) frameWidth / frameHeight) {
                scale = (float) frameHeight / height;
            } else {
                scale = (float) frameWidth / width;
            }
            frameDrawable.setBounds(0, 0, (int) (width * scale + 0.5f), (int) (height * scale + 0.5f));
            canvas.save();
            canvas.scale(1 / scale, 1 / scale);
            frameDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
