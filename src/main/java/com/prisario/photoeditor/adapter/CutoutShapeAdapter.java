/*
 * Backs a RecyclerView of cutout shapes with three row kinds: position 0 is a clear row, position
 * 1 a background row, and from position 2 on, each row shows shapes.get(position - 2).
 * getItemViewType picks the kind, and getLayoutId and createViewHolder map that kind to a layout
 * and a holder. bindHolder passes an entity only to shape rows. Selection lives in the listener:
 * rows stroke themselves by comparing against getSelectedShape, and clicks go to onShapeSelected.
 * findShapePosition and getShapeType convert between positions and shape type numbers, with type 0
 * paired with the clear row.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;
import com.prisario.photoeditor.view.cutout.shape.ShapeView;
import com.lb.library.DensityUtils;
import util.DrawableUtil;
import app.resources2.ColorRes;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import java.util.List;

/**
 * 抠图形状选择
 */
public class CutoutShapeAdapter extends BaseRecyclerAdapter {

    public final BaseActivity activity;
    public final OnShapeSelectListener listener;
    public final List shapes;
    public final GradientDrawable strokeDrawable;

    /**
     * When getSelectedShape returns null, the clear row counts as current; that row also passes
     * null to onShapeSelected.
     */
    public interface OnShapeSelectListener {
        void onShapeSelected(int position, ShapeEntity shapeEntity);

        ShapeEntity getSelectedShape();
    }

    public CutoutShapeAdapter(BaseActivity activity, List shapes, OnShapeSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.shapes = shapes;
        this.listener = listener;
        strokeDrawable = new GradientDrawable();
        // An 8dp corner radius and a 2dp select-stroke outline. This one drawable serves as the
        // foreground for both the clear row and the shape rows.
        int radius = DensityUtils.dp2px(activity, 8.0f);
        strokeDrawable.setStroke(DensityUtils.dp2px(activity, 2.0f), ContextCompat.getColor(activity, ColorRes.selectStroke));
        strokeDrawable.setCornerRadius(radius);
    }

    @Override
    public int getLayoutId(int viewType) {
        // View types 0 and 1 come from getItemViewType for positions 0 and 1; every other type
        // uses the shape layout.
        if (viewType == 0) {
            return ResourceIdsSecondary.shapeNoneItem;
        } else if (viewType == 1) {
            return ResourceIdsSecondary.shapeBackgroundItem;
        }
        return ResourceIdsSecondary.shapeItem;
    }

    @Override
    public BaseViewHolder createViewHolder(View v, int viewType) {
        if (viewType == 0) {
            return new NullHolder(v, activity);
        } else if (viewType == 1) {
            return new BackgroundHolder(v, activity);
        }
        return new ShapeHolder(v, activity);
    }

    /**
     * Type 0 maps to the clear row. Otherwise the first shape with that type gives its index plus
     * 2: with types [5, 7, 9], type 7 gives 3. A type not in the list leaves position at 0 and so
     * returns 2, the first shape row.
     */
    public int findShapePosition(int shapeType) {
        if (shapeType == 0) {
            return 0;
        }
        int position = 0;
        for (int i = 0; i < shapes.size(); i++) {
            if (((ShapeEntity) shapes.get(i)).getShapeType() == shapeType) {
                position = i;
                break;
            }
        }
        return position + 2;
    }

    /**
     * Reverses findShapePosition: the clear row, the background row and any position past the end
     * return 0, and with types [5, 7, 9] position 3 returns 7.
     */
    public int getShapeType(int position) {
        if (position == 0 || position == 1 || position >= getItemCount()) {
            return 0;
        }
        return ((ShapeEntity) shapes.get(position - 2)).getShapeType();
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // The fixed rows bind with null data; shape rows get their entity, offset by the two fixed
        // rows.
        if (getItemViewType(position) == 0 || getItemViewType(position) == 1) {
            holder.bind(position, null);
        } else {
            holder.bind(position, shapes.get(position - 2));
        }
    }

    @Override
    public int getItemCount() {
        // The clear and background rows come first, so 3 shapes give 5 items.
        return shapes.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    public class NullHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView icon;

        public NullHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            icon = itemView.findViewById(ResourceIdsPrimary.icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object data) {
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            // Reports a null shape even when the clear row is already current.
            listener.onShapeSelected(getAdapterPosition(), null);
        }

        @Override
        public void refresh(int position) {
            // Stroked only while no shape is selected.
            if (listener.getSelectedShape() == null) {
                ((FrameLayout) itemView).setForeground(strokeDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // The icon background follows the activity's color theme with a 5dp radius and is
            // rebuilt on each theme refresh.
            icon.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getBackgroundColor(), DensityUtils.dp2px(activity, 5.0f)));
        }
    }

    /**
     * The background row takes no clicks and has no selection state, so bind only applies the
     * theme and refresh does nothing.
     */
    public class BackgroundHolder extends BaseViewHolder {
        public View backgroundView;

        public BackgroundHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            backgroundView = itemView.findViewById(ResourceIdsPrimary.backgroundView);
        }

        @Override
        public void bind(int position, Object data) {
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {

        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            backgroundView.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getBackgroundColor(), DensityUtils.dp2px(activity, 1.0f)));
        }
    }

    public class ShapeHolder extends BaseViewHolder implements View.OnClickListener {
        private ShapeView shapeView;
        private ShapeEntity shapeEntity;

        public ShapeHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            shapeView = itemView.findViewById(ResourceIdsPrimary.shapeView);
            // Initial background from the shape-background color; refreshTheme, which runs on
            // every bind, replaces it with a theme-colored rounded drawable.
            GradientDrawable background = new GradientDrawable();
            background.setColor(ContextCompat.getColor(activity, ColorRes.shapeBackground));
            background.setCornerRadius(DensityUtils.dp2px(activity, 5.0f));
            shapeView.setBackground(background);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object data) {
            // The entity is stored for onClick and refresh, so both depend on bind having run
            // first.
            shapeEntity = (ShapeEntity) data;
            shapeView.setShapeEntity(shapeEntity);
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            // Clicking the shape that is already selected sends nothing; the test uses
            // ShapeEntity.equals against the listener's current shape.
            if (!shapeEntity.equals(listener.getSelectedShape())) {
                listener.onShapeSelected(getAdapterPosition(), shapeEntity);
            }
        }

        @Override
        public void refresh(int position) {
            ((FrameLayout) itemView).setForeground(shapeEntity.equals(listener.getSelectedShape()) ? strokeDrawable : null);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Both the shape color and the background follow the activity's color theme.
            shapeView.setShapeColor(mActivity.getColorTheme().getContentColor());
            shapeView.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getBackgroundColor(), DensityUtils.dp2px(activity, 5.0f)));
        }
    }
}
