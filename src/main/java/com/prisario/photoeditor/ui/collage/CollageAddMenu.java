/*
 * Lets the user pick photos for a collage from a bottom panel with a four-column photo grid and an
 * album list stacked over it. Album and photo lists load on the background executor and reach the
 * adapters on the UI thread. The shown album is kept in currentAlbum, which is compared and set
 * under the instance lock. Grid taps, camera results and gallery results go to add when the
 * adapter's select mode is 0 and to replace otherwise. Each successful change refreshes the grid
 * so its per-photo counts match the activity's selection, and the album list slides in and out by
 * animating its bottom margin.
 */
package com.prisario.photoeditor.ui.collage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.PhotoSelectAdapter2;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtil;
import android.animation.AnimatorListenerAdapter;
import com.lb.library.ToastUtil;
import com.welmerix.common.view.recycler.FastScrollView;

import java.util.List;

import recyclerdecor.ColorDividerDecoration;

import editor.util.ActionHelper;
import editor.util.AppSettings;
import editor.util.EditorUtils;

import gallery.MenuView;
import gallery.PhotoFinder;

import config.GridConfig;

import executor.BackgroundExecutor;

public class CollageAddMenu extends MenuPanel implements MenuView, View.OnClickListener {
    private List<Photo> allPhotos;
    /**
     * Photos of currentAlbum, fetched only when its bucket id is not -100; for -100 the grid reads
     * allPhotos instead.
     */
    private List<Photo> albumPhotos;
    private CollageActivity mActivity;
    private RecyclerView rvAlbum;
    private RecyclerView rvPhoto;
    private List<Album> allAlbums;
    private AppCompatTextView tvAlbumName;
    private AlbumAdapter albumAdapter;
    private PhotoSelectAdapter2 photoAdapter;
    /**
     * Params of rvAlbum, changed in place on every animation frame by BottomMarginUpdater; the
     * cast needs rvAlbum's parent to be a FrameLayout.
     */
    private FrameLayout.LayoutParams layoutParams;
    private ValueAnimator showAlbumAnimator;
    private ValueAnimator hideAlbumAnimator;
    private CollageView collageView;
    /**
     * Album shown in the grid; it is written from background runnables and from the UI thread, and
     * its compare-and-set steps run under the instance lock.
     */
    private Album currentAlbum;
    private TextView tvLongPressTip;

