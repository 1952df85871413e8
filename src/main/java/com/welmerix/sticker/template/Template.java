package com.welmerix.sticker.template;

import java.util.List;
import java.util.Objects;

/**
 * A freestyle layout (read from JSON): where each of its photos sits, and its thumb.
 */
public class Template {
    private int amount;
    private String thumbPath;
    private List<LayoutInfo> layoutInfo;

    public int getAmount() {
        return amount;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public List<LayoutInfo> getLayoutInfo() {
        return layoutInfo;
    }

    /** Identity is the thumb, one per layout. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Template)) {
            return false;
        }
        Template that = (Template) o;
        return amount == that.amount && Objects.equals(thumbPath, that.thumbPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, thumbPath);
    }
}
