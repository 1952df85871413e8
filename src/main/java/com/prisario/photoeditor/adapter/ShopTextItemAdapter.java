/*
 * Lists downloadable fonts, one row per FontEntity, each showing a preview and a download progress
 * view. A row reads its state from DownloadManager by download and save path. It also registers
 * itself with DownloadDispatcher under the download path and updates the progress view from start,
 * progress and end events. Tapping a row with nothing downloaded starts the download, while
 * tapping a finished one applies the font through ShopActivity once its archive is unzipped. After
 * a successful download the archive is unzipped, then marked downloaded and announced with a
 * FontUpdateEvent on a background thread.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.CollectionUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import download.DownloadManager;
import download.DownloadDispatcher;
import download.ResourcePaths;
import editor.util.ImageLoader;
import event.FontUpdateEvent;
import util.FileUtils;
import util.ZipUtil;
import download.DownloadListener;
import download.DownloadManager2;
import org.greenrobot.eventbus.EventBus;
import executor.BackgroundExecutor;

import java.util.List;

/**
 * 下载字体列表适配器
 */
public class ShopTextItemAdapter extends BaseRecyclerAdapter {

    /**
     * Raw list whose elements must be FontEntity, because ItemHolder.bind casts them.
     */
    public List fonts;

    @Override
    public int getItemLayoutId(int viewType) {
        return ResourceIdsSecondary.shopTextItem;
    }

    @Override
    public BaseViewHolder getViewHolder(View v, int viewType) {
        return new ItemHolder(v, activity);
    }

    public ShopTextItemAdapter(BaseActivity activity) {
        super(activity);
    }

    public void setFonts(List fonts) {
        this.fonts = fonts;
		notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(fonts);
    }

    /**
     * The position comes from getItemCount, so it always falls within fonts as last set.
     */
    public void bindItem(BaseViewHolder holder, int position) {
        holder.bind(position, fonts.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    public static class ItemHolder extends BaseViewHolder implements View.OnClickListener, DownloadListener {
        private DownloadProgressView downloadProgressView;
        private ImageView ivPreview;
        /**
         * The bound font. Every download callback compares its download path with the event's, so
         * a recycled row ignores events for another font.
         */
        private FontEntity fontEntity;

        public ItemHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            ivPreview = (ImageView) itemView.findViewById(ResourceIdsPrimary.preview);
            downloadProgressView = (DownloadProgressView) itemView.findViewById(ResourceIdsPrimary.downloadProgress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            this.fontEntity = (FontEntity) object;
            if (DownloadManager.getState(
                    fontEntity.getDownloadPath(), fontEntity.getSavePath())
                    == DownloadManager.STATE_DONE) {
                // A finished download may not be unzipped yet. In that case the remote thumbnail
                // is shown and an async unzip is started, so a later bind can load the local
                // preview file.
                if (FileUtils.exists(fontEntity.getUnzipPath())) {
                    ImageLoader.load(mActivity, fontEntity.getUnzipPath().concat("/preview"), ivPreview);
                } else {
                    ImageLoader.load(mActivity, ResourcePaths.baseUrl + fontEntity.getThumbPath(), ivPreview);
                    ZipUtil.unzipAsync(fontEntity.getSavePath(), fontEntity.getUnzipPath(), null);
                }
            } else {
                ImageLoader.load(mActivity, ResourcePaths.baseUrl + fontEntity.getThumbPath(), ivPreview);
            }
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {
            int downloadingState = DownloadManager.getState(fontEntity.getDownloadPath(), fontEntity.getSavePath());
            // The DownloadManager state is handed straight to the view as its display state.
            downloadProgressView.setState(downloadingState);
			DownloadDispatcher.addListener(fontEntity.getDownloadPath(), this);
			// Progress is hidden once the font is downloaded and shown in every other state.
			downloadProgressView.setVisibility(downloadingState == DownloadManager.STATE_DONE ? View.GONE : View.VISIBLE);
		}

        @Override
        public void onClick(View v) {
            int state = DownloadManager.getState(fontEntity.getDownloadPath(), fontEntity.getSavePath());
            // Without a network connection the tap only shows a toast, and the state stays none.
            if (state == DownloadManager.STATE_NONE) {
                if (!NetworkUtil.isConnected(mActivity)) {
                    ToastUtil.show(mActivity, ResourceIdTableTwo.networkError, 500);
                    return;
                }
                // Set to 1 before download so the view changes at once.
                downloadProgressView.setState(DownloadProgressView.STATE_WAITING);
                // This holder is passed as the listener, so its own callbacks drive the progress
                // view.
                DownloadManager.download(fontEntity.getDownloadPath(), fontEntity.getSavePath(), true, this);
                boolean enabled = FilterManager.hasSubscribe;
            } else if (state != DownloadManager.STATE_WAITING && state != DownloadManager.STATE_DOWNLOADING) {
                if (!ZipUtil.isUnzipped(fontEntity.getSavePath(), fontEntity.getUnzipPath())) {
                    return;
                }
                ((ShopActivity) mActivity).useFont(fontEntity);
            }
        }

        @Override
        public void onDownloadStart(final String downloadPath) {
            if (fontEntity == null || fontEntity.getDownloadPath() == null || !fontEntity.getDownloadPath().equals(downloadPath)) {
                return;
            }
			// Progress restarts from zero for each new download.
			downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
			downloadProgressView.setProgress(0.0f);
        }

        @Override
        public void onDownloadProgress(String downloadPath, long current, long total) {
            if (fontEntity == null || fontEntity.getDownloadPath() == null || !fontEntity.getDownloadPath().equals(downloadPath)) {
                return;
            }
			downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
			// The fraction is computed in float; for example, 512 of 2048 bytes gives 0.25.
			downloadProgressView.setProgress(current / (float) total);
		}

        @Override
        public void onDownloadEnd(final String downloadPath, int state) {
            if (fontEntity == null || fontEntity.getDownloadPath() == null || !fontEntity.getDownloadPath().equals(downloadPath)) {
                return;
            }
            // Failure resets the view and shows the download error. Any result other than failed
            // or success, such as cancelled, resets the view quietly.
            if (state == DownloadManager.RESULT_FAILED) {
                downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                DownloadManager.showDownloadError(mActivity);
            } else if (state == DownloadManager.RESULT_SUCCESS) {
                downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADED);
                // The unzip call is made before the background task is queued. markDownloaded and
                // the FontUpdateEvent post then run off this thread on the shared background
                // executor.
                ZipUtil.unzip(fontEntity.getSavePath(), fontEntity.getUnzipPath());
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager2.getInstance().markDownloaded(downloadPath);
                        EventBus.getDefault().post(new FontUpdateEvent());
                    }
                });
            } else {
                downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
            }
        }
    }

}
