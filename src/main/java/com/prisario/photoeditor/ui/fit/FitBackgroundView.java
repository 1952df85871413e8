/*
 * Background panel of the fit editor. It shows a horizontal list of default background entries
 * followed by resource groups, plus a shop button and an add-image button. Taps go through
 * BgItemListener, which reads and writes this panel's selection code, lazily built blur panel and
 * pending custom image path via the static accessors. Picker results come back through
 * onImageCustomPickBack, onImageBlurPickBack and setPickerColor, which update FitView and the
 * selection. The selection code decides which adapter entry is highlighted and whether the add
 * button looks selected.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.PanelStack;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DensityUtils;
import com.lb.library.StringUtil;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import recyclerdecor.SpaceItemDecoration;
import res.R;
import frame.FrameManager;
import com.bumptech.glide.request.transition.Transition;
import editor.util.ImageLoader;
import editor.util.LocalStrings;
import editor.util.ResourceFilter;
import editor.util.EditorUtils;

@SuppressWarnings("unchecked")
public class FitBackgroundView extends SimplePanel {
    public RecyclerView bgRecyclerView;
    public BgAdapter bgAdapter;
    public List<ResourceBean.GroupBean> groupList = new ArrayList<>();
    public PhotoEditorActivity activity;
    public FitFragment fragment;
    public PanelStack container;
    public FitView fitView;
    /**
     * Starts on blur (-3); in this code only setSelectedIndex changes it afterwards, which keeps
     * the add button and the adapter highlight in step with it.
     */
    public int selectedIndex = -3;
    public final View blurSelectButton;
    /**
     * Set when the user picks their own image; BgItemListener uses it as the blur source on the
     * next blur tap and then clears it.
     */
    public String customImagePath;
    /**
     * Built on first need by BgItemListener and then reused; it is null until then, so the methods
     * below check it first.
     */
    public FitBgBlurView blurView;

    /**
     * These static accessors let BgItemListener and BlurImageTarget reach this panel's fields; the
     * setters return the value they store.
     */
    public static int getSelectedIndex(FitBackgroundView panel) {
        return panel.selectedIndex;
    }

    public static FitBgBlurView getBlurView(FitBackgroundView panel) {
        return panel.blurView;
    }

    public static FitBgBlurView setBlurView(FitBackgroundView panel, FitBgBlurView blurView) {
        panel.blurView = blurView;
        return blurView;
    }

    public static PhotoEditorActivity getActivity(FitBackgroundView panel) {
        return panel.activity;
    }

    public static String getCustomImagePath(FitBackgroundView panel) {
        return panel.customImagePath;
    }

    public static String setCustomImagePath(FitBackgroundView panel, String customImagePath) {
        panel.customImagePath = customImagePath;
        return customImagePath;
    }

    /**
     * Gives BgItemListener access to the private showGroup.
     */
    public static void showGroupFromAdapter(FitBackgroundView panel, ResourceBean.GroupBean groupBean) {
        panel.showGroup(groupBean);
    }

    public FitBackgroundView(PhotoEditorActivity activity, FitFragment fragment, PanelStack container, FitView fitView) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.container = container;
        this.fitView = fitView;

        // 打开商店的按键
        View shopButton = view.findViewById(R.id.mode_shop);
        // The shop entry is hidden for subscribers.
        ViewUtil.setVisible(shopButton, !FilterManager.hasSubscribe);
        shopButton.setOnClickListener((v) -> {
            fragment.onColorPickerEnd();
            ShopActivity.openActivity(fragment, 0, 4, false, 34);
        });

        // 添加背景
        blurSelectButton = view.findViewById(R.id.mode_add);
        blurSelectButton.setOnClickListener((v) -> {
            fragment.onColorPickerEnd();
            // Asks the picker for at most one image, launched from the fragment.
            PhotoSelectActivity.openActivity(fragment, 52, new PhotoSelectCallback(), new PhotoSelectParams().setSelectType(6).setMaxCount(1));
        });

        bgRecyclerView = (RecyclerView) view.findViewById(R.id.bg_recyclerView);
        int space = DensityUtils.dp2px(this.activity, 4);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        bgRecyclerView.setLayoutManager(linearLayoutManager);
        bgRecyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        // The listener is handed this panel itself rather than a copy of its state, so every tap
        // sees the current selection and paths.
        bgAdapter = new BgAdapter(this.activity, new BgItemListener(this, fragment, fitView, container));
        bgRecyclerView.setAdapter(bgAdapter);

        // initData hands the still-empty shared list to the adapter, refreshData fills it if
        // background data is already present, and FrameManager.loadBackgrounds is triggered last.
        initData();
        refreshData();
        FrameManager.loadBackgrounds();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_panel_background_fit;
    }

    public void initData() {
        // The adapter receives groupList itself, so refreshData can refill that same list in place
        // and then set it again.
        bgAdapter.setGroups(groupList);
    }


    // -4: custom picked image (selects blurSelectButton), -3: blur, -2: picked color
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Only a custom picked image (-4) highlights the add button; any other code clears it.
        blurSelectButton.setSelected(index == -4);
        bgAdapter.refresh();
    }

    public void showBlurSeekbar(boolean isShow) {
        if (this.blurView != null) {
            this.blurView.showSeekbar(isShow);
        }
    }

    /**
     * 选择后的备选图片回调
     */
    public void onImageCustomPickBack(final String imagePath) {
        // The blur panel, if already built, is updated first; the path is stored so that a later
        // blur tap can blur this same image.
        if (blurView != null) blurView.setData();
        this.customImagePath = imagePath;
        ImageLoader.loadBitmap(activity, imagePath, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideTransition) {
                fitView.setBlurBg(resource);
                // Strength 0 shows the picked image unblurred, and it is marked as -4 only once
                // the bitmap has loaded.
                fitView.setBlurProgress(0);
                fitView.setBlurImagePath(imagePath);
                setSelectedIndex(-4);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public void onImageBlurPickBack(String filePath) {
        // Forwards to the blur panel; ignored if that panel was never built.
        if (blurView != null) {
            blurView.onImageBlurPickBack(filePath);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        bgAdapter.notifyThemeChanged();
    }



    public void refreshData() {
        ResourceBean resourceBean = FrameManager.getBackgroundBean();
        // Until FrameManager has background data, the current list is left as it is.
        if (resourceBean != null) {
            List<ResourceBean.GroupBean> list = ResourceFilter.collectGroups(resourceBean, 0);
            groupList.clear();
            groupList.addAll(list);
            initData();
        }
    }


    /**
     * Opens the first group whose name matches; nothing happens when no name matches or the list
     * is empty.
     */
    public void openGroup(String groupName) {
        if (groupList.size() > 0) {
            for (ResourceBean.GroupBean groupBean : groupList) {
                if (StringUtil.isEqual(groupBean.getGroup_name(), groupName)) {
                    showGroup(groupBean);
                    return;
                }
            }
        }
    }

    private void showGroup(ResourceBean.GroupBean groupBean) {
        // indexOf gives the group's place among the resource groups, or -1 if it is absent.
        int position = groupList.indexOf(groupBean);
        List<String> elementList = EditorUtils.buildResourcePaths(groupBean.getDataList(), groupBean.getGroup_name(), 0);
        FitBgImageView bgImageView = new FitBgImageView(activity, fitView, this, position, elementList, LocalStrings.translate(groupBean.getGroup_name()));
        container.showPanel(bgImageView);
        // Resource groups come after the adapter's default entries, so that count is added: with
        // three default entries, the group at index 2 is row 5.
        bgRecyclerView.scrollToPosition(bgAdapter.getDefaultGroupCount() + position);
    }

    /**
     * 设置了颜色了
     */
    public void setPickerColor(int color) {
        // Unlike the white and black entries, this passes true to setColorBg; -2 then marks the
        // picker entry as selected.
        fitView.setColorBg(color, true);
        setSelectedIndex(-2);
    }
}
