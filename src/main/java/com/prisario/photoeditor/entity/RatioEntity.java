/*
 * Describes an aspect ratio choice by position, name, drawable id, and float width and height. It
 * can look an entry up by position in the list RatioProvider returns, and it parcels its five
 * fields in declaration order. Equality and hashing use position only.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

import editor.util.RatioProvider;

/**
 * Only width and height have setters. Changing them never affects equals or hashCode, which depend
 * on position alone.
 */
public class RatioEntity implements Parcelable {
    private int position;
    private String ratioName;
    private int drawableId;
    private float width;
    private float height;

    public RatioEntity(int position, String ratioName, int drawableId, float width, float height) {
        this.position = position;
        this.ratioName = ratioName;
        this.drawableId = drawableId;
        this.width = width;
        this.height = height;
    }

    /**
     * Scans the list from RatioProvider.getRatios for the first entry whose position equals
     * ratioPosition. If none matches, it returns the element at index 3, so the list must hold at
     * least four entries or get throws IndexOutOfBoundsException. Example: asking for a position
     * no entry has, such as -1, yields ratios.get(3).
     */
    public static RatioEntity getRatioEntity(Context context, int ratioPosition) {
        List<RatioEntity> ratios=RatioProvider.getRatios(context);
        for(RatioEntity entity:ratios){
            if(entity.getPosition()==ratioPosition){
                return entity;
            }
        }
        return ratios.get(3);
    }

    public RatioEntity(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<RatioEntity> CREATOR = new Creator<RatioEntity>() {
        @Override
        public RatioEntity createFromParcel(Parcel in) {
            return new RatioEntity(in);
        }

        @Override
        public RatioEntity[] newArray(int size) {
            return new RatioEntity[size];
        }
    };

    public int getDrawableId() {
        return drawableId;
    }

    public float getHeight() {
        return height;
    }

    public int getPosition() {
        return position;
    }

    public String getRatioName() {
        return ratioName;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readFromParcel reads position, name, drawable id, width and height in this same order, so
     * both methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(ratioName);
        dest.writeInt(drawableId);
        dest.writeFloat(width);
        dest.writeFloat(height);
    }

    public void readFromParcel(Parcel in) {
        position = in.readInt();
        ratioName = in.readString();
        drawableId = in.readInt();
        width = in.readFloat();
        height = in.readFloat();
    }

    /**
     * Two entries with the same position are equal even if their name, drawable or size differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RatioEntity that = (RatioEntity) o;
        return position == that.position;
    }

    @Override
    public int hashCode() {
        return Objects.hash(position);
    }
}
