package com.welmerix.common.view.square;

/**
 * Keeps the measured height; the width is the height times the ratio.
 */
public class AlternateSizeCalculator implements SquareShapeFactory.SizeCalculator {
    private final float ratio;

    public AlternateSizeCalculator(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public int[] calculate(int measuredWidth, int measuredHeight) {
        return new int[]{Math.round(measuredHeight * ratio), measuredHeight};
    }
}
