/*
 * Holds a resource catalog: a Gson JsonObject of languages, a list of Type entries, and three
 * lists of GroupBean for stickers, backgrounds and decorates, all behind unchecked getters and
 * setters. GroupBean carries one group's name, type, several URL strings, size and time values,
 * and a list of DataListBean items that each hold a single url. Both GroupBean and DataListBean
 * can travel through an Android Parcel. GroupBean nests LocalStickerGroup as a Parcelable inside
 * its own parcel, writes the item list last, and bases equality on the local sticker group and the
 * group name.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Objects;

public class ResourceBean {
    /**
     * Kept as a raw JsonObject, so callers read its content through the Gson tree API.
     */
    private JsonObject languages;
    private List<Type> types;
    private List<GroupBean> stickers;
    private List<GroupBean> backgrounds;
    private List<GroupBean> decorates;

    public List<GroupBean> getBackgrounds() {
        return backgrounds;
    }

    public List<GroupBean> getDecorates() {
        return decorates;
    }

    public JsonObject getLanguages() {
        return languages;
    }

    public List<GroupBean> getStickers() {
        return stickers;
    }

    public List<Type> getTypes() {
        return types;
    }

    public void setBackgrounds(List<GroupBean> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public void setDecorates(List<GroupBean> decorates) {
        this.decorates = decorates;
    }

    public void setLanguages(JsonObject languages) {
        this.languages = languages;
    }

    public void setStickers(List<GroupBean> stickers) {
        this.stickers = stickers;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    /**
     * Equality and hashing use only localStickerGroup and group_name, so URLs, sizes and the item
     * list never affect set or map lookups.
     */
    public static class GroupBean implements Parcelable {
        /**
         * Parcelled with writeParcelable, which requires LocalStickerGroup to implement
         * Parcelable. A null value is allowed and reads back as null.
         */
        private LocalStickerGroup localStickerGroup;
        private String group_name;
        private List<DataListBean> dataList;
        private String type;
        private String group_bg_url;
        private String preview_bg_url;
        private String preview_d_bg_url;
        private String show_bg_url;
        private String banner;
        /**
         * Stored as a String, not a number, so no size arithmetic happens in this class.
         */
        private String totalSize;
        private long uploadTime;
        private int light;
        private float previewRatio;

        public GroupBean() {
        }

        public GroupBean(Parcel in) {
            readFromParcel(in);
        }

        public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
            @Override
            public GroupBean createFromParcel(Parcel in) {
                return new GroupBean(in);
            }

            @Override
            public GroupBean[] newArray(int size) {
                return new GroupBean[size];
            }
        };

        public String getBanner() {
            return banner;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public String getGroup_bg_url() {
            return group_bg_url;
        }

        public String getGroup_name() {
            return group_name;
        }

        public int getLight() {
            return light;
        }

        public LocalStickerGroup getLocalStickerGroup() {
            return localStickerGroup;
        }

        public float getPreviewRatio() {
            return previewRatio;
        }

        public String getPreview_bg_url() {
            return preview_bg_url;
        }

        public String getPreview_d_bg_url() {
            return preview_d_bg_url;
        }

        public String getShow_bg_url() {
            return show_bg_url;
        }

        public String getTotalSize() {
            return totalSize;
        }

        public String getType() {
            return type;
        }

        public long getUploadTime() {
            return uploadTime;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }

        public void setGroup_bg_url(String group_bg_url) {
            this.group_bg_url = group_bg_url;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void setLight(int light) {
            this.light = light;
        }

        public void setLocalStickerGroup(LocalStickerGroup localStickerGroup) {
            this.localStickerGroup = localStickerGroup;
        }

        public void setPreviewRatio(float previewRatio) {
            this.previewRatio = previewRatio;
        }

        public void setPreview_bg_url(String preview_bg_url) {
            this.preview_bg_url = preview_bg_url;
        }

        public void setPreview_d_bg_url(String preview_d_bg_url) {
            this.preview_d_bg_url = preview_d_bg_url;
        }

        public void setShow_bg_url(String show_bg_url) {
            this.show_bg_url = show_bg_url;
        }

        public void setTotalSize(String totalSize) {
            this.totalSize = totalSize;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the nested group first, then eight strings, the long upload time, the int light,
         * the float preview ratio and finally the typed list; readFromParcel must read them in
         * this same order. writeTypedList writes each DataListBean through its own writeToParcel.
         * A null list is recorded as such, so it reads back as null rather than as an empty list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(localStickerGroup, flags);
            dest.writeString(group_name);
            dest.writeString(type);
            dest.writeString(group_bg_url);
            dest.writeString(preview_bg_url);
            dest.writeString(preview_d_bg_url);
            dest.writeString(show_bg_url);
            dest.writeString(banner);
            dest.writeString(totalSize);
            dest.writeLong(uploadTime);
            dest.writeInt(light);
            dest.writeFloat(previewRatio);
            dest.writeTypedList(dataList);
        }

        public void readFromParcel(Parcel in) {
            // Passes LocalStickerGroup's class loader so the parcel can create that class when the
            // group is read.
            localStickerGroup = in.readParcelable(LocalStickerGroup.class.getClassLoader());
            group_name = in.readString();
            type = in.readString();
            group_bg_url = in.readString();
            preview_bg_url = in.readString();
            preview_d_bg_url = in.readString();
            show_bg_url = in.readString();
            banner = in.readString();
            totalSize = in.readString();
            uploadTime = in.readLong();
            light = in.readInt();
            previewRatio = in.readFloat();
            // Rebuilds each item through DataListBean.CREATOR, which reads exactly one string per
            // item, matching DataListBean.writeToParcel.
            dataList = in.createTypedArrayList(DataListBean.CREATOR);
        }

        /**
         * Uses LocalStickerGroup's own equals for the first field. Two groups whose local group
         * and name are both null are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GroupBean groupBean = (GroupBean) o;
            return Objects.equals(localStickerGroup, groupBean.localStickerGroup) && Objects.equals(group_name, groupBean.group_name);
        }

        /**
         * Hashes the same two fields that equals compares, keeping the two methods consistent.
         */
        @Override
        public int hashCode() {
            return Objects.hash(localStickerGroup, group_name);
        }

        /**
         * One item in a group, holding a single url that is written and read as exactly one
         * string.
         */
        public static class DataListBean implements Parcelable {
            private String url;

            public DataListBean() {
            }

            /**
             * Reads the url directly instead of calling readFromParcel. Both read the same single
             * string, so changing the format means editing both places and writeToParcel.
             */
            public DataListBean(Parcel in) {
                url = in.readString();
            }

            public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
                @Override
                public DataListBean createFromParcel(Parcel in) {
                    return new DataListBean(in);
                }

                @Override
                public DataListBean[] newArray(int size) {
                    return new DataListBean[size];
                }
            };

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
            }

            /**
             * Lets an existing item be refilled from a parcel; CREATOR does not call it.
             */
            public void readFromParcel(Parcel in) {
                url = in.readString();
            }
        }
    }

    /**
     * Plain holder of a type name, an emoji string, an int priority and a promotion string;
     * nothing here validates or orders them.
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
