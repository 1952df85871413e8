/*
 * Panel for choosing a blurred picture as the freestyle background. A horizontal list shows a
 * pick-photo entry followed by the activity's blur pictures, and tapping a picture loads its
 * bitmap into the shared FreestyleBgView along with the seek bar's current progress. show()
 * snapshots the view's BgParams and sets needReset, so hide() restores that snapshot unless
 * confirm cleared the flag first. The seek bar belongs to the activity layout, and showSeekbar
 * syncs it to the view's blur progress before toggling it. A photo returned from the picker
 * arrives through onImageBlurPickBack, which applies it the same way and reloads the list.
 */
package com.prisario.photoeditor.ui.freestyle;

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

import resource.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.freestyle.FreestyleBgView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import editor.util.ImageLoader;
import com.bumptech.glide.request.transition.Transition;
import recyclerdecor.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FreestyleBgBlurView extends SimplePanel implements View.OnClickListener, OnSeekBarChangeListener {
    private FreestyleActivity mActivity;
    private FreestyleBgView freestyleBgView;
    private FreestyleBgMenu freestyleBgMenu;
    private BgBlurAdapter bgBlurAdapter;

    // 模糊的seek
    private CustomSeekBar blurSeekBar;
    private ViewGroup layoutBlurSeekBar;
    /**
     * Blur path recorded on each hide(); null until the panel has been hidden once, and in that
     * case getLastBgImagePath falls back to the first activity blur picture.
     */
    private String lastBgImagePath;

    /**
     * Set by show() and cleared only by confirm; while it is set, hide() puts resetBgParams back
     * on the view, undoing every preview made since show().
     */
    private boolean needReset;
    private BgParams resetBgParams;

    public FreestyleBgBlurView(FreestyleActivity activity, FreestyleBgView bgView, FreestyleBgMenu bgMenu) {
        super(activity);
        mActivity = activity;
        freestyleBgView = bgView;
        freestyleBgMenu = bgMenu;
        // Returning true consumes every touch on the panel, so touches do not pass through to the
        // views underneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.rv_blur);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        int space = DensityUtils.dp2px(activity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
        bgBlurAdapter = new BgBlurAdapter(activity);
        recyclerView.setAdapter(bgBlurAdapter);

        // The seek bar is looked up in the activity rather than in this panel's view, so its
        // visibility is driven only through showSeekbar.
        layoutBlurSeekBar = activity.findViewById(R.id.layout_blur_seekBar);
        blurSeekBar = layoutBlurSeekBar.findViewById(R.id.blur_seekBar);
        blurSeekBar.setOnSeekBarChangeListener(this);
    }

    public String getLastBgImagePath() {
        if (lastBgImagePath == null) {
            // Fallback when no path has been recorded yet, taken from the first entry of the
            // activity's blur picture list.
            return mActivity.getBackgroundBlurPictures().get(0);
        }
        return lastBgImagePath;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bg_blur;
    }

    @Override
    public void hide() {
        if (needReset) {
            freestyleBgView.setBgParams(resetBgParams);
        }
        // 记住当前模糊图片路径，供下次使用
        lastBgImagePath = freestyleBgView.getBlurImagePath();
        showSeekbar(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm clears needReset so the preview is kept, and passes -3 to the menu only when the
        // current blur path is one of the listed pictures. Cancel leaves needReset set and just
        // goes back, and any other id returns without doing anything.
        if (id == R.id.btn_confirm) {
            needReset = false;
            if (!TextUtils.isEmpty(freestyleBgView.getBlurImagePath())) {
                List<String> blurPicLists = bgBlurAdapter.getItems();
                if (blurPicLists.contains(freestyleBgView.getBlurImagePath())) {
                    freestyleBgMenu.setSelectedIndex(-3);
                }
            }
        } else if (id != R.id.btn_cancel) {
            return;
        }
        mActivity.onBackPressed();
    }

    /**
     * The photo is loaded asynchronously. Only when the bitmap is ready does it become the blur
     * background at the seek bar's current progress, with its path recorded; then the list is
     * reloaded from the activity and the seek bar is shown.
     */
    public void onImageBlurPickBack(String pickImagePath) {
        ImageLoader.loadBitmap(mActivity, pickImagePath, new CustomTarget<Bitmap>() {
            public void onBitmapReady(Bitmap resource, Transition transition) {
                freestyleBgView.setBlurBg(resource);
                freestyleBgView.setBlurProgress(blurSeekBar.getProgress());
                freestyleBgView.setBlurImagePath(pickImagePath);
                // 刷新bgBlurAdapter
                bgBlurAdapter.reloadBlurPictures();
                showSeekbar(true);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Glide's typed callback forwards to onBitmapReady, which holds the shared apply
                // logic.
                onBitmapReady((Bitmap) resource, transition);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // The view changes only on user drags while the background is a Bitmap with a blur path
        // set. Calls with fromUser false are ignored, and a value equal to the current blur
        // progress is not applied again.
        if (fromUser && freestyleBgView.getBgObject() instanceof Bitmap) {
            if (!TextUtils.isEmpty(freestyleBgView.getBlurImagePath())) {
                if (freestyleBgView.getBlurProgress() != value) {
                    freestyleBgView.setBlurProgress(value);
                }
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

    /**
     * Rebuilds the list from the activity so it matches the current blur pictures.
     */
    public void setData() {
        bgBlurAdapter.reloadBlurPictures();
    }

    @Override
    public void show() {
        // The snapshot is taken before anything on this panel can change the view, so it holds the
        // background as it was when the panel opened.
        resetBgParams = freestyleBgView.getBgParams();
        needReset = true;
        bgBlurAdapter.reloadBlurPictures();
        showSeekbar(true);
    }

    /**
     * Progress is copied from the view even when hiding, so the bar always reflects the blur level
     * of the current background the next time it appears.
     */
    public void showSeekbar(boolean show) {
        blurSeekBar.setProgress(freestyleBgView.getBlurProgress());
        layoutBlurSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Position 0 is the pick-photo entry and positions 1 to n map to items 0 to n-1. For example,
     * with 3 paths getItemCount returns 4, and position 2 binds items.get(1).
     */
    public class BgBlurAdapter extends BaseRecyclerAdapter {
        public List<String> items = new ArrayList<>();

        public BgBlurAdapter(BaseActivity activity) {
            super(activity);
        }

        public List<String> getItems() {
            return items;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(View itemView, int viewType) {
            return new BgBlurHolder(itemView, activity);
        }

        // 第一项为选择图片入口，其余项对应图片列表
        public void bindItem(BaseViewHolder holder, int position) {
            // Null data tells the holder it is the pick-photo entry.
            Object data = null;
            if (position > 0) {
                data = items.get(position - 1);
            }
            holder.bind(position, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_stretch_bg_icon;
        }

        @Override
        public int getItemCount() {
            // With a null list, only the pick-photo entry is counted.
            return items != null ? items.size() + 1 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        /**
         * Clears and refills the same list object instead of replacing it, so a list returned
         * earlier by getItems stays in step with the adapter.
         */
        public void reloadBlurPictures() {
            items.clear();
            List<String> lists = FreestyleBgBlurView.this.mActivity.getBackgroundBlurPictures();
            items.addAll(lists);
            notifyDataSetChanged();
        }
    }

    /**
     * Row holder in which a null imagePath marks the pick-photo entry and decides the padding,
     * scale type, icon and theme colors.
     */
    public class BgBlurHolder extends BaseViewHolder implements View.OnClickListener {
        AppCompatImageView mImageIcon;
        AppCompatImageView mProgressIcon;
        private String imagePath;

        public BgBlurHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            mImageIcon = itemView.findViewById(R.id.image_icon);
            mProgressIcon = itemView.findViewById(R.id.progress_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object data) {
            imagePath = (String) data;
            if (imagePath == null) {
                // The pick entry gets a 13dp inset icon stretched with FIT_XY, while picture rows
                // fill the cell with CENTER_CROP and no padding.
                int padding = DensityUtils.dp2px(mActivity, 13.0f);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.clear(mActivity, mImageIcon);
                mImageIcon.setImageResource(R.drawable.ic_photo_pick);
            } else {
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.load(mActivity, imagePath, mImageIcon);
            }
            // The selection marker is updated before the theme colors.
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            // 第一项点击打开图片选择界面
            if (getAdapterPosition() == 0) {
                PhotoSelectParams params = new PhotoSelectParams().setMaxCount(1).setSelectType(6);
                PhotoSelectActivity.openActivity(mActivity, 51, new PhotoSelectCallback(), params);
            } else {
                // Tapping the picture already in use only re-shows the seek bar. Any other picture
                // is loaded and applied as in onImageBlurPickBack, but the rows are then refreshed
                // instead of the list being reloaded.
                if (imagePath.equals(freestyleBgView.getBlurImagePath())) {
                    showSeekbar(true);
                } else {
                    // The path is copied before the asynchronous load because this holder can be
                    // rebound to another row before the bitmap arrives.
                    final String clickedPath = imagePath;
                    ImageLoader.loadBitmap(mActivity, clickedPath, new CustomTarget<Bitmap>() {
                        public void onBitmapReady(Bitmap resource, Transition transition) {
                            freestyleBgView.setBlurBg(resource);
                            freestyleBgView.setBlurProgress(blurSeekBar.getProgress());
                            freestyleBgView.setBlurImagePath(clickedPath);
                            // 刷新bgBlurAdapter
                            bgBlurAdapter.refresh();
                            showSeekbar(true);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            onBitmapReady((Bitmap) resource, transition);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                }
            }
        }

        @Override
        public void refresh(int position) {
            // The marker shows only on the row whose path matches the view's blur path; the pick
            // entry, with a null path, never shows it.
            if (imagePath != null && imagePath.equals(freestyleBgView.getBlurImagePath())) {
                mProgressIcon.setVisibility(View.VISIBLE);
            }else {
                mProgressIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Only the pick entry takes the theme's item background and icon tint; picture rows
            // clear both so a recycled holder does not keep them.
            if (imagePath == null) {
                mImageIcon.setBackgroundColor(mActivity.getColorTheme().getItemBgColor());
                mImageIcon.setColorFilter(mActivity.getColorTheme().getIconColor());
            } else {
                mImageIcon.setBackground(null);
                mImageIcon.setColorFilter(null);
            }
        }
    }
}
