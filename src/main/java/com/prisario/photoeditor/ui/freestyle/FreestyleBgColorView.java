/*
 * Panel for choosing a solid background color from ColorManager's palette. Selecting a swatch
 * applies it to the shared FreestyleBgView at once and records its position. show() snapshots
 * BgParams, sets needReset and, when the current background is a palette color not set by the
 * picker, selects and scrolls to that color. onBackPressed restores the snapshot unless confirm
 * cleared needReset, and confirm passes -7 to the menu once a swatch position is known.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resource.R;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.freestyle.FreestyleBgView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import recyclerdecor.SpaceItemDecoration;

import palette.ColorManager;

public class FreestyleBgColorView extends SimplePanel implements View.OnClickListener {
    private boolean needReset;
    private BgParams resetBgParams;

    private FreestyleActivity mActivity;
    private FreestyleBgView freestyleBgView;

    private ColorAdapter colorAdapter;
    private FreestyleBgMenu freestyleBgMenu;
    private RecyclerView rvColor;
    private CenterLayoutManager centerLayoutManager;

    /**
     * Starts at -1 and is only overwritten by a tap or a palette match in show(), so a position
     * found in an earlier session stays in place.
     */
    private int selectPosition = -1;


    public FreestyleBgColorView(FreestyleActivity activity, FreestyleBgView bgView, FreestyleBgMenu bgMenu) {
        super(activity);
        mActivity = activity;
        freestyleBgView = bgView;
        freestyleBgMenu = bgMenu;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        rvColor = view.findViewById(R.id.rv_color);
        int space = DensityUtils.dp2px(activity, 16.0f);
        rvColor.setHasFixedSize(true);
        // 16dp spacing is passed as the last two decoration arguments, with 0 as the first.
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        centerLayoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);
        colorAdapter = new ColorAdapter(activity, ColorManager.getInstance(activity).getColors(), new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(final int position, int color) {
                bgView.setColorBg(color, false);
                // The position is stored so confirm and the scroll in show() know which swatch is
                // active.
                selectPosition = position;
                colorAdapter.refresh();
            }

            @Override
            public int getSelectedColor() {
                // A color is reported as selected only when the background is a plain Integer that
                // did not come from the picker; in every other case -1 is returned.
                if (bgView.getBgObject() instanceof Integer && !bgView.isPickerColor()) {
                    return (int) bgView.getBgObject();
                }
                return -1;
            }
        });
        rvColor.setAdapter(colorAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bg_color;
    }

    @Override
    public boolean onBackPressed() {
        // The snapshot is restored unless confirm ran; the method returns false in every case.
        if (needReset) {
            freestyleBgView.setBgParams(resetBgParams);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            needReset = false;
            // -7 reaches the menu only after a swatch has been tapped or matched.
            if (selectPosition >= 0) {
                freestyleBgMenu.setSelectedIndex(-7);
            }
        } else if (id != R.id.btn_cancel) {
            return;
        }
        mActivity.onBackPressed();
    }

    @Override
    public void show() {
        resetBgParams = freestyleBgView.getBgParams();
        needReset = true;
        // Picker colors are skipped, so a custom color never highlights a palette swatch, and a
        // color that is not in the palette leaves selectPosition unchanged.
        if (freestyleBgView.getBgObject() instanceof Integer && !freestyleBgView.isPickerColor()) {
            int colorIndex = colorAdapter.indexOfColor((int) freestyleBgView.getBgObject());
            if (colorIndex >= 0) {
                selectPosition = colorIndex;
            }
        }
        colorAdapter.refresh();
        // Posted so the scroll runs after show() returns. NO_POSITION equals -1, the initial
        // selectPosition, so nothing scrolls until a swatch is known.
        rvColor.post(new Runnable() {
            @Override
            public void run() {
                if (selectPosition != RecyclerView.NO_POSITION) {
                    centerLayoutManager.smoothScrollToPosition(rvColor, new RecyclerView.State(), selectPosition);
                }
            }
        });
    }
}
