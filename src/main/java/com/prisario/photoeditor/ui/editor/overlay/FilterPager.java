/*
 * Lets the user pick, tune and clear a filter on the sticker view's first sticker. A tap on a
 * filter arrives through the FilterAdapter callback, becomes currentFilter at strength 100 and is
 * applied at once with stickerView.setFilter. Slider moves only change that filter's value, which
 * is applied when the touch ends. The reset view goes back to the filter from filterConfig.e().
 * Both adapters read the shared fields currentFilter, mFilterSetSelectPosition and
 * mFilterSetOpenedPosition back through their callbacks, and refreshData reloads the first two
 * from the sticker.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.c_2;
import com.prisario.photoeditor.manager.g_2;
import com.evlalor.EraserSticker;
import com.evlalor.StickerView;
import com.lb.library.o_2;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import q4.e_2;
import q4.f_2;

import r4.d_2;

/**
 * Filter picker for the first sticker in the sticker view. It shows a row of filter sets above a
 * row of filters, keeps the two rows in step while scrolling, and drives a strength slider taken
 * from the surrounding root view. Every apply step casts getStickers().get(0) to EraserSticker, so the
 * view must hold such a sticker whenever this pager acts.
 */
public class FilterPager extends c_2 implements View.OnClickListener {
    private StickerView stickerView;
    private LinearLayout layoutSeekBar;

    private View rootView;
    private PhotoEditorActivity mActivity;
    private d_2 filterConfig;
    private RecyclerView mFilterSetRecyclerView;
    private RecyclerView mFilterRecyclerView;
    /**
     * Position given by the filter adapter's pick callback, or -1 after a reset; the adapter reads
     * it through d(), it is passed to setFilter, and refreshData reloads it from the sticker's
     * getSelectedIndex().
     */
    private int mFilterSetSelectPosition;
    /**
     * Index of the highlighted filter set; the set adapter reads it through a(), and it changes
     * when a set is tapped or when scrolling the filter row moves into another set.
     */
    private int mFilterSetOpenedPosition;
    private FilterAdapter filterAdapter;
    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;
    /**
     * Filter shown as selected and tuned by the slider; the pick, reset and refreshData paths all
     * replace it.
     */
    private z4.a_2 currentFilter;
    private LinearLayoutManager filterLayoutManager;
    private CenterLayoutManager filterSetLayoutManager;
    private FilterSetAdapter mFilterSetAdapter;

    public FilterPager(PhotoEditorActivity activity, View view, StickerView stickerView) {
        super(activity);
        this.mActivity = activity;
        this.rootView = view;
        this.stickerView = stickerView;
        this.filterConfig = g_2.a().e();
        // initView must come first because refreshData calls filterAdapter.g(), which is still
        // null before initView.
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(f_2.y1, null);
        mContentView.findViewById(e_2.n0).setOnClickListener(this);
        // The slider is found in the host's root view, not in this pager's inflated content; it
        // expects the seek bar as child 0 and the label as child 1, or the casts below fail.
        layoutSeekBar = rootView.findViewById(e_2.A3);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new com.welmerix.common.view.seekbar.a_2() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // Only the filter's value changes here; the sticker is re-filtered once, when the
                // touch ends.
                currentFilter.z(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stickerView.setFilter(mActivity, (EraserSticker) stickerView.getStickers().get(0), currentFilter, mFilterSetSelectPosition);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });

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
                // Scrolls the set row to the tapped set and jumps the filter row so that set's
                // first filter, at index filterConfig.b(position), sits at the left edge with
                // offset 0.
                filterSetLayoutManager.smoothScrollToPosition(mFilterSetRecyclerView, new RecyclerView.x_2(), mFilterSetOpenedPosition);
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
                // Each new pick starts at strength 100, which showSeekBarLayout then copies into
                // the slider through g().
                currentFilter.z(100);
                showSeekBarLayout(true);
                stickerView.setFilter(mActivity, (EraserSticker) stickerView.getStickers().get(0), currentFilter, mFilterSetSelectPosition);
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
                // With set starts b(0)=0, b(1)=5, b(2)=12 and first visible 7, the loop keeps set
                // 0, then set 1, and stops at set 2 because 7 < 12, giving set 1. The starts must
                // rise in order for the early break to hold.
                int firstVisible = filterLayoutManager.findFirstVisibleItemPosition();
                int currentSetPosition = 0;

                // Find the filter set that contains the first visible filter
                for (int i = 0; i < mFilterSetAdapter.getItemCount(); i++) {
                    if (firstVisible >= filterConfig.b(i)) {
                        currentSetPosition = i;
                        continue;
                    }
                    break;
                }
                // The set adapter is refreshed and the set row scrolled only when the set changes,
                // so scrolling within one set does neither.
                if (mFilterSetOpenedPosition != currentSetPosition) {
                    mFilterSetOpenedPosition = currentSetPosition;
                    mFilterSetAdapter.e();
                    filterSetLayoutManager.smoothScrollToPosition(mFilterSetRecyclerView, new RecyclerView.x_2(), mFilterSetOpenedPosition);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The reset hides the slider, clears the position to -1, restores the filter from
        // filterConfig.e() and applies it to the first sticker.
        showSeekBarLayout(false);
        mFilterSetSelectPosition = -1;
        currentFilter = filterConfig.e();
        filterAdapter.g();
        stickerView.setFilter(mActivity, (EraserSticker) stickerView.getStickers().get(0), currentFilter, mFilterSetSelectPosition);
    }

    @Override
    public void refreshData() {
        // A null getFirstParams() means the sticker has no filter yet, so the filter from
        // filterConfig.e() is shown.
        EraserSticker sticker = (EraserSticker) stickerView.getStickers().get(0);
        currentFilter = sticker.getFirstParams() != null ? sticker.getFirstParams() : filterConfig.e();
        mFilterSetSelectPosition = sticker.getSelectedIndex();
        filterAdapter.g();
    }

    public void showSeekBarLayout(boolean show) {
        // The slider is hidden for the filter from filterConfig.e(); INVISIBLE keeps its space in
        // the layout, so the views around it do not shift.
        if (show && !currentFilter.equals(filterConfig.e())) {
            layoutSeekBar.setVisibility(View.VISIBLE);
            seekBarFilter.setProgress(currentFilter.g());
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
