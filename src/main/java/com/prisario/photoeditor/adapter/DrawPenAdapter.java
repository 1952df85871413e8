/*
 * Binds the rows of a RecyclerView list that shows plain pens first and bitmap pen styles after
 * them, and handles the download and unzip of remote bitmap styles. bind splits positions at the
 * size of the pen list. Lower positions show a pen with the icon at the same index of the icon
 * array. Higher positions pair the default BlurTool with a bitmap style and choose its thumbnail
 * from four sources. Download events arrive through the holder's own listener field, which
 * refreshCheckState registers with DownloadTracker and onClick passes to download. For a BlurTool
 * pen, onClick lets selection proceed only once the style is bundled or unzipped, then sets that
 * style on the pen.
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
 * Holds the row holder and static accessors for the pens, their icons, the default pen, the bitmap
 * styles, the activity and the selection listener.
 */
public abstract class DrawPenAdapter extends RecyclerView.Adapter {

    public class PenHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * This is set only for bitmap-style rows and cleared to null for pen rows; the listener
         * and refreshCheckState depend on that difference.
         */
        private p7.BitmapPenStyle bitmapPenStyle;
        private DownloadProgressView downloadProgressView;
        private SquareFrameLayout frameLayout;
        /**
         * One listener per holder, kept in a final field so that the object registered with
         * DownloadTracker is the same one passed to download.
         */
        private final p4.DownloadListener mDownloadListener = new p4.DownloadListener() {

            @Override
            public void onDownloadEnd(String str, int result) {
                // Ignores events when no bitmap style is bound, as on a pen row, or when the URL
                // belongs to an item this reused row no longer shows.
                if (PenHolder.this.bitmapPenStyle != null && PenHolder.this.bitmapPenStyle.getUrl() != null && PenHolder.this.bitmapPenStyle.getUrl().equals(str)) {
                    // Result 2 resets the view to state 0 and calls showDownloadFailed, 0 sets
                    // state 3 and unzips the archive, and any other value resets to state 0.
                    if (result == 2) {
                        PenHolder.this.downloadProgressView.setState(0);
                        e5.DownloadManager.showDownloadFailed(DrawPenAdapter.getActivity(null));
                    } else if (result == 0) {
                        PenHolder.this.downloadProgressView.setState(3);
                        ZipUtil.unzip(PenHolder.this.bitmapPenStyle.getSavePath(), PenHolder.this.bitmapPenStyle.getUnzipDir());
                    } else {
                        PenHolder.this.downloadProgressView.setState(0);
                    }
                }
            }

            @Override
            public void onDownloadProgress(String str, long current, long total) {
                if (PenHolder.this.bitmapPenStyle != null && PenHolder.this.bitmapPenStyle.getUrl() != null && PenHolder.this.bitmapPenStyle.getUrl().equals(str)) {
                    PenHolder.this.downloadProgressView.setState(2);
                    // The ratio is taken as floats, so 3 of 4 gives 0.75; a total of 0 gives NaN
                    // or Infinity.
                    PenHolder.this.downloadProgressView.setProgress(((float) current) / ((float) total));
                }
            }

            @Override
            public void onDownloadStart(String str) {
                if (PenHolder.this.bitmapPenStyle != null && PenHolder.this.bitmapPenStyle.getUrl() != null && PenHolder.this.bitmapPenStyle.getUrl().equals(str)) {
                    PenHolder.this.downloadProgressView.setState(2);
                    PenHolder.this.downloadProgressView.setProgress(0.0f);
                }
            }
        };
        /**
         * The pen applied on click; for bitmap rows this is the pen from getDefaultPen.
         */
        private p7.PenStyle pen;
        private ImageView thumb;

