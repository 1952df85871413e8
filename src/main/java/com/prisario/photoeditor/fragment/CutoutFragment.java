/*
 * Hosts a cutout screen with two modes picked by the bottom navigation: freehand erasing in
 * CutoutView (index 0) and shape masks in CutoutShapeView (index 1). Both views start from the
 * activity's current bitmap. The views report back through listeners: history stack changes toggle
 * undo/redo and re-enable sticker saving for pen mode, and shape changes re-enable it for shape
 * mode. Saving either opens a CutoutEditMenu panel or writes a PNG sticker; in both cases the
 * bitmap is produced on BackgroundExecutor and views are updated back on the UI thread. The
 * CutoutHistoryManager singleton gets its listener in onBindView and is released in onDestroyView.
 */
package com.prisario.photoeditor.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.CutoutShapeAdapter;
import com.prisario.photoeditor.adapter.CutoutShapeTypeAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogErrorTip;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.popup.CutoutPenPopup;
import com.prisario.photoeditor.ui.base.MenuCallback;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.editor.cutout.CutoutEditMenu;
import com.prisario.photoeditor.view.cutout.AiSegmentButton;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.CutoutHistoryManager;
import com.prisario.photoeditor.view.cutout.CutoutShapeView;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;
import com.prisario.photoeditor.view.cutout.shape.ShapeHelper;
import com.prisario.view.select.CustomSelector;
import com.prisario.view.select.OnItemSelectListener;
import com.prisario.view.select.SelectGroupHelper;
import com.lb.library.ViewUtil;
import com.lb.library.ToastUtil;
import com.lb.library.DensityUtils;
import com.lb.library.ColorUtil;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import org.greenrobot.eventbus.EventBus;

import drawable.StickerTipsBackground;

import editor.util.AppSettings;
import editor.util.EditorUtils;
import editor.util.StoragePaths;

import event.StickerSavedEvent;

import executor.BackgroundExecutor;

import util.BitmapSaver;
import util.DrawableUtil;

import navigation.NavigationListener;

import java.io.File;

import recyclerdecor.SpaceItemDecoration;

import resources.R;
import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsSecondary;

/**
 * Implements the listener interfaces itself so each view can call straight back into it: clicks,
 * bottom navigation, history stack updates, both seek bars and shape changes.
 */
