/*
 * Wraps one Photo with the editing state used while stitching: a bitmap, an ImageSettings holding
 * filter, adjust, glitch and transform choices, clip margins, display rectangles, size limits, a
 * working path and a CropConfig. Each filter or transform edit calls a with-method on
 * ImageSettings and stores the returned object back into transformation, so the getters read
 * whatever was stored last. The constructor needs a non-null Photo and creates the first
 * ImageSettings, which the other methods then dereference.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.welmerix.crop.CropConfig;

import filter.AdjustFilter;

import filter.AdjustItem;

import adjust.ImageSettings;

public class StitchPhoto {
    private Bitmap bitmap;
    private ImageSettings transformation;
    private Photo photo;
    private int clipTop;
    private int clipBottom;
    private int clipLeft;
    private int clipRight;
    /**
     * Both rectangles are allocated once and returned by reference with no setter, so callers
     * change them in place rather than replace them.
     */
    private Rect showRect = new Rect();
    private RectF previewShowRect = new RectF();
    private int maxWidth;
    private int maxHeight;
    /**
     * Starts as the photo's data path and can be changed with setRealPath; photo itself keeps its
     * own path.
     */
    private String realPath;
    private CropConfig cropConfig;

    public AdjustItem getAdjustFilter() {
        return transformation.adjustFilter();
    }

    public AdjustItem getFilter() {
        return transformation.filter();
    }

    public AdjustItem getGlitchFilter() {
        return transformation.glitchFilter();
    }

    public ImageSettings getTransformation() {
        return transformation;
    }


    /**
     * The result of withAdjustFilter replaces the field, so the getters see the new adjust filter
     * only after this assignment.
     */
    public void setAdjustFilter(Context context, AdjustFilter adjust) {
        this.transformation = transformation.withAdjustFilter(context, adjust);
    }

    /**
     * filterSetPosition goes into ImageSettings and is read back through getFilterSetPosition, not
     * kept in a field of this class.
     */
    public void setFilter(Context context, AdjustItem filter, int filterSetPosition) {
        this.transformation = transformation.withFilter(context, filter, filterSetPosition);

    }

    public void setGlitchFilter(Context context, AdjustItem glitch) {
        this.transformation = transformation.withGlitchFilter(context, glitch);
    }

    /**
     * photo must not be null, because getData is called on it at once. bitmap and cropConfig stay
     * null and the clip values stay 0 until set.
     */
    public StitchPhoto(Context context, Photo photo) {
        this.photo = photo;
        this.realPath = photo.getData();
        transformation = new ImageSettings(context);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getClipBottom() {
        return clipBottom;
    }

    public int getClipLeft() {
        return clipLeft;
    }

    public int getClipRight() {
        return clipRight;
    }

    public int getClipTop() {
        return clipTop;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public int getFilterSetPosition() {
        return transformation.filterSetPosition();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public Photo getPhoto() {
        return photo;
    }

    public RectF getPreviewShowRect() {
        return previewShowRect;
    }

    public String getRealPath() {
        return realPath;
    }

    public Rect getShowRect() {
        return showRect;
    }

    /**
     * Passes 0 degrees with only the horizontal flag set, so no rotation is requested; vFlip sets
     * the other flag instead.
     */
    public void hFlip(Context context) {
        this.transformation = transformation.withTransform(context, 0, true, false);
    }

    /**
     * Each call passes 90 with both flip flags false; withTransform decides how repeated calls
     * combine.
     */
    public void rotate(Context context) {
        this.transformation = transformation.withTransform(context, 90, false, false);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setClipBottom(int clipBottom) {
        this.clipBottom = clipBottom;
    }

    public void setClipLeft(int clipLeft) {
        this.clipLeft = clipLeft;
    }

    public void setClipRight(int clipRight) {
        this.clipRight = clipRight;
    }

    public void setClipTop(int clipTop) {
        this.clipTop = clipTop;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    /**
     * Mirrors hFlip, passing 0 degrees with only the vertical flag set.
     */
    public void vFlip(Context context) {
        this.transformation = transformation.withTransform(context, 0, false, true);
    }
}
