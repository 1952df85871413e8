/*
 * Lets the user pick a matte pattern as the background and previews it on the FitView as a shader.
 * The adapter reports drawable ids and reads selectPosition back. show saves the background and
 * maps the current shader's drawable id to its index in RatioProvider.MATTE_DRAWABLE_IDS. hide
 * puts the saved background back unless Confirm cleared needReset.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.BgMatteAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DensityUtils;

import editor.util.RatioProvider;

import recyclerdecor.SpaceItemDecoration;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class FitBgMatteView extends SimplePanel implements View.OnClickListener {

	private PhotoEditorActivity mActivity;

	private FitView fitView;

	private FitBackgroundView fitBgView;
	private BgMatteAdapter bgMatteAdapter;
	/**
	 * Index of the chosen matte, set by a pick or matched in show; -1 when none.
	 */
	private int selectPosition = -1;
	private boolean needReset;
	private BgParams resetBgParams;

	public FitBgMatteView(PhotoEditorActivity mActivity, final FitView fitView, FitBackgroundView fitBgView) {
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
		RecyclerView recyclerView = view.findViewById(ResourceIdsPrimary.matteList);
		int padding = DensityUtils.dp2px(mActivity, 4.0f);
		recyclerView.addItemDecoration(new SpaceItemDecoration(padding, true, false));
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
		bgMatteAdapter = new BgMatteAdapter(mActivity, new BgMatteAdapter.MatteSelectListener() {
			@Override
			public void onMatteSelected(int position, int drawable) {
				fitView.setShaderBg(drawable);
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
		return ResourceIdsSecondary.fitBgMatteLayout;
	}

	@Override
	public void show() {
		resetBgParams = fitView.getBgParams();
		needReset = true;
		Object object = fitView.getBgObject();
		// Only a Shader background is matched. The loop has no break, so if an id appears twice
		// the later index wins, and with no match selectPosition keeps its earlier value.
		if (object instanceof Shader) {
			for (int i = 0; i < RatioProvider.MATTE_DRAWABLE_IDS.length; i++)
				if (fitView.getShaderDrawableId() == RatioProvider.MATTE_DRAWABLE_IDS[i])
					selectPosition = i;
		}
	}

	@Override
	public void hide() {
		if (needReset)
			fitView.setBgParams(resetBgParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Falls through into Close; Confirm clears needReset so the preview stays, and passes
			// -9 to the background view when a matte is selected.
			case ResourceIdsPrimary.btnConfirm:
				needReset = false;
				if (selectPosition >= 0)
					fitBgView.setSelectedIndex(-9);
			case ResourceIdsPrimary.btnClose:
				mActivity.onBackPressed();
				break;
		}
	}
}
