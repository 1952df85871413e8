/*
 * Holds one shape as a group number plus SVG path data, and builds a new Path from that data on
 * each call, fitted into a given rectangle; equality and hashing look only at the path data, so
 * the group number plays no part in them.
 */
package com.prisario.photoeditor.view.cutout.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

/**
 * One cut-out shape: the type of its group and its outline as SVG path data.
 */
public class ShapeEntity {
    private final int shapeType;
    private final String pathData;

    public ShapeEntity(int shapeType, String pathData) {
        this.shapeType = shapeType;
        this.pathData = pathData;
    }

    public int getShapeType() {
        return shapeType;
    }

    /** The outline scaled to fit the rectangle, centred in it. */
    public Path createPath(RectF rect) {
        Path path = PathParser.createPathFromPathData(pathData);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // The smaller ratio keeps the outline's proportions: bounds of 100x100 fitted into a
        // 200x100 rect give min(2, 1) = 1, so the outline stays 100x100, centred with 50 free on
        // each side.
        float scale = Math.min(rect.width() / bounds.width(), rect.height() / bounds.height());
        Matrix matrix = new Matrix();
        matrix.setTranslate(-bounds.centerX(), -bounds.centerY());
        matrix.postScale(scale, scale);
        matrix.postTranslate(rect.centerX(), rect.centerY());
        path.transform(matrix);
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShapeEntity && ((ShapeEntity) o).pathData.equals(pathData);
    }

    @Override
    public int hashCode() {
        return pathData.hashCode();
    }
}
