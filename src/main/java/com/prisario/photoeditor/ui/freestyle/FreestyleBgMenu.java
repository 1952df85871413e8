/*
 * Bottom menu for choosing the freestyle background: a horizontal BgAdapter list of built-in
 * entries and downloaded resource groups, a shop button and a custom-photo button. Each tapped
 * entry's resources index chooses the action: the negative indices handled here cover color
 * picking, blur, white, black, solid color, gradient and matte, and any other index opens an
 * image-group panel. Sub-panels are pushed onto a PanelStack inside the menu, and back presses pop
 * them. selectedIndex is the shared selection: sub-panels and pick callbacks set it through
 * setSelectedIndex, and the adapter reads it back to highlight the list.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.base.PanelStack;
import com.prisario.photoeditor.view.freestyle.FreestyleBgView;
import com.lb.library.DensityUtils;
import com.lb.library.StringUtil;
import com.lb.library.ViewUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;

import recyclerdecor.SpaceItemDecoration;

import frame.FrameManager;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import com.bumptech.glide.request.transition.Transition;

import editor.util.EditorUtils;
import editor.util.ImageLoader;
import editor.util.LocalStrings;
import editor.util.ResourceFilter;

/**
 * 设置各种背景菜单
 */
public class FreestyleBgMenu extends MenuPanel {

    public RecyclerView recyclerView;
    public BgAdapter bgAdapter;
    /**
     * Raw list that holds ResourceBean.GroupBean items, as the cast in openGroup shows.
     * refreshData fills it, and initData hands it to the adapter.
     */
    public List groups = new ArrayList<>();
    public FreestyleActivity activity;
    public PanelStack panelContainer;
    /**
     * Starts at -7, the same index as the solid-color entry.
     */
    public int selectedIndex = -7;
    /**
     * Set by onImageCustomPickBack and cleared by the next blur tap, so a custom photo becomes the
     * blur source once at most.
     */
    public String customImagePath;
    public FreestyleBgView bgView;
    /**
     * Created on the first blur tap and reused afterwards, unlike the color, gradient and matte
     * panels, which are new on each tap.
     */
    public FreestyleBgBlurView blurView;
    public View customView;

    public FreestyleBgMenu(FreestyleActivity activity, FreestyleBgView bgView) {
        super(activity);
        this.activity = activity;
        this.bgView = bgView;
        initView();
    }

    public void initData() {
        bgAdapter.setGroups(groups);
    }

