/*
 * Panel that sets the frame of a MultiFitActivity. It follows the collage panel, but without
 * colour-picker sessions. Frames come from the frame list, the colour row, h_2-annotated event
 * handlers or the shop result for request code 36. Each one goes to the activity through setFrame
 * and is then redrawn by refreshSelected. The frame saved when the view is bound is put back on
 * back, unless the confirm button has made the current frame the one to keep.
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
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.adapter.FrameListAdapter;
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
public class MultiFitFrameFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach; every frame read and write goes straight to this host.
     */
    private MultiFitActivity mActivity;
    private FrameBean frameBean;
    private FrameListAdapter frameListAdapter;
    private FrameLayout btnNone;
    private RecyclerView rvColor;
    private ColorAdapter colorAdapter;
    private RecyclerView recyclerView;
    private LinearLayout ll_bottom_sheet;
    /**
     * Frame restored by onBack. It is taken when the view is bound and replaced by the confirm
     * button.
     */
    private FrameBean.Frame lastFrame;

    @Override
    public a_2 getDefaultViewModelCreationExtras() {
        return g_2.a(this);
    }

    @h_2
    public void onFrameRefresh(f_2 frameRefreshEvent) {
        frameListAdapter.j();
    }

    @h_2
    public void onFrameUpdate(u5.g_2 frameUpdateEvent) {
        // onBindView calls this with a null event, which works because the argument is never read.
        // A null result from c_2.d() still overwrites frameBean, but the list adapter keeps its
        // old data.
        frameBean = c_2.d();
        if (frameBean == null) {
            return;
        }
        frameListAdapter.k(frameBean);
    }

    @h_2
    public void onSelectedFrame(u5.j_2 itemSelectEvent) {
        // Applies the frame directly; this panel has no colour-picker session to end.
        setFrame(itemSelectEvent.a());
        refreshSelected();
    }

    /**
     * Outlines the None button only when there is no frame, then refreshes both adapters so their
     * selection marks follow the host's frame.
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
        colorAdapter.h();
        frameListAdapter.j();
    }

    public FrameBean.Frame getCurrentFrame() {
        // Returns null when the activity has no frame; refreshSelected shows that as "None".
        return mActivity.getCurrentFrame();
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
        // 36 matches the shop launch in onClick and -1 is Activity.RESULT_OK. The selection is
        // redrawn even when the result has no frame extra.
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
        // Throws ClassCastException if the host is not a MultiFitActivity.
        mActivity = (MultiFitActivity) context;
    }

    @Override
    public boolean onBack() {
        // This compares references, so a new Frame of the same colour still counts as a change and
        // is undone on back.
        if (lastFrame != getCurrentFrame()) {
            this.setFrame(lastFrame);
        }
        return super.onBack();
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(rootView, inflater, savedInstanceState);
        t0_2.i(mActivity, false);
        ll_bottom_sheet = rootView.findViewById(d_2.s4);
        rootView.findViewById(d_2.G0).setOnClickListener(this);
        // The shop button shows only when the manager's l() flag is true.
        rootView.findViewById(d_2.G0).setVisibility(
                com.prisario.photoeditor.manager.g_2.a().i().l() ? View.VISIBLE : View.GONE);
        btnNone = rootView.findViewById(d_2.t0);
        btnNone.setOnClickListener(this);
        rootView.findViewById(d_2.H).setOnClickListener(this);
        rootView.findViewById(d_2.u0).setOnClickListener(this);
        rvColor = rootView.findViewById(d_2.q5);
        rvColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // The colour list comes from l6.a_2.e(mActivity).c(). Every tap applies a solid colour,
        // and b() returns 0 when there is no frame.
        colorAdapter = new ColorAdapter(mActivity, l6.a_2.e(mActivity).c(), new ColorAdapter.a_2() {
            @Override
            public void a(int position, int color) {
                setFrame(new FrameBean.Frame(color, false));
                refreshSelected();
            }

            @Override
            public int b() {
                return getCurrentFrame() == null ? 0 : getCurrentFrame().getColor();
            }
        });
        rvColor.setAdapter(colorAdapter);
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
                setFrame(frame);
                refreshSelected();
            }

            @Override
            public FrameBean.Frame b() {
                return getCurrentFrame();
            }
        });
        recyclerView.setAdapter(frameListAdapter);
        // Drawn before the saved frame is taken, so lastFrame is the frame the activity had when
        // the panel opened; list data then loads through onFrameUpdate(null).
        refreshSelected();
        lastFrame = getCurrentFrame();
        onFrameUpdate(null);
        c_2.j();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == d_2.H) {
            onBackPressed();
        } else if (id == d_2.u0) {
            // Confirm: the first tap collapses an expanded sheet. On a collapsed sheet it saves
            // the current frame, so the onBack that follows keeps it.
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(ll_bottom_sheet);
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                lastFrame = getCurrentFrame();
                onBackPressed();
            }
        } else if (id == d_2.G0) {
            // Always opens the shop with first argument 4; request code 36 returns to
            // onActivityResult.
            ShopActivity.openActivity(this, 4, 5, false, 36);
        } else if (id == d_2.t0) {
            setFrame(null);
            refreshSelected();
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors the bind-time call with the activity's hideNavigationBar() value, then calls
        // e5.c_2.f() before the base teardown.
        t0_2.i(mActivity, mActivity.hideNavigationBar());
        e5.c_2.f();
        super.onDestroyView();
    }

    public void setFrame(FrameBean.Frame frame) {
        mActivity.setFrame(frame);
    }
}
