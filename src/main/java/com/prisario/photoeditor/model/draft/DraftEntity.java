/*
 * Describes one saved draft: its module, name, times, directory and suffix. Identity rests on
 * draftDir alone, and DraftManager's contains, indexOf and remove use that to find entries in the
 * stored list. The parcel constructor and readFromParcel read the six fields in the same order
 * writeToParcel writes them. deepClone copies through a JSON round trip.
 */
package com.prisario.photoeditor.model.draft;

import android.os.Parcel;
import android.os.Parcelable;

import utils.JsonUtils;

import java.util.Objects;

public class DraftEntity implements Parcelable {

    private int module;

    private String draftName;

    private long createTime;

    private long modifyTime;

    /**
     * The key used by equals and hashCode.
     */
    private String draftDir;

    private String suffix;

    /**
     * Leaves numbers at 0 and strings at null.
     */
    public DraftEntity() {

    }

    /**
     * Reads int, string, long, long, string, string. A reorder here or in writeToParcel shifts
     * every later field.
     */
    public DraftEntity(Parcel in) {
        module = in.readInt();
        draftName = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        draftDir = in.readString();
        suffix = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds an independent copy by serialising to JSON and parsing it back. The copy keeps the
     * same draftDir, so it equals the source.
     */
    public DraftEntity deepClone() {
        String json = JsonUtils.toJson(this);
        return JsonUtils.fromJson(json, DraftEntity.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DraftEntity that = (DraftEntity) o;
        // Name, times, module and suffix are ignored, so an edited entry with the same directory
        // still matches. Two null directories count as equal.
        return Objects.equals(draftDir, that.draftDir);
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDraftDir() {
        return draftDir;
    }

    public String getDraftName() {
        return draftName;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getModule() {
        return module;
    }

    public String getSuffix() {
        return suffix;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares, so hash-based collections agree with
        // equals.
        return Objects.hash(draftDir);
    }

    /**
     * Fills an existing instance in place, in the same field order as the parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        module = in.readInt();
        draftName = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        draftDir = in.readString();
        suffix = in.readString();
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDraftDir(String draftDir) {
        this.draftDir = draftDir;
    }

    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(module);
        dest.writeString(draftName);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(draftDir);
        dest.writeString(suffix);
    }

    /**
     * Rebuilds entities through the Parcel constructor.
     */
    public static final Creator<DraftEntity> CREATOR =
            new Creator<DraftEntity>() {
                @Override
                public DraftEntity createFromParcel(Parcel source) {
                    return new DraftEntity(source);
                }

                @Override
                public DraftEntity[] newArray(int size) {
                    return new DraftEntity[size];
                }
            };
}
