/*
 * Holds the picker's launch arguments as a flat Parcelable with no base class: a select type, a
 * count limit and the starting values for the target screen, set through chained setters and read
 * back through getters. The Parcel constructor and writeToParcel handle the same seventeen fields
 * in the same order: ints and one byte first, then strings, then parcelable objects. A field added
 * to one must be added to the other at the same position, or every later value is read wrong.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

/**
 * Opens the photo picker: what the picked photos are for (the select type: -1 a layout from the
 * home screen, 0 edit, 1 collage, 2 freestyle, 3 stitch, 4 multi-fit, 6 one photo handed back to
 * the caller), how many may be picked, and what the target screen should start with.
 */
public class PhotoSelectParams implements Parcelable {
    private int selectType;
    private int maxCount;
    /**
     * True by default, so a new picker offers its options unless setOptionEnabled turns them off;
     * the Parcel constructor overwrites this default with the parcelled value.
     */
    private boolean optionEnabled = true;
    private int templateType;
    private int style;
    private int layout;
    private int spacing;
    private int radius;
    private int order;
    private int resourceType;
    private String editorEntry;
    private String editPath;
    private String framePath;
    private String groupName;
    /**
     * A frame, a template and a font for the target screen to start with; each may be null.
     */
    private FrameBean.Frame frame;
    private Template template;
    private FontEntity fontEntity;

    public PhotoSelectParams() {
    }

    protected PhotoSelectParams(Parcel in) {
        selectType = in.readInt();
        maxCount = in.readInt();
        // The boolean travels as one byte, and any non-zero byte reads as true, which matches the
        // 1 or 0 written below.
        optionEnabled = in.readByte() != 0;
        templateType = in.readInt();
        style = in.readInt();
        layout = in.readInt();
        spacing = in.readInt();
        radius = in.readInt();
        order = in.readInt();
        resourceType = in.readInt();
        editorEntry = in.readString();
        editPath = in.readString();
        framePath = in.readString();
        groupName = in.readString();
        // Each parcelable is read with its own class's loader so that its CREATOR can be found;
        // nulls come back as null.
        frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        template = in.readParcelable(Template.class.getClassLoader());
        fontEntity = in.readParcelable(FontEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectType);
        dest.writeInt(maxCount);
        // Stored as a byte, 1 for true and 0 for false.
        dest.writeByte(optionEnabled ? (byte) 1 : 0);
        dest.writeInt(templateType);
        dest.writeInt(style);
        dest.writeInt(layout);
        dest.writeInt(spacing);
        dest.writeInt(radius);
        dest.writeInt(order);
        dest.writeInt(resourceType);
        dest.writeString(editorEntry);
        dest.writeString(editPath);
        dest.writeString(framePath);
        dest.writeString(groupName);
        dest.writeParcelable(frame, flags);
        dest.writeParcelable(template, flags);
        dest.writeParcelable(fontEntity, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<PhotoSelectParams> CREATOR = new Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel in) {
            return new PhotoSelectParams(in);
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };

    /**
     * Setters return this so that calls can be chained.
     */
    public PhotoSelectParams setSelectType(int selectType) {
        this.selectType = selectType;
        return this;
    }

    /** The select type. */
    public int getAction() {
        return selectType;
    }

    public PhotoSelectParams setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** The most photos that may be picked. */
    public int getCount() {
        return maxCount;
    }

    /** Whether the picker offers its extra options (false for multi-fit). */
    public PhotoSelectParams setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
        return this;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public PhotoSelectParams setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        return this;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public PhotoSelectParams setTemplate(Template template) {
        this.template = template;
        return this;
    }

    public Template getTemplate() {
        return template;
    }

    public PhotoSelectParams setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
        return this;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public PhotoSelectParams setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public String getGroupName() {
        return groupName;
    }

    public PhotoSelectParams setResourceType(int resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    public int getResourceType() {
        return resourceType;
    }

    /**
     * These getters return what the Parcel constructor read, or 0 and null on a newly built
     * object.
     */
    public int getTemplateType() {
        return templateType;
    }

    public String getEditorEntry() {
        return editorEntry;
    }

    public String getEditPath() {
        return editPath;
    }

    public String getFramePath() {
        return framePath;
    }

    public int getStyle() {
        return style;
    }

    public int getLayout() {
        return layout;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getRadius() {
        return radius;
    }

    public int getOrder() {
        return order;
    }
}
