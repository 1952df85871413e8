/*
 * Lets the user join a list of photos into one stitched image, edit it, and then save or share it.
 * bindView reads the StitchParams from the launching Intent and fills the StitchView. It also
 * wires the navigation bar, the operate listener and a MenuManager, whose callbacks hide or slide
 * away the action bar and banner. The add, border, single-edit and filter menus are created when
 * first needed and shown through the MenuManager, and results from other screens change the
 * current photo or the list. Saving renders the StitchView into a scaled bitmap through
 * StitchBitmapProvider, queues it with SaveManager and then goes to sharing; leaving by back
 * returns the photos as the result.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import gallery.PhotoDataManager;
import gallery.MenuView;
import gallery.PhotoFinder;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.manager.save.SaveImageTask;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.MenuCallback;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.stitch.StitchAddMenu;
import com.prisario.photoeditor.ui.stitch.StitchBorderMenu;
import com.prisario.photoeditor.ui.stitch.StitchFilterMenu;
import com.prisario.photoeditor.ui.stitch.StitchSingleEditMenu;
import com.prisario.photoeditor.view.stitch.StitchOperateListener;
import com.prisario.photoeditor.view.stitch.StitchPreview;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.ClickGuard;
import com.lb.library.SystemBarUtils;
import com.lb.library.ToastUtil;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.crop.CropConfig;

import editor.util.AppSettings;
import editor.util.EditorUtils;

import com.lb.library.CollectionUtils;
import utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import download.DownloadManager;

import executor.BackgroundExecutor;

import navigation.NavigationListener;

/**
 * Acts as its own touch, click, navigation and animator listener; both action-bar animators report
 * to onAnimationUpdate.
 */
public class StitchActivity extends BaseEditorActivity implements MenuView, View.OnTouchListener, View.OnClickListener, NavigationListener, ValueAnimator.AnimatorUpdateListener {

    private FrameLayout mActionBar;
    private View adBannerView;
    /**
     * The top margin in these params is the one value the two animators change; keeping the same
     * object lets onAnimationUpdate reapply it on every frame.
     */
    private ConstraintLayout.LayoutParams mActionBarLayoutParams;
    private StitchView stitchView;
    private View bottomBar;
    private StitchPreview stitchPreview;
    private TextView btnFullscreen;
    /**
     * Both animators are built with a 0 to 0 range in bindView; setViewVisible sets the real from
     * and to values before each start.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private StitchParams stitchParams;
    private NavigationLayout navigationLayout;
    /**
     * The menus below stay null until first needed and are then reused.
     */
    private StitchAddMenu stitchAddMenu;
    private StitchBorderMenu stitchBorderMenu;
    private StitchSingleEditMenu stitchSingleEditMenu;
    private StitchFilterMenu stitchFilterMenu;
    private MenuManager menuManager;

