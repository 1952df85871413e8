/*
 * Builds its children in code: a 24 dp square icon, then a single-line title 4 dp below it at 11
 * sp. The only changing state is the pair of tint colors. Every setter and setSelected ends in
 * refreshColor, so the icon tint follows the current colors and selected state.
 */
package com.welmerix.common.view.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DensityUtils;
import com.prisario.collagemakeart.R;

/**
 * Icon over a title on the placeholder button shape, which shows the selected state. The icon
 * takes the select color while the item is selected and the unselect color otherwise; the title
 * stays white, readable on the shape.
 */
public class NavigationItem extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private int selectColor = Color.WHITE;
    /**
     * White with alpha 0x99 (153 of 255, about 60%), so unselected icons look dimmer.
     */
    private int unSelectColor = 0x99FFFFFF;

    public NavigationItem(Context context) {
        this(context, null);
    }

    public NavigationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.control_button);
        iconView = new ImageView(context);
        int size = DensityUtils.dp2px(context, 24f);
        addView(iconView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        titleView.setSingleLine();
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dp2px(context, 4f);
        addView(titleView, params);
        // Applied once here, so the icon has the unselect tint before any init.
        refreshColor();
    }

    public void init(int icon, int title) {
        // title is a string resource id, resolved through the view's context.
        init(icon, getContext().getString(title));
    }

    public void init(int icon, String title) {
        iconView.setImageResource(icon);
        titleView.setText(title);
        // Re-applies the tint together with the new image and text.
        refreshColor();
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        refreshColor();
    }

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
        refreshColor();
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first because refreshColor reads isSelected().
        super.setSelected(selected);
        refreshColor();
    }

    private void refreshColor() {
        int color = isSelected() ? selectColor : unSelectColor;
        // A single-color filter uses SRC_ATOP, so the whole icon takes this color and keeps only
        // its shape.
        iconView.setColorFilter(color);
    }
}
