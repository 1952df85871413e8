/*
 * Lays out shop templates as one flat list split into groups: each group is a header row showing
 * its number, or a default title for group 0, followed by that group's templates. Group sizes come
 * from TemplateHelper.getTemplatesByPhotoSize. The templates list must hold the groups back to
 * back in that same order, since positions map to list indexes by subtracting header rows. Tapping
 * a template hands it to the ShopActivity.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import java.util.List;

import editor.util.ImageLoader;
import editor.util.StoragePaths;

public class ShopLayoutAdapter extends BaseRecyclerAdapter {
    public BaseActivity activity;
    /**
     * All templates concatenated group by group, set through setTemplates.
     */
    public List templates;

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 1) {
            return R.layout.item_shop_layout;
        }
        return R.layout.item_count_layout;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        if (viewType == 1) {
            return new LayoutHolder(view, activity);
        }
        return new CountHolder(view, activity);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(position, null);
    }

    public void setTemplates(List data) {
        this.templates = data;
        notifyDataSetChanged();
    }

    public ShopLayoutAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Adds one header row per shop group; a null list gives no rows at all.
        return templates == null ? 0 : templates.size() + TemplateHelper.get().getShopTemplateGroups();
    }

    // each group takes one header row followed by its templates
    public int getPositionOfGroup(int group) {
        int itemCount = group;
        for (int i = 0; i < group; i++) {
            itemCount += TemplateHelper.get().getTemplatesByPhotoSize(i).size();
        }
        return itemCount;
    }

    /**
     * Keeps the last group whose start is at or before the position, checking groups 0 to 25 only.
     * With group sizes 3 and 4, the starts are 0, 4 and 9, so position 5 falls in group 1.
     */
    public int getGroupForPosition(int flatPosition) {
        int lastStart = 0;
        for (int i = 0; i <= 25; i++) {
            int start = getPositionOfGroup(i);
            if (flatPosition >= start) {
                lastStart = i;
            } else {
                break;
            }
        }
        return lastStart;
    }

    /**
     * Subtracts the headers of groups 0 through the current one. Position 5 in group 1 gives index
     * 5 - 1 - 1 = 3, the first template after group 0's three.
     */
    public final Template getTemplateForPosition(int flatPosition) {
        int groupPosition = getGroupForPosition(flatPosition);
        return (Template) templates.get(flatPosition - groupPosition - 1);
    }

    /**
     * A position is a header when it equals its own group's start; with the sizes above, positions
     * 0, 4 and 9 are headers.
     */
    public boolean isGroupHeaderPosition(int flatPosition) {
        int groupPosition = getGroupForPosition(flatPosition);
        int headerPosition = getPositionOfGroup(groupPosition);
        return flatPosition == headerPosition;
    }

    /**
     * Type 0 rows get the count layout and a CountHolder, type 1 rows the template layout and a
     * LayoutHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (isGroupHeaderPosition(position)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    public class LayoutHolder extends BaseViewHolder implements View.OnClickListener {

        private ImageView ivLayout;
        private ImageView ivShape;

        private Template template;

        public LayoutHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            ivLayout = itemView.findViewById(R.id.ivLayoutView);
            ivShape = itemView.findViewById(R.id.ivShapeView);
            itemView.setOnClickListener(this);
        }

        /**
         * Loads the thumbnail from assets. The shape overlay is shown only when the template has a
         * shape path and hidden otherwise, so a recycled row drops an earlier shape.
         */
        @Override
        public void bind(int position, Object object) {
            this.template = getTemplateForPosition(position);
            ImageLoader.load(activity, StoragePaths.assetPathPrefix.concat(this.template.getThumbPath()), ivLayout);
            if (this.template.getShapePath() != null) {
                ivShape.setVisibility(View.VISIBLE);
                ImageLoader.load(activity, StoragePaths.assetPathPrefix.concat(this.template.getShapePath()), ivShape);
            } else {
                ivShape.setVisibility(View.GONE);
            }
        }

        /**
         * Requires the adapter's activity to be a ShopActivity; otherwise the cast throws.
         */
        @Override
        public void onClick(View v) {
            ((ShopActivity) activity).useLayout(this.template);
        }

        @Override
        public void refresh(int position) {

        }
    }

    public class CountHolder extends BaseViewHolder {
        public TextView countText;

        public CountHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            countText = itemView.findViewById(R.id.countTextView);
        }

        /**
         * Group 0 shows the default title string, and any other group shows its number, such as
         * "2".
         */
        @Override
        public void bind(int position, Object object) {
            if (getGroupForPosition(position) == 0) {
                countText.setText(R.string.default_group_title);
            } else {
                countText.setText(String.valueOf(getGroupForPosition(position)));
            }
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {

        }
    }
}
