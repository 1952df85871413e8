/*
 * Shows a bottom sheet with a two-column staggered grid of frames for one frame type, and lets the
 * user pick a frame, downloading and unzipping remote frames first. Callers use show(), which
 * fills the adapter. Each FrameHolder binds one frame, registers itself with DownloadDispatcher as
 * the listener for that frame's download path, and reacts to a tap by either starting a download
 * or selecting the frame. A selection calls dismiss(), which posts a FrameRefreshEvent, and then
 * posts a SelectedFrameEvent. Holders share the outer currentFrame and selection drawable to mark
 * the current pick, and pass download callbacks on to dialogDownload while it is visible.
 */
package com.prisario.photoeditor.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.greenrobot.eventbus.EventBus;

import com.prisario.photoeditor.base.BaseBottomSheetDialog;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.UiThreadExecutor;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;

import androidx.core.content.ContextCompat;

import download.DownloadListener;
import download.DownloadDispatcher;

import event.FrameRefreshEvent;
import event.SelectedFrameEvent;

import util.FileUtils;
import util.ZipUtil;

import frame.FrameUtil;

import editor.util.ImageLoader;
import editor.util.LocalStrings;

import java.util.List;

import recyclerdecor.SpaceItemDecoration;

import res.R;

import download.DownloadManager;
import download.DownloadManager2;
import download.ResourcePaths;

public class DialogFrameCategory extends BaseBottomSheetDialog implements View.OnClickListener {

    private TextView tvTitle;
    private RecyclerView recyclerView;
    private FrameAdapter frameAdapter;
    /**
     * Foreground overlay drawn over the cell whose frame equals currentFrame. It is loaded once in
     * bindView and shared by every holder.
     */
    private Drawable drawable;
    /**
     * Frame passed to the latest show(). refreshCheckState compares it with equals() to decide
     * which cell gets the overlay.
     */
    private FrameBean.Frame currentFrame;
    /**
     * Download progress dialog that mirrors holder callbacks. Each forward is skipped while this
     * is null or not visible.
     */
    private DialogFrameDownload dialogDownload;

    public DialogFrameCategory(Context context) {
        super(context);
    }

    /**
     * Wires the views once from the inflated layout. show() depends on tvTitle, recyclerView and
     * frameAdapter being set here.
     */
    @Override
    public void bindView(View view) {
        view.findViewById(R.id.setting_back).setOnClickListener(this);
        tvTitle = view.findViewById(R.id.setting_change);
        recyclerView = view.findViewById(R.id.recycler_view);
        int decorationSize = DensityUtils.dp2px(mActivity, 8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(decorationSize));
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        frameAdapter = new FrameAdapter(mActivity);
        recyclerView.setAdapter(frameAdapter);
        drawable = ContextCompat.getDrawable(mActivity, R.drawable.frame_select_foreground);
    }

    /**
     * Posts FrameRefreshEvent before closing, so subscribers hear of every close that goes through
     * this method: the back button, a tap selection, or the auto-selection after an unzip.
     */
    @Override
    public void dismiss() {
        EventBus.getDefault().post(new FrameRefreshEvent());
        super.dismiss();
    }

    @Override
    public int getBackgroundRadius() {
        return DensityUtils.dp2px(mActivity, 16);
    }

    /**
     * The sheet is the screen height less 56dp, which leaves a 56dp strip above it.
     */
    @Override
    public int getHeight() {
        return ScreenUtil.getScreenHeight(mActivity, true) - DensityUtils.dp2px(mActivity, 56);
    }

    @Override
    public boolean hideNavigationBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_mosaic_category;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Must run after bindView. It records the highlighted frame and translates the type name for
     * the title. It scrolls to the top so a new list never opens mid-scroll, hands the list to the
     * adapter, and only then shows the sheet.
     */
    public void show(FrameBean.Frame frame, FrameBean.Type type, List<FrameBean.Frame> frames) {
        currentFrame = frame;
        tvTitle.setText(LocalStrings.translate(type.getType()));
        recyclerView.scrollToPosition(0);
        frameAdapter.setFrames(frames);
        super.show();
    }


    /**
     * Adapter over the caller's list, which it keeps by reference. A null list counts as empty.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {

        public List<FrameBean.Frame> items;
        public LayoutInflater inflater;

        public FrameAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FrameHolder(inflater.inflate(R.layout.item_mosaic_category, parent, false));
        }

        /**
         * Replaces the whole list and redraws every cell without diffing. The scroll reset happens
         * in show(), not here.
         */
        public void setFrames(List<FrameBean.Frame> frames) {
            this.items = frames;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull FrameHolder holder, int position) {
            holder.bind(items.get(position));
        }

