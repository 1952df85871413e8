package com.welmerix.sticker.entity;

import java.util.Objects;

/**
 * The background of a text style, read from the text style config. No bubble means the plain
 * background that TextSticker sizes to its text. A bubble is an image in the assets, or on the
 * resource server when online (downloadPath is then set from it). The paddings are fractions of
 * the bubble image's size that the text keeps clear of.
 */
public class TextBubbleConfig {
    private String bubble;
    private boolean online;
    private String downloadPath;
    private String preview;
    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float paddingBottom;

    public String getBubble() {
        return bubble;
    }

    public boolean isOnline() {
        return online;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * Two configs name the same background when bubble and online agree, so a config read back
     * from a draft matches the one in the list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TextBubbleConfig)) {
            return false;
        }
        TextBubbleConfig other = (TextBubbleConfig) o;
        return online == other.online && Objects.equals(bubble, other.bubble);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bubble, online);
    }
}
