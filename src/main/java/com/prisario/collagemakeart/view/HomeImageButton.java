/*
 * Image button that paints a soft, shadowed circle behind its image.
 */
package com.prisario.collagemakeart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lb.library.DensityUtils;
import com.welmerix.common.view.square.SquareImageView;

public class HomeImageButton extends SquareImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HomeImageButton(Context context) {
        this(context, null);
    }

    public HomeImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0x0D000000);
        // The shadow blurs by 2 dp and is offset 1 px right and 6 px down, so it falls mostly
        // below the circle.
        paint.setShadowLayer(DensityUtils.dp2px(context, 2), 1, 6, 0x0D000000);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The circle is centered with a radius of half the width and drawn before super.onDraw, so
        // the image is painted on top of it.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);
        super.onDraw(canvas);
    }
}
