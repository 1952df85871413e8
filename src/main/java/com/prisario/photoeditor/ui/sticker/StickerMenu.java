/*
 * Builds the sticker picker panel: a ViewPager2 of sticker groups, a tab strip of group icons, and
 * buttons that open the shop or go back. The pager's list, allGroups, is rebuilt in initData from
 * three sources in a fixed order: one placeholder history group, groups read from local storage,
 * then online groups from FrameManager. The constructor starts two loads, param 0 for local and
 * param 1 for online, and loadDataInBackgroundThread and onDataLoaded branch on that same param.
 * Each loaded result triggers a rebuild, so page positions shift as loads finish. A group name
 * asked for before the online list exists is kept in pendingGroupName and applied on the first
 * rebuild that has online groups.
 */
package com.prisario.photoeditor.ui.sticker;

import android.graphics.LightingColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import frame.FrameManager;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.entity.LocalStickerGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.sticker.adapter.StickerGroupAdapter;
import com.lb.library.CollectionUtils;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerBinder;
import com.evlalor.StickerUtils;

import download.DownloadManager;
import download.ResourcePaths;

import editor.util.ImageLoader;
import editor.util.ResourceFilter;

import resources.Drawables;
import resources.Ids;
import resources.Layouts;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StickerMenu extends MenuPanel {
    /**
     * The list handed to the adapter. Index 0 is history, then local groups, then online groups,
     * and tab and page positions index straight into it.
     */
    public final List<ResourceBean.GroupBean> allGroups = new ArrayList<>();
    /**
     * Holds only the placeholder added at the end of initView; bindTab draws position 0 with the
     * history icon instead of reading this bean.
     */
    public final List<ResourceBean.GroupBean> historyGroups = new ArrayList<>();
    /**
     * Cleared and refilled on each local load, so the list object itself never changes.
     */
    public final List<ResourceBean.GroupBean> localGroups = new ArrayList<>();
    /**
     * "more" opens the shop with a first argument chosen by host type: 0 for photo editor, 1 for
     * collage, 2 for freestyle, 5 for template. Any other activity type gets no shop.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == Ids.more) {
                if (mActivity instanceof PhotoEditorActivity) {
                    ShopActivity.openActivity(mActivity, 0, 1, false, 33);
                } else if (mActivity instanceof CollageActivity) {
                    ShopActivity.openActivity(mActivity, 1, 1, false, 33);
                } else if (mActivity instanceof FreestyleActivity) {
                    ShopActivity.openActivity(mActivity, 2, 1, false, 33);
                } else if (mActivity instanceof TemplateActivity) {
                    ShopActivity.openActivity(mActivity, 5, 1, false, 33);
                }
            } else if (id == Ids.back) {
                mActivity.onBackPressed();
            }
        }
    };
    public CustomTabLayout tabLayout;
    public ViewPager2 viewPager;
    public StickerGroupAdapter adapter;
    public TabPagerBinder tabMediator;
    /**
     * Stays null until an online load returns a list, and can stay null if FrameManager has no
     * sticker bean. initData, setSelectPager and hasGroup treat null as "not loaded yet".
     */
    public List<ResourceBean.GroupBean> onlineGroups;
    /**
     * Kept in sync by the page-change callback. initData looks up its index in the rebuilt list so
     * the same group stays on screen after the list grows.
     */
    public ResourceBean.GroupBean selectedGroup;
    /**
     * Set by setSelectPager only while onlineGroups is null, and cleared by initData once the jump
     * has been made.
     */
    public String pendingGroupName;

    public StickerMenu(BaseActivity activity) {
        super(activity);
        // initView must run before initData because it creates viewPager and adapter and adds the
        // history group. Until a load finishes, the first initData shows the history page alone.
        initView();
        initData();
        // 0: local sticker groups, 1: online sticker groups
        loadData(0);
        loadData(1);
        FrameManager.loadStickers();
    }

    @Override
    public int getContainerViewId() {
        return Ids.editor_container;
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 300dp, converted to pixels for the current screen density.
        return DensityUtils.dp2px(mActivity, 300f);
    }

    @Override
    public int getLayoutId() {
        return Layouts.editor_menu_sticker;
    }

    @Override
    public void hide() {
        // Hiding hands the centre-view gravity back with true; show passes false for every host.
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).setCenterViewGravity(true);
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).setCenterViewGravity(true);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).setCenterViewGravity(true);
        } else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).setCenterViewGravity(true);
        }
    }

    /**
     * Rebuilds allGroups in place, for example 1 history + 3 local + 10 online gives 14 pages. The
     * adapter gets the same list object on every call.
     */
    public void initData() {
        allGroups.clear();
        allGroups.addAll(historyGroups);
        if (!CollectionUtils.isEmpty(localGroups)) {
            allGroups.addAll(localGroups);
        }
        if (onlineGroups != null) {
            allGroups.addAll(onlineGroups);
        }
        adapter.setGroups(allGroups);
        // A pending name is only consumed once online groups exist, because its position is
        // counted inside that list.
        if (!TextUtils.isEmpty(pendingGroupName) && onlineGroups != null) {
            setSelectPager(pendingGroupName);
            pendingGroupName = null;
        } else {
            viewPager.setCurrentItem(allGroups.indexOf(selectedGroup), false);
        }
    }

    public void initView() {
        view.findViewById(Ids.more).setOnClickListener(clickListener);
        // Hidden outright when the filter config hides the shop, so its click branch cannot fire.
        view.findViewById(Ids.more).setVisibility(!FilterManager.getInstance().getConfig().isShopHidden() ? View.VISIBLE : View.GONE);
        view.findViewById(Ids.back).setOnClickListener(clickListener);
        tabLayout = view.findViewById(Ids.tab_layout);
        viewPager = view.findViewById(Ids.view_pager);
        // Reads allGroups at the new position, so allGroups must already hold the adapter's
        // current list when a page is selected.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectedGroup = allGroups.get(position);
            }
        });
        adapter = new StickerGroupAdapter(mActivity);
        viewPager.setAdapter(adapter);
        tabMediator = new TabPagerBinder(tabLayout, viewPager, new TabPagerBinder.TabViewProvider() {
            @Override
            public int getLayoutId() {
                return Layouts.item_tab_simple;
            }

            @Override
            public void bindTab(View tab, int position) {
                ImageView imageView = tab.findViewById(Ids.image_view);
                // Position 0 is the history tab: any earlier load is cleared before the fixed icon
                // is set, and it is tinted with the theme accent.
                if (position == 0) {
                    ImageLoader.clear(mActivity, imageView);
                    imageView.setColorFilter(mActivity.getColorTheme().getAccentColor());
                    imageView.setImageResource(Drawables.ic_history);
                } else {
                    if (allGroups.get(position).getLocalStickerGroup() != null) {
                        imageView.setColorFilter(null);
                        LocalStickerGroup stickerGroup = allGroups.get(position).getLocalStickerGroup();
                        // Without a group icon the first sticker's path is used, which needs a
                        // non-empty sticker list.
                        if (TextUtils.isEmpty(stickerGroup.getGroupIcon())) {
                            ImageLoader.load(mActivity, ((LocalSticker) stickerGroup.getStickerList().get(0)).getPath(), imageView);
                        } else {
                            ImageLoader.load(mActivity, stickerGroup.getGroupIcon(), imageView);
                        }
                    } else {
                        ResourceBean.GroupBean bean = allGroups.get(position);
                        // When light is 1, LightingColorFilter(0, accent) multiplies each colour
                        // channel by 0 and adds the accent. Every visible pixel becomes the accent
                        // colour and its alpha is kept.
                        imageView.setColorFilter(bean.getLight() == 1 ? new LightingColorFilter(0, mActivity.getColorTheme().getAccentColor()) : null);
                        // The cache file name is the hashCode of the relative icon URL, so two
                        // URLs with equal hash codes share one file.
                        String backgroundImagePath = ResourcePaths.iconCachePath + bean.getGroup_bg_url().hashCode();
                        if (new File(backgroundImagePath).exists()) {
                            ImageLoader.load(mActivity, backgroundImagePath, imageView);
                        } else {
                            // Show the remote icon now and cache it for later
                            ImageLoader.load(mActivity, ResourcePaths.baseUrl + bean.getGroup_bg_url(), imageView);
                            DownloadManager.download(ResourcePaths.baseUrl + bean.getGroup_bg_url(), backgroundImagePath, true, null);
                        }
                    }
                }
            }
        });
        tabMediator.attach();
        // The placeholder carries only the name "history" and no local group, so it is told apart
        // by position, not by type.
        ResourceBean.GroupBean groupBean = new ResourceBean.GroupBean();
        groupBean.setGroup_name("history");
        historyGroups.add(groupBean);
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        if (param.equals(0)) {
            List<LocalStickerGroup> stickerGroups = StickerUtils.loadStickerGroups(mActivity);
            List<ResourceBean.GroupBean> groupBeans = new ArrayList<>();
            for (LocalStickerGroup stickerGroup : stickerGroups) {
                ResourceBean.GroupBean groupBean = new ResourceBean.GroupBean();
                groupBean.setLocalStickerGroup(stickerGroup);
                groupBeans.add(groupBean);
            }
            return groupBeans;
        } else if (param.equals(1)) {
            ResourceBean resourceBean = FrameManager.getStickerBean();
            if (resourceBean != null) {
                List<ResourceBean.GroupBean> groups = ResourceFilter.collectGroups(resourceBean, 1);
                // Downloaded groups first, the most recently modified ones on top
                Collections.sort(groups, new Comparator<ResourceBean.GroupBean>() {
                    @Override
                    public int compare(ResourceBean.GroupBean o1, ResourceBean.GroupBean o2) {
                        boolean downloadedA = StickerUtils.isGroupDownloaded(o1);
                        boolean downloadedB = StickerUtils.isGroupDownloaded(o2);
                        // Both downloaded: newer folder first. Equal timestamps return 0.
                        if (downloadedA && downloadedB) {
                            File fileA = new File(ResourcePaths.stickerPath + o1.getGroup_name());
                            File fileB = new File(ResourcePaths.stickerPath + o2.getGroup_name());
                            // The arguments are swapped to sort newest first. If A was modified at
                            // 200 and B at 100, Long.compare(100, 200) is -1, so A goes before B.
                            return Long.compare(fileB.lastModified(), fileA.lastModified());
                        } else if (downloadedA) {
                            return -1;
                        } else if (downloadedB) {
                            return 1;
                        }
                        return 0;
                    }
                });
                return groups;
            }
        }
        return null;
    }

    @Override
    public void onDataLoaded(Object param, Object data) {
        // The data cast is unchecked; it relies on the background branch for the same param having
        // built a list of GroupBean.
        if (param.equals(0)) {
            localGroups.clear();
            localGroups.addAll((List<ResourceBean.GroupBean>) data);
            // The initial page becomes the first local group rather than history, when the loaded
            // list is not empty.
            if (!localGroups.isEmpty()) {
                // Only the local load moves the selection. An empty local result keeps whatever
                // group was selected before.
                selectedGroup = localGroups.get(0);
            }
        } else if (param.equals(1)) {
            // Replaced by reference rather than copied, and set to null when the background step
            // found no sticker bean.
            onlineGroups = (List<ResourceBean.GroupBean>) data;
        }
        // Runs after either load, so the pager is rebuilt twice at start-up, once per result.
        initData();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        tabLayout.refresh();
        adapter.refresh();
    }

    /**
     * Reloads only the online groups; local groups stay as they were first loaded.
     */
    public void refreshData() {
        loadData(1);
    }

    public void setSelectPager(final String groupName) {
        if (onlineGroups != null) {
            for (ResourceBean.GroupBean group : onlineGroups) {
                if (group.getGroup_name().equals(groupName)) {
                    // Offsets the online index past the groups in front of it. With 1 history, 3
                    // local and online index 4, the page is 8.
                    final int position = historyGroups.size() + localGroups.size() + onlineGroups.indexOf(group);
                    // Posting defers the jump to a later message on the view's queue, after the
                    // calls now running have returned.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position, false);
                        }
                    });
                    // With no matching name nothing happens, and the name is not kept as pending.
                    return;
                }
            }
        } else {
            // Saved for initData, which replays it once onlineGroups is set.
            pendingGroupName = groupName;
        }
    }

    @Override
    public void show() {
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).setCenterViewGravity(false);
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).setCenterViewGravity(false);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).setCenterViewGravity(false);
        } else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).setCenterViewGravity(false);
        }
    }

    public void refreshFirstItem() {
        // Rebinds only page 0, the history page.
        adapter.notifyItemChanged(0);
    }

    public void setCurrentPage(int position) {
        // Unlike the other jumps in this class, this one uses ViewPager2's default smooth scroll.
        viewPager.setCurrentItem(position);
    }

    public boolean hasGroup(String groupName) {
        // Only online groups are searched; it returns false until they have loaded, even for a
        // name that will appear later.
        if (onlineGroups == null) return false;
        for (ResourceBean.GroupBean group : onlineGroups) {
            if (group.getGroup_name().equals(groupName)) {
                return true;
            }
        }
        return false;
    }
}
