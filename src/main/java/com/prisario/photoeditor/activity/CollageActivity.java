/*
 * Runs the collage editor screen. It reads CollageParams from the launching intent, builds the
 * background, collage, frame, drawing and sticker layers, and sends navigation clicks, sticker
 * callbacks and keyboard events to menu panels that are created on first use and shown through a
 * single MenuManager. Each time a panel is shown or hidden, setViewVisible lays out the action
 * bar, bottom bar and banner again. Both export and drafts use CollageBitmapRenderer, which
 * redraws every layer at export width into one bitmap. saveToDraft writes that thumbnail, each
 * layer and a JSON config into a draft folder on a background thread, and restoreDraft reads them
 * back. Padding, space, radius, blending and export state live in static CollageConfig fields
 * shared with the views, so this class resets or restores them before layout.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveImageTask;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.model.draft.BitmapStickerEntity;
import com.prisario.photoeditor.model.draft.DraftCollageEntity;
import com.prisario.photoeditor.model.draft.DraftEntity;
import com.prisario.photoeditor.model.draft.DraftHelper;
import com.prisario.photoeditor.model.draft.DraftManager;
import com.prisario.photoeditor.model.draft.DrawableStickerEntity;
import com.prisario.photoeditor.model.draft.TextStickerEntity;
import com.prisario.photoeditor.popup.AddPhotoPopup;
import com.prisario.photoeditor.ui.base.MenuCallback;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.collage.CollageAddMenu;
import com.prisario.photoeditor.ui.collage.CollageBgMenu;
import com.prisario.photoeditor.ui.collage.CollageDrawMenu;
import com.prisario.photoeditor.ui.collage.CollageFilterMenu;
import com.prisario.photoeditor.ui.collage.CollageFrameMenu;
import com.prisario.photoeditor.ui.collage.CollageGuideView;
import com.prisario.photoeditor.ui.collage.CollageLayoutMenu;
import com.prisario.photoeditor.ui.collage.CollagePanel;
import com.prisario.photoeditor.ui.collage.CollageSingleEditMenu;
import com.prisario.photoeditor.ui.collage.CollageSingleRotateMenu;
import com.prisario.photoeditor.ui.sticker.StickerMenu;
import com.prisario.photoeditor.ui.sticker.TextMenu;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.collage.CollageArea;
import com.prisario.photoeditor.view.collage.CollageBgView;
import com.prisario.photoeditor.view.collage.CollageConfig;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.collage.CollageGuideLineView;
import com.prisario.photoeditor.view.collage.CollageOperateListener;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageSpaceView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.lb.library.ActivityStack;
import com.lb.library.ClickGuard;
import com.lb.library.IoUtils;
import com.lb.library.KeyboardUtils;
import com.lb.library.SystemBarUtils;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;
import com.welmerix.common.SoftKeyBoardListener;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.crop.CropConfig;
import com.welmerix.draw.DrawHistory;
import com.welmerix.draw.DrawView;
import com.evlalor.DrawableSticker;
import com.evlalor.EraserSticker;
import com.evlalor.StickerListenerAdapter;
import com.evlalor.StickerUtils;
import com.evlalor.StickerView;
import com.evlalor.TextSticker;

import org.greenrobot.eventbus.EventBus;

import callback.SaveCallback;

import palette.ColorManager;

import download.DownloadListener;
import download.DownloadManager;

import editor.util.ActionHelper;
import editor.util.AppSettings;
import editor.util.EditorUtils;
import editor.util.ImageLoader;
import editor.util.RatioProvider;
import editor.util.StoragePaths;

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

import gallery.PhotoDataManager;
import gallery.MenuView;
import gallery.PhotoFinder;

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
import java.util.concurrent.ExecutionException;

public class CollageActivity extends BaseEditorActivity implements View.OnTouchListener, View.OnClickListener,
        NavigationListener, ColorPickerView.OnColorPickerChangeListener, ValueAnimator.AnimatorUpdateListener, DownloadListener, MenuView {

    /**
     * Non-null when an existing draft was opened or once saveToDraft has run. In that case a back
     * press saves the draft silently instead of showing the exit dialog, and later saves reuse the
     * same folder.
     */
    private DraftEntity draftEntity;//草稿
    private FontEntity fontEntity;//使用的字体
    private int mResourceType;//资源类型 0背景，1贴图
    /**
     * Group to open about 500 ms after start. It is used only when mResourceType matches one of
     * the two branches in bindView and the name is not empty.
     */
    private String mUseGroupName;
    /**
     * Ratio position 3 for a new collage, or the stored position for a draft. saveToDraft writes
     * its position back out.
     */
    private RatioEntity currentRatio;//当前拼图比例
    /**
     * The action bar's own layout params. Its topMargin moves between minus the bar height (hidden
     * above the screen) and 0 (shown), driven by the two animators.
     */
    private LinearLayout.LayoutParams mActionBarLayoutParams;
    /**
     * Image paths picked for blurred or custom backgrounds, newest first and without duplicates.
     * getBackgroundBlurPictures merges them with the collage photos.
     */
    private ArrayList<String> mBackgroundBlurPictures;
    /**
     * Both animators are created with an empty 0 to 0 range. setViewVisible sets the real range
     * before each start, and onAnimationUpdate copies the value into topMargin.
     */
    private ValueAnimator showAnimator, hideAnimator;
    private CollageParams collageParams;
    /**
     * Frame passed in by the caller. For a new collage it is applied 500 ms after start, together
     * with opening the frame menu.
     */
    private FrameBean.Frame frame;
    private View rootView, adBannerView, bottomBar, mEditTextLayout;
    private LinearLayout mActionBar;
    private HorizontalScrollView navigationBar;
    private NavigationLayout navigationLayout;
    private CollageSpaceView collageSpace;
    public CollageParentView collageParentView;
    private CollageBgView collageBgView;
    public CollageFrameView collageFrameView;
    private CollageView collageView;
    private ColorPickerView colorPickerView;
    private ImageView mEditOkBtn;
    private AppCompatEditText mEditText;
    private DrawView drawView;
    private StickerView mStickerView;
    private CollageGuideLineView collageGuideLineView;
    private CollageGuideView collageGuideView;
    private AddPhotoPopup addPhotoPopup;
    /**
     * Public so the menu panels can query and drive it. It is the only place that decides which
     * panel is showing.
     */
    public MenuManager menuManager;
    //menu
    private CollageAddMenu collageAddMenu;
    /**
     * Each menu below stays null until it is first needed, so event handlers and result handlers
     * check for null before using one.
     */
    private CollageBgMenu collageBgMenu;
    private CollageFilterMenu collageFilterMenu;
    private CollageFrameMenu collageFrameMenu;
    private CollageLayoutMenu collageLayoutMenu;
    private CollageSingleEditMenu collageSingleEditMenu;
    private CollageSingleRotateMenu collageSingleRotateMenu;
    private CollageDrawMenu collageDrawMenu;
    private StickerMenu stickerMenu;
    private TextMenu textMenu;


    /**
     * EventBus subscribers, active because isRegisterAppBus returns true. Each one only refreshes
     * a menu that has already been built, and does nothing otherwise.
     */
    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        if (collageBgMenu != null) {
            collageBgMenu.refreshData();
        }
    }

    @Subscribe
    public void onEventImagePermissionChanged(ImagePermissionEvent event) {
        if (collageAddMenu != null) {
            collageAddMenu.onImagePermissionChanged();
        }
    }

    @Subscribe
    public void onFrameRefresh(FrameRefreshEvent event) {
        if (collageFrameMenu != null) {
            collageFrameMenu.refreshAdapter();
        }
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        if (collageFrameMenu != null) {
            collageFrameMenu.loadFrames();
        }
    }

    @Subscribe
    public void onSelectedFrame(SelectedFrameEvent event) {
        // The frame is applied only while a CollageActivity is the top activity. Before that, an
        // open color picker is closed so its screen capture and touch interception are reset.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity instanceof CollageActivity) {
            onColorPickerEnd();
            if (collageFrameMenu != null) {
                collageFrameMenu.applyFrame(event.getFrame());
            }
        }
    }

    @Subscribe
    public void onSelectedSticker(SelectedStickerEvent event) {
        // At most 25 stickers are allowed. At 25 or more the error tip is shown and nothing is
        // loaded.
        if (mStickerView.getStickerCount() >= 25) {
            EditorUtils.showErrorTip(this);
        } else {
            // The drawable loads asynchronously, so the sticker appears when the callback runs.
            // The recent list and the first menu item are updated right away.
            ImageLoader.loadDrawable(this, event.getPath(), drawable -> mStickerView.addSticker(new DrawableSticker(drawable, event.getPath())));
            StickerUtils.addRecentSticker(event);
            if (stickerMenu != null)
                stickerMenu.refreshFirstItem();
        }
    }

    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        if (stickerMenu != null)
            stickerMenu.refreshData();
    }

    /**
     * 保存到草稿
     */
    public void saveToDraft(final SaveCallback callback) {
        // Saving needs more than 50,000,000 bytes of free storage; exactly 50,000,000 still fails.
        // onFailed lets the caller clear its isSaving flag.
        if (StorageUtils.getAvailableSize() <= 50 * 1000000) {
            callback.onFailed();
            ToastUtil.show(this, R.string.exception_low_memory_save);
            return;
        }
        // The busy state stays on until the UI-thread callback at the end of the background job
        // turns it off.
        processing(true);

        long currentTimeMillis = System.currentTimeMillis();
        String suffix = PhotoFinder.SUFFIXES[0];
        // A new draft gets a folder under the Draft path named after the current millisecond time,
        // and the same time is used as both creation and modification time.
        if (draftEntity == null) {
            draftEntity = new DraftEntity();
            String draftName = DateUtil.getDraftDateFormat().format(currentTimeMillis);
            String draftDir = StoragePaths.getPath("Draft").concat(File.separator).concat(String.valueOf(currentTimeMillis));
            draftEntity.setModule(1);
            draftEntity.setDraftName(draftName);//草稿名字
            draftEntity.setCreateTime(currentTimeMillis);//创建时间
            draftEntity.setModifyTime(currentTimeMillis);//修改时间
            draftEntity.setDraftDir(draftDir);//草稿存放的文件夹
            draftEntity.setSuffix(suffix);//草稿效果图后缀
        } else {
            draftEntity.setModifyTime(currentTimeMillis);//如果是之前打开的草稿就更新修改时间
        }
        final DraftCollageEntity collageEntity = new DraftCollageEntity();
        // Sticker and area selection are cleared on the UI thread before the background job starts
        // rendering and reading the views.
        mStickerView.setCurrentSticker(null);
        collageView.setCurrentAreaNull();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {


                //保存拼图效果图
                String thumbPath = draftEntity.getDraftDir().concat(File.separator).concat("thumb");
                // The thumbnail uses the same renderer as export, so its size follows the export
                // width setting and not the on-screen size.
                Bitmap bitmap = new CollageBitmapRenderer().getBitmap();
                BitmapSaver.save(bitmap, thumbPath, Bitmap.CompressFormat.JPEG, false);
                // Only the file name is stored. restoreDraft joins it back onto getDraftDir to
                // rebuild the full path.
                collageEntity.setThumbPath(FileUtils.getFileName(thumbPath, true));


                collageEntity.setViewWidth(collageParentView.getWidth());//拼图view宽度
                collageEntity.setViewHeight(collageParentView.getHeight());//拼图view高度
                collageEntity.setRatioPosition(currentRatio.getPosition());//拼图比例
                collageEntity.setTemplate(collageView.getTemplate());//模板
                // These values are read from the static CollageConfig and restored into it by
                // restoreDraft.
                collageEntity.setPadding(CollageConfig.padding);//外边框
                collageEntity.setSpace(CollageConfig.space);//图片间距
                collageEntity.setRadius(CollageConfig.radius);//圆角
                collageEntity.setBlenderEnabled(CollageConfig.blenderEnabled);//是否应用混色
                collageEntity.setBlender(CollageConfig.blender);//混色
                collageEntity.setBorderColor(collageView.getBorderColor());//边框颜色
                collageEntity.setPickerBorderColor(collageView.isPickerBorderColor());//是否吸取边框颜色
                collageEntity.setBorderRatio(collageView.getBorderRatio());//边框透明度


                //背景
                Object bgObject = collageBgView.getBgObject();
                // The runtime type of the background object decides bgType. Color and picked color
                // are saved as values, gradient and texture only as list indices, and an image is
                // written to the draft folder.
                if (bgObject instanceof Integer) {//颜色
                    collageEntity.setBgType(0);//背景类型 0颜色 1渐变 2纹理 3图片
                    collageEntity.setBgColor(((Integer) bgObject).intValue());//选择的背景颜色
                    collageEntity.setPickerBgColor(collageBgView.isPickerColor());//是否吸取背景颜色
                } else if (bgObject instanceof Drawable) {//渐变
                    collageEntity.setBgType(1);
                    collageEntity.setGradientDrawableIndex(DraftHelper.getGradientDrawableIndex(
                            CollageActivity.this, collageBgView.getGradientColorEntity()));//选择的背景渐变色的角标
                } else if (bgObject instanceof Shader) {//纹理
                    collageEntity.setBgType(2);
                    collageEntity.setShaderDrawableIndex(DraftHelper.getShaderDrawableIndex(collageBgView.getShaderDrawableId()));//选择的纹理图片id的角标
                } else if (bgObject instanceof Bitmap) {//图片
                    collageEntity.setBgType(3);//如果背景是图片将背景图片绘制到草稿文件夹中去，并保存地址
                    String imageBgPath = draftEntity.getDraftDir().concat(File.separator).concat("bg_image");
                    BitmapSaver.save((Bitmap) bgObject, imageBgPath, Bitmap.CompressFormat.JPEG, false);
                    collageEntity.setBgImagePath(FileUtils.getFileName(imageBgPath, true));
                }


                //画图  先将 图片图层 保存到草稿文件夹中去，并保存路径
                if (drawView.getSaveCacheBitmap() != null) {
                    String drawImagePath = draftEntity.getDraftDir().concat(File.separator).concat("draw_image");
                    BitmapSaver.save(drawView.getSaveCacheBitmap(), drawImagePath, Bitmap.CompressFormat.PNG, false);
                    collageEntity.setDrawImagePath(FileUtils.getFileName(drawImagePath, true));
                }


                //拼图图片
                List<DraftCollageEntity.CollagePhotoEntity> collagePhotoEntities = new ArrayList<>();
                List<CollagePhoto> collagePhotoList = collageView.getCollagePhotos();
                //解析图片，将图片保存到草稿文件夹，在集合中保存路径
                for (int i = 0; i < collagePhotoList.size(); i++) {
                    CollagePhoto collagePhoto = collagePhotoList.get(i);
                    //保存图片
                    Bitmap mCollagePhotoBitmap = collagePhoto.getBitmap();
                    String photoPath = draftEntity.getDraftDir().concat(File.separator).concat("image_" + i);
                    BitmapSaver.save(mCollagePhotoBitmap, photoPath, Bitmap.CompressFormat.JPEG, false);

                    //保存实体类
                    DraftCollageEntity.CollagePhotoEntity collagePhotoEntity = new DraftCollageEntity.CollagePhotoEntity();
                    collagePhotoEntity.setImagePath(FileUtils.getFileName(photoPath, true));//保存图片路径

                    //存集合
                    collagePhotoEntities.add(collagePhotoEntity);
                }
                //保存集合
                collageEntity.setCollagePhotoEntities(collagePhotoEntities);


                //保存线条数据
                List<DraftCollageEntity.LineEntity> lineEntities = collageView.getLineEntities();
                collageEntity.setLineEntities(lineEntities);


                //保存分离区域
                List<DraftCollageEntity.AreaEntity> areaEntities = collageView.getAreaEntities();
                collageEntity.setAreaEntities(areaEntities);


                //保存边框
                if (collageFrameView.getFrame() != null){
                    collageEntity.setFrame(collageFrameView.getFrame());
                }


                //保存贴图
                List<DrawableStickerEntity> drawableStickerEntities = new ArrayList<>();
                List<TextStickerEntity> textStickerEntities = new ArrayList<>();
                List<BitmapStickerEntity> bitmapStickerEntities = new ArrayList<>();
                // Position i is the index in getStickers and keeps the stacking order across the
                // three typed lists; restoreDraft merges them by this number. Sticker types other
                // than these three are not saved.
                List<StickerItem> stickers = mStickerView.getStickers();
                for (int i = 0; i < stickers.size(); i++) {
                    StickerItem stickerItem = stickers.get(i);
                    if (stickerItem instanceof DrawableSticker) {//贴图
                        DrawableStickerEntity drawableStickerEntity = ((DrawableSticker) stickerItem).toEntity();
                        drawableStickerEntity.setPosition(i);//叠放顺序
                        drawableStickerEntities.add(drawableStickerEntity);
                    } else if (stickerItem instanceof TextSticker) {//文字
                        TextStickerEntity textStickerEntity = ((TextSticker) stickerItem).toEntity();
                        textStickerEntity.setPosition(i);//叠放顺序
                        textStickerEntities.add(textStickerEntity);
                    } else if (stickerItem instanceof EraserSticker) {//图片贴图
                        BitmapStickerEntity bitmapStickerEntity = new BitmapStickerEntity();
                        bitmapStickerEntity.setPosition(i);// 叠放顺序
                        //保存图片
                        Bitmap stickerBitmap = ((EraserSticker) stickerItem).renderBitmap();
                        // Bitmap sticker files are numbered by their count among bitmap stickers,
                        // not by i. For stickers [text, bitmap, drawable, bitmap] the files are
                        // bitmapSticker_0 (position 1) and bitmapSticker_1 (position 3).
                        String bitmapPath = draftEntity.getDraftDir().concat(File.separator).concat("bitmapSticker_" + bitmapStickerEntities.size());
                        BitmapSaver.save(stickerBitmap, bitmapPath, Bitmap.CompressFormat.PNG, false);
                        bitmapStickerEntity.setBitmapPath(FileUtils.getFileName(bitmapPath, true));
                        //贴图矩阵
                        float[] values = new float[9];
                        stickerItem.getMatrix().getValues(values);
                        bitmapStickerEntity.setMatrixValues(values);
                        //加入集合
                        bitmapStickerEntities.add(bitmapStickerEntity);
                    }
                }
                collageEntity.setDrawableStickerEntities(drawableStickerEntities);
                collageEntity.setTextStickerEntities(textStickerEntities);
                collageEntity.setBitmapStickerEntities(bitmapStickerEntities);


                //保存草稿配置文件
                String configPath = draftEntity.getDraftDir().concat(File.separator).concat("config");
                // The config JSON is written after all image files, and the draft is registered
                // with DraftManager only after that.
                IoUtils.writeString(JsonUtils.toJson(collageEntity), new File(configPath));
                // DraftManager and the callback run on the UI thread, and processing is turned off
                // before onSuccess.
                CollageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //存草稿
                        DraftManager.addAndUpdateDraft(draftEntity);

                        //提示
                        processing(false);
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * The activity starts for a result with the params as an extra, and the window transition
     * animation is turned off.
     */
    public static void openActivity(Activity activity, int requestCode, CollageParams params) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putExtra(CollageParams.EXTRA_COLLAGE_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }


    private void setBackData() {
        // Returns the current photo list, which may differ from the one passed in after photos
        // were added or removed, under key_selected_photo with RESULT_OK.
        ArrayList<Photo> photos = getSelectPhotos();

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", photos);
        setResult(RESULT_OK, intent);
    }

    private void setViewVisible() {
        // The action bar defaults to GONE and is set to VISIBLE only in the final branch, or to
        // INVISIBLE in some branches. The branches are checked in order, so the first match wins.
        int actionBarVisible = View.GONE;
        int bottomBarVisible;
        int adBannerVisible;

        // Background menu: the bottom bar stays, the banner is removed and the action bar slides
        // away.
        if (menuManager.isPanelShown() && menuManager.getCurrentPanel().getContainerViewId() == R.id.collage_bg_menu) {
            adBannerVisible = View.GONE;
            bottomBarVisible = View.VISIBLE;
        } else if (menuManager.isShowing(stickerMenu) || (menuManager.isShowing(textMenu))) {
            if (menuManager.isShowing(textMenu) && textMenu.isShowHalf()) {
                actionBarVisible = View.INVISIBLE;
            }
            bottomBarVisible = View.INVISIBLE;
            adBannerVisible = View.INVISIBLE;
        } else if (menuManager.isShowing(collageDrawMenu)) {
            adBannerVisible = View.GONE;
            bottomBarVisible = View.GONE;
            actionBarVisible = View.INVISIBLE;
        } else if (menuManager.isShowing(collageFrameMenu)) {
            bottomBarVisible = View.GONE;
            adBannerVisible = View.GONE;
        } else {
            actionBarVisible = View.VISIBLE;
            bottomBarVisible = View.VISIBLE;
            adBannerVisible = View.VISIBLE;
        }

        // VISIBLE slides the bar down from minus its height to 0, only when it is not already at
        // 0. INVISIBLE snaps the margin back to 0 with no animation. GONE slides it up to minus
        // its height unless it is already there.
        if (actionBarVisible == View.VISIBLE) {
            mActionBar.setVisibility(View.VISIBLE);
            if (mActionBarLayoutParams.topMargin != 0) {
                showAnimator.setIntValues(-mActionBar.getHeight(), 0);
                showAnimator.start();
            }
        } else if (actionBarVisible == View.INVISIBLE) {
            mActionBar.setVisibility(View.INVISIBLE);
            if (mActionBarLayoutParams.topMargin != 0) {
                mActionBarLayoutParams.topMargin = 0;
                mActionBar.setLayoutParams(mActionBarLayoutParams);
            }
        } else {
            if (mActionBarLayoutParams.topMargin != -mActionBar.getHeight()) {
                hideAnimator.setIntValues(0, -mActionBar.getHeight());
                hideAnimator.start();
            }
        }
        bottomBar.setVisibility(bottomBarVisible);
        adBannerView.setVisibility(adBannerVisible);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        //获取数据信息
        collageParams = getIntent().getParcelableExtra(CollageParams.EXTRA_COLLAGE_PARAMS);
        // Without params the screen has nothing to show, so it closes before any view is bound.
        if (collageParams == null) {
            finish();
            return;
        }
        draftEntity = collageParams.getDraftEntity();
        fontEntity = collageParams.getFontEntity();
        mResourceType = collageParams.getResourceType();
        mUseGroupName = collageParams.getUseGroupName();
        frame = collageParams.getFrame();

        // Touches on the root view reach onTouch, which closes pickers, swaps, area selection and
        // closable panels.
        view.setOnTouchListener(this);
        rootView = findViewById(R.id.collage_root_view);
        mActionBar = (LinearLayout) findViewById(R.id.collage_action_bar);
        findViewById(R.id.collage_back).setOnClickListener(this);
        findViewById(R.id.collage_help).setOnClickListener(this);
        findViewById(R.id.collage_save).setOnClickListener(this);
        mActionBarLayoutParams = (LinearLayout.LayoutParams) mActionBar.getLayoutParams();
        // Ranges are placeholders; setViewVisible sets real values before each start.
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);
        adBannerView = findViewById(R.id.collage_ad_banner);
        bottomBar = findViewById(R.id.collage_bottom_bar);
        navigationBar = (HorizontalScrollView) findViewById(R.id.collage_navigation_bar);
        navigationLayout = findViewById(R.id.main_navigation);
        navigationLayout.setOnNavigationClickListener(this);
        EditorUtils.initNavigationWithColors(this, navigationLayout,
                FilterManager.getInstance().getConfig().getNavigationItems());

        collageSpace = (CollageSpaceView) findViewById(R.id.collage_space);
        collageParentView = (CollageParentView) findViewById(R.id.collage_view_parent);
        collageBgView = (CollageBgView) findViewById(R.id.collage_bg);
        collageFrameView = (CollageFrameView) findViewById(R.id.collage_frame_view);
        drawView = (DrawView) findViewById(R.id.collage_draw_view);
        collageSpace.bindView(collageParentView);
        //拼图方式
        CollageConfig.blenderEnabled = false;//混色
        CollageConfig.blender = 50;//混色
        collageView = (CollageView) findViewById(R.id.collage);
        collageView.setOperateListener(new CollageOperateListener() {
            @Override
            public void onCollageUpdated() {//图片有更新
                // Layout menu pages are rebuilt whenever the collage content changes, but only if
                // that menu exists.
                if (collageLayoutMenu != null) {
                    collageLayoutMenu.refreshPages();
                }
            }

            @Override
            public void onBlankClick() {
                // A tap on an empty part of the collage closes the filter or single-edit panel and
                // leaves other panels open.
                if (menuManager.isShowing(collageFilterMenu)) {
                    hideMenu();
                } else if (menuManager.isShowing(collageSingleEditMenu)) {
                    hideMenu();
                }
            }

            @Override
            public void onRestoreDefaultLayout() {
                // Both reset callbacks do the same thing: they pick the default template for the
                // current photo count and reload the bitmaps, discarding the custom layout.
                Template template = TemplateHelper.get().getDefaultTemplate(collageView.getCollagePhotos().size());
                collageView.setTemplate(template);
                collageView.loadBitmaps(true);
            }

            @Override
            public void onAreaTouched(CollageArea area) {
                // Showing the rotate or filter panel again while it is already open refreshes it
                // for the newly touched area.
                if (menuManager.isShowing(collageSingleRotateMenu)) {
                    menuManager.showPanel(collageSingleRotateMenu);
                } else if (menuManager.isShowing(collageFilterMenu)) {
                    menuManager.showPanel(collageFilterMenu);
                }
            }

            @Override
            public void onResetLayout() {
                Template template = TemplateHelper.get().getDefaultTemplate(collageView.getCollagePhotos().size());
                collageView.setTemplate(template);
                collageView.loadBitmaps(true);
            }

            @Override
            public void onAreaClicked(CollageArea area) {
                // A non-negative index opens per-photo editing; the rotate or filter panel is kept
                // if one is already showing. A negative index opens the add menu with open type 0.
                if (area.getIndex() >= 0) {
                    if (collageSingleEditMenu == null) {
                        collageSingleEditMenu = new CollageSingleEditMenu(CollageActivity.this, collageView);
                    }

                    if (menuManager.isShowing(collageSingleRotateMenu)) {
                        menuManager.showPanel(collageSingleRotateMenu);
                    } else if (menuManager.isShowing(collageFilterMenu)) {
                        menuManager.showPanel(collageFilterMenu);
                    } else {
                        menuManager.showPanel(collageSingleEditMenu);
                    }
                } else {
                    showAddMenu(0);
                }
            }
        });

        collageGuideLineView = findViewById(R.id.collage_guide_line);
        collageGuideLineView.bindCollageView(collageView);


        colorPickerView = findViewById(R.id.collage_color_picker);
        colorPickerView.setOnColorPickerChangeListener(this);

        //贴图
        mStickerView = findViewById(R.id.collage_sticker);
        mStickerView.setStickerViewListener(new StickerListenerAdapter() {

            @Override
            public void onStickerAdded(StickerItem sticker) {
                // Adding a text sticker opens the text menu at half height, and adding a bitmap
                // sticker opens the overlay panel.
                if (sticker instanceof TextSticker) {
                    showTextMenu(true, true);
                }
                if (sticker instanceof EraserSticker) {
                    showOverlayMenu(true);
                }
            }

            @Override
            public void onStickerDoubleTapped(StickerItem sticker) {
                showTextMenu(false, false);

                if (sticker instanceof EraserSticker) {
                    showOverlayMenu(false);
                }
            }

            @Override
            public void onStickerDragStart(StickerItem sticker) {
                // Dragging a text sticker also opens the keyboard editor, prefilled with that
                // sticker's text by showEditLayout.
                if (sticker instanceof TextSticker) {
                    showTextMenu(true, true);
                    showEditLayout();
                }
            }

            @Override
            public void onStickerCopied(StickerItem sticker) {
                // A copied text sticker opens the text menu if needed. For any other type an open
                // text menu is closed and the method returns early, so the panel updates below are
                // skipped.
                if (sticker instanceof TextSticker) {
                    if (!menuManager.isShowing(textMenu)) {
                        showTextMenu(true, true);
                    }
                } else {
                    if (menuManager.isShowing(textMenu)) {
                        showTextMenu(false, false);
                        return;
                    }
                }
                if (sticker instanceof DrawableSticker) {
                    if (menuManager.isShowing(collageSingleEditMenu)) {
                        menuManager.refreshPanelPosition();
                    }
                }
                if (sticker instanceof EraserSticker) {
                    showOverlayMenu(true);
                } else {
                    showOverlayMenu(false);
                }
            }

            @Override
            public void onStickerDeselected() {
                // With no sticker selected, the sticker, text and overlay panels are all closed;
                // each call does nothing if its panel is not showing.
                showStickerMenu(false);
                showTextMenu(false, false);
                showOverlayMenu(false);
            }
        });

        //编辑文字
        mEditTextLayout = findViewById(R.id.editor_text_layout);
        // Returning true consumes every touch on the edit overlay, so touches cannot reach the
        // collage underneath.
        mEditTextLayout.setOnTouchListener((v, event) -> true);
        mEditOkBtn = findViewById(R.id.editor_text_ok_btn);
        findViewById(R.id.editor_text_clear_btn).setOnClickListener(this);
        findViewById(R.id.editor_text_ok_btn).setOnClickListener(this);
        mEditText = findViewById(R.id.editor_text_edit);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The OK button appears only while there is text to apply.
                mEditOkBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.OnKeyBoardChangeListener() {
            @Override
            public void onKeyBoardShown(int height) {
                // Keyboard shown: the navigation bar is revealed while a panel is open. With the
                // layout menu open the text editor is not used at all.
                if (menuManager.isPanelShown()) {
                    SystemBarUtils.setNavigationBarHidden(CollageActivity.this, false);
                }
                if (menuManager.isShowing(collageLayoutMenu)) {
                    return;
                }
                // The current text sticker is hidden while its text is edited, and the overlay is
                // padded by the keyboard height so the field sits above the keyboard.
                mStickerView.setHideCurrentTextSticker(true);
                mEditTextLayout.setPadding(0, 0, 0, height);
                mEditTextLayout.setVisibility(View.VISIBLE);
                if (!menuManager.isShowing(textMenu) || !menuManager.isPanelExpanded()) {
                    mActionBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onKeyBoardHidden(int height) {
                // Keyboard hidden: the navigation bar goes back to the panel-free default from
                // hideNavigationBar only when no panel is showing.
                if (menuManager.isPanelShown()) {
                    SystemBarUtils.setNavigationBarHidden(CollageActivity.this, false);
                } else {
                    SystemBarUtils.setNavigationBarHidden(CollageActivity.this, hideNavigationBar());
                }
                if (menuManager.isShowing(collageLayoutMenu)) {
                    return;
                }
                mStickerView.setHideCurrentTextSticker(false);
                mEditTextLayout.setVisibility(View.GONE);
                if (!menuManager.isShowing(textMenu) || !menuManager.isPanelExpanded()) {
                    mActionBar.setVisibility(View.VISIBLE);
                }
                // Hiding the keyboard is what applies the edit. The selected text sticker gets the
                // new text if it changed. With no text sticker selected, a new text sticker is
                // added and the font page opens. Empty text changes nothing.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    StickerItem sticker = mStickerView.getCurrentSticker();
                    if (sticker instanceof TextSticker) {
                        if (!(mEditText.getText().toString()).equals(((TextSticker) sticker).getText())) {
                            ((TextSticker) sticker).setText(mEditText.getText().toString()).updateLayouts();
                            mStickerView.invalidate();
                        }
                    } else {
                        mStickerView.addSticker(createTextStickerWithColor(mEditText.getText().toString()));
                        textMenu.showFontPage();
                    }
                }
            }
        });


        // Every show or hide of a panel updates the navigation bar and the visibility of the bars.
        menuManager = new MenuManager(this, new MenuCallback() {
            @Override
            public void onPanelShown(MenuPanel panel) {
                SystemBarUtils.setNavigationBarHidden(CollageActivity.this, panel.hideNavigationBar());
                setViewVisible();
            }

            @Override
            public void onPanelHidden(MenuPanel panel) {
                SystemBarUtils.setNavigationBarHidden(CollageActivity.this, hideNavigationBar());
                setViewVisible();//设置菜单消失是布局的显示
                // Area selection is cleared when a panel closes unless the collage action is 7, so
                // that state is not dropped.
                if (collageView.getAction() != 7) {
                    collageView.setCurrentAreaNull();
                }
            }
        });

        if (draftEntity == null) {//不是草稿走这
            //设置collageView尺寸
            int screenWidth = ScreenUtil.getScreenWidth(this);
            setCollageViewSize(screenWidth, screenWidth, true);
            currentRatio = RatioEntity.getRatioEntity(this, 3);


            List<Photo> photos = collageParams.getPhotos();
            List<CollagePhoto> collagePhotos = new ArrayList<>();
            for (Photo photo : photos) {
                collagePhotos.add(new CollagePhoto(this, photo));
            }
            collageView.setCollagePhotos(collagePhotos, true);

            Template template;
            if (collageParams.getTemplate() == null) {
                template = TemplateHelper.get().getDefaultTemplate(photos.size());
            } else {
                template = collageParams.getTemplate();
            }

            // The template is applied in a post so it runs after the parent view has taken its new
            // size.
            collageView.post(new Runnable() {
                @Override
                public void run() {
                    collageView.setTemplate(template);
                    collageView.loadBitmaps(true);
                }
            });
            // At most one start-up panel opens, 500 ms after start, in this order: background
            // group, sticker group, text editor when a font was passed, frame, and otherwise
            // layout page 1.
            if (mResourceType == 0 && !TextUtils.isEmpty(mUseGroupName)) {
                collageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        collageBgMenu = new CollageBgMenu(CollageActivity.this, collageBgView);
                        collageBgMenu.openGroup(mUseGroupName);
                        menuManager.showPanel(collageBgMenu);
                    }
                }, 500);
            } else if (mResourceType == 1 && !TextUtils.isEmpty(mUseGroupName)) {
                collageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showStickerMenu(true);
                        stickerMenu.setSelectPager(mUseGroupName);
                    }
                }, 500);
            } else if (fontEntity != null) {
                collageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEditLayout();
                    }
                }, 500);
            } else if (frame != null) {
                collageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        collageFrameView.setFrame(frame);
                        showFrameMenu();
                    }
                }, 500);
            } else {
                collageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLayoutMenu(1);
                    }
                }, 500);
            }
        } else {
            // Any failure while restoring deletes the draft, shows a not-found toast and closes
            // the screen.
            try {
                restoreDraft();
            } catch (Exception e) {
                DraftManager.removeDraft(draftEntity, true);
                ToastUtil.show(this, R.string.exception_file_not_found);
                finish();
            }
        }


        // The listeners registered here are removed in onDestroy.
        mBackgroundBlurPictures = new ArrayList<>();
        PhotoDataManager.getInstance().register(this);
        DownloadManager.addListener(this);
    }

    public TextSticker createTextStickerWithColor(String text) {
        TextSticker textSticker = new TextSticker(this, null);
        textSticker.setText(text);
        //未指定字体时使用默认字体
        FontEntity font = fontEntity;
        if (font == null) {
            font = (FontEntity) FontManager.getInstance().getFontEntities().get(0);
        }
        textSticker.setFontEntity(font);
        textSticker.updateLayouts();
        return textSticker;
    }

    public ArrayList<String> getBackgroundBlurPictures() {
        // Background picks come first, then collage photos, with duplicates dropped. Backgrounds
        // [a, b] and photos [b, c] give [a, b, c].
        ArrayList<String> pictures = new ArrayList<>();
        for (String p : mBackgroundBlurPictures) {//背景
            if (!pictures.contains(p)) {
                pictures.add(p);
            }
        }
        for (CollagePhoto photo : collageView.getCollagePhotos()) {//拼图图片
            if (!pictures.contains(photo.getRealPath())) {
                pictures.add(photo.getRealPath());
            }
        }
        return pictures;
    }


    public int getCollageSpaceHeight() {
        // Height left for the collage after the action bar, banner and navigation bar. A 2000 px
        // root with bars of 150, 150 and 200 leaves 1500 px. It reads current view heights, so it
        // is valid only after layout.
        return rootView.getHeight() - mActionBar.getHeight() - adBannerView.getHeight() - navigationBar.getHeight();
    }

    public RatioEntity getCurrentRatio() {
        return currentRatio;
    }

    public FrameBean.Frame getCurrentFrame() {
        return collageFrameView.getFrame();
    }

    public void setFrame(FrameBean.Frame frame) {
        collageFrameView.setFrame(frame);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collage;
    }

    public int getPhotoSize() {
        return collageView.getCollagePhotos().size();
    }

    public ArrayList<Photo> getSelectPhotos() {
        // Each CollagePhoto is mapped back to its Photo in collage order. setBackData returns this
        // list.
        ArrayList<Photo> photos = new ArrayList<>();
        for (CollagePhoto photo : collageView.getCollagePhotos()) {
            photos.add(photo.getPhoto());
        }
        return photos;
    }

    public void hideMenu() {
        // Panels are closed through refreshPanelPosition here and in the show*Menu(false) methods.
        menuManager.refreshPanelPosition();
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    public boolean isShowMenu(MenuPanel panel) {
        return menuManager.isShowing(panel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results can arrive after the activity is destroyed; they are ignored then.
        if (isDestroyed()) {
            return;
        }
        // Only successful results for request codes 65 and 66 reach loadBitmaps at the end. They
        // replace the current photo's path with the returned crop or mosaic file. Every other
        // code, or a failed 65 or 66, returns from the else branch without a reload.
        if (requestCode == 65 && RESULT_OK == resultCode) {
            String cropPath = data.getStringExtra("key_crop_path");
            CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
            CollagePhoto currentPhoto = collageView.getCurrentPhoto();
            if (currentPhoto == null) {
                return;
            }
            currentPhoto.setRealPath(cropPath);
            currentPhoto.setCropConfig(cropConfig);
        } else if (requestCode == 66 && RESULT_OK == resultCode) {
            String mosaicPath = data.getStringExtra("MOSAIC_PATH");
            CollagePhoto currentPhoto = collageView.getCurrentPhoto();
            if (currentPhoto == null) {
                return;
            }
            currentPhoto.setRealPath(mosaicPath);
        } else {
            // Codes 34 and 39 refresh the background menu whatever the result code is, and open
            // the returned group when one is given.
            if (requestCode == 34 || requestCode == 39) {
                if (collageBgMenu != null) {
                    collageBgMenu.refreshData();
                    if (data != null) {
                        String groupName = data.getStringExtra("key_use_group");
                        if (groupName != null) {
                            collageBgMenu.openGroup(groupName);
                        }
                    }
                }
            } else if (requestCode == 33 && RESULT_OK == resultCode) {
                if (stickerMenu != null) {
                    stickerMenu.refreshData();
                    String groupName = data.getStringExtra("key_use_group");
                    if (groupName != null) {
                        stickerMenu.setSelectPager(groupName);
                    }
                }
            } else if (requestCode == 38) {
                if (stickerMenu != null) {
                    stickerMenu.refreshData();
                }
            } else if (requestCode == 35) {
                if (textMenu != null && null != data) {
                    FontEntity fontEntity = data.getParcelableExtra("key_use_font");
                    textMenu.useFontEntity(fontEntity);
                }
            } else if (requestCode == 81 && RESULT_OK == resultCode) {
                if (null == data) {
                    return;
                }
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (null == photo) {
                    return;
                }
                // A photo picked under code 81 goes on to the cutout screen with request code 82,
                // whose result is added as a sticker below.
                ActionHelper.openCutout(this, photo.getData(), 1, 82);
            } else if (requestCode == 82 && RESULT_OK == resultCode) {
                EventBus.getDefault().post(CutoutUpdateEvent.create());
                // The same 25-sticker limit as onSelectedSticker. onSelectedSticker checks it
                // again before adding.
                if (mStickerView.getStickerCount() < 25) {
                    String path = data.getStringExtra("CUTOUT_PATH");
                    onSelectedSticker(new SelectedStickerEvent(path));
                    if (stickerMenu != null) {
                        stickerMenu.setCurrentPage(0);
                    }
                }
            } else if (requestCode == 51 && RESULT_OK == resultCode) {
                if (null == data) {
                    return;
                }
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (null == photo) {
                    return;
                }
                // Picked background images go to the front of the blur list only once, which keeps
                // it newest first.
                if (!mBackgroundBlurPictures.contains(photo.getData())) {
                    mBackgroundBlurPictures.add(0, photo.getData());
                }
                collageBgMenu.onImageBlurPickBack(photo.getData());
            } else if (requestCode == 52 && RESULT_OK == resultCode) {
                if (null == data) {
                    return;
                }
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (null == photo) {
                    return;
                }
                if (!mBackgroundBlurPictures.contains(photo.getData())) {
                    mBackgroundBlurPictures.add(0, photo.getData());
                }
                collageBgMenu.onImageCustomPickBack(photo.getData());
            } else if (requestCode == 36 && RESULT_OK == resultCode) {
                if (null == data) {
                    return;
                }
                FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
                if (null != collageFrameMenu) {
                    collageFrameMenu.applyFrame(frame);
                }
            } else if (requestCode == 49 && RESULT_OK == resultCode) {
                if (null == data) {
                    return;
                }
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (null == photo) {
                    return;
                }
                // The picked photo is decoded at most 640x640 without disk caching and added as a
                // bitmap sticker once it is ready.
                Glide.with(this).asBitmap().load(photo.getData())
                        .diskCacheStrategy(DiskCacheStrategy.NONE).override(640, 640)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                mStickerView.addSticker(new EraserSticker(CollageActivity.this, bitmap, photo.getData(), 0));
                            }
                        });
            } else if (requestCode == 97 && RESULT_OK == resultCode) {//编辑图片贴图
                if (null == data) {
                    return;
                }
                // Code 97 updates the selected bitmap sticker with the new crop path and config
                // and reloads it. With no bitmap sticker selected nothing happens.
                if (mStickerView.getCurrentBitmapSticker() != null) {
                    String cropPath = data.getStringExtra("key_crop_path");
                    CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
                    EraserSticker eraserSticker = mStickerView.getCurrentBitmapSticker();
                    eraserSticker.setPath(cropPath);
                    eraserSticker.setCropConfig(cropConfig);
                    mStickerView.refreshSticker(CollageActivity.this, eraserSticker);
                }
            } else if (requestCode == 53 && resultCode == RESULT_OK && data != null && collageAddMenu != null) {
                // Only the first item of a multi-item pick is used; a single-item result falls
                // back to getData.
                ClipData clipData = data.getClipData();
                Uri uri;
                if (clipData != null) {
                    uri = clipData.getItemAt(0).getUri();
                } else if (data.getData() != null) {
                    uri = data.getData();
                } else {
                    return;
                }
                String path = PhotoFinder.getPath(this, uri);
                collageAddMenu.onGoogleGalleryResult(path);
            }
            return;
        }
        collageView.loadBitmaps(true);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Moves the action bar by setting the animated value as its top margin, from minus its
        // height (hidden) to 0 (shown).
        mActionBarLayoutParams.topMargin = (Integer) animator.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    @Override
    public void onBackPressed() {
        // While a draft save is running, back presses are ignored so the screen is not finished
        // twice.
        if (isSaving) {
            return;
        }
        if (collageGuideView != null && collageGuideView.isShow()) {
            collageGuideView.hide();
            return;
        }
        // Closing the color picker does not consume the back press, so the checks below still run.
        if (colorPickerView.isShown()) {
            onColorPickerEnd();
        }
        if (overlayMenu != null && overlayMenu.onBackPressed()) {
            return;
        }
        if (menuManager.handleBackPressed()) {
            return;
        }

        // An opened or already saved draft is saved again silently. The screen closes only when
        // the save succeeds.
        if (draftEntity != null) {//草稿
            isSaving = true;
            saveToDraft(new SaveCallback() {
                @Override
                public void onFailed() {
                    isSaving = false;
                }

                @Override
                public void onSuccess() {
                    CollageActivity.this.finish();
                    ToastUtil.show(CollageActivity.this, R.string.draft_saved);
                }
            });
            return;
        }
        showExitDialog(true, new ExitDialogListener() {
            @Override
            public void onExit() {
                // Leaving without saving still returns the current photos to the caller.
                setBackData();
                CollageActivity.super.onBackPressed();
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
                        // After a draft save from the exit dialog every BaseActivity on the stack
                        // is finished, either directly or through the go-home delegate, which
                        // receives the finishing runnable.
                        IGoHomeDelegate goHomeDelegate = collageParams.getGoHomeDelegate();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                List<Activity> activities = ActivityStack.getInstance().getActivities();
                                for (Activity activity : activities) {
                                    if (activity instanceof BaseActivity) {
                                        activity.finish();
                                    }
                                }
                            }
                        };
                        if (goHomeDelegate != null) {
                            goHomeDelegate.goHome(CollageActivity.this, runnable);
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
        if (collageAddMenu != null) {
            collageAddMenu.onCameraResult(photo);
        }
    }


    @Override
    public void onClick(View v) {
        // A pending swap is cancelled before the click guard, so even a click the guard rejects
        // cancels it.
        if (collageView.getAction() == 7) {
            collageView.cancelSwap();
        }
        if (!ClickGuard.canClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.collage_back) {//返回键
            onBackPressed();
        } else if (id == R.id.collage_help) {//帮助
            if (collageGuideView == null) {
                collageGuideView = new CollageGuideView(this);
            }
            collageGuideView.show();
        } else if (id == R.id.collage_save) {
            // Saving closes any open panel and the overlay panel first.
            if (menuManager.isPanelShown()) {
                menuManager.refreshPanelPosition();
            }
            showOverlayMenu(false);
            savePhoto();
        } else {
            // The clear button puts back the selected text sticker's text instead of emptying the
            // field. With no text sticker selected it empties the field.
            if (id == R.id.editor_text_clear_btn) {
                StickerItem stickerItem = mStickerView.getCurrentSticker();
                if (stickerItem instanceof TextSticker) {
                    String originText = ((TextSticker) stickerItem).getText();
                    if (!TextUtils.isEmpty(originText)) {
                        mEditText.setText(originText);
                        mEditText.setSelection(originText.length());
                    }
                } else {
                    mEditText.setText("");
                }
            } else if (id != R.id.editor_text_ok_btn) {
                return;
            }
            // Both text buttons hide the keyboard, and onKeyBoardHidden then applies the text;
            // other ids returned before this line.
            KeyboardUtils.hideKeyboard(mEditText, this);
        }
    }

    @Override
    public void onColorPicker(int color) {
        // Color 0 is ignored. Otherwise the first showing menu in this order gets the color.
        if (color != 0) {
            if (menuManager.isShowing(collageLayoutMenu)) {
                collageLayoutMenu.setPickerColor(color);
            } else if (menuManager.isShowing(collageBgMenu)) {
                collageBgMenu.setPickerColor(color);
            } else if (menuManager.isShowing(collageDrawMenu)) {
                collageDrawMenu.setPickerColor(color);
            } else if (menuManager.isShowing(collageFrameMenu)) {
                collageFrameMenu.setPickerColor(color);
            } else if (menuManager.isShowing(textMenu)) {
                textMenu.setPickerColor(color);
            }
        }
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
        if (menuManager.isShowing(collageFrameMenu)) {
            // While the frame menu is open the parent view intercepts touches. Interception is
            // turned off during picking so the picker receives them, and turned back on when
            // picking ends.
            collageParentView.setInterceptEvent(true);
        }
    }

    @Override
    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // The picker samples a snapshot of the whole collage area taken when picking starts, not
        // the live views.
        colorPickerView.setCurrentBitmap(ViewBitmapUtils.captureView(collageParentView));
        colorPickerView.reset();
        if (menuManager.isShowing(collageFrameMenu)) {
            collageParentView.setInterceptEvent(false);
        }
    }

    @Override
    public void onDataChange() {
        // Called when gallery data changes. Collage photos whose files are gone are handled by
        // checkPhotoExists.
        collageView.checkPhotoExists();
        if (collageAddMenu != null) {
            collageAddMenu.onDataChange();
        }
    }

    @Override
    public void onDestroy() {
        // Removes every listener registered in bindView, cancels downloads and clears drawing
        // history. Temporary editor folders are deleted on a background thread.
        PhotoDataManager.getInstance().unregister(this);
        DownloadManager.removeListener(this);
        DownloadManager.cancelAll();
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
    public void onDownloadEnd(String groupName, int result) {
        if (result == DownloadManager.RESULT_SUCCESS) {
            // A downloaded sticker group is refreshed and selected. Otherwise a group name
            // containing "font" is loaded on a background thread and announced with
            // FontUpdateEvent.
            if (stickerMenu != null && stickerMenu.hasGroup(groupName)) {
                stickerMenu.refreshData();
                stickerMenu.setSelectPager(groupName);
            } else if (groupName.contains("font")) {
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        FontManager.getInstance().loadFont(groupName);
                        EventBus.getDefault().post(new FontUpdateEvent());
                    }
                });

            }
        }
    }

    @Override
    public void onDownloadProgress(String packet, long totalBytes, long progressBytes) {
        
    }

    @Override
    public void onDownloadStart(String packet) {

    }

    @Override
    public void onNavigationClick(int position) {
        if (!ClickGuard.canClick()) {
            return;
        }

        // Each navigation item's tag holds its action type, so items can be reordered without
        // changing this switch.
        final int type = (int) navigationLayout.getChildAt(position).getTag();


        switch (type) {
            case 0:
                showLayoutMenu(1);
                break;
            case 1:
                if (collageBgMenu == null) {
                    collageBgMenu = new CollageBgMenu(this, collageBgView);
                }
                menuManager.showPanel(collageBgMenu);
                break;
            case 2:
                // Adding text respects the same 25-sticker limit as image stickers.
                if (mStickerView.getStickerCount() >= 25) {
                    EditorUtils.showErrorTip(this);
                } else {
                    showEditLayout();
                }
                break;
            case 3:
                showStickerMenu(true);
                break;
            case 4:
                if (collageDrawMenu == null) {
                    collageDrawMenu = new CollageDrawMenu(this, drawView);
                }
                menuManager.showPanel(collageDrawMenu);
                break;
            case 5:
                showFrameMenu();
                break;
            case 6:
                // The popup is created once. Option 0 opens the add menu; any other option picks
                // one photo for a bitmap sticker.
                if (addPhotoPopup == null) {
                    addPhotoPopup = new AddPhotoPopup(this, new AddPhotoPopup.AddPhotoListener() {
                        @Override
                        public void onOptionSelected(int mIndex) {
                            if (mIndex == 0) {
                                CollageActivity.this.showAddMenu(0);
                            } else {
                                // At most 4 bitmap stickers are allowed. The picker hands one
                                // photo back (select type 6).
                                if (mStickerView.getBitmapStickerCount() >= 4) {
                                    ToastUtil.show(CollageActivity.this, String.format(
                                            CollageActivity.this.getString(R.string.take_photo_warning),
                                            4));
                                } else {
                                    PhotoSelectActivity.openActivity(CollageActivity.this, 49,
                                            new PhotoSelectCallback(), new PhotoSelectParams()
                                                    .setSelectType(6)
                                                    .setMaxCount(1));
                                }
                            }
                        }
                    });
                }
                if (!addPhotoPopup.isShowing()) {
                    addPhotoPopup.show(navigationLayout.getChildAt(position));
                }
                break;
            case 7:
                // Opens or installs another app through EditorUtils.
                EditorUtils.launchOrInstallApp(this, "tool.photo.collage.maker.photoeditor");
                break;
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                // Types 100 to 105 all open the filter menu, which receives the type.
                showFilterMenu(type);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A finished or interrupted export can leave exporting set, so it is cleared on return and
        // the layout is updated.
        CollageConfig.exporting = false;
        if (collageView != null) {
            collageView.updateLayout();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (menuManager != null && menuManager.getCurrentPanel() != null) {
            menuManager.getCurrentPanel().onThemeChanged();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled. It returns true only when a panel that closes on outside
        // taps, or the overlay panel, consumed the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (colorPickerView.isShown()) {
                onColorPickerEnd();
            }
            if (collageView.getAction() == 7) {
                collageView.cancelSwap();
            }
            if (collageView.getCurrentArea() != null) {
                collageView.setCurrentAreaNull();
            }
            if (menuManager.getCurrentPanel() != null && menuManager.getCurrentPanel().isClickSpaceBack()) {
                if (menuManager.handleBackPressed()) {
                    return true;
                }
            }
            if (overlayMenu != null && overlayMenu.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    //草稿初始化
    public void restoreDraft() {
        if (draftEntity != null) {
            DraftCollageEntity collageEntity = null;
            try {
                String configPath = draftEntity.getDraftDir().concat(File.separator).concat("config");//配置信息路径
                // A missing config file deletes the draft and closes the screen. Other errors
                // propagate to the catch in bindView, which does the same.
                String configJson = IoUtils.readString(new FileInputStream(configPath));
                collageEntity = JsonUtils.fromJson(configJson, DraftCollageEntity.class);//配置信息实体类
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                DraftManager.removeDraft(draftEntity, true);
                ToastUtil.show(this, R.string.exception_file_not_found);
                finish();
                return;
            }
            if (collageEntity != null) {
                // A config without area entities is treated like a missing draft.
                if ( collageEntity.getAreaEntities() == null ){
                  DraftManager.removeDraft(draftEntity,true);
                  ToastUtil.show(this,R.string.exception_file_not_found);
                  finish();
                  return;
                }
                //拼图view尺寸
                int width = collageEntity.getViewWidth();
                int height = collageEntity.getViewHeight();
                // reset is true, so the saved on-screen size is used without scaling.
                setCollageViewSize(width, height, true);

                //拼图比例
                currentRatio = RatioEntity.getRatioEntity(this, collageEntity.getRatioPosition());

                //拼图图片集合
                List<DraftCollageEntity.CollagePhotoEntity> collagePhotoEntities = collageEntity.getCollagePhotoEntities();
                List<CollagePhoto> collagePhotos = new ArrayList<>();
                for (DraftCollageEntity.CollagePhotoEntity photoEntity : collagePhotoEntities) {
                    Photo photo = new Photo();
                    // Photo paths are rebuilt from the draft folder and the stored file names, in
                    // saved order.
                    photo.setData(draftEntity.getDraftDir().concat(File.separator).concat(FileUtils.getFileName(photoEntity.getImagePath(), true)));
                    collagePhotos.add(new CollagePhoto(this, photo));
                }

                //模板
                Template template = collageEntity.getTemplate();
                //线条
                List<DraftCollageEntity.LineEntity> lineEntities = collageEntity.getLineEntities();
                //区域
                List<DraftCollageEntity.AreaEntity> areaEntities = collageEntity.getAreaEntities();

                //拼图间距属性
                int padding = collageEntity.getPadding();
                int space = collageEntity.getSpace();
                int radius = collageEntity.getRadius();
                boolean blenderEnabled = collageEntity.isBlenderEnabled();
                int blender = collageEntity.getBlender();
                //边框相关
                int borderColor = collageEntity.getBorderColor();
                boolean borderPicker = collageEntity.isPickerBorderColor();
                int borderRatio = collageEntity.getBorderRatio();

                //设置拼图方式 模板优先
                collageView.post(new Runnable() {
                    @Override
                    public void run() {
                        collageView.setCollagePhotos(collagePhotos, true);
                        collageView.setTemplate(template);
                        collageView.loadBitmaps(true);
                        collageView.setLineEntities(lineEntities);
                        collageView.setAreaEntities(areaEntities);
                        CollageConfig.padding = padding;
                        CollageConfig.space = space;
                        CollageConfig.radius = radius;
                        CollageConfig.blenderEnabled = blenderEnabled;
                        CollageConfig.blender = blender;
                        collageView.updateLayout();
                        collageView.setBorderColor(borderColor, borderPicker);
                        collageView.setBorderRatio(borderRatio);
                    }
                });

                //背景相关
                int bgType = collageEntity.getBgType();
                // bgType 0 is a color, 1 a gradient by list index and 2 a texture by index into
                // MATTE_DRAWABLE_IDS. Any other value, including 3, is read as a saved image file.
                if (bgType == 0) {//颜色
                    collageBgView.setColorBg(collageEntity.getBgColor(), collageEntity.isPickerBgColor());
                } else if (bgType == 1) {//渐变色
                    // The gradient and texture are stored as list indices, not as values, so they
                    // depend on the order of ColorManager's gradient list and
                    // RatioProvider.MATTE_DRAWABLE_IDS staying the same between save and restore.
                    ColorEntity colorEntity = (ColorEntity) ColorManager.getInstance(this).getGradientColors().get(collageEntity.getGradientDrawableIndex());
                    collageBgView.setGradientBg(colorEntity);
                } else if (bgType == 2) {//纹理
                    int bgTextureId = RatioProvider.MATTE_DRAWABLE_IDS[collageEntity.getShaderDrawableIndex()];
                    collageBgView.setShaderBg(bgTextureId);
                } else {//图片
                    String bgImagePath = draftEntity.getDraftDir().concat(File.separator).concat(FileUtils.getFileName(collageEntity.getBgImagePath(), true));
                    Bitmap bgImageBitmap = BitmapFactory.decodeFile(bgImagePath);
                    collageBgView.setImageBg(bgImageBitmap);
                    collageBgView.setImagePath(bgImagePath);
                }


                //画图图片
                if (collageEntity.getDrawImagePath() != null) {
                    Bitmap drawImageBitmap = BitmapFactory.decodeFile(draftEntity.getDraftDir().concat(File.separator).concat(FileUtils.getFileName(collageEntity.getDrawImagePath(), true)));
                    drawView.setSaveCacheBitmap(drawImageBitmap);
                }


                //边框
                if (collageEntity.getFrame() != null) {
                    collageFrameView.setFrame(collageEntity.getFrame());
                }


                //贴图
                final List<StickerItem> stickers = new ArrayList<>();
                // The TreeMap keeps entries in ascending saved position, so merging the three
                // lists restores stacking order. Positions 2, 0 and 1 come out as 0, 1, 2.
                Map<Integer, StickerItem> stickerItemMap = new TreeMap<>(new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs.compareTo(rhs);
                    }
                });
                List<DrawableStickerEntity> drawableStickerEntities = collageEntity.getDrawableStickerEntities();
                List<TextStickerEntity> textStickerEntities = collageEntity.getTextStickerEntities();
                List<BitmapStickerEntity> bitmapStickerEntities = collageEntity.getBitmapStickerEntities();
                // Glide's submit().get() blocks, so sticker loading runs on a background thread. A
                // drawable that fails to load is skipped, which leaves a gap in the positions
                // without changing the order of the rest.
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (DrawableStickerEntity drawableStickerEntity : drawableStickerEntities) {
                            try {
                                Drawable drawable = Glide.with(CollageActivity.this)
                                        .asDrawable()
                                        .load(drawableStickerEntity.getDrawablePath())
                                        .dontAnimate()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .submit().get()
                                        ;
                                DrawableSticker drawableSticker = new DrawableSticker(drawable, drawableStickerEntity.getDrawablePath());
                                drawableSticker.applyEntity(drawableStickerEntity);
                                stickerItemMap.put(drawableStickerEntity.getPosition(), drawableSticker);
                            } catch (ExecutionException | InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        for (TextStickerEntity textStickerEntity : textStickerEntities) {
                            TextSticker textSticker = new TextSticker(CollageActivity.this, null);
                            textSticker.applyEntity(textStickerEntity);
                            stickerItemMap.put(textStickerEntity.getPosition(), textSticker);
                        }

                        for (int i = 0; i < bitmapStickerEntities.size(); i++) {
                            BitmapStickerEntity bitmapStickerEntity = bitmapStickerEntities.get(i);
                            String bitmapPath = draftEntity.getDraftDir().concat(File.separator).concat(FileUtils.getFileName(bitmapStickerEntity.getBitmapPath(), true));
                            Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
                            EraserSticker eraserSticker = new EraserSticker(CollageActivity.this, bitmap, bitmapPath, 0);
                            // The nine saved matrix values restore the sticker's full transform
                            // directly.
                            eraserSticker.getMatrix().setValues(bitmapStickerEntity.getMatrixValues());
                            stickerItemMap.put(bitmapStickerEntity.getPosition(), eraserSticker);
                        }

                        stickers.addAll(stickerItemMap.values());
                        // Stickers are added on the UI thread once all three lists have been read.
                        CollageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mStickerView.addStickers(stickers);
                            }
                        });
                    }
                });
            }
        }
    }

    public void savePhoto() {
        // The same free-space rule as saveToDraft, but there is no callback and nothing is
        // cleared.
        if (StorageUtils.getAvailableSize() <= 50 * 1000000) {
            ToastUtil.show(this, R.string.exception_low_memory_save);
            return;
        }
        mStickerView.setCurrentSticker(null);
        collageView.setCurrentAreaNull();
        // The post runs after the deselection above has been applied.
        collageView.post(new Runnable() {
            @Override
            public void run() {
                // Rendering and writing happen in SaveManager's task. The share screen opens right
                // away, or through the share delegate when one is given.
                SaveTask task = new SaveImageTask(new CollageBitmapRenderer(),
                        collageParams.getSaveDir(),
                        PhotoFinder.SUFFIXES[0]);
                task.setFilePath(collageParams.getSaveDir());
                SaveManager.getInstance().addTask(task);
                IGoShareDelegate goShareDelegate = collageParams.getGoShareDelegate();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ShareParams shareParams = new ShareParams()
                                .setGoHomeDelegate(collageParams.getGoHomeDelegate());
                        ShareActivity.openActivity(CollageActivity.this, shareParams);
                    }
                };
                if (goShareDelegate != null) {
                    goShareDelegate.goShare(CollageActivity.this, runnable);
                } else {
                    runnable.run();
                }
            }
        });
    }

    public void setCenterViewGravity(boolean centerInParent) {
        // When not centred, the collage is aligned to the top and given a margin that centres it
        // in the space above an open sticker panel, or above a text panel that is not half height.
        int gravity = centerInParent ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collageParentView.getLayoutParams();
        params.gravity = gravity;
        int height = 0;
        if (menuManager.isShowing(stickerMenu)) {
            height = menuManager.getPanelHeight(stickerMenu, false);
        } else if (menuManager.isShowing(textMenu) && !textMenu.isShowHalf()) {
            height = menuManager.getPanelHeight(textMenu, false);
        }
        if (gravity == Gravity.CENTER || height == 0) {
            params.topMargin = 0;
        } else {
            // Root 2000, panel 800 and collage 1000 give a margin of (2000 - 800 - 1000) / 2 =
            // 100. A negative result is clamped to 0.
            params.topMargin = Math.max((findViewById(R.id.collage_root_view).getHeight() - height - collageParentView.getHeight()) / 2, 0);
        }
        collageParentView.setLayoutParams(params);
    }

    public void setCollageViewSize(int width, int height, boolean reset) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collageParentView.getLayoutParams();
        params.width = width;
        params.height = height;
        collageParentView.setLayoutParams(params);
        // With reset true, only the size is set and any earlier scale is kept. Otherwise the view
        // is shrunk to fit the space height and never enlarged. Height 1600 in a 1200 space scales
        // to 0.75; a view that fits is set back to 1.
        if (!reset) {
            float scale = 1;
            if (height > collageSpace.getHeight()) {
                scale = (float) collageSpace.getHeight() / height;
            }
            collageParentView.setScaleX(scale);
            collageParentView.setScaleY(scale);
        }
    }

    public void setRatio(RatioEntity ratioEntity) {
        currentRatio = ratioEntity;
        // Width over height is compared with the shape of the free space. A wider ratio fills the
        // screen width; a taller one fills the space height.
        float ratio = currentRatio.getWidth() / currentRatio.getHeight();
        int width, height;
        // Screen 1080 and space 1500 give 0.72. Ratio 1 is wider, so the collage is 1080x1080.
        // Ratio 0.5625 is taller, so it is 1500 high and (int)(843.75 + 0.5) = 844 wide.
        if (ratio > (float) ScreenUtil.getScreenWidth(this) / getCollageSpaceHeight()) {
            width = ScreenUtil.getScreenWidth(this);
            height = (int) (ScreenUtil.getScreenWidth(this) / ratio + 0.5F);
        } else {
            height = getCollageSpaceHeight();
            width = (int) (getCollageSpaceHeight() * ratio + 0.5F);
        }
        setCollageViewSize(width, height, false);
    }

    @Override
    public void setSystemUiFlags(Bundle savedInstanceState) {
        // The base system UI flags are applied only when no panel is showing, or when the
        // single-edit panel is.
        if (menuManager == null || !menuManager.isPanelShown() || menuManager.isShowing(collageSingleEditMenu)) {
            super.setSystemUiFlags(savedInstanceState);
        }
    }

    public void showAddMenu(int openType) {
        if (collageAddMenu == null) {
            collageAddMenu = new CollageAddMenu(this, collageView);
        }
        // The open type is set before each show, since the menu is reused.
        collageAddMenu.setOpenType(openType);
        menuManager.showPanel(collageAddMenu);
    }

    public void showEditLayout() {
        // Fills the field with the selected text sticker's text, or clears it, then focuses it and
        // opens the keyboard. The keyboard listener shows the edit overlay and applies the text
        // when the keyboard closes.
        StickerItem stickerItem = mStickerView.getCurrentSticker();
        if (stickerItem instanceof TextSticker) {
            String originText = ((TextSticker) stickerItem).getText();
            if (!TextUtils.isEmpty(originText)) {
                mEditText.setText(originText);
                mEditText.setSelection(originText.length());
            }
        } else {
            mEditText.setText("");
        }
        mEditText.requestFocus();
        KeyboardUtils.showKeyboard(mEditText, this);
    }

    public void showFilterMenu(int type) {
        if (collageFilterMenu == null) {
            collageFilterMenu = new CollageFilterMenu(this, collageView);
        }
        // open(type) runs before showPanel so the panel shows the requested filter section.
        collageFilterMenu.open(type);
        menuManager.showPanel(collageFilterMenu);
    }

    public void showFrameMenu() {
        if (collageFrameMenu == null) {
            collageFrameMenu = new CollageFrameMenu(this);
        }
        menuManager.showPanel(collageFrameMenu);
    }

    public void showLayoutMenu(int mIndex) {
        if (collageLayoutMenu == null) {
            collageLayoutMenu = new CollageLayoutMenu(this, collageView);
        }
        collageLayoutMenu.setCurrentPage(mIndex);
        menuManager.showPanel(collageLayoutMenu);
    }

    /**
     * Panel for bitmap stickers. It is created on first use and is also asked to handle back
     * presses and outside taps.
     */
    private CollagePanel overlayMenu;

    public void showOverlayMenu(boolean show) {
        if (show) {
            if (overlayMenu == null) {
                overlayMenu = new CollagePanel(this, mStickerView);
            }
            menuManager.showPanel(overlayMenu);
        } else {
            // Hiding only closes the panel if this panel is the one showing, so other panels stay
            // open.
            if (overlayMenu != null && menuManager.isShowing(overlayMenu)) {
                menuManager.refreshPanelPosition();
            }
        }
    }

    public void showSingleRotateMenu() {
        if (collageSingleRotateMenu == null) {
            collageSingleRotateMenu = new CollageSingleRotateMenu(this, collageView);
        }
        menuManager.showPanel(collageSingleRotateMenu);
    }

    public void showStickerMenu(boolean show) {
        if (show) {
            if (stickerMenu == null) {
                stickerMenu = new StickerMenu(this);
            }
            menuManager.showPanel(stickerMenu);
        } else {
            if (stickerMenu != null && menuManager.isShowing(stickerMenu)) {
                menuManager.refreshPanelPosition();
            }
        }
    }

    public void showTextMenu(boolean show, boolean showHalf) {
        // showHalf and animation are set before showPanel so the panel opens at the requested
        // height. An existing menu reloads its data each time.
        if (show) {
            if (textMenu == null) {
                textMenu = new TextMenu(this, mStickerView);
                textMenu.showHalf = showHalf;
                textMenu.animation = true;
            } else {
                textMenu.showHalf = showHalf;
                textMenu.animation = true;
                textMenu.refreshData();
            }
            menuManager.showPanel(textMenu);
        } else {
            if (textMenu != null && menuManager.isShowing(textMenu)) {
                // Closing turns animation off so the panel is removed without animating.
                textMenu.animation = false;
                menuManager.refreshPanelPosition();
            }
        }
    }

    /**
     * Renders the current screen at export size. Used for the draft thumbnail and, through
     * SaveImageTask, for saved images.
     */
    public class CollageBitmapRenderer implements BitmapProvider {//保存图片
        @Override
        public Bitmap getBitmap() {
            // Views check exporting while they draw. exportScale holds the factor from screen to
            // export size.
            CollageConfig.exporting = true;
            //计算导出尺寸
            int width = AppSettings.getInstance().getExportSizePixels();//导出宽度
            // Export width 2160 with an on-screen width of 1080 gives scale 2. A 1200 px tall view
            // then exports at 2400.
            float scale = (float) width / collageParentView.getWidth();//相对于界面缩放倍数
            int height = (int) (collageParentView.getHeight() * scale);//高度
            CollageConfig.exportScale = scale;

            //克隆
            CollageView collageView = new CollageView(CollageActivity.this);
            collageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            collageView.setCollageLayout(CollageActivity.this.collageView.getCollageLayout());
            collageView.setCollagePhotos(CollageActivity.this.collageView.getCollagePhotos(), false);
            // With blending on, the copy draws into an export-sized temporary bitmap and its
            // layout is sized to export pixels.
            if (CollageConfig.blenderEnabled) {
                collageView.setTempBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
                collageView.getCollageLayout().setSize(width, height);
            }

            Bitmap bitmap;
            Matrix matrix;
            Canvas canvas;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            matrix = new Matrix();
            matrix.setScale(scale, scale);
            canvas.setMatrix(matrix);
            // The background is drawn first, scaled from screen coordinates.
            collageBgView.draw(canvas);

            // With blending on, the layout is already in export pixels, so the collage is drawn
            // with an identity matrix; otherwise it is scaled like the other layers.
            if (CollageConfig.blenderEnabled) {
                matrix.reset();
            } else {
                matrix.setScale(scale, scale);
            }

            //绘制拼图
            canvas.setMatrix(matrix);
            collageView.draw(canvas);

            // The scale is set again so the frame, stickers and drawing, drawn in that order on
            // top, use screen coordinates.
            matrix.setScale(scale, scale);
            canvas.setMatrix(matrix);

            //绘制边框
            collageFrameView.draw(canvas);

            //绘制贴图
            mStickerView.draw(canvas);

            //绘制画笔
            drawView.draw(canvas);
            // exporting is cleared only after every layer is drawn. onResume also clears it.
            CollageConfig.exporting = false;
            return bitmap;
        }
    }

}
