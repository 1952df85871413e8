/*
 * Shows a home-screen row of downloadable templates followed by a trailing "more" tile that calls
 * MainActivity.startTemplate. Holders size the preview box from the template's aspect ratio, load
 * the preview from the resource base URL, and restart unzipping in the background when a
 * downloaded archive has no unzip folder. A tap passes the template to the listener when it is
 * already downloaded or the network is connected; otherwise a network-error toast appears. No
 * download is started here, and holders keep no download state, so refresh is empty.
 */
package com.prisario.collagemakeart.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.prisario.collagemakeart.activity.MainActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.OnTemplateSelectedListener;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.TemplateBean;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;

import androidx.core.graphics.ColorUtils;

import util.DrawableUtil;
import util.FileUtils;
import util.ZipUtil;

import java.util.List;

import res.Colors;
import res.Ids;
import res.Layouts;

import app.resources2.ResourceIdTableTwo;

import download.DownloadManager;
import download.ResourcePaths;

import editor.util.ImageLoader;

public class HomeTemplateAdapter extends BaseRecyclerAdapter {
    /**
     * Receives every tapped template, whether downloaded or not, as long as the download check or
     * the network check passes.
     */
    public final OnTemplateSelectedListener listener;

    public HomeTemplateAdapter(BaseActivity activity, OnTemplateSelectedListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public int getLayoutIdForType(int viewType) {
        // View type 1 is the trailing "more" tile.
        if (viewType == 1) {
            return Layouts.itemHomeMore;
        }
        return Layouts.itemHomeTemplate;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        if (viewType == 1) {
            return new MoreHolder(view, activity);
        }
        return new HomeTemplateHolder(view, activity);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(position, null);
    }

    /**
     * Raw list of TemplateBean.Template. It stays null until setTemplates is called, and while
     * null the adapter reports zero items.
     */
    public List templates;

    public void setTemplates(List templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra item is added for the "more" tile. For example, 4 templates give 5 items, and
        // position 4 is the tile.
        return templates == null ? 0 : templates.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last item is the "more" entry
        if (position == templates.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    public final class HomeTemplateHolder extends BaseViewHolder {
        public ImageView preview;
        public TemplateBean.Template template;

        /**
         * Longest preview edge: 120dp inside PhotoEditorActivity, and 152dp elsewhere.
         */
        private int getImageSize() {
            return DensityUtils.dp2px(activity, activity instanceof PhotoEditorActivity ? 120.0F : 152.0F);
        }

        public HomeTemplateHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            preview = itemView.findViewById(Ids.preview);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A downloaded template is selected even when offline. A template that isn't
                    // downloaded is selected only when the network is up, leaving any download to
                    // the listener.
                    if (DownloadManager.getState(template.getDownloadPath(), template.getSavePath()) == DownloadManager.STATE_DONE) {
                        listener.onTemplateSelected(template);
                    } else if (!NetworkUtil.isConnected(activity)) {
                        // The toast is shown for 500 ms and nothing is selected.
                        ToastUtil.show(activity, ResourceIdTableTwo.networkError, 500);
                    } else {
                        listener.onTemplateSelected(template);
                    }
                }
            });
        }

        @Override
        public void bind(int position, Object obj) {
            template = (TemplateBean.Template) templates.get(position);
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) preview.getLayoutParams();
            // A tall template (ratio at most 3/4) takes the full size as height. A wider one fixes
            // the width at 3/4 of the size and derives the height. For example, with a size of
            // 400px, a 1080x1920 template gets width 225 and height 400, and a 1920x1080 one gets
            // 300x168.
            float expectWhRatio = (float) template.getWidth() / template.getHeight();
            if (expectWhRatio <= 3f / 4) {
                layoutParams.height = getImageSize();
                layoutParams.width = (int) Math.min(layoutParams.height * expectWhRatio, getImageSize() * 3f / 4);
            } else {
                layoutParams.width = (int) (getImageSize() * 3f / 4);
                layoutParams.height = (int) (layoutParams.width / expectWhRatio);
            }
            preview.setLayoutParams(layoutParams);

            // The preview URL is the resource base URL followed by the template's preview path.
            ImageLoader.load(activity, ResourcePaths.baseUrl + template.getPreview(), preview, 8);

            // A completed download without an unzip folder is unzipped in the background with no
            // callback, so it is ready by the next tap.
            if (DownloadManager.getState(template.getDownloadPath(), template.getSavePath()) == DownloadManager.STATE_DONE && !FileUtils.exists(template.getUnzipPath())) {
                ZipUtil.unzipAsync(template.getSavePath(), template.getUnzipPath(), null);
            }
        }

        /**
         * There is no download state to update, so refresh is left empty.
         */
        @Override
        public void refresh(int position) {

        }
    }

    public class MoreHolder extends BaseViewHolder {
        public MoreHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            // The background is the theme color at alpha 13 out of 255, with 8dp rounded corners.
            itemView.setBackground(DrawableUtil.createRoundDrawable(ColorUtils.setAlphaComponent(ContextCompat.getColor(activity, Colors.themeColor), 13), DensityUtils.dp2px(activity, 8.0F)));
            // The click casts the host to MainActivity, so this tile assumes the adapter lives in
            // MainActivity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) activity).startTemplate();
                }
            });
        }

        @Override
        public void bind(int position, Object obj) {

        }

        @Override
        public void refresh(int position) {

        }
    }
}
