/*
 * Panel for choosing a blurred picture as the fit background. It holds a horizontal list whose
 * first cell opens the photo picker and whose other cells are the fragment's blur pictures, plus a
 * blur-strength bar in the FitFragment's root view. Tapping a cell loads its bitmap
 * asynchronously; when the bitmap is ready, it goes to FitView together with the bar's current
 * progress and the image path, and the list then re-checks which cell matches FitView's blur path.
 * show() snapshots FitView's background parameters and hide() restores them unless the confirm
 * button cleared needReset. The blur path is recorded on each hide for getLastBgImagePath.
 */
package com.prisario.photoeditor.ui.fit;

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
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.ImageLoader;

import com.bumptech.glide.request.transition.Transition;

import recyclerdecor.SpaceItemDecoration;

// 设置背景模糊
public class FitBgBlurView extends SimplePanel implements View.OnClickListener, OnSeekBarChangeListener {

    private PhotoEditorActivity mActivity;
    private FitView fitView;
    private FitBackgroundView fitBgView;
    private FitFragment fitFragment;
    private BgBlurAdapter bgBlurAdapter;
    /**
     * True from show() until a confirm tap; while it is set, hide() restores resetBgParams.
     */
    private boolean needReset;
    private BgParams resetBgParams;
    private ViewGroup layoutBlurSeekBar;
    private CustomSeekBar blurSeekBar;
    /**
     * Blur path recorded at each hide(); it is null until the first one.
     */
    private String lastBgImagePath;

    public class BgBlurAdapter extends BaseRecyclerAdapter {

        /**
         * Blur picture paths, refilled from the fragment by refreshItems; the leading add cell has
         * no entry here.
         */
        private List items = new ArrayList<>();

        public BgBlurAdapter(BaseActivity activity) {
            super(activity);
        }

        public List getItems() {
            return items;
        }

        public void refreshItems() {
            items.clear();
            items.addAll(fitFragment.getBackgroundBlurPictures());
            notifyDataSetChanged();
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return ResourceIdsSecondary.bgBlurItemLayout;
        }

        @Override
        public BaseViewHolder createViewHolder(View view, int viewType) {
            return new BgBlurHolder(view, FitBgBlurView.this.mActivity);
        }

        public void bindHolder(BaseViewHolder holder, int position) {
            // Cell 0 is the add-picture cell and gets null, and cell p shows items[p - 1]. With
            // three paths the count is 4 and cell 2 shows items[1].
            holder.bind(position, position > 0 ? items.get(position - 1) : null);
        }

        @Override
        public int getItemCount() {
            return items != null ? (1 + items.size()) : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }
    }

    public class BgBlurHolder extends BaseViewHolder implements View.OnClickListener {
        private String imagePath;
        AppCompatImageView mImageIcon;
        AppCompatImageView mProgressIcon;

        public BgBlurHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            mImageIcon = itemView.findViewById(ResourceIdsPrimary.imageIcon);
            mProgressIcon = itemView.findViewById(ResourceIdsPrimary.progressIcon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object data) {
            // Holders are reused, so each branch resets the padding and scale type, and
            // refreshTheme resets the background and tint left by the other kind of cell.
            this.imagePath = (String) data;
            if (imagePath == null) {
                // A null path marks the add cell, which shows an icon with 13dp padding stretched
                // to fill instead of a cropped photo.
                int space = DensityUtils.dp2px(mActivity, 13);
                mImageIcon.setPadding(space, space, space, space);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.clear(mActivity, mImageIcon);
                mImageIcon.setImageResource(ResourceIds.addPictureIcon);
            } else {
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.load(mActivity, imagePath, mImageIcon);
            }
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            if (imagePath == null) {
                mImageIcon.setBackgroundColor(mActivity.getColorTheme().getItemBackgroundColor());
                mImageIcon.setColorFilter(mActivity.getColorTheme().getIconColor());
            } else {
                mImageIcon.setBackground(null);
                mImageIcon.setColorFilter(null);
            }
        }

        @Override
        public void refresh(int position) {
            // Only the cell whose path equals FitView's current blur path shows the marker; the
            // add cell has a null path and never does.
            mProgressIcon.setVisibility(imagePath != null && imagePath.equals(fitView.getBlurImagePath()) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == 0) {
                // Cell 0 opens the photo picker for a single photo, with fitFragment as the
                // caller.
                PhotoSelectActivity.openActivity(fitFragment, 51,
                        new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setSelectType(6));
            } else {
                // Tapping the cell that is already the blur background only reopens the bar and
                // skips reloading the bitmap.
                if (imagePath.equals(fitView.getBlurImagePath())) {
                    showSeekbar(true);
                    return;
                }
                // The path is copied because imagePath changes if this holder is rebound to
                // another cell before the bitmap arrives.
                final String clickedPath = imagePath;
                ImageLoader.loadBitmap(mActivity, clickedPath, new CustomTarget<Bitmap>() {
                    public void onBitmapLoaded(Bitmap bitmap, Transition glideTransition) {
                        fitView.setBlurBg(bitmap);
                        // The new blur image takes the bar's current strength, so a strength
                        // chosen earlier carries over.
                        fitView.setBlurProgress(blurSeekBar.getProgress());
                        fitView.setBlurImagePath(clickedPath);
                        // Runs after the path is stored, so cells re-checking FitView's blur path
                        // see the new one.
                        bgBlurAdapter.refresh();
                        showSeekbar(true);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideTransition) {
                        onBitmapLoaded((Bitmap) resource, glideTransition);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });
            }
        }
    }