    public CollageAddMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        mActivity = activity;
        this.collageView = collageView;
        initView();
    }

    @Override
    public int getHeight() {
        // The panel takes 40% of the screen height, truncated to an int: on a 2000 px screen that
        // is 800 px.
        return (int) (ScreenUtil.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_image_select;
    }

    @Override
    public void show() {
        // Cell swapping in the collage stays off while this panel is open and is turned back on in
        // hide; invalidate redraws the view with the new state.
        collageView.setSwapEnabled(false);
        collageView.invalidate();
        // Refreshing here makes the per-photo counts match selection changes made while the panel
        // was hidden; setAddCurrentLayout is called only in select mode 0.
        photoAdapter.refresh();
        if (photoAdapter.getSelectMode() == 0) {
            collageView.setAddCurrentLayout();
        }
    }

    @Override
    public void hide() {
        collageView.setSwapEnabled(true);
        collageView.invalidate();
    }

    /**
     * Builds both lists, their adapters and the two album animators before loading anything,
     * because the last two calls use photoAdapter, albumAdapter and tvAlbumName.
     */
    public void initView() {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);
        tvAlbumName = view.findViewById(R.id.title);
        rvAlbum = view.findViewById(R.id.rv_album);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        rvAlbum.setLayoutManager(linearLayoutManager);
        rvAlbum.addItemDecoration(new ColorDividerDecoration(DensityUtils.dp2px(mActivity, 1f), mActivity.getColorTheme().getDividerColor(), false));
        albumAdapter = new AlbumAdapter(mActivity, new AlbumAdapter.AlbumListener() {
            @Override
            public void onAlbumClick(int position, Album album) {
                // Bucket id -101 opens the camera and -102 opens the external gallery instead of
                // listing photos; both close the album list and leave currentAlbum unchanged.
                if (album.getBucketId() == -101L) {
                    ActionHelper.openCamera(mActivity);
                    hideAlbum();
                } else if (album.getBucketId() == -102L) {
                    ActionHelper.openGoogleGallery(mActivity);
                    hideAlbum();
                } else {
                    showAlbum(album);
                }
            }

            // The count and cover for the all-photos entry come from allPhotos; getPhoto uses
            // get(0), which throws on an empty list.
            @Override
            public int getCount() {
                return allPhotos.size();
            }

            @Override
            public Photo getPhoto() {
                return allPhotos.get(0);
            }
        });
        rvAlbum.setAdapter(albumAdapter);

        rvPhoto = view.findViewById(R.id.rv_photo);
        rvPhoto.setHasFixedSize(true);
        rvPhoto.setItemAnimator(null);
        GridLayoutManager manager = new GridLayoutManager(mActivity, 4, RecyclerView.VERTICAL, false);
        rvPhoto.setLayoutManager(manager);
        photoAdapter = new PhotoSelectAdapter2(mActivity, new PhotoSelectAdapter2.OnPhotoActionListener() {
            @Override
            public void onPhotoClick(int position, Photo photo) {
                if (photo != null) {
                    // Mode 0 appends the tapped photo to the collage; any other mode swaps it into
                    // the collage's current area.
                    if (photoAdapter.getSelectMode() == 0) {
                        add(photo);
                    } else {
                        replace(photo);
                    }
                }
            }

            @Override
            public void onRemoveClick(int position, Photo photo) {
                delete(photo);
            }

            @Override
            public void onPhotoLongClick(Photo photo) {
                mActivity.showPhotoPreview(photo);
                showLongPressTip(false);
            }

            // The badge shows how many times the photo appears in the activity's selection, so a
            // photo added twice reports 2.
            @Override
            public int getSelectCount(Photo photo) {
                return getPhotoSize(photo);
            }
        });
        rvPhoto.setAdapter(photoAdapter);
        FastScrollView wsBar = view.findViewById(R.id.scroll_bar);
        wsBar.setRecyclerView(rvPhoto);

        // Both animators share one listener that writes their value into rvAlbum's bottom margin.
        // Their value ranges are set only when they start, because rvPhoto's height is known only
        // after layout.
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        BottomMarginUpdater updateListener = new BottomMarginUpdater();
        showAlbumAnimator = ValueAnimator.ofInt();
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(updateListener);
        showAlbumAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list becomes visible before the first frame so it can be seen growing, and
                // the long-press tip is hidden while albums cover the grid.
                rvAlbum.setVisibility(View.VISIBLE);
                showLongPressTip(false);
            }
        });
        hideAlbumAnimator = ValueAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(updateListener);
        hideAlbumAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The list is set to gone only after the slide ends, and then the tip comes back.
                rvAlbum.setVisibility(View.GONE);
                showLongPressTip(true);
            }

        });
        tvLongPressTip = view.findViewById(R.id.long_press_tips);
        showLongPressTip(true);

        onImagePermissionChanged();
        onDataChange();
    }

    private void showLongPressTip(boolean b) {
        // The user setting wins: when tips are turned off the tip stays hidden even if b is true.
        if (!AppSettings.getInstance().isShowLongPressPhotoTips()) {
            tvLongPressTip.setVisibility(View.GONE);
        } else {
            tvLongPressTip.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    public void onImagePermissionChanged() {
        // The camera tile in the grid follows GridConfig.hasPermission, so call this again
        // whenever the permission state may have changed.
        photoAdapter.setShowCamera(GridConfig.hasPermission(mActivity, 1));
    }

    /**
     * 显示相册
     */
    private void showAlbum() {
        // The margin runs from rvPhoto's height down to 0 (for example 600 to 0 px over 100 ms),
        // so the album list grows until it covers the grid. A running hide is cancelled first so
        // both animators never write the margin at once.
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        hideAlbumAnimator.cancel();
        showAlbumAnimator.start();
        // The title's selected state is the open/closed flag that onClick reads.
        tvAlbumName.setSelected(true);
    }

    /**
     * 显示相册
     */
    public void showAlbum(Album album) {
        // The list closes even when the same album is picked again; only the reload is skipped.
        hideAlbum();
        synchronized (this) {
            // This is an identity check, so an equal but reloaded Album object still triggers a
            // reload.
            if (currentAlbum == album)
                return;
            currentAlbum = album;
        }
        loadAlbumPhoto();
        // The grid jumps to the top at once, while the album's photos arrive later from the
        // background load.
        rvPhoto.scrollToPosition(0);
    }

    /**
     * 隐藏相册
     */
    private void hideAlbum() {
        // The reverse range, from 0 to rvPhoto's height, shrinks the list from the bottom until
        // onAnimationEnd sets it to gone.
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        tvAlbumName.setSelected(false);
    }

    // 监听底部界面的高度变化，从而达到rvAlbum和rvPhoto重合
    public class BottomMarginUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value is an Integer because both animators are built with ofInt, and
            // setLayoutParams requests a new layout on each frame.
            layoutParams.bottomMargin = (int) animation.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cancel) {
            // The title button toggles the album list according to its selected state.
            if (tvAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (viewId == R.id.ok) {
            mActivity.hideMenu();
        }
    }

    private int getPhotoSize(Photo photo) {
        int count = 0;
        // The count uses equals, so each duplicate entry in the selection adds one.
        for (Photo photo1 : mActivity.getSelectPhotos()) {
            if (photo1.equals(photo)) {
                count++;
            }
        }
        return count;
    }

    public void add(Photo photo) {
        // Taps made while the collage is still loading a photo are dropped, not queued.
        if (collageView.isLoadingPhoto()) {
            return;
        }
        // A collage holds at most 25 photos, and the toast text is filled with the same number.
        if (mActivity.getSelectPhotos().size() >= 25) {
            ToastUtil.show(mActivity,
                    String
                            .format(mActivity.getString(R.string.collage_no_more_photo),
                                    25));
            return;
        }
        // A photo that fails the validity check is skipped without a message; on success the grid
        // refreshes to update counts.
        if (EditorUtils.isPhotoValid(mActivity, photo)) {
            collageView.addPhoto(new CollagePhoto(mActivity, photo));
            photoAdapter.refresh();
        }
    }

    public void delete(Photo photo) {
        if (collageView.isLoadingPhoto()) {
            return;
        }
        // The collage must keep at least one photo, so removing the last one is refused with a
        // toast.
        if (mActivity.getSelectPhotos().size() == 1) {
            ToastUtil.show(mActivity, mActivity.getString(R.string.collage_no_less_photo));
            return;
        }
        if (EditorUtils.isPhotoValid(mActivity, photo)) {
            collageView.deletePhoto(new CollagePhoto(mActivity, photo));
            photoAdapter.refresh();
        }
    }

    public void replace(Photo photo) {
        if (collageView.isLoadingPhoto()) {
            return;
        }
        // Replacing needs a selected area in the collage; without one a toast is shown and nothing
        // changes.
        if (collageView.getCurrentArea() == null) {
            ToastUtil.show(mActivity, R.string.collage_no_area);
            return;
        }
        if (EditorUtils.isPhotoValid(mActivity, photo)) {
            collageView.replacePhoto(new CollagePhoto(mActivity, photo));
            photoAdapter.refresh();
        }
    }

    /**
     * A camera result follows the same mode rule as a grid tap.
     */
    public void onCameraResult(Photo photo) {
        if (photoAdapter.getSelectMode() == 0) {
            add(photo);
        } else {
            replace(photo);
        }
    }

    public void onGoogleGalleryResult(String result) {
        // The result string is matched only against the loaded allPhotos, so a photo missing from
        // that list gets a toast instead of being added.
        Photo photo = PhotoFinder.findPhoto(allPhotos, result);
        if (photo != null) {
            if (photoAdapter.getSelectMode() == 0) {
                add(photo);
            } else {
                replace(photo);
            }
        } else {
            ToastUtil.show(mActivity, R.string.editor_tip2);
        }
    }

    @Override
    public void onDataChange() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Runs off the UI thread; both lists are replaced whole and read later by the UI
                // runnable.
                allPhotos = FilterManager.getInstance().getMediaLoader().getAllPhotos();
                allAlbums = FilterManager.getInstance().getMediaLoader().getAllAlbums();
                synchronized (CollageAddMenu.this) {
                    // An album missing from the reloaded list (contains uses equals) is dropped,
                    // and the first album takes its place. With no albums, currentAlbum stays null
                    // and the grid gets null.
                    if (currentAlbum != null && !allAlbums.contains(currentAlbum)) {
                        currentAlbum = null;
                    }
                    if (currentAlbum == null && allAlbums.size() > 0) {
                        // 若是不存在当前相册，则弹出列表第一个相册
                        currentAlbum = allAlbums.get(0);
                    }
                }

                // bucket -100 shows all photos
                if (currentAlbum != null && currentAlbum.getBucketId() != -100L) {
                    // For bucket -100 albumPhotos is left as it was, because the UI step reads
                    // allPhotos in that case.
                    albumPhotos = FilterManager.getInstance().getMediaLoader().getAlbumPhotos(currentAlbum);
                }

                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Title and adapter updates must run on the UI thread, so they are posted
                        // there after loading.
                        tvAlbumName.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        albumAdapter.setItems(allAlbums);
                        photoAdapter.setPhotos(currentAlbum == null ? null : (currentAlbum.getBucketId() == -100L ? allPhotos : albumPhotos));
                    }

                });
            }
        });

    }

    /**
     * 加载相册图片
     */
    private void loadAlbumPhoto() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Photos are fetched only for a real bucket; the all-photos bucket reuses
                // allPhotos from the last onDataChange.
                if (currentAlbum != null) {
                    if (currentAlbum.getBucketId() != -100L) {
                        albumPhotos = FilterManager.getInstance().getMediaLoader().getAlbumPhotos(currentAlbum);
                    }
                }
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // currentAlbum is read once into a local, so the title and the photo list
                        // always use the same album.
                        Album album = currentAlbum;
                        tvAlbumName.setText(album == null ? "" : album.getBucketDisplayName());
                        photoAdapter.setPhotos(album == null ? null : (album.getBucketId() == -100L ? allPhotos : albumPhotos));
                    }

                });
            }

        });
    }

    public void setOpenType(int openType) {
        // 0 selects adding and any other value selects replacing; show, onPhotoClick and both
        // result handlers read this mode.
        photoAdapter.setSelectMode(openType);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        photoAdapter.notifyThemeChanged();
        albumAdapter.notifyThemeChanged();
    }
}
