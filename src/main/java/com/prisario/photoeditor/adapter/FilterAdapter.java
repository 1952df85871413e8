/*
 * Shows the filter choices as a list whose first row is always the unfiltered original, followed
 * by every filter of a FilterCollection. Positions are shifted by one against the filter list: row
 * 0 uses the collection's original filter with set position -1, and row n uses list entry n-1.
 * Each holder keeps the filter, set position and download URL of its current row, and listens to
 * DownloadDispatcher for that URL to drive its progress view. Which filter is selected lives only
 * in FilterCallback, so holders ask it on every refresh and click. A tap either reports a repeat
 * tap, starts or ignores a download, or selects the filter and refreshes every row.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.NetworkUtil;
import com.lb.library.UiThreadExecutor;
import com.lb.library.ToastUtil;

import download.DownloadManager;
import download.DownloadDispatcher;
import download.DownloadManager2;
import filter.AdjustItem;
import imagefilter.DownloadableGpuFilter;
import filterset.FilterSet;
import download.DownloadListener;
import filterdata.FilterCollection;

import java.util.List;

public class FilterAdapter extends BaseRecyclerAdapter {
    /**
     * Supplies the filter list, the original filter, set positions, set colors and display names
     * used when binding.
     */
    public FilterCollection filterSource;
    public FilterCallback callback;
    public BaseActivity activity;
    /**
     * Read once in the constructor; getItemCount treats null as an empty list.
     */
    public List filters;

    public FilterAdapter(BaseActivity activity, FilterCollection filterCollection, FilterCallback callback) {
        super(activity);
        this.activity = activity;
        this.filterSource = filterCollection;
        filters = filterSource.getFilters();
        this.callback = callback;
    }

    @Override
    public int getItemViewLayout(int viewType) {
        return ResourceIdsSecondary.layoutFilterItem;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new FilterHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // No item object is passed; the holder looks up its own data from the position.
        holder.bind(position, null);
    }

    // the first item is the default (no) filter
    @Override
    public int getItemCount() {
        // A null list still yields the single default row; for example, 12 filters give 13 rows.
        return filters != null ? filters.size() + 1 : 1;
    }

    /**
     * Holds the selection as a pair of filter and set position, so the same filter can be selected
     * in one set but not in another.
     */
    public interface FilterCallback {
        void selectFilter(AdjustItem gpuImageFilter, int setPosition);

        AdjustItem getSelectedFilter();

        void onSelectedFilterClicked();

        int getSelectedSetPosition();
    }

    public class FilterHolder extends BaseViewHolder implements View.OnClickListener, DownloadListener {
        private DownloadProgressView mProgressView;
        private TextView mFilterName;
        private ImageView mFilterThumb;
        private ImageView frame;

        /**
         * These three fields are overwritten on every bind, because a recycled holder moves
         * between rows.
         */
        private AdjustItem gpuImageFilter;
        private int filterSetPosition;
        /**
         * Null for filters that cannot be downloaded, so that holder ignores all download events.
         */
        private String downloadUrl;

        public FilterHolder(View view, BaseActivity activity) {
            super(view, activity);
            mFilterThumb = view.findViewById(ResourceIdsPrimary.filterThumb);
            frame = view.findViewById(ResourceIdsPrimary.filterSelectFrame);
            mFilterName = view.findViewById(ResourceIdsPrimary.filterName);
            mProgressView = view.findViewById(ResourceIdsPrimary.downloadProgress);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            if (position == 0) {
                gpuImageFilter = filterSource.getOriginalFilter();
                // -1 belongs to no set; refresh and onClick test position 0 separately, so this
                // value is never compared for the default row.
                filterSetPosition = -1;
                mProgressView.setVisibility(View.GONE);
                mFilterThumb.setImageResource(ResourceIds.noFilterThumb);
                // Fixed label background for the default row, in place of a set color.
                mFilterName.setBackgroundColor(-5592406);
                mFilterName.setText(ResourceIdTableTwo.defaultFilterName);
            } else {
                // Undoes the one-row shift: row 5 shows filters entry 4.
                int filterPosition = position - 1;
                gpuImageFilter = (AdjustItem) filters.get(filterPosition);
                filterSetPosition = filterSource.getSetPosition(gpuImageFilter, filterPosition);
                // Filters that are not downloadable keep the done state, so their progress view is
                // set as finished.
                int downLoadState = DownloadManager.STATE_DONE;
                if (gpuImageFilter instanceof DownloadableGpuFilter) {
                    downloadUrl = ((DownloadableGpuFilter) gpuImageFilter).getDownloadUrl();
                    downLoadState = DownloadManager.getState(downloadUrl);
                    if (downloadUrl != null) {
                        // Registers this holder, so progress and end events for this URL update
                        // its views.
                        DownloadDispatcher.addListener(downloadUrl, this);
                    }
                } else {
                    // Clearing the URL makes later events for a previously bound downloadable
                    // filter miss the equals checks below.
                    downloadUrl = null;
                }
                mProgressView.setState(downLoadState);
                int resId = gpuImageFilter.getThumbResId();
                mFilterThumb.setImageResource(resId);
                // The label takes the color of the set the filter belongs to, looked up by the set
                // position computed above.
                mFilterName.setBackgroundColor(((FilterSet) filterSource.getFilterSets().get(filterSetPosition)).getColor());
                // The display name is keyed by the thumbnail resource id, not by the filter
                // object.
                mFilterName.setText(filterSource.getFilterName(resId));
            }
            // Refresh sets the selection frame; refreshTheme then applies the per-row thumbnail
            // styling.
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View view) {
            // Tapping the selected default row is reported as such; it stays selected. Its set
            // position of -1 is not compared, unlike other rows.
            if (getAdapterPosition() == 0 && callback.getSelectedFilter().equals(gpuImageFilter)) {
                callback.onSelectedFilterClicked();
                return;
            }
            // Tapping the filter already selected in the same set is reported too; it stays
            // selected.
            if (callback.getSelectedFilter().equals(gpuImageFilter) && callback.getSelectedSetPosition() == filterSetPosition) {
                callback.onSelectedFilterClicked();
                return;
            }
            // Downloadable filters are gated on their download state; any other state, such as
            // done, falls through to selection.
            if (gpuImageFilter instanceof DownloadableGpuFilter) {
                int downloadState = DownloadManager.getState(((DownloadableGpuFilter) gpuImageFilter).getDownloadUrl());
                if (downloadState == DownloadManager.STATE_DOWNLOADING || downloadState == DownloadManager.STATE_WAITING) {
                    // Taps are ignored while the file is queued or downloading.
                    return;
                } else if (downloadState == DownloadManager.STATE_NONE) {
                    if (NetworkUtil.isConnected(mActivity)) {
                        // The waiting state is shown at once, before any event from the download
                        // arrives.
                        mProgressView.setState(DownloadProgressView.STATE_WAITING);
                        DownloadManager.download(((DownloadableGpuFilter) gpuImageFilter).getDownloadUrl(), this);
                        return;
                    } else {
                        // No network: show a toast and do not select the filter.
                        ToastUtil.show(mActivity, ResourceIdTableTwo.networkError, 500);
                        return;
                    }
                }
            }
            // Reached by plain filters and by downloadable ones that are neither pending nor never
            // started.
            callback.selectFilter(gpuImageFilter, filterSetPosition);
            // Every row is refreshed, so the old selection's frame hides and the new one shows.
            FilterAdapter.this.refresh();
        }

        @Override
        public void onDownloadStart(String url) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                mProgressView.setProgress(0F);
            }
        }

        @Override
        public void onDownloadProgress(String url, long current, long total) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                // Progress is a fraction; for example, 512 of 2048 bytes gives 0.25.
                mProgressView.setProgress(current / (float) total);
            }
        }

        @Override
        public void onDownloadEnd(String url, int state) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                if (state == DownloadManager.RESULT_FAILED) {
                    // Failure puts the view back to its default look and shows an error.
                    mProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                    DownloadManager.showDownloadError(mActivity);
                } else if (state == DownloadManager.RESULT_SUCCESS) {
                    mProgressView.setState(DownloadProgressView.STATE_DOWNLOADED);
                    // Auto-select only when DownloadManager2 also reports the url finished. The
                    // filter and set position are captured now, so a rebind in between does not
                    // change which filter is selected.
                    if (DownloadManager2.getInstance().isDownloaded(url)) {
                        final AdjustItem downloadedFilter = gpuImageFilter;
                        final int downloadedSetPosition = filterSetPosition;
                        // The selection and the adapter refresh are posted through
                        // UiThreadExecutor rather than run inside the download callback.
                        UiThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.selectFilter(downloadedFilter, downloadedSetPosition);
                                FilterAdapter.this.refresh();
                            }
                        });
                    }
                } else {
                    // Any other result resets the view without an error message.
                    mProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                }
            }
        }

        @Override
        public void refresh(int position) {
            // && binds tighter than ||: the frame shows on row 0 when the default filter is
            // selected, or on any row whose filter and set position both match the selection. If
            // one filter appears in sets 1 and 3 and set 3 is selected, only the set 3 row shows
            // it.
            frame.setVisibility(position == 0 && callback.getSelectedFilter().equals(gpuImageFilter) ||
                    callback.getSelectedFilter().equals(gpuImageFilter) && callback.getSelectedSetPosition() == filterSetPosition ? View.VISIBLE : View.GONE);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Only the default row gets theme colors on its thumbnail. Other rows clear both
            // values, because a holder recycled from row 0 would otherwise keep that tint.
            if (position == 0) {
                mFilterThumb.setBackgroundColor(mActivity.getColorTheme().getItemBackground());
                mFilterThumb.setColorFilter(mActivity.getColorTheme().getTextColor());
            } else {
                mFilterThumb.setBackground(null);
                mFilterThumb.setColorFilter(null);
            }
        }
    }
}
