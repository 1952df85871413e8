package com.prisario.photoeditor.view.cutout.shape;

/**
 * A group of cut-out shapes: its type number (shared by its shapes) and its name, which
 * ShapeHelper.translateString turns into a label.
 */
public class ShapeTypeEntity {
    private final int type;
    private final String name;

    public ShapeTypeEntity(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShapeTypeEntity && ((ShapeTypeEntity) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
