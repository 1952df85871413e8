package tool;

import android.content.Context;

import pen.Pen;

/**
 * The plain pen: a round stroke in the chosen colour.
 */
public class BrushTool extends Pen {

    public BrushTool(Context context) {
        super(context);
    }
}
