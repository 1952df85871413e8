/*
 * Binds each row of a RecyclerView list of bitmap pen styles and drives the download and unzip of
 * remote styles from the row itself. bind picks the thumbnail source from the style and the
 * download state: bundled styles load an icon under the asset prefix, and remote ones load a
 * remote thumbnail or the icon in their unzip directory. The holder is also its own download
 * listener. refreshCheckState registers it with DownloadTracker for the style's URL, onClick
 * starts downloads, and the three callbacks move DownloadProgressView between its states. bind
 * must run before onClick or refreshCheckState, because both read the style that bind stores.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;
import com.welmerix.common.view.square.SquareFrameLayout;

import util.FileUtils;
import util.ZipUtil;
import editor.util.ImageLoader;
import editor.util.StoragePaths;
import app.resources2.ResourceIdTableTwo;
import app.resources2.ViewIds;

import java.util.List;

/**
 * Holds the row holder and static accessors for the item list, the activity and the selection
 * listener; the holder reaches all three with a null argument.
 */
public abstract class DrawBitmapAdapter extends RecyclerView.Adapter {

    public class BitmapHolder extends RecyclerView.ViewHolder implements View.OnClickListener, p4.DownloadListener {
        /**
         * The style shown by this row, which is null until the first bind; the download callbacks
         * check for null before using it.
         */
        private p7.BitmapPenStyle bitmapPenStyle;
        private DownloadProgressView downloadProgressView;
        private SquareFrameLayout frameLayout;
        private ImageView thumb;

        public BitmapHolder(View view) {
            super(view);
            this.frameLayout = (SquareFrameLayout) view.findViewById(ViewIds.square_root_view);
            this.thumb = (ImageView) view.findViewById(ViewIds.square_bottom_image);
            this.downloadProgressView = (DownloadProgressView) view.findViewById(ViewIds.download_progress);
            // Clicks anywhere on the row view go to onClick below.
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            // The entry at position is cast to BitmapPenStyle, so the list must hold only that
            // type.
            this.bitmapPenStyle = (p7.BitmapPenStyle) DrawBitmapAdapter.getItems(null).get(position);
            // Four cases choose the thumbnail: a bundled style, a remote style in any download
            // state but 3, state 3 without an unzip directory, and state 3 with one.
            if (!this.bitmapPenStyle.isRemote()) {
                BaseActivity activity = DrawBitmapAdapter.getActivity(null);
                // A bundled style with unzip dir "pens/a" loads assetPathPrefix + "pens/a" +
                // "/icon".
                String path = StoragePaths.assetPathPrefix.concat(this.bitmapPenStyle.getUnzipDir());
                ImageLoader.load(activity, path.concat("/icon"), this.thumb, 5);
            } else if (e5.DownloadManager.getState(this.bitmapPenStyle.getUrl(), this.bitmapPenStyle.getSavePath()) != 3) {
                ImageLoader.loadRemote(DrawBitmapAdapter.getActivity(null), e5.ResourcePaths.baseUrl + this.bitmapPenStyle.getThumbPath(), this.thumb, 5);
            } else if (!FileUtils.exists(this.bitmapPenStyle.getUnzipDir())) {
                BaseActivity activity = DrawBitmapAdapter.getActivity(null);
                ImageLoader.loadRemote(activity, e5.ResourcePaths.baseUrl + this.bitmapPenStyle.getThumbPath(), this.thumb, 5);
                // Shows the remote thumbnail and starts unzipAsync on the saved archive; once the
                // unzip directory exists, a later bind takes the last branch.
                ZipUtil.unzipAsync(this.bitmapPenStyle.getSavePath(), this.bitmapPenStyle.getUnzipDir(), null);
            } else {
                BaseActivity activity = DrawBitmapAdapter.getActivity(null);
                // A downloaded style reads the icon straight from its unzip directory, with no
                // asset prefix.
                String path = this.bitmapPenStyle.getUnzipDir();
                ImageLoader.load(activity, path.concat("/icon"), this.thumb, 5);
            }
            // Runs after the style is stored, because refreshCheckState reads it.
            refreshCheckState(position);
        }

