/*
 * Lists frames grouped by type: each type takes two rows, a tappable title and a horizontal strip
 * of that type's frames held by a nested FrameItemAdapter. Remote frames arrive as zip archives
 * and can be selected only once their unzip folder exists. A finished download is unzipped and
 * then, in an editor activity, selected automatically. Frame holders register with
 * DownloadDispatcher on every refresh, drive their progress view and pass the same events to the
 * download dialog while it is visible. The selected frame is kept by FrameCallback and marked on
 * the selected frame with a foreground drawable.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogFrameCategory;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.UiThreadExecutor;
import com.lb.library.ToastUtil;

import download.DownloadManager;
import download.DownloadManager2;
import download.ResourcePaths;
import editor.util.ImageLoader;
import editor.util.LocalStrings;
import frame.FrameUtil;
import util.FileUtils;
import util.ZipUtil;
import download.DownloadDispatcher;
import download.DownloadListener;
import recyclerdecor.SpaceItemDecoration;

import java.util.List;

public class FrameListAdapter extends BaseRecyclerAdapter {
    public FrameBean frameBean;
    public FrameCallback callback;
    public BaseActivity activity;

    /**
     * Drawn as the foreground of whichever frame equals the callback's selected frame, and cleared
     * on every other frame.
     */
    public Drawable placeholderDrawable;
    /**
     * Created on the first title tap and reused after that.
     */
    public DialogFrameCategory categoryDialog;
    /**
     * Receives the start, progress and end events of frames while it is non-null and visible.
     */
    public DialogFrameDownload downloadDialog;


    /**
     * Replacing the bean redraws the list, since the row count depends on it.
     */
    public void setFrameBean(FrameBean frameBean) {
        this.frameBean = frameBean;
        notifyDataSetChanged();
    }

    public FrameListAdapter(BaseActivity activity, FrameCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        this.placeholderDrawable = ContextCompat.getDrawable(activity, ResourceIds.frameSelectedForeground);
    }

    @Override
    public int getItemViewLayout(int viewType) {
        if (viewType == 0) {
            return ResourceIdsSecondary.layoutFrameTitle;
        }
        return ResourceIdsSecondary.layoutFrameType;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        if (viewType == 0) {
            return new FrameTitleHolder(view, activity);
        }
        return new FrameTypeHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position, null);
    }

    @Override
    public int getItemCount() {
        // Two rows per type: 3 types give 6 rows; with no bean the list is empty.
        return frameBean == null ? 0 : frameBean.getTypes().size() * 2;
    }

    // even rows show a type's title, odd rows the frames of that type
    @Override
    public int getItemViewType(int position) {
        // Rows 2k and 2k+1 both belong to type k, which each holder finds as position / 2.
        if (position % 2 == 0) {
            return 0;
        }
        return 1;
    }

    public class FrameTypeHolder extends BaseViewHolder {
        public RecyclerView recyclerView;
        public FrameBean.Type type;
        public FrameItemAdapter adapter;

        public FrameTypeHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            recyclerView = itemView.findViewById(ResourceIdsPrimary.frameRecycler);
            // An 8dp spacing, converted to pixels, is passed to the item decoration.
            int space8 = DensityUtils.dp2px(mActivity, 8);
            recyclerView.addItemDecoration(new SpaceItemDecoration(space8, true, false, space8, space8));
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            // Each strip gets one nested adapter for the holder's lifetime; rebinding only swaps
            // its frame list.
            adapter = new FrameItemAdapter(mActivity);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void bind(int position, Object item) {
            // Row 5 maps to type index 2, the same type as title row 4.
            type = (FrameBean.Type) frameBean.getTypes().get(position / 2);
            adapter.setFrames(FrameUtil.getFramesOfType(frameBean, type.getType()));
            // Binding does not call refresh; refreshTheme passes the theme change on to the nested
            // adapter.
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {
            // The type row holds no selection state itself; it passes refresh on to its frame
            // strip.
            adapter.refresh();
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            adapter.notifyThemeChanged();
        }
    }

    public class FrameTitleHolder extends BaseViewHolder implements View.OnClickListener {

        private TextView tvTitle;
        private FrameBean.Type type;

        public FrameTitleHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            tvTitle = itemView.findViewById(ResourceIdsPrimary.frameTitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            type = (FrameBean.Type) frameBean.getTypes().get(position / 2);
            tvTitle.setText(LocalStrings.translate(type.getType()));
            refreshTheme(position);
        }

        @Override
        public void onClick(View view) {
            if (categoryDialog == null) {
                categoryDialog = new DialogFrameCategory(mActivity);
            }
            // Repeated taps while the dialog is open do nothing.
            if (!categoryDialog.isShowing()) {
                // The dialog gets the current selection, the tapped type and that type's frames.
                categoryDialog.show(callback.getSelectedFrame(),
                        type, FrameUtil.getFramesOfType(frameBean, type.getType()));
            }
        }

        /**
         * Title rows have nothing that depends on selection or download state.
         */
        @Override
        public void refresh(int position) {

        }
    }


    public interface FrameCallback {
        FrameBean.Frame getSelectedFrame();

        void selectFrame(FrameBean.Frame frame);
    }

    public class FrameItemAdapter extends BaseRecyclerAdapter {
        /**
         * A null list gives zero items.
         */
        public List frames;

        @Override
        public int getItemViewLayout(int viewType) {
            return ResourceIdsSecondary.layoutFrameItem;
        }

        @Override
        public BaseViewHolder createViewHolder(View view, int viewType) {
            return new FrameHolder(view, FrameListAdapter.this.activity);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // This adapter, unlike the others, passes the frame object itself to bind.
            holder.bind(position, frames.get(position));
        }

        public void setFrames(List frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }

        public FrameItemAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            return frames == null ? 0 : frames.size();
        }
    }

    public class FrameHolder extends BaseViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        private FrameBean.Frame frame;

        public FrameHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            ivPreview = itemView.findViewById(ResourceIdsPrimary.framePreview);
            downloadProgressView = itemView.findViewById(ResourceIdsPrimary.downloadProgress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            frame = (FrameBean.Frame) object;
            // The preview fits a 120dp by 152dp box and keeps the frame's aspect ratio. With
            // density 2, a 600x1200 frame (ratio 0.5, below about 0.79) gets height 304px and
            // width 152px; a 1200x600 frame (ratio 2) gets width 240px and height 120px.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivPreview.getLayoutParams();
            float ratio = (float) frame.getWidth() / frame.getHeight();
            float maxRatio = (float) DensityUtils.dp2px(mActivity, 120) / DensityUtils.dp2px(mActivity, 152);
            if (ratio <= maxRatio) {
                layoutParams.height = DensityUtils.dp2px(mActivity, 152);
                layoutParams.width = (int) Math.min(layoutParams.height * ratio, DensityUtils.dp2px(mActivity, 120));
            } else {
                layoutParams.width = DensityUtils.dp2px(mActivity, 120);
                layoutParams.height = (int) (layoutParams.width / ratio);
            }
            ivPreview.setLayoutParams(layoutParams);
            // The preview is loaded from the base URL joined with the frame's preview path.
            ImageLoader.load(mActivity, ResourcePaths.baseUrl + frame.getPreview(), ivPreview, 8);
            // A finished download (state 3) whose unzip folder is missing is extracted in the
            // background, so the frame can be selected on its next tap.
            if (!FrameUtil.isLocal(frame) &&
                    DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()) == DownloadManager.STATE_DONE &&
                    !FileUtils.exists(frame.getUnzipPath())) {
                ZipUtil.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), null);
            }
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View view) {
            // Local frames skip these checks and are selected at once.
            if (frame != null) {
                if (!FrameUtil.isLocal(frame)) {
                    int downloadState = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    // Taps are ignored while the archive is queued or downloading.
                    if (downloadState == DownloadManager.STATE_DOWNLOADING || downloadState == DownloadManager.STATE_WAITING) {
                        return;
                    } else if (downloadState == DownloadManager.STATE_NONE) {
                        if (NetworkUtil.isConnected(mActivity)) {
                            // The waiting state shows at once, before the first download event.
                            downloadProgressView.setState(DownloadProgressView.STATE_WAITING);
                            DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
                            if (FilterManager.loaded) {

                            }
                            return;
                        } else {
                            // No network: show a toast and do not select the frame.
                            ToastUtil.show(mActivity, ResourceIdTableTwo.networkError, 500);
                            return;
                        }
                    } else {
                        // A downloaded frame can be selected only once its archive is fully
                        // unzipped; until then the tap does nothing.
                        if (!ZipUtil.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                            return;
                        }
                    }
                }
            }
            // Reached by local frames and by remote frames that are downloaded and unzipped.
            callback.selectFrame(frame);
        }

        @Override
        public void onDownloadStart(String url) {
            // Events for other URLs are ignored, because one dispatcher URL can reach holders now
            // bound to other frames.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(url)) {
                downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                downloadProgressView.setProgress(0f);
                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.onDownloadStart(url);
                }
            }
        }

        @Override
        public void onDownloadProgress(String url, long current, long total) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(url)) {
                downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                // Progress is a fraction; for example, 300 of 1200 bytes gives 0.25.
                downloadProgressView.setProgress(current / (float) total);
                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.onDownloadProgress(url, current, total);
                }
            }
        }

        @Override
        public void onDownloadEnd(String url, int state) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(url)) {
                if (state == DownloadManager.RESULT_FAILED) {
                    // Failure resets the progress view and shows an error.
                    downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                    DownloadManager.showDownloadError(mActivity);
                } else if (state == DownloadManager.RESULT_SUCCESS) {
                    downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADED);
                    final FrameBean.Frame downloadedFrame = frame;
                    // The frame is captured before unzipping, so the callback refers to the frame
                    // that was downloaded.
                    ZipUtil.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), new ZipUtil.UnzipCallback() {
                        @Override
                        public void onComplete() {
                            // Auto-selection only happens in an editor activity, and only after
                            // DownloadManager2 also reports the URL as downloaded.
                            if (mActivity instanceof BaseEditorActivity) {
                                if (DownloadManager2.getInstance().isDownloaded(url)) {
                                    UiThreadExecutor.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The frame captured when the download ended is
                                            // selected, even if the holder was rebound since.
                                            callback.selectFrame(downloadedFrame);
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    // Any other result resets the view without an error message.
                    downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                }
                // The dialog gets the end event whatever the result was.
                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.onDownloadEnd(url, state);
                }
            }
        }

        @Override
        public void refresh(int position) {
            // Needs a bound frame; it is called from bind after the frame field is set.
            if (FrameUtil.isLocal(frame)) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                int downloadState = DownloadManager.getState(
                        frame.getDownloadPath(), frame.getSavePath());
                downloadProgressView.setState(downloadState);
                // Runs on every refresh, so a recycled holder also listens to its current frame's
                // URL.
                DownloadDispatcher.addListener(frame.getDownloadPath(), this);
                // The progress view hides once the download is done and shows in every other
                // state.
                downloadProgressView.setVisibility(downloadState == DownloadManager.STATE_DONE ?
                        View.GONE : View.VISIBLE);
            }
            // Only the frame equal to the selected one gets the foreground drawable; the others
            // are cleared, since holders are reused.
            itemView.setForeground(frame.equals(callback.getSelectedFrame()) ? placeholderDrawable : null);
        }
    }
}
