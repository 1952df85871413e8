/*
 * Builds the sticker picker panel: a tab strip bound to a ViewPager2 whose pages are the groups in
 * allGroupList, in the fixed order history placeholder, then local groups, then online groups. The
 * constructor starts two loads with keys 0 (local groups) and 1 (online groups), and
 * loadDataInBackgroundThread and onDataLoaded branch on the same key. Each result replaces its own
 * list and calls initData, which rebuilds allGroupList and restores the page through currentGroup.
 * setSelectPager(String) recomputes a page index from the three list sizes, so it depends on that
 * same order.
 */
package com.prisario.photoeditor.ui.sticker;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.LocalStickerGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.VipManager;
import com.prisario.photoeditor.ui.sticker.adapter.StickerAdapter;
import com.lb.library.j_2;
import com.welmerix.common.view.viewpager.CustomTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import b6.LocalStickerManager;
import m5.ImageLoader;
import q4.b_2;
import q4.d_2;
import q4.e_2;
import q4.f_2;
import u4.OnlineStickerManager;
import w4.FileDownloader;
import w4.StickerPaths;

public class StickerMenuView extends BaseStickerMenuView implements View.OnClickListener {
    /**
     * Group of the last selected page, or the first local group; initData finds it with indexOf to
     * restore the page after each rebuild.
     */
    private ResourceBean.GroupBean currentGroup;
    private final CustomTabLayout tabLayout;
    private final ViewPager2 viewPager;
    private View mView;
    private StickerAdapter stickerAdapter;
    private com.welmerix.common.view.viewpager.a_2 mediator;
    /**
     * Rebuilt by initData; pager and tab position i both map to element i.
     */
    private final List<ResourceBean.GroupBean> allGroupList = new ArrayList<>();
    /**
     * Holds only the history placeholder added in the constructor, so the history page is always
     * position 0, which the tab binder treats specially.
     */
    private final List<ResourceBean.GroupBean> defaultGroupList = new ArrayList<>();
    private final List<ResourceBean.GroupBean> localGroupList = new ArrayList<>();
    /**
     * Null until a key 1 load returns a resource; the result list is assigned directly, and a null
     * result sets it back to null.
     */
    private List<ResourceBean.GroupBean> onlineGroupList;

