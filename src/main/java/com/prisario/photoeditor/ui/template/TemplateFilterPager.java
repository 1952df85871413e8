/*
 * Builds an editing page with a horizontal list of filter sets above a horizontal list of filters,
 * plus a seek bar taken from the activity's own layout. Choosing a filter stores it and its
 * position in currentFilter and mFilterSetSelectPosition, shows the seek bar and passes both to
 * templateViewGroup. Dragging the bar feeds its progress into currentFilter and pushes the filter
 * again on release. The two lists follow each other: opening a set scrolls the filter list, and
 * scrolling the filter list opens the matching set. refreshData reloads the selection from the
 * current photo, or from the group when there is none.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.c_2;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.g_2;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.o_2;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import q4.e_2;
import q4.f_2;

import r4.d_2;

public class TemplateFilterPager extends c_2 implements View.OnClickListener {

    /**
     * The seek bar, its label and their container belong to the activity layout rather than
     * mContentView, so showing or hiding them affects the activity screen directly.
     */
    private FilterSeekBar seekBarFilter;
    private d_2 filterConfig;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;

    private TemplateActivity activity;
    private TemplateViewGroup templateViewGroup;
    private z4.a_2 currentFilter;
    private RecyclerView mFilterSetRecyclerView;
    private FilterSetAdapter mFilterSetAdapter;
    private CenterLayoutManager filterSetLayoutManager;
    /**
     * Set to -1 by onClick; this value is passed to templateViewGroup and read back by the filter
     * adapter through d().
     */
    private int mFilterSetSelectPosition;
    private int mFilterSetOpenedPosition;

    private RecyclerView mFilterRecyclerView;
    private LinearLayoutManager filterLayoutManager;
    private FilterAdapter filterAdapter;

    public TemplateFilterPager(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        super(activity);
        this.activity = activity;
        this.templateViewGroup = templateViewGroup;
        this.filterConfig = g_2.a().e();
        // initView must run first, because refreshData calls filterAdapter.g() and would hit a
        // null adapter otherwise.
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(f_2.y1, null);
        mContentView.findViewById(e_2.n0).setOnClickListener(this);

        // Looked up on mActivity, not mContentView, so that layout must already be inflated in the
        // activity.
        layoutSeekBar = mActivity.findViewById(e_2.n3);
        // Relies on child order inside the container: index 0 is the seek bar and index 1 is its
        // text label.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new com.welmerix.common.view.seekbar.a_2() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // currentFilter is never null here, because refreshData assigns it in the
                // constructor before any touch can happen.
                currentFilter.z(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter is pushed to the view group only when the drag ends, so it is sent
                // once per drag instead of on every progress step.
                templateViewGroup.setFilter(currentFilter, mFilterSetSelectPosition);
            }
        });

        mFilterSetRecyclerView = (RecyclerView) mContentView.findViewById(e_2.w1);
        int space = o_2.a(mActivity, 8.0f);
        y6.c_2 itemDecoration = new y6.c_2(0, true, false, space, space);
        mFilterSetRecyclerView.addItemDecoration(itemDecoration);
        filterSetLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mFilterSetRecyclerView.setLayoutManager(filterSetLayoutManager);
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.a_2() {
            @Override
            public int a() {
                return mFilterSetOpenedPosition;
            }

            @Override
            public void b(int pos) {
                mFilterSetOpenedPosition = pos;
                // Called when a set is opened from the set list; it centres that set and jumps the
                // filter list to the position returned by filterConfig.b(pos).
                filterSetLayoutManager.smoothScrollToPosition(mFilterSetRecyclerView, new RecyclerView.x_2(), mFilterSetOpenedPosition);
                filterLayoutManager.scrollToPositionWithOffset(filterConfig.b(pos), 0);
            }

        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        mFilterRecyclerView = (RecyclerView) mContentView.findViewById(e_2.v1);
        space = o_2.a(mActivity, 2.0f);
        itemDecoration = new y6.c_2(space, true, false, space, space);
        mFilterRecyclerView.addItemDecoration(itemDecoration);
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
            public void c(z4.a_2 aFilter, int pos) {
                mFilterSetSelectPosition = pos;
                currentFilter = aFilter;
                // A newly chosen filter starts from 100, and showSeekBarLayout then copies
                // currentFilter.g() into the bar.
                currentFilter.z(100);


                showSeekBarLayout(true);

                templateViewGroup.setFilter(currentFilter, mFilterSetSelectPosition);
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
                // open the filter set that contains the first visible filter
                int position = filterLayoutManager.findFirstVisibleItemPosition();
                int openPosition = 0;
                // The loop keeps the last set whose filterConfig.b value is not greater than the
                // first visible filter position, so it assumes ascending values. For example, with
                // values 0, 5 and 12 and position 7, it takes sets 0 and 1 and stops at 12, which
                // opens set 1. With no sets, the result stays 0.
                for (int i = 0; i < mFilterSetAdapter.getItemCount() && position >= filterConfig.b(i); i++) {
                    openPosition = i;
                }
                // The adapter refresh and the smooth scroll run only when the open set really
                // changes, not on every scroll callback.
                if (mFilterSetOpenedPosition != openPosition) {
                    mFilterSetOpenedPosition = openPosition;
                    mFilterSetAdapter.e();
                    filterSetLayoutManager.smoothScrollToPosition(mFilterSetRecyclerView, new RecyclerView.x_2(), mFilterSetOpenedPosition);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        showSeekBarLayout(false);

        // The only view wired to this listener is e_2.n0. Its click hides the bar and resets the
        // selection to -1 with the filterConfig.e() value.
        mFilterSetSelectPosition = -1;
        currentFilter = filterConfig.e();
        filterAdapter.g();
        templateViewGroup.setFilter(currentFilter, mFilterSetSelectPosition);
    }

    @Override
    public void refreshData() {
        TemplatePhoto templatePhoto = templateViewGroup.getCurrentPhoto();
        if (templatePhoto == null) {
            // The filterConfig.e() value is the fallback whenever the photo or group holds no
            // filter.
            currentFilter = templateViewGroup.getFilter() == null ? filterConfig.e() : templateViewGroup.getFilter();
             mFilterSetSelectPosition = templateViewGroup.getFilterSetPosition();
        } else {
            currentFilter = templatePhoto.getFilter() == null ? filterConfig.e() : templatePhoto.getFilter();
             mFilterSetSelectPosition = templatePhoto.getFilterSetPosition();
        }

        filterAdapter.g();
    }

    public void showSeekBarLayout(boolean show) {
        // The bar is shown only for a filter that does not equal filterConfig.e(). Otherwise it is
        // made INVISIBLE, which keeps its layout space.
        if (show && !currentFilter.equals(filterConfig.e())) {
            layoutSeekBar.setVisibility(View.VISIBLE);
            seekBarFilter.setProgress(currentFilter.g());
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
