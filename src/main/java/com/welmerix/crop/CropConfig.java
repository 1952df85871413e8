/*
 * Bundles a crop type with its CropView.CropInfo and makes the pair Parcelable, so it can travel
 * in Android Parcels.
 */
package com.welmerix.crop;

import android.os.Parcel;
import android.os.Parcelable;

public class CropConfig implements Parcelable {

    public int type;
    public CropView.CropInfo cropInfo;

    public CropConfig(int type, CropView.CropInfo cropInfo) {
        this.type = type;
        this.cropInfo = cropInfo;
    }


    public CropView.CropInfo getCropInfo(){
        return cropInfo;
    }

    public int getType(){
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, type then cropInfo, must match the read order in the Parcel
        // constructor.
        dest.writeInt(type);
        dest.writeParcelable(cropInfo, flags);
    }

    public CropConfig(Parcel in) {
        type = in.readInt();
        // The CropInfo class loader lets readParcelable find that class when the Parcel is
        // unpacked.
        cropInfo = in.readParcelable(CropView.CropInfo.class.getClassLoader());
    }

    /**
     * CREATOR lets Parcel rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<CropConfig> CREATOR = new Creator<CropConfig>() {
        @Override
        public CropConfig createFromParcel(Parcel source) {
            return new CropConfig(source);
        }

        @Override
        public CropConfig[] newArray(int size) {
            return new CropConfig[size];
        }
    };
}
