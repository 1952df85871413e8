/*
 * Offers the same two-row filter picker, but each change goes to a GpuFilterFragment. Picks and
 * resets hand the new filter to replaceSortFilter. Each slider step writes the strength into
 * currentFilter and calls refreshFilter, so the result updates while dragging. Scrolling the
 * filter row moves the highlight on the set row to the set that holds the first visible filter,
 * and tapping a set scrolls the filter row to that set. The slider lives in the fragment's root
 * view, so the fragment must already have that view when this pager is built.
 */
package com.prisario.photoeditor.ui.filter.pager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.c_2;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.manager.g_2;
import com.lb.library.o_2;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import q4.e_2;
import q4.f_2;

import r4.d_2;

public class FilterPagerItem extends c_2 implements View.OnClickListener {
    /**
     * Receives each filter change; its root view also holds the strength slider.
     */
    private GpuFilterFragment gpuFilterFragment;

    private LinearLayout layoutSeekBar;
    private d_2 filterConfig;
    private RecyclerView mFilterSetRecyclerView;
    private RecyclerView mFilterRecyclerView;
    /**
     * Filter position from the adapter's pick callback, or -1 when no filter is picked; the
     * adapter reads it through d().
     */
    private int mFilterSetSelectPosition;
    private int mFilterSetOpenedPosition;
    private FilterAdapter filterAdapter;
    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;
    private z4.a_2 currentFilter;
    private LinearLayoutManager filterLayoutManager;
    private CenterLayoutManager filterSetLayoutManager;
    private FilterSetAdapter mFilterSetAdapter;
    public FilterPagerItem(AppCompatActivity activity, GpuFilterFragment fragment) {
        super(activity);
        this.gpuFilterFragment = fragment;
        this.filterConfig = g_2.a().e();
        // Set before initView, so the adapter callback a() and showSeekBarLayout never get a null
        // filter.
        this.currentFilter = filterConfig.e();
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(f_2.y1, null);
        mContentView.findViewById(e_2.n0).setOnClickListener(this);
        mFilterSetRecyclerView = mContentView.findViewById(e_2.w1);
        int padding = o_2.a(mActivity, 8.0F);
        y6.c_2 itemDecoration = new y6.c_2(0, true, false, padding, padding);
        mFilterSetRecyclerView.addItemDecoration(itemDecoration);
        filterSetLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mFilterSetRecyclerView.setLayoutManager(filterSetLayoutManager);
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.a_2() {
            @Override
            public int a() {
                return mFilterSetOpenedPosition;
            }

            @Override
            public void b(int position) {
                mFilterSetOpenedPosition = position;
                filterSetLayoutManager.smoothScrollToPosition(mFilterSetRecyclerView, new RecyclerView.x_2(), mFilterSetOpenedPosition);
                // filterConfig.b(position) is the index of the set's first filter in the filter
                // row; offset 0 puts it at the left edge.
                filterLayoutManager.scrollToPositionWithOffset(filterConfig.b(position), 0);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        mFilterRecyclerView = mContentView.findViewById(e_2.v1);
        padding = o_2.a(mActivity, 2.0F);
        mFilterRecyclerView.addItemDecoration(new y6.c_2(padding, true, false, padding, padding));
        filterLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mFilterRecyclerView.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter(mActivity, filterConfig, new FilterAdapter.a_2() {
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
                // A fresh pick starts at strength 100 before the fragment gets it, and the slider
                // then shows that value.
                currentFilter.z(100);
                showSeekBarLayout(true);
                gpuFilterFragment.replaceSortFilter(currentFilter);
            }

            @Override
            public int d() {
                return mFilterSetSelectPosition;
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);
        mFilterRecyclerView.addOnScrollListener(new RecyclerView.r_2() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisible = filterLayoutManager.findFirstVisibleItemPosition();
                int currentSetPosition = 0;

                // Find the filter set that contains the first visible filter
                for (int i = 0; i < mFilterSetAdapter.getItemCount(); i++) {
                    // The last set whose start is at or below the first visible index wins; with
                    // no visible item the index is -1 and the set stays 0 unless b(0) is negative.
                    if (firstVisible >= filterConfig.b(i)) {
                        currentSetPosition = i;
                        continue;
                    }
                    break;
                }
                if (mFilterSetOpenedPosition != currentSetPosition) {
                    mFilterSetOpenedPosition = currentSetPosition;
                    // The set adapter is refreshed and smooth-scrolled only when the set changes,
                    // not on every scroll step.
                    mFilterSetAdapter.e();
                    filterSetLayoutManager.smoothScrollToPosition(mFilterSetRecyclerView, new RecyclerView.x_2(), mFilterSetOpenedPosition);
                }
            }
        });

        // getRootView() must return the fragment's built view at this point; the seek bar is
        // expected as child 0 and the label as child 1.
        layoutSeekBar = gpuFilterFragment.getRootView().findViewById(e_2.n3);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new com.welmerix.common.view.seekbar.a_2() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                currentFilter.z(progress);
                // Each progress step redraws through the fragment, so the image follows the slider
                // as it is dragged.
                gpuFilterFragment.refreshFilter();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        showSeekBarLayout(false);
        // -1 marks that no filter is picked, and the adapter reads it back through d() when
        // filterAdapter.g() runs.
        mFilterSetSelectPosition = -1;
        currentFilter = filterConfig.e();
        filterAdapter.g();
        gpuFilterFragment.replaceSortFilter(currentFilter);
    }

    public void showSeekBarLayout(boolean show) {
        // With show false the check stops at show, so currentFilter is not read; the slider stays
        // hidden for the filter from filterConfig.e().
        if (show && !currentFilter.equals(filterConfig.e())) {
            layoutSeekBar.setVisibility(View.VISIBLE);
            seekBarFilter.setProgress(currentFilter.g());
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
