/*
 * Shows a colour picker list whose first row is a "no colour" entry, followed by the palette
 * colours that ColorManager supplies at construction. Adapter position p > 0 shows colour p - 1,
 * so the item count is one more than the palette size. Clicks report the position, with colour 0
 * for the first row. The outline goes on the first row when the listener reports none selected,
 * and on any other row when the listener's selected colour equals the colour on its button.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorButton;
import com.lb.library.DensityUtils;

import java.util.List;

import palette.ColorManager;
import app.resources2.ColorRes;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class ColorNoneAdapter extends BaseRecyclerAdapter {
    private BaseActivity activity;
    private int theme;
    private int shape;
    private ColorNoneSelectListener listener;
    private final GradientDrawable selectedDrawable;
    /**
     * Palette list taken from ColorManager when the adapter is built; it is not reread afterwards.
     */
    private List<ColorEntity> colors;

    public ColorNoneAdapter(BaseActivity activity, ColorNoneSelectListener listener) {
        this(activity, ColorButton.getDefaultTheme(activity), 1, listener);
    }

    public ColorNoneAdapter(BaseActivity activity, int theme, int shape, ColorNoneSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.theme = ColorButton.getDefaultTheme(activity);
        this.shape = shape;
        this.listener = listener;
        this.colors = ColorManager.getInstance(activity).getColors();
        selectedDrawable = new GradientDrawable();
        int padding = DensityUtils.dp2px(activity, shape == 1 ? 20f : 4f);
        selectedDrawable.setStroke(DensityUtils.dp2px(activity, 2f),
                ContextCompat.getColor(activity, ColorRes.selectedStroke));
        selectedDrawable.setCornerRadius(padding);
    }

    @Override
    public int getLayoutId(int viewType) {
        return ResourceIdsSecondary.itemColor;
    }

    @Override
    public void notifyThemeChanged() {
        theme = ColorButton.getDefaultTheme(activity);
        super.notifyThemeChanged();
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView, int viewType) {
        return new ColorHolder(itemView, activity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position, null);
    }

    /**
     * Example: a palette of 12 colours gives 13 rows.
     */
    @Override
    public int getItemCount() {
        // the first item is the "no color" entry
        return colors.size() + 1;
    }

    /**
     * Theme and shape are applied once when the holder is created; refreshTheme reapplies the
     * theme on every bind.
     */
    public class ColorHolder extends BaseViewHolder implements View.OnClickListener {
        private final ColorButton colorButton;

        public ColorHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            colorButton = itemView.findViewById(ResourceIdsPrimary.colorButton);
            colorButton.setTheme(theme);
            colorButton.setShape(shape);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int pos, Object object) {
            // Position 0 only switches to style 0 and sets no colour; other rows use style 3 and
            // palette colour pos - 1, so position 1 shows the palette's first colour.
            if (pos == 0) {
                colorButton.setStyle(0);
            } else {
                colorButton.setStyle(3);
                colorButton.setColor(colors.get(pos - 1).getColor0(), false);
            }
            refresh(pos);
            refreshTheme(pos);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // The none row reports colour 0, the same int as fully transparent black, so only the
            // position tells the two apart.
            listener.onColorSelected(pos, pos == 0 ? 0 : colors.get(pos - 1).getColor0());
        }

        /**
         * The none row asks the listener directly. Other rows compare against the colour bind just
         * set on the button, which is why bind calls refresh after setColor.
         */
        @Override
        public void refresh(int position) {
            if (position == 0) {
                ((FrameLayout) itemView)
                        .setForeground(listener.isNoneSelected() ? selectedDrawable : null);
            } else {
                boolean selected = listener.getSelectedColor() == colorButton.getColor();
                ((FrameLayout) itemView).setForeground(selected ? selectedDrawable : null);
            }

        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            colorButton.setTheme(theme);
        }

    }

    /**
     * isNoneSelected decides the outline of the first row only, while getSelectedColor is compared
     * with each colour row.
     */
    public interface ColorNoneSelectListener {

        void onColorSelected(int position, int color);

        int getSelectedColor();

        boolean isNoneSelected();
    }
}
