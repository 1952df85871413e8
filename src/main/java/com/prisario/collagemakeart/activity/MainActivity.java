/*
 * Builds the home screen: buttons open the photo picker, drafts, shop or settings, and five
 * ViewStub sections show collage layouts, a sticker banner, templates, frames and a background
 * banner. A stub inflates the first time its data is present, either from the background load
 * keyed by 0 or from a FrameManager bean read in a @Subscribe handler. onInflate then wires the
 * section's views and runs its refresh method, and later updates call that refresh directly. The
 * refresh methods share one Random to pick what appears, and keep the picked sticker and
 * background for clicks and onActivityResult.
 */
package com.prisario.collagemakeart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemakeart.R;
import com.prisario.collagemakeart.adapter.HomeFrameAdapter;
import com.prisario.collagemakeart.adapter.HomeLayoutAdapter;
import com.prisario.collagemakeart.adapter.HomeTemplateAdapter;
import com.prisario.collagemakeart.app.AppGoHomeDelegate;
import com.prisario.collagemakeart.app.AppGoShareDelegate;
import com.prisario.photoeditor.activity.DraftActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.OnFrameSelectListener;
import com.prisario.photoeditor.adapter.OnTemplateSelectedListener;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.prisario.update.UpdateManager;
import com.lb.library.ActivityStack;
import com.lb.library.AndroidUtil;
import com.lb.library.ClickGuard;
import com.lb.library.CollectionUtils;
import com.lb.library.DebugConfig;
import com.lb.library.DensityUtils;

