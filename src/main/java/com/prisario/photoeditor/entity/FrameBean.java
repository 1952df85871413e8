/*
 * Holds frame catalog data: a Gson JsonObject of languages, lists of Type and Frame entries, and
 * one MixTitle. Each is exposed through plain getters and setters that do no validation or
 * copying. Frame is the only nested type that can travel through an Android Parcel. It writes its
 * ten fields in a fixed order and reads them back in that same order. Two Frame objects count as
 * equal when their preview strings match. MixTitle and Type are plain holders of strings, plus an
 * int priority in Type.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Objects;

public class FrameBean {
    /**
     * Kept as a raw JsonObject rather than a typed class, so callers read its keys and values
     * through the Gson tree API.
     */
    private JsonObject languages;
    private List<Type> types;
    private List<Frame> frames;
    private MixTitle mixTitle;

    public List<Frame> getFrames() {
        return frames;
    }

    public JsonObject getLanguages() {
        return languages;
    }

    public MixTitle getMixTitle() {
        return mixTitle;
    }

    public List<Type> getTypes() {
        return types;
    }

    public void setFrames(List<Frame> frames) {
        this.frames = frames;
    }

    public void setLanguages(JsonObject languages) {
        this.languages = languages;
    }

    public void setMixTitle(MixTitle mixTitle) {
        this.mixTitle = mixTitle;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    /**
     * Parcelable, so a Frame can be put into an Intent or Bundle and rebuilt through CREATOR.
     * Equality and hashing use preview alone, so a HashSet or List.contains treats frames with the
     * same preview as one, even if their color, paths or size differ.
     */
    public static class Frame implements Parcelable {
        private int color;
        /**
         * Stored in the parcel as one byte, 1 for true and 0 for false.
         */
        private boolean isPickerColor;
        private String type;
        private String preview;
        private String frame;
        private int width;
        private int height;
        private String downloadPath;
        private String savePath;
        private String unzipPath;

        public Frame() {
        }

        /**
         * Delegates with isPickerColor false, so only the color is set and every string field
         * stays null until its setter runs.
         */
        public Frame(int color) {
            this(color, false);
        }

        public Frame(int color, boolean isPickerColor) {
            this.color = color;
            this.isPickerColor = isPickerColor;
        }

        /**
         * Used by CREATOR. The fields are filled by readFromParcel, so the parcel must have been
         * written by this class's writeToParcel.
         */
        public Frame(Parcel in) {
            readFromParcel(in);
        }

        public static final Creator<Frame> CREATOR = new Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel in) {
                return new Frame(in);
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };

        public int getColor() {
            return color;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public String getFrame() {
            return frame;
        }

        public int getHeight() {
            return height;
        }

        public String getPreview() {
            return preview;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getType() {
            return type;
        }

        public String getUnzipPath() {
            return unzipPath;
        }

        public int getWidth() {
            return width;
        }

        public boolean isPickerColor() {
            return isPickerColor;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public void setFrame(String frame) {
            this.frame = frame;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnzipPath(String unzipPath) {
            this.unzipPath = unzipPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }


        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is the wire format. readFromParcel reads color, the picker flag, type,
         * preview, frame, width, height, downloadPath, savePath and unzipPath in exactly this
         * order, so adding, removing or reordering a field means changing both methods together.
         * Null strings are written as null and come back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(color);
            dest.writeByte(isPickerColor ? (byte) 1 : 0);
            dest.writeString(type);
            dest.writeString(preview);
            dest.writeString(frame);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(downloadPath);
            dest.writeString(savePath);
            dest.writeString(unzipPath);
        }

        /**
         * Can also be called on an existing Frame to overwrite all ten fields from a parcel.
         */
        public void readFromParcel(Parcel in) {
            color = in.readInt();
            // Any byte other than 0 reads back as true.
            isPickerColor = in.readByte() != 0;
            type = in.readString();
            preview = in.readString();
            frame = in.readString();
            width = in.readInt();
            height = in.readInt();
            downloadPath = in.readString();
            savePath = in.readString();
            unzipPath = in.readString();
        }

        /**
         * Two frames with null preview are equal, because Objects.equals treats two nulls as
         * equal. A subclass instance never equals a Frame, because getClass must match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Frame frame = (Frame) o;
            return Objects.equals(preview, frame.preview);
        }

        /**
         * Hashes only preview to stay consistent with equals. Changing preview while the frame
         * sits in a HashSet, or is a HashMap key, makes it unreachable there.
         */
        @Override
        public int hashCode() {
            return Objects.hash(preview);
        }
    }

    public static class MixTitle {
        private String emoji;
        private String title;

        public String getEmoji() {
            return emoji;
        }

        public String getTitle() {
            return title;
        }

        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Holds priority as a plain int; nothing in this class sorts or validates it.
     */
    public static class Type {
        private String type;
        private String emoji;
        private int priority;
        private String promotion;

        public String getEmoji() {
            return emoji;
        }

        public int getPriority() {
            return priority;
        }

        public String getPromotion() {
            return promotion;
        }

        public String getType() {
            return type;
        }

        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setPromotion(String promotion) {
            this.promotion = promotion;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
