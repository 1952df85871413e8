package com.prisario.photoeditor.manager;

import android.os.Parcelable;

/**
 * Told about a saved result; it travels with the editor params.
 */
public interface IPhotoSaveListener extends Parcelable {
}
