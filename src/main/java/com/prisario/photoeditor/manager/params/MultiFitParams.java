/*
 * Parcelable launch arguments for the multi-fit editor that add no fields of their own, so only
 * the base class's part is parcelled.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Opens the multi-fit editor on the picked photos.
 */
public class MultiFitParams extends BaseParams<MultiFitParams> {
    public MultiFitParams() {
    }

    /**
     * Only the base class reads, because nothing else was written.
     */
    protected MultiFitParams(Parcel in) {
        super(in);
    }

    public static final Creator<MultiFitParams> CREATOR = new Creator<MultiFitParams>() {
        @Override
        public MultiFitParams createFromParcel(Parcel in) {
            return new MultiFitParams(in);
        }

        @Override
        public MultiFitParams[] newArray(int size) {
            return new MultiFitParams[size];
        }
    };
}
