/*
 * Builds a new raw List of eight drawing tools, each constructed with the same Context.
 */
package com.welmerix.draw;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tool.BlurTool;
import tool.BrushTool;
import tool.EraserTool;
import tool.FilterTool;
import tool.MosaicTool;
import tool.ShapeTool;
import tool.StickerTool;
import tool.TextTool;

public abstract class ToolFactory {
    public static List createTools(Context context) {
        List drawToolList = new ArrayList<>();
        // The order of these calls fixes each tool's index in the returned list, with brush at 0
        // and filter at 7.
        drawToolList.add(new BrushTool(context));
        drawToolList.add(new EraserTool(context));
        drawToolList.add(new MosaicTool(context));
        drawToolList.add(new BlurTool(context));
        drawToolList.add(new TextTool(context));
        drawToolList.add(new ShapeTool(context));
        drawToolList.add(new StickerTool(context));
        drawToolList.add(new FilterTool(context));

        return drawToolList;
    }
}
