/*
 * Parcelable launch arguments for the share screen: the base class's part plus the path of the
 * saved picture.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Opens the share screen for a saved result, with the home delegate of the editor it came from.
 */
public class ShareParams extends BaseParams<ShareParams> {
    private String sharePath;

    public ShareParams() {
    }

    protected ShareParams(Parcel in) {
        super(in);
        // Read right after the base class, in the same order writeToParcel writes it; a null path
        // reads back as null.
        sharePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sharePath);
    }

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel in) {
            return new ShareParams(in);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };

    public ShareParams setSharePath(String sharePath) {
        this.sharePath = sharePath;
        return this;
    }

    /**
     * Returns whatever setSharePath stored, or null if it was never called.
     */
    public String getSharePath() {
        return sharePath;
    }
}
