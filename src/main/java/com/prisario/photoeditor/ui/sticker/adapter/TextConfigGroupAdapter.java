/*
 * Shows text bubble styles as a list of groups, where each group row holds its own four-column
 * grid of styles. GroupViewHolder builds one nested TextConfigAdapter per row and gives it the
 * group's configs on bind. Each TextConfigHolder draws a style's preview, a background color
 * chosen by position, download progress for online styles, and a selection foreground. Tapping an
 * online style that has not been downloaded starts its download instead of selecting it, and a
 * successful download then selects it through TextConfigListener. The listener owns the selection,
 * and holders query it on every refresh.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;
import com.welmerix.sticker.entity.TextBubbleConfig;
import com.welmerix.sticker.entity.TextConfig;
import com.welmerix.sticker.entity.TextConfigGroup;

import java.util.List;

import download.DownloadManager;
import download.DownloadManager2;
import download.ResourcePaths;
import download.DownloadListener;
import download.DownloadDispatcher;
import recyclerdecor.SpaceItemDecoration;
import app.resources2.ColorRes;
import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import editor.util.ImageLoader;
import editor.util.StoragePaths;

public class TextConfigGroupAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Holders report chosen styles through onConfigSelected and compare against
     * getSelectedBubbleConfig when refreshing, so the implementer must return the current
     * selection.
     */
    public interface TextConfigListener {
        void onConfigSelected(TextConfig config);

        TextBubbleConfig getSelectedBubbleConfig();
    }

    public final TextConfigListener listener;

    /**
     * Loaded once in the constructor and shared by all cells. It is set as the foreground only on
     * the cell whose bubble equals the selected one.
     */
    public final Drawable selectedForeground;

    public List groups;

    public void setGroups(List groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public TextConfigGroupAdapter(BaseActivity activity, TextConfigListener listener) {
        super(activity);
        this.listener = listener;
        selectedForeground = ContextCompat.getDrawable(activity, ResourceIds.text_config_selected);
    }

    @Override
    public int getLayoutId(int viewType) {
        return ResourceIdsSecondary.item_text_config_group;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new GroupViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position, groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public class GroupViewHolder extends BaseViewHolder {
        public TextConfigGroup group;
        public final TextConfigAdapter adapter;

        public GroupViewHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            // The nested grid's decoration, layout manager and inner adapter are set up once per
            // row here, so rebinding a recycled row only swaps the config list.
            RecyclerView recyclerView = itemView.findViewById(ResourceIdsPrimary.text_config_recycler);
            // 4dp of spacing, converted to pixels for the current screen density.
            int padding = DensityUtils.dp2px(mActivity, 4f);
            recyclerView.addItemDecoration(new SpaceItemDecoration(padding, true, true));
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
            adapter = new TextConfigAdapter(activity);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void bind(int position, Object object) {
            group = (TextConfigGroup) object;
            adapter.setConfigs(group.getTextConfigs());
        }

        @Override
        public void refresh(int position) {
            adapter.refresh();
        }
    }

    public class TextConfigAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        public List configs;

        public void setConfigs(List configs) {
            this.configs = configs;
            notifyDataSetChanged();
        }

        public TextConfigAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId(int viewType) {
            return ResourceIdsSecondary.item_text_config;
        }

        @Override
        public BaseViewHolder createViewHolder(View view, int viewType) {
            return new TextConfigHolder(view, activity);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bind(position, configs.get(position));
        }

        @Override
        public int getItemCount() {
            return configs == null ? 0 : configs.size();
        }
    }

    public class TextConfigHolder extends BaseViewHolder {

        public ImageView thumb;
        public DownloadProgressView progressView;
        public TextConfig config;
        /**
         * Each holder gets its own rounded drawable, so recoloring one cell on bind does not
         * change the others. Its corners are 8dp converted to pixels.
         */
        public final GradientDrawable background;

        public TextConfigHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            thumb = itemView.findViewById(ResourceIdsPrimary.text_config_preview);
            progressView = itemView.findViewById(ResourceIdsPrimary.download_progress);
            itemView.setOnClickListener(clickListener);
            background = new GradientDrawable();
            background.setCornerRadius(DensityUtils.dp2px(activity, 8f));
        }

        @Override
        public void bind(int position, Object object) {
            this.config = (TextConfig) object;

            // background colors cycle through five entries
            int color;
            // Example: positions 0 to 4 get bg_0 to bg_4, and position 7 gives 7 % 5 = 2, so it
            // gets bg_2. The colors repeat every five cells within a group.
            switch (position % 5) {
                case 0:
                    color = ContextCompat.getColor(mActivity, ColorRes.text_config_bg_0);
                    break;
                case 1:
                    color = ContextCompat.getColor(mActivity, ColorRes.text_config_bg_1);
                    break;
                case 2:
                    color = ContextCompat.getColor(mActivity, ColorRes.text_config_bg_2);
                    break;
                case 3:
                    color = ContextCompat.getColor(mActivity, ColorRes.text_config_bg_3);
                    break;
                case 4:
                    color = ContextCompat.getColor(mActivity, ColorRes.text_config_bg_4);
                    break;
                default:
                    color = Color.WHITE;
            }

            background.setColor(color);
            itemView.setBackground(background);

            // Online previews load from the remote base URL and bundled ones from the asset path
            // prefix, each joined directly with the preview name.
            if (config.getTextBubbleConfig().isOnline()) {
                ImageLoader.load(mActivity, ResourcePaths.baseUrl + config.getTextBubbleConfig().getPreview(), thumb);
            } else {
                ImageLoader.load(mActivity, StoragePaths.assetPathPrefix + config.getTextBubbleConfig().getPreview(), thumb);
            }
            // Bind ends with refresh so the progress and selection state computed there also apply
            // to a freshly bound cell.
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            if (config.getTextBubbleConfig().isOnline()) {
                // The download path is the key for the state lookup, the listener registration and
                // the url checks in the download callbacks.
                int state = DownloadManager.getState(config.getTextBubbleConfig().getDownloadPath());
                progressView.setState(state);
                // Registration happens on every refresh. Callbacks compare the url with the
                // holder's current config, so a recycled holder does not react to events for the
                // item it showed before.
                DownloadDispatcher.addListener(config.getTextBubbleConfig().getDownloadPath(), downloadListener);
                // state 3: already downloaded
                progressView.setVisibility(state == DownloadManager.STATE_DONE ? View.GONE : View.VISIBLE);
            } else {
                // Bundled styles need no download, so the progress view stays hidden.
                progressView.setVisibility(View.GONE);
            }
            // Compared with equals against the listener's selection, so a null selection clears
            // the foreground on every cell.
            itemView.setForeground(config.getTextBubbleConfig().equals(listener.getSelectedBubbleConfig()) ? selectedForeground : null);
        }

        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline styles, and online ones already downloaded, fall through to selection at
                // the end.
                if (config.getTextBubbleConfig().isOnline()) {
                    int state = DownloadManager.getState(config.getTextBubbleConfig().getDownloadPath());
                    // states 1 and 2: download waiting or running
                    if (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_WAITING) {
                        return;
                    }
                    // state 0: not downloaded yet
                    if (state == DownloadManager.STATE_NONE) {
                        // Without a connection, a network-error toast is shown and nothing is
                        // queued.
                        if (!NetworkUtil.isConnected(mActivity)) {
                            ToastUtil.show(mActivity, ResourceIdTableTwo.network_error, 500);
                            return;
                        }
                        // The cell shows waiting at once, before the download reports
                        // onDownloadStart.
                        progressView.setState(DownloadProgressView.STATE_WAITING);
                        // Returns without selecting; selection happens in onDownloadEnd once the
                        // download succeeds.
                        DownloadManager.download(config.getTextBubbleConfig().getDownloadPath(), downloadListener);
                        return;
                    }
                }
                listener.onConfigSelected(config);
            }
        };

        public final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url) {
                // The null checks cover configs without a bubble or a download path, and the url
                // match keeps each cell to its own download.
                if (config.getTextBubbleConfig() != null && config.getTextBubbleConfig().getDownloadPath() != null && config.getTextBubbleConfig().getDownloadPath().equals(url)) {
                    progressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                    progressView.setProgress(0);
                }
            }

            @Override
            public void onDownloadEnd(String url, int result) {
                if (config.getTextBubbleConfig() != null && config.getTextBubbleConfig().getDownloadPath() != null && config.getTextBubbleConfig().getDownloadPath().equals(url)) {
                    // A failed download resets the cell and shows an error through the outer
                    // adapter's activity. Any result other than failure or success only resets the
                    // cell.
                    if (result == DownloadManager.RESULT_FAILED) {
                        progressView.setState(DownloadProgressView.STATE_DEFAULT);
                        DownloadManager.showDownloadError(TextConfigGroupAdapter.this.activity);
                    } else if (result == DownloadManager.RESULT_SUCCESS) {
                        progressView.setState(DownloadProgressView.STATE_DOWNLOADED);
                        // The style is selected only when DownloadManager2 also reports the url as
                        // downloaded.
                        if (DownloadManager2.getInstance().isDownloaded(url)) {
                            listener.onConfigSelected(config);
                        }
                    } else {
                        progressView.setState(DownloadProgressView.STATE_DEFAULT);
                    }
                }
            }

            @Override
            public void onDownloadProgress(String url, long current, long total) {
                if (config.getTextBubbleConfig() != null && config.getTextBubbleConfig().getDownloadPath() != null && config.getTextBubbleConfig().getDownloadPath().equals(url)) {
                    progressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                    // Progress is a fraction of the total; for example, 250 of 1000 bytes gives
                    // 0.25. The float division throws no exception when the total is zero.
                    progressView.setProgress((float) current / total);
                }
            }
        };
    }
}
