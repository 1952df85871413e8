/*
 * Parcelable launch arguments for the stitch editor; they add no fields, so only the base class's
 * part is parcelled.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Opens the stitch editor on the picked photos.
 */
public class StitchParams extends BaseParams<StitchParams> {
    public static final String EXTRA_PARAMS = "extra_stitch_params";

    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds instances from a parcel through the protected constructor.
     */
    public static final Creator<StitchParams> CREATOR = new Creator<StitchParams>() {
        @Override
        public StitchParams createFromParcel(Parcel in) {
            return new StitchParams(in);
        }

        @Override
        public StitchParams[] newArray(int size) {
            return new StitchParams[size];
        }
    };
}
