package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Opens the freestyle collage on the picked photos.
 */
public class FreestyleParams extends BaseParams<FreestyleParams> {
    public static final String KEY_PARAMS = "key_freestyle_params";

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        super(in);
    }

    public static final Creator<FreestyleParams> CREATOR = new Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel in) {
            return new FreestyleParams(in);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };
}
