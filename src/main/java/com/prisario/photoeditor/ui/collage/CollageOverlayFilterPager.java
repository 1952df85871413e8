/*
 * Drives the filter picker for the bitmap sticker currently selected in a StickerView. It has a
 * row of filter groups, a row of filters kept in step with that row, and a strength seek bar.
 * currentFilter and mFilterSetSelectPosition hold the choice, and both adapters read them back
 * through their callbacks. refreshData loads them from the current sticker's stored filter and
 * index. Picking a filter resets it to strength 100 and applies it to the sticker, while dragging
 * the bar changes the filter and applies it when the touch ends. The constructor only builds the
 * views, and loading a filter is left to refreshData.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.manager.g_2;
import com.evlalor.EraserSticker;
import com.evlalor.StickerView;
import com.lb.library.o_2;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import q4.f_2;

public class CollageOverlayFilterPager extends com.prisario.photoeditor.base.c_2 implements View.OnClickListener {
    private StickerView stickerView;

    /**
     * 当前的滤镜
     */
    private z4.a_2 currentFilter;

    /**
     * 滤镜数据
     */
    private r4.d_2 filterConfig;

    /**
     * 滤镜适配器
     */
    private FilterAdapter filterAdapter;

    /**
     * 滤镜选项适配器
     */
    private FilterSetAdapter mFilterSetAdapter;

    /**
     * Index of the group highlighted in the group row, set by tapping a group or by scrolling the
     * filter row.
     */
    private int mFilterSetOpenedPosition;

    /**
     * 当前选中的滤镜
     */
    private int mFilterSetSelectPosition;

    /**
     * 滤镜布局
     */
    private LinearLayoutManager filterLayoutManager;

    /**
     * 滤镜选择view
     */
    private RecyclerView mFilterRecyclerView;

    /**
     * 滑动控制条布局
     */
    private LinearLayout layoutSeekBar;

    /**
     * 滤镜选项view
     */
    private RecyclerView mFilterSetRecyclerView;

    /**
     * 滤镜选项布局
     */
    private CenterLayoutManager filterSetLayoutManager;

    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;
    private CollageActivity mActivity;

    public CollageOverlayFilterPager(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.mActivity = activity;
        this.stickerView = stickerView;
        this.filterConfig = g_2.a().e();
        initView();
    }

    private void initView() {
        // 创建视图
        mContentView = mActivity.getLayoutInflater().inflate(f_2.y1, null);

        // 取消滤镜
        mContentView.findViewById(q4.e_2.n0).setOnClickListener(this);

        // 滤镜滑动控制条
        layoutSeekBar = mActivity.findViewById(q4.e_2.A3);
        // Found in the activity's layout under its own id and read by child position: the seek bar
        // at 0 and the progress label at 1.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new com.welmerix.common.view.seekbar.a_2() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // Only user drags reach currentFilter.z, so setProgress from showSeekBarLayout
                // just updates the label.
                if (fromUser) {
                    currentFilter.z(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The sticker is re-filtered once when the drag ends, using whichever bitmap
                // sticker is current at that moment.
                stickerView.setFilter(mActivity, stickerView.getCurrentBitmapSticker(), currentFilter, mFilterSetSelectPosition);
            }
        });

        // 滤镜选项
        mFilterSetRecyclerView = mContentView.findViewById(q4.e_2.w1);
        int padding = o_2.a(mActivity, 8);
        mFilterSetRecyclerView.addItemDecoration(new y6.c_2(0, true, false, padding, padding));
        filterSetLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mFilterSetRecyclerView.setLayoutManager(filterSetLayoutManager);
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.a_2() {
            @Override
            public int a() {
                return mFilterSetOpenedPosition;
            }

            @Override
            public void b(int position) {
                // Centres the tapped group and scrolls the filter row so index
                // filterConfig.b(position) is at its left edge.
                mFilterSetOpenedPosition = position;
                filterSetLayoutManager.smoothScrollToPosition(mFilterSetRecyclerView, new RecyclerView.x_2(), mFilterSetOpenedPosition);
                filterLayoutManager.scrollToPositionWithOffset(filterConfig.b(position), 0);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        // 滤镜选择
        mFilterRecyclerView = mContentView.findViewById(q4.e_2.v1);
        int filterPadding = o_2.a(mActivity, 2);
        mFilterRecyclerView.addItemDecoration(new y6.c_2(filterPadding, true, false, filterPadding, filterPadding));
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
            public void c(z4.a_2 filter, int selectPosition) {
                mFilterSetSelectPosition = selectPosition;
                currentFilter = filter;
                // Each newly picked filter starts at strength 100 before the bar is shown and the
                // sticker is re-filtered.
                currentFilter.z(100);
                showSeekBarLayout(true);
                stickerView.setFilter(mActivity, stickerView.getCurrentBitmapSticker(), currentFilter, mFilterSetSelectPosition);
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
                // Picks the last group whose start index is not past the first visible filter; the
                // comparison is inclusive, so with b(0)=0, b(1)=8, b(2)=20 and item 20 first
                // visible, the result is group 2. The break assumes start indices rise with the
                // group.
                int firstVisibleItemPosition = filterLayoutManager.findFirstVisibleItemPosition();
                int position = 0;
                for (int i = 0; i < mFilterSetAdapter.getItemCount(); i++) {
                    if (firstVisibleItemPosition >= filterConfig.b(i)) {
                        position = i;
                    } else {
                        break;
                    }
                }
                // The group adapter is refreshed and scrolled only when the group actually
                // changes.
                if (mFilterSetOpenedPosition != position) {
                    mFilterSetOpenedPosition = position;
                    mFilterSetAdapter.e();
                    filterSetLayoutManager.smoothScrollToPosition(mFilterSetRecyclerView, new RecyclerView.x_2(), mFilterSetOpenedPosition);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Resets to filterConfig.e() with group -1, then applies that to the current sticker.
        showSeekBarLayout(false);
        mFilterSetSelectPosition = -1;
        currentFilter = filterConfig.e();
        filterAdapter.g();
        stickerView.setFilter(mActivity, stickerView.getCurrentBitmapSticker(), currentFilter, mFilterSetSelectPosition);
    }

    /**
     * 设置数据
     */
    @Override
    public void refreshData() {
        EraserSticker currentSticker = stickerView.getCurrentBitmapSticker();
        // Requires a current bitmap sticker; its stored filter, or filterConfig.e() when it has
        // none, together with its selected index becomes the pager's choice.
        currentFilter = currentSticker.getFirstParams() == null ? filterConfig.e() : currentSticker.getFirstParams();
        mFilterSetSelectPosition = currentSticker.getSelectedIndex();
        filterAdapter.g();
    }

    /**
     * 显示或隐藏滤镜调节条
     */
    public void showSeekBarLayout(boolean show) {
        // Hidden for filterConfig.e(); otherwise the bar shows the filter's strength from
        // currentFilter.g().
        if (show && !currentFilter.equals(filterConfig.e())) {
            layoutSeekBar.setVisibility(View.VISIBLE);
            seekBarFilter.setProgress(currentFilter.g());
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
