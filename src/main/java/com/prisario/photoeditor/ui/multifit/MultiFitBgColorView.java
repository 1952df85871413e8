/*
 * Panel for a solid-colour background chosen from the ColorManager palette. show() snapshots the
 * background settings and sets needReset, and onBackPressed restores that snapshot unless OK
 * cleared the flag, so leaving without OK undoes every colour tried. Tapping a colour applies it
 * at once through setColor and refreshBackground and records its position; OK then passes -7 to
 * selectType when a position is known.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import config.MultiFitConfigure;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import recyclerdecor.SpaceItemDecoration;
import palette.ColorManager;

public class MultiFitBgColorView extends SimplePanel implements View.OnClickListener {
    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    private boolean needReset;
    private BgParams resetBgParams;
    /**
     * -1 until a colour is tapped or show() finds the current colour in the palette; no code sets
     * it back to -1, so it can hold a position from an earlier opening.
     */
    private int selectPosition = -1;
    private RecyclerView rvColor;
    private ColorAdapter colorAdapter;
    private CenterLayoutManager centerLayoutManager;
    private MultiFitBgView multiFitBgView;

    public MultiFitBgColorView(MultiFitActivity activity, MultiFitConfigure multiFitConfigure,MultiFitBgView multiFitBgView) {
        super(activity);
        this.mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;
        // consume touches so they don't reach the views below the panel
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        view.findViewById(ResourceIdsPrimary.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.btn_ok).setOnClickListener(this);

        rvColor = view.findViewById(ResourceIdsPrimary.color_recycler);
        int space = DensityUtils.dp2px(activity, 16);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        centerLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);
        colorAdapter = new ColorAdapter(activity, ColorManager.getInstance(activity).getColors(), new ColorAdapter.ColorSelectListener() {
            @Override
            public int getSelectedColor() {
                // A colour is highlighted only while the background value is an Integer and
                // colours are not disabled; otherwise this reports -1.
                if (multiFitConfigure.getBgValue() instanceof Integer && !multiFitConfigure.isColorDisabled()) {
                    return (int) multiFitConfigure.getBgValue();
                }
                return -1;
            }

            @Override
            public void onColorSelected(int position, int color) {
                multiFitConfigure.setColor(color,false);
                activity.refreshBackground();
                selectPosition = position;
                // Redraws the rows so that getSelectedColor moves the highlight to the new colour.
                colorAdapter.refresh();
            }
        });
        rvColor.setAdapter(colorAdapter);
    }


    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_multi_fit_bg_color;
    }

    @Override
    public boolean onBackPressed() {
        // needReset stays true unless OK cleared it, so leaving any other way puts back the
        // snapshot from show().
        if (needReset) {
            multiFitConfigure.restoreBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel goes straight to onBackPressed with needReset still true; OK first clears it so
        // the chosen colour is kept; other ids are ignored.
        if (id != ResourceIdsPrimary.btn_cancel) {
            if (id != ResourceIdsPrimary.btn_ok) {
                return;
            }
            needReset = false;
            // selectType runs only when a colour position is known.
            if (selectPosition >= 0) {
                multiFitBgView.selectType(-7);
            }
        }
        mActivity.onBackPressed();
    }


    @Override
    public void show() {
        resetBgParams = multiFitConfigure.copyBgParams();
        needReset = true;

        if (multiFitConfigure.getBgValue()instanceof Integer&&!multiFitConfigure.isColorDisabled()) {
            // Only a non-negative index is taken, so a colour outside the palette leaves
            // selectPosition as it was.
            int position = colorAdapter.indexOfColor((int) multiFitConfigure.getBgValue());
            if (position >= 0) {
                selectPosition = position;
            }
        }
        colorAdapter.refresh();
        // The scroll is posted so it runs after the list has laid out, and only when a position is
        // known.
        rvColor.post(new Runnable() {
            @Override
            public void run() {
                if (selectPosition != -1) {
                    centerLayoutManager.smoothScrollToPosition(rvColor, new RecyclerView.State(), selectPosition);
                }
            }
        });
    }
}
