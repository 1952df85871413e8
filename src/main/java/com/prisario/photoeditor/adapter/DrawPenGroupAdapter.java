/*
 * Shows drawing pens as a vertical list of named category rows, each with a horizontal strip of
 * pen thumbnails. Row 0 lists the built-in `Pen` objects through `PenAdapter`; every other row
 * lists the `PenStyle` entries from `groups` whose category matches the row name, through
 * `BitmapPenAdapter`. Online styles are downloaded and unzipped before use, with progress shown on
 * the thumbnail. Selecting a style loads it into the shared `BlurTool` and passes that object to
 * the listener as the chosen pen. Selecting a plain pen passes the pen itself. After either, the
 * whole adapter is refreshed so the shared border follows the listener's current pen.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.UiThreadExecutor;
import com.lb.library.ToastUtil;
import com.welmerix.common.view.square.SquareFrameLayout;

import download.DownloadDispatcher;
import download.DownloadListener;
import download.DownloadManager;
import download.DownloadManager2;
import download.ResourcePaths;
import util.FileUtils;
import util.ZipUtil;
import pen.BlurTool;
import pen.Pen;
import pen.PenStyle;
import recyclerdecor.SpaceItemDecoration;

import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import editor.util.ImageLoader;
import editor.util.LocalStrings;
import editor.util.StoragePaths;

import java.util.ArrayList;
import java.util.List;

/**
 * The outer adapter has one item per entry of `groupNames`. It never reads `pens` or `groups` for
 * its own count; only the inner adapters use them.
 */
public class DrawPenGroupAdapter extends BaseRecyclerAdapter {

    /**
     * Row positions index this array directly. Each name other than the first must equal a
     * `PenStyle` category, or that row gets an empty list.
     */
    public String[] groupNames = {
            "Simple", "Color", "Stars", "Flowers", "Love", "Light", "Cute"
    };

    public BaseActivity activity;
    /**
     * Built-in pens for row 0. Their order must line up with `penIcons`, because a pen's thumbnail
     * is picked by its position.
     */
    public List pens;

    /**
     * All `PenStyle` objects across categories, or null until `setGroups` is called. While it is
     * null, every style row filters to an empty list.
     */
    public List groups;
    /**
     * One `BlurTool` is shared by all style thumbnails. Selecting any style mutates its current
     * style, and this same instance is what the listener receives.
     */
    public BlurTool penManager;
    /**
     * Supplies the current selection for drawing borders and receives every pick made from either
     * kind of row.
     */
    public PenSelectListener listener;
    public final int[] penIcons;
    public GradientDrawable selectedBorder; // reuse instead of creating each bind

    /**
     * `getSelectedPen` is compared by identity against `penManager` to tell whether a style,
     * rather than a built-in pen, is active.
     */
    public interface PenSelectListener {
        Pen getSelectedPen();
        void onPenSelected(Pen pen);
    }

    public DrawPenGroupAdapter(BaseActivity activity, List pens, PenSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.pens = pens;
        this.penManager = new BlurTool(activity);
        this.listener = listener;

        // There are eight entries, so `PenHolder.bind` requires fewer than nine built-in pens. A
        // ninth pen at position 8 would index past the end.
        penIcons = new int[]{
                DrawableIds.penIcon0,
                DrawableIds.penIcon1,
                DrawableIds.penIcon2,
                DrawableIds.penIcon3,
                DrawableIds.penIcon4,
                DrawableIds.penIcon5,
                DrawableIds.penIcon6,
                DrawableIds.penIcon7
        };

        // build selected border once
        selectedBorder = new GradientDrawable();
        // The 2dp stroke and 4dp corner are converted to pixels for this activity's density. Every
        // holder sets this same instance as its foreground when selected.
        selectedBorder.setStroke(DensityUtils.dp2px(activity, 2.0f), ContextCompat.getColor(activity, ColorIds.penSelectedBorder));
        selectedBorder.setCornerRadius(DensityUtils.dp2px(activity, 4.0f));
    }

    /**
     * A row of the outer list: a localized title above a horizontal `RecyclerView` whose adapter
     * depends on the row position.
     */
    public class GroupHolder extends BaseViewHolder {

