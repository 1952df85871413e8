/*
 * Shows a home-screen row of frame previews followed by one trailing "more" tile that calls
 * MainActivity.startFrame. Each frame holder sizes its preview box from the frame's aspect ratio,
 * loads the preview from the resource base URL and reflects the download state. Local frames are
 * selectable at once, while remote ones are downloaded on tap, unzipped and then handed to
 * selectListener. Holders register a DownloadListener for their frame's download path. Because
 * holders are recycled, every callback first checks that the URL still matches the holder's
 * current frame.
 */
package com.prisario.collagemakeart.adapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.prisario.collagemakeart.activity.MainActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.OnFrameSelectListener;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadPreviewView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;
import com.lb.library.UiThreadExecutor;

import androidx.core.graphics.ColorUtils;

import util.DrawableUtil;
import util.FileUtils;
import util.ZipUtil;

import java.util.List;

import res.Colors;
import res.Ids;
import res.Layouts;
import res.Strings;

import download.DownloadListener;
import download.DownloadDispatcher;

import download.DownloadManager;
import download.DownloadManager2;
import download.ResourcePaths;

import frame.FrameUtil;
import editor.util.ImageLoader;

public class HomeFrameAdapter extends BaseRecyclerAdapter {
    /**
     * Receives frames that are local, or downloaded and unzipped.
     */
    public final OnFrameSelectListener selectListener;

    public HomeFrameAdapter(BaseActivity activity, OnFrameSelectListener listener) {
        super(activity);
        this.selectListener = listener;
    }

    @Override
    public int getLayoutIdForType(int viewType) {
        // View type 1 is the trailing "more" tile; every other position is a frame.
        if (viewType == 1) {
            return Layouts.itemHomeMore;
        }
        return Layouts.itemHomeFrame;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        if (viewType == 1) {
            return new MoreHolder(view, activity);
        }
        return new HomeFrameHolder(view, activity);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(position, null);
    }

    /**
     * Raw list of FrameBean.Frame. It stays null until setFrames is called, and while null the
     * adapter reports zero items.
     */
    public List frames;

    public void setFrames(List frames) {
        this.frames = frames;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra item is added for the "more" tile. For example, 6 frames give 7 items, and
        // position 6 is the tile.
        return frames == null ? 0 : frames.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last item is the "more" entry
        if (position == frames.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    public class HomeFrameHolder extends BaseViewHolder {

        public DownloadPreviewView preview;
        public FrameBean.Frame frame;
        /**
         * Longest preview edge: 120dp when hosted by PhotoEditorActivity, and 152dp elsewhere.
         */
        public final int getImageSize() {
            return DensityUtils.dp2px(activity, activity instanceof PhotoEditorActivity ? 120.0F : 152.0F);
        }

        public HomeFrameHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            preview = itemView.findViewById(Ids.preview);
            itemView.setOnClickListener(clickListener);
        }

        @Override
        public void bind(int position, Object obj) {
            frame = (FrameBean.Frame) frames.get(position);
            // frame各个尺寸
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) preview.getLayoutParams();
            // Tall frames (ratio at most 3/4) take the full size as height, with the width
            // following the ratio. Wider frames fix the width at 3/4 of the size and derive the
            // height. For example, with a size of 400px, a 300x600 frame gets 200x400 and a
            // 1000x500 frame gets 300x150.
            float expectWhRatio = (float) frame.getWidth() / frame.getHeight();
            if (expectWhRatio <= 3f / 4) {
                layoutParams.height = getImageSize();
                layoutParams.width = (int) Math.min(layoutParams.height * expectWhRatio, getImageSize() * 3f / 4);
            } else {
                layoutParams.width = (int) (getImageSize() * 3f / 4);
                layoutParams.height = (int) (layoutParams.width / expectWhRatio);
            }
            preview.setLayoutParams(layoutParams);

            ImageLoader.load(activity, ResourcePaths.baseUrl + frame.getPreview(), preview, 8);

            // If a remote frame is already downloaded but its unzip folder is missing, unzipping
            // restarts in the background with no callback.
            if (!FrameUtil.isLocal(frame)) {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                if (state == DownloadManager.STATE_DONE && !FileUtils.exists(frame.getUnzipPath())) {
                    ZipUtil.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), null);
                }
            }

            refresh(position);
        }

        @Override
        public void refresh(int position) {
            if (FrameUtil.isLocal(frame)) {
                // Local frames use state 3, the same state shown after a successful download.
                preview.setState(3);
            } else {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                preview.setState(state);
                // A listener is registered on every refresh. Stale events are filtered by the URL
                // check in each callback.
                DownloadDispatcher.addListener(frame.getDownloadPath(), downloadListener);
            }
        }

        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FrameUtil.isLocal(frame)) {
                    selectListener.onFrameSelected(frame);
                } else {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    // Taps are ignored while a download is queued or running.
                    if (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_WAITING) {
                        return;
                    }
                    if (state == DownloadManager.STATE_NONE) {
                        // A fresh download needs a network connection; otherwise a short toast is
                        // shown and nothing starts.
                        if (!NetworkUtil.isConnected(activity)) {
                            ToastUtil.show(activity, Strings.noNetwork, 500);
                            return;
                        }
                        // State 1 shows right away, before onDownloadStart switches the preview to
                        // state 2.
                        preview.setState(1);
                        DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, downloadListener);
                    } else if (ZipUtil.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                        selectListener.onFrameSelected(frame);
                    }
                }
            }
        };

        public final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl) {
                // The holder may have been rebound to another frame, so events for other URLs are
                // ignored.
                if (frame == null || !frame.getDownloadPath().equals(downloadUrl)) return;
                preview.setState(2);
                preview.setProgress(0);
            }

            @Override
            public void onDownloadProgress(String downloadUrl, long progress, long totalLength) {
                if (frame == null || !frame.getDownloadPath().equals(downloadUrl)) return;
                preview.setState(2);
                // Progress is a fraction; for example, 250 of 1000 bytes gives 0.25.
                preview.setProgress((float) progress / totalLength);
            }

            @Override
            public void onDownloadEnd(String downloadUrl, int state) {
                if (frame == null || !frame.getDownloadPath().equals(downloadUrl)) return;
                if (state == DownloadManager.RESULT_FAILED) {
                    preview.setState(0);
                    DownloadManager.showDownloadError(activity);
                } else if (state == DownloadManager.RESULT_SUCCESS) {
                    preview.setState(3);
                    // The frame is captured now because the holder may be rebound before the
                    // asynchronous unzip completes.
                    final FrameBean.Frame downloadedFrame = frame;
                    ZipUtil.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), new ZipUtil.UnzipCallback() {
                        @Override
                        public void onComplete() {
                            // Selection happens only if DownloadManager2 reports the URL as
                            // downloaded, and it is posted to the UI thread.
                            if (!DownloadManager2.getInstance().isDownloaded(downloadUrl)) return;

                            UiThreadExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    selectListener.onFrameSelected(downloadedFrame);
                                }
                            });
                        }
                    });
                } else {
                    // Any other result resets the preview to state 0 without an error message.
                    preview.setState(0);
                }
            }
        };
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
                    ((MainActivity) activity).startFrame();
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
