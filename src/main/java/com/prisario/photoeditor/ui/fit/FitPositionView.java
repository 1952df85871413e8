/*
 * Zoom panel for the fit editor. A seekbar centred at 50 scales the FitView relative to a base
 * scale, which starts as the view's current scale and follows FitView's zoom callbacks.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import res.R;

/**
 * 缩放
 */
public class FitPositionView extends SimplePanel implements OnSeekBarChangeListener, FitView.OnZoomListener {
    public FitView fitView;
    public CustomSeekBar seekBar;
    public TextView valueText;
    /**
     * Base scale that the seekbar factor multiplies; replaced whenever onZoomScaleChange fires.
     */
    public float scale;
    public PhotoEditorActivity activity;

    @Override
    public void onZoomScaleChange(float scale) {
        this.scale = scale;
    }

    public FitPositionView(PhotoEditorActivity activity, FitView fitView) {
        super(activity);
        this.activity = activity;
        this.fitView = fitView;
        fitView.setOnZoomListener(this);
        // Consumes every touch so none falls through to views beneath the panel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekBar = view.findViewById(R.id.position_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        valueText = view.findViewById(R.id.position_value);
        scale = fitView.getCurrentScale();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_panel_pos;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is relative to the centre, so progress 50 reads 0.
        valueText.setText(String.valueOf(progress - 50));
        // Above the centre the factor shrinks linearly, reaching half at 100 ((150-100)/100 =
        // 0.5). Below the centre it grows, reaching double at 0 ((100-0)/50 = 2). At 50 the factor
        // is exactly 1 times the base scale.
        float scale = (progress >= 50 ? (150 - progress) / 100.0f : (100 - progress) / 50.0f) * this.scale;
        fitView.setScale(scale);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
