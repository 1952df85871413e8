/*
 * Shows shape categories as a row of underlined titles and keeps the current one in selectedType.
 * A click only reports the tapped entry through onShapeTypeSelected. The highlight moves when the
 * caller then calls selectType, which stores the entry and calls the base refresh(); each holder
 * then compares its own entry with selectedType.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.view.UnderLineTextView;
import com.prisario.photoeditor.view.cutout.shape.ShapeHelper;
import com.prisario.photoeditor.view.cutout.shape.ShapeTypeEntity;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import java.util.List;

/**
 * 抠图样式类型
 */
public class CutoutShapeTypeAdapter extends BaseRecyclerAdapter {
    public final BaseActivity activity;
    public final OnShapeTypeSelectListener listener;
    public final List types;

    public interface OnShapeTypeSelectListener {
        void onShapeTypeSelected(int position, ShapeTypeEntity typeEntity);
    }

    /**
     * Starts as the first entry, so the constructor needs a non-empty list.
     */
    public ShapeTypeEntity selectedType;

    public CutoutShapeTypeAdapter(BaseActivity activity, List types, OnShapeTypeSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.types = types;
        this.listener = listener;
        selectedType = (ShapeTypeEntity) types.get(0);
    }

    @Override
    public int getLayoutId(int viewType) {
        return ResourceIdsSecondary.shapeTypeItem;
    }

    @Override
    public BaseViewHolder createViewHolder(View v, int viewType) {
        return new ShapeTypeHolder(v, activity);
    }

    /**
     * Returns the index of the first entry with the given type, or 0 when none matches, which is
     * also the starting selection.
     */
    public int findTypePosition(int type) {
        for (int i = 0; i < types.size(); i++) {
            if (((ShapeTypeEntity) types.get(i)).getType() == type) {
                return i;
            }
        }
        return 0;
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(position, types.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here.
        return types == null ? 0 : types.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    /**
     * The selection changes only here, so a click moves the highlight only if onShapeTypeSelected
     * calls this.
     */
    public void selectType(int position) {
        selectedType = (ShapeTypeEntity) types.get(position);
        refresh();
    }

    public class ShapeTypeHolder extends BaseViewHolder implements View.OnClickListener {
        private final UnderLineTextView title;
        private ShapeTypeEntity shapeTypeEntity;

        public ShapeTypeHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            title = itemView.findViewById(ResourceIdsPrimary.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object data) {
            shapeTypeEntity = (ShapeTypeEntity) data;
            // The stored name goes through ShapeHelper.translateString before it is shown.
            title.setText(ShapeHelper.translateString(activity, shapeTypeEntity.getName()));
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            listener.onShapeTypeSelected(getAdapterPosition(), shapeTypeEntity);
        }

        @Override
        public void refresh(int position) {
            // The selected title is fully opaque and marked selected; all others fade to 60%
            // alpha.
            boolean selected = shapeTypeEntity.equals(selectedType);
            title.setAlpha(selected ? 1 : 0.6f);
            title.setSelected(selected);
        }

    }
}
