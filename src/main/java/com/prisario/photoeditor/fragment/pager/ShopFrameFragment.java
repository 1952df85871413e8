/*
 * Lists FrameManager's frames in a vertical RecyclerView and applies a chosen frame through
 * ShopActivity.useFrame. onBindView shows any frame bean that is already available, then asks
 * FrameManager to load frames. FrameUpdateEvent reads the bean again into the adapter,
 * FrameRefreshEvent only refreshes the adapter, and SelectedFrameEvent applies a frame picked
 * elsewhere in the app.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.FrameListAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.lb.library.ActivityStack;

import event.FrameRefreshEvent;
import event.FrameUpdateEvent;
import event.SelectedFrameEvent;

import frame.FrameManager;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class ShopFrameFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private FrameListAdapter frameListAdapter;
    /**
     * Latest bean read from FrameManager; it may be null before frames load.
     */
    private FrameBean frameBean;

    @Override
    public int getViewLayoutId() {
        return ResourceIdsSecondary.shop_frame_layout;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Subscribe
    public void onFrameRefresh(FrameRefreshEvent event) {
        frameListAdapter.refresh();
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        frameBean = FrameManager.getFrameBean();
        // A null bean returns early, so the adapter keeps whatever it showed before.
        if (frameBean == null) {
            return;
        }
        frameListAdapter.setFrameBean(frameBean);
    }

    @Subscribe
    public void onSelectedFrame(SelectedFrameEvent event) {
        // only apply the frame while the shop is the foreground activity
        if (ActivityStack.getInstance().getTopActivity() instanceof ShopActivity) {
            ((ShopActivity) mActivity).useFrame(event.getFrame());
        }
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(ResourceIdsPrimary.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // A tap in this list applies the frame directly, without the foreground-activity check
        // that onSelectedFrame makes.
        frameListAdapter = new FrameListAdapter(mActivity, new FrameListAdapter.FrameCallback() {
            @Override
            public void selectFrame(FrameBean.Frame frame) {
                ((ShopActivity) mActivity).useFrame(frame);
            }

            @Override
            public FrameBean.Frame getSelectedFrame() {
                // Returning null gives the adapter no current selection to mark.
                return null;
            }
        });
        recyclerView.setAdapter(frameListAdapter);
        // The event argument is unused, so null is passed; this fills the list from any bean
        // already loaded, before the load call.
        onFrameUpdate(null);
        FrameManager.loadFrames();
    }

    @Override
    public void onThemeChanged() {
        // The list is refreshed after the base theme handling so its rows pick up the new theme.
        super.onThemeChanged();
        frameListAdapter.refresh();
    }
}
