/*
 * Gives the generated styleable arrays and attribute indexes short names. Each index is a position
 * inside the TypedArray obtained with the array of its own group, so it is only meaningful
 * together with that array.
 */
package com.welmerix.common;

import com.prisario.collagemakeart.R;

/**
 * Styleable arrays and indexes read by the common widgets. The indexes are the generated ones,
 * since aapt orders them by attribute id.
 */
public final class StyleableAttrs {
    /**
     * Pass this array to obtainStyledAttributes, then read the BACK_, NEXT_ and TITLE_ indexes
     * below from the result.
     */
    public static final int[] TITLE_LAYOUT = R.styleable.TitleLayout;
    public static final int BACK_VISIBLE = R.styleable.TitleLayout_title_back_visible;
    public static final int BACK_ICON = R.styleable.TitleLayout_title_back_icon;
    public static final int BACK_ICON_COLOR = R.styleable.TitleLayout_title_back_icon_color;
    public static final int BACK_PADDING = R.styleable.TitleLayout_title_back_padding;
    public static final int NEXT_VISIBLE = R.styleable.TitleLayout_title_next_visible;
    public static final int NEXT_ICON = R.styleable.TitleLayout_title_next_icon;
    public static final int NEXT_ICON_COLOR = R.styleable.TitleLayout_title_next_icon_color;
    public static final int NEXT_PADDING = R.styleable.TitleLayout_title_next_padding;
    public static final int TITLE_VISIBLE = R.styleable.TitleLayout_title_text_visible;
    public static final int TITLE_TEXT = R.styleable.TitleLayout_title_text;
    public static final int TITLE_COLOR = R.styleable.TitleLayout_title_text_color;
    public static final int TITLE_SIZE = R.styleable.TitleLayout_title_text_size;

    /**
     * Group of two attributes: a shape kind and a radius ratio, read through the indexes below.
     */
    public static final int[] SHAPE_STYLEABLE = R.styleable.SquareShape;
    public static final int SHAPE_TYPE = R.styleable.SquareShape_square_shape;
    public static final int SHAPE_RADIUS_RATIO = R.styleable.SquareShape_square_ratio;

    /**
     * The three TranslucentBar groups share attribute names, but each index here is generated for
     * its own group. When a widget moves to another group, switch the array and all three indexes
     * together.
     */
    public static final int[] TranslucentBarFrameLayout = R.styleable.TranslucentBarFrameLayout;
    public static final int TranslucentBarFrameLayout_allowNavigationBarPadding = R.styleable.TranslucentBarFrameLayout_allowNavigationBarPadding;
    public static final int TranslucentBarFrameLayout_allowStatusBarPadding = R.styleable.TranslucentBarFrameLayout_allowStatusBarPadding;
    public static final int TranslucentBarFrameLayout_consumeSystemWindowInsets = R.styleable.TranslucentBarFrameLayout_consumeSystemWindowInsets;

    /**
     * Same three attributes as above, for the linear-layout group.
     */
    public static final int[] TranslucentBarLinearLayout = R.styleable.TranslucentBarLinearLayout;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPadding = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPadding;
    public static final int TranslucentBarLinearLayout_allowStatusBarPadding = R.styleable.TranslucentBarLinearLayout_allowStatusBarPadding;
    public static final int TranslucentBarLinearLayout_consumeSystemWindowInsets = R.styleable.TranslucentBarLinearLayout_consumeSystemWindowInsets;

    /**
     * Same three attributes again, for the constraint-layout group.
     */
    public static final int[] TranslucentBarConstraintLayout = R.styleable.TranslucentBarConstraintLayout;
    public static final int TranslucentBarConstraintLayout_allowNavigationBarPadding = R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPadding;
    public static final int TranslucentBarConstraintLayout_allowStatusBarPadding = R.styleable.TranslucentBarConstraintLayout_allowStatusBarPadding;
    public static final int TranslucentBarConstraintLayout_consumeSystemWindowInsets = R.styleable.TranslucentBarConstraintLayout_consumeSystemWindowInsets;

    /**
     * Only static constants, so instances are blocked.
     */
    private StyleableAttrs() {
    }
}