import frame.FrameManager;
import download.ResourcePaths;
import editor.util.CameraUtil;
import editor.util.ImageLoader;
import editor.util.LocalStrings;
import editor.util.ResourceFilter;
import event.BackgroundUpdateEvent;
import event.FrameUpdateEvent;
import event.StickerUpdateEvent;
import event.TemplateUpdateEvent;
import frame.FrameUtil;
import template.TemplateUtil;
import helper.ActivityHelper;
import billing.BillingStateEvent;
import recyclerdecor.SpaceItemDecoration;
import org.greenrobot.eventbus.Subscribe;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewStub.OnInflateListener {
    /**
     * Shared by the four random-pick refresh methods; every refresh draws anew, so repeated
     * updates can change what the home rows show.
     */
    private final Random random = new Random();
    private ViewStub viewStubCollage, viewStubSticker, viewStubTemplate, viewStubFrame, viewStubBackground;//拼图，贴纸，模板，边框，背景
    private HomeLayoutAdapter layoutAdapter;
    private HomeTemplateAdapter templateAdapter;
    private HomeFrameAdapter frameAdapter;
    private RecyclerView rvLayout, rvTemplate, rvFrame;
    private ImageView ivSticker, ivBackground;//贴纸，背景
    private TextView tvStickerTitle, tvBackgroundTitle;
    /**
     * Last non-null sticker data from FrameManager; a null bean in onStickerUpdate leaves it
     * unchanged.
     */
    private ResourceBean stickerBean;//贴纸数据
    private ResourceBean backgroundBean;
    private TemplateBean templateBean;
    private FrameBean frameBean;
    /**
     * Set by refreshStickerData. The type is set even when its group list is empty, while the
     * group is set only when one is found; onClick checks each for null before opening the shop or
     * details page.
     */
    private ResourceBean.Type currentStickerType;//当前贴纸类型
    private ResourceBean.GroupBean currentSticker;//当前贴纸
    /**
     * Same roles as the sticker pair, set by refreshBackgroundData and read by the background
     * clicks.
     */
    private ResourceBean.Type currentBackgroundType;//当前背景类型
    private ResourceBean.GroupBean currentBackground;//当前背景
    /**
     * Opens the template editor with the tapped template preselected and request code 0; a tap
     * while CameraUtil reports busy is dropped.
     */
    private final OnTemplateSelectedListener mTemplateAdapterCallback = new OnTemplateSelectedListener() {
        @Override
        public void onTemplateSelected(TemplateBean.Template template) {
            if (CameraUtil.isBusy()) {
                return;
            }
            TemplateActivity.openActivity(MainActivity.this, 0, new PosterParams().setSaveListener(new PhotoSaveListener()).setGoShareDelegate(new AppGoShareDelegate()).setGoHomeDelegate(new AppGoHomeDelegate()).setTemplate(template));
        }
    };
    /**
     * A frame tap opens the photo picker (select type -1, up to 25 photos) carrying the frame, but
     * only while this activity is on top of ActivityStack, so a tap that arrives after another
     * screen has opened is ignored.
     */
    private final OnFrameSelectListener mFrameAdapterCallback = new OnFrameSelectListener() {
        @Override
        public void onFrameSelected(FrameBean.Frame frame) {
            if (ActivityStack.getInstance().getTopActivity() instanceof MainActivity) {
                FilterManager.openPhotoSelect(MainActivity.this, 0, FilterManager.getInstance().getPhotoSelectCallback(), new PhotoSelectParams().setSelectType(-1).setMaxCount(25).setFrame(frame));
            }
        }
    };

    /**
     * The event argument is never read, so bindView calls this with null to show whatever
     * FrameManager already holds. The first non-null bean makes the stub visible, which inflates
     * it and runs onInflate, where refreshStickerData fills the banner; afterwards the stub
     * reports VISIBLE and later updates refresh in place. Exceptions from inflating or refreshing
     * are swallowed and logged only in debug builds.
     */
    @Subscribe
    //贴纸数据更新事件
    public void onStickerUpdate(StickerUpdateEvent event) {
        ResourceBean bean = FrameManager.getStickerBean();
        if (bean == null) {//数据为空，不处理
            return;
        }
        this.stickerBean = bean;
        try {
            if (viewStubSticker.getVisibility() == View.GONE) {
                viewStubSticker.setVisibility(View.VISIBLE);
            } else {
                refreshStickerData();
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                DebugConfig.log("myLog", e.getMessage());
            }
        }
    }

    @Subscribe
    //模板数据更新事件
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        // Unlike the sticker and background handlers, the field is assigned before the null check,
        // so a null bean clears the held templates and refreshTemplateData then does nothing.
        this.templateBean = FrameManager.getTemplateBean();
        if (templateBean == null) {//数据为空，不处理
            return;
        }
        try {
            if (viewStubTemplate.getVisibility() == View.GONE) {
                viewStubTemplate.setVisibility(View.VISIBLE);
            } else {
                refreshTemplateData();
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                DebugConfig.log("myLog", e.getMessage());
            }
        }
    }

    @Subscribe
    //Frame模版更新事件
    public void onFrameUpdate(FrameUpdateEvent event) {
        // Assigned before the null check, as for templates; otherwise the same
        // inflate-then-refresh flow as onStickerUpdate.
        this.frameBean = FrameManager.getFrameBean();
        if (frameBean == null) {//数据为空，不处理
            return;
        }
        try {
            if (viewStubFrame.getVisibility() == View.GONE) {
                viewStubFrame.setVisibility(View.VISIBLE);
            } else {
                refreshFrameData();
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                DebugConfig.log("myLog", e.getMessage());
            }
        }
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        // Mirrors onStickerUpdate for the background banner, keeping the previous bean when
        // FrameManager returns null.
        ResourceBean bean = FrameManager.getBackgroundBean();
        if (bean == null) {//数据为空，不处理
            return;
        }
        this.backgroundBean = bean;
        try {
            if (viewStubBackground.getVisibility() == View.GONE) {
                viewStubBackground.setVisibility(View.VISIBLE);
            } else {
                refreshBackgroundData();
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                DebugConfig.log("myLog", e.getMessage());
            }
        }
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }
    @Subscribe
    public void onBillingStateChanged(BillingStateEvent event) {
        findViewById(R.id.iv_home_vip).setVisibility(FilterManager.purchaseEntryVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            ActivityHelper.onFirstCreate(this);
        }
        UpdateManager.getInstance().init(this, savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tl_main);
        toolbar.setNavigationOnClickListener(this);
        findViewById(R.id.iv_main_edit).setOnClickListener(this);
        findViewById(R.id.iv_home_freestyle).setOnClickListener(this);
        findViewById(R.id.iv_main_collage).setOnClickListener(this);
        findViewById(R.id.iv_main_stitch).setOnClickListener(this);
        findViewById(R.id.iv_main_template).setOnClickListener(this);
        findViewById(R.id.iv_main_multi_fit).setOnClickListener(this);
        findViewById(R.id.iv_main_draft).setOnClickListener(this);
        onBillingStateChanged(null);
        // Every stub gets this activity as its inflate listener before any data handler runs,
        // because making a stub visible inflates it at once and onInflate must wire its views.
        viewStubCollage = (ViewStub) findViewById(R.id.viewstub_1);
        viewStubCollage.setOnInflateListener(this);
        viewStubSticker = (ViewStub) findViewById(R.id.viewstub_2);
        viewStubSticker.setOnInflateListener(this);
        viewStubTemplate = (ViewStub) findViewById(R.id.viewstub_3);
        viewStubTemplate.setOnInflateListener(this);
        viewStubFrame = (ViewStub) findViewById(R.id.viewstub_4);
        viewStubFrame.setOnInflateListener(this);
        viewStubBackground = (ViewStub) findViewById(R.id.viewstub_0);
        viewStubBackground.setOnInflateListener(this);
        // Key 0 starts the collage-layout load; loadDataInBackgroundThread and onDataLoaded both
        // test this same key.
        loadData(0);//加载拼图模板数据
        // These direct calls with null show any data FrameManager already holds, before the load
        // calls below run.
        onStickerUpdate(null);
        onTemplateUpdate(null);
        onFrameUpdate(null);
        onBackgroundUpdate(null);
        FrameManager.loadStickers();
        FrameManager.loadTemplates();
        FrameManager.loadFrames();
        FrameManager.loadBackgrounds();

    }

    /**
     * Picks one background for the banner. Types are copied and sorted by priority, highest first,
     * then every type below the top priority is removed, so the pick is among types tied for
     * first: priorities 5, 5 and 2 leave two types, each chosen with chance one half. An empty
     * type list makes get(0) throw, which both callers catch. If the chosen type yields groups
     * under filter mode 0, one is drawn; its translated type, the background label and any emoji
     * form the title, and its banner, or preview_bg_url when the banner is null, is loaded.
     */
    private void refreshBackgroundData() {
        if (backgroundBean != null) {
            List<ResourceBean.Type> categories = new ArrayList<>(backgroundBean.getTypes());
            Collections.sort(categories, new Comparator<ResourceBean.Type>() {
                @Override
                public int compare(ResourceBean.Type resource1, ResourceBean.Type resource2) {
                    return Integer.compare(resource2.getPriority(), resource1.getPriority());
                }
            });
            final int priority = categories.get(0).getPriority();
            CollectionUtils.removeIf(categories, new CollectionUtils.Condition<ResourceBean.Type>() {
                @Override
                public boolean accept(ResourceBean.Type resource) {
                    return resource.getPriority() < priority;
                }
            });
            currentBackgroundType = categories.get(random.nextInt(categories.size()));
            List<ResourceBean.GroupBean> groups = ResourceFilter.filterGroupsByType(backgroundBean, currentBackgroundType, 0);
            if (!groups.isEmpty()) {
                currentBackground = groups.get(random.nextInt(groups.size()));
                ResourceBean.GroupBean group = currentBackground;
                tvBackgroundTitle.setText(LocalStrings.translate(group.getType()).concat(" ").concat(getString(R.string.background))
                        .concat((TextUtils.isEmpty(currentBackgroundType.getEmoji())) ? "" : " ".concat(currentBackgroundType.getEmoji())));
                ImageLoader.load(this, ResourcePaths.baseUrl + ((currentBackground.getBanner() != null) ? currentBackground.getBanner() : currentBackground.getPreview_bg_url()), ivBackground, 8);
            }
        }
    }

    /**
     * Does nothing until onInflate has created layoutAdapter; the layouts come from TemplateHelper
     * for photo size 0, the same query the background load makes.
     */
    private void refreshCollageData() { //刷新拼图数据
        if (layoutAdapter != null) {
            layoutAdapter.setLayouts(TemplateHelper.get().getTemplatesByPhotoSize(0));
        }
    }

    /**
     * Builds the frame row from up to two random frames per category. Categories are sorted by
     * priority, highest first, and those with priority 0 or below contribute nothing even if they
     * hold frames. frameAdapter is set in onInflate before the first call, and later calls come
     * only once the stub is VISIBLE.
     */
    private void refreshFrameData() {
        if (frameBean != null) {
            List<FrameBean.Type> categories = new ArrayList<>(frameBean.getTypes());
            Collections.sort(categories, new Comparator<FrameBean.Type>() {
                @Override
                public int compare(FrameBean.Type resource1, FrameBean.Type resource2) {
                    return Integer.compare(resource2.getPriority(), resource1.getPriority());
                }
            });

            List<FrameBean.Frame> list = new ArrayList<>();
            for (FrameBean.Type category : categories) {
                if (category.getPriority() <= 0) {
                    continue;
                }
                List<FrameBean.Frame> frames = FrameUtil.getFramesOfType(frameBean, category.getType());
                List<Integer> indexes = new ArrayList<>();
                // Draws two distinct positions per category, redrawing until the second differs
                // from the first; a category with one frame contributes just that frame. With only
                // priorities 3 and 1 present, the list holds four frames, and the two from
                // priority 3 come first.
                for (int i = 0; i < 2 && i < frames.size(); i++) {
                    // The loop bound keeps the number of draws at most the list size, so an unused
                    // index always remains and the redraw loop ends; an empty list gives no draws.
                    int index;
                    do {
                        index = random.nextInt(frames.size());
                    } while (indexes.contains(index));
                    indexes.add(index);
                }
                for (Integer index : indexes) {
                    FrameBean.Frame frame = frames.get(index);
                    list.add(frame);
                }
            }
            frameAdapter.setFrames(list);
        }
    }

    /**
     * Same shape as refreshFrameData, for templates; templateAdapter exists only after onInflate,
     * which is the first caller.
     */
    private void refreshTemplateData() {//刷新模版
        if (templateBean != null) {
            List<TemplateBean.Type> categories = new ArrayList<>(templateBean.getTypes());
            Collections.sort(categories, new Comparator<TemplateBean.Type>() {
                @Override
                public int compare(TemplateBean.Type resource1, TemplateBean.Type resource2) {
                    return Integer.compare(resource2.getPriority(), resource1.getPriority());
                }
            });

            List<TemplateBean.Template> templates = new ArrayList<>();
            for (TemplateBean.Type category : categories) {
                if (category.getPriority() <= 0) {
                    continue;
                }
                List<TemplateBean.Template> temporaryList = TemplateUtil.getTemplatesByType(templateBean, category.getType());
                List<Integer> indexes = new ArrayList<>();
                // Uses the same pair drawing as the frames: each positive-priority category gives
                // up to two templates, and its picks are added in the order drawn.
                for (int i = 0; i < 2 && i < temporaryList.size(); i++) {
                    // As with frames, at most min(2, size) draws keep the redraw loop finite, and
                    // a category with no templates adds nothing.
                    int index;
                    do {
                        index = random.nextInt(temporaryList.size());
                    } while (indexes.contains(index));
                    indexes.add(index);
                }
                for (Integer index : indexes) {
                    TemplateBean.Template template = temporaryList.get(index);
                    templates.add(template);
                }
            }
            templateAdapter.setTemplates(templates);
        }
    }

    /**
     * Picks the sticker banner like refreshBackgroundData: only types tied for the highest
     * priority are candidates, one is drawn, and its groups are filtered with mode 1 instead of 0.
     * The title is the type's translated promotion text plus any emoji, and the image is
     * preview_d_bg_url, or preview_bg_url when that is null. currentStickerType changes even when
     * no group is found, leaving currentSticker from the previous pick.
     */
    private void refreshStickerData() {//刷新贴纸数据
        if (stickerBean != null) {
            List<ResourceBean.Type> categories = new ArrayList<>(stickerBean.getTypes());
            Collections.sort(categories, new Comparator<ResourceBean.Type>() {
                @Override
                public int compare(ResourceBean.Type o1, ResourceBean.Type o2) {
                    return Integer.compare(o2.getPriority(), o1.getPriority());
                }
            });
            final int priority = categories.get(0).getPriority();
            CollectionUtils.removeIf(categories, new CollectionUtils.Condition<ResourceBean.Type>() {
                @Override
                public boolean accept(ResourceBean.Type category) {
                    return category.getPriority() < priority;
                }
            });
            currentStickerType = categories.get(random.nextInt(categories.size()));
            List<ResourceBean.GroupBean> stickers = ResourceFilter.filterGroupsByType(stickerBean, currentStickerType, 1);
            if (!stickers.isEmpty()) {
                this.currentSticker = stickers.get(random.nextInt(stickers.size()));
                tvStickerTitle.setText(LocalStrings.translate(currentStickerType.getPromotion())
                        .concat((TextUtils.isEmpty(currentStickerType.getEmoji())) ? "" : " ".concat(currentStickerType.getEmoji())));
                ImageLoader.load(this, ResourcePaths.baseUrl + ((currentSticker.getPreview_d_bg_url() != null) ? currentSticker.getPreview_d_bg_url() : currentSticker.getPreview_bg_url()), ivSticker, 8);
            }
        }
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        if (param.equals(0)) {//加载拼图模版数据
            return TemplateHelper.get().getTemplatesByPhotoSize(0);
        }
        return null;
    }

    @Override
    public void onDataLoaded(Object param, Object data) {
        try {
            if (data != null && param != null && param.equals(0)) {//拼图模版数据加载OK，更新拼图数据
                if (viewStubCollage.getVisibility() == View.GONE) {
                    viewStubCollage.setVisibility(View.VISIBLE);
                } else {
                    refreshCollageData();
                }
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                DebugConfig.log("myLog", e.getMessage());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int tabType = 0;
        String used = null;
        if (requestCode == 38 && resultCode == Activity.RESULT_OK) {//贴纸结果
            used = data.getStringExtra("key_use_group");
            if (stickerBean == null) {
                return;
            }
            tabType = 1;
            List<ResourceBean.GroupBean> stickers = stickerBean.getStickers();
            boolean isExist = false;
            for (ResourceBean.GroupBean g : stickers) {
                if (g.getGroup_name().equals(used)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                return;
            }
        } else if (requestCode == 39 && resultCode == Activity.RESULT_OK) {
            used = data.getStringExtra("key_use_group");
            if (backgroundBean == null) {
                return;
            }
            List<ResourceBean.GroupBean> backgrounds = backgroundBean.getBackgrounds();
            boolean isExist = false;
            for (ResourceBean.GroupBean g : backgrounds) {
                if (g.getGroup_name().equals(used)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                return;
            }
        } else {
            return;
        }
        useResource(tabType, used);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (templateAdapter != null) {
            templateAdapter.refresh();
        }
        if (frameAdapter != null) {
            frameAdapter.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.handleBackPressed(this, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.end(MainActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(!ClickGuard.canClick()){
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_main_edit) {//编辑
            startEdit();
        } else if (id == R.id.iv_main_collage) {//拼图
            startCollage();
        } else if (id == R.id.iv_home_freestyle) {//自由
            startFreestyle();
        } else if (id == R.id.iv_main_multi_fit) {
            startMultiFit();
        } else if (id == R.id.iv_main_draft) {//草稿箱
            AndroidUtil.start(this, DraftActivity.class);
        } else if (id == R.id.iv_main_stitch) {//拼接
            startStitch();
        } else if (id == R.id.tv_collage_more) {//打开商店
            ShopActivity.openActivity(this, -1, 0, false, 32);
        } else if (id == R.id.iv_sticker_vip) {//贴纸会员打开贴纸商店
            if (currentStickerType == null) {
                return;
            }
            ShopActivity.openActivity(this, -1, 1, stickerBean.getTypes().indexOf(currentStickerType), false, 32);
        } else if (id == R.id.iv_sticker) {//贴纸详情
            if (currentSticker != null) {
                // Request code 38 routes the result back to the sticker branch of
                // onActivityResult.
                ShopDetailsActivity.openActivity(this, 1, currentSticker, 38);
            }
        } else if (id == R.id.iv_main_template) {//拼图模板
            startTemplate();
        } else if (id == R.id.iv_background_vip) {//背景会员打开背景商店
            if (currentBackgroundType == null) {
                return;
            }
            ShopActivity.openActivity(this, -1, 4, backgroundBean.getTypes().indexOf(currentBackgroundType), false, 32);
        } else if (id == R.id.iv_background) {//背景详情
            if (currentBackground != null) {
                // Request code 39 matches the background branch of onActivityResult; the first
                // argument differs from the sticker call (0 versus 1).
                ShopDetailsActivity.openActivity(this, 0, currentBackground, 39);
            }
        } else {//设置
            AndroidUtil.start(this, SettingActivity.class);
        }
    }


    /**
     * Opens the shop with 5 as its third argument and request code 32, the same code as the other
     * shop calls here.
     */
    public void startFrame() {
        ShopActivity.openActivity(this, -1, 5, false, 32);
    }

    /**
     * Opens the template screen with no template preset, unlike mTemplateAdapterCallback, but with
     * the same save, share and home delegates.
     */
    public void startTemplate() {
        FilterManager.openTemplate(this, 0, new PosterParams().setSaveListener(new PhotoSaveListener()).setGoShareDelegate(new AppGoShareDelegate()).setGoHomeDelegate(new AppGoHomeDelegate()));
    }

    /**
     * Edit, collage, freestyle, stitch and multi-fit share the picker and its callback and differ
     * in select type (0, 1, 2, 3, 4) and maximum count (1, 25, 25, 16, 9); multi-fit also disables
     * options.
     */
    private void startEdit() {
        FilterManager.openPhotoSelect(this, 0, FilterManager.getInstance().getPhotoSelectCallback(), new PhotoSelectParams().setSelectType(0).setMaxCount(1));
    }

    private void startCollage() {
        FilterManager.openPhotoSelect(this, 0, FilterManager.getInstance().getPhotoSelectCallback(), new PhotoSelectParams().setSelectType(1).setMaxCount(25));
    }

    private void startMultiFit() {
        FilterManager.openPhotoSelect(this, 0, FilterManager.getInstance().getPhotoSelectCallback(), new PhotoSelectParams().setSelectType(4).setMaxCount(9).setOptionEnabled(false));
    }

    private void startFreestyle() {
        FilterManager.openPhotoSelect(this, 0, FilterManager.getInstance().getPhotoSelectCallback(), new PhotoSelectParams().setSelectType(2).setMaxCount(25));
    }

    private void startStitch() {//拼接
        FilterManager.openPhotoSelect(this, 0, FilterManager.getInstance().getPhotoSelectCallback(), new PhotoSelectParams().setSelectType(3).setMaxCount(16));
    }

    /**
     * A null group name opens nothing. Type 2 allows one photo and any other type 25;
     * onActivityResult passes 0 or 1, so from there the limit is 25.
     */
    public void useResource(int type, String path) {
        if (path == null) {
            return;
        }
        FilterManager.openPhotoSelect(this, 0, FilterManager.getInstance().getPhotoSelectCallback(), new PhotoSelectParams().setSelectType(-1).setMaxCount(type == 2 ? 1 : 25).setResourceType(type).setGroupName(path));
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {//子布局完成后更新数据
        ThemeManager.getInstance().apply(inflated, getColorTheme());
        try {
            int id = inflated.getId();
            if (id == R.id.include_collage_home) {
                TextView newFeature = (TextView) inflated.findViewById(R.id.tv_new_feature);
                newFeature.setText(getString(R.string.new_feature).concat(" ").concat("\uD83D\uDC9D"));
                inflated.findViewById(R.id.tv_collage_more).setOnClickListener(this);
                // The collage row passes half of this 8 dp gap as the first decoration argument,
                // where the template and frame rows pass the whole gap.
                int space = DensityUtils.dp2px(this, 8.0f);
                rvLayout = (RecyclerView) inflated.findViewById(R.id.rv_home_1);
                rvLayout.setNestedScrollingEnabled(false);
                rvLayout.setFocusableInTouchMode(false);
                layoutAdapter = new HomeLayoutAdapter(this);
                rvLayout.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                rvLayout.addItemDecoration(new SpaceItemDecoration(space / 2, true, false, space, space));
                rvLayout.setAdapter(layoutAdapter);
                refreshCollageData();
            } else if (id == R.id.include_sticker_home) {
                inflated.findViewById(R.id.iv_sticker_vip).setOnClickListener(this);//贴SticKer会员
                tvStickerTitle = (TextView) inflated.findViewById(R.id.tv_sticker);
                ivSticker = (ImageView) inflated.findViewById(R.id.iv_sticker);
                ivSticker.setOnClickListener(this);
                refreshStickerData();
            } else if (id == R.id.include_template_home) {
                TextView textView = (TextView) inflated.findViewById(R.id.tv_template_title);
                // Any failure building the title from templateBean's mix title, such as a missing
                // title or emoji, falls back to a fixed title built from string resources.
                try {
                    textView.setText(LocalStrings.translate(templateBean.getMixTitle().getTitle()).concat(" ").concat(templateBean.getMixTitle().getEmoji()));//拼图模版
                } catch (Exception e) {
                    textView.setText(getString(R.string.neon_make_frame_title_4).concat(" ").concat(getString(R.string.template)).concat(" ").concat("\uD83C\uDF40"));//拼图模版
                }
                int space = DensityUtils.dp2px(this, 8.0f);
                rvTemplate = inflated.findViewById(R.id.rv_home_3);
                rvTemplate.setNestedScrollingEnabled(false);
                rvTemplate.setFocusableInTouchMode(false);
                templateAdapter = new HomeTemplateAdapter(this, mTemplateAdapterCallback);
                rvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                rvTemplate.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
                rvTemplate.setAdapter(templateAdapter);
                refreshTemplateData();
            } else if (id == R.id.include_frame_home) {
                TextView textView = (TextView) inflated.findViewById(R.id.tv_frame);
                // Same fallback rule as the template title.
                try {
                    textView.setText(LocalStrings.translate(frameBean.getMixTitle().getTitle()).concat(" ").concat(frameBean.getMixTitle().getEmoji()));
                } catch (Exception e) {
                    textView.setText(getString(R.string.frame).concat(" ").concat("\uD83C\uDF89"));
                }
                int space = DensityUtils.dp2px(this, 8.0f);
                rvFrame = (RecyclerView) inflated.findViewById(R.id.rv_home_4);
                rvFrame.setNestedScrollingEnabled(false);
                rvFrame.setFocusableInTouchMode(false);
                frameAdapter = new HomeFrameAdapter(this, mFrameAdapterCallback);
                rvFrame.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                rvFrame.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
                rvFrame.setAdapter(frameAdapter);
                refreshFrameData();
            } else if (id == R.id.include_background_home) {
                inflated.findViewById(R.id.iv_background_vip).setOnClickListener(this);//背景会员
                tvBackgroundTitle = (TextView) inflated.findViewById(R.id.tv_background);
                ivBackground = (ImageView) inflated.findViewById(R.id.iv_background);
                ivBackground.setOnClickListener(this);
                refreshBackgroundData();
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                DebugConfig.log("myLog", e.getMessage());
            }
        }
    }

}
