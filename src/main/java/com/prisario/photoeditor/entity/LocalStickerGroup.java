/*
 * Carries a sticker group between screens inside a Parcel. The list is flattened to a count
 * followed by one path string per sticker, and the Parcel constructor rebuilds each LocalSticker
 * from that path, so a sticker keeps only its path across the trip.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of local stickers with the icon of its tab (read from JSON, carried in a resource
 * group).
 */
public class LocalStickerGroup implements Parcelable {
    private String groupIcon;
    private List<LocalSticker> stickerList;

    public LocalStickerGroup() {
    }

    protected LocalStickerGroup(Parcel in) {
        groupIcon = in.readString();
        int size = in.readInt();
        // A count of -1 stands for a null list, so a null list comes back null while an empty list
        // comes back as an empty list.
        if (size >= 0) {
            stickerList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                LocalSticker sticker = new LocalSticker();
                sticker.setPath(in.readString());
                stickerList.add(sticker);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupIcon);
        // Fields must be written in the same order that the Parcel constructor reads them.
        if (stickerList == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(stickerList.size());
            for (LocalSticker sticker : stickerList) {
                dest.writeString(sticker.getPath());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalStickerGroup> CREATOR = new Creator<LocalStickerGroup>() {
        @Override
        public LocalStickerGroup createFromParcel(Parcel in) {
            return new LocalStickerGroup(in);
        }

        @Override
        public LocalStickerGroup[] newArray(int size) {
            return new LocalStickerGroup[size];
        }
    };

    public String getGroupIcon() {
        return groupIcon;
    }

    public List<LocalSticker> getStickerList() {
        return stickerList;
    }
}
