/*
 * Shows a panel that previews solid colors from the palette as the collage background and reverts
 * them unless confirmed. show() saves the background parameters, finds the current color in the
 * palette and scrolls to it. Each tap applies the color at once and stores its position. Confirm
 * clears needReset, marks the menu when a palette color was chosen and then goes back. Otherwise
 * onBackPressed restores the saved parameters.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.collage.CollageBgView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import recyclerdecor.SpaceItemDecoration;
import resources.R;

import palette.ColorManager;

public class CollageBgColorView extends SimplePanel implements View.OnClickListener {
    private CollageActivity mActivity;
    private CollageBgView collageBgView;
    private CollageBgMenu collageBgMenu;
    private RecyclerView rvColor;
    private ColorAdapter colorAdapter;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Palette index of the chosen color, or -1 if none; show() never clears it, so an index from
     * an earlier opening still counts on confirm.
     */
    private int selectPosition = -1;
    private boolean needReset;
    private BgParams resetBgParams;

    public CollageBgColorView(CollageActivity activity, CollageBgView collageBgView, CollageBgMenu collageBgMenu) {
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

        rvColor = view.findViewById(R.id.rv_color);
        int spacing = DensityUtils.dp2px(activity, 16.0F);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, spacing, spacing));
        rvColor.setLayoutManager(centerLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rvColor.setAdapter(colorAdapter = new ColorAdapter(activity, ColorManager.getInstance(activity).getColors(), new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                collageBgView.setColorBg(color, false);
                selectPosition = position;
                colorAdapter.refresh();
            }

            @Override
            public int getSelectedColor() {
                // Only a plain color that did not come from the picker is reported; any other
                // background, or a picker color, yields -1.
                return collageBgView.getBgObject() instanceof Integer && !collageBgView.isPickerColor() ? (Integer) collageBgView.getBgObject() : -1;
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_collage_bg_color;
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
        // Confirm and back both fall through to mActivity.onBackPressed(); confirm clears
        // needReset first, so the restore is skipped if that call reaches this panel.
        if (id == R.id.btn_confirm) {
            needReset = false;
            if (selectPosition >= 0) {
                collageBgMenu.setSelectedIndex(-7);
            }
        } else if (id != R.id.btn_back) {
            return;
        }
        mActivity.onBackPressed();
    }

    @Override
    public void show() {
        resetBgParams = collageBgView.getBgParams();
        needReset = true;
        // Only a non-picker color is looked up; a negative index, meaning the color is not in the
        // palette, leaves selectPosition as it was.
        if(collageBgView.getBgObject() instanceof Integer && !collageBgView.isPickerColor()) {
            int index = colorAdapter.indexOfColor((Integer) collageBgView.getBgObject());
            if(index >= 0) {
                selectPosition = index;
            }
        }
        colorAdapter.refresh();
        // Posted so that the scroll runs after the list has been laid out with the refreshed
        // selection.
        rvColor.post(new Runnable() {
            @Override
            public void run() {
                if(selectPosition != -1) {
                    centerLayoutManager.smoothScrollToPosition(rvColor, new RecyclerView.State(), selectPosition);
                }
            }
        });
    }
}
