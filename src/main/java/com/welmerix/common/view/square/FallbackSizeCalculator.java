package com.welmerix.common.view.square;

/**
 * Fits the shape into the measured box: the width is the smaller side, the height that times the
 * ratio.
 */
public class FallbackSizeCalculator implements SquareShapeFactory.SizeCalculator {
    private final float ratio;

    public FallbackSizeCalculator(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public int[] calculate(int measuredWidth, int measuredHeight) {
        int side = Math.min(measuredWidth, measuredHeight);
        return new int[]{side, Math.round(side * ratio)};
    }
}