        @Override
        public void onClick(View view) {
            boolean remote = this.bitmapPenStyle.isRemote();
            if (remote) {
                int state = e5.DownloadManager.getState(this.bitmapPenStyle.getUrl(), this.bitmapPenStyle.getSavePath());
                // In download states 1 and 2 a tap does nothing, so a second tap cannot start a
                // duplicate download.
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0) {
                    // In state 0 the download starts only when a network is available; otherwise a
                    // toast is shown and nothing changes.
                    if (!NetworkUtil.isAvailable(DrawBitmapAdapter.getActivity(null))) {
                        ToastUtil.show(DrawBitmapAdapter.getActivity(null), ResourceIdTableTwo.networkUnavailable, 500);
                        return;
                    }
                    // Sets the view to state 1 before download, which reports back through this
                    // holder's listener methods.
                    this.downloadProgressView.setState(1);
                    e5.DownloadManager.download(this.bitmapPenStyle.getUrl(), this.bitmapPenStyle.getSavePath(), true, this);
                    return;
                } else if (!ZipUtil.isUnzipped(this.bitmapPenStyle.getSavePath(), this.bitmapPenStyle.getUnzipDir())) {
                    return;
                }
            }
            DrawBitmapAdapter.getListener(null);
            throw null;
        }

        @Override
        public void onDownloadEnd(String str, int result) {
            p7.BitmapPenStyle style = this.bitmapPenStyle;
            // Acts only when the event's URL matches the bound style, so events for an item this
            // reused row no longer shows leave the view alone; a null style or URL is ignored.
            if (style != null && style.getUrl() != null && this.bitmapPenStyle.getUrl().equals(str)) {
                // Result 2 resets the view to state 0 and calls showDownloadFailed, result 0 sets
                // state 3 and unzips synchronously, and any other result only resets to state 0.
                if (result == 2) {
                    this.downloadProgressView.setState(0);
                    e5.DownloadManager.showDownloadFailed(DrawBitmapAdapter.getActivity(null));
                } else if (result == 0) {
                    this.downloadProgressView.setState(3);
                    ZipUtil.unzip(this.bitmapPenStyle.getSavePath(), this.bitmapPenStyle.getUnzipDir());
                } else {
                    this.downloadProgressView.setState(0);
                }
            }
        }

        @Override
        public void onDownloadProgress(String str, long current, long total) {
            p7.BitmapPenStyle style = this.bitmapPenStyle;
            if (style != null && style.getUrl() != null && this.bitmapPenStyle.getUrl().equals(str)) {
                this.downloadProgressView.setState(2);
                // Progress is the float ratio current/total, so 512 of 2048 gives 0.25; a total of
                // 0 yields NaN or Infinity from float division.
                this.downloadProgressView.setProgress(((float) current) / ((float) total));
            }
        }

        @Override
        public void onDownloadStart(String str) {
            p7.BitmapPenStyle style = this.bitmapPenStyle;
            if (style != null && style.getUrl() != null && this.bitmapPenStyle.getUrl().equals(str)) {
                // A start event shows state 2 at zero progress, the same state that
                // onDownloadProgress uses.
                this.downloadProgressView.setState(2);
                this.downloadProgressView.setProgress(0.0f);
            }
        }

        public void refreshCheckState(int position) {
            if (!this.bitmapPenStyle.isRemote()) {
                // A bundled style hides the progress view (8 is View.GONE).
                this.downloadProgressView.setVisibility(8);
            } else {
                int state = e5.DownloadManager.getState(this.bitmapPenStyle.getUrl(), this.bitmapPenStyle.getSavePath());
                // A remote style copies the manager's state into the view and registers this
                // holder for the URL, so the callbacks above reach it.
                this.downloadProgressView.setState(state);
                p4.DownloadTracker.register(this.bitmapPenStyle.getUrl(), this);
                // The view stays visible (0 is View.VISIBLE) in every state except 3.
                if (state != 3) {
                    this.downloadProgressView.setVisibility(0);
                } else {
                    this.downloadProgressView.setVisibility(8);
                }
            }
            DrawBitmapAdapter.getListener(null);
            throw null;
        }
    }

    public interface OnBitmapSelectListener {
    }

    public static List getItems(DrawBitmapAdapter drawBitmapAdapter) {
        throw null;
    }

    public static BaseActivity getActivity(DrawBitmapAdapter drawBitmapAdapter) {
        throw null;
    }

    public static OnBitmapSelectListener getListener(DrawBitmapAdapter drawBitmapAdapter) {
        throw null;
    }
}
