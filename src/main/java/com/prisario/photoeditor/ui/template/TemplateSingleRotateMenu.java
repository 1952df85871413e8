/*
 * Rotate panel for a single template cell: a cursor seek bar for free rotation, plus reset, close,
 * step-rotate, zoom-in and zoom-out buttons, each forwarded to the template view group. show turns
 * off cell swapping and loads the current cell's degrees into the bar. hide turns swapping back
 * on, saves the single-cell operation and zeroes the bar. Only user-driven progress changes rotate
 * the cell.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DensityUtils;

import util.DrawableUtil;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class TemplateSingleRotateMenu extends MenuPanel implements View.OnClickListener, CursorSeekBar.CursorSeekBarListener {
    private TemplateActivity mActivity;
    private TemplateViewGroup mTemplateViewGroup;
    private CursorSeekBar cursorSeekBar;
    private TextView tvReset;

    public TemplateSingleRotateMenu(TemplateActivity activity, TemplateViewGroup showAnimationView) {
        super(activity);
        mActivity = activity;
        mTemplateViewGroup = showAnimationView;
        initView();
    }

    @Override
    public int getHeight() {
        // A fixed panel height of 180dp, converted to pixels for the device density.
        return DensityUtils.dp2px(mActivity, 180.0F);
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layoutSingleRotateMenu;
    }

    @Override
    public void hide() {
        // Swapping is re-enabled and the operation is saved before the bar is zeroed.
        mTemplateViewGroup.setSwapEnabled(true);
        mTemplateViewGroup.saveSingleOperation();
        cursorSeekBar.setProgress(0.0F, false);
    }

    public void initView() {
        // view is the panel content held by MenuPanel. Its IDs are looked up once, in the
        // constructor.
        tvReset = view.findViewById(ResourceIdsPrimary.resetButton);
        tvReset.setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.closeButton).setOnClickListener(this);
        cursorSeekBar = view.findViewById(ResourceIdsPrimary.rotateSeekBar);
        cursorSeekBar.setListener(this);
        view.findViewById(ResourceIdsPrimary.rotateButton).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.zoomInButton).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.zoomOutButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsPrimary.resetButton) {
            // Resets the cell in the view group and moves the bar back to 0 as well, so the two
            // stay in step.
            mTemplateViewGroup.resetSingleOperation();
            cursorSeekBar.setProgress(0.0F, true);
        } else if (id == ResourceIdsPrimary.closeButton) {
            mActivity.hideMenu();
        } else if (id == ResourceIdsPrimary.rotateButton) {
            mTemplateViewGroup.setSingleRotate();
        } else if (id == ResourceIdsPrimary.zoomInButton) {
            mTemplateViewGroup.setSingleZoomIn();
        } else if (id == ResourceIdsPrimary.zoomOutButton) {
            mTemplateViewGroup.setSingleZoomOut();
        }
    }

    @Override
    public void onProgressChanged(CursorSeekBar seekBar, float progress, boolean touchByUser) {
        // Programmatic setProgress calls that report touchByUser as false do not rotate the cell.
        if (touchByUser) {
            mTemplateViewGroup.setSingleRotate(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CursorSeekBar seekBar) {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The reset button background is rebuilt on each theme change as a rounded shape with the
        // theme's button color and a 12dp radius.
        tvReset.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getButtonColor(), DensityUtils.dp2px(mActivity, 12.0F)));
    }

    @Override
    public void show() {
        mTemplateViewGroup.setSwapEnabled(false);
        // Requires getCurrentTemplateView to return a view when show runs. Its put degrees seed
        // the bar, so a new drag starts from the cell's present angle.
        cursorSeekBar.setProgress(mTemplateViewGroup.getCurrentTemplateView().getPutDegrees(), false);
    }

}
