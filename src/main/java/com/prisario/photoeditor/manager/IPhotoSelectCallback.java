package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.List;

/**
 * Receives the photos picked in the photo picker, with the params the picker was opened with,
 * and opens whatever comes next.
 */
public interface IPhotoSelectCallback extends Parcelable {
    void onPhotoSelected(PhotoSelectActivity activity, List<Photo> photos, PhotoSelectParams params);
}
