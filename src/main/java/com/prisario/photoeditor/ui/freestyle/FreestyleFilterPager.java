/*
 * Builds the freestyle editor's filter panel: a horizontal strip of filter sets, a horizontal
 * strip of filters, and a seek bar row taken from the activity's own layout. Picking a filter,
 * finishing a seek bar drag or tapping the reset view updates currentFilter and passes it with
 * mFilterSetSelectPosition to the FreeStyleView. The two strips follow each other. Scrolling the
 * filters opens the matching set, and tapping a set jumps the filters to the position
 * filterConfig.b gives for it. refreshData reloads the filter from the current photo, or from the
 * view itself when no photo is current.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.c_2;
import com.prisario.photoeditor.manager.g_2;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.lb.library.o_2;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import q4.e_2;
import q4.f_2;

import r4.d_2;

public class FreestyleFilterPager extends c_2 implements View.OnClickListener {
    private FreestyleActivity activity;
    private FreeStyleView freeStyleView;
    private TextView tvProgress;

    private RecyclerView mFilterSetRecyclerView;
    private CenterLayoutManager filterSetLayoutManager;
    private FilterSetAdapter mFilterSetAdapter;
    /**
     * Position handed to the view together with currentFilter. The filter adapter callback sets
     * it, refreshData reads it back from the photo or the view, and the reset click sets it to -1.
     */
    private int mFilterSetSelectPosition;
    /**
     * Set shown as opened in the set strip. It follows either a tapped set or the first visible
     * filter while the filter strip scrolls.
     */
    private int mFilterSetOpenedPosition;
    private RecyclerView mFilterRecyclerView;
    private FilterAdapter filterAdapter;
    private LinearLayoutManager filterLayoutManager;
    private z4.a_2 currentFilter;
    private d_2 filterConfig;
    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;

    public FreestyleFilterPager(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        // filterConfig has to be set before initView, because both adapters and the scroll logic
        // read it. refreshData has to follow initView, because it calls filterAdapter.g() on the
        // adapter created there.
        this.filterConfig = g_2.a().e();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(f_2.y1, null);
        mContentView.findViewById(e_2.n0).setOnClickListener(this);
        // Found through the activity, not mContentView, so the row lives in the activity layout.
        // The code relies on child 0 being the seek bar and child 1 the progress label.
        layoutSeekBar = (LinearLayout) mActivity.findViewById(e_2.n3);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new com.welmerix.common.view.seekbar.a_2() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // Every progress step goes to currentFilter, but the view only receives the filter
                // once the drag ends, in onStopTrackingTouch.
                currentFilter.z(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                freeStyleView.setFilter(currentFilter, mFilterSetSelectPosition);
            }
        });

        mFilterSetRecyclerView = (RecyclerView) mContentView.findViewById(e_2.w1);
        int spacing = o_2.a(mActivity, 8);
        mFilterSetRecyclerView.addItemDecoration(new y6.c_2(0, true, false, spacing, spacing));
        filterSetLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mFilterSetRecyclerView.setLayoutManager(filterSetLayoutManager);
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.a_2() {

            @Override
            public int a() {
                return mFilterSetOpenedPosition;
            }

            @Override
            public void b(int position) {
                mFilterSetOpenedPosition = position;
                // Scrolls the set strip to the tapped set, then jumps the filter strip so the item
                // at filterConfig.b(position) sits at its left edge.
                filterSetLayoutManager.smoothScrollToPosition(mFilterSetRecyclerView, new RecyclerView.x_2(), mFilterSetOpenedPosition);
                filterLayoutManager.scrollToPositionWithOffset(filterConfig.b(position), 0);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        mFilterRecyclerView = (RecyclerView) mContentView.findViewById(e_2.v1);
        spacing = o_2.a(mActivity, 2f);
        mFilterRecyclerView.addItemDecoration(new y6.c_2(spacing, true, false, spacing, spacing));
        filterLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mFilterRecyclerView.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter(mActivity, filterConfig, new FilterAdapter.a_2() {
            @Override
            public int d() {
                return mFilterSetSelectPosition;
            }

            @Override
            public z4.a_2 a() {
                return currentFilter;
            }

            @Override
            public void b() {
                showSeekBarLayout(true);
            }

            @Override
            public void c(z4.a_2 filter, int position) {
                mFilterSetSelectPosition = position;
                currentFilter = filter;
                // Each newly picked filter starts at 100. showSeekBarLayout then places the seek
                // bar from currentFilter.g() before the view is updated.
                currentFilter.z(100);
                showSeekBarLayout(true);
                freeStyleView.setFilter(currentFilter, mFilterSetSelectPosition);

            }

        });
        mFilterRecyclerView.setAdapter(filterAdapter);


        mFilterRecyclerView.addOnScrollListener(new RecyclerView.r_2() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Open the filter set that contains the first visible filter
                int firstItem = filterLayoutManager.findFirstVisibleItemPosition();
                // Keeps the last set whose filterConfig.b value is at or below the first visible
                // item, and stops at the first set above it. For example, with b values 0, 10 and
                // 25 and firstItem 12, the loop takes 0, then 1, then breaks at 25, so set 1
                // opens. With nothing visible, firstItem is -1, so a b(0) of 0 breaks at once and
                // set 0 stays.
                int selectPosition = 0;
                for (int i = 0; i < mFilterSetAdapter.getItemCount(); i++) {
                    if (firstItem >= filterConfig.b(i)) {
                        selectPosition = i;
                    } else {
                        break;
                    }

                }
                // The set strip is refreshed and scrolled only when the opened set changes, so
                // scrolling within one set does nothing here.
                if (mFilterSetOpenedPosition != selectPosition) {
                    mFilterSetOpenedPosition = selectPosition;
                    mFilterSetAdapter.e();
                    filterSetLayoutManager.smoothScrollToPosition(mFilterSetRecyclerView, new RecyclerView.x_2(), mFilterSetOpenedPosition);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Handles the e_2.n0 view, the only view this pager registers itself on. It hides the seek
        // bar first, then clears the position to -1, falls back to filterConfig.e() and sends that
        // to the view.
        showSeekBarLayout(false);
        mFilterSetSelectPosition = -1;
        currentFilter = filterConfig.e();
        filterAdapter.g();
        freeStyleView.setFilter(currentFilter, mFilterSetSelectPosition);

    }

    @Override
    public void refreshData() {
        com.prisario.photoeditor.view.freestyle.c_2 freePhoto = freeStyleView.getCurrentPhoto();
        // With a current photo, that photo's filter and position are used; otherwise the view-wide
        // values are. In either case a null filter falls back to filterConfig.e().
        if (freePhoto == null) {
            currentFilter = freeStyleView.getFilter() == null ? filterConfig.e() : freeStyleView.getFilter();
            mFilterSetSelectPosition = freeStyleView.getFilterSetPosition();
        } else {
            currentFilter = freePhoto.d() == null ? filterConfig.e() : freePhoto.d();
            mFilterSetSelectPosition = freePhoto.e();
        }
        // Runs after both fields are set, since the filter adapter reads them back through the d()
        // and a() callbacks.
        filterAdapter.g();
    }

    public void showSeekBarLayout(boolean show) {
        // The row shows only when asked and the current filter is not equal to filterConfig.e();
        // otherwise it is GONE and takes no space. For example, after the reset click
        // currentFilter equals filterConfig.e(), so a later b() callback still keeps the row
        // hidden.
        if (show && !currentFilter.equals(filterConfig.e())) {
            layoutSeekBar.setVisibility(View.VISIBLE);
            seekBarFilter.setProgress(currentFilter.g());
        } else {
            layoutSeekBar.setVisibility(View.GONE);
        }
    }
}
