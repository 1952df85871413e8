/*
 * Lists the collage templates that fit the activity's current photo count in a horizontal strip,
 * and applies the one the user taps. The list loads through the base item's background path,
 * loadDataInBackgroundThread and then onDataLoaded, keyed by photoSize. refreshData skips that
 * reload while the count is unchanged and a list already exists. Each row tints its thumbnail to
 * mark the template the CollageView uses now. A tap sets that template, reloads the collage
 * bitmaps, re-tints all rows and asks the owning menu to recheck its option strip.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.lb.library.DensityUtils;

import recyclerdecor.SpaceItemDecoration;

import java.util.List;

import app.resources2.ColorRes;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.ImageLoader;
import editor.util.StoragePaths;

public class CollageLayoutPager extends BasePagerItem {
    public List<Template> templates;
    public CollageView collageView;
    public CollageActivity activity;
    public RecyclerView recyclerView;
    /**
     * Photo count the current list was loaded for. It starts at 0, and refreshData compares it
     * with the activity's count to decide whether to reload.
     */
    public int photoSize;
    /**
     * Owning menu; after a template pick it is told to recheck whether its option strip applies.
     */
    public CollageLayoutMenu menu;
    public TemplateAdapter templateAdapter;
    
    public CollageLayoutPager(CollageActivity activity, CollageView collageView, CollageLayoutMenu menu) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        this.menu = menu;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.collage_layout_pager, null);
        recyclerView = (RecyclerView) mContentView.findViewById(ResourceIdsPrimary.template_rv_v1);
        // Orientation 0 is horizontal, not reversed, so templates scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        int space = DensityUtils.dp2px(activity, 8.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        templateAdapter = new TemplateAdapter(activity);
        recyclerView.setAdapter(templateAdapter);
    }

    @Override
    public Object loadDataInBackgroundThread(Object object) {
        // Runs off the main thread and uses the photoSize that refreshData stores before calling
        // loadData, so that assignment has to come first.
        return TemplateHelper.get().getTemplates(photoSize);
    }

    @Override
    public void onDataLoaded(Object object, Object loadDataObject) {
        // Replaces the list, rebinds every row and scrolls to the current template's index in the
        // new list.
        templates = (List) loadDataObject;
        templateAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(templates.indexOf(collageView.getTemplate()));
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        templateAdapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        // Reloads only when the photo count changed or the first load has not finished yet.
        // Otherwise the list is kept, and only the highlight and scroll position are refreshed.
        if (photoSize != activity.getPhotoSize() || templates == null) {
            // For example, going from 3 photos to 4 stores 4 and reloads the list of templates for
            // 4 photos.
            photoSize = activity.getPhotoSize();
            loadData();
            return;
        }
        templateAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(templates.indexOf(collageView.getTemplate()));
    }

    public class TemplateAdapter extends BaseRecyclerAdapter {
        public TemplateAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            // Zero rows until the first load finishes, because templates starts out null.
            return templates == null ? 0 : templates.size();
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return ResourceIdsSecondary.item_collage_layout;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        public void bindItem(BaseViewHolder holder, int position) {
            holder.bind(position, null);
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView, int viewType) {
            return new LayoutHolder(itemView, mActivity);
        }
    }

    public class LayoutHolder extends BaseViewHolder implements android.view.View.OnClickListener {
        private Template template;
        private ImageView ivLayout;
        private ImageView ivShape;

        public LayoutHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            this.ivLayout = (ImageView) itemView.findViewById(ResourceIdsPrimary.item_iv_layout);
            this.ivShape = (ImageView) itemView.findViewById(ResourceIdsPrimary.item_iv_shape);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            // Keeps this row's template so refresh, refreshTheme and onClick act on the same item.
            this.template = (Template) templates.get(position);
            ImageLoader.load(mActivity, StoragePaths.assetPathPrefix.concat(this.template.getThumbPath()), this.ivLayout);
            // The shape overlay is shown only when the template has a shape path. Otherwise it is
            // set to GONE, so a reused row drops the shape from its previous template.
            if (this.template.getShapePath() != null) {
                this.ivShape.setVisibility(View.VISIBLE);
                ImageLoader.load(mActivity, StoragePaths.assetPathPrefix.concat(this.template.getShapePath()), this.ivShape);
            } else {
                this.ivShape.setVisibility(View.GONE);
            }
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            // The template in use gets the menu background colour as a filter; every other
            // template gets the theme content colour at half alpha.
            if (this.template.equals(collageView.getTemplate())) {
                this.ivLayout.setColorFilter(mActivity.getResources().getColor(ColorRes.base_menu_first_background));
            } else {
                this.ivLayout.setColorFilter(mActivity.getColorTheme().getContentColorWithAlpha(0.5F));
            }
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Reapplies the selection tint with the new theme's colours after the base class
            // handles its own theme refresh.
            if (this.template.equals(collageView.getTemplate())) {
                this.ivLayout.setColorFilter(mActivity.getResources().getColor(ColorRes.base_menu_first_background));
            } else {
                this.ivLayout.setColorFilter(mActivity.getColorTheme().getContentColorWithAlpha(0.5F));
            }
        }

        @Override
        public void onClick(View view) {
            // Applies the tapped template, reloads the collage bitmaps with the flag false and
            // re-tints every row. It then rechecks the option strip, because the new layout may
            // not support the option.
            collageView.setTemplate(this.template);
            collageView.loadBitmaps(false);
            templateAdapter.refresh();
            menu.updateVisibility(true);
        }
    }
}