    public void initView() {
        // Ends any color picking before the menu closes.
        view.findViewById(ResourceIdsPrimary.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onColorPickerEnd();
                activity.onBackPressed();
            }
        });

        panelContainer = new PanelStack((ViewGroup) view.findViewById(ResourceIdsPrimary.subMenuContainer));
        View shop = view.findViewById(ResourceIdsPrimary.btnShop);
        // The shop button is shown only when the filter config does not hide the shop.
        ViewUtil.setVisible(shop, !FilterManager.getInstance().getConfig().isShopHidden());
        shop.setOnClickListener(v -> onShopClick(v));
        customView = view.findViewById(ResourceIdsPrimary.btnCustom);
        customView.setOnClickListener(v -> onPhotoSelectClick(v));
        recyclerView = view.findViewById(ResourceIdsPrimary.bgRecyclerView);
        int space = DensityUtils.dp2px(activity, 4.0F);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        bgAdapter = new BgAdapter(activity, new BgAdapter.BgListener() {
            @Override
            public int getSelectedColor() {
                // The background object is read as an Integer color only while a picked color is
                // active. Otherwise 0 is reported.
                return bgView.isPickerColor() ? (Integer) bgView.getBgObject() : 0;
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void onDownloadGroup(ResourceBean.GroupBean group) {
                activity.onColorPickerEnd();
                ShopDetailsActivity.openActivity(activity, 0, group, 0x27);
            }

            @Override
            public void onGroupClick(BgGroup group) {
                // -2 starts color picking in the activity. The picked color comes back through
                // setPickerColor, which selects -2.
                if (group.getResourcesIndex() == -2) {
                    activity.onColorPickerStart();
                } else if (group.getResourcesIndex() == -3) {
                    activity.onColorPickerEnd();
                    // When the custom photo (-4) is current, bgView already holds that photo. Only
                    // the blur progress is set to 2 and the blur panel opens, with no reload.
                    if (selectedIndex == -4) {
                        bgView.setBlurProgress(2);
                        setSelectedIndex(-3);
                        if (blurView == null) {
                            blurView = new FreestyleBgBlurView(activity, bgView, FreestyleBgMenu.this);
                        }
                        panelContainer.showPanel(blurView);
                    } else if (selectedIndex != -3) {
                        CustomSeekBar seekBar = activity.findViewById(ResourceIdsPrimary.blurSeekBar);
                        if (blurView == null) {
                            blurView = new FreestyleBgBlurView(activity, bgView, FreestyleBgMenu.this);
                        }
                        String path = customImagePath != null ? customImagePath : blurView.getLastBgImagePath();
                        int progress = customImagePath != null ? 2 : seekBar.getProgress();
                        ImageLoader.loadBitmap(activity, path, new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> animation) {
                                bgView.setBlurBg(bitmap);
                                bgView.setBlurProgress(progress);
                                bgView.setBlurImagePath(path);
                                setSelectedIndex(-3);
                                panelContainer.showPanel(blurView);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
                    } else {
                        // Blur is already selected, so the blur panel is just shown again.
                        if (blurView == null) {
                            blurView = new FreestyleBgBlurView(activity, bgView, FreestyleBgMenu.this);
                        }
                        panelContainer.showPanel(blurView);
                    }
                    customImagePath = null;
                } else if (group.getResourcesIndex() == -5) {
                    activity.onColorPickerEnd();
                    // White and black are applied directly, with no sub-panel, and selectedIndex
                    // becomes -5 or -6.
                    bgView.setColorBg(Color.WHITE, false);
                    setSelectedIndex(group.getResourcesIndex());
                } else if (group.getResourcesIndex() == -6) {
                    activity.onColorPickerEnd();
                    bgView.setColorBg(Color.BLACK, false);
                    setSelectedIndex(group.getResourcesIndex());
                } else if (group.getResourcesIndex() == -7) {
                    activity.onColorPickerEnd();
                    panelContainer.showPanel(new FreestyleBgColorView(activity, bgView, FreestyleBgMenu.this));
                } else if (group.getResourcesIndex() == -8) {
                    activity.onColorPickerEnd();
                    panelContainer.showPanel(new FreestyleBgGradientView(activity, bgView, FreestyleBgMenu.this));
                } else if (group.getResourcesIndex() == -9) {
                    activity.onColorPickerEnd();
                    panelContainer.showPanel(new FreestyleBgMatteView(activity, bgView, FreestyleBgMenu.this));
                } else {
                    // Any index not handled above is a downloaded resource group.
                    activity.onColorPickerEnd();
                    showGroup(group.getGroupBean());
                }
            }
        });
        recyclerView.setAdapter(bgAdapter);
        initData();
        refreshData();
        FrameManager.loadBackgrounds();
    }

    /**
     * The group's position in groups is passed to the image panel, and the list scrolls past the
     * built-in entries to it. For example, with 8 default entries and the group at index 2, it
     * scrolls to position 10.
     */
    private void showGroup(ResourceBean.GroupBean group) {
        int i = groups.indexOf(group);
        List<String> filePaths = EditorUtils.buildResourcePaths(group.getDataList(), group.getGroup_name(), 0);
        panelContainer.showPanel(new FreestyleBgImageView(activity, bgView, this, i, filePaths, LocalStrings.translate(group.getGroup_name())));
        recyclerView.scrollToPosition(bgAdapter.getDefaultGroupCount() + i);
    }

    public void refreshData() {
        // Stays null until background data is available. In that case groups and the adapter keep
        // their current contents.
        ResourceBean bean = FrameManager.getBackgroundBean();
        if (bean != null) {
            List<ResourceBean.GroupBean> groupBeans = ResourceFilter.collectGroups(bean, 0);
            groups.clear();
            groups.addAll(groupBeans);
            initData();
        }
    }

    /**
     * Every selection change marks the custom button selected only for -4 and refreshes the
     * adapter so highlights follow.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        customView.setSelected(selectedIndex == -4);
        bgAdapter.refresh();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layoutFreestyleBgMenu;
    }

    @Override
    public int getHeight() {
        // Fixed 152dp height converted to pixels for the current density.
        return DensityUtils.dp2px(activity, 152.0F);
    }

    @Override
    public void hide() {
        // Ends color picking and pops the top sub-panel when the menu hides.
        activity.onColorPickerEnd();
        panelContainer.popPanel();
    }

    @Override
    public void show() {
        // Reloads the blur panel's data each time the menu is shown again, if that panel exists.
        if (null != blurView)
            blurView.setData();
    }

    @Override
    public boolean onBackPressed() {
        // Back handling is delegated to the sub-panel stack.
        return panelContainer.popPanel();
    }

    public void onImageBlurPickBack(String imagePath) {
        // Forwarded only if the blur panel has been created.
        if (blurView != null) {
            blurView.onImageBlurPickBack(imagePath);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        bgAdapter.notifyThemeChanged();
        if (panelContainer != null) {
            panelContainer.notifyThemeChanged();
        }
    }

    /**
     * Stores the picked photo for the next blur tap, then loads it into bgView as the blur source
     * with progress 0. -4 is selected once the bitmap is ready.
     */
    public void onImageCustomPickBack(String imagePath) {
        if (blurView != null) {
            blurView.setData();
        }
        customImagePath = imagePath;
        ImageLoader.loadBitmap(activity, imagePath, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> animation) {
                bgView.setBlurBg(bitmap);
                bgView.setBlurProgress(0);
                bgView.setBlurImagePath(imagePath);
                setSelectedIndex(-4);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    public void setPickerColor(int color) {
        bgView.setColorBg(color, true);
        // Uses the same -2 index as the color-picker entry, so that entry stays highlighted.
        setSelectedIndex(-2);
    }

    private void onPhotoSelectClick(View v) {
        activity.onColorPickerEnd();
        // Opens photo selection limited to one image.
        PhotoSelectActivity.openActivity(activity, 0x34, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setSelectType(6));
    }

    private void onShopClick(View v) {
        activity.onColorPickerEnd();
        ShopActivity.openActivity(activity, 2, 4, false, 0x22);
    }

    /**
     * Searches groups by name and opens the first match. Nothing happens if no group has that
     * name.
     */
    public void openGroup(String groupName) {
        if (groups.size() > 0) {
            for (Object group : groups) {
                ResourceBean.GroupBean g = (ResourceBean.GroupBean) group;
                if (StringUtil.isEqual(g.getGroup_name(), groupName)) {
                    showGroup(g);
                    break;
                }
            }
        }
    }
}
