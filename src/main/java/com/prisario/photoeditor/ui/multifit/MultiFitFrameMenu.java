/*
 * Lets the user pick the collage frame from a full-height list with a transparent background and
 * no animation. EditorFrameAdapter's listener reads and writes the frame stored in the activity's
 * multiFitConfigure, and activity.refreshFrame redraws it after each change. The frame in effect
 * when the panel is built is kept in frame. Confirm replaces that saved frame with the current
 * choice; cancel or back restores it. Colours come in through the panel's background-load
 * callbacks, and frame groups come from FrameManager.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.EditorFrameAdapter;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.ui.base.MenuPanel;

import java.util.List;

import frame.FrameManager;
import palette.ColorManager;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class MultiFitFrameMenu extends MenuPanel {

    public LinearLayout containerLayout;
    public MultiFitActivity activity;
    public RecyclerView frameList;
    public EditorFrameAdapter frameAdapter;
    /**
     * The frame to restore on back: taken in initView and replaced on confirm.
     */
    public FrameBean.Frame frame;
    public FrameBean frameBean;

    public MultiFitFrameMenu(MultiFitActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_multi_fit_frame;
    }

    @Override
    public int getContainerViewId() {
        return ResourceIdsPrimary.menu_container;
    }

    @Override
    public boolean isClickSpaceBack() {
        return false;
    }

    @Override
    public int containerBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isConsumeEvent() {
        return false;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    public void initView() {
        containerLayout = view.findViewById(ResourceIdsPrimary.ll_frame_content);
        view.findViewById(ResourceIdsPrimary.btn_cancel).setOnClickListener(clickListener);
        view.findViewById(ResourceIdsPrimary.btn_confirm).setOnClickListener(clickListener);
        frameList = view.findViewById(ResourceIdsPrimary.rv_frame);
        frameList.setLayoutManager(new LinearLayoutManager(activity));
        frameAdapter = new EditorFrameAdapter(activity, new EditorFrameAdapter.FrameListener() {
            @Override
            public FrameBean.Frame getSelectedFrame() {
                return activity.multiFitConfigure.getFrame();
            }

            @Override
            public boolean hasCustomColor() {
                // A custom colour exists only when a frame is set and flagged as picker colour;
                // with no frame the colour reported is 0.
                return activity.multiFitConfigure.getFrame() != null && activity.multiFitConfigure.getFrame().isPickerColor();
            }

            @Override
            public int getCustomColor() {
                return activity.multiFitConfigure.getFrame() == null ? 0 : activity.multiFitConfigure.getFrame().getColor();
            }

            @Override
            public void onFrameSelected(FrameBean.Frame compoundFrame) {
                // Each pick is applied and redrawn right away, before confirm, so the user sees a
                // live preview.
                activity.multiFitConfigure.setFrame(compoundFrame);
                activity.refreshFrame();
                frameAdapter.refresh();
            }

            @Override
            public void onAddColorClick() {

            }

            @Override
            public void onColorSelected(int position, int color) {
                // Colour row position 0 opens the shop with fixed arguments and leaves the frame
                // unchanged. Position 1 clears the frame. Any later position sets a new plain
                // colour frame, for example position 3 with colour c becomes new Frame(c, false).
                if (position == 0) {
                    ShopActivity.openActivity(activity, 4, 5, false, 36);
                } else {
                    if (position == 1) {
                        activity.multiFitConfigure.setFrame(null);
                    } else {
                        activity.multiFitConfigure.setFrame(new FrameBean.Frame(color, false));
                    }
                    activity.refreshFrame();
                    frameAdapter.refresh();
                }
            }
        });
        frameList.setAdapter(frameAdapter);
        // The saved frame is taken before any pick, so back can return to it.
        this.frame = activity.multiFitConfigure.getFrame();
        loadData();
        loadFrameBean();
        FrameManager.loadFrames();
    }

    @Override
    public boolean onBackPressed() {
        // restore the frame that was active when the menu opened
        if (frame != activity.multiFitConfigure.getFrame()) {
            // The check compares references, so a newly built Frame with the same colour still
            // counts as a change and is replaced by the saved one.
            activity.multiFitConfigure.setFrame(frame);
            activity.refreshFrame();
        }
        return super.onBackPressed();
    }

    /**
     * Field initializers run after super() and before initView, so this listener exists when
     * initView attaches it. Confirm saves the current frame first, so the onBackPressed that
     * follows finds no difference and keeps the choice. Cancel goes straight to back, which
     * restores the saved frame. Clicks on other ids are ignored.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ResourceIdsPrimary.btn_confirm) {
                frame = activity.multiFitConfigure.getFrame();
            } else if (id != ResourceIdsPrimary.btn_cancel) {
                return;
            }
            activity.onBackPressed();
        }
    };

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        // The background step only obtains the ColorManager singleton; onDataLoaded then ignores
        // the returned value and reads the colours from the singleton again.
        return ColorManager.getInstance(activity);
    }

    @Override
    public void onDataLoaded(Object data, Object param) {
        List colors = ColorManager.getInstance(activity).getColors();
        frameAdapter.setColors(colors);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        frameAdapter.notifyThemeChanged();
    }

    /**
     * In initView this runs before FrameManager.loadFrames(), so it may find no bean. The adapter
     * then has no frame group until it is called again.
     */
    public void loadFrameBean() {
        frameBean = FrameManager.getFrameBean();
        if (frameBean == null) {
            return;
        }
        // The bean is passed to the adapter only when FrameManager has one.
        this.frameAdapter.setFrameBean(frameBean);
    }

    public void applyFrame(FrameBean.Frame compoundFrame) {
        // A null frame is ignored. The saved frame is not touched here, so a later back still
        // undoes this change unless confirm runs first.
        if (compoundFrame == null) {
            return;
        }
        activity.multiFitConfigure.setFrame(compoundFrame);
        activity.refreshFrame();
        frameAdapter.refresh();
    }

    public void refreshAdapter() {
        frameAdapter.refresh();
    }
}
