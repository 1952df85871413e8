package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import java.util.List;

/**
 * Told about a saved result; it travels with the editor params.
 */
public interface IPhotoSaveListener extends Parcelable {

    /**
     * Called on the saving thread, once, with the paths of the pictures that were written.
     */
    default void onSaveComplete(List<String> paths) {
    }
}
