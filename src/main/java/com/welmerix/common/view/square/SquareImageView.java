/*
 * Sizes an ImageView with a calculator chosen from its shape attributes. The view first measures
 * itself normally, then the calculator turns that measured width and height into the final size,
 * which replaces the measured dimension directly.
 */
package com.welmerix.common.view.square;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView sized by the calculator that its shape attributes select: square by default.
 */
public class SquareImageView extends AppCompatImageView {
    private final SquareShapeFactory.SizeCalculator sizeCalculator;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sizeCalculator = SquareShapeFactory.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] size = sizeCalculator.calculate(getMeasuredWidth(), getMeasuredHeight());
        // The final size does not pass back through the incoming specs, so it can exceed the space
        // the parent offered.
        setMeasuredDimension(size[0], size[1]);
    }
}
