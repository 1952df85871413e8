/*
 * Carries everything the grid collage screen needs across an Intent. The base class writes the
 * photos, save listener and delegates first; this class then appends its own ints, strings and
 * nested Parcelables, and the Parcel constructor reads them back in that exact order. Each setter
 * returns this, so a caller can chain them before handing the object to FilterManager.openCollage,
 * which stores it under EXTRA_COLLAGE_PARAMS.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.draft.DraftEntity;
import com.prisario.photoeditor.view.collage.template.Template;

/**
 * Opens the grid collage: the photos and the layout the picker chose (template, frame, style,
 * spacing ...), plus the resource a shop item asked the collage to use.
 */
public class CollageParams extends BaseParams<CollageParams> {
    /**
     * The Intent extra key the collage screen reads these params from; FilterManager.openCollage
     * puts them under it.
     */
    public static final String EXTRA_COLLAGE_PARAMS = "extra_collage_params";

    private int style;
    private int layout;
    private int type;
    private int templateType;
    private int spacing;
    private int radius;
    private int order;
    /**
     * resourceType and useGroupName describe the shop resource to apply; they stay 0 and null when
     * no shop item asked for one.
     */
    private int resourceType;
    private String framePath;
    private String useGroupName;
    private FrameBean.Frame frame;
    private Template template;
    private FontEntity fontEntity;
    private DraftEntity draftEntity;

    public CollageParams() {
    }

    protected CollageParams(Parcel in) {
        // The base fields come first in the Parcel, so super must run before any field here is
        // read.
        super(in);
        style = in.readInt();
        layout = in.readInt();
        type = in.readInt();
        templateType = in.readInt();
        spacing = in.readInt();
        radius = in.readInt();
        order = in.readInt();
        resourceType = in.readInt();
        framePath = in.readString();
        useGroupName = in.readString();
        // Each nested object is created with its own class's loader, and any that was null when
        // written comes back null.
        frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        template = in.readParcelable(Template.class.getClassLoader());
        fontEntity = in.readParcelable(FontEntity.class.getClassLoader());
        draftEntity = in.readParcelable(DraftEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing must follow the reading order exactly: a field added, dropped or moved in only
        // one of the two methods shifts every later value.
        super.writeToParcel(dest, flags);
        dest.writeInt(style);
        dest.writeInt(layout);
        dest.writeInt(type);
        dest.writeInt(templateType);
        dest.writeInt(spacing);
        dest.writeInt(radius);
        dest.writeInt(order);
        dest.writeInt(resourceType);
        dest.writeString(framePath);
        dest.writeString(useGroupName);
        dest.writeParcelable(frame, flags);
        dest.writeParcelable(template, flags);
        dest.writeParcelable(fontEntity, flags);
        dest.writeParcelable(draftEntity, flags);
    }

    /**
     * The collage screen gets its params back through this creator, which hands the Parcel to the
     * constructor above.
     */
    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel in) {
            return new CollageParams(in);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };

    /**
     * These setters return this directly; since the type parameter is CollageParams, that is the
     * same object self() would give.
     */
    public CollageParams setStyle(int style) {
        this.style = style;
        return this;
    }

    public CollageParams setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public CollageParams setType(int type) {
        this.type = type;
        return this;
    }

    public CollageParams setTemplateType(int templateType) {
        this.templateType = templateType;
        return this;
    }

    public CollageParams setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public CollageParams setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public CollageParams setOrder(int order) {
        this.order = order;
        return this;
    }

    public CollageParams setFramePath(String framePath) {
        this.framePath = framePath;
        return this;
    }

    public CollageParams setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        return this;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public CollageParams setTemplate(Template template) {
        this.template = template;
        return this;
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * The font is flattened with the rest of the params, so the opened screen gets an instance
     * rebuilt from the Parcel rather than this one.
     */
    public CollageParams setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
        return this;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public CollageParams setResourceType(int resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    public int getResourceType() {
        return resourceType;
    }

    public CollageParams setUseGroupName(String useGroupName) {
        this.useGroupName = useGroupName;
        return this;
    }

    public String getUseGroupName() {
        return useGroupName;
    }

    /** A draft to reopen (module 1) instead of new photos. */
    public CollageParams setDraftEntity(DraftEntity draftEntity) {
        this.draftEntity = draftEntity;
        return this;
    }

    public DraftEntity getDraftEntity() {
        return draftEntity;
    }
}
