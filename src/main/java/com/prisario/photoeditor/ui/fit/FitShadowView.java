/*
 * Shadow panel of the fit editor. Two seekbars set the FitView's shadow size and opacity, and a
 * horizontal colour list sets its shadow colour. Each control writes straight to FitView on every
 * change. The colour highlight is read back from FitView.getShadowColor, so the shadow state lives
 * in FitView rather than in this panel. The panel swallows touches so they do not reach the views
 * underneath.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

import palette.ColorManager;
import recyclerdecor.SpaceItemDecoration;
import res.R;

public class FitShadowView extends SimplePanel {
    public RecyclerView recyclerView;
    public ColorAdapter colorAdapter;
    public int mode = 1;
    public FitFragment fitFragment;
    public FitView fitView;
    public CustomSeekBar sizeSeekBar;
    public CustomSeekBar opacitySeekBar;
    public TextView sizeText;
    public TextView opacityText;
    public PhotoEditorActivity activity;

    public FitShadowView(PhotoEditorActivity activity, FitFragment fitFragment, FitView fitView) {
        super(activity);
        this.activity = activity;
        this.fitFragment = fitFragment;
        this.fitView = fitView;
        // Consuming all touches keeps taps on empty panel space from reaching the editor beneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The same size seekbar id is looked up from the fragment's root view by BgItemListener,
        // which reads its progress as a blur strength.
        sizeSeekBar = view.findViewById(R.id.shadow_size_seekbar);
        opacitySeekBar = view.findViewById(R.id.shadow_opacity_seekbar);
        sizeText = view.findViewById(R.id.shadow_size_value);
        opacityText = view.findViewById(R.id.shadow_opacity_value);
        sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is passed unchanged to both the label and the shadow size; no scaling
                // happens here.
                sizeText.setText(String.valueOf(progress));
                fitView.setShadowSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        opacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Opacity uses the same pass-through; its range is whatever the seekbar defines.
                opacityText.setText(String.valueOf(progress));
                fitView.setShadowOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // init data
        int space = DensityUtils.dp2px(this.activity, 12);
        recyclerView = view.findViewById(R.id.shadow_color);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Raw List from the shared ColorManager palette, given to the adapter as is.
        List colorBeanList = ColorManager.getInstance(this.activity).getColors();
        colorAdapter = new ColorAdapter(this.activity, colorBeanList, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // The chosen colour goes to FitView first, then refresh redraws the list so the
                // highlight follows FitView's new colour.
                fitView.setShadowColor(color);
                colorAdapter.refresh();
            }

            @Override
            public int getSelectedColor() {
                // Selection is judged by FitView's current shadow colour, not by a stored
                // position.
                return fitView.getShadowColor();
            }
        });
        recyclerView.setAdapter(colorAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_panel_shadow_fit;
    }

    @Override
    public void onThemeChanged() {
        // Theme changes are forwarded so the swatch list restyles along with the panel.
        super.onThemeChanged();
        colorAdapter.notifyThemeChanged();
    }
}
