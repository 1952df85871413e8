/*
 * Drives the glitch tab of the multi-fit screen: a horizontal list of glitch effects plus an
 * intensity slider that is only usable for GlitchFilter items. Selecting an entry stores it as
 * currentFilter, writes it to the MultiFitConfigure model and asks the activity to redraw the
 * bitmap. Slider drags change the item's intensity live but reach the model only on release.
 * refreshData restores the selection and slider from the model and must run after initView, which
 * creates the adapter and the slider.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import recyclerdecor.SpaceItemDecoration;
import resources.R;
import filter.AdjustItem;
import config.MultiFitConfigure;
import glitch.GlitchFilter;

import java.util.List;

public class MultiFitGlitchView extends BasePagerItem {
  public AdjustItem currentFilter;
  public FrameLayout seekBarLayout;
  public FilterSeekBar filterSeekBar;
  public TextView valueText;

  public RecyclerView glitchList;
  public GlitchAdapter glitchAdapter;
  public MultiFitActivity activity;
  public MultiFitConfigure model;
  /**
   * Raw list from the filter collection. Its elements are cast to AdjustItem, and to GlitchFilter
   * where an intensity is needed.
   */
  public List glitches;

  public MultiFitGlitchView(MultiFitActivity activity, MultiFitConfigure model) {
    super(activity);
    this.activity = activity;
    this.model = model;
    glitches = FilterManager.getInstance().getFilterCollection().getGlitchFilters();
    initView();
    refreshData();
  }

  private void initView() {
    this.mContentView = activity.getLayoutInflater().inflate(R.layout.multi_fit_glitch_panel, null);
    // Like the filter tab, the slider row comes from the activity's layout, with the seek bar as
    // child 0 and the value text as child 1.
    this.seekBarLayout = activity.findViewById(R.id.multi_fit_glitch_seekbar_layout);
    valueText = (TextView) this.seekBarLayout.getChildAt(1);
    filterSeekBar = (FilterSeekBar) this.seekBarLayout.getChildAt(0);
    filterSeekBar.setOnSeekBarChangeListener(
        new OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Items that are not GlitchFilter have no glitch intensity, so slider movement is
            // ignored for them and the text is left unchanged.
            if (currentFilter instanceof GlitchFilter) {
              ((GlitchFilter) currentFilter).setGlitchIntensity(progress);
              valueText.setText(String.valueOf(progress));
            }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            model.setGlitch(currentFilter);
            activity.refreshBitmap();
          }
        });

    glitchList = mContentView.findViewById(R.id.multi_fit_glitch_list);
    int space = DensityUtils.dp2px(activity, 2);
    glitchList.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
    LinearLayoutManager glitchLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
    glitchList.setLayoutManager(glitchLayoutManager);
    glitchAdapter =
        new GlitchAdapter(
            activity,
            glitches,
            new GlitchAdapter.GlitchSelectListener() {
              @Override
              public void onGlitchSelected(int index, AdjustItem item) {
                currentFilter = item;
                // Any entry other than the first is reset to its default level.
                if (index != 0) {
                  ((GlitchFilter) currentFilter).setGlitchIntensity(((GlitchFilter) currentFilter).getDefaultGlitchIntensity());
                  filterSeekBar.setProgress(((GlitchFilter) currentFilter).getDefaultGlitchIntensity());
                  valueText.setText(String.valueOf(((GlitchFilter) currentFilter).getDefaultGlitchIntensity()));
                }
                // Selection commits to the model and redraws at once, while slider changes wait
                // for onStopTrackingTouch.
                model.setGlitch(currentFilter);
                activity.refreshBitmap();
                showSeekBarLayout(true);
              }

              @Override
              public AdjustItem getSelectedGlitch() {
                return currentFilter;
              }
            });
    glitchList.setAdapter(glitchAdapter);
  }

  @Override
  public void onThemeChanged() {
    super.onThemeChanged();
    glitchAdapter.notifyThemeChanged();
  }

  @Override
  public void refreshData() {
    // When the model holds no glitch, the first list entry is used, so currentFilter is non-null
    // after construction.
    currentFilter = model.getGlitch() == null ? (AdjustItem) glitches.get(0) : model.getGlitch();
    glitchAdapter.refresh();
    if (currentFilter instanceof GlitchFilter) {
      valueText.setText(String.valueOf(((GlitchFilter) currentFilter).getGlitchIntensity()));
      filterSeekBar.setProgress(((GlitchFilter) currentFilter).getGlitchIntensity());
    }
  }

  public void showSeekBarLayout(boolean show) {
    // The slider is shown only for GlitchFilter items. INVISIBLE keeps the row's space.
    if (show && currentFilter instanceof GlitchFilter) {
      seekBarLayout.setVisibility(View.VISIBLE);
    } else {
      seekBarLayout.setVisibility(View.INVISIBLE);
    }
  }
}
