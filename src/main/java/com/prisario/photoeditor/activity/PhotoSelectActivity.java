/*
 * Lets the user pick photos for whoever opened the screen. The device's photos load off the main
 * thread when permission is granted and again whenever the media data changes; the current album's
 * photos show in a four-column grid. All picks live in one SelectedPhotoManager, and each change
 * in their number refreshes the count label and both lists. The grid, the drag-to-reorder strip,
 * the camera, an outside gallery app and screens that return a photo list all add to, reorder or
 * replace those picks. Confirming hands a copy of the picks to the callback that came in with the
 * intent.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ToastUtil;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.PhotoSelectAdapter;
import com.prisario.photoeditor.adapter.PhotoSelectAdapter2;
import com.prisario.photoeditor.adapter.SelectedPhotoManager;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.PreviewPager;

import java.util.ArrayList;
import java.util.List;

import editor.util.ActionHelper;
import editor.util.CameraUtil;
import gallery.MediaLoader;
import gallery.MenuView;
import gallery.PhotoDataManager;
import gallery.PhotoFinder;
import touch.ItemMoveListener;
import touch.ItemTouchCallback;

/**
 * The photo picker: the device's photos by album, the picked ones in a strip below in the order
 * picked (the same photo may be picked more than once), at most the params' count. Confirming
 * hands the picked photos to the callback it was opened with. When only one photo may be picked,
 * a pick confirms at once. The screens it opens hand back the photos they ended with, which
 * become the picked ones.
 */
