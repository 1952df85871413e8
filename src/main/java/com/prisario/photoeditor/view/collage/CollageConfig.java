package com.prisario.photoeditor.view.collage;

/**
 * The grid collage's shared settings, read by CollageView while it lays out and draws. padding
 * (outer margin), space (between cells) and radius (cell corners) are seek-bar values from 0 to
 * 100; blender is the opacity in percent at which the photos lie over the background while
 * blenderEnabled is on; exporting and exportScale hold while the picture is rendered for saving;
 * optionEnabled and optionValue belong to layouts that support an extra option.
 */
public class CollageConfig {
    public static int padding = 5;
    public static int space = 15;
    public static int radius;
    public static boolean blenderEnabled;
    public static int blender = 50;
    public static boolean exporting;
    public static float exportScale = 1f;
    public static boolean optionEnabled;
    public static int optionValue;
}