public class CutoutFragment extends BaseFragment implements
        View.OnClickListener,
        NavigationListener,
        CutoutHistoryManager.OnStackChangeListener,
        OnSeekBarChangeListener,
        CutoutShapeView.OnCutoutShapeChangeListener {

    // =========================================================================
    // 控件
    // =========================================================================
    private ImageView undoBtn, redoBtn;
    /**
     * Pen-mode canvas. Its public eraserPen is read and written directly by the seek bars, the
     * size popup and the background switch.
     */
    private CutoutView cutoutView;
    /**
     * Backdrop behind the cutout. Its black style is copied into the eraser pen whenever it is
     * switched.
     */
    private AlphaFrameLayout alphaFrameLayout;
    private TextView btnAlphaSwitch;
    private AiSegmentButton btnAi;
    /**
     * The label text also holds state: whether it equals the pen_size string decides which eraser
     * size the size seek bar edits and which type the popup opens with.
     */
    private TextView tvSize;
    private NavigationLayout navigationLayout;
    private RecyclerView rvShapeType;
    private CutoutShapeView cutoutShapeView;
    private RecyclerView rvShape;
    private LinearLayout layoutCutout, layoutShape;
    /**
     * Bound to the seekbar_feather view but drives the eraser offset in onProgressChanged.
     */
    private CustomSeekBar seekBarSize, seekBarOffset;
    private TextView offsetProgressTextView, sizeProgressTextView;
    private ImageView saveStickerBtn;
    private LinearLayout layoutSaveStickerTips;

    private DialogErrorTip dialogErrorTip;
    /**
     * Bounce animation for the sticker tip, kept so that hiding the tip can cancel it.
     */
    private ValueAnimator animator;
    /**
     * Replaced by a new instance on each save tap, and null before the first one. onActivityResult
     * forwards a picked photo only when a menu exists.
     */
    private CutoutEditMenu cutoutEditMenu;
    private MenuManager menuManager;

    private PhotoEditorActivity mActivity;
    private CutoutShapeTypeAdapter shapeTypeAdapter;
    private CutoutShapeAdapter shapeAdapter;
    private SelectGroupHelper selectGroupHelper;

    /**
     * Per-mode save flags. Saving a sticker clears the flag for the active mode. The next edit in
     * that mode sets it again, and switching tabs reapplies it to the save button, so an unchanged
     * result cannot be saved twice.
     */
    private boolean cutoutCanSaveSticker = true;
    private boolean shapeCanSaveSticker = true;

    // =========================================================================
    // 初始化
    // =========================================================================

    private final CustomSelector mCustomSelector = ViewUtil::setSelected;

    /**
     * Maps the two-item toggle onto the pen action: index 0 sets action 0 and any other index sets
     * action 1. Returning true accepts the selection.
     */
    private final OnItemSelectListener mOnItemSelectListener = (view, position) -> {
        if (position == 0) {
            cutoutView.setAction(0);
        } else {
            cutoutView.setAction(1);
        }
        return true;
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unchecked cast: the fragment relies on PhotoEditorActivity for the current bitmap, the
        // processing overlay, theme colors and UI-thread posting.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public int getViewLayoutId() {
        return ResourceIdsSecondary.fragment_cutout;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(rootView, inflater, savedInstanceState);

        // Consumes every touch on the root so touches on empty areas do not pass through to views
        // beneath this fragment.
        rootView.setOnTouchListener((v, event) -> true);
        rootView.findViewById(R.id.png_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.png_save).setOnClickListener(this);
        undoBtn = rootView.findViewById(R.id.undo_btn);
        undoBtn.setOnClickListener(this);
        // Undo and redo start dimmed and disabled until onStackChanged reports history entries.
        undoBtn.setAlpha(0.4f);
        undoBtn.setEnabled(false);
        redoBtn = rootView.findViewById(R.id.redo_btn);
        redoBtn.setOnClickListener(this);
        redoBtn.setAlpha(0.4f);
        redoBtn.setEnabled(false);

        // 抠出贴纸
        saveStickerBtn = rootView.findViewById(R.id.save_sticker);
        layoutSaveStickerTips = rootView.findViewById(R.id.layout_save_sticker_tips);
        saveStickerBtn.setOnClickListener(this);
        layoutSaveStickerTips.setOnClickListener(this);

        // 背景切换
        alphaFrameLayout = rootView.findViewById(R.id.alpha_bg);
        btnAlphaSwitch = rootView.findViewById(R.id.btn_alpha_switch);
        btnAlphaSwitch.setOnClickListener(this);

        // AI 智能抠图
        btnAi = rootView.findViewById(R.id.btn_ai);
        btnAi.setOnClickListener(this);

        // 画笔抠图图像显示
        cutoutView = rootView.findViewById(R.id.cutout_view);
        // Both mode views receive the same activity bitmap, and each produces its own output when
        // saving.
        cutoutView.setOriginalBitmap(mActivity.getCurrentBitmap());
        // Hides the background switch while an edit gesture is in progress and shows it again
        // afterwards.
        cutoutView.setOnCutoutViewListener(new CutoutView.OnCutoutViewListener() {
            @Override
            public void onEditModeStart() {
                btnAlphaSwitch.setVisibility(View.GONE);
            }

            @Override
            public void onEditModeEnd() {
                btnAlphaSwitch.setVisibility(View.VISIBLE);
            }
        });
        // Paired with release() in onDestroyView, so history callbacks are tied to this view's
        // lifetime.
        CutoutHistoryManager.getInstance().setStackListener(this);

        // 形状抠图图像显示
        cutoutShapeView = rootView.findViewById(R.id.cutout_shape_view);
        cutoutShapeView.setOnCutoutShapeChangeListener(this);
        cutoutShapeView.setOriginalBitmap(mActivity.getCurrentBitmap());

        // 抠图动作切换
        TextView tvCutout = rootView.findViewById(R.id.tv_cutout);
        TextView tvShape = rootView.findViewById(R.id.tv_shape);
        selectGroupHelper = new SelectGroupHelper(mCustomSelector);
        selectGroupHelper.addViews(tvCutout, tvShape);
        selectGroupHelper.setOnItemSelectListener(mOnItemSelectListener);
        selectGroupHelper.setSelectedIndex(0);

        // 画笔抠图和形状抠图列表
        layoutCutout = rootView.findViewById(R.id.layout_cutout);
        layoutShape = rootView.findViewById(R.id.layout_shape);

        rvShapeType = rootView.findViewById(R.id.rv_shape_type);
        CenterLayoutManager layoutManager1 = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvShapeType.setLayoutManager(layoutManager1);
        // Tapping a category scrolls the shape list to the position findShapePosition gives for
        // that type. It then derives the category back from the shape at that position and
        // highlights and centers it. For example, type T maps to position p, p is pinned to the
        // list start, getShapeType(p) maps to a category index, and that index is selected, so the
        // highlight matches the shape actually shown.
        shapeTypeAdapter = new CutoutShapeTypeAdapter(mActivity, ShapeHelper.getInstance().getShapeTypeEntities(), (index, shapeTypeEntity) -> {
            int shapePosition = shapeAdapter.findShapePosition(shapeTypeEntity.getType());
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvShape.getLayoutManager();
            if (linearLayoutManager != null) {
                // Offset 0 places the shape at the start edge of the horizontal list.
                linearLayoutManager.scrollToPositionWithOffset(shapePosition, 0);
            }
            int shapeType = shapeAdapter.getShapeType(shapePosition);
            int typePosition = shapeTypeAdapter.findTypePosition(shapeType);
            shapeTypeAdapter.selectType(typePosition);
            CenterLayoutManager layoutManager = (CenterLayoutManager) rvShapeType.getLayoutManager();
            if (layoutManager != null) {
                // The standard LayoutManager smooth-scroll signature takes a State, so a fresh one
                // is supplied.
                layoutManager.smoothScrollToPosition(rvShapeType, new RecyclerView.State(), typePosition);
            }
        });
        rvShapeType.setAdapter(shapeTypeAdapter);

        rvShape = rootView.findViewById(R.id.rv_shape);
        // 4dp converted to pixels for the current density, used for the gaps around shape items.
        int itemSpace = DensityUtils.dp2px(mActivity, 4.0f);
        rvShape.setHasFixedSize(true);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvShape.addItemDecoration(new SpaceItemDecoration(itemSpace, true, false, itemSpace, itemSpace));
        rvShape.setLayoutManager(layoutManager2);
        shapeAdapter = new CutoutShapeAdapter(mActivity, ShapeHelper.getInstance().getShapeEntities(), new CutoutShapeAdapter.OnShapeSelectListener() {
            @Override
            public ShapeEntity getSelectedShape() {
                // Position 0 in the list switches to action 1, so while action is 1 the adapter is
                // told that no shape entity is selected.
                return cutoutShapeView.getAction() == 1 ? null : cutoutShapeView.getShapeEntity();
            }

            @Override
            public void onShapeSelected(int position, ShapeEntity shapeEntity) {
                // Position 0 switches to action 1 and counts as a change only if the view was not
                // already in it. Any positive position switches to action 2 with that entity and
                // always counts as a change. A negative position changes nothing but still
                // refreshes and syncs the category.
                if (position == 0) {
                    if (cutoutShapeView.getAction() != 1) {
                        cutoutShapeView.setAction(1);
                        onCutoutShapeChange();
                    }
                } else if (position > 0) {
                    cutoutShapeView.setAction(2);
                    cutoutShapeView.setShapeEntity(shapeEntity);
                    onCutoutShapeChange();
                }
                // Redraws the list so the highlight follows getSelectedShape after the action
                // change.
                shapeAdapter.refresh();

                // Keeps the category row in step with the chosen shape, using the same lookup as
                // the category tap handler.
                int shapeType = shapeAdapter.getShapeType(position);
                int typePosition = shapeTypeAdapter.findTypePosition(shapeType);
                shapeTypeAdapter.selectType(typePosition);
                CenterLayoutManager layoutManager = (CenterLayoutManager) rvShapeType.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.smoothScrollToPosition(rvShapeType, new RecyclerView.State(), typePosition);
                }
            }
        });
        rvShape.setAdapter(shapeAdapter);
        rvShape.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Syncs only once scrolling stops, using the first fully visible shape so a
                // half-shown edge item does not drive the category. If no item is fully visible,
                // RecyclerView.NO_POSITION (-1) is passed to getShapeType as is.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager2.findFirstCompletelyVisibleItemPosition();
                    int shapeType = shapeAdapter.getShapeType(position);
                    int typePosition = shapeTypeAdapter.findTypePosition(shapeType);
                    shapeTypeAdapter.selectType(typePosition);
                    CenterLayoutManager layoutManager = (CenterLayoutManager) rvShapeType.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.smoothScrollToPosition(rvShapeType, new RecyclerView.State(), typePosition);
                    }
                }
            }
        });

        // 画笔大小和偏移
        seekBarSize = rootView.findViewById(R.id.seekbar_size);
        seekBarOffset = rootView.findViewById(R.id.seekbar_feather);
        tvSize = rootView.findViewById(R.id.tv_size);
        tvSize.setOnClickListener(this);
        // Seek bars start from the pen's current values. The listeners are attached after these
        // setProgress calls, so the calls reach no handler here and the value labels stay as laid
        // out.
        seekBarSize.setProgress(cutoutView.eraserPen.getEraserSize());
        seekBarOffset.setProgress(cutoutView.eraserPen.getEraserOffset());
        seekBarSize.setOnSeekBarChangeListener(this);
        seekBarOffset.setOnSeekBarChangeListener(this);
        offsetProgressTextView = rootView.findViewById(R.id.feather_value_text);
        sizeProgressTextView = rootView.findViewById(R.id.size_value_text);

        // 底部导航
        navigationLayout = rootView.findViewById(R.id.navigation_layout);
        navigationLayout.setOnNavigationClickListener(this);
        // Selecting index 0 directly bypasses onNavigationClick, so the pen-mode visibility from
        // the layout is the starting state.
        navigationLayout.selectItem(0);

        // 菜单管理器
        menuManager = new MenuManager(this, new MenuCallback() {
            @Override
            public void onPanelShown(MenuPanel panel) {
            }

            @Override
            public void onPanelHidden(MenuPanel panel) {
            }
        });
    }

    // =========================================================================
    // 贴纸保存
    // =========================================================================

    private void saveBitmapToSticker() {
        // Clears only the active mode's flag, so the other mode can still save its own result.
        if (navigationLayout.getSelectedIndex() == 0) {
            cutoutCanSaveSticker = false;
        } else {
            shapeCanSaveSticker = false;
        }
        // The button is disabled and the tip is hidden before the background work starts, so the
        // same result is not submitted again while saving.
        saveStickerBtn.setEnabled(false);
        showSaveStickerTips(false);
        mActivity.processing(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The source is picked by which view is visible, which onNavigationClick keeps in
                // step with the selected tab.
                Bitmap sticker = cutoutView.getVisibility() == View.VISIBLE ? cutoutView.getCurrentBitmap() : cutoutShapeView.cutoutBitmap();

                // The timestamp-named file goes under the CustomSticker storage directory.
                String outputPath = getStickerOutputPath();
                // The sticker is passed through BitmapSaver.scale with 300 by 300 and written as
                // PNG, a format that keeps the alpha channel produced by the cutout.
                BitmapSaver.save(BitmapSaver.scale(sticker, 300, 300), outputPath, Bitmap.CompressFormat.PNG, false);

                // The overlay, toast and StickerSavedEvent on the default EventBus all run on the
                // UI thread after the file is written.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.processing(false);
                        ToastUtil.show(mActivity, mActivity.getString(ResourceIdTableTwo.sticker_saved));
                        EventBus.getDefault().post(StickerSavedEvent.create());
                    }
                });
            }
        });
    }

    /**
     * Showing is one-shot: it returns early once the setting is off and turns the setting off
     * after showing. Hiding turns it off too, so once dismissed the tip is not shown again.
     */
    private void showSaveStickerTips(boolean show) {
        if (show) {
            if (!AppSettings.getInstance().isShowSaveStickerTips()) {
                return;
            }
            layoutSaveStickerTips.setVisibility(View.VISIBLE);
            layoutSaveStickerTips.setBackground(new StickerTipsBackground(mActivity));
            // Bounces the tip between 0 and 10 pixels of vertical translation, reversing direction
            // every 500 ms for up to 10000 repeats.
            animator = ValueAnimator.ofInt(0, 10);
            animator.setRepeatCount(10000);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    layoutSaveStickerTips.setTranslationY(value);
                }
            });
            animator.start();
            AppSettings.getInstance().setShowSaveStickerTips(false);
        } else {
            AppSettings.getInstance().setShowSaveStickerTips(false);
            layoutSaveStickerTips.setVisibility(View.GONE);
            // animator is still null if the tip was never shown in this view, so the cancel is
            // guarded.
            if (animator != null) {
                animator.cancel();
                animator.removeAllListeners();
            }
        }
    }

    /**
     * Names the file after the current time in milliseconds, with no extension, and creates the
     * directory if it does not exist yet.
     */
    public String getStickerOutputPath() {
        String name = String.valueOf(System.currentTimeMillis());
        File file = new File(StoragePaths.getPath("CustomSticker"), name);
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return file.getPath();
    }

    /**
     * Only calls refreshPanelPosition on the menu manager.
     */
    public void hideMenu() {
        menuManager.refreshPanelPosition();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 49 is handled. The Photo's data becomes the
        // custom image of the current edit menu, and results that arrive with no menu or no photo
        // are dropped.
        if (requestCode == 49 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null && cutoutEditMenu != null) {
                    cutoutEditMenu.setCustomImagePath(photo.getData());
                }
            }
        }
    }

    // =========================================================================
    // 点击事件
    // =========================================================================

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.png_cancel) {
            onBackPressed();
        } else if (id == R.id.png_save) {
            // Shows the processing overlay and builds the bitmap off the main thread from
            // whichever view is visible. It then creates a new CutoutEditMenu on the UI thread
            // with that bitmap and shows it as a panel. The two branches differ only in the bitmap
            // source.
            mActivity.processing(true);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (cutoutView.getVisibility() == View.VISIBLE) {
                        Bitmap bitmap = cutoutView.getCurrentBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                cutoutEditMenu = new CutoutEditMenu(mActivity, CutoutFragment.this);
                                cutoutEditMenu.setBitmap(bitmap);
                                menuManager.showPanel(cutoutEditMenu);
                            }
                        });
                    } else {
                        Bitmap bitmap = cutoutShapeView.cutoutBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                cutoutEditMenu = new CutoutEditMenu(mActivity, CutoutFragment.this);
                                cutoutEditMenu.setBitmap(bitmap);
                                menuManager.showPanel(cutoutEditMenu);
                            }
                        });
                    }
                }
            });
        } else if (id == R.id.undo_btn) {
            // Undo and redo hand the path returned by the history singleton to the view. The
            // button states are updated afterwards through onStackChanged, not here.
            cutoutView.setCacheFilePath(CutoutHistoryManager.getInstance().getUndoCachePath());
        } else if (id == R.id.redo_btn) {
            cutoutView.setCacheFilePath(CutoutHistoryManager.getInstance().getRedoCachePath());
        } else if (id == R.id.save_sticker) {
            saveBitmapToSticker();
        } else if (id == R.id.layout_save_sticker_tips) {
            showSaveStickerTips(false);
        } else if (id == R.id.btn_alpha_switch) {
            // Switches the backdrop first, then reads its new style back into the button's
            // selected state and the eraser pen so all three agree.
            alphaFrameLayout.switchBackground();
            btnAlphaSwitch.setSelected(alphaFrameLayout.isBlackStyle());
            cutoutView.eraserPen.setBlackStyle(alphaFrameLayout.isBlackStyle());
        } else if (id == R.id.btn_ai) {
            // Opens, or offers to install, a separate app identified by its package name.
            EditorUtils.launchOrInstallApp(mActivity, "photo.editor.background.eraser");
        } else if (id == R.id.tv_size) {
            // The popup is created on the first tap and reused afterwards. Its callback sets the
            // label, which later decides what the size seek bar edits.
            if (cutoutPenPopup == null) {
                cutoutPenPopup = new CutoutPenPopup(mActivity, new CutoutPenPopup.CutoutPenListener() {
                    @Override
                    public void onSizeChanged(int size) {
                        // Size 1 selects the pen_size label and the main eraser size. Any other
                        // value selects the alternate label and size. The seek bar then jumps to
                        // the chosen value, a programmatic change that onProgressChanged does not
                        // write back.
                        if (size == 1) {
                            tvSize.setText(mActivity.getString(ResourceIdTableTwo.pen_size));
                            seekBarSize.setProgress(cutoutView.eraserPen.getEraserSize());
                        } else {
                            tvSize.setText(mActivity.getString(ResourceIdTableTwo.pen_size_alt));
                            seekBarSize.setProgress(cutoutView.eraserPen.getEraserSizeAlt());
                        }
                    }
                });
            }
            // Opens the popup with the opposite type of the current label: the pen_size label
            // gives type 2, otherwise type 1.
            if (tvSize.getText().equals(mActivity.getString(ResourceIdTableTwo.pen_size))) {
                cutoutPenPopup.setType(2);
            } else {
                cutoutPenPopup.setType(1);
            }
            // Guards against showing an already visible popup a second time.
            if (!cutoutPenPopup.isShowing()) {
                cutoutPenPopup.show(v);
            }
        }
    }

    /**
     * Used only by the tv_size branch of onClick and null until that view is first tapped.
     */
    private CutoutPenPopup cutoutPenPopup;

    // =========================================================================
    // 事件回调
    // =========================================================================

    @Override
    public boolean onBack() {
        // An open panel takes the back press first. In pen mode with nothing to undo or redo, back
        // proceeds without asking, while shape mode always asks. Trace: on the first press
        // agreeExit is false, so the dialog is shown and true is returned. On exit the flag is set
        // and onBackPressed runs again; this time no dialog is shown and false is returned, so the
        // press goes through.
        if (menuManager.handleBackPressed()) {
            return true;
        }
        if (navigationLayout.getSelectedIndex() == 0 && !undoBtn.isEnabled() && !redoBtn.isEnabled()) {
            return false;
        }
        if (!agreeExit) {
            showExitDialog(new ExitDialogListener() {
                @Override
                public void onExit() {
                    agreeExit = true;
                    onBackPressed();
                }
            });
        }
        return !agreeExit;
    }

    @Override
    public void onCutoutShapeChange() {
        // Any shape change is a new result, so sticker saving is enabled again for shape mode.
        shapeCanSaveSticker = true;
        saveStickerBtn.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared history together with the view that registered as its listener.
        CutoutHistoryManager.getInstance().release();
    }

    @Override
    public void onNavigationClick(int index) {
        // Reselecting the current tab is ignored, so the layout is only reapplied on a real
        // switch.
        if (navigationLayout.getSelectedIndex() == index) {
            return;
        }
        navigationLayout.selectItem(index);
        // INVISIBLE keeps the space of the undo/redo buttons and the mode panels in the layout,
        // while GONE removes the inactive mode's canvas and its extra buttons.
        if (index == 0) {
            undoBtn.setVisibility(View.VISIBLE);
            redoBtn.setVisibility(View.VISIBLE);
            layoutCutout.setVisibility(View.VISIBLE);
            layoutShape.setVisibility(View.INVISIBLE);
            cutoutView.setVisibility(View.VISIBLE);
            btnAlphaSwitch.setVisibility(View.VISIBLE);
            btnAi.setVisibility(View.VISIBLE);
            alphaFrameLayout.setHideBackground(false);
            cutoutShapeView.setVisibility(View.GONE);
            // Restores the save button from the flag of the mode being entered.
            saveStickerBtn.setEnabled(cutoutCanSaveSticker);
        } else if (index == 1) {
            undoBtn.setVisibility(View.INVISIBLE);
            redoBtn.setVisibility(View.INVISIBLE);
            layoutCutout.setVisibility(View.INVISIBLE);
            layoutShape.setVisibility(View.VISIBLE);
            cutoutView.setVisibility(View.GONE);
            btnAlphaSwitch.setVisibility(View.GONE);
            btnAi.setVisibility(View.GONE);
            // The backdrop is hidden in shape mode.
            alphaFrameLayout.setHideBackground(true);
            cutoutShapeView.setVisibility(View.VISIBLE);
            saveStickerBtn.setEnabled(shapeCanSaveSticker);
        }
    }

    @Override
    public void onStackChanged(final int undo, final int redo) {
        // The update is posted to the UI thread, so this callback may arrive on any thread. Any
        // stack change counts as a new pen-mode edit. Example: undo 2 and redo 0 enable undo at
        // full alpha and leave redo disabled at 0.4.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoBtn.setEnabled(undo > 0);
                undoBtn.setAlpha(undo > 0 ? 1f : 0.4f);
                redoBtn.setEnabled(redo > 0);
                redoBtn.setAlpha(redo > 0 ? 1f : 0.4f);
                cutoutCanSaveSticker = true;
                saveStickerBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The size label shows progress + 1, so progress 0 displays as 1; the offset label shows
        // the raw value. Labels always update, but only user drags write to the pen. Programmatic
        // changes return before the invalidate.
        if (seekBar.getId() == R.id.seekbar_size) {
            sizeProgressTextView.setText(String.valueOf(progress + 1));
            if (!fromUser) {
                return;
            }
            // The label text decides which eraser size the drag edits, matching the choice made in
            // the size popup.
            if (tvSize.getText().equals(mActivity.getString(ResourceIdTableTwo.pen_size))) {
                cutoutView.eraserPen.setEraserSize(progress);
            } else {
                cutoutView.eraserPen.setEraserSizeAlt(progress);
            }
        } else {
            offsetProgressTextView.setText(String.valueOf(progress));
            if (!fromUser) {
                return;
            }
            cutoutView.eraserPen.setEraserOffset(progress);
        }
        // Redraws the canvas so the pen preview reflects the new size or offset.
        cutoutView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // =========================================================================
    // 主题适配
    // =========================================================================

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the ad badge follows the current result of
        // isEraserFeatureEnabled.
        btnAi.setShowAd(!EditorUtils.isEraserFeatureEnabled());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Rebuilds the bottom panel background as a 15dp rounded shape in the theme background
        // color.
        mRootView.findViewById(R.id.bottom_view).setBackground(
                DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getBackgroundColor(),
                        DensityUtils.dp2px(mActivity, 15.0f)));
        if (selectGroupHelper != null) {
            // Each toggle item gets a state drawable built from a transparent drawable and a 15dp
            // rounded accent drawable, and a color state list pairing the theme text color with
            // white.
            for (View view : selectGroupHelper.getItemViews()) {
                if (view instanceof TextView) {
                    view.setBackground(ColorUtil.createStateDrawable(
                            new ColorDrawable(Color.TRANSPARENT),
                            DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getAccentColor(),
                                    DensityUtils.dp2px(mActivity, 15.0f)), null));
                    ((TextView) view).setTextColor(
                            ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), Color.WHITE));
                }
            }
        }
        shapeTypeAdapter.notifyThemeChanged();
        shapeAdapter.notifyThemeChanged();
        // Forwards the theme change to the panel that is currently open, if any.
        if (menuManager != null && menuManager.getCurrentPanel() != null) {
            menuManager.getCurrentPanel().onThemeChanged();
        }
    }
}
