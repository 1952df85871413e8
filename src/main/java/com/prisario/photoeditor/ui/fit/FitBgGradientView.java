/*
 * Lets the user pick a gradient background from a horizontal list and previews each pick on the
 * FitView. This panel keeps no selected position: the adapter reads the highlighted gradient
 * straight from fitView.getGradientColorEntity. show saves the background parameters, and hide
 * puts them back unless Confirm cleared needReset.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DensityUtils;

import java.util.List;

import recyclerdecor.SpaceItemDecoration;

import palette.ColorManager;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class FitBgGradientView extends SimplePanel implements View.OnClickListener {

	private PhotoEditorActivity mActivity;
	private FitView fitView;
	private FitBackgroundView fitBgView;
	private BgGradientAdapter bgGradientAdapter;
	private List<ColorEntity> colorEntities;
	/**
	 * Set by show and cleared only by Confirm; it decides whether hide rolls the FitView back.
	 */
	private boolean needReset;
	private BgParams resetBgParams;

	public FitBgGradientView(PhotoEditorActivity mActivity, final FitView fitView, FitBackgroundView fitBgView) {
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
		// The adapter gets this same list, so gradients appear in the order ColorManager returns
		// them.
		colorEntities = ColorManager.getInstance(mActivity).getGradientColors();
		RecyclerView recyclerView = view.findViewById(ResourceIdsPrimary.gradientList);
		int padding = DensityUtils.dp2px(mActivity, 4.0f);
		recyclerView.addItemDecoration(new SpaceItemDecoration(padding, true, false));
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
		bgGradientAdapter = new BgGradientAdapter(mActivity, colorEntities, new BgGradientAdapter.ColorSelectListener() {
			@Override
			public void onColorSelected(int position, ColorEntity colorEntity) {
				// The pick shows at once as a preview and is kept only if Confirm is pressed
				// before the panel hides.
				fitView.setGradientBg(colorEntity);
			}

			@Override
			public ColorEntity getSelectedColor() {
				return fitView.getGradientColorEntity();
			}
		});
		recyclerView.setAdapter(bgGradientAdapter);
	}

	@Override
	public int getLayoutId() {
		return ResourceIdsSecondary.fitBgGradientLayout;
	}

	@Override
	public void show() {
		resetBgParams = fitView.getBgParams();
		needReset = true;
	}

	@Override
	public void hide() {
		if (needReset)
			fitView.setBgParams(resetBgParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Confirm falls through into Close, so both call onBackPressed; Confirm also clears
			// needReset and, when the FitView holds a gradient entity, passes -8 to the background
			// view.
			case ResourceIdsPrimary.btnConfirm:
				needReset = false;
				// Checks the FitView, not a local position, so a gradient already set before the
				// panel opened also counts.
				if (fitView.getGradientColorEntity() != null)
					fitBgView.setSelectedIndex(-8);
			case ResourceIdsPrimary.btnClose:
				mActivity.onBackPressed();
				break;
		}
	}
}