    public FitBgBlurView(PhotoEditorActivity mActivity, FitFragment fitFragment, FitView fitView, FitBackgroundView fitBgView) {
        super(mActivity);
        this.mActivity = mActivity;
        this.fitFragment = fitFragment;
        this.fitView = fitView;
        this.fitBgView = fitBgView;
        // Returning true consumes every touch on the panel, so touches do not pass through to the
        // views beneath it.
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(ResourceIdsPrimary.cancelButton).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.confirmButton).setOnClickListener(this);
        RecyclerView bgColorRecycler = view.findViewById(ResourceIdsPrimary.blurRecyclerView);
        bgColorRecycler.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        int px = DensityUtils.dp2px(mActivity, 4);
        bgColorRecycler.addItemDecoration(new SpaceItemDecoration(px, true, false));
        bgBlurAdapter = new BgBlurAdapter(mActivity);
        bgColorRecycler.setAdapter(bgBlurAdapter);

        // The strength bar lives in the fragment's root view, outside this panel's own layout.
        layoutBlurSeekBar = fitFragment.getRootView().findViewById(ResourceIdsPrimary.blurSeekBarLayout);
        blurSeekBar = layoutBlurSeekBar.findViewById(ResourceIdsPrimary.blurSeekBar);
        blurSeekBar.setOnSeekBarChangeListener(this);
    }

    public String getLastBgImagePath() {
        // Until the first hide() records a path, this falls back to the first of the fragment's
        // blur pictures.
        return lastBgImagePath == null ? (String) fitFragment.getBackgroundBlurPictures().get(0) : lastBgImagePath;
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.fitBgBlurLayout;
    }

    public void setData() {
        bgBlurAdapter.refreshItems();
    }

    @Override
    public void show() {
        // A fresh snapshot is taken each time the panel opens, and hide() puts it back unless
        // confirm cleared needReset.
        resetBgParams = fitView.getBgParams();
        needReset = true;
        bgBlurAdapter.refreshItems();
        showSeekbar(true);
    }

    @Override
    public void hide() {
        if (needReset) {
            fitView.setBgParams(resetBgParams);
        }
        // Read after the optional restore above, so it reflects what FitView holds once the panel
        // closes.
        lastBgImagePath = fitView.getBlurImagePath();
        showSeekbar(false);
    }

    public void showSeekbar(boolean show) {
        // Progress is copied from FitView before the visibility changes, so the bar shows the
        // current strength even when it is hidden.
        blurSeekBar.setProgress(fitView.getBlurProgress());
        layoutBlurSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        bgBlurAdapter.notifyThemeChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsPrimary.cancelButton) {
            mActivity.onBackPressed();
        } else if (id == ResourceIdsPrimary.confirmButton) {
            // Clearing needReset first keeps the changes if hide() runs afterwards.
            needReset = false;
            if (!TextUtils.isEmpty(fitView.getBlurImagePath()) && bgBlurAdapter.getItems().contains(fitView.getBlurImagePath())) {
                fitBgView.setSelectedIndex(-3);
            }
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are applied, so the setProgress call in showSeekbar never writes back. A
        // Bitmap background and a non-empty blur path are required, and a value equal to the
        // current one is skipped.
        if (fromUser && fitView.getBgObject() instanceof Bitmap && !TextUtils.isEmpty(fitView.getBlurImagePath()) && fitView.getBlurProgress() != progress) {
            fitView.setBlurProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Follows the same steps as tapping a cell, for a path given from outside the list. It calls
     * refreshItems, which reloads the list from the fragment instead of only refreshing the cells.
     */
    public void onImageBlurPickBack(final String path) {
        ImageLoader.loadBitmap(mActivity, path, new CustomTarget<Bitmap>() {
            public void onBitmapLoaded(Bitmap bitmap, Transition glideTransition) {
                fitView.setBlurBg(bitmap);
                fitView.setBlurProgress(blurSeekBar.getProgress());
                fitView.setBlurImagePath(path);
                bgBlurAdapter.refreshItems();
                showSeekbar(true);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideTransition) {
                onBitmapLoaded((Bitmap) resource, glideTransition);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {
            }
        });
    }
}
