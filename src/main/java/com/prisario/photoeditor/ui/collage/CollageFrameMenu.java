/*
 * Drives the collage frame picker: a bottom sheet listing colours and frame resources, applied
 * live to the activity's collageFrameView. Every pick writes the frame straight to that view and
 * refreshes the adapter, while originalFrame holds the frame to fall back to; Back restores it and
 * Confirm first overwrites it with the current frame. The menu's own layout sits in the menu
 * container, and a separate placeholder view in the activity is sized to the sheet's peek height
 * while the menu is shown.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.EditorFrameAdapter;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.ui.base.MenuPanel;

import palette.ColorManager;
import frame.FrameManager;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import java.util.List;

public class CollageFrameMenu extends MenuPanel {

	public CollageActivity activity;

	public View containerView;
	public LinearLayout bottomSheetView;
	public RecyclerView recyclerView;
	public FrameBean frameBean;
	/**
	 * Frame to restore on Back; compared by reference, and null means no frame.
	 */
	public FrameBean.Frame originalFrame;

	public EditorFrameAdapter adapter;

	public final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ends any colour picking before either button acts.
			activity.onColorPickerEnd();
			int id = v.getId();
			if (id == ResourceIdsPrimary.frameConfirm) {
				// Confirm makes the current frame the original, so the onBackPressed() below finds
				// nothing to undo and keeps it.
				originalFrame = activity.collageFrameView.getFrame();
			} else if (id != ResourceIdsPrimary.frameBack) {
				return;
			}
			// For the back button originalFrame is unchanged, so this menu's onBackPressed() puts
			// it back.
			activity.onBackPressed();
		}
	};

	public CollageFrameMenu(CollageActivity activity) {
		super(activity);
		this.activity = activity;
		// A placeholder in the activity layout, distinct from the menu's own view; show() sizes
		// and reveals it, hide() removes it.
		containerView = activity.findViewById(ResourceIdsPrimary.frameMenuSpace);
		initView();
	}

	@Override
	public int getContainerViewId() {
		return ResourceIdsPrimary.menuContainer;
	}

	@Override
	public int getLayoutId() {
		return ResourceIdsSecondary.collageFrameMenu;
	}

	@Override
	public void hide() {
		containerView.setVisibility(View.GONE);
		// Lets the collage parent handle touches again; show() set it to intercept them.
		activity.collageParentView.setInterceptEvent(false);
	}

	public void initView() {
		bottomSheetView = view.findViewById(ResourceIdsPrimary.bottomSheet);
		view.findViewById(ResourceIdsPrimary.frameBack).setOnClickListener(clickListener);
		view.findViewById(ResourceIdsPrimary.frameConfirm).setOnClickListener(clickListener);

		// 初始化画框列表
		recyclerView = view.findViewById(ResourceIdsPrimary.frameRecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		adapter = new EditorFrameAdapter(activity, new EditorFrameAdapter.FrameListener() {
			@Override
			public void onAddColorClick() {
				// An expanded sheet is collapsed before colour picking starts.
				BottomSheetBehavior<LinearLayout> behavior = BottomSheetBehavior.from(bottomSheetView);
				if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
					behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				}
				activity.onColorPickerStart();
			}

			@Override
			public void onColorSelected(int position, int rgb) {
				activity.onColorPickerEnd();
				// Position 0 opens the shop, 1 removes the frame, and any later position applies a
				// plain colour frame with the picker flag false.
				if (position == 0) {
					ShopActivity.openActivity(activity, 1, 5, false, 36);
				} else {
					if (position == 1) {
						activity.collageFrameView.setFrame(null);
					} else {
						activity.collageFrameView.setFrame(new FrameBean.Frame(rgb,false));
					}
					adapter.refresh();
				}
			}

			@Override
			public boolean hasCustomColor() {
				// True only for a frame whose colour came from the picker; no frame gives false.
				return activity.collageFrameView.getFrame() != null && activity.collageFrameView.getFrame().isPickerColor();
			}

			@Override
			public int getCustomColor() {
				// 0 stands for no colour when there is no frame.
				return activity.collageFrameView.getFrame() == null ? 0: activity.collageFrameView.getFrame().getColor();
			}

			@Override
			public FrameBean.Frame getSelectedFrame() {
				return activity.collageFrameView.getFrame();
			}

			@Override
			public void onFrameSelected(FrameBean.Frame frame) {
				activity.onColorPickerEnd();
				activity.collageFrameView.setFrame(frame);
				adapter.refresh();
			}
		});
		recyclerView.setAdapter(adapter);
		// The frame in place when the menu is built is what Back restores until Confirm replaces
		// it.
		originalFrame = activity.collageFrameView.getFrame();
		loadData();
		// Uses whatever frame data FrameManager already holds and returns early if none;
		// FrameManager.loadFrames() is only called after it.
		loadFrames();
		FrameManager.loadFrames();
	}

	@Override
	public boolean isAnimation() {
		return false;
	}

	@Override
	public boolean isClickSpaceBack() {
		return false;
	}

	@Override
	public boolean isConsumeEvent() {
		return false;
	}

	@Override
	public int containerBgColor() {
		return 0;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public Object loadDataInBackgroundThread(Object data) {
		// The returned instance is not used by onDataLoaded(), which fetches the same singleton
		// again.
		return ColorManager.getInstance(activity);
	}

	@Override
	public boolean onBackPressed() {
		// Reference check: only a different frame object, including null against non-null, is put
		// back.
		if (originalFrame != activity.collageFrameView.getFrame()) {
			activity.collageFrameView.setFrame(originalFrame);
		}
		return super.onBackPressed();
	}

	@Override
	public void onDataLoaded(Object data, Object loadData) {
		List<Integer> colors = ColorManager.getInstance(activity).getColors();
		adapter.setColors(colors);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		adapter.notifyThemeChanged();
	}

	public void setPickerColor(int rgb) {
		// rgb 0 is ignored, matching getCustomColor()'s use of 0 for no colour.
		if (rgb != 0) {
			// Any current frame with a non-zero colour counts, picker-made or not; in that case
			// only the narrower refresh(0, 1) runs instead of a full refresh.
			boolean pickerExist = activity.collageFrameView.getFrame() != null && activity.collageFrameView.getFrame().getColor() != 0;
			activity.collageFrameView.setFrame(new FrameBean.Frame(rgb,true));
			if (pickerExist) {
				adapter.refresh(0,1);
			} else {
				adapter.refresh();
			}
		}
	}

	@Override
	public void show() {
		View parentView = activity.findViewById(getContainerViewId());
		BottomSheetBehavior<LinearLayout> behavior = BottomSheetBehavior.from(bottomSheetView);
		ViewGroup.LayoutParams lp = containerView.getLayoutParams();
		// Example: a 300px peek height plus 48px bottom padding gives a 348px placeholder,
		// matching the collapsed sheet.
		lp.height = behavior.getPeekHeight() + parentView.getPaddingBottom();
		containerView.setLayoutParams(lp);
		containerView.setVisibility(View.VISIBLE);
		// While shown, the collage parent intercepts touches; hide() undoes this.
		activity.collageParentView.setInterceptEvent(true);
	}

	// 加载画框资源组列表
	public void loadFrames() {
		frameBean = FrameManager.getFrameBean();
		if (frameBean == null) {
			return;
		}
		adapter.setFrameBean(frameBean);
	}

	// 刷新Adapter
	public void refreshAdapter() {
		adapter.refresh();
	}

	// 刷新指定画框布局
	public void applyFrame(FrameBean.Frame frame) {
		if (frame == null) return;

		activity.collageFrameView.setFrame(frame);
		adapter.refresh();
	}
}
