/*
 * Runs the collage background menu, a horizontal list of background groups shown through
 * BgAdapter. Tapping an entry dispatches on its resource index: negative indices pick the color
 * picker, blur, white, black, color, gradient or matte options, and any other index opens an image
 * panel for a downloaded group. The current choice lives in resourceIndex, which the adapter reads
 * back through its listener, and setSelectedIndex is the single place that changes it and redraws.
 * Sub-panels are stacked in panelHolder, which back and hide pop. A group requested before groups
 * are loaded is kept in pendingGroupName and opened by initData once groupList fills.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.CollageActivity;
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
import com.prisario.photoeditor.view.collage.CollageBgView;
import com.lb.library.ViewUtil;
import com.lb.library.StringUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;

import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import editor.util.EditorUtils;
import editor.util.ResourceFilter;
import editor.util.LocalStrings;
import editor.util.ImageLoader;
import frame.FrameManager;
import recyclerdecor.SpaceItemDecoration;

public class CollageBgMenu extends MenuPanel {
    public CollageActivity activity;
    public CollageBgView bgView;
    public BgAdapter bgAdapter;
    /**
     * Created lazily on the first blur tap and reused afterwards; show() and the pick callbacks
     * touch it only when it is non-null.
     */
    public CollageBgBlurView blurView;
    /**
     * Stack of sub-panels inside the background panel holder; hide and onBackPressed pop its top
     * panel.
     */
    public PanelStack panelHolder;

    /**
     * Set by openGroup while groupList is still empty, then consumed once by initData after groups
     * arrive.
     */
    public String pendingGroupName;
    /**
     * Its selected state mirrors resourceIndex == -4, the custom-image choice.
     */
    public View imagePickButton;
    public RecyclerView bgRecyclerView;
    /**
     * Final and handed to the adapter by setGroups, so refreshData refills it in place rather than
     * replacing it.
     */
    public final List<ResourceBean.GroupBean> groupList = new ArrayList<>();
    /**
     * Path from the last custom image pick; the next blur tap uses it instead of the blur panel's
     * last image and then clears it.
     */
    public String customImagePath;

    // Resource index of the currently selected background entry
    public int resourceIndex = -5;

    /**
     * activity and bgView are assigned before initView because the listeners and dp conversions
     * inside it read them.
     */
    public CollageBgMenu(CollageActivity activity, CollageBgView bgView) {
        super(activity);
        this.activity = activity;
        this.bgView = bgView;
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.photo_editor_menu_collage_bg;
    }

    @Override
    public int getHeight() {
        // 152 dp converted to pixels for the device density.
        return DensityUtils.dp2px(activity, 152.0f);
    }

    /**
     * Always rebinds the list, but replays a pending open only when groups exist, nulling the name
     * so it opens once.
     */
    public void initData() {
        bgAdapter.setGroups(groupList);
        if (!TextUtils.isEmpty(pendingGroupName) && !groupList.isEmpty()) {
            openGroup(pendingGroupName);
            pendingGroupName = null;
        }
    }

    public void initView() {
        this.view.findViewById(R.id.image_editor_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Color-picker mode is ended before going back so it does not stay active after
                // leaving the menu.
                CollageBgMenu.this.activity.onColorPickerEnd();
                CollageBgMenu.this.activity.onBackPressed();
            }
        });
        this.panelHolder = new PanelStack((ViewGroup) this.view.findViewById(R.id.image_editor_background_panel_holder));
        View shopButton = this.view.findViewById(R.id.image_editor_background_shop);
        // The shop button is shown only when the filter config does not hide the shop.
        ViewUtil.setVisible(shopButton, !FilterManager.getInstance().getConfig().isShopHidden());
        shopButton.setOnClickListener(this::onShopClick);
        View findViewById = this.view.findViewById(R.id.image_editor_background_photo_select);
        this.imagePickButton = findViewById;
        findViewById.setOnClickListener(this::onPhotoSelectClick);
        this.bgRecyclerView = (RecyclerView) this.view.findViewById(R.id.image_editor_background_recycler_view);
        int dp4 = DensityUtils.dp2px(this.activity, 4.0f);
        this.bgRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        this.bgRecyclerView.addItemDecoration(
                new SpaceItemDecoration(0, true, false, dp4, dp4));
        // The adapter gets the selection from this menu rather than storing its own copy.
        this.bgAdapter = new BgAdapter(this.activity, new BgAdapter.BgListener() {
            @Override
            public int getSelectedIndex() {
                return CollageBgMenu.this.resourceIndex;
            }

            @Override
            public int getSelectedColor() {
                // Only in picker-color mode does bgView hold an int color as its background
                // object; otherwise 0 is reported.
                if (CollageBgMenu.this.bgView.isPickerColor()) {
                    return (int) CollageBgMenu.this.bgView.getBgObject();
                }
                return 0;
            }

            @Override
            public void onDownloadGroup(ResourceBean.GroupBean group) {
                CollageBgMenu.this.activity.onColorPickerEnd();
                // A group that is not yet downloaded opens its shop details page instead of a
                // panel.
                ShopDetailsActivity.openActivity(CollageBgMenu.this.activity, 0, group, 39);
            }

            @Override
            public void onGroupClick(BgGroup bgGroup) {
                if (bgGroup.getResourcesIndex() == -2) {
                    CollageBgMenu.this.activity.onColorPickerStart();
                } else if (bgGroup.getResourcesIndex() == -3) {
                    CollageBgMenu.this.activity.onColorPickerEnd();
                    // Default strength 2 is kept only when a custom image path exists; otherwise
                    // the seek bar's current progress is used.
                    int blurProgress = 2;
                    // At -4 the custom image is already the blur background with progress 0 (set
                    // in onImageCustomPickBack), so only the progress is raised to 2 and the panel
                    // shown, without reloading.
                    if (CollageBgMenu.this.resourceIndex == -4) {
                        CollageBgMenu.this.bgView.setBlurProgress(2);
                        CollageBgMenu.this.setSelectedIndex(-3);
                        if (CollageBgMenu.this.blurView == null) {
                            CollageBgMenu.this.blurView = new CollageBgBlurView(CollageBgMenu.this.activity, CollageBgMenu.this.bgView, CollageBgMenu.this);
                        }
                        CollageBgMenu.this.panelHolder.showPanel(CollageBgMenu.this.blurView);
                    } else if (CollageBgMenu.this.resourceIndex != -3) {
                        CustomSeekBar seekBar = CollageBgMenu.this.activity.findViewById(R.id.control_panel_seekbar);
                        if (CollageBgMenu.this.blurView == null) {
                            CollageBgMenu.this.blurView = new CollageBgBlurView(CollageBgMenu.this.activity, CollageBgMenu.this.bgView, CollageBgMenu.this);
                        }
                        String dataPath = CollageBgMenu.this.customImagePath;
                        if (dataPath == null) {
                            dataPath = CollageBgMenu.this.blurView.getLastBgImagePath();
                            blurProgress = seekBar.getProgress();
                        }
                        // Effectively final copies so the anonymous loader target can capture
                        // them.
                        int blurProgress2 = blurProgress;
                        String blurImagePath = dataPath;
                        // The background, progress, path, selection and blur panel are all applied
                        // in the ready callback, so a load that never succeeds leaves the previous
                        // background untouched.
                        ImageLoader.loadBitmap(activity, dataPath, new CustomTarget<Bitmap>() {
                            public void onBitmapReady(Bitmap bitmap, Transition transition) {
                                CollageBgMenu.this.bgView.setBlurBg(bitmap);
                                CollageBgMenu.this.bgView.setBlurProgress(blurProgress2);
                                CollageBgMenu.this.bgView.setBlurImagePath(blurImagePath);
                                CollageBgMenu.this.setSelectedIndex(-3);
                                CollageBgMenu.this.panelHolder.showPanel(CollageBgMenu.this.blurView);
                            }

                            @Override
                            public void onResourceReady(Bitmap obj, Transition<? super Bitmap> transition) {
                                onBitmapReady((Bitmap) obj, transition);
                            }

                            @Override
                            public void onLoadCleared(Drawable errorDrawable) {
                            }
                        });
                    } else {
                        if (CollageBgMenu.this.blurView == null) {
                            CollageBgMenu.this.blurView = new CollageBgBlurView(CollageBgMenu.this.activity, CollageBgMenu.this.bgView, CollageBgMenu.this);
                        }
                        CollageBgMenu.this.panelHolder.showPanel(CollageBgMenu.this.blurView);
                    }
                    // Cleared on every blur tap, so later blur taps fall back to the blur panel's
                    // last image path.
                    CollageBgMenu.this.customImagePath = null;
                } else if (bgGroup.getResourcesIndex() == -5) {
                    CollageBgMenu.this.activity.onColorPickerEnd();
                    // White and black are applied directly and select their own index; no
                    // sub-panel is opened.
                    CollageBgMenu.this.bgView.setColorBg(Color.WHITE, false);
                    CollageBgMenu.this.setSelectedIndex(bgGroup.getResourcesIndex());
                } else if (bgGroup.getResourcesIndex() == -6) {
                    CollageBgMenu.this.activity.onColorPickerEnd();
                    CollageBgMenu.this.bgView.setColorBg(Color.BLACK, false);
                    CollageBgMenu.this.setSelectedIndex(bgGroup.getResourcesIndex());
                } else if (bgGroup.getResourcesIndex() == -7) {
                    CollageBgMenu.this.activity.onColorPickerEnd();
                    CollageBgMenu collageBgMenu = CollageBgMenu.this;
                    // Color, gradient and matte get a fresh panel on each tap; resourceIndex is
                    // not changed here.
                    collageBgMenu.panelHolder.showPanel(new CollageBgColorView(collageBgMenu.activity, CollageBgMenu.this.bgView, CollageBgMenu.this));
                } else if (bgGroup.getResourcesIndex() == -8) {
                    CollageBgMenu.this.activity.onColorPickerEnd();
                    CollageBgMenu collageBgMenu2 = CollageBgMenu.this;
                    collageBgMenu2.panelHolder.showPanel(new CollageBgGradientView(collageBgMenu2.activity, CollageBgMenu.this.bgView, CollageBgMenu.this));
                } else if (bgGroup.getResourcesIndex() == -9) {
                    CollageBgMenu.this.activity.onColorPickerEnd();
                    CollageBgMenu collageBgMenu3 = CollageBgMenu.this;
                    collageBgMenu3.panelHolder.showPanel(new CollageBgMatteView(collageBgMenu3.activity, CollageBgMenu.this.bgView, CollageBgMenu.this));
                } else {
                    CollageBgMenu.this.activity.onColorPickerEnd();
                    // Any other index is a downloaded group and opens its image panel.
                    CollageBgMenu.this.openGroupBean(bgGroup.getGroupBean());
                }
            }
        });
        this.bgRecyclerView.setAdapter(this.bgAdapter);
        // The adapter must be attached before initData binds groups to it.
        initData();
        // refreshData only fills the list when FrameManager already returns a background bean; if
        // it returns null, groups stay empty and pending opens wait.
        refreshData();
        FrameManager.loadBackgrounds();
    }

    @Override
    public void show() {
        // Refreshes the reused blur panel each time the menu is shown.
        if (this.blurView != null) {
            this.blurView.setData();
        }
    }

    public final void onShopClick(View view) {
        this.activity.onColorPickerEnd();
        ShopActivity.openActivity(this.activity, 1, 4, false, 34);
    }

    public final void onPhotoSelectClick(View view) {
        this.activity.onColorPickerEnd();
        // Selection is limited to one image.
        PhotoSelectActivity.openActivity(this.activity, 52, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setSelectType(6));
    }

    public final void openGroupBean(ResourceBean.GroupBean group) {
        // indexOf returns -1 when the group is not in groupList.
        int groupIndex = this.groupList.indexOf(group);
        List<String> buildResourcePaths = EditorUtils.buildResourcePaths(group.getDataList(), group.getGroup_name(), 0);
        String name = LocalStrings.translate(group.getGroup_name());
        this.panelHolder.showPanel(new CollageBgImageView(this.activity, this.bgView, this, groupIndex, buildResourcePaths, name));
        // Adapter positions are offset by its default entries; with a default count of 8, group
        // index 2 scrolls to position 10.
        this.bgRecyclerView.scrollToPosition(groupIndex + this.bgAdapter.getDefaultGroupCount());
    }

    @Override
    public void hide() {
        // Picker mode is ended before the top sub-panel is popped.
        this.activity.onColorPickerEnd();
        this.panelHolder.popPanel();
    }

    @Override
    public boolean onBackPressed() {
        // Passes popPanel's result through as whether the back press was handled.
        return this.panelHolder.popPanel();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        this.bgAdapter.notifyThemeChanged();
        PanelStack panelStack = this.panelHolder;
        // panelHolder is null-checked before being notified.
        if (panelStack != null) {
            panelStack.notifyThemeChanged();
        }
    }

    /**
     * Applies the picked color with the true flag and marks the picker entry (-2) as selected.
     */
    public void setPickerColor(int color) {
        this.bgView.setColorBg(color, true);
        setSelectedIndex(-2);
    }

    /**
     * The picked path is dropped when the blur panel has not been created yet.
     */
    public void onImageBlurPickBack(String result) {
        CollageBgBlurView collageBgBlurView = this.blurView;
        if (collageBgBlurView != null) {
            collageBgBlurView.onImageBlurPickBack(result);
        }
    }

    /**
     * Remembers the path for the next blur tap, then applies the image as an unblurred blur
     * background (progress 0) and selects -4 so the image button highlights.
     */
    public void onImageCustomPickBack(final String data) {
        CollageBgBlurView collageBgBlurView = this.blurView;
        if (collageBgBlurView != null) {
            collageBgBlurView.setData();
        }
        this.customImagePath = data;
        final String path = data;
        // Selection changes only inside the ready callback, so a failed load leaves resourceIndex
        // unchanged.
        ImageLoader.loadBitmap(this.activity,  data, new CustomTarget<Bitmap>() {
            public void onBitmapReady(Bitmap bitmap, Transition transition) {
                CollageBgMenu.this.bgView.setBlurBg(bitmap);
                CollageBgMenu.this.bgView.setBlurProgress(0);
                CollageBgMenu.this.bgView.setBlurImagePath(path);
                CollageBgMenu.this.setSelectedIndex(-4);
            }

            @Override
            public void onResourceReady(Bitmap o, Transition<? super Bitmap> transition) {
                onBitmapReady((Bitmap) o, transition);
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {
            }
        });
    }

    /**
     * Nothing changes when no background bean is available yet.
     */
    public void refreshData() {
        ResourceBean resourceBean = FrameManager.getBackgroundBean();
        if (resourceBean != null) {
            List<ResourceBean.GroupBean> collectGroups = ResourceFilter.collectGroups(resourceBean, 0);
            this.groupList.clear();
            this.groupList.addAll(collectGroups);
            initData();
        }
    }

    /**
     * With no groups loaded the name is queued for initData; otherwise the first group whose name
     * matches is opened, and an unknown name does nothing.
     */
    public void openGroup(String groupName) {
        if (this.groupList.isEmpty()) {
            this.pendingGroupName = groupName;
            return;
        }
        for (ResourceBean.GroupBean groupBean : this.groupList) {
            if (StringUtil.isEqual(groupBean.getGroup_name(), groupName)) {
                openGroupBean(groupBean);
                return;
            }
        }
    }

    /**
     * The adapter refresh redraws the list, which reads the new value back through
     * getSelectedIndex.
     */
    public void setSelectedIndex(int index) {
        this.resourceIndex = index;
        this.imagePickButton.setSelected(index == -4);
        this.bgAdapter.refresh();
    }
}
