/*
 * Lists the template categories held by FrameManager and opens one category's templates in a
 * dialog when a row is tapped. bindView first shows whatever template bean is already loaded, then
 * asks FrameManager to load templates. Each TemplateUpdateEvent refreshes the list and closes an
 * open dialog, and a TemplateSelectedEvent finishes this screen.
 */
package com.prisario.photoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogTemplateCategory;
import com.prisario.photoeditor.entity.TemplateBean;

import event.TemplateSelectedEvent;
import event.TemplateUpdateEvent;

import org.greenrobot.eventbus.Subscribe;

import editor.util.LocalStrings;

import frame.FrameManager;

import template.TemplateUtil;

public class TemplateCategoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;
    private TemplateBean templateBean;
    private DialogTemplateCategory dialogTemplateCategory;

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_category;
    }

    @Override
    public boolean isRegisterAppBus() {
        // Returning true registers the activity with the app bus, which the two @Subscribe methods
        // below depend on.
        return true;
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.rv_categories);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new CategoryAdapter(this);
        recyclerView.setAdapter(categoryAdapter);

        // Called directly with a null event to show templates loaded earlier before loadTemplates
        // runs; the method never reads its event.
        onTemplateUpdate(null);

        FrameManager.loadTemplates();
    }

    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        TemplateBean bean = FrameManager.getTemplateBean();
        // A null bean leaves the previous list as it is.
        if (bean == null)
            return;
        templateBean = bean;
        categoryAdapter.notifyDataSetChanged();
        // An open category dialog is closed, since its template list came from the old bean.
        if (dialogTemplateCategory != null && dialogTemplateCategory.isShowing())
            dialogTemplateCategory.dismiss();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        categoryAdapter.notifyThemeChanged();
    }

    @Subscribe
    public void onSelectedTemplate(TemplateSelectedEvent event) {
        finish();
    }

    public class CategoryAdapter extends BaseRecyclerAdapter {

        public CategoryAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.recycler_item_template_type;
        }

        @Override
        public int getItemCount() {
            // Zero rows until a bean arrives.
            return templateBean == null ? 0 : templateBean.getTypes().size();
        }

        public void bindHolder(BaseViewHolder holder, int i) {
            // Only the position is passed; the holder reads its type from templateBean.
            holder.bind(i, null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }

        @Override
        public BaseViewHolder createHolder(View v, int viewType) {
            return new CategoryHolder(v, activity);
        }
    }

    public class CategoryHolder extends BaseViewHolder implements View.OnClickListener {
        private TemplateBean.Type type;
        private TextView tvType;

        public CategoryHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            tvType = itemView.findViewById(R.id.tv_type);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // One dialog is shared by all rows and kept in the activity; a tap while it is showing
            // is ignored.
            if (dialogTemplateCategory == null) {
                dialogTemplateCategory = new DialogTemplateCategory(TemplateCategoryActivity.this);
            }
            if (dialogTemplateCategory.isShowing())
                return;
            // type is the one stored by the last bind, and the templates are filtered from the
            // current bean by its type string.
            dialogTemplateCategory.show(type, TemplateUtil.getTemplatesByType(templateBean, type.getType()));
        }

        @Override
        public void bind(int i, Object o) {
            type = templateBean.getTypes().get(i);
            // The type string is shown through LocalStrings.translate, and the row theme is
            // refreshed for its position.
            tvType.setText(LocalStrings.translate(type.getType()));
            refreshTheme(i);
        }

        @Override
        public void refresh(int i) {

        }
    }
}
