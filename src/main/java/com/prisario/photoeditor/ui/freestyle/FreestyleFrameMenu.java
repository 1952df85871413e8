/*
 * Fills the activity's middle container with a panel where the user picks a frame or a solid
 * colour for the activity's freestyle frame view, and it can restore the frame it started with.
 * initView connects the adapter callbacks to that frame view, records originalFrame, starts
 * loading colours and takes whatever frames FrameManager holds. The OK button keeps the current
 * frame as originalFrame before going back. Cancel and the back key put originalFrame back. show
 * hides the activity's bottom bar, sizes and shows a status view and makes the parent view
 * intercept events. hide undoes those three changes.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.EditorFrameAdapter;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.ui.base.MenuPanel;
import frame.FrameManager;
import palette.ColorManager;

import java.util.List;

import resources.R;

public class FreestyleFrameMenu extends MenuPanel {
    public FreestyleActivity mActivity;
    public LinearLayout bottomSheet;
    public View statusView;
    public RecyclerView rvHighlySimilarPeople;
    public EditorFrameAdapter frameAdapter;
    public FrameBean frameBean;
    /**
     * The frame in place when the panel was built or last confirmed with OK. onBackPressed
     * compares it by reference.
     */
    public FrameBean.Frame originalFrame;

    public FreestyleFrameMenu(FreestyleActivity context) {
        super(context);
        mActivity = context;
        // Looked up in the activity, not in this panel's layout, because show and hide size and
        // toggle an activity-level view.
        statusView = mActivity.findViewById(R.id.main_status_bar);
        initView();
    }

    @Override
    public int containerBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getContainerViewId() {
        return R.id.main_middle;
    }

    @Override
    public int getHeight() {
        // MATCH_PARENT lets the panel fill the whole middle container given by getContainerViewId.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_editor_frame;
    }

    @Override
    public void hide() {
        mActivity.findViewById(R.id.main_bottom_bar_layout).setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
        mActivity.freestyleParentView.setInterceptEvent(false);
    }

    public void initView() {
        bottomSheet = view.findViewById(R.id.bottom_sheet_frame);
        View cancel = view.findViewById(R.id.save_iv_cancel);
        cancel.setOnClickListener(clickListener);
        View ok = view.findViewById(R.id.save_iv_ok);
        ok.setOnClickListener(clickListener);
        rvHighlySimilarPeople = view.findViewById(R.id.editor_frame_rv);

        rvHighlySimilarPeople.setLayoutManager(new LinearLayoutManager(mActivity));
        frameAdapter = new EditorFrameAdapter(mActivity, new EditorFrameAdapter.FrameListener() {
            @Override
            public void onFrameSelected(FrameBean.Frame frame) {
                // Every adapter callback that changes the frame first ends colour-picker mode, so
                // picking and choosing never overlap.
                mActivity.onColorPickerEnd();
                mActivity.freestyleFrameView.setFrame(frame);
                frameAdapter.refresh();
            }

            @Override
            public FrameBean.Frame getSelectedFrame() {
                return mActivity.freestyleFrameView.getFrame();
            }

            @Override
            public boolean hasCustomColor() {
                // True only when a frame exists and was created with the picker flag, as
                // setPickerColor does.
                return mActivity.freestyleFrameView.getFrame() != null && mActivity.freestyleFrameView.getFrame().isPickerColor();
            }

            @Override
            public void onAddColorClick() {
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                // The sheet is collapsed before picking starts, so it does not cover the image
                // being picked from.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                mActivity.onColorPickerStart();
            }

            @Override
            public void onColorSelected(int position, int color) {
                mActivity.onColorPickerEnd();
                // Position 0 opens the shop with fixed arguments, position 1 clears the frame, and
                // any other position sets a plain colour frame with the picker flag off.
                if (position == 0) {
                    ShopActivity.openActivity(mActivity, 2, 5, false, 36);
                } else if (position == 1) {
                    mActivity.freestyleFrameView.setFrame(null);
                    frameAdapter.refresh();
                } else {
                    mActivity.freestyleFrameView.setFrame(new FrameBean.Frame(color, false));
                    frameAdapter.refresh();
                }

            }

            @Override
            public int getCustomColor() {
                // Reports 0 when there is no frame, the same value setPickerColor ignores.
                return mActivity.freestyleFrameView.getFrame() == null ? 0 : mActivity.freestyleFrameView.getFrame().getColor();
            }
        });
        rvHighlySimilarPeople.setAdapter(frameAdapter);
        // Recorded before anything else can change the frame, so a back press restores the state
        // from when the panel opened.
        originalFrame = mActivity.freestyleFrameView.getFrame();
        loadData();
        loadFrames();
        // loadFrames reads FrameManager's current bean first, then FrameManager.loadFrames is
        // called; loadFrames or refreshFrames can push frames into the adapter later.
        FrameManager.loadFrames();
    }

    /**
     * As a field initializer this runs before the constructor body, so it is already set when
     * initView attaches it to the buttons.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivity.onColorPickerEnd();
            int id = v.getId();
            if (id == R.id.save_iv_ok) {
                // OK makes the current frame the new originalFrame, so the back handling below
                // finds no change and keeps it. Cancel leaves originalFrame alone, so the frame is
                // restored.
                originalFrame = mActivity.freestyleFrameView.getFrame();
            } else if (id != R.id.save_iv_cancel) {
                return;
            }
            mActivity.onBackPressed();
        }
    };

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
    public Object loadDataInBackgroundThread(Object param) {
        // The returned instance is not used by onDataLoaded, which fetches the ColorManager again
        // itself.
        return ColorManager.getInstance(mActivity);
    }

    @Override
    public boolean onBackPressed() {
        // Compares references, so the frame is only reset when a different frame object is set.
        if (originalFrame != mActivity.freestyleFrameView.getFrame()) {
            mActivity.freestyleFrameView.setFrame(originalFrame);
        }
        return super.onBackPressed();
    }

    @Override
    public void onDataLoaded(Object param, Object data) {
        ColorManager colorManager = ColorManager.getInstance(mActivity);
        List colors = colorManager.getColors();
        frameAdapter.setColors(colors);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        frameAdapter.notifyThemeChanged();
    }

    /**
     * A colour of 0 is ignored. If the previous frame had a non-zero colour, only refresh(0, 1) is
     * called. With no frame or a colour of 0, the whole adapter refreshes.
     */
    public void setPickerColor(int color) {
        if (color != 0) {
            FrameBean.Frame frame = mActivity.freestyleFrameView.getFrame();
            boolean hadPickerColor = frame != null && frame.getColor() != 0;
            mActivity.freestyleFrameView.setFrame(new FrameBean.Frame(color, true));
            if (hadPickerColor) {
                frameAdapter.refresh(0, 1);
            } else {
                frameAdapter.refresh();
            }
        }

    }

    @Override
    public void show() {
        mActivity.findViewById(R.id.main_bottom_bar_layout).setVisibility(View.GONE);
        View container = mActivity.findViewById(getContainerViewId());
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        // The status view is as tall as the sheet's peek height plus the container's bottom
        // padding. For example, a 300 px peek and 48 px padding give 348 px.
        params.height = bottomSheetBehavior.getPeekHeight() + container.getPaddingBottom();
        statusView.setLayoutParams(params);
        statusView.setVisibility(View.VISIBLE);
        mActivity.freestyleParentView.setInterceptEvent(true);
    }

    public void refreshFrames() {
        frameAdapter.refresh();
    }

    public void loadFrames() {
        frameBean = FrameManager.getFrameBean();
        // With no bean yet, the adapter keeps whatever frames it had before.
        if (frameBean == null) {
            return;
        }
        frameAdapter.setFrameBean(frameBean);
    }

    public void applyFrame(FrameBean.Frame frame) {
        // A null frame is ignored rather than clearing the current frame.
        if (frame == null) {
            return;
        }
        mActivity.freestyleFrameView.setFrame(frame);
        frameAdapter.refresh();
    }
}
