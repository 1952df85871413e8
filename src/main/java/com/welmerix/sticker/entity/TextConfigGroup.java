package com.welmerix.sticker.entity;

import java.util.List;

/**
 * One tab of text styles in the text style config.
 */
public class TextConfigGroup {
    private String type;
    private List<TextConfig> textConfigs;

    public String getType() {
        return type;
    }

    public List<TextConfig> getTextConfigs() {
        return textConfigs;
    }
}
