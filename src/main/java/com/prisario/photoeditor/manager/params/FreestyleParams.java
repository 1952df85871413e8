/*
 * Parcelable launch arguments for the freestyle collage: the base class's part plus one optional
 * draft, which stays null for a fresh start from picked photos.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.model.draft.DraftEntity;

/**
 * Opens the freestyle collage on the picked photos, or on the draft to reopen.
 */
public class FreestyleParams extends BaseParams<FreestyleParams> {
    public static final String KEY_PARAMS = "key_freestyle_params";

    private DraftEntity draftEntity;

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        // The base class reads first, then the draft, mirroring writeToParcel; a null draft reads
        // back as null.
        super(in);
        draftEntity = in.readParcelable(DraftEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields so the Parcel constructor reads it last.
        dest.writeParcelable(draftEntity, flags);
    }

    /** Set by DraftActivity; FreestyleActivity restores this draft instead of the photos. */
    public FreestyleParams setDraftEntity(DraftEntity draftEntity) {
        this.draftEntity = draftEntity;
        return this;
    }

    /**
     * Null unless setDraftEntity was called before parcelling.
     */
    public DraftEntity getDraftEntity() {
        return draftEntity;
    }

    public static final Creator<FreestyleParams> CREATOR = new Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel in) {
            return new FreestyleParams(in);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };
}