        public PenHolder(View view) {
            super(view);
            this.frameLayout = (SquareFrameLayout) view.findViewById(ViewIds.square_root_view);
            this.thumb = (ImageView) view.findViewById(ViewIds.square_bottom_image);
            this.downloadProgressView = (DownloadProgressView) view.findViewById(ViewIds.download_progress);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            // With 4 pens, positions 0 to 3 are pens, and position 6 maps to bitmap style 6 - 4 =
            // 2.
            if (position < DrawPenAdapter.getPens(null).size()) {
                this.pen = (p7.PenStyle) DrawPenAdapter.getPens(null).get(position);
                // Clears any style left from an earlier bind of this reused holder, so pen rows
                // never show download state.
                this.bitmapPenStyle = null;
                // Icons are indexed by the same position, so the icon array needs at least as many
                // entries as the pen list.
                ImageLoader.load(DrawPenAdapter.getActivity(null), DrawPenAdapter.getPenIcons(null)[position], this.thumb, 5);
            } else {
                this.pen = DrawPenAdapter.getDefaultPen(null);
                this.bitmapPenStyle = (p7.BitmapPenStyle) DrawPenAdapter.getBitmapPenStyles(null).get(position - DrawPenAdapter.getPens(null).size());
                // A bundled style uses the icon under the asset prefix, and download states other
                // than 3 use the remote thumbnail. State 3 with no unzip directory adds unzipAsync
                // to the remote thumbnail; otherwise the icon inside that directory is used.
                if (!this.bitmapPenStyle.isRemote()) {
                    BaseActivity activity = DrawPenAdapter.getActivity(null);
                    String path = StoragePaths.assetPathPrefix.concat(this.bitmapPenStyle.getUnzipDir());
                    ImageLoader.load(activity, path.concat("/icon"), this.thumb, 5);
                } else if (e5.DownloadManager.getState(this.bitmapPenStyle.getUrl(), this.bitmapPenStyle.getSavePath()) != 3) {
                    ImageLoader.loadRemote(DrawPenAdapter.getActivity(null), e5.ResourcePaths.baseUrl + this.bitmapPenStyle.getThumbPath(), this.thumb, 5);
                } else if (!FileUtils.exists(this.bitmapPenStyle.getUnzipDir())) {
                    BaseActivity activity = DrawPenAdapter.getActivity(null);
                    ImageLoader.loadRemote(activity, e5.ResourcePaths.baseUrl + this.bitmapPenStyle.getThumbPath(), this.thumb, 5);
                    ZipUtil.unzipAsync(this.bitmapPenStyle.getSavePath(), this.bitmapPenStyle.getUnzipDir(), null);
                } else {
                    BaseActivity activity = DrawPenAdapter.getActivity(null);
                    String path = this.bitmapPenStyle.getUnzipDir();
                    ImageLoader.load(activity, path.concat("/icon"), this.thumb, 5);
                }
            }
            // Runs last because it reads the pen and the style set above.
            refreshCheckState(position);
        }

        @Override
        public void onClick(View view) {
            p7.PenStyle penStyle = this.pen;
            // Only a BlurTool pen goes through the download checks; other pens go straight to the
            // listener lookup. This branch reads bitmapPenStyle, so it depends on bind having set
            // it for a bitmap row.
            if (penStyle instanceof p7.BlurTool) {
                boolean remote = this.bitmapPenStyle.isRemote();
                if (remote) {
                    int state = e5.DownloadManager.getState(this.bitmapPenStyle.getUrl(), this.bitmapPenStyle.getSavePath());
                    // States 1 and 2 ignore the click, so a download already under way is not
                    // started twice.
                    if (state == 2 || state == 1) {
                        return;
                    }
                    if (state == 0) {
                        // State 0 needs a network: without one a toast is shown; with one the view
                        // moves to state 1 and the download starts with mDownloadListener.
                        if (!NetworkUtil.isAvailable(DrawPenAdapter.getActivity(null))) {
                            ToastUtil.show(DrawPenAdapter.getActivity(null), ResourceIdTableTwo.networkUnavailable, 500);
                            return;
                        }
                        this.downloadProgressView.setState(1);
                        e5.DownloadManager.download(this.bitmapPenStyle.getUrl(), this.bitmapPenStyle.getSavePath(), true, this.mDownloadListener);
                        return;
                    } else if (!ZipUtil.isUnzipped(this.bitmapPenStyle.getSavePath(), this.bitmapPenStyle.getUnzipDir())) {
                        return;
                    }
                }
                ((p7.BlurTool) this.pen).setBitmapStyle(this.bitmapPenStyle);
            }
            DrawPenAdapter.getListener(null);
            throw null;
        }

        public void refreshCheckState(int position) {
            // The || short-circuits, so pen rows, whose bitmapPenStyle is null, are hidden before
            // the style is dereferenced; bundled styles are hidden as well.
            if (position < DrawPenAdapter.getPens(null).size() || !this.bitmapPenStyle.isRemote()) {
                this.downloadProgressView.setVisibility(8);
            } else {
                int state = e5.DownloadManager.getState(this.bitmapPenStyle.getUrl(), this.bitmapPenStyle.getSavePath());
                // A remote style copies the manager's state into the view and registers
                // mDownloadListener for the URL; the view stays visible in every state except 3.
                this.downloadProgressView.setState(state);
                p4.DownloadTracker.register(this.bitmapPenStyle.getUrl(), this.mDownloadListener);
                if (state != 3) {
                    this.downloadProgressView.setVisibility(0);
                } else {
                    this.downloadProgressView.setVisibility(8);
                }
            }
            DrawPenAdapter.getListener(null);
            throw null;
        }
    }

    public interface OnPenSelectListener {
    }

    public static List getPens(DrawPenAdapter drawPenAdapter) {
        throw null;
    }

    public static BaseActivity getActivity(DrawPenAdapter drawPenAdapter) {
        throw null;
    }

    public static int[] getPenIcons(DrawPenAdapter drawPenAdapter) {
        throw null;
    }

    public static p7.BlurTool getDefaultPen(DrawPenAdapter drawPenAdapter) {
        throw null;
    }

    public static List getBitmapPenStyles(DrawPenAdapter drawPenAdapter) {
        throw null;
    }

    public static OnPenSelectListener getListener(DrawPenAdapter drawPenAdapter) {
        throw null;
    }
}
