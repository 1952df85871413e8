/*
 * Shows a panel that previews matte textures as a shader background on the collage. Tapping an
 * entry passes its drawable id to setShaderBg and records its position, which the adapter reads
 * back for highlighting. show() saves the background parameters and, for a shader background,
 * finds its position in RatioProvider.MATTE_DRAWABLE_IDS. onBackPressed restores the saved copy
 * unless confirm cleared needReset, and confirm reports -9 to the menu when a matte is selected.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.BgMatteAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.collage.CollageBgView;
import com.lb.library.DensityUtils;
import editor.util.RatioProvider;
import recyclerdecor.SpaceItemDecoration;
import resources.R;

public class CollageBgMatteView extends SimplePanel implements View.OnClickListener {
    private final CollageActivity mActivity;
    private final CollageBgView collageBgView;
    private CollageBgMenu collageBgMenu;
    private BgMatteAdapter bgMatteAdapter;
    /**
     * Index into the matte list; -1 until a matte is tapped or matched in show().
     */
    private int selectPosition = -1;
    private boolean needReset;
    private BgParams resetBgParams;

    public CollageBgMatteView(CollageActivity activity, CollageBgView collageBgView, CollageBgMenu collageBgMenu) {
        super(activity);
        mActivity = activity;
        this.collageBgView = collageBgView;
        this.collageBgMenu = collageBgMenu;
        // consume touches so they don't reach the views below the panel
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        RecyclerView rvMatte = view.findViewById(R.id.rv_matte);
        int spaceSize = DensityUtils.dp2px(activity, 4.0F);
        rvMatte.addItemDecoration(new SpaceItemDecoration(spaceSize, true, false));
        rvMatte.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        bgMatteAdapter = new BgMatteAdapter(activity, new BgMatteAdapter.MatteSelectListener() {
            @Override
            public void onMatteSelected(int position, int resId) {
                // Applied at once as a preview; the position is kept for highlighting and for the
                // confirm check.
                collageBgView.setShaderBg(resId);
                selectPosition = position;
            }

            @Override
            public int getSelectedPosition() {
                return selectPosition;
            }
        });
        rvMatte.setAdapter(bgMatteAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_collage_bg_matte;
    }

    @Override
    public boolean onBackPressed() {
        // Restores the copy saved in show() unless confirm has cleared needReset.
        if(needReset) {
            collageBgView.setBgParams(resetBgParams);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            needReset = false;
            // -9 is reported only when a matte position is known, either tapped or matched in
            // show().
            if (selectPosition >= 0) {
                collageBgMenu.setSelectedIndex(-9);
            }
        } else if (id != R.id.btn_back) {
            return;
        }
        // Both buttons end here; confirm has already cleared needReset, so the preview stays if
        // this call reaches this panel's onBackPressed.
        mActivity.onBackPressed();
    }

    @Override
    public void show() {
        // Saved copy that onBackPressed restores if the panel is left without confirm.
        resetBgParams = collageBgView.getBgParams();
        needReset = true;
        // The current drawable id is matched against RatioProvider.MATTE_DRAWABLE_IDS. With no
        // break, the last match wins, and no match leaves selectPosition unchanged.
        if(collageBgView.getBgObject() instanceof Shader) {
            for(int i = 0; i < RatioProvider.MATTE_DRAWABLE_IDS.length; i++) {
                if(collageBgView.getShaderDrawableId() == RatioProvider.MATTE_DRAWABLE_IDS[i]) {
                    selectPosition = i;
                }
            }
        }
    }
}
