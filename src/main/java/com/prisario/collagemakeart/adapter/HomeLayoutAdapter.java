/*
 * Lists collage layout templates on the home screen. Each item shows a preview image and an
 * optional shape overlay, both loaded from bundled asset paths. Tapping a layout opens photo
 * selection, limited to that template's photo count and carrying the template and FilterManager's
 * shared photo-select callback.
 */
package com.prisario.collagemakeart.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemakeart.activity.MainActivity;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

import res.Ids;
import res.Layouts;

import editor.util.ImageLoader;
import editor.util.StoragePaths;

public class HomeLayoutAdapter extends RecyclerView.Adapter {

    public MainActivity activity;
    /**
     * Raw list of Template. It stays null until setLayouts is called, and while null there are no
     * items.
     */
    public List layouts;

    public HomeLayoutAdapter(MainActivity activity) {
        this.activity = activity;
    }

    public void setLayouts(List layouts) {
        this.layouts = layouts;
        notifyDataSetChanged();
    }

    public void bindHolder(LayoutHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public LayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(Layouts.itemHomeLayout, parent, false);
        return new LayoutHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LayoutHolder layoutHolder = (LayoutHolder) holder;
        bindHolder(layoutHolder, position);
    }

    @Override
    public int getItemCount() {
        return layouts == null ? 0 : layouts.size();
    }

    public class LayoutHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivLayout;
        private ImageView ivShape;
        /**
         * The template bound most recently, which onClick reads.
         */
        private Template template;

        public LayoutHolder(View itemView) {
            super(itemView);
            ivLayout = itemView.findViewById(Ids.ivLayout);
            ivShape = itemView.findViewById(Ids.ivShape);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            template = (Template) layouts.get(position);
            // Asset URLs are the storage asset prefix joined with the template's relative path.
            ImageLoader.load(activity, StoragePaths.assetPathPrefix.concat(template.getPreviewPath()), ivLayout);
            // The overlay is explicitly hidden when there is no shape path, so a recycled holder
            // never keeps a previous template's shape.
            if (template.getShapePath() != null) {
                ivShape.setVisibility(View.VISIBLE);
                ImageLoader.load(activity, StoragePaths.assetPathPrefix.concat(template.getShapePath()), ivShape);
            } else {
                ivShape.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The maximum selection equals the template's photo amount. For example, a template
            // with amount 4 lets the user pick up to 4 photos.
            FilterManager.openPhotoSelect(activity, 0, FilterManager.getInstance().getPhotoSelectCallback(),
                    new PhotoSelectParams().setSelectType(-1).setMaxCount(template.getAmount()).setTemplate(template));
        }
    }
}