public class PhotoSelectActivity extends BaseActivity implements MenuView, View.OnClickListener,
        SelectedPhotoManager.OnSelectSizeChangedListener {
    /**
     * Intent extra keys; KEY_SELECTED_PHOTO is also the key under which returning screens put
     * their photo list, read back in onActivityResult.
     */
    private static final String KEY_CALLBACK = "key_photo_select_callback";
    private static final String KEY_PARAMS = "key_photo_select_params";
    private static final String KEY_SELECTED_PHOTO = "key_selected_photo";
    private static final int REQUEST_PERMISSION = 1;
    private static final int MIN_COUNT = 1;

    private IPhotoSelectCallback callback;
    private PhotoSelectParams params;
    /**
     * The single list of picks; because a photo may be picked more than once, the grid asks it how
     * many times each photo is picked.
     */
    private final SelectedPhotoManager selectedPhotoManager = new SelectedPhotoManager();
    /**
     * allPhotos holds every loaded photo, albumPhotos only the current album's photos shown in the
     * grid and preview; both are replaced whole on each load.
     */
    private List<Photo> allPhotos = new ArrayList<>();
    private List<Photo> albumPhotos = new ArrayList<>();
    private Album currentAlbum;
    private TextView tvAlbumName;
    private TextView tvSelectCount;
    private RecyclerView rvAlbum;
    private AlbumAdapter albumAdapter;
    private PhotoSelectAdapter2 photoAdapter;
    private PhotoSelectAdapter selectedAdapter;
    private PreviewPager previewPager;

    public static void openActivity(Activity activity, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        activity.startActivityForResult(createIntent(activity, callback, params), requestCode);
    }

    public static void openActivity(Fragment fragment, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        fragment.startActivityForResult(createIntent(fragment.requireContext(), callback, params), requestCode);
    }

    private static Intent createIntent(android.content.Context context, IPhotoSelectCallback callback, PhotoSelectParams params) {
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        // Both go in as Parcelable extras and are read back in bindView.
        intent.putExtra(KEY_CALLBACK, callback);
        intent.putExtra(KEY_PARAMS, params);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        callback = getIntent().getParcelableExtra(KEY_CALLBACK);
        params = getIntent().getParcelableExtra(KEY_PARAMS);
        // Missing params fall back to defaults, so the many later params.getCount() calls never
        // meet null.
        if (params == null) {
            params = new PhotoSelectParams();
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        tvAlbumName = findViewById(R.id.tv_album_name);
        tvAlbumName.setOnClickListener(this);
        tvSelectCount = findViewById(R.id.tv_select_count);

        rvAlbum = findViewById(R.id.rv_album);
        rvAlbum.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new AlbumAdapter(this, new AlbumAdapter.AlbumListener() {
            @Override
            public void onAlbumClick(int position, Album album) {
                rvAlbum.setVisibility(View.GONE);
                // Camera and gallery entries are actions, not albums: they hide the list and open
                // another app, leaving the current album as it is. The reference check works
                // because currentAlbum is always an object from the same loaded list the adapter
                // shows, so picking the album already shown skips a reload.
                if (album.getBucketId() == MediaLoader.BUCKET_CAMERA) {
                    ActionHelper.openCamera(PhotoSelectActivity.this);
                } else if (album.getBucketId() == MediaLoader.BUCKET_GALLERY) {
                    ActionHelper.openGoogleGallery(PhotoSelectActivity.this);
                } else if (album != currentAlbum) {
                    currentAlbum = album;
                    loadData();
                }
            }

            // Count and cover come from the full loaded list, so they change with each load.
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

        RecyclerView rvPhoto = findViewById(R.id.rv_photo);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new PhotoSelectAdapter2(this, new PhotoSelectAdapter2.OnPhotoActionListener() {
            @Override
            public int getSelectCount(Photo photo) {
                return selectedPhotoManager.getSelectCount(photo);
            }

            @Override
            public void onPhotoClick(int position, Photo photo) {
                addPhoto(photo);
            }

            @Override
            public void onPhotoLongClick(Photo photo) {
                previewPager.show(albumPhotos, albumPhotos.indexOf(photo));
            }

            @Override
            public void onRemoveClick(int position, Photo photo) {
                // Removes the copy standing last in the strip; with a photo picked twice, the
                // other copy stays.
                selectedPhotoManager.removeAt(selectedPhotoManager.getSelectedPhotos().lastIndexOf(photo));
            }
        });
        rvPhoto.setAdapter(photoAdapter);

        RecyclerView rvSelected = findViewById(R.id.rv_selected_photos);
        rvSelected.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedAdapter = new PhotoSelectAdapter(this, selectedPhotoManager);
        rvSelected.setAdapter(selectedAdapter);
        // Each drag step in the strip reorders the picks in the manager itself.
        new ItemTouchHelper(new ItemTouchCallback(new ItemMoveListener() {
            @Override
            public boolean onItemMove(int from, int to) {
                selectedPhotoManager.movePhoto(from, to);
                return true;
            }
        })).attachToRecyclerView(rvSelected);
        selectedPhotoManager.setListener(this);

        previewPager = new PreviewPager(this);
        previewPager.setMaxPhotoCount(params.getCount());
        // Called by hand once so the label reads 0 of the maximum before the first pick; later
        // changes arrive through the listener set above.
        onSelectSizeChanged(0);

        // Registered before loading so media changes while the screen lives trigger a reload
        // through onDataChange; unregistered in onDestroy.
        PhotoDataManager.getInstance().register(this);
        if (CameraUtil.hasImagePermission(this)) {
            loadData();
        } else {
            // Loading waits until onRequestPermissionsResult sees the permission granted; a
            // refusal leaves the grid empty.
            CameraUtil.requestImagePermission(this, REQUEST_PERMISSION);
        }
    }

    @Override
    protected void onDestroy() {
        PhotoDataManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && CameraUtil.hasImagePermission(this)) {
            loadData();
        }
    }

    @Override
    public void onDataChange() {
        loadData();
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        // Runs off the main thread and returns its results in one array whose order onDataLoaded
        // depends on: all photos, albums, chosen album, photos shown.
        MediaLoader loader = FilterManager.getInstance().getMediaLoader();
        List<Photo> photos = loader.getAllPhotos();
        List<Album> albums = loader.getAllAlbums();
        // Starts at the first album and moves to the one whose bucket id matches the current
        // album, so the same album stays shown after a reload even though its object is new; with
        // no current album or no match, the first album is shown.
        Album album = albums.get(0);
        for (Album candidate : albums) {
            if (currentAlbum != null && candidate.getBucketId() == currentAlbum.getBucketId()) {
                album = candidate;
            }
        }
        // The all-photos bucket reuses the full list instead of querying again.
        List<Photo> shown = album.getBucketId() == MediaLoader.BUCKET_ALL ? photos : loader.getAlbumPhotos(album);
        return new Object[]{photos, albums, album, shown};
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataLoaded(Object param, Object result) {
        Object[] data = (Object[]) result;
        allPhotos = (List<Photo>) data[0];
        // The new album object replaces the old one, which keeps the reference check in
        // onAlbumClick working.
        currentAlbum = (Album) data[2];
        albumPhotos = (List<Photo>) data[3];
        tvAlbumName.setText(currentAlbum.getBucketDisplayName());
        albumAdapter.setItems((List<Album>) data[1]);
        photoAdapter.setPhotos(albumPhotos);
        // Picked photos whose file has gone are dropped.
        selectedPhotoManager.retainMatching(allPhotos);
    }

    /**
     * Picks the photo, unless the most photos are picked already.
     */
    public void addPhoto(Photo photo) {
        // With a count of 9, a tenth pick is refused with a toast; with a count of 1, each pick
        // clears the earlier one and confirms at once.
        int maxCount = params.getCount();
        if (maxCount == 1) {
            selectedPhotoManager.clearAll();
        } else if (selectedPhotoManager.getSelectedPhotos().size() >= maxCount) {
            ToastUtil.show(this, getString(R.string.select_max_count, maxCount));
            return;
        }
        selectedPhotoManager.addPhoto(photo);
        if (maxCount == 1) {
            confirm();
        }
    }

    /** A picture taken with the camera is picked. */
    public void onCameraResult(Photo photo) {
        addPhoto(photo);
    }

    @Override
    public void onSelectSizeChanged(int size) {
        tvSelectCount.setText(getString(R.string.photo_select_count, size, params.getCount()));
        // Both lists refresh: the strip shows the picks and the grid shows each photo's pick
        // count.
        selectedAdapter.notifyDataSetChanged();
        photoAdapter.notifyDataSetChanged();
    }

    private void confirm() {
        List<Photo> photos = selectedPhotoManager.getSelectedPhotos();
        // With MIN_COUNT of 1, confirming an empty strip only shows a toast.
        if (photos.size() < MIN_COUNT) {
            ToastUtil.show(this, R.string.at_least_one_photo);
            return;
        }
        // Without a callback nothing further happens; the callback gets its own list, so later
        // changes to the picks do not reach it.
        if (callback != null) {
            callback.onPhotoSelected(this, new ArrayList<>(photos), params);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_confirm) {
            confirm();
        } else if (id == R.id.tv_album_name) {
            // The album name toggles the album list.
            rvAlbum.setVisibility(rvAlbum.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: the preview, then the album list, and only then the
        // screen.
        if (previewPager.isPreviewPagerShown()) {
            previewPager.hide();
        } else if (rvAlbum.getVisibility() == View.VISIBLE) {
            rvAlbum.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and ones without data change nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == ActionHelper.REQUEST_GOOGLE_GALLERY) {
            ClipData clipData = data.getClipData();
            // When the gallery returns several items, only the first is used.
            Uri uri = clipData != null ? clipData.getItemAt(0).getUri() : data.getData();
            // The returned URI is turned into a path and matched against the loaded photos; a
            // picture not among them is refused with a toast.
            Photo photo = PhotoFinder.findPhoto(allPhotos, PhotoFinder.getPath(this, uri));
            if (photo != null) {
                addPhoto(photo);
            } else {
                ToastUtil.show(this, R.string.editor_tip2);
            }
        } else {
            // A screen opened with the picked photos hands back the ones it ended with.
            ArrayList<Photo> photos = data.getParcelableArrayListExtra(KEY_SELECTED_PHOTO);
            // A result without the list leaves the picks as they are.
            if (photos != null) {
                selectedPhotoManager.replaceAll(photos);
            }
        }
    }
}
