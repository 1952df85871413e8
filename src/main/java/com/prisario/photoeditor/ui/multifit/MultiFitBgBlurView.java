/*
 * Panel for picking a blurred background: a horizontal list offers a photo picker, a default blur
 * and the pictures the activity returns from getBackgroundBlurPictures, and a seek bar sets the
 * blur strength. show() snapshots the background settings and sets needReset; hide() restores that
 * snapshot unless OK cleared the flag, so closing without OK undoes every change made while the
 * panel was open. Each choice writes path, bitmap and progress into the shared configure object
 * and then asks the activity to redraw. The inner adapter and holder read and write this panel's
 * configure object and seek bar directly.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import editor.util.ImageLoader;
import recyclerdecor.SpaceItemDecoration;

public class MultiFitBgBlurView extends SimplePanel implements View.OnClickListener, OnSeekBarChangeListener {
    private MultiFitActivity mActivity;
    private config.MultiFitConfigure multiFitConfigure;
    private BgBlurAdapter bgBlurAdapter;
    /**
     * True from show() until OK is pressed; while it is true, hide() rolls the background back to
     * resetBgParams.
     */
    private boolean needReset;
    /**
     * Snapshot taken by copyBgParams() in show() and put back by hide() when needReset is still
     * set.
     */
    private BgParams resetBgParams;
    private ViewGroup layoutBlurSeekBar;
    private CustomSeekBar blurSeekBar;
    private MultiFitBgView multiFitBgView;
    /**
     * Blur picture path recorded by hide(); it is null when the background left in force is not a
     * blur.
     */
    private String lastBgImagePath;

    public MultiFitBgBlurView(MultiFitActivity activity, config.MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView) {
        super(activity);
        this.mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;
        // consume touches so they don't reach the views below the panel
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(ResourceIdsPrimary.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.btn_ok).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(ResourceIdsPrimary.blur_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // The 4 dp gap between list items is converted to pixels for the current screen density.
        int space = DensityUtils.dp2px(activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
        bgBlurAdapter = new BgBlurAdapter(activity);
        recyclerView.setAdapter(bgBlurAdapter);

        // Looked up on the activity rather than the panel view, so the seek bar sits outside this
        // panel's layout and stays visible until showSeekbar(false) in hide() removes it.
        layoutBlurSeekBar = activity.findViewById(ResourceIdsPrimary.layout_blur_seekbar);
        blurSeekBar = layoutBlurSeekBar.findViewById(ResourceIdsPrimary.blur_seekbar);
        blurSeekBar.setOnSeekBarChangeListener(this);
    }

    public String getLastBgImagePath() {
        return lastBgImagePath;
    }


    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_multi_fit_bg_blur;
    }

    @Override
    public void hide() {
        // needReset is still true when OK was not pressed since show(), so the snapshot taken
        // there is put back.
        if (needReset) {
            multiFitConfigure.restoreBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
        // Read after any restore, so it reflects the settings that actually stay in force.
        lastBgImagePath = multiFitConfigure.isBlurBg() ? multiFitConfigure.getBlurImagePath() : null;
        showSeekbar(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel goes straight to onBackPressed with needReset still true; OK first clears
        // needReset so the changes survive hide(); any other id does nothing.
        if (id != ResourceIdsPrimary.btn_cancel) {
            if (id != ResourceIdsPrimary.btn_ok) {
                return;
            }
            needReset = false;
            // selectType runs when the background is not a blur. It also runs when the blur path
            // is non-empty and is one of the adapter's listed pictures.
            if (!multiFitConfigure.isBlurBg()
                    || (!TextUtils.isEmpty(multiFitConfigure.getBlurImagePath()) && bgBlurAdapter.getItems().contains(multiFitConfigure.getBlurImagePath()))) {
                multiFitBgView.selectType(-3);
            }
        }
        mActivity.onBackPressed();
    }

    /**
     * Takes a picked photo path; the configuration changes only once the bitmap has loaded, so a
     * load that never completes leaves the background as it was.
     */
    public void onImageBlurPickBack(String path) {
        ImageLoader.loadBitmap(mActivity, path, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                multiFitConfigure.setBlurImagePath(path);
                multiFitConfigure.setBlurBitmap(bitmap);
                // The strength comes from the seek bar as it stands, so a new picture keeps the
                // level the user last chose.
                multiFitConfigure.setBlurProgress(blurSeekBar.getProgress());
                mActivity.refreshBackground();
                // Reloads the list from the activity so its entries and in-use markers match the
                // new blur path.
                bgBlurAdapter.reloadPictures();
                showSeekbar(true);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes flagged as coming from the user are applied; updates reporting fromUser
        // false leave the configuration alone.
        if (fromUser) {
            // Applied when the background is not a blur, or when it is a Bitmap blur with a
            // non-empty picture path and the progress differs from the stored one; e.g. stored 20
            // and dragged back to 20 does nothing.
            if (!multiFitConfigure.isBlurBg()||
                    (multiFitConfigure.getBgValue() instanceof Bitmap && !TextUtils.isEmpty(multiFitConfigure.getBlurImagePath()) && multiFitConfigure.getBlurProgress() != progress)) {
                multiFitConfigure.setBlurProgress(progress);
                mActivity.refreshBackground();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        bgBlurAdapter.notifyThemeChanged();
    }

    public void setData() {
        // Refreshes only the list; unlike show() it takes no snapshot and leaves needReset alone.
        bgBlurAdapter.reloadPictures();
    }

    @Override
    public void show() {
        // The snapshot comes before any change so that hide() can undo everything done while the
        // panel is open.
        resetBgParams = multiFitConfigure.copyBgParams();
        needReset = true;

        bgBlurAdapter.reloadPictures();
        showSeekbar(true);
    }

    public void showSeekbar(boolean show) {
        // Syncs the bar to the stored progress before toggling it, so it shows the configured
        // strength rather than a stale position.
        blurSeekBar.setProgress(multiFitConfigure.getBlurProgress());
        layoutBlurSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Adapter whose rows are two fixed entries followed by the paths in items; getItemCount adds 2
     * for them, so an empty list still shows the picker and default rows.
     */
    public class BgBlurAdapter extends BaseRecyclerAdapter {
        /**
         * Raw list of picture paths refilled by reloadPictures(); holders cast each entry to
         * String.
         */
        public List items = new ArrayList();

        public BgBlurAdapter(BaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public int getItemLayoutId(int i) {
            return ResourceIdsSecondary.item_bg_blur;
        }

        @Override
        public BaseViewHolder createViewHolder(View view, int i) {
            return new BgBlurHolder(view, mActivity);
        }

        public List getItems() {
            return items;
        }

        // the first two positions are the fixed "pick photo" and "default blur" items
        public void bindItem(BaseViewHolder baseViewHolder, int i) {
            // Position 2 maps to items[0] and position 3 to items[1]; the fixed rows get null,
            // which refreshTheme uses to tint them.
            baseViewHolder.bind(i, i > 1 ? items.get(i - 2) : null);
        }

        public void reloadPictures() {
            items.clear();
            // Cleared and refilled from the activity on each reload, so paths no longer returned
            // do not linger.
            items.addAll(MultiFitBgBlurView.this.mActivity.getBackgroundBlurPictures());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() + 2 : 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItem((BaseViewHolder) holder, i);
        }
    }

    /**
     * Row that draws one adapter entry and handles its taps; imagePath is null for the two fixed
     * rows and the picture path otherwise.
     */
    public class BgBlurHolder extends BaseViewHolder implements View.OnClickListener {
        AppCompatImageView mImageIcon, mProgressIcon;
        private String imagePath;

        public BgBlurHolder(View view, BaseActivity baseActivity) {
            super(view, baseActivity);
            mImageIcon = view.findViewById(ResourceIdsPrimary.image_icon);
            mProgressIcon = view.findViewById(ResourceIdsPrimary.progress_icon);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            imagePath = (String) item;
            if (position == 0) {
                // Fixed rows get 13 dp padding and FIT_XY, and picture rows reset both, because a
                // recycled view may previously have shown either kind.
                int padding = DensityUtils.dp2px(mActivity, 13);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.clear(mActivity, mImageIcon);
                mImageIcon.setImageResource(ResourceIds.ic_add_photo);
            } else if (position == 1) {
                int padding = DensityUtils.dp2px(mActivity, 13);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.clear(mActivity, mImageIcon);
                mImageIcon.setImageResource(ResourceIds.ic_blur_default);
            } else {
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.load(mActivity, imagePath, mImageIcon);
            }

            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, so the fixed-row checks stay
            // correct after the list reloads.
            int position = getAdapterPosition();
            if (position == 0) {
                // Opens the photo picker limited to one photo, with request code 51 and select
                // type 6.
                PhotoSelectActivity.openActivity(mActivity,
                        51,
                        new PhotoSelectCallback(),
                        new PhotoSelectParams().setMaxCount(1).setSelectType(6));
            } else if (position == 1) {
                // Switches to the default blur at once, using the seek bar's current strength.
                multiFitConfigure.useBlurDefault();
                multiFitConfigure.setBlurProgress(blurSeekBar.getProgress());
                ((MultiFitActivity) mActivity).refreshBackground();
                bgBlurAdapter.refresh();
                showSeekbar(true);
            } else {
                // Tapping the picture already in use only shows the seek bar again, with no
                // reload.
                if (imagePath.equals(multiFitConfigure.getBlurImagePath())) {
                    showSeekbar(true);
                    return;
                }
                // The path is copied to a final local so the callback uses the tapped path even if
                // this recycled holder is rebound before the load ends.
                final String clickedPath = imagePath;
                ImageLoader.loadBitmap(mActivity, clickedPath, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        multiFitConfigure.setBlurImagePath(clickedPath);
                        multiFitConfigure.setBlurBitmap(bitmap);
                        multiFitConfigure.setBlurProgress(blurSeekBar.getProgress());
                        ((MultiFitActivity) mActivity).refreshBackground();
                        bgBlurAdapter.refresh();
                        showSeekbar(true);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {

                    }
                });
            }
        }

        @Override
        public void refresh(int position) {
            // Marks which entry is in use: the picker row never, the default row when isBlurBg()
            // is false, and a picture row when its path equals getBlurImagePath().
            if (position == 0) {
                mProgressIcon.setVisibility(View.GONE);
            } else if (position == 1) {
                mProgressIcon.setVisibility(multiFitConfigure.isBlurBg() ? View.GONE : View.VISIBLE);
            } else {
                mProgressIcon.setVisibility(imagePath.equals(multiFitConfigure.getBlurImagePath()) ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // A null path means a fixed row, which gets the theme's item background and icon tint;
            // picture rows drop both so the photo shows untinted.
            if (imagePath == null) {
                mImageIcon.setBackgroundColor(mActivity.getColorTheme().getItemBackgroundColor());
                mImageIcon.setColorFilter(mActivity.getColorTheme().getIconColor());
            } else {
                mImageIcon.setBackground(null);
                mImageIcon.setColorFilter(null);
            }
        }
    }
}
