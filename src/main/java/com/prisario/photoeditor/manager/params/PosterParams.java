/*
 * Parcelable launch arguments for the poster editor: the base class's part plus one poster
 * template, left null to open the editor without one.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * Opens the poster (template) editor, optionally on one poster template.
 */
public class PosterParams extends BaseParams<PosterParams> {
    private TemplateBean.Template template;

    public PosterParams() {
    }

    protected PosterParams(Parcel in) {
        super(in);
        // Read after the base class with the template class's loader, in the order writeToParcel
        // writes; a null template reads back as null.
        template = in.readParcelable(TemplateBean.Template.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(template, flags);
    }

    public static final Creator<PosterParams> CREATOR = new Creator<PosterParams>() {
        @Override
        public PosterParams createFromParcel(Parcel in) {
            return new PosterParams(in);
        }

        @Override
        public PosterParams[] newArray(int size) {
            return new PosterParams[size];
        }
    };

    public PosterParams setTemplate(TemplateBean.Template template) {
        this.template = template;
        return this;
    }

    /**
     * Null unless setTemplate was called.
     */
    public TemplateBean.Template getTemplate() {
        return template;
    }
}
