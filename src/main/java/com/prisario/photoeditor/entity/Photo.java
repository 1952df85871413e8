/*
 * Describes one photo by its data path, timestamps, bucket id and name, an int error flag and
 * pixel size, and lets it cross an Android Parcel. writeToParcel and readFromParcel share one
 * field order, which differs from the declaration order. Equality depends on the data path alone.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Photo implements Parcelable {
    private long id;
    private String data;
    private long dateTaken;
    private long bucketId;
    private String bucketName;
    private long lastModify;
    /**
     * An int rather than a boolean; this class only stores and parcels it and gives its values no
     * meaning.
     */
    private int isError;
    private int width;
    private int height;


    public Photo() {
    }

    /**
     * Sets only the path, leaving ids, dates and size at 0 and bucketName null. The photo still
     * already equals any other Photo with the same path.
     */
    public Photo(String dataPath) {
        this.data = dataPath;
    }

    public Photo(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public long getId() {
        return id;
    }

    public long getBucketId() {
        return bucketId;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public long getLastModify() {
        return lastModify;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getData() {
        return data;
    }

    public int getIsError() {
        return isError;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setIsError(int isError) {
        this.isError = isError;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is id, data, dateTaken, lastModify, bucketId, bucketName, isError, width, height,
     * which differs from the field declarations. readFromParcel mirrors it exactly, so any change
     * must be made in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(data);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeLong(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(isError);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public void readFromParcel(Parcel in) {
        id = in.readLong();
        data = in.readString();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        bucketId = in.readLong();
        bucketName = in.readString();
        isError = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Compares only data, so two Photo objects with different ids or sizes but the same path are
     * equal, and two with null data are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Photo photo = (Photo) o;
        return Objects.equals(data, photo.data);
    }

    /**
     * Hashing data alone keeps the result consistent with equals; a null path hashes the same way
     * every time through Objects.hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(data);
    }

}
