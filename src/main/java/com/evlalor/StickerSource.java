/*
 * Holds one source photo with its file path, an optional bitmap, image adjustment settings and a
 * crop configuration. The path starts as the photo's data string and can be replaced with setPath;
 * the bitmap and crop config stay null until set. Each of the three loaders stores the
 * ImageSettings returned by a with-method in place of the previous one. The param getters and the
 * selected index read from that current settings object.
 */
package com.evlalor;

import android.content.Context;
import android.graphics.Bitmap;

import com.prisario.photoeditor.entity.Photo;
import com.welmerix.crop.CropConfig;

import adjust.ImageSettings;
import filter.AdjustFilter;
import filter.AdjustItem;

public class StickerSource {
    public Photo photo;
    public Bitmap bitmap;
    public String path;
    public ImageSettings state;
    public CropConfig cropConfig;

    public StickerSource(Context context, Photo photo) {
        this.photo = photo;
        // photo must not be null, since its data string seeds the path.
        this.path = photo.getData();
        this.state = new ImageSettings(context);
    }

    public Photo getPhoto() {
        return photo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ImageSettings getState() {
        return state;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public AdjustItem getFirstParams() {
        return state.adjustFilter();
    }

    public AdjustItem getSecondParams() {
        return state.filter();
    }

    public int getSelectedIndex() {
        return state.filterSetPosition();
    }

    public AdjustItem getThirdParams() {
        return state.glitchFilter();
    }

    public void loadState(Context context, AdjustFilter adjustFilter) {
        this.state = this.state.withAdjustFilter(context, adjustFilter);
    }

    public void loadStateAt(Context context, AdjustItem filter, int filterSetPosition) {
        this.state = this.state.withFilter(context, filter, filterSetPosition);
    }

    public void loadStateFrom(Context context, AdjustItem glitchFilter) {
        this.state = this.state.withGlitchFilter(context, glitchFilter);
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }
}