    public StickerMenuView(AppCompatActivity activity) {
        super(activity);
        mView = activity.getLayoutInflater().inflate(f_2.S1, null);
        // Returning true consumes every touch on the panel, so touches do not reach views
        // underneath.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mView.findViewById(e_2.i4).setOnClickListener(this);
        // Visibility is decided once here and is not updated later by this class.
        mView.findViewById(e_2.i4).setVisibility(VipManager.a().h().k() ? View.VISIBLE : View.GONE);
        mView.findViewById(e_2.r4).setOnClickListener(this);
        tabLayout = mView.findViewById(e_2.Y5);
        viewPager = mView.findViewById(e_2.f7);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Recorded so that initData can return to this group after the list is rebuilt.
                currentGroup = allGroupList.get(position);
            }
        });
        stickerAdapter = new StickerAdapter(mActivity);
        viewPager.setAdapter(stickerAdapter);
        mediator = new com.welmerix.common.view.viewpager.a_2(tabLayout, viewPager, new com.welmerix.common.view.viewpager.a_2.d_2() {
            @Override
            public int a() {
                return f_2.g2;
            }

            @Override
            public void b(View tagView, int position) {
                ImageView iconView = tagView.findViewById(e_2.Q5);
                // Position 0 is the history tab: it gets a tinted fixed drawable, and clearing
                // first stops an earlier image load from replacing it.
                if (position == 0) {
                    ImageLoader.clear(mActivity, iconView);
                    iconView.setColorFilter(ContextCompat.getColor(mActivity, b_2.i));
                    iconView.setImageResource(d_2.m5);
                } else {
                    LocalStickerGroup localStickerGroup = allGroupList.get(position).getLocalStickerGroup();
                    // Other tabs show full-colour images, so any tint from position 0 is removed.
                    iconView.setColorFilter(null);
                    if (localStickerGroup != null) {
                        LocalStickerGroup stickerGroup = allGroupList.get(position).getLocalStickerGroup();
                        // Uses the group icon, or else the first sticker's path, which needs a
                        // non-empty sticker list when the icon string is empty.
                        ImageLoader.loadPath(mActivity, TextUtils.isEmpty(stickerGroup.getGroupIcon()) ? stickerGroup.getStickerList().get(0).getPath() : stickerGroup.getGroupIcon(), iconView);
                    } else {
                        ResourceBean.GroupBean groupBean = allGroupList.get(position);
                        // The cache file is named by the URL's hashCode, e.g. a URL "a" gives
                        // BG_CACHE_DIR + "97"; URLs with equal hashes share one file.
                        String groupBgPath = StickerPaths.BG_CACHE_DIR + groupBean.getGroup_bg_url().hashCode();
                        if (new File(groupBgPath).exists()) {
                            ImageLoader.loadPath(mActivity, groupBgPath, iconView);
                        } else {
                            // Not cached yet: shows the remote image now and saves it to
                            // groupBgPath so later binds load from disk.
                            ImageLoader.loadUrl(mActivity, StickerPaths.ONLINE_BASE_URL + groupBean.getGroup_bg_url(), iconView);
                            FileDownloader.download(StickerPaths.ONLINE_BASE_URL + groupBean.getGroup_bg_url(), groupBgPath, true, null);
                        }
                    }
                }
            }
        });
        mediator.f();
        // 历史记录加载
        ResourceBean.GroupBean historyGroup = new ResourceBean.GroupBean();
        historyGroup.setGroup_name("history");
        // The placeholder carries only a name and no local group, so it appears in the list before
        // any data loads.
        defaultGroupList.add(historyGroup);
        // Shows the history page at once; the two loads below add their groups when they complete.
        initData();
        loadData(0);
        loadData(1);
        OnlineStickerManager.update();
    }

    /**
     * Appends default, local and online groups in that order; when currentGroup is still null and
     * local groups exist, the pager opens on the first local group instead of history.
     */
    public void initData() {
        allGroupList.clear();
        allGroupList.addAll(defaultGroupList);
        if (!j_2.d(localGroupList)) {
            allGroupList.addAll(localGroupList);
            if (currentGroup == null)
                currentGroup = localGroupList.get(0);
        }
        if (onlineGroupList != null) {
            allGroupList.addAll(onlineGroupList);
        }
        stickerAdapter.setGroupList(allGroupList);
        viewPager.setCurrentItem(allGroupList.indexOf(currentGroup), false);
    }

    public boolean isSticker(String name) {
        // True only for an exact name match among online groups; false before online data arrives,
        // and local and history groups are never checked.
        if (onlineGroupList == null) return false;
        for (ResourceBean.GroupBean group : onlineGroupList) {
            if (group.getGroup_name().equals(name))
                return true;
        }
        return false;
    }

    @Override
    public Object loadDataInBackgroundThread(Object key) {
        // The Object key is compared with boxed Integers: 0 wraps the local groups, 1 returns the
        // online groups, and any other key or a missing resource returns null.
        if (key.equals(0)) {
            List<LocalStickerGroup> localStickerGroups = LocalStickerManager.getLocalStickerGroups(mActivity);
            List<ResourceBean.GroupBean> data = new ArrayList<>();
            for (LocalStickerGroup localStickerGroup : localStickerGroups) {
                // Each wrapper carries only its local group; the tab binder and initData tell
                // local from online groups by whether getLocalStickerGroup is null.
                ResourceBean.GroupBean groupBean = new ResourceBean.GroupBean();
                groupBean.setLocalStickerGroup(localStickerGroup);
                data.add(groupBean);
            }
            return data;
        } else if (key.equals(1)) {
            ResourceBean stickerResource = OnlineStickerManager.getStickerResource();
            if (stickerResource != null) {
                List<ResourceBean.GroupBean> stickers = stickerResource.getStickers();
                // Downloaded groups first, most recently modified first
                Collections.sort(stickers, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        ResourceBean.GroupBean group1 = (ResourceBean.GroupBean) o1;
                        ResourceBean.GroupBean group2 = (ResourceBean.GroupBean) o2;
                        boolean downloaded1 = LocalStickerManager.isDownloaded(group1);
                        boolean downloaded2 = LocalStickerManager.isDownloaded(group2);
                        if (downloaded1 && downloaded2) {
                            File path1 = new File(StickerPaths.LOCAL_DIR + group1.getGroup_name());
                            File path2 = new File(StickerPaths.LOCAL_DIR + group2.getGroup_name());
                            return Long.compare(path2.lastModified(), path1.lastModified());
                        } else if (downloaded1) {
                            return -1;
                        } else if (downloaded2) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                return stickers;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == e_2.i4) {
            // The first argument differs by host activity (0, 1, 2, 5); any other activity type
            // opens nothing.
            if (mActivity instanceof PhotoEditorActivity) {
                ShopActivity.openActivity(mActivity, 0, 1, false, 33);
            } else if (mActivity instanceof CollageActivity) {
                ShopActivity.openActivity(mActivity, 1, 1, false, 33);
            } else if (mActivity instanceof FreestyleActivity) {
                ShopActivity.openActivity(mActivity, 2, 1, false, 33);
            } else if (mActivity instanceof TemplateActivity) {
                ShopActivity.openActivity(mActivity, 5, 1, false, 33);
            }
        } else if (viewId == e_2.r4) {
            hide(true);
        }
    }

    @Override
    public void onDataLoaded(Object key, Object result) {
        // Local results replace the contents of the final list, while online results replace the
        // reference; key 0 always yields a list, so the unchecked cast and addAll see non-null
        // data.
        if (key.equals(0)) {
            localGroupList.clear();
            localGroupList.addAll((List<ResourceBean.GroupBean>) result);
        } else if (key.equals(1)) {
            onlineGroupList = (List<ResourceBean.GroupBean>) result;
        }
        initData();
    }

    public void refreshData() {
        // Reloads and re-sorts only the online groups, for example after a download changes which
        // ones are local.
        loadData(1);
    }

    public void refreshRecentSticker() {
        // Partial rebind of the history page only, with the "state" payload.
        stickerAdapter.notifyItemChanged(0, "state");
    }

    public void setSelectPager(int position) {
        // Position indexes allGroupList, so 0 is the history page.
        viewPager.setCurrentItem(position);
    }

    public void setSelectPager(String pager) {
        if (onlineGroupList != null) {
            for (ResourceBean.GroupBean groupBean : onlineGroupList) {
                if (groupBean.getGroup_name().equals(pager)) {
                    // Offset past the default and local pages, e.g. 1 default + 3 local + online
                    // index 2 gives page 6.
                    int index = defaultGroupList.size() + localGroupList.size() + onlineGroupList.indexOf(groupBean);
                    // Posted, so the page changes later on the UI thread rather than during this
                    // call; break stops at the first name match.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(index, false);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * isInit must be true only on the first call, since adding a view that already has a parent
     * throws IllegalStateException; later calls just raise the existing view.
     */
    public void show(boolean animate, boolean isInit) {
        super.show(animate);
        if (isInit) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }
}
