/*
 * Shows a panel for choosing a picture as a blurred collage background and setting how strong the
 * blur is. show() saves a copy of the background parameters and sets needReset. hide() writes that
 * copy back unless confirm cleared needReset first, and then stores the blur path that
 * getLastBgImagePath reports. Tapping a tile, or calling onImageBlurPickBack with a path, loads
 * the bitmap asynchronously. When it is ready, the bitmap, the seek bar's current progress and the
 * path are pushed into CollageBgView. The seek bar belongs to the activity layout rather than the
 * panel, so showSeekbar both syncs its progress and toggles its visibility.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.collage.CollageBgView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import editor.util.ImageLoader;
import recyclerdecor.SpaceItemDecoration;
import resources.R;

import java.util.ArrayList;
import java.util.List;

public class CollageBgBlurView extends SimplePanel implements View.OnClickListener, OnSeekBarChangeListener {
    private CollageActivity mActivity;
    private CollageBgView collageBgView;
    private CollageBgMenu collageBgMenu;
    private ViewGroup layoutBlurSeekBar;
    private CustomSeekBar blurSeekBar;
    private BgBlurAdapter bgBlurAdapter;
    /**
     * True from show() until confirm is pressed; while set, hide() writes resetBgParams back, so
     * leaving through the back button discards the preview.
     */
    private boolean needReset;
    private BgParams resetBgParams;
    /**
     * Set on each hide(); it stays null until the panel has been hidden once.
     */
    private String lastBgImagePath;

    public CollageBgBlurView(CollageActivity activity, CollageBgView collageBgView, CollageBgMenu collageBgMenu) {
        super(activity);
        mActivity = activity;
        this.collageBgView = collageBgView;
        this.collageBgMenu = collageBgMenu;
        // consume touches so they don't reach the views below the panel
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        RecyclerView rvBgBlur = view.findViewById(R.id.rv_bg_blur);
        rvBgBlur.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        int space = DensityUtils.dp2px(activity, 4.0F);
        rvBgBlur.addItemDecoration(new SpaceItemDecoration(space, true, false));
        bgBlurAdapter = new BgBlurAdapter(activity);
        rvBgBlur.setAdapter(bgBlurAdapter);

        // Found in the activity, not in the panel's own view, so it sits outside the panel and has
        // to be hidden explicitly with showSeekbar(false).
        layoutBlurSeekBar = activity.findViewById(R.id.layout_blur_seek_bar);
        blurSeekBar = layoutBlurSeekBar.findViewById(R.id.blur_seek_bar);
        blurSeekBar.setOnSeekBarChangeListener(this);
    }

    public String getLastBgImagePath() {
        // Before the first hide() this falls back to the first entry of the activity's blur
        // picture list, so that list must not be empty then.
        return lastBgImagePath == null ? mActivity.getBackgroundBlurPictures().get(0) : lastBgImagePath;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_collage_bg_blur;
    }

    @Override
    public void hide() {
        if(needReset) {
            collageBgView.setBgParams(resetBgParams);
        }
        // Read after the possible restore, so it records the path of the background that was
        // actually kept, not a discarded preview.
        lastBgImagePath = collageBgView.getBlurImagePath();
        showSeekbar(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm and back both fall through to mActivity.onBackPressed(), and any other id
        // returns early. Confirm clears needReset first so that a later hide() keeps the preview.
        if (id == R.id.btn_confirm) {
            needReset = false;
            // The menu gets -3 only when the current blur path is one of the listed pictures; an
            // empty path or one not in the list leaves the menu selection unchanged.
            if (!TextUtils.isEmpty(collageBgView.getBlurImagePath()) && bgBlurAdapter.getItems().contains(collageBgView.getBlurImagePath())) {
                collageBgMenu.setSelectedIndex(-3);
            }
        } else if (id != R.id.btn_back) {
            return;
        }
        mActivity.onBackPressed();
    }

    public void onImageBlurPickBack(String imagePath) {
        // Glide delivers the bitmap later, and nothing on the view changes until it is ready; a
        // cleared load is ignored.
        ImageLoader.loadBitmap(mActivity, imagePath, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                collageBgView.setBlurBg(bitmap);
                // The new image takes the blur level currently on the seek bar instead of starting
                // from a default.
                collageBgView.setBlurProgress(blurSeekBar.getProgress());
                collageBgView.setBlurImagePath(imagePath);
                // Re-reads the activity's picture list and rebinds every tile, so the adapter
                // reflects the list as it is after the pick.
                bgBlurAdapter.reloadPictures();
                showSeekbar(true);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {

            }
        });
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        bgBlurAdapter.notifyThemeChanged();
    }

    public void setData() {
        bgBlurAdapter.reloadPictures();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Applies only to user drags, only while a bitmap background with a non-empty blur path is
        // shown, and only when the value differs, so the setProgress call in showSeekbar does not
        // write back.
        if(fromUser && collageBgView.getBgObject() instanceof Bitmap && !TextUtils.isEmpty(collageBgView.getBlurImagePath())
                && collageBgView.getBlurProgress() != progress) {
            collageBgView.setBlurProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void show() {
        // Saved copy that hide() restores if the panel closes without confirm.
        resetBgParams = collageBgView.getBgParams();
        needReset = true;
        bgBlurAdapter.reloadPictures();
        showSeekbar(true);
    }

    public void showSeekbar(boolean show) {
        // Synced from the view before each show or hide, so the bar displays the view's current
        // blur level rather than the last dragged value.
        blurSeekBar.setProgress(collageBgView.getBlurProgress());
        layoutBlurSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Adapter position p shows items[p-1], and position 0 is the add tile, so the count is always
     * one more than the list size.
     */
    public class BgBlurAdapter extends BaseRecyclerAdapter  {

        public List items = new ArrayList();
        public BgBlurAdapter(BaseActivity activity) {
            super(activity);
        }

        public List getItems() {
            return items;
        }

        // the first item opens the photo picker, the rest are the pictures
        @Override
        public int getItemCount() {
            return items != null ? items.size() + 1 : 1;
        }

        @Override
        public BaseViewHolder createViewHolder(View view, int type) {
            return new BgBlurHolder(view, activity);
        }

        @Override
        public int getLayoutId2(int viewType) {
            return R.layout.item_bg_blur;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Position 0 binds null, which BgBlurHolder draws as the add tile; for example,
            // position 3 shows items.get(2).
            holder.bind(position, position > 0 ? items.get(position - 1) : null);
        }

        public void reloadPictures() {
            // Cleared and refilled from the activity on every call, so the adapter never keeps
            // entries of its own.
            items.clear();
            items.addAll(CollageBgBlurView.this.mActivity.getBackgroundBlurPictures());
            notifyDataSetChanged();
        }
    }

    public class BgBlurHolder extends BaseViewHolder implements View.OnClickListener {
        AppCompatImageView mImageIcon, mProgressIcon;
        private String imagePath;

        public BgBlurHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            mImageIcon = itemView.findViewById(R.id.image_icon);
            mProgressIcon = itemView.findViewById(R.id.progress_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            // A null item marks the add tile.
            imagePath = item != null ? ((String) item) : null;
            if (imagePath == null) {
                int padding = DensityUtils.dp2px(mActivity, 13F);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                // Clears any pending Glide request on this recycled view before the static icon is
                // set, so a late image cannot replace it.
                ImageLoader.clear(mActivity, mImageIcon);
                mImageIcon.setImageResource(R.drawable.ic_add_image);
            } else {
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.load(mActivity, imagePath, mImageIcon);
            }
            // Selection state and theme are reapplied on every bind because a recycled holder may
            // have shown another tile.
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            // Position 0 opens the photo picker limited to one photo, with request code 51.
            if(getAdapterPosition() == 0) {
                PhotoSelectActivity.openActivity(mActivity, 51, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setSelectType(6));
            } else {
                // Tapping the tile that is already the background only shows the seek bar again
                // and skips reloading the bitmap.
                if(imagePath.equals(collageBgView.getBlurImagePath())) {
                    showSeekbar(true);
                    return;
                }
                // Copied to a final local because this recycled holder may be rebound to another
                // path before the load finishes.
                final String clickedPath = imagePath;
                ImageLoader.loadBitmap(mActivity, clickedPath, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        collageBgView.setBlurBg(bitmap);
                        collageBgView.setBlurProgress(blurSeekBar.getProgress());
                        collageBgView.setBlurImagePath(clickedPath);
                        bgBlurAdapter.refresh();
                        showSeekbar(true);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {

                    }
                });
            }
        }

        @Override
        public void refresh(int position) {
            // The progress icon shows only on the tile whose path equals the view's current blur
            // path; the add tile never shows it.
            mProgressIcon.setVisibility(imagePath == null || !imagePath.equals(collageBgView.getBlurImagePath()) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Only the add tile takes the theme's background color and icon tint; photo tiles
            // clear both so the image shows untinted.
            if (imagePath == null) {
                mImageIcon.setBackgroundColor(mActivity.getColorTheme().getBackgroundColor());
                mImageIcon.setColorFilter(mActivity.getColorTheme().getIconColor());
            } else {
                mImageIcon.setBackground(null);
                mImageIcon.setColorFilter(null);
            }
        }
    }
}
