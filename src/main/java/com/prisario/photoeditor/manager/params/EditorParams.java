/*
 * Carries the single-photo editor's launch arguments as a Parcelable with chained setters that
 * each return this. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, after the base class has handled its own part, so the two lists must always change
 * together.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.model.draft.DraftEntity;
import com.prisario.photoeditor.view.collage.template.Template;

/**
 * Opens the single-photo editor on one photo, optionally with an editor entry (the tool to open
 * first), a template or a frame.
 */
public class EditorParams extends BaseParams<EditorParams> {
    private String photoPath;
    private String editorEntry;
    private String templatePath;
    private String framePath;
    private int templateType;
    private int type;
    /**
     * Parcelled after the ints; a null template or draft is written as null and reads back as
     * null.
     */
    private Template template;
    private DraftEntity draftEntity;

    public EditorParams() {
    }

    protected EditorParams(Parcel in) {
        // The base class reads first because its writeToParcel runs first; reading in any other
        // order would shift every value below it.
        super(in);
        photoPath = in.readString();
        editorEntry = in.readString();
        templatePath = in.readString();
        framePath = in.readString();
        templateType = in.readInt();
        type = in.readInt();
        // Each type's own class loader lets the Parcel find that type's CREATOR when rebuilding
        // the object.
        template = in.readParcelable(Template.class.getClassLoader());
        draftEntity = in.readParcelable(DraftEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first, and the field order below must match the Parcel constructor field for
        // field.
        super.writeToParcel(dest, flags);
        dest.writeString(photoPath);
        dest.writeString(editorEntry);
        dest.writeString(templatePath);
        dest.writeString(framePath);
        dest.writeInt(templateType);
        dest.writeInt(type);
        dest.writeParcelable(template, flags);
        dest.writeParcelable(draftEntity, flags);
    }

    /**
     * Used by the framework to rebuild instances from a parcel; newArray serves arrays of them.
     */
    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel in) {
            return new EditorParams(in);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };

    /** The draft that DraftActivity reopens in the editor. */
    public EditorParams setDraftEntity(DraftEntity draftEntity) {
        this.draftEntity = draftEntity;
        return this;
    }

    public EditorParams setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        return this;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public EditorParams setEditorEntry(String editorEntry) {
        this.editorEntry = editorEntry;
        return this;
    }

    public EditorParams setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
        return this;
    }

    public EditorParams setFramePath(String framePath) {
        this.framePath = framePath;
        return this;
    }

    public EditorParams setTemplateType(int templateType) {
        this.templateType = templateType;
        return this;
    }

    public EditorParams setType(int type) {
        this.type = type;
        return this;
    }

    /** What the editor is opened for: 0 editing, 1 a cutout, 2 one cell of another editor. */
    public int getType() {
        return type;
    }

    public EditorParams setTemplate(Template template) {
        this.template = template;
        return this;
    }
}
