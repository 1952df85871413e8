/*
 * Builds the multi-fit editor's filter panel: a strip of filter sets, a strip of filters, and a
 * seek bar row borrowed from the activity layout. Each committed change stores currentFilter and
 * mFilterSetSelectPosition through multiFitConfigure.G and then calls activity.refreshBitmap. A
 * committed change is a picked filter, a finished seek bar drag or the reset tap. Scrolling the
 * filters opens the matching set, and tapping a set scrolls the filters to it. refreshData reads
 * the stored filter and position back from multiFitConfigure.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.c_2;
import com.prisario.photoeditor.manager.g_2;
import com.lb.library.o_2;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import q4.e_2;
import q4.f_2;

import r4.d_2;

public class MultiFitFilterPager extends c_2 implements View.OnClickListener {
    private MultiFitActivity activity;
    private TextView tvProgress;
    /**
     * Filter state shared with the activity. The pager writes it with G after each committed
     * change and reads it with i() and j() in refreshData.
     */
    private a6.a_2 multiFitConfigure;
    private RecyclerView mFilterSetRecyclerView;
    private CenterLayoutManager filterSetLayoutManager;
    private FilterSetAdapter mFilterSetAdapter;
    /**
     * Position stored with the filter through G. The filter adapter callback sets it, and the
     * reset click sets it to -1.
     */
    private int mFilterSetSelectPosition;
    private int mFilterSetOpenedPosition;
    private RecyclerView mFilterRecyclerView;
    private FilterAdapter filterAdapter;
    private LinearLayoutManager filterLayoutManager;
    private z4.a_2 currentFilter;
    private d_2 filterConfig;
    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;

    public MultiFitFilterPager(MultiFitActivity activity, a6.a_2 multiFitConfigure) {
        super(activity);
        this.activity = activity;
        this.multiFitConfigure = multiFitConfigure;
        // Needed before initView, since both adapters are built with filterConfig. refreshData
        // comes last because it calls filterAdapter.g().
        this.filterConfig = g_2.a().e();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(f_2.y1, null);
        mContentView.findViewById(e_2.n0).setOnClickListener(this);
        // Taken from the activity layout rather than this pager's view, assuming the seek bar is
        // child 0 and the label child 1.
        layoutSeekBar = (LinearLayout) mActivity.findViewById(e_2.n3);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new com.welmerix.common.view.seekbar.a_2() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // Progress only updates currentFilter and the label while dragging. Storing it and
                // redrawing wait for onStopTrackingTouch.
                currentFilter.z(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores first and refreshes after, the same two steps used by the filter pick and
                // reset paths.
                multiFitConfigure.G(currentFilter, mFilterSetSelectPosition);
                activity.refreshBitmap();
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
                // Records the tapped set, scrolls the set strip to it, and puts the filter at
                // filterConfig.b(position) at the left edge of the filter strip.
                mFilterSetOpenedPosition = position;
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
                // A picked filter always starts at 100, so the seek bar reads that value back
                // through currentFilter.g() when shown.
                currentFilter.z(100);
                showSeekBarLayout(true);
                multiFitConfigure.G(currentFilter, mFilterSetSelectPosition);
                activity.refreshBitmap();
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);


        mFilterRecyclerView.addOnScrollListener(new RecyclerView.r_2() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Open the filter set that contains the first visible filter
                int firstItem = filterLayoutManager.findFirstVisibleItemPosition();
                // Picks the last set whose b value does not exceed the first visible position. For
                // example, with b values 0, 8 and 20 and firstItem 20, the loop reaches i = 2 and
                // set 2 opens; with firstItem 7, it breaks at 8 and set 0 stays.
                int selectPosition = 0;
                for (int i = 0; i < mFilterSetAdapter.getItemCount(); i++) {
                    if (firstItem >= filterConfig.b(i)) {
                        selectPosition = i;
                    } else {
                        break;
                    }

                }
                // A change of opened set triggers a refresh and a scroll; repeated scroll events
                // inside the same set are ignored.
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
        // Clears the filter back to filterConfig.e() with position -1, then stores it and redraws
        // like any other change.
        showSeekBarLayout(false);
        mFilterSetSelectPosition = -1;
        currentFilter = filterConfig.e();
        filterAdapter.g();
        multiFitConfigure.G(currentFilter, mFilterSetSelectPosition);
        activity.refreshBitmap();

    }

    @Override
    public void refreshData() {
        // A null stored filter is replaced by filterConfig.e(). The position is copied as stored.
        this.currentFilter = multiFitConfigure.i() == null ? filterConfig.e() : multiFitConfigure.i();
        this.mFilterSetSelectPosition = multiFitConfigure.j();
        // Called once both fields are current, because the adapter reads them through its d() and
        // a() callbacks.
        filterAdapter.g();
    }

    public void showSeekBarLayout(boolean show) {
        // Shown only when asked and the current filter differs from filterConfig.e(). Otherwise
        // the row is INVISIBLE, so unlike GONE it keeps its space in the activity layout.
        if (show && !currentFilter.equals(filterConfig.e())) {
            layoutSeekBar.setVisibility(View.VISIBLE);
            seekBarFilter.setProgress(currentFilter.g());
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
