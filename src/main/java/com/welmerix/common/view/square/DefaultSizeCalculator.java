package com.welmerix.common.view.square;

/**
 * Keeps the measured width; the height is the width times the ratio.
 */
public class DefaultSizeCalculator implements SquareShapeFactory.SizeCalculator {
    private final float ratio;

    public DefaultSizeCalculator(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public int[] calculate(int measuredWidth, int measuredHeight) {
        return new int[]{measuredWidth, Math.round(measuredWidth * ratio)};
    }
}
