/*
 * Lets the user pick a matte (shader) background from a horizontal list, applies each pick to the
 * background view at once, and reverts it on back unless OK was pressed. show() saves the current
 * bg params and sets needReset. If the current background is a Shader, it also finds that drawable
 * in the matte id table so the matching row is selected. The adapter listener applies the drawable
 * and stores its position, and the adapter reads that position back to draw the highlight.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.BgMatteAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.freestyle.FreestyleBgView;
import com.lb.library.DensityUtils;

import recyclerdecor.SpaceItemDecoration;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.RatioProvider;

public class FreestyleBgMatteView extends SimplePanel implements View.OnClickListener {

	private FreestyleActivity mActivity;

	private FreestyleBgView freestyleBgView;
	private FreestyleBgMenu freestyleBgMenu;
	private BgMatteAdapter bgMatteAdapter;
	/**
	 * -1 means no matte was picked in this session, so OK leaves the menu's selection unchanged.
	 */
	private int selectPosition = -1;

	public FreestyleBgMatteView(FreestyleActivity activity, FreestyleBgView freestyleBgView, FreestyleBgMenu freestyleBgMenu) {
		super(activity);
		mActivity = activity;
		this.freestyleBgView = freestyleBgView;
		this.freestyleBgMenu = freestyleBgMenu;

		// Returning true consumes every touch on the panel root, so touches do not reach views
		// beneath the panel.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		view.findViewById(ResourceIdsPrimary.btnClose).setOnClickListener(this);
		view.findViewById(ResourceIdsPrimary.btnOk).setOnClickListener(this);
		RecyclerView recyclerView = view.findViewById(ResourceIdsPrimary.matteRecyclerView);
		int space = DensityUtils.dp2px(activity, 4.0F);
		recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		bgMatteAdapter = new BgMatteAdapter(activity, new BgMatteAdapter.MatteSelectListener() {
			@Override
			public void onMatteSelected(int position, int drawableId) {
				// The matte is applied as soon as it is tapped. onBackPressed undoes it if the
				// panel is closed without OK.
				freestyleBgView.setShaderBg(drawableId);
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
		return ResourceIdsSecondary.layoutFreestyleBgMatte;
	}

	/**
	 * Saved by show() before any matte is applied. onBackPressed restores it while needReset is
	 * still true.
	 */
	private BgParams resetBgParams;
	private boolean needReset;

	@Override
	public boolean onBackPressed() {
		if (needReset) {
			freestyleBgView.setBgParams(resetBgParams);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIdsPrimary.btnOk) {
			needReset = false;
			if (selectPosition >= 0) {
				// -9 is the index the menu gives its matte entry, so the menu highlights matte
				// once a choice is confirmed.
				freestyleBgMenu.setSelectedIndex(-9);
			}
			// OK also closes through the activity's back path, and because needReset is now false,
			// the pick is kept.
			mActivity.onBackPressed();
		} else if (id == ResourceIdsPrimary.btnClose) {
			// Close leaves needReset true, so the back path restores the saved params.
			mActivity.onBackPressed();
		}
	}

	@Override
	public void show() {
		resetBgParams = freestyleBgView.getBgParams();
		needReset = true;
		if (freestyleBgView.getBgObject() instanceof Shader) {
			int[] ids = RatioProvider.MATTE_DRAWABLE_IDS;
			// The row whose id equals the current shader drawable is selected. For example, a
			// match at ids[2] sets selectPosition to 2.
			for (int i = 0; i < ids.length; i++) {
				if (freestyleBgView.getShaderDrawableId() == ids[i]) {
					selectPosition = i;
				}
			}
		}
	}
}
