/*
 * Panel for a gradient background chosen from ColorManager's gradient list. Tapping an entry
 * applies it at once through setGradient and refreshBackground, and the adapter reads the
 * highlighted entry back from getGradientColor(). show() snapshots the background settings,
 * onBackPressed restores them unless OK cleared needReset, and OK passes -8 to selectType whenever
 * a gradient is set.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.lb.library.DensityUtils;

import config.MultiFitConfigure;

import java.util.List;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import recyclerdecor.SpaceItemDecoration;
import palette.ColorManager;

public class MultiFitBgGradientView extends SimplePanel implements View.OnClickListener {
    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    private BgGradientAdapter bgGradientAdapter;
    private List<ColorEntity> colorEntities;
    /**
     * True from show() until OK is pressed; while it is true, onBackPressed rolls the background
     * back to resetBgParams.
     */
    private boolean needReset;
    private BgParams resetBgParams;
    private MultiFitBgView multiFitBgView;

    public MultiFitBgGradientView(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView) {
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

        // The same list instance backs the adapter's rows.
        colorEntities = ColorManager.getInstance(activity).getGradientColors();
        RecyclerView recyclerView = view.findViewById(ResourceIdsPrimary.gradient_recycler);
        int padding = DensityUtils.dp2px(activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(padding, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        bgGradientAdapter = new BgGradientAdapter(activity, colorEntities, new BgGradientAdapter.ColorSelectListener() {
            @Override
            public ColorEntity getSelectedColor() {
                // The highlight follows the configuration rather than a stored position, so it
                // reflects whatever gradient is held, including one restored by onBackPressed.
                return multiFitConfigure.getGradientColor();
            }

            @Override
            public void onColorSelected(int position, ColorEntity colorEntity) {
                multiFitConfigure.setGradient(colorEntity);
                // The gradient is applied right away as a preview; only OK keeps it past
                // onBackPressed.
                activity.refreshBackground();
            }
        });
        recyclerView.setAdapter(bgGradientAdapter);
    }


    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_multi_fit_bg_gradient;
    }

    @Override
    public boolean onBackPressed() {
        if (needReset) {
            multiFitConfigure.restoreBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel leaves needReset true and goes straight to onBackPressed; OK clears it first so
        // the chosen gradient is kept.
        if (id != ResourceIdsPrimary.btn_cancel) {
            if (id != ResourceIdsPrimary.btn_ok) {
                return;
            }
            needReset = false;
            // selectType runs whenever the configuration holds a gradient, including one set
            // before this panel opened.
            if (multiFitConfigure.getGradientColor() != null) {
                multiFitBgView.selectType(-8);
            }
        }
        mActivity.onBackPressed();
    }


    @Override
    public void show() {
        // Only the snapshot is taken here; the list is neither refreshed nor scrolled.
        resetBgParams = multiFitConfigure.copyBgParams();
        needReset = true;
    }
}
