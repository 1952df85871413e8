/*
 * Holds brush settings as mutable fields with chainable setters, and maps the two size percentages
 * onto the range from minSize to maxSize.
 */
package com.welmerix.draw;

import android.graphics.Color;

public class StrokeConfig {

    public float spacing = 0.3f;
    public float scale = 4f;
    public int color = Color.WHITE;
    public int alpha = 100;
    public int minSize = 10;
    public int maxSize = 100;
    public int sizePercent = 100;
    public int penSizePercent = 100;
    public boolean colorSet;
    public boolean filled;
    public boolean smooth;

    public float getSize() {
        // This is linear interpolation. With the defaults 10 and 100 and sizePercent 50, the size
        // is 10 + 90 * 50 / 100f = 55; the integer product is formed before the float division.
        return minSize + (maxSize - minSize) * sizePercent / 100f;
    }

    public int getSizePercent() {
        return sizePercent;
    }

    public float getScale() {
        return scale;
    }

    public float getSpacing() {
        return spacing;
    }

    public int getColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }

    public float getPenSize() {
        // Uses the same mapping as getSize, driven by penSizePercent instead.
        return minSize + (maxSize - minSize) * penSizePercent / 100f;
    }

    public int getPenSizePercent() {
        return penSizePercent;
    }

    public boolean isColorSet() {
        return colorSet;
    }

    public boolean isFilled() {
        return filled;
    }

    public boolean isSmooth() {
        return smooth;
    }

    /**
     * Setters return this so calls can be chained; none of them checks the range of its value.
     */
    public StrokeConfig setSizePercent(int sizePercent) {
        this.sizePercent = sizePercent;
        return this;
    }

    public StrokeConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public StrokeConfig setSpacing(float spacing) {
        this.spacing = spacing;
        return this;
    }


    /**
     * set records whether the color was chosen explicitly; isColorSet reads it back.
     */
    public StrokeConfig setColor(int color, boolean set) {
        this.color = color;
        this.colorSet = set;
        return this;
    }

    /**
     * Changing minSize or maxSize shifts both size mappings, because the percentages are stored
     * rather than the sizes.
     */
    public StrokeConfig setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public StrokeConfig setMinSize(int minSize) {
        this.minSize = minSize;
        return this;
    }

    public StrokeConfig setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public StrokeConfig setPenSizePercent(int penSizePercent) {
        this.penSizePercent = penSizePercent;
        return this;
    }

    public StrokeConfig setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public StrokeConfig setSmooth(boolean smooth) {
        this.smooth = smooth;
        return this;
    }
}
