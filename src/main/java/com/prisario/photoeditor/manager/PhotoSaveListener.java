/*
 * Supplies the default save listener for the editor params; it keeps the interface's empty
 * onSaveComplete, so a save finishes with no extra work.
 */
package com.prisario.photoeditor.manager;

import android.os.Parcel;

/**
 * The default save listener: it adds nothing to the save.
 */
public class PhotoSaveListener implements IPhotoSaveListener {

    public PhotoSaveListener() {
    }

    protected PhotoSaveListener(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Holding no fields, it writes nothing and is rebuilt only through CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PhotoSaveListener> CREATOR = new Creator<PhotoSaveListener>() {
        @Override
        public PhotoSaveListener createFromParcel(Parcel in) {
            return new PhotoSaveListener(in);
        }

        @Override
        public PhotoSaveListener[] newArray(int size) {
            return new PhotoSaveListener[size];
        }
    };
}
