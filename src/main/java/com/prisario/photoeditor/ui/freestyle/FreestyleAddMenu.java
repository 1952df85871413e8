/*
 * Bottom menu panel that lets the user pick photos from the device's albums and add them to the
 * sticker canvas, replace a photo on it, or remove one from it. Media lists load on a background
 * executor and reach the album and photo adapters on the UI thread. The two threads share
 * currentAlbum, which is guarded by synchronizing on the menu instance. Tapping the album selector
 * slides the album list in or out by animating its bottom margin between the photo grid's height
 * and zero. Add, replace and delete each return early while the sticker view is still loading a
 * photo, and refresh the photo adapter when the edit goes through.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gallery.MenuView;
import gallery.PhotoFinder;

import config.GridConfig;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.PhotoSelectAdapter2;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.lb.library.ScreenUtil;
import android.animation.AnimatorListenerAdapter;
import com.lb.library.ToastUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.FastScrollView;
import com.evlalor.StickerSource;
import com.evlalor.StickerView;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import editor.util.ActionHelper;
import editor.util.AppSettings;
import editor.util.EditorUtils;

import recyclerdecor.ColorDividerDecoration;

import java.util.List;

import executor.BackgroundExecutor;

public class FreestyleAddMenu extends MenuPanel implements MenuView, View.OnClickListener {

    private RecyclerView rvAlbum, rvPhoto;
    /**
     * Captured once in initView and changed in place by BottomMarginUpdater on every animation
     * frame.
     */
    private FrameLayout.LayoutParams layoutParams;
    private ValueAnimator showAlbumAnimator;
    private ValueAnimator hideAlbumAnimator;
    private AppCompatTextView tvAlbumName;
    /**
     * Filled by onDataChange on a background thread. allPhotos backs the bucket -100 album and
     * gallery-path lookups, while albumPhotos holds the current album's photos for any other
     * bucket.
     */
    private List<Album> allAlbums;
    private List<Photo> allPhotos;
    private List<Photo> albumPhotos;
    /**
     * Album whose photos the grid shows; showAlbum and onDataChange read and replace it while
     * holding the menu's monitor.
     */
    private Album currentAlbum;
    private AlbumAdapter albumAdapter;
    private PhotoSelectAdapter2 photoAdapter;
    private TextView tvLongPressTip;
    private FreestyleActivity mActivity;
    private StickerView stickerView;

    /**
     * initView reads view, so it runs only after super(context) returns; it also starts the first
     * background media load.
     */
    public FreestyleAddMenu(FreestyleActivity context, StickerView stickerView) {
        super(context);
        this.mActivity = context;
        this.stickerView = stickerView;
        initView();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.freestyle_add_menu;
    }

    @Override
    public int getHeight() {
        // The panel is 40% of the screen height, e.g. 800 px on a 2000 px tall screen.
        return (int) (ScreenUtil.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        photoAdapter.notifyThemeChanged();
        albumAdapter.notifyThemeChanged();
    }

    public void initView() {
        view.findViewById(ViewIds.album_selector).setOnClickListener(this);
        view.findViewById(ViewIds.menu_close).setOnClickListener(this);
        tvAlbumName = view.findViewById(ViewIds.album_name);
        rvAlbum = view.findViewById(ViewIds.album_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        rvAlbum.setLayoutManager(layoutManager);
        rvAlbum.addItemDecoration(new ColorDividerDecoration(DensityUtils.dp2px(mActivity, 1f),
                mActivity.getColorTheme().getDividerColor(), false));
        // The listener gives the album adapter the total photo count and the first photo of
        // allPhotos, and routes album taps.
        albumAdapter = new AlbumAdapter(mActivity, new AlbumAdapter.AlbumListener() {
            @Override
            public int getCount() {
                return allPhotos.size();
            }

            @Override
            public Photo getPhoto() {
                return allPhotos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album album) {
                // Bucket id -101 opens the camera and -102 opens the external gallery action; both
                // then close the list. Any other album goes to showAlbum, which closes the list
                // itself, hence the early return.
                if (album.getBucketId() == -101) {
                    ActionHelper.openCamera(mActivity);
                } else if (album.getBucketId() == -102) {
                    ActionHelper.openGoogleGallery(mActivity);
                } else {
                    showAlbum(album);
                    return;
                }
                hideAlbum();
            }
        });
        rvAlbum.setAdapter(albumAdapter);

        rvPhoto = view.findViewById(ViewIds.photo_list);
        rvPhoto.setHasFixedSize(true);
        // With no item animator, refresh calls redraw cells without change animations.
        rvPhoto.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4, RecyclerView.VERTICAL, false);
        rvPhoto.setLayoutManager(gridLayoutManager);

        photoAdapter = new PhotoSelectAdapter2(mActivity, new PhotoSelectAdapter2.OnPhotoActionListener() {

            @Override
            public int getSelectCount(Photo photo) {
                // The count shown for a photo is how many times it already appears in the
                // activity's selection.
                return getPhotoSize(photo);
            }

            @Override
            public void onPhotoClick(int pos, Photo photo) {
                if (photo != null) {
                    // Select mode 0, set through setOpenType, adds the tapped photo; any other
                    // mode replaces one on the canvas.
                    if (photoAdapter.getSelectMode() == 0) {
                        add(photo);
                    } else {
                        replace(photo);
                    }
                }
            }

            @Override
            public void onRemoveClick(int pos, Photo photo) {
                delete(photo);
            }

            @Override
            public void onPhotoLongClick(Photo photo) {
                mActivity.showPhotoPreview(photo);
                // Hides the long-press tip once a preview has been opened.
                showLongPressTip(false);
            }
        });
        rvPhoto.setAdapter(photoAdapter);

        FastScrollView scrollView = view.findViewById(ViewIds.fast_scroll_view);
        scrollView.setRecyclerView(rvPhoto);

        // Both animators share one updater that writes the animated value into the album list's
        // bottom margin. Their values are set before each run because the grid height is only
        // known after layout.
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        BottomMarginUpdater marginUpdater = new BottomMarginUpdater();
        // Created without values; showAlbum and hideAlbum call setIntValues before each start.
        showAlbumAnimator = ValueAnimator.ofInt();
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(marginUpdater);
        showAlbumAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The list becomes visible at the start so it can be seen while its margin shrinks
                // to zero.
                rvAlbum.setVisibility(View.VISIBLE);
                showLongPressTip(false);
            }
        });

        hideAlbumAnimator = ValueAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(marginUpdater);
        hideAlbumAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The list is set to gone only at the end, so it stays visible while it slides
                // down.
                rvAlbum.setVisibility(View.GONE);
                showLongPressTip(true);
            }
        });
        tvLongPressTip = view.findViewById(ViewIds.long_press_tip);
        showLongPressTip(true);
        // Sets the camera cell from the current permission, then starts the first background load
        // of albums and photos.
        onImagePermissionChanged();
        onDataChange();
    }

    public void onImagePermissionChanged() {
        // The grid shows the camera cell only when GridConfig.hasPermission with argument 1
        // returns true.
        photoAdapter.setShowCamera(GridConfig.hasPermission(mActivity, 1));
    }

    /**
     * 相机拍照
     */
    public void onCameraResult(Photo photo) {
        // Makes the same add-or-replace choice as a tap in the grid.
        if (photoAdapter.getSelectMode() == 0) {
            add(photo);
        } else {
            replace(photo);
        }
    }

    /**
     * 谷歌相册选择的图片
     */
    public void onGoogleGalleryResult(String path) {
        // The path is matched against allPhotos, so a file missing from the loaded media list
        // shows a not-found toast and nothing is added.
        Photo photo = PhotoFinder.findPhoto(allPhotos, path);
        if (photo != null) {
            if (photoAdapter.getSelectMode() == 0) {
                add(photo);
            } else {
                replace(photo);
            }
        } else {
            ToastUtil.show(mActivity, StringIds.photo_not_found);
        }
    }

    public void setOpenType(int openType) {
        photoAdapter.setSelectMode(openType);
    }

    @Override
    public void show() {
        // Redraws the grid so each photo's count matches the activity's current selection.
        photoAdapter.refresh();
    }

    @Override
    public void hide() {

    }


    private void showAlbum() {
        // The margin runs from the grid height down to 0, e.g. 600 to 0 px over 100 ms, so the
        // list slides up over the grid. A running hide is cancelled first so both animators don't
        // write the margin at once.
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        hideAlbumAnimator.cancel();
        showAlbumAnimator.start();
        // The name's selected state marks the list as open, and onClick reads it to toggle.
        tvAlbumName.setSelected(true);
    }

    public void showAlbum(Album album) {
        // The list closes even when the same album is tapped again; in that case nothing is
        // reloaded.
        hideAlbum();
        // Compare-and-set under the same monitor that onDataChange's background check uses.
        synchronized (this) {
            if (currentAlbum == album) {
                return;
            }
            currentAlbum = album;
        }
        loadAlbumPhoto();
        // The scroll to the top runs right after the load is queued, before the new photos arrive.
        rvPhoto.scrollToPosition(0);
    }

    private void hideAlbum() {
        // The reverse of showAlbum, from 0 up to the grid height. The end listener then hides the
        // list and shows the tip again.
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        tvAlbumName.setSelected(false);
    }

    @Override
    public void onDataChange() {
        // Queries run off the UI thread, and views are touched only in the runOnUiThread block.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                allPhotos = FilterManager.getInstance().getMediaLoader().getAllPhotos();
                allAlbums = FilterManager.getInstance().getMediaLoader().getAllAlbums();
                synchronized (FreestyleAddMenu.this) {
                    // Keeps the current album if the new list still contains it by equals, else
                    // falls back to the first album. With no albums it stays null and the grid
                    // receives null.
                    if (currentAlbum != null && !allAlbums.contains(currentAlbum)) {
                        currentAlbum = null;
                    }
                    if (currentAlbum == null && allAlbums.size() > 0) {
                        currentAlbum = allAlbums.get(0);
                    }
                }
                // Bucket -100 needs no separate query because it displays allPhotos.
                if (currentAlbum != null && currentAlbum.getBucketId() != -100) {
                    albumPhotos = FilterManager.getInstance().getMediaLoader().getAlbumPhotos(currentAlbum);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvAlbumName.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        albumAdapter.setItems(allAlbums);
                        // A null album gives null, bucket -100 gives allPhotos, and any other
                        // album gives albumPhotos.
                        photoAdapter.setPhotos(currentAlbum == null ? null : currentAlbum.getBucketId() == -100 ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    private void loadAlbumPhoto() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (currentAlbum != null && currentAlbum.getBucketId() != -100) {
                    albumPhotos = FilterManager.getInstance().getMediaLoader().getAlbumPhotos(currentAlbum);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads currentAlbum once into a local so the title and the photo list
                        // come from the same album.
                        Album album = currentAlbum;
                        tvAlbumName.setText(album == null ? "" : album.getBucketDisplayName());
                        photoAdapter.setPhotos(album == null ? null : album.getBucketId() == -100 ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.album_selector) {
            // Toggles by the selected state that showAlbum and hideAlbum set.
            if (tvAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (v.getId() == ViewIds.menu_close) {
            mActivity.hideMenu();
        }
    }

    private void showLongPressTip(boolean show) {
        // When the app setting is off, the tip stays hidden whatever show says.
        if (!AppSettings.getInstance().isShowLongPressPhotoTips()) {
            tvLongPressTip.setVisibility(View.GONE);
            return;
        }
        tvLongPressTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取相同的照片的数量
     */
    private int getPhotoSize(Photo photo) {
        int size = 0;
        // Counts by Photo.equals, so a photo added twice gives 2.
        for (Photo p : mActivity.getSelectPhotos()) {
            if (p.equals(photo)) {
                size++;
            }
        }
        return size;
    }

    public void replace(Photo p) {
        // 替换推杆未加载完不能替换照片
        if (stickerView.isLoadingPhoto()) {
            return;
        }
        // A photo that EditorUtils rejects is skipped with no message and no refresh.
        if (EditorUtils.isPhotoValid(mActivity, p)) {
            stickerView.replacePhoto(new StickerSource(mActivity, p));
            photoAdapter.refresh();
        }
    }

    /**
     * 添加照片
     */
    public void add(Photo p) {
        // 照片未加载完不能添加照片
        if (stickerView.isLoadingPhoto()) {
            return;
        }
        // Selection is capped at 25. At 25 or more, a toast shows the formatted limit and nothing
        // is added.
        if (mActivity.getSelectPhotos().size() >= 25) {
            ToastUtil.show(mActivity, String.format(mActivity.getString(StringIds.select_limit_format), 25)
            );
            return;
        }
        if (EditorUtils.isPhotoValid(mActivity, p)) {
            StickerSource source = new StickerSource(mActivity, p);
            stickerView.addPhoto(source);
            photoAdapter.refresh();
        }
    }

    /**
     * 删除照片
     */
    public void delete(Photo p) {
        // 照片未加载完不能删除照片
        if (stickerView.isLoadingPhoto()) {
            return;
        }
        // Refuses to delete when only one photo is selected, showing a toast instead.
        if (mActivity.getSelectPhotos().size() == 1) {
            ToastUtil.show(mActivity, StringIds.at_least_one_photo);
            return;
        }
        // A new StickerSource wraps the photo to be removed.
        stickerView.deletePhoto(new StickerSource(mActivity, p));
        photoAdapter.refresh();
    }

    public class BottomMarginUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame writes the animated int into the bottom margin and reassigns the params
            // so the list is laid out again.
            layoutParams.bottomMargin = (int) animation.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }

}
