/*
 * Shows a bottom panel of sticker groups as pager pages with icon tabs, opened and closed by
 * sliding its bottom margin. onlineGroupList holds the groups filtered from the decorate resource
 * bean, and allGroupList is the copy the pager shows, in the same order, so tab positions and page
 * positions match. initData rebuilds the pages and tries to return to the last selected group, and
 * refreshData reloads the groups when the bean is available. Two animators share one update
 * callback that writes the animated value into the bottom margin.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import frame.FrameManager;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.ActivityComponent;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.ui.sticker.adapter.DecorateStickerAdapter;
import android.animation.AnimatorListenerAdapter;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerBinder;
import com.evlalor.StickerView;

import download.DownloadManager;
import download.ResourcePaths;

import editor.util.ImageLoader;
import editor.util.ResourceFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DecorateStickerMenu extends ActivityComponent implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {
    private final PhotoEditorActivity mActivity;
    private final ViewGroup mView;
    private final CustomTabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final StickerView stickerView;
    private final DecorateFragment decorateFragment;
    /**
     * Set whenever a page is selected and used by initData to go back to that page after the list
     * is rebuilt.
     */
    private ResourceBean.GroupBean currentGroup;

    private DecorateStickerAdapter decorateStickerAdapter;
    private TabPagerBinder mediator;
    private List<ResourceBean.GroupBean> onlineGroupList;
    private final List<ResourceBean.GroupBean> allGroupList = new ArrayList<>();
    private ConstraintLayout.LayoutParams layoutParams;
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;

    public DecorateStickerMenu(PhotoEditorActivity activity, DecorateFragment fragment, StickerView view) {
        super(activity);
        mActivity = activity;
        decorateFragment = fragment;
        stickerView = view;
        mView = fragment.getRootView().findViewById(ResourceIdsPrimary.decorateStickerLayout);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch so that taps on the panel do not reach the views
                // underneath.
                return true;
            }
        });
        mView.findViewById(ResourceIdsPrimary.decorateStickerShop).setOnClickListener(this);
        mView.findViewById(ResourceIdsPrimary.decorateStickerClose).setOnClickListener(this);
        tabLayout = mView.findViewById(ResourceIdsPrimary.decorateStickerTabs);
        viewPager = mView.findViewById(ResourceIdsPrimary.decorateStickerPager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentGroup = allGroupList.get(position);
            }
        });

        decorateStickerAdapter = new DecorateStickerAdapter(activity, decorateFragment);
        viewPager.setAdapter(decorateStickerAdapter);
        mediator = new TabPagerBinder(tabLayout, viewPager, new TabPagerBinder.TabViewProvider() {
            @Override
            public int getTabLayoutId() {
                return ResourceIdsSecondary.decorateStickerTab;
            }

            @Override
            public void bindTab(View tabView, int position) {
                ImageView imageView = tabView.findViewById(ResourceIdsPrimary.decorateStickerTabImage);
                // Reads onlineGroupList while the pager shows allGroupList; both hold the same
                // groups in the same order, so position picks the matching group.
                ResourceBean.GroupBean groupBean = onlineGroupList.get(position);
                // The cache file is named by the hash code of the icon's relative URL, so the same
                // URL always maps to the same file.
                String cacheFilePath = ResourcePaths.iconCachePath + groupBean.getGroup_bg_url().hashCode();
                if (new File(cacheFilePath).exists()) {
                    ImageLoader.load(activity, cacheFilePath, imageView);
                } else {
                    // With no cached copy, the icon is loaded from the network for now and also
                    // downloaded to the cache path for later binds.
                    ImageLoader.load(activity, ResourcePaths.baseUrl + groupBean.getGroup_bg_url(), imageView);
                    DownloadManager.download(ResourcePaths.baseUrl + groupBean.getGroup_bg_url(), cacheFilePath, true, null);
                }
            }
        });
        mediator.attach();
        layoutParams = (ConstraintLayout.LayoutParams) mView.getLayoutParams();
        // Both animators start with no values; show fills in the start and end margins each time
        // it runs.
        showAnimator = ValueAnimator.ofInt();
        showAnimator.setDuration(200);
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Shown at the start so the slide-in is visible from its first frame; the hide
                // animator sets GONE only when it ends.
                mView.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.setDuration(200);
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mView.setVisibility(View.GONE);
            }
        });
        initData();
        // initData runs first so the adapter holds a list even before any bean exists; with no
        // online groups it is an empty list.
        refreshData();
        FrameManager.loadDecorates();
    }

    public void initData() {
        allGroupList.clear();
        if (onlineGroupList != null) {
            allGroupList.addAll(onlineGroupList);
        }

        decorateStickerAdapter.setItems(allGroupList);
        // indexOf gives -1 when currentGroup is null or is no longer in the rebuilt list.
        viewPager.setCurrentItem(allGroupList.indexOf(currentGroup), false);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
        mView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsPrimary.decorateStickerShop) {
            ShopActivity.openActivity(decorateFragment, 0, 2, false, 33);
        } else if (id == ResourceIdsPrimary.decorateStickerClose) {
            // With no bitmap stickers placed, closing leaves the fragment entirely; otherwise only
            // this panel slides away.
            if (stickerView.getBitmapStickerCount() == 0) {
                decorateFragment.onBackPressed();
            } else {
                show(false);
            }
        }
    }

    public void refreshData() {
        ResourceBean resourceBean = FrameManager.getDecorateBean();
        if (resourceBean != null) {
            // Only replaces the groups when the bean exists; with a null bean the current list
            // stays as it is.
            onlineGroupList = ResourceFilter.collectGroups(resourceBean, 2);
            initData();
        }
    }

    public void setSelectPager(String groupName) {
        if (onlineGroupList != null) {
            for (ResourceBean.GroupBean groupBean : onlineGroupList) {
                // Only the first group with this name is used; when none matches, the page stays
                // as it is.
                if (groupBean.getGroup_name().equals(groupName)) {
                    int index = onlineGroupList.indexOf(groupBean);
                    // Posted so the page change runs after the pager's pending layout or adapter
                    // update.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(index, false);
                        }
                    });
                    return;
                }
            }
        }
    }

    public void show(boolean show) {
        if (show) {
            // Cancelling the hide first stops it from moving the margin against the show; its end
            // callback sets GONE, and the show's start callback then sets VISIBLE again.
            hideAnimator.cancel();
            showAnimator.setIntValues(layoutParams.bottomMargin, 0);
            showAnimator.start();
        } else {
            // Both directions start from the current margin, so a reversal mid-slide goes on from
            // there; for a 300-pixel panel, hide runs 0 to -300 and show runs -300 to 0, each in
            // 200 ms.
            hideAnimator.setIntValues(layoutParams.bottomMargin, -mView.getHeight());
            hideAnimator.start();
        }
    }
}