        /**
         * Any non-empty payload only refreshes the download mask and the selection overlay,
         * skipping the resize and image reload in bind(). An empty payload falls back to the full
         * bind through the superclass.
         */
        @Override
        public void onBindViewHolder(@NonNull FrameHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }
    }

    /**
     * One frame cell. It is also the DownloadListener for its frame's download and is registered
     * in refreshCheckState.
     */
    public class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView ivPreview;
        private FrameBean.Frame frame;

        private DownloadProgressView downloadProgressView;

        public FrameHolder(View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(R.id.stickers_item);
            downloadProgressView = itemView.findViewById(R.id.iv_stickers_download);
            itemView.setOnClickListener(this);
        }

        /**
         * Sizes the preview to half the usable width, with height set by the frame's aspect ratio.
         * Example: on a 1080px screen where 32dp is 96px, width = (1080 − 96) / 2 = 492px. A
         * 600×900 frame gives ratio 0.667, so height = 738px.
         */
        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPreview.getLayoutParams();
            float radio = 1F * frame.getWidth() / frame.getHeight();
            layoutParams.width = (ScreenUtil.getScreenWidth(mActivity) - DensityUtils.dp2px(mActivity, 32)) / 2;
            layoutParams.height = (int) (layoutParams.width / radio);
            ivPreview.setLayoutParams(layoutParams);
            ImageLoader.load(mActivity, ResourcePaths.baseUrl + frame.getPreview(), ivPreview, 8);
            // Only remote frames have a download and unzip state to check.
            if (!FrameUtil.isLocal(frame)) {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                // downloaded but not yet extracted
                if (state == DownloadManager.STATE_DONE && !FileUtils.exists(frame.getUnzipPath())) {
                    // There is no callback, so the cell is not redrawn when extraction ends. Until
                    // then, onClick ignores taps through its unzip check.
                    ZipUtil.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), null);
                }
            }
            // Runs last because it reads the frame just stored.
            refreshCheckState();
        }

        /**
         * Handles a tap by frame state. A local frame, or a remote one that is downloaded and
         * unzipped, is selected. A download that is already running or waiting is ignored. A frame
         * with no download starts one after a connectivity check. Any other state that is not yet
         * unzipped is ignored.
         */
        @Override
        public void onClick(View v) {
            if (frame != null && !FrameUtil.isLocal(frame)) {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                if (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_WAITING) {
                    return;
                }
                if (state == DownloadManager.STATE_NONE) {
                    if (!NetworkUtil.isConnected(mActivity)) {
                        ToastUtil.show(mActivity, R.string.network_unavailable, 500);
                        return;
                    }
                    // Shows the waiting state at once. Passing this holder as listener lets later
                    // callbacks update the cell.
                    downloadProgressView.setState(DownloadProgressView.STATE_WAITING);
                    DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    if (FilterManager.downloadDialogEnabled) {
                    }
                    return;
                } else if (!ZipUtil.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                    return;
                }
            }
            // Closes the sheet, which posts FrameRefreshEvent, and then announces the chosen
            // frame.
            dismiss();
            EventBus.getDefault().post(new SelectedFrameEvent(frame));
        }

        @Override
        public void onDownloadStart(String path) {
            // Holders are recycled and may still be registered for earlier paths. Only callbacks
            // for the current frame's download path may touch this cell.
            if (frame != null && frame.getDownloadPath() != null && (frame.getDownloadPath().equals(path)))  {
                downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                downloadProgressView.setProgress(0f);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(path);
                }
            }
        }

        @Override
        public void onDownloadProgress(String path, long currentSize, long totalSize) {
            if (frame != null && frame.getDownloadPath() != null && (frame.getDownloadPath().equals(path)))  {
                downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                // Progress is a 0–1 fraction. Example: 512 of 2048 bytes gives 0.25.
                downloadProgressView.setProgress(1f * currentSize / totalSize);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(path, currentSize, totalSize);
                }
            }
        }

        @Override
        public void onDownloadEnd(String path, int state) {
            // Updates the cell first, then forwards to dialogDownload. The forward happens for
            // every result, including failure.
            if (frame != null && frame.getDownloadPath() != null && (frame.getDownloadPath().equals(path)))  {
                if (state == DownloadManager.RESULT_FAILED) {
                    downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                    DownloadManager.showDownloadError(mActivity);
                } else if (state == DownloadManager.RESULT_SUCCESS) {
                    downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADED);
                    // Captured now because recycling can rebind this holder to another frame
                    // before the asynchronous unzip completes. The frame selected must be the one
                    // that was downloaded.
                    final FrameBean.Frame downloadedFrame = frame;
                    ZipUtil.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), new ZipUtil.UnzipCallback() {
                        @Override
                        public void onComplete() {
                            // Auto-selection happens only inside a BaseEditorActivity and only if
                            // DownloadManager2 still holds the path.
                            if (mActivity instanceof BaseEditorActivity) {
                                if (DownloadManager2.getInstance().isDownloaded(path)) {
                                    // Dismissal and the event are queued on UiThreadExecutor
                                    // rather than run directly inside the unzip callback.
                                    UiThreadExecutor.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                            EventBus.getDefault().post(new SelectedFrameEvent(downloadedFrame));
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    // Any result other than failure or success resets the cell without an error
                    // toast.
                    downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(path, state);
                }
            }
        }

        /**
         * Requires bind() first, because it reads frame. For remote frames the mask shows the
         * DownloadManager state and stays visible until STATE_DONE. Local frames hide it. The
         * holder re-registers with DownloadDispatcher on every call, payload rebinds included.
         */
        public void refreshCheckState() {
            View maskView;
            int visibility;
            if (!FrameUtil.isLocal(frame)) {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                downloadProgressView.setState(state);
                DownloadDispatcher.addListener(frame.getDownloadPath(), this);
                maskView = downloadProgressView;
                visibility = state == DownloadManager.STATE_DONE ? View.GONE : View.VISIBLE;
            } else {
                maskView = downloadProgressView;
                visibility = View.GONE;
            }
            maskView.setVisibility(visibility);

            ((FrameLayout) itemView).setForeground(frame.equals(currentFrame) ? drawable : null);
        }
    }
}
