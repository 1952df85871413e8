/*
 * Lists layout templates as thumbnails in a two-row grid that scrolls sideways, and applies a
 * tapped template to the sticker view. Templates for the activity's photo size come from
 * loadDataInBackgroundThread. onDataLoaded stores them in templates, notifies the adapter and
 * scrolls back to the start. The inner adapter and holders read the outer templates and
 * stickerView. A holder whose template equals the sticker view's current one gets the selected
 * tint, and every other holder gets the theme colour at half alpha.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.lb.library.DensityUtils;
import com.evlalor.StickerView;
import com.welmerix.sticker.template.Template;
import com.welmerix.sticker.template.TemplateHelper;
import recyclerdecor.SpaceItemDecoration;

import java.util.List;

import editor.util.ImageLoader;
import editor.util.StoragePaths;

import resources.R;

public class FreestyleLayoutMenu extends MenuPanel {
    public FreestyleActivity mActivity;
    public StickerView stickerView;
    public RecyclerView templateList;
    public TemplateAdapter templateAdapter;
    /**
     * Null until the first load finishes; getItemCount then reports 0 items.
     */
    public List templates;

    public FreestyleLayoutMenu(FreestyleActivity context, StickerView stickerView) {
        super(context);
        mActivity = context;
        this.stickerView = stickerView;
        initView();
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 200f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_freestyle_template;
    }

    public void initView() {
        view.findViewById(R.id.title_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.hideMenu();
            }
        });
        templateList = view.findViewById(R.id.menu_template_pager_rv);
        // Two spans with horizontal orientation make two rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2, GridLayoutManager.HORIZONTAL, false);
        templateList.setLayoutManager(layoutManager);
        int space = DensityUtils.dp2px(mActivity, 8f);
        templateList.addItemDecoration(new SpaceItemDecoration(space));
        templateAdapter = new TemplateAdapter(mActivity);
        templateList.setAdapter(templateAdapter);
        reloadTemplates();
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        // The request takes the activity's photo size, so the list is tied to the photo being
        // edited.
        return TemplateHelper.get().getTemplates(mActivity.getPhotoSize());
    }

    /**
     * Reruns the load. When it finishes, the list is replaced and scrolled back to the first
     * template.
     */
    public void reloadTemplates() {
        loadData();
    }

    @Override
    public void onDataLoaded(Object param, Object data) {
        templates = (List) data;
        templateAdapter.notifyDataSetChanged();
        // Returns to the start so a newly loaded list is shown from its first template.
        templateList.scrollToPosition(0);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        templateAdapter.notifyThemeChanged();
    }

    public class TemplateAdapter extends BaseRecyclerAdapter {
        public TemplateAdapter(BaseActivity context) {
            super(context);
        }

        public void bindHolder(BaseViewHolder holder, int position) {
            // The data argument is null because the holder reads its template straight from the
            // outer templates list.
            holder.bind(position, null);
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.item_freestyle_template;
        }

        @Override
        public BaseViewHolder onCreateHolder(View view, int viewType) {
            return new LayoutHolder(view, mActivity);
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }
    }

    public class LayoutHolder extends BaseViewHolder implements View.OnClickListener {
        private Template template;
        private ImageView ivLayout;

        public LayoutHolder(View itemView, BaseActivity mActivity) {
            super(itemView, mActivity);
            ivLayout = itemView.findViewById(R.id.item_template_pic_iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Uses the template set in bind, so bind must run before a theme refresh reaches this
            // holder.
            if (template.equals(stickerView.getTemplate())) {
                ivLayout.setColorFilter(mActivity.getResources().getColor(R.color.selected_tint));
            } else {
                ivLayout.setColorFilter(mActivity.getColorTheme().getColorWithAlpha(0.5f));
            }
        }

        @Override
        public void bind(int position, Object data) {
            // Elements of templates are cast to Template, so the loaded list must contain only
            // Template objects.
            template = (Template) templates.get(position);
            ImageLoader.load(mActivity, StoragePaths.assetPathPrefix.concat(template.getThumbPath()), ivLayout);
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            // Selection is decided by equals against the sticker view's current template, not by
            // position.
            if (template.equals(stickerView.getTemplate())) {
                ivLayout.setColorFilter(mActivity.getResources().getColor(R.color.selected_tint));
            } else {
                ivLayout.setColorFilter(mActivity.getColorTheme().getColorWithAlpha(0.5f));
            }
        }

        @Override
        public void onClick(View v) {
            stickerView.setTemplate(template);
            // The whole adapter is refreshed so the previously selected holder loses its tint and
            // the tapped one gains it.
            templateAdapter.refresh();
        }
    }
}
