/*
 * Builds a SizeCalculator from a shape code and ratio, either read from layout attributes or
 * passed directly. Code 0 selects DefaultSizeCalculator, code 1 selects AlternateSizeCalculator,
 * and any other code selects FallbackSizeCalculator. With null attributes, it uses shape 0 and
 * ratio 1.
 */
package com.welmerix.common.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.welmerix.common.StyleableAttrs;

public abstract class SquareShapeFactory {
    public static SizeCalculator fromAttributes(Context context, AttributeSet attrs) {
        int shape = 0;
        float ratio = 1f;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SHAPE_STYLEABLE);
            shape = a.getInt(StyleableAttrs.SHAPE_TYPE, 0);
            ratio = a.getFloat(StyleableAttrs.SHAPE_RADIUS_RATIO, 1f);
            a.recycle();
        }
        return create(shape, ratio);
    }

    public static SizeCalculator create(int shape, float ratio) {
        SizeCalculator sizeCalculator;
        if (shape == 0) {
            sizeCalculator = new DefaultSizeCalculator(ratio);
        } else if (shape == 1) {
            sizeCalculator = new AlternateSizeCalculator(ratio);
        } else {
            sizeCalculator = new FallbackSizeCalculator(ratio);
        }
        return sizeCalculator;
    }

    public interface SizeCalculator {
        /**
         * Takes the measured width and height and returns an int array of computed sizes.
         */
        int[] calculate(int measuredWidth, int measuredHeight);
    }

}
