package app.svg;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape read from its SVG asset by SvgShapes.parseShape: the viewBox size and one Path per
 * "d" attribute. A failed parse leaves no paths.
 */
public class ShapeData {
    private float width;
    private float height;
    private List<Path> paths = new ArrayList<>();

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public List<Path> getPaths() {
        return paths;
    }

    public void setPaths(List<Path> paths) {
        this.paths = paths;
    }
}
