package com.prisario.appwall;

/**
 * Stands in for a gift ad of the app wall (an app offered with its icon, title and description).
 * The stand-in wall offers none, so nothing creates one.
 */
public class GiftEntity {
    private String iconUrl;
    private String title;
    private String description;
    private boolean expired;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * True when the gift should be replaced by a fresh one.
     */
    public boolean isExpired() {
        return expired;
    }
}
