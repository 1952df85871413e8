package com.prisario.photoeditor.view.collage;

/**
 * What the grid collage view reports to its screen.
 */
public interface CollageOperateListener {
    /** The photos or their bitmaps changed. */
    void onCollageUpdated();

    /** A tap that hit no cell. */
    void onBlankClick();

    /** The photo count changed, so the collage needs the default layout for the new count. */
    void onRestoreDefaultLayout();

    /** A cell was touched (a photo moved, zoomed or turned by hand). */
    void onAreaTouched(CollageArea area);

    /** Photos went missing from the device, so the layout is set up again. */
    void onResetLayout();

    /** A cell was tapped; an empty cell has a negative index. */
    void onAreaClicked(CollageArea area);
}
