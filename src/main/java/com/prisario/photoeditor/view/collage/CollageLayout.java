package com.prisario.photoeditor.view.collage;

import android.graphics.RectF;

import com.prisario.photoeditor.model.draft.CollageLayoutEntity.LineEntity;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * A template's cells laid out at a size: the cells' rects in pixels (with CollageConfig's padding
 * and space taken off), and the inner lines between cells, which the user can drag to give one
 * side more room. A line stands for every cell edge at one fraction of the template; dragging it
 * moves all of those edges.
 */
public class CollageLayout {
    /** The smallest share of the collage that a cell keeps when a line is dragged. */
    static final float MIN_CELL = 0.1f;
    /** CollageConfig's values are in 1/600 of the collage's shorter side. */
    static final float UNITS = 600f;
    static final int DEFAULT_BORDER_RATIO = 50;

    private final Template template;
    private final List<CollageArea> areas = new ArrayList<>();
    private final List<LineEntity> lines = new ArrayList<>();
    private int width;
    private int height;
    private int borderColor;
    private boolean pickerBorderColor;
    private int borderRatio = DEFAULT_BORDER_RATIO;

    public CollageLayout(Template template) {
        this.template = template;
        float[][] cells = template.getCells();
        for (int i = 0; i < cells.length; i++) {
            areas.add(new CollageArea(i));
            for (int e = 0; e < 4; e++) {
                float value = cells[i][e];
                if (value > 0 && value < 1 && findLine(e % 2 == 0, value) == null) {
                    lines.add(new LineEntity(e % 2 == 0, value, value));
                }
            }
        }
    }

    public Template getTemplate() {
        return template;
    }

    public List<CollageArea> getAreas() {
        return areas;
    }

    public List<LineEntity> getLines() {
        return lines;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        update();
    }

    /** The cells' border: color (0 for none), whether it was picked, width 0 to 100. */
    public void setBorder(int color, boolean picker, int ratio) {
        borderColor = color;
        pickerBorderColor = picker;
        borderRatio = ratio;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public boolean isPickerBorderColor() {
        return pickerBorderColor;
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    /** Spacing is only seen between cells. */
    public boolean isSpaceSupported() {
        return areas.size() > 1;
    }

    public boolean isRadiusSupported() {
        return true;
    }

    /** The built-in grid layouts have no extra option. */
    public boolean isOptionSupported() {
        return false;
    }

    float getUnit() {
        return Math.min(width, height) / UNITS;
    }

    /** Lays the cells out again from the size, the lines and CollageConfig. */
    public void update() {
        float unit = getUnit();
        float padding = CollageConfig.padding * unit;
        float halfSpace = CollageConfig.space * unit / 2f;
        float innerWidth = width - 2 * padding;
        float innerHeight = height - 2 * padding;
        float[][] cells = template.getCells();
        for (CollageArea area : areas) {
            float[] cell = cells[area.getCellIndex()];
            float left = edge(true, cell[0]);
            float top = edge(false, cell[1]);
            float right = edge(true, cell[2]);
            float bottom = edge(false, cell[3]);
            area.getRect().set(
                    padding + left * innerWidth + (left > 0 ? halfSpace : 0),
                    padding + top * innerHeight + (top > 0 ? halfSpace : 0),
                    padding + right * innerWidth - (right < 1 ? halfSpace : 0),
                    padding + bottom * innerHeight - (bottom < 1 ? halfSpace : 0));
        }
    }

    /** Where a template edge is now, after the lines were dragged. */
    float edge(boolean vertical, float value) {
        LineEntity line = findLine(vertical, value);
        return line == null ? value : line.getValue();
    }

    LineEntity findLine(boolean vertical, float origin) {
        for (LineEntity line : lines) {
            if (line.isVertical() == vertical && line.getOrigin() == origin) {
                return line;
            }
        }
        return null;
    }

    public CollageArea findArea(float x, float y) {
        for (CollageArea area : areas) {
            if (area.contains(x, y)) {
                return area;
            }
        }
        return null;
    }

    /** The line within slop pixels of the point, along the cells it runs by. */
    LineEntity findLine(float x, float y, float slop) {
        float padding = CollageConfig.padding * getUnit();
        float innerWidth = width - 2 * padding;
        float innerHeight = height - 2 * padding;
        float[][] cells = template.getCells();
        for (LineEntity line : lines) {
            float at = line.isVertical() ? padding + line.getValue() * innerWidth : padding + line.getValue() * innerHeight;
            float distance = Math.abs((line.isVertical() ? x : y) - at);
            if (distance > slop) {
                continue;
            }
            float along = line.isVertical() ? (y - padding) / innerHeight : (x - padding) / innerWidth;
            for (float[] cell : cells) {
                int near = line.isVertical() ? 0 : 1;
                if (cell[near] == line.getOrigin() || cell[near + 2] == line.getOrigin()) {
                    float from = edge(!line.isVertical(), cell[line.isVertical() ? 1 : 0]);
                    float to = edge(!line.isVertical(), cell[line.isVertical() ? 3 : 2]);
                    if (along >= from && along <= to) {
                        return line;
                    }
                }
            }
        }
        return null;
    }

    /** Drags the line by pixels, as far as every cell beside it keeps MIN_CELL. */
    void moveLine(LineEntity line, float dx, float dy) {
        float padding = CollageConfig.padding * getUnit();
        float size = line.isVertical() ? width - 2 * padding : height - 2 * padding;
        if (size <= 0) {
            return;
        }
        float min = 0;
        float max = 1;
        int near = line.isVertical() ? 0 : 1;
        for (float[] cell : template.getCells()) {
            if (cell[near] == line.getOrigin()) {
                max = Math.min(max, edge(line.isVertical(), cell[near + 2]) - MIN_CELL);
            }
            if (cell[near + 2] == line.getOrigin()) {
                min = Math.max(min, edge(line.isVertical(), cell[near]) + MIN_CELL);
            }
        }
        float value = line.getValue() + (line.isVertical() ? dx : dy) / size;
        line.setValue(Math.max(min, Math.min(max, value)));
        update();
    }
}
