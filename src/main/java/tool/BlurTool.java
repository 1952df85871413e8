package tool;

import android.content.Context;

/**
 * The bitmap pen among ToolFactory's tools (the draw menus take it out of their built-in list and
 * offer the pen styles instead).
 */
public class BlurTool extends pen.BlurTool {

    public BlurTool(Context context) {
        super(context);
    }
}
