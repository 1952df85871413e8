/*
 * Turns each screen role into an ARGB color int, picking a light or dark literal through
 * isLightTheme on every call, so results follow the current ThemeManager mode with nothing cached.
 * The accent comes from a color resource read through the application context. The WithAlpha and
 * shadow getters replace the alpha byte of a base color, and the getters after the palette are
 * aliases that return one of its entries.
 */
package theme;

import android.graphics.Color;

import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.AppContextHolder;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import app.resources2.ColorRes;

public class ThemeColors {
    public int getActivityBackground() {
        return isLightTheme() ? 0xfff2f2f2 : 0xff1a1a1d;
    }

    public int getActivityBackgroundWithAlpha(float alpha) {
        // Alpha is scaled to 0..255 and truncated, so 0.95 gives 242 (242.25) and 0.5 gives 127
        // (127.5); ColorUtils.setAlphaComponent rejects values outside 0..255, so alpha must stay
        // within 0..1.
        return ColorUtils.setAlphaComponent(getActivityBackground(), (int) (255 * alpha));
    }

    public int getContentBackground() {
        return isLightTheme() ? 0xfff2f2f2 : 0xff1a1a1d;
    }

    public int getBottomBarColor() {
        return isLightTheme() ? 0xffffffff : 0xff131316;
    }

    public int getMenuBackground() {
        return isLightTheme() ? 0xffffffff : 0xff131316;
    }

    public int getMenuBackgroundWithAlpha(float alpha) {
        return ColorUtils.setAlphaComponent(getMenuBackground(), (int) (255 * alpha));
    }

    public int getSeekBarLayoutBackground() {
        return isLightTheme() ? 0xffffffff : 0xff131316;
    }

    public int getSeekBarBackground() {
        return isLightTheme() ? 0x1f000000 : 0x33ffffff;
    }

    public int getTextColor() {
        return isLightTheme() ? 0xff43455c : 0xffffffff;
    }

    public int getTextShadowColor(float alpha) {
        // The text color's own alpha is replaced, not multiplied: dark-theme text 0xffffffff at
        // 0.5 becomes 0x7fffffff.
        return ColorUtils.setAlphaComponent(getTextColor(), (int) (255 * alpha));
    }

    public int getDisabledTextColor() {
        // Same RGB as getTextColor in each theme, only with a lower alpha byte; getExtraTextColor
        // below follows the same pattern.
        return isLightTheme() ? 0x9e43455c : 0x9effffff;
    }

    public int getExtraTextColor() {
        return isLightTheme() ? 0xcc43455c : 0xccffffff;
    }

    public int getExtraTextShadowColor(float alpha) {
        return ColorUtils.setAlphaComponent(getExtraTextColor(), (int) (255 * alpha));
    }

    public int getItemBackground() {
        return isLightTheme() ? 0x0d000000 : 0x0dffffff;
    }

    public int getFloatItemBackground() {
        return isLightTheme() ? 0xfff7f8fa : 0xcd414141;
    }

    public int getDividerColor() {
        return isLightTheme() ? 0x0d000000 : 0x0dffffff;
    }

    public int getBannerBackground() {
        return isLightTheme() ? 0xffffffff : 0xff131316;
    }

    public int getAccentColor() {
        // Ignores isLightTheme and forceDarkTheme; the value comes only from the resource as
        // resolved for the application context, looked up again on each call.
        return ContextCompat.getColor(AppContextHolder.getInstance().getContext(), ColorRes.accent);
    }

    public int getAccentColorWithAlpha(float alpha) {
        return ColorUtils.setAlphaComponent(getAccentColor(), (int) (255 * alpha));
    }

    public int getSurfaceColor() {
        return isLightTheme() ? Color.WHITE : 0xff161619;
    }

    /** When set, the dark palette is used regardless of the theme setting. */
    public boolean forceDarkTheme;

    /**
     * Leaves forceDarkTheme false, so every theme-dependent getter follows ThemeManager.
     */
    public ThemeColors(BaseActivity activity) {

    }

    /**
     * Passing true pins every theme-dependent getter to its dark value; getAccentColor and
     * getPressedColor do not change.
     */
    public ThemeColors(boolean forceDarkTheme) {
        this.forceDarkTheme = forceDarkTheme;
    }

    public boolean isLightTheme() {
        // forceDarkTheme is checked first, so a forced instance never consults ThemeManager or the
        // system night flag.
        return !forceDarkTheme && ThemeManager.getInstance().isLightMode();
    }

    public boolean isDarkTheme() {
        // Also true whenever forceDarkTheme is set, whatever the app mode.
        return !isLightTheme();
    }

    // The names below are the ones the screens use; each is one of the palette entries above.

    public int getThemeColor() {
        return getAccentColor();
    }

    public int getAccent() {
        return getAccentColor();
    }

    public int getPrimaryColor() {
        return getAccentColor();
    }

    public int getSelectedColor() {
        return getAccentColor();
    }

    public int getAccentTextColor() {
        return getAccentColor();
    }

    public int getOnPrimaryColor() {
        return getTextColor();
    }

    public int getContentColor() {
        return getTextColor();
    }

    public int getNormalColor() {
        return getTextColor();
    }

    public int getUnselectedColor() {
        return getTextColor();
    }

    public int getIconColor() {
        return getTextColor();
    }

    public int getItemIconColor() {
        return getTextColor();
    }

    public int getSecondaryTextColor() {
        return getExtraTextColor();
    }

    public int getSecondaryColor() {
        return getExtraTextColor();
    }

    public int getContentColorWithAlpha(float alpha) {
        // Alpha goes onto the text color exactly as in getTextShadowColor, with the same 0..1
        // limit.
        return getTextShadowColor(alpha);
    }

    public int getColorWithAlpha(float alpha) {
        return getTextShadowColor(alpha);
    }

    public int getBackgroundColor() {
        return getActivityBackground();
    }

    public int getPanelBackgroundColor() {
        return getMenuBackground();
    }

    public int getPanelColor() {
        return getMenuBackground();
    }

    public int getSubtitleColor() {
        return getSurfaceColor();
    }

    public int getItemBackgroundColor() {
        return getItemBackground();
    }

    public int getItemBgColor() {
        return getItemBackground();
    }

    public int getInputBackgroundColor() {
        return getItemBackground();
    }

    public int getButtonColor() {
        return getItemBackground();
    }

    public int getPressedColor() {
        // The ground of a selected shop tab under its white word: dark in both themes, as the
        // draw sheets' ground, and apart from the accent of the tabs not selected.
        return 0xff333333;
    }
}