        public RecyclerView recyclerView;
        public TextView title;
        public String groupName;
        public BaseRecyclerAdapter adapter;

        public GroupHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            title = itemView.findViewById(ViewIds.title);
            recyclerView = itemView.findViewById(ViewIds.recyclerView);
            int space = DensityUtils.dp2px(activity, 4.0f);
            // Spacing is 4dp, and the two trailing values are three times that, 12dp.
            recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space * 3, space * 3));
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            adapter = new PenAdapter(activity);
            recyclerView.setAdapter(adapter);
        }

        /**
         * Each bind replaces the inner adapter rather than reusing the one made in the
         * constructor. This lets a recycled row switch between the pen list and a style list.
         */
        @Override
        public void bind(int position, Object object) {
            groupName = groupNames[position];
            title.setText(LocalStrings.getLocalizedCategoryName(mActivity, groupName));

            // Only row 0, "Simple", shows built-in pens. Rows 1 to 6 show downloadable or asset
            // styles.
            if (position == 0) {
                adapter = new PenAdapter(activity);
            } else {
                adapter = new BitmapPenAdapter(activity);
            }

            recyclerView.setAdapter(adapter);
            // Styles are set after the adapter is attached. `setStyles` then notifies it to lay
            // out the filtered list.
            if (adapter instanceof BitmapPenAdapter) {
                BitmapPenAdapter styleAdapter = (BitmapPenAdapter) adapter;
                styleAdapter.setStyles(filterByCategory(groupName));
            }

            // Presumably restyles the row for its position; what this does is decided by the base
            // class.
            refreshTheme(position);
        }

        /**
         * Row refresh only forwards to the current inner adapter, so its thumbnails redraw their
         * selection borders.
         */
        @Override
        public void refresh(int position) {
            adapter.refresh();
        }
    }

    // O(n) lookup for filtering
    public List filterByCategory(String category) {
        // Matching uses `String.equals` on the category. For example, row 3 "Flowers" keeps only
        // styles whose category is exactly "Flowers". A style with a null category would throw
        // here.
        List result = new ArrayList();
        if (groups != null) {
            for (Object o : groups) {
                PenStyle style = (PenStyle) o;
                if (style.getCategory().equals(category)) result.add(style);
            }
        }
        return result;
    }

    /**
     * Lists `pens` and is used only for row 0. It rebinds through `PenHolder` on each bind.
     */
    public class PenAdapter extends BaseRecyclerAdapter {

        public PenAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            return pens == null ? 0 : pens.size();
        }

        @Override
        public int getLayoutId(int viewType) {
            return LayoutIds.drawPenItem;
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView, int viewType) {
            return new PenHolder(itemView, mActivity);
        }

        public void bindItem(BaseViewHolder holder, int position) {
            holder.bind(position, pens.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }
    }

    /**
     * Lists the `PenStyle` subset for one category. `styles` stays null, and the count stays 0,
     * until `setStyles` runs.
     */
    public class BitmapPenAdapter extends BaseRecyclerAdapter {
        public List styles;

        public BitmapPenAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            return styles == null ? 0 : styles.size();
        }

        @Override
        public int getLayoutId(int viewType) {
            return LayoutIds.drawPenItem;
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView, int viewType) {
            return new BitmapPenHolder(itemView, mActivity);
        }

        public void bindItem(BaseViewHolder holder, int position) {
            holder.bind(position, styles.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        public void setStyles(List styles) {
            this.styles = styles;
            notifyDataSetChanged();
        }
    }

    /**
     * A thumbnail for one `PenStyle`. It loads the icon from the network, an unpacked folder or
     * assets, drives the download flow on click, and tracks download progress for its bound style.
     */
    public class BitmapPenHolder extends BaseViewHolder implements View.OnClickListener {
        private SquareFrameLayout frameLayout;
        private ImageView thumb;
        private DownloadProgressView downloadProgressView;
        /**
         * Replaced on every bind as the holder is recycled. The listener below reads it at event
         * time, not at registration time.
         */
        private PenStyle bitmapPenStyle;

        /**
         * One listener per holder. Each callback first checks that the event's key matches the
         * style currently bound, so a recycled holder ignores downloads for styles it no longer
         * shows.
         */
        private final DownloadListener mDownloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(final String key) {
                if (bitmapPenStyle != null && bitmapPenStyle.getKey() != null && bitmapPenStyle.getKey().equals(key)) {
                    downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                    downloadProgressView.setProgress(0f);
                }
            }

            @Override
            public void onDownloadProgress(String key, long oneTimeReadLength, long totalLength) {
                if (bitmapPenStyle != null && bitmapPenStyle.getKey() != null && bitmapPenStyle.getKey().equals(key)) {
                    downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                    // Progress is the fraction read so far. For example, 250 of 1000 bytes gives
                    // 0.25.
                    downloadProgressView.setProgress((float) oneTimeReadLength / (float) totalLength);
                }
            }

            @Override
            public void onDownloadEnd(final String key, int reason) {
                if (bitmapPenStyle != null && bitmapPenStyle.getKey() != null && bitmapPenStyle.getKey().equals(key)) {
                    if (reason == DownloadManager.RESULT_FAILED) {
                        downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                        DownloadManager.showDownloadError(activity);
                    } else if (reason == DownloadManager.RESULT_SUCCESS) {
                        downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADED);
                        // The style is captured now because the holder may be rebound to another
                        // style before unzipping finishes.
                        final PenStyle downloadedStyle = bitmapPenStyle;
                        ZipUtil.unzipAsync(downloadedStyle.getUrl(), downloadedStyle.getFolderName(), new ZipUtil.UnzipCallback() {
                            @Override
                            public void onComplete() {
                                // The style is selected automatically only inside an editor
                                // activity and when `DownloadManager2` also reports the key as
                                // downloaded. The posted block then runs on the UI thread, because
                                // it touches the listener and the adapter.
                                if (mActivity instanceof BaseEditorActivity &&
                                        DownloadManager2.getInstance().isDownloaded(key)) {
                                    UiThreadExecutor.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            penManager.setCurrentStyle(downloadedStyle);
                                            listener.onPenSelected(penManager);
                                            DrawPenGroupAdapter.this.refresh();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Any other result code resets the view without an error message.
                        downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                    }
                }
            }
        };

        public BitmapPenHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            frameLayout = (SquareFrameLayout) itemView.findViewById(ViewIds.frameLayout);
            thumb = itemView.findViewById(ViewIds.thumb);
            downloadProgressView = itemView.findViewById(ViewIds.downloadProgressView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            bitmapPenStyle = (PenStyle) object;
            // Online styles take the three-way path below. Offline styles always load their icon
            // from the asset path, built from the folder name.
            if (bitmapPenStyle.isOnline()) {
                int state = DownloadManager.getState(bitmapPenStyle.getKey(), bitmapPenStyle.getUrl());
                // Until the state reaches 3 the remote icon path is shown. At state 3 with no
                // unpacked folder, the archive is unzipped in the background. Otherwise
                // the icon comes from the unpacked folder.
                if (state != DownloadManager.STATE_DONE) {
                    ImageLoader.load(activity, ResourcePaths.baseUrl + bitmapPenStyle.getIconName(), thumb, 5);
                } else if (!FileUtils.exists(bitmapPenStyle.getFolderName())) {
                    ImageLoader.load(activity, ResourcePaths.baseUrl + bitmapPenStyle.getIconName(), thumb, 5);
                    ZipUtil.unzipAsync(bitmapPenStyle.getUrl(), bitmapPenStyle.getFolderName(), null);
                } else {
                    ImageLoader.load(activity, bitmapPenStyle.getFolderName() + "/icon", thumb, 5);
                }
            } else {
                ImageLoader.load(activity, StoragePaths.assetPathPrefix + bitmapPenStyle.getFolderName() + "/icon", thumb, 5);
            }
            // Download state, listener registration and the selection border are all applied by
            // `refresh` after the icon is chosen.
            refresh(position);
        }

        /**
         * The click order matters. A queued or running download is ignored. With no download yet,
         * the network is checked, the view is marked waiting, and a download starts. A finished
         * download that is not yet unzipped is ignored. Only an unzipped or offline style reaches
         * selection.
         */
        @Override
        public void onClick(View v) {
            if (bitmapPenStyle.isOnline()) {
                int state = DownloadManager.getState(bitmapPenStyle.getKey(), bitmapPenStyle.getUrl());
                if (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_WAITING) {
                    return;
                } else if (state == DownloadManager.STATE_NONE) {
                    if (!NetworkUtil.isConnected(activity)) {
                        ToastUtil.show(activity, StringIds.networkUnavailable, 500);
                    } else {
                        downloadProgressView.setState(DownloadProgressView.STATE_WAITING);
                        DownloadManager.download(bitmapPenStyle.getKey(), bitmapPenStyle.getUrl(), true, mDownloadListener);
                    }
                    return;
                } else if (!ZipUtil.isUnzipped(bitmapPenStyle.getUrl(), bitmapPenStyle.getFolderName())) {
                    return;
                }
            }
            // The outer adapter is refreshed, not just this row, because the previously selected
            // item may be in another row.
            penManager.setCurrentStyle(bitmapPenStyle);
            listener.onPenSelected(penManager);
            DrawPenGroupAdapter.this.refresh();
        }

        /**
         * Selection is true only when the listener's pen is the shared `BlurTool` itself and that
         * tool's current style equals this holder's style. A built-in pen selection leaves every
         * style unbordered.
         */
        @Override
        public void refresh(int position) {
            boolean selected = false;
            if (bitmapPenStyle.isOnline()) {
                int state = DownloadManager.getState(bitmapPenStyle.getKey(), bitmapPenStyle.getUrl());
                downloadProgressView.setState(state);
                // The listener is registered under the style's key on each refresh. Progress
                // events after a rebind therefore reach this holder, and the key check filters
                // them.
                DownloadDispatcher.addListener(bitmapPenStyle.getKey(), mDownloadListener);
                downloadProgressView.setVisibility(state == DownloadManager.STATE_DONE ? View.GONE : View.VISIBLE);
            } else {
                downloadProgressView.setVisibility(View.GONE);
            }

            if (listener.getSelectedPen() == penManager) {
                if (penManager.getCurrentStyle().equals(bitmapPenStyle)) {
                    selected = true;
                }
            }
            frameLayout.setForeground(selected ? selectedBorder : null);
        }
    }

    /**
     * A thumbnail for a built-in `Pen`. It has no download state, so its progress view is always
     * hidden.
     */
    public class PenHolder extends BaseViewHolder implements View.OnClickListener {
        private SquareFrameLayout frameLayout;
        private ImageView thumb;
        private DownloadProgressView downloadProgressView;
        private Pen pen;

        public PenHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            frameLayout = itemView.findViewById(ViewIds.frameLayout);
            thumb = itemView.findViewById(ViewIds.thumb);
            downloadProgressView = itemView.findViewById(ViewIds.downloadProgressView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            pen = (Pen) pens.get(position);
            // The icon comes from `penIcons` by position, not from the pen object. For example,
            // position 2 shows `penIcon2`.
            ImageLoader.load(activity, penIcons[position], thumb, 5);
            downloadProgressView.setVisibility(View.GONE);
            refresh(position);
        }

        /**
         * The pen itself is passed to the listener, not `penManager`. This makes style borders
         * clear on the next refresh.
         */
        @Override
        public void onClick(View v) {
            listener.onPenSelected(pen);
            DrawPenGroupAdapter.this.refresh();
        }

        /**
         * Bordered when this pen equals the listener's selection. A null selection leaves every
         * pen unbordered.
         */
        @Override
        public void refresh(int position) {
            frameLayout.setForeground(pen.equals(listener.getSelectedPen()) ? selectedBorder : null);
        }
    }

    /**
     * Notifying rebinds every row. Each style row then refilters `groups` by its name and gets a
     * new inner adapter.
     */
    public void setGroups(List groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * Group rows carry no data object; `GroupHolder.bind` works only from the position.
     */
    public void bindHolder(BaseViewHolder viewHolder, int position) {
        viewHolder.bind(position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return LayoutIds.drawPenGroupItem;
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView, int viewType) {
        return new GroupHolder(itemView, activity);
    }

    /**
     * Fixed at seven, one per `groupNames` entry, regardless of how many styles are loaded.
     */
    @Override
    public int getItemCount() {
        return groupNames.length;
    }
}
