package com.prisario.photoeditor.entity;

import android.graphics.Bitmap;

import com.prisario.photoeditor.utils.color.ColorEntity;

/**
 * The state of a background view (colour, gradient, matte, image or blurred photo) that a panel
 * takes on show and puts back when it closes without confirm (the views keep it through
 * get/setBgParams).
 */
public class BgParams {
    /** What is drawn: an Integer colour, a gradient Drawable, a matte Shader or a Bitmap. */
    public Object bgObject;
    public boolean pickerColor;
    public ColorEntity gradientColorEntity;
    public int shaderDrawableId;
    public String imagePath;
    /** The photo that the blur is computed from, and the path it was loaded from. */
    public Bitmap blurSource;
    public String blurImagePath;
    public int blurProgress;
}
