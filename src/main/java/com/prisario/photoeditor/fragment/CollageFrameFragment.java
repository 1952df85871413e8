/*
 * Panel that sets the frame of a collage or freestyle picture. The fragment keeps no frame of its
 * own: every read and write goes through the host, which may be a CollageActivity or a
 * FreestyleActivity. A frame can come from four places: a tap in the frame list, a tap in the
 * colour row, an h_2-annotated event handler, or the frame returned by the shop for request code
 * 36. Each of these ends any colour-picker session on the host, calls setFrame and then
 * refreshSelected. The host's frame is saved in lastFrame when the view is bound, and onBack puts
 * it back unless the confirm button has first made the current frame the one to keep.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.g_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.ColorPickerAdapter;
import com.prisario.photoeditor.adapter.FrameListAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.lb.library.p_2;
import com.lb.library.t0_2;

import d8.h_2;

import n5.b_2;
import n5.d_2;
import n5.e_2;

import r0.a_2;

import r5.c_2;

import u5.f_2;

/**
 * 相框fragment
 */
public class CollageFrameFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach. Only CollageActivity and FreestyleActivity hosts are handled: with any
     * other host getCurrentFrame returns null and setFrame does nothing.
     */
    private BaseActivity mActivity;
    /**
     * Overwritten by every onFrameUpdate, null included; when it is null the list adapter keeps
     * the data it already had.
     */
    private FrameBean frameBean;
    private FrameListAdapter frameListAdapter;
    private FrameLayout btnNone;
    private RecyclerView rvColor;
    private ColorPickerAdapter colorPickerAdapter;
    private RecyclerView recyclerView;
    private LinearLayout ll_bottom_sheet;
    /**
     * Frame to restore on back. It is taken once when the view is bound, and the confirm button
     * replaces it with the current frame just before it leaves.
     */
    private FrameBean.Frame lastFrame;

    @Override
    public a_2 getDefaultViewModelCreationExtras() {
        return g_2.a(this);
    }

    @h_2
    public void onFrameRefresh(f_2 frameRefreshEvent) {
        // Only calls j() on the list adapter; frame data is not fetched again here, unlike in
        // onFrameUpdate.
        frameListAdapter.j();
    }

    @h_2
    public void onFrameUpdate(u5.g_2 frameUpdateEvent) {
        // onBindView also calls this handler with a null event, which works because the argument
        // is never read.
        frameBean = c_2.d();
        if (frameBean == null) {
            return;
        }
        frameListAdapter.k(frameBean);
    }

    @h_2
    public void onSelectedFrame(u5.j_2 itemSelectEvent) {
        // Ends any colour-picker session on the host before the event's frame is applied, the same
        // order the list and colour callbacks use.
        onActivityColorPickerEnd();
        setFrame(itemSelectEvent.a());
        refreshSelected();
    }

    /**
     * Calls the host's own onColorPickerEnd. Do not confuse it with the public onColorPickerEnd
     * below, which only turns event interception back on.
     */
    private void onActivityColorPickerEnd() {
        if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).onColorPickerEnd();
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).onColorPickerEnd();
        }
    }

    /**
     * Draws an outline on the None button only when there is no frame. Both adapters are then told
     * to refresh, because their callbacks read the current frame to mark what is selected.
     */
    private void refreshSelected() {
        if (getCurrentFrame() == null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            int radius = p_2.a(mActivity, 4.0F);
            gradientDrawable.setStroke(p_2.a(mActivity, 2.0F), b0.a_2.b(mActivity, b_2.f));
            gradientDrawable.setCornerRadius(radius);
            btnNone.setForeground(gradientDrawable);
        } else {
            btnNone.setForeground(null);
        }
        colorPickerAdapter.d();
        frameListAdapter.j();
    }

    /**
     * Returns null both when the host has no frame and when the host is of another type, and
     * refreshSelected treats both cases as "None".
     */
    public FrameBean.Frame getCurrentFrame() {
        if (mActivity instanceof CollageActivity) {
            return ((CollageActivity) mActivity).getCurrentFrame();
        } else if (mActivity instanceof FreestyleActivity) {
            return ((FreestyleActivity) mActivity).getCurrentFrame();
        }
        return null;
    }

    @Override
    public int getViewLayoutId() {
        return e_2.G;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 36 is the request code passed to ShopActivity.openActivity in onClick, and -1 is
        // Activity.RESULT_OK. The selection is redrawn even when the result carries no frame.
        if (requestCode == 36 && -1 == resultCode && data != null) {
            FrameBean.Frame useFrame = data.getParcelableExtra("key_use_frame");
            if (useFrame != null) {
                this.setFrame(useFrame);
            }
            refreshSelected();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity.
        mActivity = (BaseActivity) context;
    }

    @Override
    public boolean onBack() {
        // This compares references. Every colour tap builds a new Frame, so any pick counts as a
        // change: for example, if lastFrame is null and the user taps a colour, back puts the
        // frame back to null.
        if (lastFrame != getCurrentFrame()) {
            this.setFrame(lastFrame);
        }
        return super.onBack();
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(rootView, inflater, savedInstanceState);
        // Same call that BaseEditorFragment makes on bind; onDestroyView makes the matching call.
        t0_2.i(mActivity, false);
        ll_bottom_sheet = rootView.findViewById(d_2.s4);
        rootView.findViewById(d_2.G0).setOnClickListener(this);
        // The shop button shows only when the manager's l() flag is true; otherwise it is GONE.
        rootView.findViewById(d_2.G0).setVisibility(
                com.prisario.photoeditor.manager.g_2.a().i().l() ? View.VISIBLE : View.GONE);
        btnNone = rootView.findViewById(d_2.t0);
        btnNone.setOnClickListener(this);
        rootView.findViewById(d_2.H).setOnClickListener(this);
        rootView.findViewById(d_2.u0).setOnClickListener(this);
        rvColor = rootView.findViewById(d_2.q5);
        rvColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Position 0 starts a colour-picker session; any other position applies that solid colour.
        // b() gives the current colour, or 0 when there is no frame, and c() reports whether the
        // current frame was made by the picker.
        colorPickerAdapter = new ColorPickerAdapter(mActivity, 0, new ColorPickerAdapter.a_2() {
            @Override
            public void a(int position, int color) {
                if (position == 0) {
                    // Collapses an expanded bottom sheet, then turns off event interception on the
                    // host's parent view before starting the picker; onColorPickerEnd below sets
                    // interception back to true.
                    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(ll_bottom_sheet);
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    if (mActivity instanceof CollageActivity) {
                        ((CollageActivity) mActivity).collageParentView.setInterceptEvent(false);
                        ((CollageActivity) mActivity).onColorPickerStart();
                    } else if (mActivity instanceof FreestyleActivity) {
                        ((FreestyleActivity) mActivity).freestyleParentView.setInterceptEvent(false);
                        ((FreestyleActivity) mActivity).onColorPickerStart();
                    }
                } else {
                    onActivityColorPickerEnd();
                    // The false flag marks a colour chosen from the row. setPickerColor passes
                    // true, and c() reads this flag back.
                    setFrame(new FrameBean.Frame(color, false));
                    refreshSelected();
                }
            }

            @Override
            public int b() {
                return getCurrentFrame() == null ? 0 : getCurrentFrame().getColor();
            }

            @Override
            public boolean c() {
                return getCurrentFrame() == null ? false : getCurrentFrame().isPickerColor();
            }
        });
        rvColor.setAdapter(colorPickerAdapter);
        recyclerView = rootView.findViewById(d_2.i5);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        frameListAdapter = new FrameListAdapter(mActivity, new FrameListAdapter.c_2() {
            @Override
            public void a(FrameBean.Frame frame) {
                // The tap is ignored unless the fragment is visible and com.lb.library.c_2.d().g()
                // returns this host.
                if (!isVisible()) {
                    return;
                }
                if (com.lb.library.c_2.d().g() != mActivity) {
                    return;
                }
                onActivityColorPickerEnd();
                setFrame(frame);
                refreshSelected();
            }

            @Override
            public FrameBean.Frame b() {
                return getCurrentFrame();
            }
        });
        recyclerView.setAdapter(frameListAdapter);
        // The selection is drawn and lastFrame saved only after both adapters exist. At that point
        // lastFrame is the frame the host had when the panel opened. onFrameUpdate(null) then
        // loads the list data.
        refreshSelected();
        lastFrame = getCurrentFrame();
        onFrameUpdate(null);
        c_2.j();
    }

    @Override
    public void onClick(View v) {
        // Every click first ends any colour-picker session on the host, the back button included.
        onActivityColorPickerEnd();
        int id = v.getId();
        if (id == d_2.H) {
            onBackPressed();
        } else if (id == d_2.u0) {
            // Confirm: the first tap only collapses an expanded sheet. A tap on a collapsed sheet
            // saves the current frame as lastFrame, so the onBack that follows finds no change and
            // keeps it.
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(ll_bottom_sheet);
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                lastFrame = getCurrentFrame();
                onBackPressed();
            }
        } else if (id == d_2.G0) {
            // The first argument depends on the host type: 1 for collage, 2 for freestyle, 4
            // otherwise. Request code 36 brings the result back to onActivityResult.
            if (mActivity instanceof CollageActivity) {
                ShopActivity.openActivity(this, 1, 5, false, 36);
            } else if (mActivity instanceof FreestyleActivity) {
                ShopActivity.openActivity(this, 2, 5, false, 36);
            } else {
                ShopActivity.openActivity(this, 4, 5, false, 36);
            }
        } else if (id == d_2.t0) {
            // None clears the frame; refreshSelected then outlines this button.
            setFrame(null);
            refreshSelected();
        }
    }


    /**
     * Only sets interception back to true on the host's parent view; it does not call the host's
     * onColorPickerEnd.
     */
    public void onColorPickerEnd() {
        if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).collageParentView.setInterceptEvent(true);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).freestyleParentView.setInterceptEvent(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors the bind-time call, now passing the host's hideNavigationBar() value, and calls
        // e5.c_2.f() before the base teardown.
        t0_2.i(mActivity, mActivity.hideNavigationBar());
        e5.c_2.f();
        super.onDestroyView();
    }

    /**
     * A host that is neither collage nor freestyle ignores the frame.
     */
    public void setFrame(FrameBean.Frame frame) {
        if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).setFrame(frame);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).setFrame(frame);
        }
    }

    /**
     * A colour of 0 is ignored. When the old frame already had a non-zero colour, only the colour
     * row is refreshed; otherwise the whole selection is redrawn. For example, with no frame,
     * hadColor is false, and refreshSelected removes the None outline.
     */
    public void setPickerColor(int color) {
        if (color == 0) {
            return;
        }
        boolean hadColor = getCurrentFrame() != null && getCurrentFrame().getColor() != 0;
        setFrame(new FrameBean.Frame(color, true));
        if (hadColor) {
            colorPickerAdapter.d();
        } else {
            refreshSelected();
        }
    }
}
