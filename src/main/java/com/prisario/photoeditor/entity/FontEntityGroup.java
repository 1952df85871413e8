package com.prisario.photoeditor.entity;

import java.util.List;

/**
 * The fonts of one language group of the shop.
 */
public class FontEntityGroup {
    private String name;
    private List<FontEntity> fonts;

    public String getName() {
        return name;
    }

    public List<FontEntity> getFonts() {
        return fonts;
    }
}
