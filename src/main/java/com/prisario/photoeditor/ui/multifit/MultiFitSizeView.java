/*
 * Size panel of the multi-fit screen: a single slider sets the image scale in the shared
 * MultiFitConfigure model and tells the activity to rescale. The panel swallows touches and acts
 * as its own seek bar listener.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import resources.R;
import config.MultiFitConfigure;

public class MultiFitSizeView extends SimplePanel implements OnSeekBarChangeListener {
  public MultiFitActivity activity;
  public MultiFitConfigure model;

  public CustomSeekBar sizeSeekBar;
  public TextView sizeText;

  public MultiFitSizeView(MultiFitActivity activity, MultiFitConfigure model) {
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
    sizeText = view.findViewById(R.id.multi_fit_size_text);
    sizeSeekBar = view.findViewById(R.id.multi_fit_size_seekBar);
    sizeSeekBar.setOnSeekBarChangeListener(this);
  }

  @Override
  public int getLayoutId() {
    return R.layout.multi_fit_size_panel;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    sizeText.setText(String.valueOf(progress));
    // Map progress 0..100 to a scale of 0.2..1.0.
    model.setScale(0.2f + (progress / 100.0f) * 0.8f);
    activity.refreshScale();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}
}
