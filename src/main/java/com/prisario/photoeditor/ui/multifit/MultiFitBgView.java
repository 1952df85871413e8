/*
 * Main background panel of the multi-fit editor. It shows a horizontal list of built-in background
 * types and downloaded resource groups, plus buttons for the shop and for picking a custom photo.
 * It holds the shared selection state: the selected type, the shared blur panel and the last
 * custom image path. MultiFitBgGroupListener and BgImageTarget read and change this state through
 * the static accessors. Picked images arrive through the two pick-back methods. The custom one
 * loads the bitmap into MultiFitConfigure and marks type -4.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.BgMultiFitAdapter;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.PanelStack;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.lb.library.DensityUtils;
import com.lb.library.StringUtil;
import com.lb.library.ViewUtil;

import frame.FrameManager;

import config.MultiFitConfigure;

import com.bumptech.glide.request.transition.Transition;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.EditorUtils;
import editor.util.ImageLoader;
import editor.util.LocalStrings;
import editor.util.ResourceFilter;

import recyclerdecor.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MultiFitBgView extends SimplePanel {
    public MultiFitActivity activity;
    public MultiFitConfigure configure;
    /**
     * Holds ResourceBean.GroupBean items; the raw type forces the cast in openGroup. The same list
     * object is handed to the adapter.
     */
    public List groups = new ArrayList();
    public RecyclerView recyclerView;
    public BgMultiFitAdapter adapter;
    public PanelStack panelStack;
    /**
     * Created lazily by the group listener and reused, so it may be null until blur is first
     * chosen.
     */
    public MultiFitBgBlurView blurView;
    /**
     * Set by a custom pick and cleared by the next blur selection, which then blurs this path at
     * level 2.
     */
    public String lastCustomPath;
    /**
     * Starts at -5, so white is shown as selected until another type is chosen.
     */
    public int selectedType = -5;
    public final View customButton;

    public MultiFitBgView(MultiFitActivity activity, MultiFitConfigure configure, PanelStack panelStack) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        this.panelStack = panelStack;

        // Consumes all touches so they do not reach views under the panel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        View mainShop = view.findViewById(ResourceIdsPrimary.bg_main_shop);
        // The shop button is hidden when the filter config says the shop is hidden.
        ViewUtil.setVisible(mainShop, !FilterManager.getInstance().getConfig().isShopHidden());
        mainShop.setOnClickListener(v -> openShop(activity, v));

        customButton = view.findViewById(ResourceIdsPrimary.bg_main_custom);
        customButton.setOnClickListener(v -> openPhotoSelect(activity, v));

        recyclerView = view.findViewById(ResourceIdsPrimary.bg_recycler_view);
        int px = DensityUtils.dp2px(activity, 4.0f);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The 4dp value is passed to the two trailing arguments, giving horizontal list spacing.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, px, px));
        adapter = new BgMultiFitAdapter(activity, new MultiFitBgGroupListener(this, configure, activity, panelStack));
        recyclerView.setAdapter(adapter);
        // The adapter gets the (possibly empty) list first. refreshData then fills it if
        // background data is already available.
        initData();
        refreshData();

        FrameManager.loadBackgrounds();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.panel_multifit_bg_main;
    }

    public void initData() {
        adapter.setGroups(groups);
    }

    /**
     * Does nothing when no background bean exists, leaving groups as they were. Otherwise the list
     * is replaced in place and the adapter is given it again.
     */
    public void refreshData() {
        ResourceBean resourceBean = FrameManager.getBackgroundBean();
        if (resourceBean != null) {
            List list = ResourceFilter.collectGroups(resourceBean, 0);
            groups.clear();
            groups.addAll(list);
            initData();
        }
    }


    private void showGroup(ResourceBean.GroupBean groupBean) {
        // The group's index in groups is used both by the image panel and for scrolling.
        int position = groups.indexOf(groupBean);
        List list = EditorUtils.buildResourcePaths(groupBean.getDataList(), groupBean.getGroup_name(), 0);
        this.panelStack.push(new MultiFitBgImageView(activity, configure, this, position, list, LocalStrings.translate(groupBean.getGroup_name())));
        // Adapter rows start with header items, so the group's row is offset by the header count.
        // For example, with 5 headers, group 2 is at row 7.
        this.recyclerView.scrollToPosition(this.adapter.getHeaderCount() + position);
    }

    public void refreshBlurView() {
        if (blurView != null) {
            blurView.setData();
        }
    }

    /**
     * Single place where the selected type changes. The custom button's selected state and the
     * adapter's check marks follow from it.
     */
    public void selectType(int type) {
        selectedType = type;
        // -4 marks a custom image background
        customButton.setSelected(type == -4);
        adapter.notifySelectChanged();
    }

    public void onImageBlurPickBack(final String path) {
        if (blurView != null) {
            blurView.onImageBlurPickBack(path);
        }
    }

    /**
     * The path is stored before the async load, so a blur selection made meanwhile already sees
     * it. Blur 0 shows the image unblurred, and -4 is only selected once the bitmap arrives.
     */
    public void onImageCustomPickBack(final String path) {
        if (blurView != null) {
            blurView.setData();
        }
        lastCustomPath = path;
        ImageLoader.loadBitmap(this.activity, path, new CustomTarget<Bitmap>() {
            public void onBitmapReady(Bitmap bitmap, Transition transition) {
                configure.setBgImagePath(path);
                configure.setBgBitmap(bitmap);
                configure.setBgBlur(0);
                activity.refreshBackground();
                selectType(-4);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {

            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                onBitmapReady((Bitmap) resource, transition);
            }
        });
    }

    /**
     * Linear search by group name. The first equal name opens its group panel; with no match,
     * nothing happens.
     */
    public void openGroup(String groupName) {
        if (groups.size() > 0) {
            for (Object object : groups) {
                ResourceBean.GroupBean groupBean = (ResourceBean.GroupBean) object;
                if (!StringUtil.isEqual(groupBean.getGroup_name(), groupName)) {
                    continue;
                }
                showGroup(groupBean);
                break;
            }
        }
    }


    private static void openShop(MultiFitActivity activity, View v) {
        ShopActivity.openActivity(activity, 4, 4, false, 34);
    }

    private static void openPhotoSelect(MultiFitActivity activity, View v){
        // Opens the photo picker limited to one photo; request code 52 and select type 6 are
        // passed as given.
        PhotoSelectActivity.openActivity(activity, 52, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setSelectType(6));
    }

    /**
     * Static accessors used by the group listener and BgImageTarget. The setters return the value
     * they stored.
     */
    public static MultiFitConfigure getConfigure(MultiFitBgView multiFitBgView) {
        return multiFitBgView.configure;
    }

    public static MultiFitActivity getActivity(MultiFitBgView multiFitBgView) {
        return multiFitBgView.activity;
    }

    public static MultiFitBgBlurView getBlurView(MultiFitBgView multiFitBgView) {
        return multiFitBgView.blurView;
    }

    public static MultiFitBgBlurView setBlurView(MultiFitBgView multiFitBgView, MultiFitBgBlurView blurView) {
        multiFitBgView.blurView = blurView;
        return blurView;
    }

    public static int getSelectedType(MultiFitBgView multiFitBgView) {
        return multiFitBgView.selectedType;
    }

    public static String getLastCustomPath(MultiFitBgView multiFitBgView) {
        return multiFitBgView.lastCustomPath;
    }

    public static String setLastCustomPath(MultiFitBgView multiFitBgView, String lastCustomPath) {
        multiFitBgView.lastCustomPath = lastCustomPath;
        return lastCustomPath;
    }

    /**
     * Opens the image panel for the group and scrolls the list to it.
     */
    public static void selectGroup(MultiFitBgView multiFitBgView, ResourceBean.GroupBean groupBean) {
        multiFitBgView.showGroup(groupBean);
    }
}
