/*
 * Panel for choosing a matte background. Tapping an item writes its matte id to the configure
 * object and redraws immediately as a preview. show() snapshots the current background params.
 * Leaving by back or cancel restores that snapshot. Done keeps the preview and marks the matte
 * type (-9) as selected in the bg view. The panel does not build the MultiFitBgView it updates, so
 * the caller must pass the same one that tracks selection.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.BgMatteAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.lb.library.DensityUtils;

import config.MultiFitConfigure;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.RatioProvider;
import recyclerdecor.SpaceItemDecoration;

public class MultiFitBgMatteView extends SimplePanel implements View.OnClickListener {
    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    private MultiFitBgView multiFitBgView;
    private BgMatteAdapter bgMatteAdapter;
    /**
     * Adapter position of the chosen matte; -1 means none.
     */
    private int selectPosition = -1;
    private BgParams resetBgParams;
    /**
     * True from show() until Done. While set, closing the panel restores resetBgParams.
     */
    private boolean needReset;

    public MultiFitBgMatteView(final MultiFitActivity activity, final MultiFitConfigure configure, MultiFitBgView multiFitBgView) {
        super(activity);
        this.mActivity = activity;
        this.multiFitConfigure = configure;
        this.multiFitBgView = multiFitBgView;
        // Returning true consumes every touch on the panel root, so touches do not pass through to
        // views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(ResourceIdsPrimary.poly_object_cancel).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.poly_object_done).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(ResourceIdsPrimary.matte_recycler_view);
        int px = DensityUtils.dp2px(activity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(px, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bgMatteAdapter = new BgMatteAdapter(activity, new BgMatteAdapter.MatteSelectListener() {
            @Override
            public void onMatteSelected(int position, int matteId) {
                // Applied at once, before Done, so the user sees the matte live; the snapshot from
                // show() is what allows undoing it.
                configure.setMatteId(matteId);
                activity.refreshBackground();
                selectPosition = position;
            }

            @Override
            public int getSelectedPosition() {
                return selectPosition;
            }
        });
        recyclerView.setAdapter(bgMatteAdapter);
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.panel_multifit_bg_matte;
    }

    @Override
    public boolean onBackPressed() {
        // Cancel reaches this through the activity's back handling. needReset is still true, so
        // the previewed matte is discarded.
        if (needReset) {
            multiFitConfigure.setBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsPrimary.poly_object_cancel) {
            mActivity.onBackPressed();
        } else if (id == ResourceIdsPrimary.poly_object_done) {
            // Clearing the flag first means the back handling below keeps the chosen matte instead
            // of restoring the snapshot.
            needReset = false;
            // The matte type is only marked if an item was chosen now or matched in show();
            // otherwise the selected type is left unchanged.
            if (selectPosition >= 0) {
                // -9 marks the matte background type
                multiFitBgView.selectType(-9);
            }
            mActivity.onBackPressed();
        }
    }

    @Override
    public void show() {
        resetBgParams = multiFitConfigure.getBgParams();
        needReset = true;
        // The selection is recovered only when the current background is a Shader. Otherwise
        // selectPosition keeps its previous value. The loop has no break, so if ids repeat, the
        // last match wins.
        if (multiFitConfigure.getBackground() instanceof Shader) {
            for (int i = 0; i < RatioProvider.MATTE_DRAWABLE_IDS.length; i++) {
                if (multiFitConfigure.getMatteId() == RatioProvider.MATTE_DRAWABLE_IDS[i]) {
                    selectPosition = i;
                }
            }
        }
    }
}
