/*
 * Hosts the freestyle collage editor. Photo, drawable and text stickers sit over a background, and
 * a frame overlay and a freehand drawing layer sit above them, all inside a sized parent view.
 * bindView wires views and listeners, then either lays out new photos with a default template or
 * restores a draft from its JSON config. MenuManager tracks the current panel, and its show and
 * hide callbacks drive setViewVisible. Saving a draft writes a thumbnail, images and a config file
 * on the background executor, while export renders the same layers through CollageRenderer inside
 * a SaveImageTask. Every menu panel is created lazily, so its field may still be null.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveImageTask;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.model.draft.DraftEntity;
import com.prisario.photoeditor.model.draft.DraftFreestyleEntity;
import com.prisario.photoeditor.model.draft.DraftHelper;
import com.prisario.photoeditor.model.draft.DraftManager;
import com.prisario.photoeditor.model.draft.DrawableStickerEntity;
import com.prisario.photoeditor.model.draft.FreestyleStickerEntity;
import com.prisario.photoeditor.model.draft.TextStickerEntity;
import com.prisario.photoeditor.ui.base.MenuCallback;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.freestyle.FreestyleAddMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleBgMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleBorderMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleDrawMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleFilterMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleFrameMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleLayoutMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleRatioMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleSingleEditMenu;
import com.prisario.photoeditor.ui.sticker.StickerMenu;
import com.prisario.photoeditor.ui.sticker.TextMenu;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.BannerAdsViewGroup;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.freestyle.FreestyleBgView;
import com.prisario.photoeditor.view.freestyle.FreestyleFrameView;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.prisario.photoeditor.view.freestyle.FreestyleSpaceView;
import com.lb.library.ActivityStack;
import com.lb.library.ClickGuard;
import com.lb.library.IoUtils;
import com.lb.library.KeyboardUtils;
import com.lb.library.ScreenUtil;
import com.lb.library.SystemBarUtils;
import com.lb.library.ToastUtil;
import com.welmerix.common.SoftKeyBoardListener;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.crop.CropConfig;
import com.welmerix.draw.DrawHistory;
import com.welmerix.draw.DrawView;
import com.evlalor.DrawableSticker;
import com.evlalor.FreestyleSticker;
import com.evlalor.StickerListenerAdapter;
import com.evlalor.StickerSource;
import com.evlalor.StickerUtils;
import com.evlalor.StickerView;
import com.evlalor.TextSticker;
import com.welmerix.sticker.template.Template;
import com.welmerix.sticker.template.TemplateHelper;

import org.greenrobot.eventbus.EventBus;
import callback.SaveCallback;
import palette.ColorManager;
import download.DownloadListener;
import download.DownloadManager;
import event.BackgroundUpdateEvent;
import event.CutoutUpdateEvent;
import event.FontUpdateEvent;
import event.FrameRefreshEvent;
import event.FrameUpdateEvent;
import event.ImagePermissionEvent;
import event.SelectedFrameEvent;
import event.SelectedStickerEvent;
import event.StickerUpdateEvent;
import executor.BackgroundExecutor;
import font.FontManager;
import gallery.MenuView;
import gallery.PhotoDataManager;
import gallery.PhotoFinder;
import editor.util.ActionHelper;
import editor.util.AppSettings;
import editor.util.EditorUtils;
import editor.util.ImageLoader;
import editor.util.RatioProvider;
import editor.util.StoragePaths;
import listener.ViewSizeChangeListener;
import navigation.NavigationListener;
import res.R;
import sticker.StickerItem;
import org.greenrobot.eventbus.Subscribe;
import util.BitmapSaver;
import util.DateUtil;
import util.FileUtils;
import utils.JsonUtils;
import utils.StorageUtils;
import bitmaputil.ViewBitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 拼接
 */
