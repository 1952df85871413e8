package tool;

import android.content.Context;

import pen.EraserPen;

/**
 * The eraser among ToolFactory's tools.
 */
public class EraserTool extends EraserPen {

    public EraserTool(Context context) {
        super(context);
    }
}
