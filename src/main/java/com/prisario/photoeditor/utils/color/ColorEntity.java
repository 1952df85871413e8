package com.prisario.photoeditor.utils.color;

import java.util.Arrays;

/**
 * A color choice: a solid color (type 0, one color) or a gradient (several colors with a gradient
 * type and an orientation). Palettes read it from JSON; code builds solid ones.
 */
public class ColorEntity {
    private int type;
    private int[] colors;
    private int gradientType;
    private int orientation;

    public ColorEntity() {
    }

    public ColorEntity(int type, int color) {
        this.type = type;
        this.colors = new int[]{color};
    }

    public ColorEntity(int type, int[] colors, int gradientType, int orientation) {
        this.type = type;
        this.colors = colors;
        this.gradientType = gradientType;
        this.orientation = orientation;
    }

    public int getType() {
        return type;
    }

    public int[] getColors() {
        return colors;
    }

    public int getColor0() {
        return colors == null || colors.length == 0 ? 0 : colors[0];
    }

    /**
     * The second color of a gradient; a solid color gives 0, which is how TextSticker tells a
     * gradient from a solid color.
     */
    public int getColor1() {
        return colors == null || colors.length < 2 ? 0 : colors[1];
    }

    public int getGradientType() {
        return gradientType;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColorEntity)) {
            return false;
        }
        ColorEntity that = (ColorEntity) o;
        return type == that.type && gradientType == that.gradientType && orientation == that.orientation
                && Arrays.equals(colors, that.colors);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * type + gradientType) + orientation) + Arrays.hashCode(colors);
    }
}
