package com.prisario.photoeditor.model.draft;

import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

/**
 * The grid collage's layout as a draft keeps it (Gson), on top of the canvas part: the template,
 * the spacing settings, where the lines between cells were dragged and how each cell's photo lies.
 * The cells' border is the canvas part's photo border.
 */
public class CollageLayoutEntity extends DraftCanvasEntity {
    private Template template;
    private int padding;
    private int space;
    private int radius;
    private boolean blenderEnabled;
    private int blender;
    private List<LineEntity> lineEntities;
    private List<AreaEntity> areaEntities;

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public boolean isBlenderEnabled() {
        return blenderEnabled;
    }

    public void setBlenderEnabled(boolean blenderEnabled) {
        this.blenderEnabled = blenderEnabled;
    }

    public int getBlender() {
        return blender;
    }

    public void setBlender(int blender) {
        this.blender = blender;
    }

    public List<LineEntity> getLineEntities() {
        return lineEntities;
    }

    public void setLineEntities(List<LineEntity> lineEntities) {
        this.lineEntities = lineEntities;
    }

    public List<AreaEntity> getAreaEntities() {
        return areaEntities;
    }

    public void setAreaEntities(List<AreaEntity> areaEntities) {
        this.areaEntities = areaEntities;
    }

    /**
     * A line between cells: vertical or not, where the template puts it and where it was
     * dragged to (fractions of the collage).
     */
    public static class LineEntity {
        private boolean vertical;
        private float origin;
        private float value;

        public LineEntity() {
        }

        public LineEntity(boolean vertical, float origin, float value) {
            this.vertical = vertical;
            this.origin = origin;
            this.value = value;
        }

        public boolean isVertical() {
            return vertical;
        }

        public float getOrigin() {
            return origin;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }

    /**
     * How the photo lies in one cell, in cell order: free angle, quarter turns, flips (1 or 0),
     * zoom and move (fractions of the cell).
     */
    public static class AreaEntity {
        private float[] state;

        public AreaEntity() {
        }

        public AreaEntity(float[] state) {
            this.state = state;
        }

        public float[] getState() {
            return state;
        }
    }
}
