/*
 * Builds the rotate and flip menu for the collage's current area. While the menu is shown,
 * adjusting, swapping and moving on the CollageView are turned off. hide turns them back on, calls
 * saveSingleOperation and zeroes the seek bar. Button clicks and user drags on the cursor seek bar
 * act on the current area and invalidate the view to redraw it. When no area is selected, they
 * close the menu instead.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.collage.CollageArea;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.DensityUtils;

import util.DrawableUtil;

import app.resources2.ResourceIdsPrimary;
import res.ResourceLayouts;

public class CollageSingleRotateMenu extends MenuPanel implements View.OnClickListener, CursorSeekBar.CursorSeekBarListener {

    private CollageActivity mActivity;
    private CollageView collageView;
    private TextView tvReset;
    private CursorSeekBar cursorSeekBar;

    public CollageSingleRotateMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.mActivity = activity;
        this.collageView = collageView;
        initView();
    }

    @Override
    public int getLayoutId() {
        return ResourceLayouts.activity_collage_single_rotate;
    }

    public void initView() {
        tvReset = view.findViewById(ResourceIdsPrimary.tv_reset);
        tvReset.setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.rotate_close).setOnClickListener(this);
        cursorSeekBar = view.findViewById(ResourceIdsPrimary.cursor_seek_bar);
        cursorSeekBar.setListener(this);
        view.findViewById(ResourceIdsPrimary.btn_rotate).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.btn_flip_horizontal).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.btn_flip_vertical).setOnClickListener(this);
    }

    @Override
    public void show() {
        // Disabled while rotating; hide re-enables all three in the same order.
        collageView.setAdjustEnabled(false);
        collageView.setSwapEnabled(false);
        collageView.setMoveEnabled(false);
        collageView.invalidate();
        // The bar takes the area's current rotation, and is skipped when no area is selected.
        if (collageView.getCurrentArea() != null)
            cursorSeekBar.setProgress(collageView.getCurrentArea().getRotate(), false);
    }

    @Override
    public void hide() {
        collageView.setAdjustEnabled(true);
        collageView.setSwapEnabled(true);
        collageView.setMoveEnabled(true);
        collageView.invalidate();
        // Saves after the touch modes are restored, each time the menu hides.
        collageView.saveSingleOperation();
        // Zeroed so the next show starts at 0 if no area is selected then.
        cursorSeekBar.setProgress(0.0f, false);
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 180dp, converted to pixels.
        return DensityUtils.dp2px(mActivity, 180);
    }

    @Override
    public void onClick(View v) {
        CollageArea area = collageView.getCurrentArea();
        // Checked before reading the id, so any button, close included, only hides the menu when
        // no area is selected.
        if (area == null) {
            mActivity.hideMenu();
            return;
        }
        int id = v.getId();
        if (id == ResourceIdsPrimary.tv_reset) {
            // Reset puts the area's rotation back and moves the bar to 0, with true as its second
            // argument, unlike the false used in show and hide.
            area.resetRotate();
            collageView.invalidate();
            cursorSeekBar.setProgress(0.0f, true);
        } else if (id == ResourceIdsPrimary.rotate_close) {
            mActivity.hideMenu();
        } else if (id == ResourceIdsPrimary.btn_rotate) {
            area.rotate90();
            collageView.invalidate();
        } else if (id == ResourceIdsPrimary.btn_flip_horizontal) {
            area.flipHorizontal();
            collageView.invalidate();
        } else if (id == ResourceIdsPrimary.btn_flip_vertical) {
            area.flipVertical();
            collageView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(CursorSeekBar seekBar, float progress, boolean fromUser) {
        // Only user drags write to the area, so values set from code with fromUser false are not
        // written back.
        if (fromUser) {
            if (collageView.getCurrentArea() != null) {
                collageView.getCurrentArea().setRotate(progress);
                collageView.invalidate();
            } else {
                mActivity.hideMenu();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(CursorSeekBar seekBar) {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The reset button's background is rebuilt from the theme color, with a 12dp corner
        // radius.
        tvReset.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getThemeColor(), DensityUtils.dp2px(mActivity, 12)));
    }
}
