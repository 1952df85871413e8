/*
 * Bottom menu panel for picking photos into the multi-grid layout. An album list slides up over a
 * four-column photo grid, and taps on the grid toggle photos in and out of the activity's
 * selection. Media lists are loaded on BackgroundExecutor and applied on the UI thread.
 * currentAlbum is the state both loaders compare against, so a result that finishes after a newer
 * album choice is dropped. Album picks go through showAlbum(Album), which closes the list and
 * starts loadAlbumPhoto. add and delete keep the selection between 1 and 9 photos and then refresh
 * the grid's per-photo counts.
 */
package com.prisario.photoeditor.ui.multifit;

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

import config.GridConfig;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.PhotoSelectAdapter2;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtil;
import android.animation.AnimatorListenerAdapter;
import com.lb.library.ToastUtil;
import com.welmerix.common.view.recycler.FastScrollView;

import java.util.List;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.ActionHelper;
import editor.util.AppSettings;
import editor.util.EditorUtils;

import recyclerdecor.ColorDividerDecoration;

import executor.BackgroundExecutor;

import gallery.PhotoFinder;

/**
 * 多宫格添加图片MainMenu
 */
public class MultiFitAddMenu extends MenuPanel implements MenuView, android.view.View.OnClickListener {

    /**
     * Host activity. It owns the selected-photo list that add, delete and getPhotoSize read.
     */
    private MultiFitActivity mActivity;

    private AppCompatTextView tvAlbumName;
    private RecyclerView rvAlbum;
    private AlbumAdapter albumAdapter;
    private RecyclerView rvPhoto;
    private PhotoSelectAdapter2 photoAdapter;
    private TextView tvLongPressTip;

    /**
     * Assigned by the background load in onDataChange and null until that first load finishes. The
     * album adapter's count and cover callbacks and the Google Gallery lookup read it.
     */
    private List<Photo> allPhotos;
    private List<Album> allAlbums;
    /**
     * Photos of the current album when its bucket id is not -100. A load that returns null leaves
     * the previous list in place.
     */
    private List<Photo> albumPhotos;

    /**
     * Album on screen, compared by identity. Both background loaders capture it before running and
     * discard their UI-thread result if it has changed since.
     */
    private Album currentAlbum;

    public MultiFitAddMenu(MultiFitActivity activity) {
        super(activity);
        this.mActivity = activity;
        initView();
    }

    @Override
    public void show() {
        photoAdapter.refresh();
    }

    @Override
    public void hide() {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        photoAdapter.notifyThemeChanged();
        albumAdapter.notifyThemeChanged();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_multi_fit_add;
    }

    @Override
    public int getHeight() {
        // Panel takes 40% of the screen height, e.g. 800 px on a 2000 px screen.
        return (int) (ScreenUtil.getScreenHeight(mActivity) * 0.4f);
    }

    /**
     * Layout params of rvAlbum. The slide animators change its bottomMargin in place and reassign
     * it so the list is laid out again.
     */
    private FrameLayout.LayoutParams layoutParams;

