/*
 * Fills a photo picker grid whose first tiles are actions and whose remaining tiles are photos.
 * With showCamera set, tile 0 starts the camera through CameraUtil, tile 1 opens it through the
 * activity, and photos begin at position 2. Otherwise only tile 0 is an action and photos begin at
 * position 1. Selection is not stored here: each photo tile asks the OnPhotoPickListener how often
 * its photo is selected and shows a count or an icon, while clicks and long clicks go back to that
 * listener. One ColorDrawable is shared as every tile's background and is recoloured when the
 * theme changes.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.PhotoItemView;
import app.resources2.ResourceIds;
import editor.util.ImageLoader;
import editor.util.CameraUtil;

import java.util.List;

public class PhotoPickerAdapter extends com.prisario.photoeditor.base.BaseRecyclerAdapter {
    public BaseActivity activity;
    public OnPhotoPickListener listener;
    /**
     * Shared by all tiles as their background, so one setColor call recolours every tile.
     */
    public final ColorDrawable placeholderBackground = new ColorDrawable();
    /**
     * When true, a selected photo shows its selection count as text. When false, it shows a select
     * icon instead.
     */
    public boolean selectTextMode;
    public List photos;
    public boolean showCamera;

    public PhotoPickerAdapter(BaseActivity baseActivity, boolean textMode, OnPhotoPickListener onPhotoPickListener) {
        super(baseActivity);
        this.activity = baseActivity;
        this.selectTextMode = textMode;
        this.listener = onPhotoPickListener;
        this.setHasStableIds(true);
        this.placeholderBackground.setColor(baseActivity.getColorTheme().getItemBackgroundColor());
    }

    @Override
    public View createItemView(int position) {
        PhotoItemView photoSelectView = new PhotoItemView(this.activity);
        photoSelectView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        photoSelectView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return photoSelectView;
    }

    @Override
    public int getItemCount() {
        if (this.showCamera) {
            // Action tiles are counted even when photos is null. Five photos give 7 tiles with the
            // camera tile and 6 without it, and a null list gives 2 or 1.
            return this.photos == null ? 2 : 2 + this.photos.size();
        }
        return this.photos == null ? 1 : 1 + this.photos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemLayoutId(int position) {
        // No layout resource is used for any position; createItemView builds each tile in code.
        return 0;
    }

    @Override
    public void onThemeChanged() {
        // The shared drawable gets its new colour before super runs.
        this.placeholderBackground.setColor(this.activity.getColorTheme().getItemBackgroundColor());
        super.onThemeChanged();
    }

    @Override
    public com.prisario.photoeditor.base.BaseViewHolder createViewHolder(View view, int position) {
        return new PhotoPickerViewHolder(view, this.mActivity);
    }

    public void bindItem(com.prisario.photoeditor.base.BaseViewHolder baseViewHolder, int position) {
        if (this.showCamera) {
            if (position == 0 || position == 1) {
                // Positions 0 and 1 are bound by their own position, so each shows the icon of
                // the action its click runs.
                baseViewHolder.bind(position, null);
            } else {
                // Photos are offset by the action tiles, so with the camera shown, position 2
                // binds photos.get(0).
                baseViewHolder.bind(position, this.photos.get(position - 2));
            }
        } else if (position == 0) {
            baseViewHolder.bind(position, null);
        } else {
            baseViewHolder.bind(position, this.photos.get(position - 1));
        }
    }

    public void setPhotos(List list) {
        this.photos = list;
        this.notifyDataSetChanged();
    }

    public void setShowCamera(boolean show) {
        // The adapter rebinds only when the value changes, since toggling it shifts every photo by
        // one position.
        if (this.showCamera != show) {
            this.showCamera = show;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((com.prisario.photoeditor.base.BaseViewHolder) viewHolder, position);
    }

    public class PhotoPickerViewHolder
    extends com.prisario.photoeditor.base.BaseViewHolder
    implements PhotoItemView.OnPhotoItemClickListener {
        public Photo photo;
        public PhotoItemView photoView;

        public PhotoPickerViewHolder(View view, BaseActivity baseActivity) {
            super(view, baseActivity);
            this.photoView = (PhotoItemView)view;
            this.photoView.setOnPhotoItemClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            // A null object marks an action tile, and the icon it shows depends on its position
            // and on showCamera.
            this.photo = (Photo)object;
            if (this.photo != null) {
                this.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.displayImage(this.mActivity, this.photo.getData(), this.photoView);
            } else if (position == 0 && PhotoPickerAdapter.this.showCamera) {
                // Action icons use CENTER_INSIDE so they are not cropped. The placeholder call
                // runs before setImageResource, so the icon is what the tile ends with.
                this.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.showPlaceholder(this.mActivity, this.photoView);
                this.photoView.setImageResource(ResourceIds.startCameraIcon);
            } else {
                this.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.showPlaceholder(this.mActivity, this.photoView);
                this.photoView.setImageResource(ResourceIds.openCameraIcon);
            }
            // refresh sets the selection markers and refreshTheme sets the background and tint,
            // and both read the photo just stored.
            this.refresh(position);
            this.refreshTheme(position);
        }

        @Override
        public void onClick() {
            if (this.photo != null) {
                // Passes the adapter position, which includes the action tiles. With the camera
                // shown, the first photo reports 2.
                PhotoPickerAdapter.this.listener.onPhotoClick(this.getAdapterPosition(), this.photo);
            } else if (this.getAdapterPosition() == 0 && PhotoPickerAdapter.this.showCamera) {
                CameraUtil.startCamera(this.mActivity, 144);
            } else {
                this.mActivity.openCamera();
            }
        }

        @Override
        public void onLongClick() {
            if (this.photo != null) {
                // Unlike onPhotoClick, this passes the photo's index in the photos list, without
                // the action-tile offset, together with the whole list.
                PhotoPickerAdapter.this.listener.onPhotoLongClick(PhotoPickerAdapter.this.photos.indexOf(this.photo), PhotoPickerAdapter.this.photos);
            }
        }

        @Override
        public void onRemoveClick() {
        }

        @Override
        public void refresh(int position) {
            if (this.photo != null) {
                // The listener's count drives the markers. Text mode shows the count text and
                // hides the icon, icon mode does the reverse, and a count of 0 hides both.
                int selectCount = PhotoPickerAdapter.this.listener.getSelectCount(this.photo);
                this.photoView.setSelectCount(selectCount);
                if (!PhotoPickerAdapter.this.selectTextMode) {
                    this.photoView.setShowSelectText(false);
                    this.photoView.setShowSelectIcon(selectCount > 0);
                } else {
                    this.photoView.setShowSelectText(selectCount > 0);
                    this.photoView.setShowSelectIcon(false);
                }
            } else {
                this.photoView.setSelectCount(0);
                this.photoView.setShowSelectText(false);
                this.photoView.setShowSelectIcon(false);
            }
            // The remove icon is never shown in this picker.
            this.photoView.setShowRemoveIcon(false);
            this.photoView.invalidate();
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            this.photoView.setBackground(PhotoPickerAdapter.this.placeholderBackground);
            if (this.photo != null) {
                this.photoView.setColorFilter(null);
            } else {
                // Photos are drawn untinted, while action icons take the theme's icon colour.
                this.photoView.setColorFilter(this.mActivity.getColorTheme().getItemIconColor());
            }
        }
    }

    public static interface OnPhotoPickListener {
        public int getSelectCount(Photo photo);

        public void onPhotoClick(int position, Photo photo);

        public void onPhotoLongClick(int position, List photos);
    }
}
