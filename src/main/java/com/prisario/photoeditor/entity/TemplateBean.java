/*
 * Holds the poster template list as plain data: the templates, the categories they belong to and
 * the mixed category's title. Template is the one Parcelable type here, so a single picked
 * template can be passed to another screen. Its Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and equality and hashing go by preview alone.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

/**
 * The poster template list (read from JSON, as FrameBean): the poster templates, the categories
 * they are sorted into and the title of the mixed ("Hot") category.
 */
public class TemplateBean {
    private MixTitle mixTitle;
    private List<Type> types;
    private List<Template> templates;

    public MixTitle getMixTitle() {
        return mixTitle;
    }

    public void setMixTitle(MixTitle mixTitle) {
        this.mixTitle = mixTitle;
    }

    public List<Type> getTypes() {
        return types;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    public List<Template> getTemplates() {
        return templates;
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
    }

    /**
     * One poster template: its preview, size, the photo places on it (location, one entry per
     * photo), its category, and the zip that holds it.
     */
    public static class Template implements Parcelable {
        private String type;
        private String preview;
        private int width;
        private int height;
        private boolean hot;
        /**
         * The entries are untyped, but each must be a value a Parcel can write, since writeList
         * writes every one and throws a RuntimeException on an unsupported type.
         */
        private List<Object> location;
        private String downloadPath;
        private String savePath;
        private String unzipPath;

        public Template() {
        }

        protected Template(Parcel in) {
            type = in.readString();
            preview = in.readString();
            width = in.readInt();
            height = in.readInt();
            // The boolean travels as a byte: 1 for true and 0 for false, and any nonzero byte
            // reads back as true.
            hot = in.readByte() != 0;
            // Parcelable entries in location are created with this class's loader, and a list that
            // was null when written reads back as null.
            location = in.readArrayList(Template.class.getClassLoader());
            downloadPath = in.readString();
            savePath = in.readString();
            unzipPath = in.readString();
        }

        /**
         * A new field must go into both this method and the Parcel constructor at the same
         * position, or every later field reads the wrong bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(preview);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeByte(hot ? (byte) 1 : 0);
            dest.writeList(location);
            dest.writeString(downloadPath);
            dest.writeString(savePath);
            dest.writeString(unzipPath);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Template> CREATOR = new Creator<Template>() {
            @Override
            public Template createFromParcel(Parcel in) {
                return new Template(in);
            }

            @Override
            public Template[] newArray(int size) {
                return new Template[size];
            }
        };

        public String getType() {
            return type;
        }

        public String getPreview() {
            return preview;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isHot() {
            return hot;
        }

        public List<Object> getLocation() {
            return location;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getUnzipPath() {
            return unzipPath;
        }

        /** Identity is the preview, as for frames. */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Using getClass rather than instanceof means a subclass instance never equals a plain
            // Template, even when the previews match.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            // Templates with the same preview are equal even when their size, type or download
            // paths differ; two null previews also match.
            return Objects.equals(preview, ((Template) o).preview);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(preview);
        }
    }

    /** A category of poster templates, in the order of its priority. */
    public static class Type {
        private String type;
        private int priority;

        public String getType() {
            return type;
        }

        public int getPriority() {
            return priority;
        }
    }

    /** The title of the mixed category. */
    public static class MixTitle {
        private String title;
        private String emoji;

        public String getTitle() {
            return title;
        }

        public String getEmoji() {
            return emoji;
        }
    }
}