    /**
     * Starts the editor for a result and passes 0, 0 to overridePendingTransition so the switch
     * has no animation; params must carry a non-empty photo list or bindView finishes at once.
     */
    public static void openActivity(Activity activity, int requestCode, StitchParams params) {
        Intent intent = new Intent(activity, StitchActivity.class);
        intent.putExtra(StitchParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Puts the photos currently in the stitch view, in their present order, under
     * key_selected_photo with RESULT_OK; it is called just before the exit dialog closes the
     * activity.
     */
    private void setBackData() {
        ArrayList<Photo> selectPhotos = getSelectPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", selectPhotos);
        setResult(Activity.RESULT_OK, intent);
    }

    private void setViewVisible() {
        // The bars are hidden only when a menu is showing and its container is edit_filter_menu;
        // with no menu, or any other menu, they are shown.
        boolean show = menuManager.isMenuShowing() ? (menuManager.getCurrentMenu().getContainerViewId() != R.id.edit_filter_menu) : true;
        int visibility = show ? View.VISIBLE : View.GONE;
        if (visibility == View.VISIBLE) {
            mActionBar.setVisibility(View.VISIBLE);
            // The slide-in runs only when the bar is not already at margin 0, and it always starts
            // from the fully hidden position, minus the bar height.
            if (mActionBarLayoutParams.topMargin != 0) {
                showAnimator.setIntValues(-mActionBar.getHeight(), 0);
                showAnimator.start();
            }
        } else {
            // Example: a 120 px bar at margin 0 animates from 0 to -120, moving it above the top
            // edge; if it is already at -120 nothing restarts.
            if (mActionBarLayoutParams.topMargin != -mActionBar.getHeight()) {
                hideAnimator.setIntValues(0, -mActionBar.getHeight());
                hideAnimator.start();
            }
        }
        // The banner is not animated; it switches between VISIBLE and GONE together with the bar.
        adBannerView.setVisibility(visibility);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stitch;
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        stitchParams = (StitchParams) getIntent().getParcelableExtra(StitchParams.EXTRA_PARAMS);
        // Without params, or with no photos, there is nothing to stitch, so the activity finishes
        // and the rest of the setup is skipped.
        if (stitchParams == null || CollectionUtils.isEmpty(stitchParams.getPhotos())) {
            finish();
            return;
        }
        List<Photo> photos = stitchParams.getPhotos();
        // Touches that reach the root view dismiss an open menu; see onTouch.
        rootView.setOnTouchListener(this);

        mActionBar = (FrameLayout) findViewById(R.id.action_bar);
        mActionBarLayoutParams = (ConstraintLayout.LayoutParams) mActionBar.getLayoutParams();
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);
        adBannerView = findViewById(R.id.ad_banner_view);
        bottomBar = findViewById(R.id.bottom_bar);
        navigationLayout = (NavigationLayout) findViewById(R.id.navigation);
        navigationLayout.setOnNavigationClickListener(this);
        EditorUtils.initNavigationWithColors(this, navigationLayout, FilterManager.getInstance().getConfig().getNavigationColors());

        stitchView = findViewById(R.id.stitchView);
        stitchPreview = findViewById(R.id.stitch_preview);
        btnFullscreen = findViewById(R.id.image_fullscreen);
        btnFullscreen.setOnClickListener(this);

        // Posted to the view's queue, so it runs after bindView returns. Orientation 1 is the
        // starting layout, and StitchBitmapProvider treats it as the one with a fixed width and a
        // height summed over all photos.
        stitchView.post(new Runnable() {
            @Override
            public void run() {
                stitchView.setOrientation(1);
                List<StitchPhoto> list = new ArrayList<>();
                for (Photo photo : photos) {
                    // Each selected Photo is wrapped in a StitchPhoto bound to this activity,
                    // keeping the incoming order.
                    list.add(new StitchPhoto(StitchActivity.this, photo));
                }
                stitchView.setPhotos(list);
            }
        });

        // A null photo means the selection was cleared, so the open menu is hidden. If the filter
        // menu is shown it stays open for the newly selected photo; otherwise the single-edit
        // menu opens.
        stitchView.setOperateListener(new StitchOperateListener() {
            @Override
            public void onOperate(StitchPhoto photo) {
                if (null == photo) {
                    hideMenu();
                } else {
                    // The single-edit menu is created on the first selection and reused
                    // afterwards.
                    if (stitchSingleEditMenu == null) {
                        stitchSingleEditMenu = new StitchSingleEditMenu(StitchActivity.this, stitchView);
                    }
                    if (menuManager.isMenuShowing(stitchFilterMenu)) {
                        menuManager.showMenu(stitchFilterMenu);
                    } else {
                        menuManager.showMenu(stitchSingleEditMenu);
                    }
                }
            }
        });

        //menu
        menuManager = new MenuManager(this, new MenuCallback() {
            @Override
            public void onPanelShown(MenuPanel panel) {
                // Each panel decides whether the system navigation bar is hidden while it is open;
                // then the action bar and banner are updated for the new menu.
                SystemBarUtils.setNavigationBarHidden(StitchActivity.this, panel.hideNavigationBar());
                setViewVisible();
            }

            @Override
            public void onPanelHidden(MenuPanel panel) {
                // On close, the activity's own navigation-bar setting is restored and the stitch
                // view loses its current photo, so no photo stays selected once no menu is open.
                SystemBarUtils.setNavigationBarHidden(StitchActivity.this, hideNavigationBar());
                setViewVisible();
                stitchView.setCurrentPhotoNull();
            }
        });

        // Registered here and unregistered in onDestroy; onDataChange is empty in this class.
        PhotoDataManager.getInstance().register(this);
    }

    /**
     * Builds a new list from the stitch view's current photos, unwrapping each StitchPhoto to its
     * Photo, so callers can change it without touching the view.
     */
    public ArrayList<Photo> getSelectPhotos() {
        ArrayList<Photo> selectPhotos = new ArrayList<>();
        List<StitchPhoto> list = stitchView.getPhotos();
        for (StitchPhoto photo : list) {
            selectPhotos.add(photo.getPhoto());
        }
        return selectPhotos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive after the activity was destroyed; its views are then no longer used.
        if (isDestroyed())
            return;
        // A returned photo is appended, and the add menu is shown again, created first if it is
        // still null.
        if (requestCode == 49 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                StitchPhoto stitch = new StitchPhoto(this, (Photo) data.getParcelableExtra("key_selected_photo"));
                stitchView.addPhoto(stitch);
                if (stitchAddMenu == null) {
                    stitchAddMenu = new StitchAddMenu(this, stitchView);
                }
                stitchAddMenu.show();
            }
        } else if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            // replacePhoto decides which existing photo the returned one takes the place of.
            if (data != null) {
                StitchPhoto stitch = new StitchPhoto(this, (Photo) data.getParcelableExtra("key_selected_photo"));
                stitchView.replacePhoto(stitch);
            }
        } else if (requestCode == 65 && Activity.RESULT_OK == resultCode) {//裁剪
            // The returned file path and CropConfig are both stored on the current photo before it
            // is reloaded with both load flags true.
            if (data != null) {
                String path = data.getStringExtra("key_crop_path");
                CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
                StitchPhoto stitch = stitchView.getCurrentPhoto();
                stitch.setRealPath(path);
                stitch.setCropConfig(cropConfig);
                stitchView.loadPhoto(stitch, true, true);
            }
        } else if (requestCode == 66 && Activity.RESULT_OK == resultCode) {//马赛克
            // Only the path changes here; the photo is reloaded with both flags false, unlike the
            // crop case, and its CropConfig is left as it was.
            if (data != null) {
                String path = data.getStringExtra("MOSAIC_PATH");
                StitchPhoto stitch = stitchView.getCurrentPhoto();
                stitch.setRealPath(path);
                stitchView.loadPhoto(stitch, false, false);
            }
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Called on every frame of either animator: the animated int becomes the top margin, and
        // setLayoutParams applies it to the bar.
        mActionBarLayoutParams.topMargin = (Integer) animation.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: the full-screen preview first, then an open menu, and only
        // then the exit dialog.
        if (stitchPreview.getVisibility() == View.VISIBLE) {
            stitchPreview.setVisibility(View.GONE);
            btnFullscreen.setSelected(false);
            return;
        }
        if (menuManager.dismissMenu()) {
            return;
        }
        showExitDialog(false, new ExitDialogListener() {
            @Override
            public void onExit() {
                // The result is set before the base back handling finishes the activity, so the
                // caller receives the current photo list.
                setBackData();
                StitchActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ClickGuard.canClick filters rapid repeated taps; a rejected tap does nothing.
        if (!ClickGuard.canClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.action_bar_back) {
            onBackPressed();
        } else if (i == R.id.action_bar_save) {
            savePhoto();
        } else if (i == R.id.image_fullscreen) {
            // The full-screen button toggles the preview, and its selected state mirrors whether
            // the preview is visible. Showing passes the photos, orientation, border color and
            // border width, so the preview matches the stitch view.
            if (stitchPreview.getVisibility() == View.VISIBLE) {
                stitchPreview.setVisibility(View.GONE);
                btnFullscreen.setSelected(false);
            } else {
                stitchPreview.setVisibility(View.VISIBLE);
                btnFullscreen.setSelected(true);
                stitchPreview.show(stitchView.getPhotos(), stitchView.getOrientation(), stitchView.getBorderColor(), stitchView.getBorderWidth());
            }
        }
    }

    @Override
    public void onDataChange() {

    }

    @Override
    public void onNavigationClick(int position) {
        if (!ClickGuard.canClick()) {
            return;
        }
        // Each navigation item's view tag, not its position, picks the action; the tag is unboxed
        // as an int.
        View view = navigationLayout.getChildAt(position);
        int tag = (int) view.getTag();
        if (tag == 0) {//切换排版
            // Flips between orientations 1 and 0.
            stitchView.setOrientation(stitchView.getOrientation() == 1 ? 0 : 1);
        } else if (tag == 100 || tag == 101 || tag == 102 || tag == 103 || tag == 104
                || tag == 105) {
            // Tags 100 to 105 all open the filter menu, passing the tag on as the filter type.
            showFilterMenu(tag);
        } else if (tag == 1) {//border
            if (stitchBorderMenu == null) {
                stitchBorderMenu = new StitchBorderMenu(this, stitchView);
            }
            menuManager.showMenu(stitchBorderMenu);
        } else if (tag == 3) {//open collage app
            // Hands a fixed package name to EditorUtils.launchOrInstallApp; the stitch view is not
            // changed.
            EditorUtils.launchOrInstallApp(this, "tool.photo.collage.maker.photoeditor");
        } else if (tag == 2) {// add
            if (stitchAddMenu == null) {
                stitchAddMenu = new StitchAddMenu(this, stitchView);
            }
            menuManager.showMenu(stitchAddMenu);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Only the current menu is told of the theme change; menuManager is still null if bindView
        // finished early.
        if (menuManager != null && menuManager.getCurrentMenu() != null) {
            menuManager.getCurrentMenu().onThemeChanged();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes the down event only when it closed a menu; otherwise it returns false and the
        // touch continues as usual.
        return event.getAction() == MotionEvent.ACTION_DOWN && this.menuManager.dismissMenu();
    }

    public class StitchBitmapProvider implements BitmapProvider {

        /**
         * Renders the whole stitch, not just the visible part, at the preview max side. Example:
         * with orientation 1, a max side of 1080 and a view 540 wide, the scale is 2.0, and photos
         * 3000 tall in total give a 1080 by 6000 bitmap.
         */
        @Override
        public Bitmap getBitmap() {
            float scale;
            int w, h;
            int imageMaxSide = AppSettings.getInstance().getPreviewMaxSide();
            if (stitchView.getOrientation() == 1) {
                w = imageMaxSide;
                scale = w / (float) stitchView.getWidth();
                h = (int) (stitchView.getAllPhotoHeight() * scale);
            } else {
                h = imageMaxSide;
                scale = h / (float) stitchView.getHeight();
                w = (int) (stitchView.getAllPhotoWidth() * scale);
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // White fills any area the stitch view does not draw over, since a new ARGB_8888
            // bitmap starts transparent.
            canvas.drawColor(Color.WHITE);
            // Scaling the canvas rather than the view lets draw work in view coordinates while
            // filling the larger bitmap.
            canvas.scale(scale, scale);
            stitchView.draw(canvas);
            return bitmap;
        }
    }


    public void savePhoto() {
        long availableSize = StorageUtils.getAvailableSize();
        // Saving stops with a toast when 50,000,000 bytes or less are free.
        if (availableSize <= 50000000L) {
            ToastUtil.show(this, R.string.storage_not_enough);
            return;
        }
        // Clears the selection before rendering, so the saved image is drawn with no current
        // photo.
        stitchView.setCurrentPhotoNull();

        //save
        BitmapProvider bitmapProvider = new StitchBitmapProvider();
        // The save runs as a queued SaveImageTask in the params' save directory, using the first
        // entry of PhotoFinder.SUFFIXES; its listener comes from the params.
        SaveTask saveTask = new SaveImageTask(bitmapProvider, stitchParams.getSaveDir(), PhotoFinder.SUFFIXES[0]);
        saveTask.setSaveListener(stitchParams.getSaveListener());
        SaveManager.getInstance().addTask(saveTask);

        IGoShareDelegate delegate = stitchParams.getGoShareDelegate();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ShareActivity.openActivity(StitchActivity.this, new ShareParams().setSharePath(stitchParams.getSaveDir()));
            }
        };
        // The share screen opens at once unless the params supply a delegate, which receives the
        // runnable and decides when, or whether, to run it.
        if (delegate != null) {
            delegate.goShare(this, runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void setSystemUiFlags(Bundle savedInstanceState) {
        // While a menu is open, its navigation-bar choice from onPanelShown is kept, so the base
        // flags are applied only when no menu is showing.
        if (menuManager == null || !menuManager.isMenuShowing()) {
            super.setSystemUiFlags(savedInstanceState);
        }
    }


    @Override
    public void onDestroy() {
        PhotoDataManager.getInstance().unregister(this);
        // Pending downloads are cancelled, and the editor temp dirs are cleared on a background
        // thread so the main thread does not wait for file deletion.
        DownloadManager.cancelAll();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EditorUtils.clearEditorTempDirs();
            }
        });
        super.onDestroy();
    }

    /**
     * Creates the filter menu on first use, sets its type and then shows it; the operate listener
     * reuses it when a new photo is picked while it is open.
     */
    public void showFilterMenu(int type) {
        if (stitchFilterMenu == null) {
            stitchFilterMenu = new StitchFilterMenu(this, stitchView);
        }
        stitchFilterMenu.open(type);
        menuManager.showMenu(stitchFilterMenu);
    }

    public void hideMenu() {
        menuManager.hideMenu();
    }
}
