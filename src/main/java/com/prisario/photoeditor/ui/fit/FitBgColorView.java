/*
 * Lets the user pick a plain background color from a horizontal palette and previews each pick on
 * the FitView. show saves the FitView's background parameters, finds the current color in the
 * palette and scrolls to it. hide puts the saved parameters back unless Confirm cleared needReset
 * first. The adapter's listener writes picks to the FitView and reads the highlighted color back
 * from it.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import recyclerdecor.SpaceItemDecoration;

import palette.ColorManager;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class FitBgColorView extends SimplePanel implements View.OnClickListener {

	private PhotoEditorActivity mActivity;
	private FitView fitView;
	private FitBackgroundView fitBgView;
	private RecyclerView rvColor;
	private ColorAdapter colorAdapter;
	private CenterLayoutManager centerLayoutManager;
	/**
	 * Palette index of the last picked or matched color; -1 means none, which skips the scroll in
	 * show and the index update on Confirm.
	 */
	private int selectPosition = -1;
	/**
	 * True from show until Confirm; while it is set, hide rolls the FitView back to resetBgParams.
	 */
	private boolean needReset;
	private BgParams resetBgParams;

	public FitBgColorView(PhotoEditorActivity mActivity, final FitView fitView, FitBackgroundView fitBgView) {
		super(mActivity);
		this.mActivity = mActivity;
		this.fitView = fitView;
		this.fitBgView = fitBgView;
		// consume all touches so they don't reach the views below the panel
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		view.findViewById(ResourceIdsPrimary.panelBackground).setBackgroundColor(0);
		view.findViewById(ResourceIdsPrimary.btnClose).setOnClickListener(this);
		view.findViewById(ResourceIdsPrimary.btnConfirm).setOnClickListener(this);
		rvColor = view.findViewById(ResourceIdsPrimary.colorList);
		int padding = DensityUtils.dp2px(mActivity, 16.0f);
		rvColor.setHasFixedSize(true);
		rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, padding, padding));
		centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
		rvColor.setLayoutManager(centerLayoutManager);
		// A pick is applied to the FitView and the list is redrawn, and the redraw asks
		// getSelectedColor which entry to mark.
		colorAdapter = new ColorAdapter(mActivity, ColorManager.getInstance(mActivity).getColors(), new ColorAdapter.ColorSelectListener() {
			@Override
			public void onColorSelected(int position, int color) {
				fitView.setColorBg(color, false);
				selectPosition = position;
				colorAdapter.refresh();
			}

			@Override
			public int getSelectedColor() {
				Object object = fitView.getBgObject();
				// Gives -1 when the background is not an Integer or was set by the picker, so no
				// palette entry is marked for those.
				return object instanceof Integer && !fitView.isPickerColor() ? (int) object : -1;
			}
		});
		rvColor.setAdapter(colorAdapter);
	}

	@Override
	public int getLayoutId() {
		return ResourceIdsSecondary.fitBgColorLayout;
	}

	@Override
	public void show() {
		resetBgParams = fitView.getBgParams();
		needReset = true;
		Object object = fitView.getBgObject();
		if (object instanceof Integer && !fitView.isPickerColor()) {
			// When the color is not in the palette the index is negative and selectPosition keeps
			// its earlier value.
			int index = colorAdapter.indexOfColor((int) object);
			if (index >= 0)
				selectPosition = index;
		}
		colorAdapter.refresh();
		// Posted so the scroll runs on a later pass of the message queue, after the refresh above.
		rvColor.post(new Runnable() {
			@Override
			public void run() {
				if (selectPosition != -1)
					centerLayoutManager.smoothScrollToPosition(rvColor, new RecyclerView.State(), selectPosition);
			}
		});
	}

	@Override
	public void hide() {
		if (needReset)
			fitView.setBgParams(resetBgParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Confirm falls through into Close, so both leave via onBackPressed; only Confirm
			// clears needReset, and it passes -7 to the background view only after a color was
			// picked.
			case ResourceIdsPrimary.btnConfirm:
				needReset = false;
				if (selectPosition >= 0)
					fitBgView.setSelectedIndex(-7);
			case ResourceIdsPrimary.btnClose:
				mActivity.onBackPressed();
				break;
		}
	}
}
