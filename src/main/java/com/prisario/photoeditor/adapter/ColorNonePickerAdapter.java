/*
 * Feeds a RecyclerView color strip laid out as two fixed slots followed by the palette from
 * ColorManager, so palette entry i sits at adapter position i + 2. Each ColorHolder styles its
 * button by position in bind, then refresh draws the shared rounded stroke on whichever slot the
 * listener reports as current. The adapter stores no selection of its own: clicks go to
 * onColorSelected, and the highlight moves only when the caller updates its state and rebinds.
 * notifyThemeChanged rereads the default theme into the field every holder applies in
 * refreshTheme.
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

public class ColorNonePickerAdapter extends BaseRecyclerAdapter {
    public BaseActivity activity;
    public int theme;
    public int shape;

    /**
     * Two-way callback: the holders' refresh methods read the current selection from it on every
     * bind, and clicks are reported back through onColorSelected.
     */
    public interface OnColorSelectListener {
        boolean isNoneSelected();

        boolean isNoneEnabled();

        int getSelectedColor();

        void onColorSelected(int position, int color);
    }

    public final GradientDrawable strokeDrawable;
    public List colors;
    public OnColorSelectListener listener;

    public ColorNonePickerAdapter(BaseActivity activity, OnColorSelectListener listener) {
        this(activity, ColorButton.getDefaultTheme(activity), 1, listener);
    }

    public ColorNonePickerAdapter(BaseActivity activity, int theme, int shape, OnColorSelectListener listener) {
        super(activity);
        this.activity = activity;
        // the theme argument is not used, the default theme always applies
        this.theme = ColorButton.getDefaultTheme(activity);
        this.shape = shape;
        this.listener = listener;
        colors = ColorManager.getInstance(activity).getColors();
        strokeDrawable = new GradientDrawable();
        // The corner radius follows the button shape: shape 1, which the two-argument constructor
        // passes, gets 20dp and any other value 4dp. The stroke is 2dp wide.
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
        // The field is updated before the base call so that any rebind it triggers applies the new
        // theme in refreshTheme.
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
        // The two fixed slots come before the palette, so a 10-color palette yields 12 items.
        return colors.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    /**
     * Maps a selection back to a position: none always gives 1, and a palette color gives its
     * index plus 2, so index 3 gives 5. A color missing from the palette gives 0, and with
     * duplicate colors the first match wins.
     */
    public int findColorPosition(int color, boolean isNone) {
        if (isNone) {
            return 1;
        }
        for (int i = 0; i < colors.size(); i++) {
            if (((ColorEntity) colors.get(i)).getColor0() == color) {
                return i + 2;
            }
        }
        return 0;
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
            // Slots 0 and 1 have no palette entry; every later position p shows entry p - 2.
            if (position == 0) {
                colorButton.setStyle(0);
            } else if (position == 1) {
                colorButton.setStyle(1);
            } else {
                colorButton.setStyle(3);
                colorButton.setColor(((ColorEntity) colors.get(position - 2)).getColor0(), false);
            }
            // Runs after the style and color are set, because palette rows compare the selected
            // color with colorButton.getColor().
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // 0透明 1 none(取消选项)
            if (position == 0 || position == 1) {
                // Both fixed slots report Color.TRANSPARENT, so the listener can tell them apart
                // only by position.
                listener.onColorSelected(position, Color.TRANSPARENT);
            } else {
                listener.onColorSelected(position, ((ColorEntity) colors.get(position - 2)).getColor0());
            }
        }

        @Override
        public void refresh(int position) {
            // Slot 0 is stroked whenever isNoneEnabled is true. Slot 1 shows the listener's
            // current color and takes the stroke only while none is selected. A palette row is
            // stroked when none is not selected and its color equals getSelectedColor, so equal
            // palette colors are all stroked together.
            if (position == 0) {
                ((FrameLayout) itemView).setForeground(listener.isNoneEnabled() ? strokeDrawable : null);
            } else if (position == 1) {
                // NONE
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
            // Reapplies the adapter-wide theme field, so holders created before a theme change
            // follow it.
            colorButton.setTheme(theme);
        }
    }
}
