/*
 * Colors one view according to the string tag it carries, reading each color from a ThemeColors at
 * call time. applyByTag tests the tag against a fixed list of names and runs the branch that
 * matches, setting a background, text color, tint or widget-specific color; ThemeManager.applyTag
 * calls it after any TagInterpreter. For most names a view of the wrong type is left unchanged but
 * true is still returned; an unknown or non-string tag returns false.
 */
package theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.collage.LayoutSideBar;
import com.lb.library.DensityUtils;
import com.lb.library.ColorUtil;
import com.welmerix.common.view.navigation.NavigationItem;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.FilterSeekBar;

import androidx.core.content.ContextCompat;
import util.DrawableUtil;
import app.resources2.ColorRes;

public class ThemeTagHandler {

    /**
     * Each test is "name".equals(object), so a null tag or any non-String tag fails every test and
     * reaches the final false.
     */
    public boolean applyByTag(final ThemeColors themeColors, final Object object, View view) {
        if ("ActivityBackground".equals(object)) {
            view.setBackgroundColor(themeColors.getActivityBackground());
            return true;
        }
        if ("ActivityBackground_95".equals(object)) {
            // 0.95 of 255 truncates to alpha 242, so a little of what lies behind shows through.
            view.setBackgroundColor(themeColors.getActivityBackgroundWithAlpha(0.95f));
            return true;
        }
        if ("ActivityBackground_50".equals(object)) {
            // 0.5 of 255 truncates to alpha 127.
            view.setBackgroundColor(themeColors.getActivityBackgroundWithAlpha(0.5f));
            return true;
        }
        if ("ContentBg".equals(object)) {
            view.setBackgroundColor(themeColors.getContentBackground());
            return true;
        }
        if ("BottomBar".equals(object)) {
            int bgColor = themeColors.getBottomBarColor();
            // A CardView takes its color through setCardBackgroundColor; any other view gets a
            // plain background color.
            if (view instanceof CardView) {
                ((CardView) view).setCardBackgroundColor(bgColor);
            } else {
                view.setBackgroundColor(bgColor);
            }
            return true;
        }
        if ("MenuBg".equals(object)) {
            view.setBackgroundColor(themeColors.getMenuBackground());
            return true;
        }
        if ("MenuBg_95".equals(object)) {
            view.setBackgroundColor(themeColors.getMenuBackgroundWithAlpha(0.95f));
            return true;
        }
        if ("Toolbar".equals(object)) {
            int textColor = themeColors.getTextColor();
            // The cast is unchecked, so a view tagged "Toolbar" must be an androidx Toolbar or a
            // ClassCastException is thrown.
            Toolbar toolbar = (Toolbar) view;
            toolbar.setTitleTextColor(textColor);
            Drawable navigationIcon = toolbar.getNavigationIcon();
            // A toolbar without a navigation icon returns null here; only its title is recolored.
            if (navigationIcon != null) {
                navigationIcon.setTint(textColor);
            }
            return true;
        }
        if ("ItemText".equals(object)) {
            int color = themeColors.getTextColor();
            // EditText is tested before TextView because EditText extends TextView; in the other
            // order the hint color would never be set.
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(color);
                editText.setHintTextColor(themeColors.getExtraTextColor());
                // The array always has four slots (left, top, right, bottom); unset slots are null
                // and skipped, and each drawable set is tinted with the text color.
                Drawable[] ds = editText.getCompoundDrawables();
                for (Drawable d : ds) {
                    if (d != null) {
                        d.setTint(color);
                    }
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(color);
                Drawable[] ds = textView.getCompoundDrawables();
                for (Drawable d : ds) {
                    if (d != null) {
                        d.setTint(color);
                    }
                }
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
            } else {
                // A view of any other type gets the text color as its background, for example a
                // colored bar or dot.
                view.setBackgroundColor(color);
            }
            return true;
        }
        if ("ItemText_Shadow".equals(object)) {
            int color = themeColors.getTextColor();
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(color);
                // Radius and both offsets are 1dp converted to pixels; the shadow is the text
                // color at alpha 127 (0.5 of 255, truncated).
                textView.setShadowLayer(DensityUtils.dp2px(view.getContext(), 1), DensityUtils.dp2px(view.getContext(), 1), DensityUtils.dp2px(view.getContext(), 1), themeColors.getTextShadowColor(0.5f));
            }
            // A view that is not a TextView is untouched, but the tag still counts as handled.
            return true;
        }
        if ("ItemTextExtra".equals(object)) {
            int color = themeColors.getExtraTextColor();
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(color);
                Drawable[] ds = textView.getCompoundDrawables();
                for (Drawable d : ds) {
                    if (d != null) {
                        d.setTint(color);
                    }
                }
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
            }
            // Unlike "ItemText", a view that is neither a TextView nor an ImageView is left
            // unchanged here.
            return true;
        }
        if ("ItemTextExtra_Shadow".equals(object)) {
            int color = themeColors.getExtraTextColor();
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(color);
                // Same 1dp shadow as "ItemText_Shadow", but built from the extra text color at
                // alpha 127.
                textView.setShadowLayer(DensityUtils.dp2px(view.getContext(), 1), DensityUtils.dp2px(view.getContext(), 1), DensityUtils.dp2px(view.getContext(), 1), themeColors.getExtraTextShadowColor(0.5f));
            }
            return true;
        }
        if ("ItemTextDisable".equals(object)) {
            // Only the text color or image filter changes; compound drawables keep their previous
            // tint.
            int color = themeColors.getDisabledTextColor();
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
            }
            return true;
        }
        if ("ItemBg".equals(object)) {
            int bgColor = themeColors.getItemBackground();
            if (view instanceof CardView) {
                ((CardView) view).setCardBackgroundColor(bgColor);
            } else {
                view.setBackgroundColor(bgColor);
            }
            return true;
        }
        if ("FloatItemText".equals(object)) {
            if (view instanceof ImageView) {
                ImageView img = (ImageView) view;
                // The background is a state drawable built by ColorUtil from two round drawables
                // with a 20dp radius: one in the theme's float item color and one in the
                // floatItemSelected resource color; the icon is then tinted with the text color.
                img.setBackground(ColorUtil.createStateDrawable(DrawableUtil.createRoundDrawable(themeColors.getFloatItemBackground(), DensityUtils.dp2px(view.getContext(), 20)), DrawableUtil.createRoundDrawable(ContextCompat.getColor(view.getContext(), ColorRes.floatItemSelected), DensityUtils.dp2px(view.getContext(), 20))));
                img.setColorFilter(themeColors.getTextColor());
            }
            return true;
        }
        if ("NavigationLayout".equals(object)) {
            if (view instanceof NavigationLayout) {
                NavigationLayout navigationLayout = (NavigationLayout) view;
                // The child count is read once; children that are not NavigationItem are skipped,
                // and only the unselected color is set, the selected color is left as it was.
                for (int i = 0, count = navigationLayout.getChildCount(); i < count; i++) {
                    View child = navigationLayout.getChildAt(i);
                    if (child instanceof NavigationItem) {
                        ((NavigationItem) child).setUnSelectColor(themeColors.getTextColor());
                    }
                }
            }
            return true;
        }
        if ("NavigationLayout_BottomBar".equals(object)) {
            if (view instanceof NavigationLayout) {
                NavigationLayout navigationLayout = (NavigationLayout) view;
                for (int i = 0, count = navigationLayout.getChildCount(); i < count; i++) {
                    View child = navigationLayout.getChildAt(i);
                    if (child instanceof NavigationItem) {
                        ((NavigationItem) child).setUnSelectColor(themeColors.getTextColor());
                    }
                }
                // The background is set only inside the type check, so a view of another type gets
                // no color at all.
                view.setBackgroundColor(themeColors.getBottomBarColor());
            }
            return true;
        }
        if ("NavigationLayout_MenuBg".equals(object)) {
            if (view instanceof NavigationLayout) {
                NavigationLayout navigationLayout = (NavigationLayout) view;
                for (int i = 0, count = navigationLayout.getChildCount(); i < count; i++) {
                    View child = navigationLayout.getChildAt(i);
                    if (child instanceof NavigationItem) {
                        ((NavigationItem) child).setUnSelectColor(themeColors.getTextColor());
                    }
                }
                // Same item coloring as "NavigationLayout", with the menu background behind it.
                view.setBackgroundColor(themeColors.getMenuBackground());
            }
            return true;
        }
        if ("TabLayout".equals(object)) {
            // Normal tab text uses the theme text color; the selected color is read straight from
            // the accent resource through the view's context rather than through
            // ThemeColors.getAccentColor.
            if (view instanceof TabLayout) {
                ((TabLayout) view).setTabTextColors(themeColors.getTextColor(), ContextCompat.getColor(view.getContext(), ColorRes.accent));
            }
            return true;
        }
        if ("TabLayout_BottomBar".equals(object)) {
            if (view instanceof TabLayout) {
                ((TabLayout) view).setTabTextColors(themeColors.getTextColor(), ContextCompat.getColor(view.getContext(), ColorRes.accent));
                // The background changes only when the view really is a TabLayout.
                view.setBackgroundColor(themeColors.getBottomBarColor());
            }
            return true;
        }
        if ("SwitchCompat".equals(object)) {
            // Each list is built by ColorUtil from two colors: a theme-dependent one first and an
            // accent-based one second; which widget states get which color is decided inside
            // ColorUtil.
            ColorStateList thumb = ColorUtil.createColorStateList(themeColors.isLightTheme() ? 0xffececec : Color.WHITE, themeColors.getAccentColor());
            // In the dark theme the first track color is white text at alpha 127, giving
            // 0x7fffffff; the second is the accent at alpha 127.
            ColorStateList track = ColorUtil.createColorStateList(themeColors.isLightTheme() ? 0xffb2b2b2 : themeColors.getTextShadowColor(0.5f), themeColors.getAccentColorWithAlpha(0.5f));
            // Unchecked cast: a view tagged "SwitchCompat" must be a SwitchCompat, or a
            // ClassCastException is thrown.
            SwitchCompat switchCompat = (SwitchCompat) view;
            switchCompat.setThumbTintList(thumb);
            switchCompat.setTrackTintList(track);
            return true;
        }
        if ("SeekBarLayout".equals(object)) {
            // Sets only the container's background; the bars inside carry their own tags.
            view.setBackgroundColor(themeColors.getSeekBarLayoutBackground());
            return true;
        }
        if ("CustomSeekBar".equals(object)) {
            if (view instanceof CustomSeekBar) {
                final CustomSeekBar customSeekBar = (CustomSeekBar) view;
                // Only the bar's background is themed; any other colors it draws are left as they
                // were.
                customSeekBar.setBackgroundColor(themeColors.getSeekBarBackground());
            }
            return true;
        }
        if ("FilterSeekBar".equals(object)) {
            if (view instanceof FilterSeekBar) {
                final FilterSeekBar filterSeekBar = (FilterSeekBar) view;
                int seekBarBackground = themeColors.getSeekBarBackground();
                // Same seek bar background as "CustomSeekBar", applied only to FilterSeekBar
                // instances.
                filterSeekBar.setBackgroundColor(seekBarBackground);
            }
            return true;
        }
        if ("CursorSeekBar".equals(object)) {
            if (view instanceof CursorSeekBar) {
                ((CursorSeekBar) view).setColor(themeColors.getTextColor());
            }
            return true;
        }
        if ("ButtonProgressView".equals(object)) {
            if (view instanceof ButtonProgressView) {
                final ButtonProgressView buttonProgressView = (ButtonProgressView) view;
                // Only the default background and text colors are set; how the view colors its
                // progress state is left to the view.
                buttonProgressView.setDefaultBackgroundColor(themeColors.getItemBackground());
                buttonProgressView.setDefaultTextColor(themeColors.getTextColor());
            }
            return true;
        }
        if ("LayoutSideBar".equals(object)) {
            if (view instanceof LayoutSideBar) {
                ((LayoutSideBar) view).setDefaultColor(themeColors.getTextColor());
            }
            return true;
        }
        if ("Divider".equals(object)) {
            // Dividers use the same color value as item backgrounds in both themes.
            view.setBackgroundColor(themeColors.getDividerColor());
            return true;
        }
        if ("BannerAdsViewGroup".equals(object)) {
            view.setBackgroundColor(themeColors.getBannerBackground());
            return true;
        }
        // An unmatched tag ends here; ThemeManager.applyTag ignores this result, so the view
        // simply keeps its current colors.
        return false;
    }

}