    /**
     * One instance serves both animators, so the animated int is always the album list's bottom
     * margin in pixels.
     */
    public class AlbumSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            layoutParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }

    private ValueAnimator showAlbumAnimator;
    private ValueAnimator hideAlbumAnimator;

    /**
     * Slides the list from a bottom margin equal to the grid's height down to 0, e.g. a 600 px
     * grid animates 600 to 0 over 100 ms. Cancelling a running hide first makes its end callback
     * (GONE) fire before the show's start callback makes the list visible again. The selected
     * state of tvAlbumName marks the list as open for onClick.
     */
    private void showAlbum() {
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        hideAlbumAnimator.cancel();
        showAlbumAnimator.start();
        this.tvAlbumName.setSelected(true);
    }

    /**
     * Reverse slide from 0 to the grid height. The list only becomes GONE, and the long-press tip
     * only returns, when this animation ends.
     */
    private void hideAlbum() {
        this.hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        this.hideAlbumAnimator.start();
        this.tvAlbumName.setSelected(false);
    }

    /**
     * Relies on the inherited view already holding the layout. It wires the header and close
     * button to onClick, sets up both adapters, builds the slide animators and finally loads
     * media.
     */
    public void initView() {
        View linearLayout = view.findViewById(ResourceIdsPrimary.layout_album_select);
        linearLayout.setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.btn_menu_close).setOnClickListener(this);
        this.tvAlbumName = view.findViewById(ResourceIdsPrimary.tv_album_name);
        this.rvAlbum = view.findViewById(ResourceIdsPrimary.rv_album);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        rvAlbum.setLayoutManager(linearLayoutManager);
        rvAlbum.addItemDecoration(new ColorDividerDecoration(DensityUtils.dp2px(mActivity, 1.0f), mActivity.getColorTheme().getDividerColor(), false));
        albumAdapter = new AlbumAdapter(mActivity, new AlbumAdapter.AlbumListener() {
            @Override
            public void onAlbumClick(int position, Album album) {
                // Camera and Google Gallery entries launch their action and then fall through to
                // hideAlbum. Any other album goes to showAlbum(Album), which calls hideAlbum
                // itself, so the return avoids a second hide.
                if (album.getBucketId() == -101) { // 相机
                    ActionHelper.openCamera(mActivity);
                } else if (album.getBucketId() == -102) { // Google相册
                    ActionHelper.openGoogleGallery(mActivity);
                } else {
                    showAlbum(album);
                    return;
                }
                hideAlbum();
            }

            // Count and cover come from allPhotos. getPhoto reads index 0, so it needs a loaded,
            // non-empty list.
            @Override
            public int getCount() {
                return allPhotos.size();
            }

            @Override
            public Photo getPhoto() {
                return allPhotos.get(0);
            }
        });
        this.rvAlbum.setAdapter(albumAdapter);
        this.rvPhoto = view.findViewById(ResourceIdsPrimary.rv_photo);
        rvPhoto.setHasFixedSize(true);
        // With no item animator, refresh() redraws cells in place without change animations.
        rvPhoto.setItemAnimator(null); // 屏蔽item动画
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4 , GridLayoutManager.VERTICAL, false);
        rvPhoto.setLayoutManager(gridLayoutManager);
        photoAdapter = new PhotoSelectAdapter2(mActivity, false, new PhotoSelectAdapter2.OnPhotoActionListener() {
            @Override
            public void onPhotoClick(int position, Photo photo) {
                // A null photo is ignored. A photo that is already selected is toggled off inside
                // add.
                if (photo != null) {
                    MultiFitAddMenu.this.add(photo);
                }
            }

            @Override
            public void onRemoveClick(int position, Photo photo) {
                MultiFitAddMenu.this.delete(photo);
            }

            @Override
            public void onPhotoLongClick(Photo photo) {
                mActivity.showPhotoPreview(photo);
                // The tip stays hidden until the album list next finishes hiding.
                showLongPressTip(false);
            }

            @Override
            public int getSelectCount(Photo photo) {
                return MultiFitAddMenu.this.getPhotoSize(photo);
            }
        });
        rvPhoto.setAdapter(photoAdapter);

        FastScrollView fastScrollView = view.findViewById(ResourceIdsPrimary.fast_scroll_view);
        fastScrollView.setRecyclerView(rvPhoto);

        // Captured once. The cast requires rvAlbum's parent to be a FrameLayout.
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        AlbumSlideUpdateListener updateListener = new AlbumSlideUpdateListener();
        // Created with no values; showAlbum and hideAlbum set the range each time from the grid's
        // current height.
        showAlbumAnimator = ValueAnimator.ofInt();
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(updateListener);
        showAlbumAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The list is made visible at the start so the slide can be seen, and the tip is
                // hidden while the list is open.
                rvAlbum.setVisibility(View.VISIBLE);
                showLongPressTip(false);
            }
        });

        hideAlbumAnimator = ValueAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(updateListener);
        hideAlbumAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                rvAlbum.setVisibility(View.GONE);
                showLongPressTip(true);
            }
        });

        // The permission check and the media load come last because they use photoAdapter and
        // tvAlbumName, which are assigned above.
        tvLongPressTip = view.findViewById(ResourceIdsPrimary.tv_long_press_tip);
        showLongPressTip(true);
        onImagePermissionChanged();
        onDataChange();
    }

    /**
     * Counts the selection entries equal to this photo by equals. An unselected photo gives 0, and
     * one that appears twice gives 2.
     */
    private int getPhotoSize(Photo photo) {
        int size = 0;
        List<Photo> selectPhotos = this.mActivity.getSelectPhotos();
        for (Photo photo1 : selectPhotos) {
            if (photo1.equals(photo)) {
                size += 1;
            }
        }
        return size;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // tvAlbumName's selected flag is the open or closed state of the album list.
        if (id == ResourceIdsPrimary.layout_album_select) {
            if (tvAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (id == ResourceIdsPrimary.btn_menu_close) {
            mActivity.hideMenu();
        }
    }

    public void onCameraResult(Photo photo) {
        add(photo);
    }

    public void onGoogleGalleryResult(String string) {
        // Looks the returned string up in allPhotos. When nothing matches, a not-found toast is
        // shown instead of adding.
        Photo photo = PhotoFinder.findPhoto(this.allPhotos, string);
        if (photo != null) {
            add(photo);
        } else {
            ToastUtil.show(mActivity, ResourceIdTableTwo.tip_photo_not_found);
        }
    }

    public void onImagePermissionChanged() {
        // The grid's camera cell is shown only when GridConfig.hasPermission(mActivity, 1) is
        // true, so this should be called again whenever that permission changes.
        this.photoAdapter.setShowCamera(GridConfig.hasPermission(mActivity, 1));
    }

    /**
     * Reloads all photos and albums off the UI thread and picks the album to show. The saved album
     * is kept only if the new list still contains it; otherwise the first album is used, or none
     * when the list is empty. Example: the current album was deleted, contains fails, album
     * becomes null, then allAlbums.get(0) is chosen.
     */
    @Override
    public void onDataChange() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                allPhotos = FilterManager.getInstance().getMediaLoader().getAllPhotos();
                allAlbums = FilterManager.getInstance().getMediaLoader().getAllAlbums();
                final Album startAlbum = currentAlbum;
                Album album = startAlbum;
                if (album != null && !allAlbums.contains(album)) {
                    album = null;
                }
                if (album == null && allAlbums.size() > 0) {
                    album = allAlbums.get(0);
                }
                List<Photo> photos = null;
                // The -100 album needs no per-album query because it is displayed from allPhotos.
                if (album != null && album.getBucketId() != -100) {
                    photos = FilterManager.getInstance().getMediaLoader().getAlbumPhotos(album);
                }
                final Album loadedAlbum = album;
                final List<Photo> loadedPhotos = photos;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The album list is updated even when the rest of the result is discarded
                        // below.
                        albumAdapter.setItems(allAlbums);
                        // An album picked during the reload is shown by its own load.
                        if (currentAlbum != startAlbum) {
                            return;
                        }
                        currentAlbum = loadedAlbum;
                        // A null result (no album, or the -100 album) leaves the previous
                        // albumPhotos in place; those cases display null or allPhotos instead.
                        if (loadedPhotos != null) {
                            albumPhotos = loadedPhotos;
                        }
                        // With no albums, the title is empty and the grid gets a null list.
                        tvAlbumName.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        List<Photo> dataList;
                        if (currentAlbum == null) {
                            dataList = null;
                        } else {
                            dataList = currentAlbum.getBucketId() == -100 ? allPhotos : albumPhotos;
                        }
                        photoAdapter.setPhotos(dataList);
                    }
                });
            }
        });
    }

    /**
     * Works as a toggle: an already-selected photo is passed to delete. Otherwise a selection of 9
     * or more is refused with a toast formatted with 9, so with 9 selected a tenth tap only shows
     * the tip. The photo is added only if EditorUtils.isPhotoValid accepts it, and then the grid
     * refreshes its counts.
     */
    public void add(Photo photo) {// 点击添加图片
        if (this.mActivity.getSelectPhotos().contains(photo)) { // 取消选中
            delete(photo);
            return;
        }
        if (this.mActivity.getSelectPhotos().size() >= 9) { // 提示已达到最大数量
            ToastUtil.show(mActivity, String.format(mActivity.getString(ResourceIdTableTwo.tip_max_photo_count), 9));
            return;
        }

        if (EditorUtils.isPhotoValid(mActivity, photo)) {
            mActivity.addPhoto(photo);
            photoAdapter.refresh();
        }
    }

    /**
     * Refuses when exactly one photo is selected, so at least one stays. With 1 selected, a tap
     * shows the keep-one tip and nothing changes. Removal also requires isPhotoValid.
     */
    public void delete(Photo photo) {
        if (mActivity.getSelectPhotos().size() == 1) {
            ToastUtil.show(mActivity, ResourceIdTableTwo.tip_keep_one_photo);
            return;
        }
        if (EditorUtils.isPhotoValid(mActivity, photo)) {
            mActivity.deletePhoto(photo);
            photoAdapter.refresh();
        }
    }

    /**
     * Loads the album captured at call time on the background executor. currentAlbum must be
     * non-null here, because the UI step dereferences it after the identity check.
     */
    private void loadAlbumPhoto() {
        final Album album = currentAlbum;
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            public void run() {
                final List<Photo> photos = album != null && album.getBucketId() != -100
                        ? FilterManager.getInstance().getMediaLoader().getAlbumPhotos(album) : null;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A later album choice or reload supersedes this result.
                        if (currentAlbum != album) {
                            return;
                        }
                        if (photos != null) {
                            albumPhotos = photos;
                        }
                        tvAlbumName.setText(currentAlbum.getBucketDisplayName());
                        photoAdapter.setPhotos(currentAlbum.getBucketId() == -100 ? allPhotos : albumPhotos);
                    }
                });

            }
        });
    }

    /**
     * Always closes the list, and reselecting the album already on screen stops there without
     * reloading. currentAlbum is set before loading, so earlier loads see the change and drop
     * their results. The grid then jumps back to its top.
     */
    public void showAlbum(Album album) {
        hideAlbum();
        if (currentAlbum == album) {
            return;
        }
        currentAlbum = album;
        loadAlbumPhoto();
        rvPhoto.scrollToPosition(0);
    }

    private void showLongPressTip(boolean show) {
        // The tip is shown only when the app setting allows long-press tips and the caller asks
        // for it. When the setting is off, every call hides it.
        boolean isApp = AppSettings.getInstance().isShowLongPressPhotoTips();
        if (!isApp) {
            tvLongPressTip.setVisibility(View.GONE);
            return;
        }
        tvLongPressTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
