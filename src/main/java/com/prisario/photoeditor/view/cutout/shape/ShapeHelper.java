/*
 * Keeps one shared, eagerly built instance with two fixed, unmodifiable lists, the groups and the
 * shapes, where each shape is tied to a group by the group's type number; translateString turns a
 * group's name into a string resource for display.
 */
package com.prisario.photoeditor.view.cutout.shape;

import android.content.Context;

import com.prisario.collagemakeart.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The shapes of the shape cut-out, in their groups.
 */
public class ShapeHelper {
    private static final ShapeHelper INSTANCE = new ShapeHelper();

    /**
     * The group type numbers 1 to 3 are the ones the shapes below carry; a shape whose number has
     * no entry here would belong to none of these groups.
     */
    private final List<ShapeTypeEntity> shapeTypeEntities = Collections.unmodifiableList(Arrays.asList(
            new ShapeTypeEntity(1, "basic"),
            new ShapeTypeEntity(2, "love"),
            new ShapeTypeEntity(3, "bubble")));

    /**
     * Shapes with the same type number sit next to each other; since ShapeEntity compares only
     * path data, two entries with equal data would count as equal whatever their group.
     */
    private final List<ShapeEntity> shapeEntities = Collections.unmodifiableList(Arrays.asList(
            new ShapeEntity(1, "M50,0 A50,50 0 1,1 50,100 A50,50 0 1,1 50,0 Z"),
            new ShapeEntity(1, "M0,0 L100,0 L100,100 L0,100 Z"),
            new ShapeEntity(1, "M20,0 L80,0 Q100,0 100,20 L100,80 Q100,100 80,100 L20,100 Q0,100 0,80 L0,20 Q0,0 20,0 Z"),
            new ShapeEntity(1, "M50,0 L100,100 L0,100 Z"),
            new ShapeEntity(1, "M50,0 L100,50 L50,100 L0,50 Z"),
            new ShapeEntity(1, "M25,0 L75,0 L100,50 L75,100 L25,100 L0,50 Z"),
            new ShapeEntity(2, "M50,95 L10,55 C-10,35 5,0 30,5 C40,7 47,15 50,22 C53,15 60,7 70,5 C95,0 110,35 90,55 Z"),
            new ShapeEntity(2, "M50,0 L61,35 L98,35 L68,57 L79,91 L50,70 L21,91 L32,57 L2,35 L39,35 Z"),
            new ShapeEntity(3, "M10,10 L90,10 Q100,10 100,20 L100,65 Q100,75 90,75 L40,75 L20,95 L25,75 L10,75 Q0,75 0,65 L0,20 Q0,10 10,10 Z"),
            new ShapeEntity(3, "M50,5 C80,5 100,20 100,40 C100,60 80,75 50,75 C45,75 40,74 35,73 L15,90 L20,68 C8,61 0,51 0,40 C0,20 20,5 50,5 Z")));

    private ShapeHelper() {
    }

    public static ShapeHelper getInstance() {
        return INSTANCE;
    }

    public List<ShapeTypeEntity> getShapeTypeEntities() {
        return shapeTypeEntities;
    }

    public List<ShapeEntity> getShapeEntities() {
        return shapeEntities;
    }

    /** The label of a group name; an unknown name stands as it is. */
    public static String translateString(Context context, String name) {
        // A switch on a String throws NullPointerException for a null name, so the name must be
        // set; a new group name needs its own case here, or its raw name is returned.
        switch (name) {
            case "basic":
                return context.getString(R.string.cutout_shape_basic);
            case "love":
                return context.getString(R.string.cutout_shape_love);
            case "bubble":
                return context.getString(R.string.cutout_shape_bubble);
            default:
                return name;
        }
    }
}
