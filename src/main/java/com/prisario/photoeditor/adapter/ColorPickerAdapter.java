/*
 * Feeds a RecyclerView color strip with one fixed slot: position 0 is the none slot, and palette
 * entry i from ColorManager sits at position i + 1. Holders style their button by position, then
 * refresh strokes the slot that matches the listener's state. A click only calls onColorSelected,
 * so the listener owns the selection and must trigger a rebind for the highlight to move.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorButton;
import com.lb.library.DensityUtils;
import palette.ColorManager;
import app.resources2.ColorRes;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import java.util.List;

/**
 * 颜色
 */
public class ColorPickerAdapter extends BaseRecyclerAdapter {
    public BaseActivity activity;
    public int theme;
    public int shape;

    /**
     * The holders read this during refresh to choose which row is stroked, and call it back on
     * click.
     */
    public interface OnColorSelectListener {
        boolean isNoneSelected();

        int getSelectedColor();

        void onColorSelected(int position, int color);
    }

    public final GradientDrawable strokeDrawable;
    public List colors;
    public OnColorSelectListener listener;

    public ColorPickerAdapter(BaseActivity activity, int shape, OnColorSelectListener listener) {
        this(activity, ColorButton.getDefaultTheme(activity), shape, listener);
    }

    public ColorPickerAdapter(BaseActivity activity, int theme, int shape, OnColorSelectListener listener) {
        super(activity);
        this.activity = activity;
        // the theme argument is not used, the default theme always applies
        this.theme = ColorButton.getDefaultTheme(activity);
        this.shape = shape;
        this.listener = listener;

        colors = ColorManager.getInstance(activity).getColors();
        strokeDrawable = new GradientDrawable();
        // Shape 1 gives a 20dp corner radius and any other shape 4dp; the stroke is 2dp wide.
        int radius = DensityUtils.dp2px(activity, shape == 1 ? 20.0f : 4.0f);
        strokeDrawable.setStroke(DensityUtils.dp2px(activity, 2.0f), ContextCompat.getColor(activity, ColorRes.selectStroke));
        strokeDrawable.setCornerRadius(radius);
    }

    @Override
    public int getLayoutId(int viewType) {
        return ResourceIdsSecondary.colorPickerItem;
    }

    @Override
    public void notifyThemeChanged() {
        // Updated before the base call so that any rebind it causes applies the new theme in
        // refreshTheme.
        theme = ColorButton.getDefaultTheme(activity);
        super.notifyThemeChanged();
    }

    @Override
    public BaseViewHolder createViewHolder(View v, int viewType) {
        return new ColorHolder(v, activity);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(position, null);
    }

    @Override
    public int getItemCount() {
        // One leading slot plus the palette, so 8 colors give 9 items.
        return colors.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    public class ColorHolder extends BaseViewHolder implements View.OnClickListener {
        private final ColorButton colorButton;

        public ColorHolder(final View itemView, BaseActivity activity) {
            super(itemView, activity);
            colorButton = itemView.findViewById(ResourceIdsPrimary.colorButton);
            colorButton.setTheme(theme);
            colorButton.setShape(shape);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object data) {
            // Position 0 has no palette entry; position p shows entry p - 1, so position 1 shows
            // the first color.
            if (position == 0) {
                colorButton.setStyle(1);
            } else {
                colorButton.setStyle(3);
                colorButton.setColor(((ColorEntity) colors.get(position - 1)).getColor0(), false);
            }
            // Called after the color is set, because palette rows compare getColor() with the
            // selected color.
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Position 0 reports Color.TRANSPARENT; any other position reports its palette color,
            // so position 3 sends entry 2.
            listener.onColorSelected(position, position == 0 ? Color.TRANSPARENT : ((ColorEntity) colors.get(position - 1)).getColor0());
        }

        @Override
        public void refresh(int position) {
            // While none is selected, slot 0 shows the listener's current color and carries the
            // stroke; otherwise it turns transparent with no stroke. A palette row is stroked only
            // when none is not selected and its color equals getSelectedColor.
            if (position == 0) {
                if (!listener.isNoneSelected()) {
                    colorButton.setColor(Color.TRANSPARENT, false);
                    ((FrameLayout) itemView).setForeground(null);
                } else {
                    colorButton.setColor(listener.getSelectedColor(), true);
                    ((FrameLayout) itemView).setForeground(strokeDrawable);
                }
            } else {
                ((FrameLayout) itemView).setForeground(!listener.isNoneSelected() && listener.getSelectedColor() == colorButton.getColor() ? strokeDrawable : null);
            }
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Reapplies the adapter's current theme, so holders created before a theme change
            // follow it.
            colorButton.setTheme(theme);
        }
    }
}
