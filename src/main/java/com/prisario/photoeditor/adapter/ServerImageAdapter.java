/*
 * Feeds a RecyclerView of background choices: a fixed "none" row at position 0, a custom-image row
 * at position 1, then one row per ServerImage, drawn either as a divider line or as a downloadable
 * image. Each holder asks the SelectionListener what is chosen and reports taps back through
 * onItemClick, and all rows use the same selectedDrawable as their highlight. Server image rows
 * read their download state from DownloadManager on every bind and tap. Tapping an image not yet
 * downloaded starts the download, and once the archive is unzipped the image is reported as
 * tapped. Rows read the selection only when bound, so a selection change shows after the adapter
 * is notified.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;
import com.lb.library.UiThreadExecutor;

import download.DownloadManager;
import download.DownloadManager2;
import editor.util.ImageLoader;
import download.DownloadListener;
import download.DownloadDispatcher;
import util.FileUtils;
import util.ZipUtil;

import java.util.List;

public class ServerImageAdapter extends BaseRecyclerAdapter {
    public BaseActivity activity;
    /**
     * Server entries: list index i shows at adapter position i + 2, and each element is cast to
     * ServerImage when read.
     */
    public List images;
    public SelectionListener listener;
    /**
     * One stroke-only rounded rectangle, built in the constructor and shared by all rows as their
     * foreground when selected; unselected rows set the foreground to null.
     */
    public GradientDrawable selectedDrawable;

    /**
     * View types 0 to 2 map to the null, custom and line layouts; any other type, which
     * getItemViewType gives as 3, uses the server image layout.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.item_server_null;
        }
        if (viewType == 1) {
            return R.layout.item_server_custom;
        }
        if (viewType == 2) {
            return R.layout.item_server_line;
        }
        return R.layout.item_server_image;
    }

    /**
     * Must use the same type numbers as getItemLayoutId, so that each holder gets the layout whose
     * view ids it looks up.
     */
    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        if (viewType == 0) {
            return new NullHolder(view, activity);
        }
        if (viewType == 1) {
            return new CustomImageHolder(view, activity);
        }
        if (viewType == 2) {
            return new ThemeColorHolder(view, activity);
        }
        return new ServerImageHolder(view, activity);
    }

    public List getImages() {
        return images;
    }

    /**
     * Holders fetch their own data from the position, so no object is passed to bind.
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(position, null);
    }

    /**
     * Replaces the list reference and redraws every row; passing null removes every row, the two
     * fixed rows included.
     */
    public void setImages(List data) {
        this.images = data;
        notifyDataSetChanged();
    }

    /**
     * The highlight is a 2 dp stroke in strokeColor with 8 dp corners and no fill color set, so as
     * a foreground it outlines the row.
     */
    public ServerImageAdapter(BaseActivity activity, SelectionListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.selectedDrawable = new GradientDrawable();
        int radius = DensityUtils.dp2px(activity, 8.0F);
        selectedDrawable.setStroke(DensityUtils.dp2px(activity, 2.0F), ContextCompat.getColor(activity, R.color.strokeColor));
        selectedDrawable.setCornerRadius(radius);
    }

    @Override
    public int getItemCount() {
        // the "none" and "custom" entries come before the server images
        return images == null ? 0 : images.size() + 2;
    }

    /**
     * Position 0 is the null row and 1 the custom row; from 2 on, the image at position - 2
     * chooses between line type 2 and image type 3, so position 5 reads images.get(3).
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        ServerImage serverImage = (ServerImage) images.get(position - 2);
        return serverImage.isLine() ? 2 : 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    /**
     * Row for choosing no image; its highlight follows listener.isNullItemSelected.
     */
    public class NullHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView icon;
        private GradientDrawable bgDrawable = new GradientDrawable();

        public NullHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            icon = itemView.findViewById(R.id.iconView);
            itemView.setOnClickListener(this);
            bgDrawable.setCornerRadius(DensityUtils.dp2px(activity, 5.0F));
            icon.setBackground(bgDrawable);
        }

        @Override
        public void bind(int position, Object object) {
            refresh(position);
            refreshTheme(position);
        }

        /**
         * Reports the current adapter position, 0 for this row, with a null image, the same shape
         * of call the custom row makes.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            listener.onItemClick(position, null);
        }

        @Override
        public void refresh(int position) {
            ((FrameLayout) itemView).setForeground(listener.isNullItemSelected() ? selectedDrawable : null);
        }

        /**
         * Recolors the rounded icon background and the icon tint from the activity's current color
         * theme.
         */
        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            bgDrawable.setColor(mActivity.getColorTheme().getItemBackgroundColor());
            icon.setColorFilter(mActivity.getColorTheme().getIconColor());
        }
    }

    /**
     * Row for a user-picked image: shows the listener's image path as a thumbnail with a dark mask
     * behind the icon, or an empty tile when there is no path.
     */
    public class CustomImageHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private ImageView icon;
        private GradientDrawable bgDrawable = new GradientDrawable(), maskDrawable;

        public CustomImageHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            thumb = itemView.findViewById(R.id.thumbView);
            icon = itemView.findViewById(R.id.iconView);
            itemView.setOnClickListener(this);
            bgDrawable.setCornerRadius(DensityUtils.dp2px(activity, 5.0F));
            thumb.setBackground(bgDrawable);
            maskDrawable = new GradientDrawable();
            // Black at alpha 200 of 255, drawn behind the icon only when a thumbnail is present.
            maskDrawable.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 200));
            maskDrawable.setCornerRadius(DensityUtils.dp2px(activity, 5.0F));
        }

        @Override
        public void bind(int position, Object object) {
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            listener.onItemClick(position, null);
        }

        /**
         * TextUtils.isEmpty treats a null and an empty path alike. The highlight follows
         * isSelectionEnabled, not a comparison with the selected image.
         */
        @Override
        public void refresh(int position) {
            if (TextUtils.isEmpty(listener.getImagePath())) {
                thumb.setImageDrawable(null);
                icon.setBackground(null);
            } else {
                ImageLoader.load(activity, listener.getImagePath(), thumb, 5);
                icon.setBackground(maskDrawable);
            }
            ((FrameLayout) itemView).setForeground(listener.isSelectionEnabled() ? selectedDrawable : null);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            bgDrawable.setColor(mActivity.getColorTheme().getItemBackgroundColor());
            icon.setColorFilter(mActivity.getColorTheme().getIconColor());
        }
    }

    /**
     * Divider row for ServerImage entries whose isLine is true; it has no click handling and only
     * takes the theme's divider color.
     */
    public class ThemeColorHolder extends BaseViewHolder {
        public GradientDrawable lineDrawable = new GradientDrawable();
        public View lineView;

        public ThemeColorHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            lineView = itemView.findViewById(R.id.lineView);
            int radius = DensityUtils.dp2px(activity, 1.0F);
            lineDrawable.setCornerRadius(radius);
            lineView.setBackground(lineDrawable);
        }

        @Override
        public void bind(int position, Object object) {
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            lineDrawable.setColor(mActivity.getColorTheme().getDividerColor());
        }
    }

    /**
     * Row for one downloadable ServerImage. It is also the DownloadListener for its downloads, so
     * each callback first checks the URL against the image it currently shows.
     */
    public class ServerImageHolder extends BaseViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView thumb;
        private DownloadProgressView downloadProgressView;
        private ServerImage serverImage;

        public ServerImageHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            thumb = itemView.findViewById(R.id.thumbView);
            downloadProgressView = itemView.findViewById(R.id.downloadProgressView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            // Keeps the image for later clicks and download callbacks. When getState returns 3,
            // the thumbnail comes from the "thumb" file in the unzip folder. If that folder is
            // missing, the remote thumbnail is shown and the saved archive is unzipped in the
            // background.
            serverImage = (ServerImage) images.get(position - 2);
            int state = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
            if (state == DownloadManager.STATE_DONE) {
                if (FileUtils.exists(serverImage.getUnzipPath())) {
                    ImageLoader.load(activity, serverImage.getUnzipPath().concat("/thumb"), thumb, 5);
                } else {
                    ImageLoader.load(activity, serverImage.getThumb(), thumb, 5);
                    ZipUtil.unzipAsync(serverImage.getSavePath(), serverImage.getUnzipPath(), null);
                }
            } else {
                ImageLoader.load(activity, serverImage.getThumb(), thumb, 5);
            }
            refresh(position);
        }

        /**
         * Ignores taps while a download is waiting or running. With no download, it checks the
         * network, shows the waiting state at once and starts the download with this holder as
         * listener. Any other state reaches the listener only once ZipUtil reports the archive
         * unzipped, so tapping an item that is still unzipping does nothing.
         */
        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            int state = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
            if (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_WAITING) {
                return;
            } else if (state == DownloadManager.STATE_NONE) {
                if (!NetworkUtil.isConnected(activity)) {
                    ToastUtil.show(activity, R.string.no_network, 500);
                    return;
                }
                downloadProgressView.setState(DownloadProgressView.STATE_WAITING);
                DownloadManager.download(serverImage.getDownloadPath(), serverImage.getSavePath(), true, this);
            } else {
                if (ZipUtil.isUnzipped(serverImage.getSavePath(), serverImage.getUnzipPath())) {
                    listener.onItemClick(position, this.serverImage);
                }
            }
        }

        /**
         * Holders are recycled and registered for each path they have shown, so events for another
         * image's URL are dropped here and in the other two callbacks.
         */
        @Override
        public void onDownloadStart(String url) {
            if (this.serverImage != null && this.serverImage.getDownloadPath() != null && this.serverImage.getDownloadPath().equals(url)) {
                downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                downloadProgressView.setProgress(0f);
            }
        }

        /**
         * Progress is a fraction of the total: 512 of 2048 bytes gives 0.25.
         */
        @Override
        public void onDownloadProgress(String url, long p, long total) {
            if (this.serverImage != null && this.serverImage.getDownloadPath() != null && this.serverImage.getDownloadPath().equals(url)) {
                this.downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                this.downloadProgressView.setProgress((float) p / total);
            }
        }

        /**
         * Failure resets the view and shows the download error. Success marks it downloaded,
         * unzips, then reports the tap on the UI thread only if DownloadManager2 still counts the
         * URL as downloaded. Any other result just resets the view.
         */
        @Override
        public void onDownloadEnd(final String url, int state) {
            if (this.serverImage != null && this.serverImage.getDownloadPath() != null && this.serverImage.getDownloadPath().equals(url)) {
                if (state == DownloadManager.RESULT_FAILED) {
                    downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                    DownloadManager.showDownloadError(activity);
                } else if (state == DownloadManager.RESULT_SUCCESS) {
                    downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADED);
                    // Captured now because the holder may be rebound to another image before the
                    // unzip finishes.
                    final int endPosition = getAdapterPosition();
                    final ServerImage endImage = this.serverImage;
                    ZipUtil.unzipAsync(this.serverImage.getSavePath(), this.serverImage.getUnzipPath(), new ZipUtil.UnzipCallback() {
                        @Override
                        public void onComplete() {
                            if (DownloadManager2.getInstance().isDownloaded(url)) {
                                UiThreadExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The adapter position and image are taken when the
                                        // download ended, not when the runnable runs.
                                        listener.onItemClick(endPosition, endImage);
                                    }
                                });

                            }
                        }
                    });
                } else {
                    downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                }
            }
        }

        @Override
        public void refresh(int position) {
            // Every refresh registers this holder with DownloadDispatcher for the path of the image
            // it now shows. The progress view is hidden only in state 3, and the highlight uses
            // equals against the listener's selected image.
            int state = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
            downloadProgressView.setState(state);
            DownloadDispatcher.addListener(serverImage.getDownloadPath(), this);
            downloadProgressView.setVisibility(state == DownloadManager.STATE_DONE ? View.GONE : View.VISIBLE);
            ((FrameLayout) itemView).setForeground(serverImage.equals(listener.getSelectedImage()) ? selectedDrawable : null);
        }
    }

    /**
     * Lets the adapter read the current choice and report taps; the null and custom rows pass a
     * null image, and server rows pass their ServerImage.
     */
    public interface SelectionListener {

        boolean isSelectionEnabled();

        String getImagePath();

        ServerImage getSelectedImage();

        void onItemClick(int pos, ServerImage image);

        boolean isNullItemSelected();
    }
}
