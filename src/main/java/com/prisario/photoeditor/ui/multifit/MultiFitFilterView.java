/*
 * Drives the filter tab of the multi-fit screen: a strip of filter sets, a list of individual
 * filters and an intensity slider, all bound to the shared MultiFitConfigure model. The two lists
 * stay linked, so choosing a set scrolls the filter list and scrolling the filter list moves the
 * set highlight. Choosing a filter or releasing the slider writes the filter and its set index
 * into the model and asks the activity to redraw the bitmap. The constructor needs initView before
 * refreshData, because refreshData calls the adapter that initView creates.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import recyclerdecor.SpaceItemDecoration;
import resources.R;
import filterdata.FilterCollection;
import filter.AdjustItem;
import config.MultiFitConfigure;

public class MultiFitFilterView extends BasePagerItem {
  public FrameLayout seekBarLayout;
  public FilterSeekBar filterSeekBar;
  public TextView valueText;

  /**
   * Index of the set highlighted in the set strip. It follows scrolling of the filter list, so it
   * can differ from filterSetIndex, which is the set of the filter actually applied.
   */
  public int scrollSetIndex;
  public FilterSetAdapter filterSetAdapter;
  public RecyclerView filterSetList;
  public CenterLayoutManager filterSetLayoutManager;

  public int filterSetIndex;
  public AdjustItem currentFilter;
  public RecyclerView filterList;
  public LinearLayoutManager filterLayoutManager;
  public FilterAdapter filterAdapter;
  public FilterCollection filterSource;
  public MultiFitConfigure model;
  public MultiFitActivity activity;

  public MultiFitFilterView(MultiFitActivity activity, MultiFitConfigure model) {
    super(activity);
    this.activity = activity;
    this.model = model;
    filterSource = FilterManager.getInstance().getFilterCollection();
    initView();
    refreshData();
  }

  private void initView() {
    this.mContentView = mActivity.getLayoutInflater().inflate(R.layout.multi_fit_filter_panel, null);

    // The slider row is looked up in the activity's layout, not in the inflated panel, so it must
    // already exist there. Its first child must be the FilterSeekBar and its second the TextView,
    // or the casts fail.
    seekBarLayout = mActivity.findViewById(R.id.multi_fit_filter_seekbar_layout);
    valueText = (TextView) seekBarLayout.getChildAt(1);
    filterSeekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
    filterSeekBar.setOnSeekBarChangeListener(
        new OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            valueText.setText(String.valueOf(progress));
            // While dragging, only currentFilter changes. The model and the bitmap are updated
            // once, on release, in onStopTrackingTouch.
            currentFilter.setIntensity(progress);
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            model.setFilter(currentFilter, filterSetIndex);
            activity.refreshBitmap();
          }
        });

    filterSetList = mContentView.findViewById(R.id.multi_fit_filter_set_list);
    int space = DensityUtils.dp2px(mActivity, 8);
    filterSetList.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
    filterSetLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
    filterSetList.setLayoutManager(filterSetLayoutManager);
    filterSetAdapter =
        new FilterSetAdapter(
            mActivity,
            filterSource,
            new FilterSetAdapter.FilterSetCallback() {
              @Override
              public int getSelectedPosition() {
                return scrollSetIndex;
              }

              @Override
              public void selectPosition(int setIndex) {
                scrollSetIndex = setIndex;
                filterSetLayoutManager.smoothScrollToPosition(filterSetList, new RecyclerView.State(), scrollSetIndex);
                // The filter list jumps to the set's start position, plus one for every set after
                // the first. If set 2 starts at 10, the list scrolls to 11. The scroll listener
                // below maps positions back to sets with the same plus one.
                int baseIndex = filterSource.getSetStartPosition(setIndex);
                filterLayoutManager.scrollToPositionWithOffset(baseIndex + (setIndex > 0 ? 1 : 0), 0);
              }
            });
    filterSetList.setAdapter(filterSetAdapter);

    filterList = mContentView.findViewById(R.id.multi_fit_filter_list);
    space = DensityUtils.dp2px(mActivity, 2);
    filterList.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
    filterLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
    filterList.setLayoutManager(filterLayoutManager);
    filterAdapter =
        new FilterAdapter(
            mActivity,
            filterSource,
            new FilterAdapter.FilterCallback() {
              @Override
              public AdjustItem getSelectedFilter() {
                return currentFilter;
              }

              @Override
              public void selectFilter(AdjustItem filterItem, int setIndex) {
                filterSetIndex = setIndex;
                currentFilter = filterItem;
                // Picking a filter always restarts it at intensity 100, so any earlier slider
                // value for that item is discarded.
                currentFilter.setIntensity(100);
                showSeekBarLayout(true);
                model.setFilter(currentFilter, filterSetIndex);
                activity.refreshBitmap();
              }

              @Override
              public void onSelectedFilterClicked() {
                showSeekBarLayout(true);
              }

              @Override
              public int getSelectedSetPosition() {
                return filterSetIndex;
              }
            });
    filterList.setAdapter(filterAdapter);
    // Keep the highlighted filter set in sync with the first visible filter.
    filterList.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The loop walks the sets in order and keeps the last one whose start position plus
            // one is at or before the first visible item. The early break assumes start positions
            // ascend. With starts 0, 5 and 12, a first visible item of 6 gives set 1, and a first
            // visible item of 0 gives set 0, since 0 >= 1 fails.
            int position = filterLayoutManager.findFirstVisibleItemPosition();
            int preIndex = 0;
            for (int i = 0; i < filterSetAdapter.getItemCount(); i++) {
              int setId = filterSource.getSetStartPosition(i);
              if (position >= setId + 1) {
                preIndex = i;
              } else {
                break;
              }
            }
            // Refreshing and scrolling only on a change keeps continuous scrolling from restarting
            // the smooth scroll on every callback.
            if (scrollSetIndex != preIndex) {
              scrollSetIndex = preIndex;
              filterSetAdapter.refresh();
              filterSetLayoutManager.smoothScrollToPosition(filterSetList, new RecyclerView.State(), scrollSetIndex);
            }
          }
        });
  }

  @Override
  public void onThemeChanged() {
    super.onThemeChanged();
    filterSetAdapter.notifyThemeChanged();
    filterAdapter.notifyThemeChanged();
  }

  @Override
  public void refreshData() {
    // When the model stores no filter, the collection's original filter is used, so currentFilter
    // is non-null once construction ends and the slider callbacks can use it.
    currentFilter = model.getFilter() == null ? filterSource.getOriginalFilter() : model.getFilter();
    filterSetIndex = model.getFilterSetIndex();
    filterAdapter.refresh();
  }

  public void showSeekBarLayout(boolean show) {
    // The slider is hidden for the original filter even when show is true. INVISIBLE, unlike GONE,
    // keeps the row's space in the layout.
    if (show && !currentFilter.equals(filterSource.getOriginalFilter())) {
      seekBarLayout.setVisibility(View.VISIBLE);
      filterSeekBar.setProgress(currentFilter.getIntensity());
      return;
    }
    seekBarLayout.setVisibility(View.INVISIBLE);
  }
}
