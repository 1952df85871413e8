package com.welmerix.sticker.template;

/**
 * The place of one photo in a freestyle layout, relative to the canvas: its shape type (0 a
 * rectangle, others a shape of SvgShapes), centre (0..1 of the width and height), size (0..1 of
 * the width), rotation in degrees and corner radius.
 */
public class LayoutInfo {
    private int type;
    private float centerX;
    private float centerY;
    private float size;
    private float rotate;
    private float radius;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
