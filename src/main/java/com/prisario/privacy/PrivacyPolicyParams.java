package com.prisario.privacy;

import android.graphics.drawable.Drawable;

/**
 * What the policy screen shows: a bundled page (assets) or an address, each in English and
 * Chinese, with the colours and title of the screen.
 */
public class PrivacyPolicyParams {
    private String assetName;
    private String assetNameCn;
    private String url;
    private String urlCn;
    private Drawable toolbarBackground;
    private int titleColor = 0xFF000000;
    private Drawable background;
    private int textColor = 0xFF000000;
    private String title;

    public PrivacyPolicyParams setAssetName(String assetName) {
        this.assetName = assetName;
        return this;
    }

    public PrivacyPolicyParams setAssetNameCn(String assetNameCn) {
        this.assetNameCn = assetNameCn;
        return this;
    }

    public PrivacyPolicyParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyPolicyParams setUrlCn(String urlCn) {
        this.urlCn = urlCn;
        return this;
    }

    public PrivacyPolicyParams setToolbarBackground(Drawable toolbarBackground) {
        this.toolbarBackground = toolbarBackground;
        return this;
    }

    public PrivacyPolicyParams setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PrivacyPolicyParams setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public PrivacyPolicyParams setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public PrivacyPolicyParams setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The Chinese page when chinese is true and one is given, else the English one; null when
     * neither is given.
     */
    String getAssetName(boolean chinese) {
        return chinese && assetNameCn != null ? assetNameCn : assetName;
    }

    String getUrl(boolean chinese) {
        return chinese && urlCn != null ? urlCn : url;
    }

    Drawable getToolbarBackground() {
        return toolbarBackground;
    }

    int getTitleColor() {
        return titleColor;
    }

    Drawable getBackground() {
        return background;
    }

    int getTextColor() {
        return textColor;
    }

    String getTitle() {
        return title;
    }
}
