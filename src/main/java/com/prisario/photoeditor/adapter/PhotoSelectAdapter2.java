/*
 * Fills a photo selection grid that starts with action tiles, followed by the photos. When
 * showCamera is set, tile 0 starts the camera through CameraUtil and the other action tile calls
 * the activity's openCamera. Selection counts come from the OnPhotoActionListener, and how a
 * selected photo is marked depends on both textSelectMode and selectMode. Clicks, long clicks and
 * taps on the remove icon are forwarded to the listener. setSelectMode changes the marking style
 * and then calls the base adapter's refresh.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.PhotoItemView;
import app.resources2.ResourceIds;
import editor.util.ImageLoader;
import editor.util.CameraUtil;

import java.util.List;

public class PhotoSelectAdapter2 extends com.prisario.photoeditor.base.BaseRecyclerAdapter {
    public BaseActivity activity;
    public OnPhotoActionListener listener;
    public final ColorDrawable placeholderBackground;
    /**
     * In mode 0, the text, icon and remove markers show as textSelectMode allows. Mode 2 and every
     * other value show at most the count text.
     */
    public int selectMode;
    public boolean showCamera;
    public boolean textSelectMode;
    public List photos;

    public PhotoSelectAdapter2(BaseActivity baseActivity, OnPhotoActionListener onPhotoActionListener) {
        // The short constructor turns text selection mode on.
        this(baseActivity, true, onPhotoActionListener);
    }

    public PhotoSelectAdapter2(BaseActivity baseActivity, boolean textMode, OnPhotoActionListener onPhotoActionListener) {
        super(baseActivity);
        selectMode = 0;
        placeholderBackground = new ColorDrawable();
        activity = baseActivity;
        textSelectMode = textMode;
        listener = onPhotoActionListener;
        setHasStableIds(true);
        placeholderBackground.setColor(activity.getColorTheme().getItemBackgroundColor());
    }

    @Override
    public View createItemView(int i) {
        PhotoItemView photoItemView = new PhotoItemView(activity);
        photoItemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        photoItemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return photoItemView;
    }

    @Override
    public int getItemCount() {
        if (showCamera) {
            // Action tiles are counted even with a null list. Four photos give 6 tiles with the
            // camera tile shown and 5 without it.
            return photos == null ? 2 : 2 + photos.size();
        }
        return photos == null ? 1 : 1 + photos.size();
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getItemLayoutId(int i) {
        return 0;
    }

    @Override
    public void notifyThemeChanged() {
        // The shared background colour is updated before the base notification runs.
        placeholderBackground.setColor(activity.getColorTheme().getItemBackgroundColor());
        super.notifyThemeChanged();
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int i) {
        return new PhotoSelectViewHolder(view, mActivity);
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void bindItem(BaseViewHolder baseViewHolder, int i) {
        if (showCamera) {
            if (i == 0 || i == 1) {
                // Positions 0 and 1 are bound with their real position, so each tile's icon
                // matches the action its click uses.
                baseViewHolder.bind(i, null);
            } else {
                // Photos sit after the action tiles. With the camera shown, position 2 binds
                // photos.get(0); without it, position 1 does.
                baseViewHolder.bind(i, photos.get(i - 2));
            }
        } else if (i == 0) {
            baseViewHolder.bind(i, null);
        } else {
            baseViewHolder.bind(i, photos.get(i - 1));
        }
    }

    public void setPhotos(List list) {
        photos = list;
        notifyDataSetChanged();
    }

    public void setShowCamera(boolean show) {
        if (showCamera != show) {
            // Only a real change rebinds, because it moves every photo by one position.
            showCamera = show;
            notifyDataSetChanged();
        }
    }

    public void setSelectMode(int i) {
        selectMode = i;
        // refresh() belongs to the base adapter; the marking itself is chosen in the holder's
        // refresh(int) from the new selectMode.
        refresh();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((BaseViewHolder) viewHolder, i);
    }

    public class PhotoSelectViewHolder extends BaseViewHolder implements PhotoItemView.OnPhotoItemClickListener {
        public Photo photo;
        public PhotoItemView photoView;

        public PhotoSelectViewHolder(View view, BaseActivity baseActivity) {
            super(view, baseActivity);
            photoView = (PhotoItemView) view;
            photoView.setOnPhotoItemClickListener(this);
        }

        @Override
        public void bind(int i, Object obj) {
            photo = (Photo) obj;
            if (photo != null) {
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.load(mActivity, photo.getData(), photoView);
            } else if (i != 0 || !showCamera) {
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(mActivity, photoView);
                photoView.setImageResource(ResourceIds.openCameraIcon);
            } else {
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(mActivity, photoView);
                photoView.setImageResource(ResourceIds.startCameraIcon);
            }
            refresh(i);
            refreshTheme(i);
        }

        @Override
        public void onClick() {
            if (photo != null) {
                // The adapter position counts the action tiles, so with the camera shown the first
                // photo reports 2.
                listener.onPhotoClick(getAdapterPosition(), photo);
            } else if (getAdapterPosition() != 0 || !showCamera) {
                mActivity.openCamera();
            } else {
                CameraUtil.startCamera(mActivity, 144);
            }
        }

        @Override
        public void onLongClick() {
            if (photo != null) {
                // Only photo tiles react to a long press, and the listener gets the photo without
                // any position.
                listener.onPhotoLongClick(photo);
            }
        }

        @Override
        public void onRemoveClick() {
            // Forwarded for every tile, with the current adapter position and the bound photo.
            listener.onRemoveClick(getAdapterPosition(), photo);
        }

        @Override
        public void refresh(int i) {
            if (photo != null) {
                int selectCount = listener.getSelectCount(photo);
                photoView.setSelectCount(selectCount);
                // Mode 0 example: with textSelectMode on and a count of 2, the count text and the
                // remove icon show and the select icon is hidden. With textSelectMode off, only
                // the select icon shows.
                if (selectMode == 0) {
                    photoView.setShowSelectText(selectCount > 0 && textSelectMode);
                    photoView.setShowSelectIcon(selectCount > 0 && !textSelectMode);
                    PhotoItemView targetView = photoView;
                    boolean show = true;
                    if (selectCount <= 0 || !textSelectMode) {
                        show = false;
                    }
                    targetView.setShowRemoveIcon(show);
                } else if (selectMode == 2) {
                    PhotoItemView targetView = photoView;
                    boolean show = true;
                    if (selectCount <= 0 || !textSelectMode) {
                        show = false;
                    }
                    targetView.setShowSelectText(show);
                    photoView.setShowSelectIcon(false);
                    photoView.setShowRemoveIcon(false);
                } else {
                    PhotoItemView targetView = photoView;
                    boolean show = true;
                    if (selectCount <= 0 || !textSelectMode) {
                        show = false;
                    }
                    targetView.setShowSelectText(show);
                    photoView.setShowSelectIcon(false);
                    photoView.setShowRemoveIcon(false);
                }
            } else {
                // Action tiles clear the count and every marker.
                photoView.setSelectCount(0);
                photoView.setShowSelectText(false);
                photoView.setShowSelectIcon(false);
                photoView.setShowRemoveIcon(false);
            }
            photoView.invalidate();
        }

        @Override
        public void refreshTheme(int i) {
            super.refreshTheme(i);
            photoView.setBackground(placeholderBackground);
            if (photo != null) {
                photoView.setColorFilter(null);
            } else {
                // Action icons take the theme's icon colour, while photos have any tint removed.
                photoView.setColorFilter(mActivity.getColorTheme().getItemIconColor());
            }
        }
    }

    public interface OnPhotoActionListener {
        int getSelectCount(Photo photo);

        void onPhotoClick(int i, Photo photo);

        void onPhotoLongClick(Photo photo);

        void onRemoveClick(int i, Photo photo);
    }
}