public class FreestyleActivity extends BaseEditorActivity implements MenuView, View.OnClickListener, View.OnTouchListener,
        NavigationListener, ColorPickerView.OnColorPickerChangeListener, ValueAnimator.AnimatorUpdateListener,
        DownloadListener {

    // 顶部操作栏
    private FrameLayout mActionBar;
    /**
     * The top margin of these params is what the show and hide animators move: 0 means fully
     * shown, and minus the bar height means slid off the top.
     */
    private LinearLayout.LayoutParams mActionBarLayoutParams;

    //编辑文字
    private AppCompatEditText mEditText;
    private View mEditTextLayout;
    private ImageView mEditOkBtn;

    /**
     * Read directly by DraftRestoreUiTask. Its sticker list order is both the draw order in
     * CollageRenderer and the saved position in drafts.
     */
    public StickerView mStickerView;

    /**
     * CollageRenderer draws the background, the stickers, the frame and then the drawing in that
     * order. The parent view carries the collage's layout size and scale.
     */
    public FreestyleFrameView freestyleFrameView;
    public FreestyleSpaceView freestyleSpaceView;
    public FreestyleParentView freestyleParentView;
    public FreestyleBgView freestyleBgView;

    /**
     * Tracks the current panel. Many checks below compare it against menu fields that may still be
     * null.
     */
    public MenuManager menuManager;

    /**
     * Set by setRatio or by draft restore. It is reapplied when the banner resizes and saved as a
     * position in drafts, so it must be non-null before saveToDraft runs.
     */
    private RatioEntity currentRatio;

    //菜单
    private StickerMenu stickerMenu;
    private FreestyleAddMenu freestyleAddMenu;
    private FreestyleLayoutMenu freestyleLayoutMenu;
    private FreestyleSingleEditMenu freestyleSingleEditMenu;
    private FreestyleBgMenu freestyleBgMenu;
    private FreestyleFrameMenu freestyleFrameMenu;
    private TextMenu textMenu;
    private FreestyleDrawMenu freestyleDrawMenu;
    private DrawView drawView;
    private FreestyleFilterMenu freestyleFilterMenu;
    private FreestyleBorderMenu freestyleBorderMenu;
    private FreestyleRatioMenu freestyleRatioMenu;

    private ColorPickerView colorPickerView;
    private CustomHorizontalScrollView navigationBar;
    private NavigationLayout navigationLayout;

    /**
     * Photo paths picked for blurred or custom backgrounds, newest first. It is created near the
     * end of bindView.
     */
    private ArrayList<String> mBackgroundBlurPictures;
    private View rootView;
    /**
     * Launch parameters. They supply the photos, draft, save directory, and share and home
     * delegates.
     */
    private FreestyleParams freestyleParams;
    private List<Photo> photos;

    @Subscribe // 事件监听-背景更新
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        if (freestyleBgMenu != null) {
            freestyleBgMenu.refreshData();
        }
    }

    @Subscribe // 事件监听-权限更新
    public void onEventImagePermissionChanged(ImagePermissionEvent event) {
        if (freestyleAddMenu != null) {
            freestyleAddMenu.onImagePermissionChanged();
        }
    }

    @Subscribe // 事件监听-框架刷新
    public void onFrameRefresh(FrameRefreshEvent event) {
        if (freestyleFrameMenu != null) {
            freestyleFrameMenu.refreshFrames();
        }
    }

    @Subscribe // 事件监听-框架更新
    public void onFrameUpdate(FrameUpdateEvent event) {
        if (freestyleFrameMenu != null) {
            freestyleFrameMenu.loadFrames();
        }
    }

    @Subscribe // 事件监听-选择框架
    public void onSelectedFrame(SelectedFrameEvent event) {
        // The event is ignored unless this activity is on top of the activity stack. The color
        // picker is closed before the frame is applied.
        if (ActivityStack.getInstance().getTopActivity() instanceof FreestyleActivity) {
            onColorPickerEnd();
            if (freestyleFrameMenu != null) {
                freestyleFrameMenu.applyFrame(event.getFrame());
            }
        }
    }

    @Subscribe // 事件监听-选择贴纸
    public void onSelectedSticker(SelectedStickerEvent event) {
        // 25 is the sticker cap, also checked for text input and cutouts. At the cap, only an
        // error tip is shown.
        if (mStickerView.getStickerCount() >= 25) {
            EditorUtils.showErrorTip(this);
        } else {
            // The drawable loads asynchronously and the sticker is added when it arrives. The
            // recent-sticker list and menu refresh happen immediately.
            ImageLoader.loadDrawable(this, event.getPath(), drawable -> mStickerView.addSticker(new DrawableSticker(drawable, event.getPath())));
            StickerUtils.addRecentSticker(event);
            if (stickerMenu != null) {
                stickerMenu.refreshFirstItem(); // 贴纸菜单处理选择贴纸
            }
        }
    }

    @Subscribe // 事件监听-贴纸更新
    public void onStickerUpdate(StickerUpdateEvent event) {
        if (stickerMenu != null) {
            stickerMenu.refreshData(); // 刷新贴纸数据
        }
    }

    // 导航栏显示
    private FrameLayout bottomBar;
    private BannerAdsViewGroup adBannerView;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Once the back stack empties, navigation-bar hiding is restored and the fragment container is
     * hidden. The ad banner stays invisible while any fragment is stacked.
     */
    private final FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            int backCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backCount == 0) {
                SystemBarUtils.setNavigationBarHidden(FreestyleActivity.this, hideNavigationBar());
                findViewById(R.id.freestyle_fragment_container).setVisibility(View.GONE);
            } else {
                SystemBarUtils.setNavigationBarHidden(FreestyleActivity.this, false);
            }
            adBannerView.setVisibility(backCount > 0 ? View.INVISIBLE : View.VISIBLE);
        }
    };
    /**
     * Null for a fresh collage. It is set from the launch params or created by the first
     * saveToDraft, and its directory receives every draft file.
     */
    DraftEntity draftEntity;

    /**
     * Builds a text sticker using the first loaded font. FontManager must hold at least one font
     * entity, or get(0) throws.
     */
    public TextSticker createTextStickerWithColor(String text) {
        TextSticker textSticker = new TextSticker(this, null);
        textSticker.setText(text);
        textSticker.setFontEntity((FontEntity) FontManager.getInstance().getFontEntities().get(0));
        textSticker.updateLayout();
        return textSticker;
    }

    /**
     * Merges the picked background paths with each photo sticker's source path, dropping
     * duplicates through linear contains checks, with picked paths first. Example: picked [a, b]
     * and stickers using b and c give [a, b, c].
     */
    public ArrayList<String> getBackgroundBlurPictures() {
        ArrayList<String> pictures = new ArrayList<>();
        for (String picture : mBackgroundBlurPictures) {
            if (!pictures.contains(picture)) {
                pictures.add(picture);
            }
        }
        for (StickerItem sticker : mStickerView.getStickers()) {
            if (sticker instanceof FreestyleSticker) {
                StickerSource src = ((FreestyleSticker) sticker).getOwner();
                if (!pictures.contains(src.getPath())) {
                    pictures.add(src.getPath());
                }
            }
        }
        return pictures;
    }

    /**
     * Persists the collage as a draft. The storage check, progress display and entity setup run on
     * the caller's thread. Rendering and file writes run on the background executor. The
     * DraftManager update and the success callback run back on the UI thread.
     */
    public void saveToDraft(final SaveCallback callback) {
        // 当前贴纸 - 取消选择状态
        mStickerView.setCurrentSticker(null);
        // 计算当前可用空间
        long available = StorageUtils.getAvailableSize();
        // 低于存储空间最低阈值
        if (available <= 50000000L) {
            // 回调
            callback.onFailed();
            // 显示Toast提示
            ToastUtil.show(this, R.string.storage_is_low);
            // Only onFailed is called before returning. No draft entity is created and no file is
            // written.
            return;
        }
        // 显示处理进度
        processing(true);
        // 获得当前时间
        long time = System.currentTimeMillis();
        // 获得后缀名
        String suffix = PhotoFinder.SUFFIXES[0];
        // 草稿为null
        if (draftEntity == null) {
            // 就初始化
            draftEntity = new DraftEntity();
            // 设置当前草稿名称
            String draftName = DateUtil.getDraftDateFormat().format(time);
            // 设置当前草稿的保存路径
            String draftDir = StoragePaths.getPath("Draft").concat(File.separator).concat(String.valueOf(time));
            // 模块 - 拼接
            draftEntity.setModule(2);
            // 草稿名称
            draftEntity.setDraftName(draftName);
            // 创建时间
            draftEntity.setCreateTime(time);
            // 修改时间
            draftEntity.setModifyTime(time);
            // 所在路径
            draftEntity.setDraftDir(draftDir);
            // 后缀名
            draftEntity.setSuffix(suffix);
        } else {
            // 草稿不为null，只更新修改时间
            draftEntity.setModifyTime(time);
        }
        // 生成拼接属性草稿
        final DraftFreestyleEntity freestyleEntity = new DraftFreestyleEntity();
        // 在后台线程执行
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            // Files go into the draft directory under fixed names (thumb, bg_image, draw_image,
            // image_ plus index, config), so saving an existing draft again overwrites its earlier
            // files.
            @Override
            public void run() {
                // 得到缩略图路径
                String thumbPath = draftEntity.getDraftDir().concat(File.separator).concat("thumb");
                // 生成Bitmap
                Bitmap bitmap = new CollageRenderer().getBitmap();
                // 保存Bitmap
                BitmapSaver.save(bitmap, thumbPath, Bitmap.CompressFormat.JPEG, false);
                // 将thumb设置到拼接属性草稿实体类中
                freestyleEntity.setThumbPath(FileUtils.getFileName(thumbPath, true));
                // 获得布局控件宽度
                freestyleEntity.setViewWidth(freestyleParentView.getWidth());
                // 获得布局控件高度
                freestyleEntity.setViewHeight(freestyleParentView.getHeight());
                // 获得当前的比例所在下标
                freestyleEntity.setRatioPosition(currentRatio.getPosition());
                // 获取贴纸分割样式
                freestyleEntity.setTemplate(mStickerView.getTemplate());
                // 获取贴纸框架颜色
                freestyleEntity.setBorderColor(mStickerView.getBorderColor());
                // 边框是否使用拾取的颜色
                freestyleEntity.setPickerBorderColor(mStickerView.isPickerBorderColor());
                // 边框比率
                freestyleEntity.setBorderRatio(mStickerView.getBorderRatio());

                // The background object's runtime type selects the saved bgType: Integer is 0,
                // Drawable is 1, Shader is 2 and Bitmap is 3. Any other type sets no bgType here.
                Object object = freestyleBgView.getBgObject();
                if (object instanceof Integer) { // 纯色
                    //  0表示单色背景
                    freestyleEntity.setBgType(0);
                    // 设置背景颜色
                    freestyleEntity.setBgColor((Integer) object);
                    // 设置是否为选取的颜色
                    freestyleEntity.setPickerBgColor(freestyleBgView.isPickerColor());
                } else if (object instanceof Drawable) { // 渐变色
                    // 1表示渐变色背景
                    freestyleEntity.setBgType(1);
                    // 设置渐变色的下标
                    freestyleEntity.setGradientDrawableIndex(DraftHelper.getGradientDrawableIndex(FreestyleActivity.this, freestyleBgView.getGradientColorEntity()));
                } else if (object instanceof Shader) {
                    // 2表示光影背景
                    freestyleEntity.setBgType(2);
                    // 设置光影下标
                    freestyleEntity.setShaderDrawableIndex(DraftHelper.getShaderDrawableIndex(freestyleBgView.getShaderDrawableId()));
                } else if (object instanceof Bitmap) {
                    // restoreDraft treats every bgType other than 0, 1 and 2 as this image case
                    // and decodes bg_image.
                    freestyleEntity.setBgType(3);
                    // 设置背景图路径
                    String bgPath = draftEntity.getDraftDir().concat(File.separator).concat("bg_image");
                    // 保存
                    BitmapSaver.save((Bitmap) object, bgPath, Bitmap.CompressFormat.JPEG, false);
                    // 设置背景图片
                    freestyleEntity.setBgImagePath(FileUtils.getFileName(bgPath, true));
                }

                // The drawing layer is written as PNG, unlike the JPEG images, and only when a
                // cache bitmap exists. restoreDraft skips it when the path is null.
                if (drawView.getSaveCacheBitmap() != null) {
                    // 设置绘制图路径
                    String drawPath = draftEntity.getDraftDir().concat(File.separator).concat("draw_image");
                    // 保存
                    BitmapSaver.save(drawView.getSaveCacheBitmap(), drawPath, Bitmap.CompressFormat.PNG, false);
                    // 设置绘制图片
                    freestyleEntity.setDrawImagePath(FileUtils.getFileName(drawPath, true));
                }

                if (freestyleFrameView.getFrame() != null) {
                    freestyleEntity.setFrame(freestyleFrameView.getFrame());
                }

                // Each sticker's index in the view list is stored as its position, so restore can
                // merge the three kinds back into one order. Example: [photo, text, photo] writes
                // image_0 and image_2 plus a text entity at position 1.
                List<FreestyleStickerEntity> freestyleStickerEntities = new ArrayList<>();
                List<DrawableStickerEntity> drawableStickerEntities = new ArrayList<>();
                List<TextStickerEntity> textStickerEntities = new ArrayList<>();
                List<StickerItem> stickers = mStickerView.getStickers();
                for (int i = 0; i < stickers.size(); i++) {
                    StickerItem sticker = stickers.get(i);
                    if (sticker instanceof FreestyleSticker) {
                        FreestyleSticker freestyleSticker = (FreestyleSticker) sticker;
                        FreestyleStickerEntity stickerEntity = freestyleSticker.toEntity();
                        stickerEntity.setPosition(i);
                        // Only photo stickers get a bitmap file. Drawable stickers keep their
                        // original drawable path, and text stickers are pure data.
                        Bitmap imgBitmap = freestyleSticker.getOwner().getBitmap();
                        String imagePath = draftEntity.getDraftDir().concat(File.separator).concat("image_" + i);
                        BitmapSaver.save(imgBitmap, imagePath, Bitmap.CompressFormat.JPEG, false);
                        stickerEntity.setImagePath(FileUtils.getFileName(imagePath, true));
                        freestyleStickerEntities.add(stickerEntity);
                    } else if (sticker instanceof DrawableSticker) {
                        DrawableStickerEntity drawableEntity = ((DrawableSticker) sticker).toEntity();
                        drawableEntity.setPosition(i);
                        drawableStickerEntities.add(drawableEntity);
                    } else if (sticker instanceof TextSticker) {
                        TextStickerEntity textEntity = ((TextSticker) sticker).toEntity();
                        textEntity.setPosition(i);
                        textStickerEntities.add(textEntity);
                    }
                }
                freestyleEntity.setFreestyleStickerEntities(freestyleStickerEntities);
                freestyleEntity.setDrawableStickerEntities(drawableStickerEntities);
                freestyleEntity.setTextStickerEntities(textStickerEntities);

                // 设置配置文件路径
                String configPath = draftEntity.getDraftDir().concat(File.separator).concat("config");
                // 写入配置文件
                IoUtils.writeString(JsonUtils.toJson(freestyleEntity), new File(configPath));

                // DraftManager is updated and progress hidden only after the config file has been
                // written.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 添加草稿信息
                        DraftManager.addAndUpdateDraft(draftEntity);
                        // 隐藏处理进度条
                        processing(false);
                        // 回调
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Starts the editor for a result with no transition animation. The params are required, since
     * bindView finishes immediately when they are missing.
     */
    public static void openActivity(Activity context, int requestCode, FreestyleParams params) {
        Intent intent = new Intent(context, FreestyleActivity.class);
        intent.putExtra(FreestyleParams.KEY_PARAMS, params);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_freestyle;
    }

    /**
     * Exports a full-size render by queuing a SaveImageTask that holds a new CollageRenderer. The
     * renderer's size fields are computed now, from the current view size. The share screen opens
     * at once, or through the share delegate when one is set.
     */
    private void savePic() {
        // 按照50MB来计算可用空间是否满足
        if (StorageUtils.getAvailableSize() <= 50000000L) {
            ToastUtil.show(this, R.string.storage_is_low);
            return;
        }
        // 防止导出时贴纸有选择状态
        mStickerView.setCurrentSticker(null);
        //创建拼接渲染器
        CollageRenderer renderer = new CollageRenderer();
        // 保存任务
        SaveTask saveTask = new SaveImageTask(renderer, freestyleParams.getSaveDir(), PhotoFinder.SUFFIXES[0]);
        saveTask.setSaveListener(freestyleParams.getSaveListener());
        // 执行保存任务
        SaveManager.getInstance().addTask(saveTask);
        // 分享代理
        IGoShareDelegate goShare = freestyleParams.getGoShareDelegate();

        // 封装Runnable
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ShareActivity.openActivity(FreestyleActivity.this, new ShareParams().setGoHomeDelegate(freestyleParams.getGoHomeDelegate()));
            }
        };
        // With a delegate, the delegate receives the runnable and decides when to run it. Without
        // one, share opens immediately.
        if (goShare != null) {
            goShare.goShare(this, runnable);
        } else {
            runnable.run();
        }
    }

    // 设置返回Intent
    private void setBackData() {
        // 获得Photo集合
        ArrayList<Photo> selectPhotos = getSelectPhotos();
        // 创建新的Intent
        Intent intent = new Intent();
        // 设置ArrayList<Photo>
        intent.putParcelableArrayListExtra("key_selected_photo", selectPhotos);
        // 设置结果
        setResult(RESULT_OK, intent);
    }

    /**
     * Picks the visibility of the action bar, bottom bar and ad banner from the current panel,
     * checked in this priority: a panel in the full-menu container, sticker or text, draw, frame,
     * single edit, then none. The action bar is moved by animating its top margin.
     */
    private void setViewVisible() {
        int actionBarVisibility;
        int bottomBarVisibility;
        int adBannerVisibility;
        if (menuManager.hasMenuShowing() && menuManager.getCurrentMenu().getContainerViewId() == R.id.freestyle_full_menu_container) {
            actionBarVisibility = View.GONE;
            bottomBarVisibility = View.VISIBLE;
            adBannerVisibility = View.GONE;
        } else if (menuManager.isMenuShowing(stickerMenu) || menuManager.isMenuShowing(textMenu)) {
            if (menuManager.isMenuShowing(textMenu) && textMenu.isShowHalf()) {
                actionBarVisibility = View.INVISIBLE;
            } else {
                actionBarVisibility = View.GONE;
            }
            bottomBarVisibility = View.INVISIBLE;
            adBannerVisibility = View.INVISIBLE;
        } else if (menuManager.isMenuShowing(freestyleDrawMenu)) {
            bottomBarVisibility = View.GONE;
            actionBarVisibility = View.INVISIBLE;
            adBannerVisibility = View.GONE;
        } else if (menuManager.isMenuShowing(freestyleFrameMenu)) {
            actionBarVisibility = View.GONE;
            bottomBarVisibility = View.GONE;
            adBannerVisibility = View.GONE;
        } else if (menuManager.isMenuShowing(freestyleSingleEditMenu)) {
            actionBarVisibility = View.VISIBLE;
            bottomBarVisibility = View.VISIBLE;
            adBannerVisibility = View.VISIBLE;
        } else {
            actionBarVisibility = View.VISIBLE;
            bottomBarVisibility = View.VISIBLE;
            adBannerVisibility = View.VISIBLE;
        }
        // VISIBLE slides the bar back from minus its height to 0 only when the margin is not
        // already 0. INVISIBLE snaps the margin to 0 without animation. Any other value slides the
        // bar up off screen without setting it GONE.
        if (actionBarVisibility == View.VISIBLE) {
            mActionBar.setVisibility(View.VISIBLE);
            if (mActionBarLayoutParams.topMargin != 0) {
                showAnimator.setIntValues(-mActionBar.getHeight(), 0);
                showAnimator.start();
            }
        } else if (actionBarVisibility == View.INVISIBLE) {
            mActionBar.setVisibility(View.INVISIBLE);
            if (mActionBarLayoutParams.topMargin != 0) {
                mActionBarLayoutParams.topMargin = 0;
                mActionBar.setLayoutParams(mActionBarLayoutParams);
            }
        } else {
            // The animation is skipped when the margin already equals minus the height, so
            // repeated calls do not restart it.
            if (mActionBarLayoutParams.topMargin != -mActionBar.getHeight()) {
                hideAnimator.setIntValues(0, -mActionBar.getHeight());
                hideAnimator.start();
            }
        }
        bottomBar.setVisibility(bottomBarVisibility);
        adBannerView.setVisibility(adBannerVisibility);
    }

    /**
     * Reads the launch params first and finishes if they are missing, since everything after
     * depends on them. For a draft, any exception thrown by restoreDraft deletes the draft and
     * closes the editor.
     */
    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        // 关注BackStack堆栈
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        // 拼接参数(传递参数)
        freestyleParams = getIntent().getParcelableExtra(FreestyleParams.KEY_PARAMS);

        if (freestyleParams == null) {
            finish();
            return;
        }
        draftEntity = freestyleParams.getDraftEntity();

        // The passed root view handles taps on empty space through onTouch, which may close the
        // current panel.
        rootView.setOnTouchListener(this);
        // The field is rebound to the edit root, whose height getCollageSpaceHeight uses.
        this.rootView = findViewById(R.id.freestyle_edit_root);

        mActionBar = (FrameLayout) findViewById(R.id.freestyle_action_bar);

        findViewById(R.id.freestyle_back_btn).setOnClickListener(this);
        findViewById(R.id.freestyle_save_btn).setOnClickListener(this);
        findViewById(R.id.freestyle_shuffle).setOnClickListener(this);

        mActionBarLayoutParams = (LinearLayout.LayoutParams) mActionBar.getLayoutParams();
        // Both animators start with placeholder values. setViewVisible sets the real range before
        // each start, and onAnimationUpdate writes each value into the top margin.
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        adBannerView = (BannerAdsViewGroup) findViewById(R.id.freestyle_ad_banner);
        // When the banner changes size, the last ratio is reapplied in a runnable posted to the
        // space view, so sizes are read after layout.
        adBannerView.setOnViewSizeChangeListener(new ViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int w, int h) {
                freestyleSpaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentRatio != null) {
                            setRatio(currentRatio);
                        }
                    }
                });
            }
        });

        bottomBar = (FrameLayout) findViewById(R.id.freestyle_bottom_bar);

        navigationBar = (CustomHorizontalScrollView) findViewById(R.id.freestyle_navigation_bar);
        navigationLayout = (NavigationLayout) findViewById(R.id.freestyle_navigation_layout);
        // Navigation children carry Integer tags, and onNavigationClick switches on them.
        navigationLayout.setOnNavigationClickListener(this);
        EditorUtils.initNavigationWithColors(this, navigationLayout, FilterManager.getInstance().getConfig().getFreestyleNavigation());

        freestyleSpaceView = (FreestyleSpaceView) findViewById(R.id.freestyle_collage_content);
        freestyleParentView = (FreestyleParentView) findViewById(R.id.freestyle_collage_parent);
        freestyleBgView = (FreestyleBgView) findViewById(R.id.freestyle_collage_back);
        drawView = (DrawView) findViewById(R.id.freestyle_draw_view);
        freestyleSpaceView.bindView(freestyleParentView);
        freestyleFrameView = (FreestyleFrameView) findViewById(R.id.freestyle_frame_view);

        colorPickerView = (ColorPickerView) findViewById(R.id.freestyle_color_picker_view);
        colorPickerView.setOnColorPickerChangeListener(this);

        mStickerView = (StickerView) findViewById(R.id.freestyle_sticker_view);
        // Sticker events decide which panel shows. Filter and border panels stay open across
        // selection changes, and the single edit panel is created on the first click.
        mStickerView.setStickerViewListener(new StickerListenerAdapter() { // 添加监听
            @Override
            public void onStickerAdded(StickerItem sticker) {
                if (sticker instanceof FreestyleSticker) {
                    if (freestyleLayoutMenu != null) {
                        freestyleLayoutMenu.reloadTemplates();
                    }
                } else if (sticker instanceof TextSticker) {
                    showTextMenu(true, true);
                }
            }

            @Override
            public void onStickerClicked(StickerItem sticker) {
                if (freestyleSingleEditMenu == null) {
                    freestyleSingleEditMenu = new FreestyleSingleEditMenu(FreestyleActivity.this, mStickerView);
                }
                MenuPanel menuPanel;
                // An open filter or border panel is shown again. Otherwise the single edit panel
                // is shown.
                if (menuManager.isMenuShowing(freestyleFilterMenu)) {
                    menuPanel = freestyleFilterMenu;
                } else if (menuManager.isMenuShowing(freestyleBorderMenu)) {
                    menuPanel = freestyleBorderMenu;
                } else {
                    menuPanel = freestyleSingleEditMenu;
                }
                menuManager.showMenu(menuPanel);
            }

            @Override
            public void onStickerDoubleTapped(StickerItem sticker) {
                // A double tap on a photo closes single edit, re-shows the add menu only if it is
                // already showing, and reloads layout templates. Any other sticker type closes the
                // text menu.
                if (sticker instanceof FreestyleSticker) {
                    if (menuManager.isMenuShowing(freestyleSingleEditMenu)) {
                        hideMenu();
                    }
                    if (menuManager.isMenuShowing(freestyleAddMenu)) {
                        menuManager.showMenu(freestyleAddMenu);
                    }
                    if (freestyleLayoutMenu != null) {
                        freestyleLayoutMenu.reloadTemplates();
                    }
                } else {
                    showTextMenu(false, false);
                }
            }

            @Override
            public void onStickerDragStart(StickerItem sticker) {
                // Dragging a text sticker opens the half-height text menu and the keyboard editor.
                if (sticker instanceof TextSticker) {
                    showTextMenu(true, true);
                    showEditLayout();
                }
            }

            // Menus follow the copied sticker's type: text opens the text menu, drawable closes
            // single edit, and photo re-shows whichever photo panel is already open.
            @Override
            public void onStickerCopied(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    if (!menuManager.isMenuShowing(textMenu)) {
                        showTextMenu(true, true);
                    }
                } else if (menuManager.isMenuShowing(textMenu)) {
                    showTextMenu(false, false);
                }
                if (sticker instanceof DrawableSticker) {
                    if (menuManager.isMenuShowing(freestyleSingleEditMenu)) {
                        menuManager.hideMenu();
                    }
                }
                if (sticker instanceof FreestyleSticker) {
                    if (menuManager.isMenuShowing(freestyleFilterMenu)) {
                        menuManager.showMenu(freestyleFilterMenu);
                    } else if (menuManager.isMenuShowing(freestyleBorderMenu)) {
                        menuManager.showMenu(freestyleBorderMenu);
                    } else if (menuManager.isMenuShowing(freestyleSingleEditMenu)) {
                        menuManager.showMenu(freestyleSingleEditMenu);
                    }
                }
            }

            // Deselecting keeps filter or border open and returns early. Otherwise the single
            // edit, sticker and text panels are closed.
            @Override
            public void onStickerDeselected() {
                if (menuManager.isMenuShowing(freestyleFilterMenu)) {
                    menuManager.showMenu(freestyleFilterMenu);
                    return;
                }
                if (menuManager.isMenuShowing(freestyleBorderMenu)) {
                    menuManager.showMenu(freestyleBorderMenu);
                    return;
                }
                if (menuManager.isMenuShowing(freestyleSingleEditMenu)) {
                    hideMenu();
                }
                showStickerMenu(false);
                showTextMenu(false, false);
            }
        });

        mEditTextLayout = findViewById(R.id.freestyle_edit_container);
        // Consumes every touch, so taps on the edit overlay never reach the collage or the root
        // listener.
        mEditTextLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEditOkBtn = (ImageView) findViewById(R.id.freestyle_edit_ok_btn);
        findViewById(R.id.freestyle_edit_reset_btn).setOnClickListener(FreestyleActivity.this);
        findViewById(R.id.freestyle_edit_ok_btn).setOnClickListener(FreestyleActivity.this);
        mEditText = (AppCompatEditText) findViewById(R.id.freestyle_edit_text);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is hidden whenever the field is empty.
                mEditOkBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Keyboard visibility drives the text editor overlay. While the ratio panel is showing,
        // both callbacks stop after the navigation bar update and leave the overlay alone.
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.OnKeyBoardChangeListener() {
            @Override
            public void keyBoardHide(int keyboardHeight) {
                if (menuManager.hasMenuShowing()) {
                    SystemBarUtils.setNavigationBarHidden(FreestyleActivity.this, false);
                } else {
                    SystemBarUtils.setNavigationBarHidden(FreestyleActivity.this, hideNavigationBar());
                }
                if (menuManager.isMenuShowing(freestyleRatioMenu)) {
                    return;
                }
                mStickerView.setHideCurrentTextSticker(false);
                mEditTextLayout.setVisibility(View.GONE);
                if (!menuManager.isMenuShowing(textMenu) || !menuManager.isMenuExpanded()) {
                    mActionBar.setVisibility(View.VISIBLE);
                }
                // On hide, non-empty text either updates the selected text sticker, returning
                // early when the text is unchanged, or adds a new text sticker and shows the font
                // page. Empty text changes nothing.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    StickerItem sticker = mStickerView.getCurrentSticker();
                    if (sticker instanceof TextSticker) {
                        String text = mEditText.getText().toString();
                        if (text.equals(((TextSticker) sticker).getText())) {
                            return;
                        }
                        ((TextSticker) sticker).setText(mEditText.getText().toString()).updateLayout();
                        mStickerView.invalidate();
                    } else {
                        // Adding a text sticker fires onStickerAdded above, which calls
                        // showTextMenu. That call creates textMenu when it does not exist yet.
                        mStickerView.addSticker(createTextStickerWithColor(mEditText.getText().toString()));
                        textMenu.showFontPage();
                    }
                }
            }

            @Override
            public void keyBoardShow(int keyboardHeight) {
                if (menuManager.hasMenuShowing()) {
                    SystemBarUtils.setNavigationBarHidden(FreestyleActivity.this, false);
                }
                if (menuManager.isMenuShowing(freestyleRatioMenu)) {
                    return;
                }
                // The selected text sticker is hidden while it is edited. The overlay is padded by
                // the keyboard height so its content sits above the keyboard.
                mStickerView.setHideCurrentTextSticker(true);
                mEditTextLayout.setPadding(0, 0, 0, keyboardHeight);
                mEditTextLayout.setVisibility(View.VISIBLE);
                if (!menuManager.isMenuShowing(textMenu) || !menuManager.isMenuExpanded()) {
                    mActionBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Every panel show or hide updates the navigation bar and reruns setViewVisible.
        menuManager = new MenuManager(this, new MenuCallback() {
            @Override
            public void onPanelShown(MenuPanel delegate) {
                SystemBarUtils.setNavigationBarHidden(FreestyleActivity.this, delegate.hideNavigationBar());
                setViewVisible();
            }

            @Override
            public void onPanelHidden(MenuPanel delegate) {
                SystemBarUtils.setNavigationBarHidden(FreestyleActivity.this, hideNavigationBar());
                setViewVisible();
            }
        });
        // Fresh collage: each launch photo is wrapped in a StickerSource, and the default template
        // is picked for that photo count.
        if (draftEntity == null) {
            List<Photo> photos = freestyleParams.getPhotos();
            final List<StickerSource> list = new ArrayList<>();
            for (Photo photo : photos) {
                list.add(new StickerSource(this, photo));
            }

            final Template template = TemplateHelper.get().getDefaultTemplate(photos.size());
            // Posted so that it runs after layout, when the heights read by setRatio are known.
            // Ratio position 2 is the initial choice.
            mStickerView.post(new Runnable() {
                @Override
                public void run() {
                    RatioEntity ratioEntity = RatioEntity.getRatioEntity(FreestyleActivity.this, 2);
                    setRatio(ratioEntity);
                    mStickerView.setFreestylePhotos(list);
                    mStickerView.setTemplate(template);
                }
            });
            // This one-shot listener removes itself first, then scrolls the navigation bar to the
            // end and back to the start.
            navigationBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    navigationBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    navigationBar.scrollToEnd();
                    navigationBar.scrollToStart(1000);
                }
            });
        } else {
            try {
                restoreDraft();
            } catch (Exception e) {
                DraftManager.removeDraft(draftEntity, true);
                finish();
            }
        }

        mBackgroundBlurPictures = new ArrayList<>();
        // Registers for photo data changes (onDataChange) and download callbacks. onDestroy undoes
        // both.
        PhotoDataManager.getInstance().register(this);
        DownloadManager.addListener(this);
    }

    /**
     * Null until setRatio runs or a draft restore sets it.
     */
    public RatioEntity getCurrentRatio() {
        return currentRatio;
    }

    /**
     * Collects the Photo of each photo sticker in view order. setBackData returns this list as the
     * result on exit.
     */
    public ArrayList<Photo> getSelectPhotos() {
        ArrayList<Photo> selectPhotos = new ArrayList<>();
        for (StickerItem sticker : mStickerView.getStickers()) {
            if (sticker instanceof FreestyleSticker) {
                selectPhotos.add(((FreestyleSticker) sticker).getOwner().getPhoto());
            }
        }
        return selectPhotos;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    /**
     * Back is consumed by the first step that applies: the fragment's own handler, popping the
     * back stack, ignoring it while saving, the current panel, auto-saving an existing draft, or
     * else the exit dialog.
     */
    @Override
    public void onBackPressed() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentById(R.id.freestyle_fragment_container);
        if (fragment != null && fragment.onBack()) {
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        // isSaving blocks repeated backs while a draft save is running. It is reset only in
        // onFailed.
        if (isSaving) return;
        if (colorPickerView.isShown()) {
            // The color picker is closed before the panel gets to handle back.
            onColorPickerEnd();
        }
        if (menuManager.onBackPressed()) {
            return;
        }
        // An existing draft is saved silently on back instead of showing the exit dialog.
        if (draftEntity != null) {
            isSaving = true;
            saveToDraft(new SaveCallback() {
                @Override
                public void onFailed() {
                    isSaving = false;
                }

                @Override
                public void onSuccess() {
                    finish();
                    ToastUtil.show(FreestyleActivity.this, R.string.already_saved_draft);
                }
            });
            return;
        }
        // New collages show a dialog. Exit returns the selected photos as the result, and saving a
        // draft leaves through the home delegate.
        showExitDialog(true, new ExitDialogListener() {
            @Override
            public void onExit() {
                setBackData();
                FreestyleActivity.super.onBackPressed();
            }

            @Override
            public void onSaveDraft() {
                isSaving = true;
                saveToDraft(new SaveCallback() {
                    @Override
                    public void onFailed() {
                        isSaving = false;
                    }

                    @Override
                    public void onSuccess() {
                        IGoHomeDelegate delegate = freestyleParams.getGoHomeDelegate();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Finishes every BaseActivity in the activity stack, not just this
                                // one.
                                for (Activity activity : (List<Activity>) ActivityStack.getInstance().getActivities()) {
                                    if (activity instanceof BaseActivity) {
                                        activity.finish();
                                    }
                                }
                            }
                        };
                        if (delegate != null) {
                            delegate.goHome(FreestyleActivity.this, runnable);
                        } else {
                            runnable.run();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCameraResult(Photo photo) {
        if (freestyleAddMenu != null) {
            freestyleAddMenu.onCameraResult(photo);
        }
    }

    @Override
    public void onClick(View v) {
        // ClickGuard throttles rapid taps, and a rejected click does nothing.
        if (!ClickGuard.canClick()) return;
        int id = v.getId();
        if (id == R.id.freestyle_back_btn) {
            onBackPressed();
        } else if (id == R.id.freestyle_save_btn) {
            // 判断menuManager的面板
            if (menuManager.hasMenuShowing()) {
                menuManager.hideMenu();
            }
            savePic();
        } else if (id == R.id.freestyle_shuffle) {
            mStickerView.shuffleLayout();
        } else {
            // Reset puts back the selected text sticker's text, or clears the field when no text
            // sticker is selected. Both reset and OK then hide the keyboard, and the keyBoardHide
            // callback is where the text gets applied.
            if (id == R.id.freestyle_edit_reset_btn) {
                StickerItem sticker = mStickerView.getCurrentSticker();
                if (sticker instanceof TextSticker) {
                    String text = ((TextSticker) sticker).getText();
                    if (!TextUtils.isEmpty(text)) {
                        mEditText.setText(text);
                        mEditText.setSelection(text.length());
                    }
                } else {
                    mEditText.setText("");
                }
            } else if (id != R.id.freestyle_edit_ok_btn) {
                return;
            }
            KeyboardUtils.hideKeyboard(mEditText, this);
        }
    }

    @Override
    public void onColorPicker(int color) {
        // A color of 0 is ignored. Otherwise the first showing panel in this order receives the
        // color: border, background, draw, frame, text.
        if (color == 0) {
            return;
        }
        if (menuManager.isMenuShowing(freestyleBorderMenu)) {
            freestyleBorderMenu.setPickerColor(color);
        } else if (menuManager.isMenuShowing(freestyleBgMenu)) {
            freestyleBgMenu.setPickerColor(color);
        } else if (menuManager.isMenuShowing(freestyleDrawMenu)) {
            freestyleDrawMenu.setPickerColor(color);
        } else if (menuManager.isMenuShowing(freestyleFrameMenu)) {
            freestyleFrameMenu.setPickerColor(color);
        } else if (menuManager.isMenuShowing(textMenu)) {
            textMenu.setPickerColor(color);
        }
    }

    @Override
    public void onColorPickerEnd() {
        // The shuffle button stays hidden while the draw or frame panel is showing. For the frame
        // panel, event interception on the parent is turned off while picking and back on
        // afterwards.
        if (!menuManager.isMenuShowing(freestyleDrawMenu) && !menuManager.isMenuShowing(freestyleFrameMenu)) {
            findViewById(R.id.freestyle_shuffle).setVisibility(View.VISIBLE);
        }
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
        if (menuManager.isMenuShowing(freestyleFrameMenu)) {
            freestyleParentView.setInterceptEvent(true);
        }
    }

    @Override
    public void onColorPickerStart() {
        findViewById(R.id.freestyle_shuffle).setVisibility(View.GONE);
        colorPickerView.setVisibility(View.VISIBLE);
        // The picker samples a snapshot of the parent view taken at this moment, so later edits
        // are not seen until picking restarts.
        colorPickerView.setCurrentBitmap(ViewBitmapUtils.captureView(freestyleParentView));
        colorPickerView.reset();
        if (menuManager.isMenuShowing(freestyleFrameMenu)) {
            freestyleParentView.setInterceptEvent(false);
        }
    }

    @Override
    public void onDataChange() {
        // The sticker view rechecks its photos before the add menu refreshes.
        mStickerView.checkPhotoExists();
        if (freestyleAddMenu != null) {
            freestyleAddMenu.onDataChange();
        }
    }

    /**
     * Undoes the registrations from bindView, clears draw history, and deletes editor temp dirs on
     * the background executor before the base teardown.
     */
    @Override
    public void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        PhotoDataManager.getInstance().unregister(this);
        DownloadManager.removeListener(this);
        DownloadManager.release();
        SoftKeyBoardListener.unregister(this);
        DrawHistory.getInstance().clearAll();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EditorUtils.clearEditorTempDirs();
            }
        });
        super.onDestroy();
    }

    @Override
    public void onDownloadEnd(final String group, int errorCode) {
        // A successful download refreshes the sticker menu and selects the group's page when the
        // menu has that group. Otherwise, a group name containing font is loaded off the main
        // thread and FontUpdateEvent is posted. Failures are ignored.
        if (errorCode == DownloadManager.RESULT_SUCCESS) {
            if (stickerMenu != null && stickerMenu.hasGroup(group)) {
                stickerMenu.refreshData();
                stickerMenu.setSelectPager(group);
            } else if (group.contains("font")) {
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        FontManager.getInstance().loadFont(group);
                        EventBus.getDefault().post(new FontUpdateEvent());
                    }
                });
            }
        }
    }

    @Override
    public void onDownloadStart(String group) {
    }

    @Override
    public void onDownloadProgress(String group, long total, long read) {
    }

    /**
     * Each child's Integer tag picks the action: 0 layout, 1 ratio, 2 border, 3 background, 4 text
     * input, 5 stickers, 6 draw, 7 frame, 8 add photos, 9 launches another app, and 100 to 105
     * filter. Unknown tags do nothing. Panels are created on first use.
     */
    @Override
    public void onNavigationClick(final int index) {
        if (!ClickGuard.canClick()) return;
        int tag = (Integer) navigationLayout.getChildAt(index).getTag();
        MenuPanel menuPanel;
        switch (tag) {
            case 0:
                if (freestyleLayoutMenu == null) {
                    freestyleLayoutMenu = new FreestyleLayoutMenu(this, mStickerView);
                }
                menuPanel = freestyleLayoutMenu;
                break;

            case 1:
                if (freestyleRatioMenu == null) {
                    freestyleRatioMenu = new FreestyleRatioMenu(this);
                }
                menuPanel = freestyleRatioMenu;
                break;

            case 2:
                showBorderMenu();
                return;

            case 3:
                if (freestyleBgMenu == null) {
                    freestyleBgMenu = new FreestyleBgMenu(this, freestyleBgView);
                }
                menuPanel = freestyleBgMenu;
                break;

            case 4:
                // Text input is refused at the 25-sticker cap. Otherwise the keyboard editor
                // opens, and the sticker is added when the keyboard hides.
                if (mStickerView.getStickerCount() >= 25) {
                    EditorUtils.showErrorTip(this);
                } else {
                    showEditLayout();
                }
                return;

            case 5:
                showStickerMenu(true);
                return;

            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                // The tag itself is passed to the filter menu's open call.
                showFilterMenu(tag);
                return;

            case 6:
                if (freestyleDrawMenu == null) {
                    freestyleDrawMenu = new FreestyleDrawMenu(this, drawView);
                }
                menuPanel = freestyleDrawMenu;
                break;

            case 7:
                if (freestyleFrameMenu == null) {
                    freestyleFrameMenu = new FreestyleFrameMenu(this);
                }
                menuPanel = freestyleFrameMenu;
                break;
            case 8:
                showAddMenu(0);
                return;
            case 9:
                EditorUtils.launchOrInstallApp(this, "tool.photo.collage.maker.photoeditor");
                return;
            default:
                return;
        }
        menuManager.showMenu(menuPanel);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Only the current panel is told about the theme change.
        if (menuManager != null && menuManager.getCurrentMenu() != null) {
            menuManager.getCurrentMenu().onThemeChanged();
        }
    }

    /**
     * On ACTION_DOWN over empty space, the touch is ignored while a fragment is shown. Otherwise
     * the color picker closes, and a panel that allows it closes through its back handling. The
     * touch is consumed only in that last case.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.freestyle_fragment_container);
            if (fragment != null) {
                return false;
            }
            if (colorPickerView.isShown()) {
                onColorPickerEnd();
            }
            MenuPanel menuPanel = menuManager.getCurrentMenu();
            if (menuPanel != null && menuPanel.isClickSpaceBack()) {
                if (menuManager.onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the draft's JSON config and applies view size, ratio, background, drawing and frame on
     * the calling thread, then rebuilds stickers in DraftRestoreTask. A missing or unusable config
     * deletes the draft and finishes. Only FileNotFoundException is caught here; other exceptions
     * propagate to the catch in bindView.
     */
    public void restoreDraft() {
        if (draftEntity != null) {
            DraftFreestyleEntity freestyleEntity = null;
            try {
                String configPath = draftEntity.getDraftDir().concat(File.separator).concat("config");
                freestyleEntity = (DraftFreestyleEntity) JsonUtils.fromJson(IoUtils.readString(new FileInputStream(configPath)), DraftFreestyleEntity.class);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A config is usable only when it has the photo sticker entity list or the layout
            // entity list.
            if (freestyleEntity != null && (freestyleEntity.getFreestyleStickerEntities() != null || freestyleEntity.getFreestyleLayoutEntities() != null)) {
                // The saved pixel size is applied with immediately set to true, so no scale is
                // set. currentRatio is assigned directly, without calling setRatio, which would
                // recompute the size.
                setCollageViewSize(freestyleEntity.getViewWidth(), freestyleEntity.getViewHeight(), true);
                currentRatio = RatioEntity.getRatioEntity(this, freestyleEntity.getRatioPosition());
                int bgType = freestyleEntity.getBgType();
                if (bgType == 0) {
                    freestyleBgView.setColorBg(freestyleEntity.getBgColor(), freestyleEntity.isPickerBgColor());
                } else if (bgType == 1) {
                    // The saved gradient index must be within the gradient color list.
                    ColorEntity entity = (ColorEntity) ColorManager.getInstance(this).getGradientColors().get(freestyleEntity.getGradientDrawableIndex());
                    freestyleBgView.setGradientBg(entity);
                } else if (bgType == 2) {
                    int i = freestyleEntity.getShaderDrawableIndex();
                    // The saved shader index must be within RatioProvider.MATTE_DRAWABLE_IDS.
                    int res = RatioProvider.MATTE_DRAWABLE_IDS[i];
                    freestyleBgView.setShaderBg(res);
                } else {
                    String imagePath = draftEntity.getDraftDir().concat(File.separator).concat(FileUtils.getFileName(freestyleEntity.getBgImagePath(), true));
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    freestyleBgView.setImageBg(bitmap);
                    freestyleBgView.setImagePath(imagePath);
                }
                if (freestyleEntity.getDrawImagePath() != null) {
                    String imagePath = draftEntity.getDraftDir().concat(File.separator).concat(FileUtils.getFileName(freestyleEntity.getDrawImagePath(), true));
                    Bitmap drawBitmap = BitmapFactory.decodeFile(imagePath);
                    drawView.setSaveCacheBitmap(drawBitmap);
                }
                if (freestyleEntity.getFrame() != null) {
                    freestyleFrameView.setFrame(freestyleEntity.getFrame());
                }
                final List<StickerItem> stickers = new ArrayList<>();
                // A TreeMap in ascending Integer order, so stickers keyed by saved position come
                // out in their original stacking order.
                Map<Integer, StickerItem> stickerMap = new TreeMap<>(new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1.compareTo(o2);
                    }
                });
                final Template template = freestyleEntity.getTemplate();
                final int borderColor = freestyleEntity.getBorderColor();
                final boolean pickerBorderColor = freestyleEntity.isPickerBorderColor();
                final int borderRatio = freestyleEntity.getBorderRatio();
                List<FreestyleStickerEntity> freestyleStickerEntities = freestyleEntity.getFreestyleStickerEntities();
                final List<DrawableStickerEntity> drawableStickerEntities = freestyleEntity.getDrawableStickerEntities();
                final List<TextStickerEntity> textStickerEntities = freestyleEntity.getTextStickerEntities();
                final List<DraftFreestyleEntity.FreestylePhotoEntity> freestylePhotoEntities = freestyleEntity.getFreestylePhotoEntities();
                final List<DraftFreestyleEntity.FreestyleLayoutEntity> freestyleLayoutEntities = freestyleEntity.getFreestyleLayoutEntities();
                // Sticker decoding runs on the background executor. The map and the stickers list
                // belong to that task until it posts the UI update.
                BackgroundExecutor.getExecutor().execute(new DraftRestoreTask(this, freestyleStickerEntities, stickerMap,
                        freestylePhotoEntities, freestyleLayoutEntities, stickers, drawableStickerEntities, textStickerEntities, template, borderColor, pickerBorderColor, borderRatio));

            } else {
                DraftManager.removeDraft(draftEntity, true);
                finish();
            }
        }
    }

    /**
     * Center places the collage in the middle of the space. Otherwise it is top-aligned and, when
     * the sticker panel or full text panel is open, pushed down to center it in the height above
     * that panel. Example: root 1600, menu 600 and collage 800 give topMargin (1600 - 600 - 800) /
     * 2 = 100; a negative result clamps to 0.
     */
    public void setCenterViewGravity(boolean center) {
        int gravity = center ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) freestyleParentView.getLayoutParams();
        layoutParams.gravity = gravity;
        int menuHeight = 0;
        if (menuManager.isMenuShowing(stickerMenu)) {
            menuHeight = menuManager.getMenuHeight(stickerMenu, false);
        } else if (menuManager.isMenuShowing(textMenu) && !textMenu.isShowHalf()) {
            menuHeight = menuManager.getMenuHeight(textMenu, false);
        }
        if (gravity == Gravity.CENTER || menuHeight == 0) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = Math.max(0, (findViewById(R.id.freestyle_edit_root).getHeight() - menuHeight - freestyleParentView.getHeight()) / 2);
        }
        freestyleParentView.setLayoutParams(layoutParams);
    }

    @Override
    public void setSystemUiFlags(Bundle bundle) {
        // System UI flags are left alone while any panel other than single edit is showing, or
        // while a fragment is shown.
        if (menuManager != null && menuManager.hasMenuShowing() && !menuManager.isMenuShowing(freestyleSingleEditMenu)) {
            return;
        }
        if ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.freestyle_fragment_container) != null) {
            return;
        }
        super.setSystemUiFlags(bundle);
    }

    public void hideMenu() {
        menuManager.hideMenu();
    }

    /**
     * openType is stored on the add menu before it is shown. Navigation passes 0.
     */
    public void showAddMenu(int openType) {
        if (freestyleAddMenu == null) {
            freestyleAddMenu = new FreestyleAddMenu(this, mStickerView);
        }
        freestyleAddMenu.setOpenType(openType);
        menuManager.showMenu(freestyleAddMenu);
    }

    /**
     * Sets the collage's layout size. Unless immediately is true, it also scales the view down to
     * fit the space view's current height. Example: height 2000 in a 1500 space gives scale 0.75,
     * while a shorter collage keeps scale 1. Width is not part of the scale.
     */
    public void setCollageViewSize(int width, int height, boolean immediately) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) freestyleParentView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        freestyleParentView.setLayoutParams(layoutParams);
        if (!immediately) {
            float scale = 1;
            if (height > freestyleSpaceView.getHeight()) {
                scale = (float) freestyleSpaceView.getHeight() / height;
            }
            freestyleParentView.setScaleX(scale);
            freestyleParentView.setScaleY(scale);
        }
    }

    /**
     * Counts photo stickers only.
     */
    public int getPhotoSize() {
        return mStickerView.getFreestyleStickerCount();
    }

    public void showBorderMenu() {
        if (freestyleBorderMenu == null) {
            freestyleBorderMenu = new FreestyleBorderMenu(this, mStickerView);
        }
        menuManager.showMenu(freestyleBorderMenu);
    }

    /**
     * Fits the ratio into screen width by collage space height. A ratio wider than the space uses
     * the full width; otherwise it uses the full height, rounding the other side. Example: width
     * 1080 and space 1500 give 0.72, so ratio 1.0 is wider and yields 1080 x 1080. A non-positive
     * ratio width fills the whole space.
     */
    public void setRatio(RatioEntity ratio) {
        this.currentRatio = ratio;
        int collageWidth;
        int collageHeight;
        if (ratio.getWidth() <= 0) {
            collageWidth = ScreenUtil.getScreenWidth(this);
            collageHeight = getCollageSpaceHeight();
        } else {
            float ratioNumber = ratio.getWidth() / ratio.getHeight();
            if (ratioNumber > (float) ScreenUtil.getScreenWidth(this) / getCollageSpaceHeight()) {
                collageWidth = ScreenUtil.getScreenWidth(this);
                collageHeight = (int) (ScreenUtil.getScreenWidth(this) / ratioNumber + 0.5f);
            } else {
                collageHeight = getCollageSpaceHeight();
                collageWidth = (int) (getCollageSpaceHeight() * ratioNumber + 0.5f);
            }
        }
        setCollageViewSize(collageWidth, collageHeight, false);
    }

    /**
     * The height left for the collage is the edit root minus the action bar and navigation bar. It
     * is valid only after layout, which is why bindView posts before calling setRatio.
     */
    public int getCollageSpaceHeight() {
        return rootView.getHeight() - mActionBar.getHeight() - navigationBar.getHeight();
    }

    /**
     * showHalf and animation are set before showMenu reads them, and an existing menu is
     * refreshed. Hiding acts only when the text menu is the one showing, and turns animation off
     * first.
     */
    public void showTextMenu(boolean show, boolean isShowHalf) {
        if (show) {
            if (textMenu == null) {
                textMenu = new TextMenu(this, mStickerView);
                textMenu.showHalf = isShowHalf;
                textMenu.animation = true;
            } else {
                textMenu.showHalf = isShowHalf;
                textMenu.animation = true;
                textMenu.refreshData();
            }
            menuManager.showMenu(textMenu);
        } else if (textMenu != null && menuManager.isMenuShowing(textMenu)) {
            textMenu.animation = false;
            menuManager.hideMenu();
        }
    }

    public void showFilterMenu(int index) {
        if (freestyleFilterMenu == null) {
            freestyleFilterMenu = new FreestyleFilterMenu(FreestyleActivity.this, mStickerView);
        }
        freestyleFilterMenu.open(index);
        menuManager.showMenu(freestyleFilterMenu);
    }

    /**
     * Hides only when the sticker menu is the one showing, so another panel is never closed here.
     */
    public void showStickerMenu(boolean show) {
        if (show) {
            if (stickerMenu == null) {
                stickerMenu = new StickerMenu(this);
            }
            menuManager.showMenu(stickerMenu);
        } else if (stickerMenu != null && menuManager.isMenuShowing(stickerMenu)) {
            menuManager.hideMenu();
        }
    }

    /**
     * Prefills the field with the selected text sticker's text and puts the cursor at its end.
     * With no text sticker selected, the field is cleared. Focus is requested before the keyboard
     * is shown.
     */
    public void showEditLayout() {
        StickerItem sticker = mStickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            String text = ((TextSticker) sticker).getText();
            if (!TextUtils.isEmpty(text)) {
                mEditText.setText(text);
                mEditText.setSelection(text.length());
            }
        } else {
            mEditText.setText("");
        }
        mEditText.requestFocus();
        KeyboardUtils.showKeyboard(mEditText, FreestyleActivity.this);
    }

    public boolean isShowMenu(MenuPanel menuDelegate) {
        return menuManager.isMenuShowing(menuDelegate);
    }

    /**
     * Results are routed by request code. Codes 65 and 66 replace the selected photo sticker's
     * source path and then fall through to loadBitmaps. Every other branch returns before reaching
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is done when a result arrives after the activity is destroyed.
        if (isDestroyed()) return;
        if (requestCode == 65 && Activity.RESULT_OK == resultCode) {
            String path = data.getStringExtra("key_crop_path");
            CropConfig config = data.getParcelableExtra("key_crop_config");
            StickerItem sticker = mStickerView.getCurrentSticker();
            // If the selection is no longer a photo sticker, the result is dropped.
            if (!(sticker instanceof FreestyleSticker)) {
                return;
            }
            ((FreestyleSticker) sticker).getOwner().setPath(path);
            ((FreestyleSticker) sticker).getOwner().setCropConfig(config);
        } else if (requestCode == 66 && Activity.RESULT_OK == resultCode) {
            String path = data.getStringExtra("MOSAIC_PATH");
            StickerItem sticker = mStickerView.getCurrentSticker();
            if (!(sticker instanceof FreestyleSticker)) {
                return;
            }
            ((FreestyleSticker) sticker).getOwner().setPath(path);
        } else if (requestCode == 34 || requestCode == 39) {
            if (freestyleBgMenu != null) {
                freestyleBgMenu.refreshData();
                if (data != null) {
                    String group = data.getStringExtra("key_use_group");
                    if (group != null) {
                        freestyleBgMenu.openGroup(group);
                    }
                }
            }
            return;
        } else if (requestCode == 33 && Activity.RESULT_OK == resultCode) {
            if (stickerMenu != null) {
                stickerMenu.refreshData();
                String group = data.getStringExtra("key_use_group");
                if (group != null) {
                    stickerMenu.setSelectPager(group);
                }
            }
            return;
        } else if (requestCode == 38) {
            if (stickerMenu != null) {
                stickerMenu.refreshData();
            }
            return;
        } else if (requestCode == 35) {
            if (textMenu != null && data != null) {
                FontEntity fontEntity = data.getParcelableExtra("key_use_font");
                textMenu.useFontEntity(fontEntity);
            }
            return;
        } else if (requestCode == 81 && Activity.RESULT_OK == resultCode) {
            // The picked photo is sent to cutout with request code 82, whose result is handled in
            // the next branch.
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    ActionHelper.openCutout(this, photo.getData(), 1, 82);
                }
            }
            return;
        } else if (requestCode == 82 && Activity.RESULT_OK == resultCode) {
            // The cutout update event is posted even at the sticker cap, but the cutout is added
            // as a sticker only when the count is below 25.
            EventBus.getDefault().post(CutoutUpdateEvent.create());
            if (mStickerView.getStickerCount() < 25) {
                String path = data.getStringExtra("CUTOUT_PATH");
                // Reuses the sticker-selection handler, so the cutout follows the same loading,
                // recent-list and menu refresh path.
                onSelectedSticker(new SelectedStickerEvent(path));
                if (stickerMenu != null) {
                    stickerMenu.setCurrentPage(0);
                }
            }
            return;
        } else if (requestCode == 51 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    // Each picked path is inserted at the front once, so getBackgroundBlurPictures
                    // lists the newest first.
                    if (!mBackgroundBlurPictures.contains(photo.getData())) {
                        mBackgroundBlurPictures.add(0, photo.getData());
                    }
                    freestyleBgMenu.onImageBlurPickBack(photo.getData());
                }
            }
            return;
        } else if (requestCode == 52 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    if (!mBackgroundBlurPictures.contains(photo.getData())) {
                        mBackgroundBlurPictures.add(0, photo.getData());
                    }
                    freestyleBgMenu.onImageCustomPickBack(photo.getData());
                }
            }
            return;
        } else if (requestCode == 36 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
                if (freestyleFrameMenu != null) {
                    freestyleFrameMenu.applyFrame(frame);
                }
            }
            return;
        } else {
            // Uses the first item of the ClipData if there is one, else the single data Uri. With
            // neither, nothing happens.
            if (requestCode == 53 && resultCode == Activity.RESULT_OK
                    && data != null && freestyleAddMenu != null) {
                ClipData clipData = data.getClipData();
                Uri uri;
                if (clipData != null) {
                    uri = clipData.getItemAt(0).getUri();
                } else if (data.getData() != null) {
                    uri = data.getData();
                } else {
                    return;
                }

                final String photoPath = PhotoFinder.getPath(this, uri);
                freestyleAddMenu.onGoogleGalleryResult(photoPath);
            }
            return;
        }
        mStickerView.loadBitmaps();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Each animation frame writes its value into the top margin, and negative values slide the
        // bar up.
        mActionBarLayoutParams.topMargin = (Integer) animator.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    /**
     * Renders the collage at export width. scale is the export width over the parent view width,
     * and the height keeps the view's aspect. Example: export 2160 over a 1080-wide view gives
     * scale 2, so a 1350-high view renders 2700 high. All three fields are fixed at construction.
     */
    public class CollageRenderer implements BitmapProvider {
        public final int bitmapWidth = AppSettings.getInstance().getExportSizePixels();
        public final float scale = (float) bitmapWidth / freestyleParentView.getWidth();
        public final int bitmapHeight = (int) (freestyleParentView.getHeight() * scale);

        @Override
        public Bitmap getBitmap() {
            // Layers are drawn bottom to top under one scale: background, stickers in list order,
            // frame, then the drawing. Later layers cover earlier ones.
            Bitmap resultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.save();
            canvas.scale(scale, scale);
            freestyleBgView.draw(canvas);
            List<StickerItem> stickers = mStickerView.getStickers();
            for (int i = 0; i < stickers.size(); i++) {
                StickerItem stickerItem = stickers.get(i);
                if (stickerItem != null) {
                    stickerItem.draw(canvas, mStickerView.getWidth(), mStickerView.getHeight());
                }
            }
            freestyleFrameView.draw(canvas);
            drawView.draw(canvas);
            canvas.restore();
            return resultBitmap;
        }
    }
}
