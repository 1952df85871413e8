/*
 * Shadow settings panel of the multi-fit screen, with opacity and distance sliders and a colour
 * strip. Each control writes straight into the shared MultiFitConfigure model and calls
 * refreshShadow on the activity, so the preview updates while the user drags or taps. The selected
 * colour is not stored here: the adapter reads it back from the model through getSelectedColor.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import recyclerdecor.SpaceItemDecoration;
import resources.R;
import palette.ColorManager;
import config.MultiFitConfigure;

public class MultiFitShadowView extends SimplePanel {
  public MultiFitActivity activity;
  public MultiFitConfigure model;

  public CustomSeekBar opacitySeekBar;
  public CustomSeekBar distanceSeekBar;

  public TextView opacityText;
  public TextView distanceText;

  public RecyclerView colorList;
  public ColorAdapter colorAdapter;

  public MultiFitShadowView(MultiFitActivity activity, MultiFitConfigure model) {
    super(activity);
    this.activity = activity;
    this.model = model;

    // Consume all touches so they do not reach the views underneath the panel.
    view.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        });
    initView();
  }

  @Override
  public int getLayoutId() {
    return R.layout.multi_fit_shadow_panel;
  }

  private void initView() {
    opacitySeekBar = view.findViewById(R.id.multi_fit_shadow_opacity_seekBar);
    distanceSeekBar = view.findViewById(R.id.multi_fit_shadow_distance_seekBar);
    opacityText = view.findViewById(R.id.multi_fit_shadow_opacity_text);
    distanceText = view.findViewById(R.id.multi_fit_shadow_distance_text);

    opacitySeekBar.setOnSeekBarChangeListener(
        new OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Opacity is applied on every progress change, not only on release, so each drag step
            // writes to the model and redraws the shadow. The raw progress value is stored
            // unscaled.
            opacityText.setText(String.valueOf(progress));
            model.setShadowOpacity(progress);
            activity.refreshShadow();
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {}
        });

    distanceSeekBar.setOnSeekBarChangeListener(
        new OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Distance follows the same live path as opacity, storing the raw progress.
            distanceText.setText(String.valueOf(progress));
            model.setShadowDistance(progress);
            activity.refreshShadow();
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {}
        });

    // A spacing of 16 dp is converted to pixels and used for both side gaps of the colour items.
    int space = DensityUtils.dp2px(activity, 16);
    colorList = view.findViewById(R.id.multi_fit_shadow_color);
    // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
    colorList.setHasFixedSize(true);
    colorList.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
    colorList.setLayoutManager(layoutManager);
    colorAdapter =
        new ColorAdapter(
            activity,
            ColorManager.getInstance(activity).getColors(),
            new ColorAdapter.ColorSelectListener() {
              @Override
              public void onColorSelected(int position, int color) {
                model.setShadowColor(color);
                activity.refreshShadow();
                // After the model changes, the adapter is refreshed so its highlight follows
                // getSelectedColor, which reads the new colour back from the model.
                colorAdapter.refresh();
              }

              @Override
              public int getSelectedColor() {
                return model.getShadowColor();
              }
            });
    colorList.setAdapter(colorAdapter);
  }

  @Override
  public void onThemeChanged() {
    super.onThemeChanged();
    colorAdapter.notifyThemeChanged();
  }
}
