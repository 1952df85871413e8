/*
 * A bottom panel that shows the stitch view's photos in a horizontal strip. Adapter position 0 is
 * a fixed add tile, and photo i sits at position i + 1. show() reloads the list from the stitch
 * view each time. Dragging reorders the adapter's list with adjacent swaps and then calls
 * stitchView.swapPhoto. Tapping the add tile opens photo selection for a single photo unless 16
 * are already selected. The delete icon removes a photo unless it is the only one left.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DensityUtils;
import com.lb.library.ToastUtil;

import editor.util.ImageLoader;

import java.util.Collections;
import java.util.List;

import touch.ItemDragCallback;
import touch.ItemMoveListener;
import touch.ItemTouchCallback;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.ResourceIdTableTwo;

public class StitchAddMenu extends MenuPanel {

    public StitchActivity stitchActivity;
    public RecyclerView recyclerView;
    public StitchView stitchView;
    public PhotoAdapter photoAdapter;

    public StitchAddMenu(StitchActivity baseActivity, StitchView stitchView) {
        super(baseActivity);
        this.stitchActivity = baseActivity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public int getHeight() {
        // The panel is a fixed 152 dp tall.
        return DensityUtils.dp2px(stitchActivity, 152);
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_stitch_add_menu;
    }

    /**
     * Nothing to undo on hide, because show() reloads the photos every time.
     */
    @Override
    public void hide() {

    }

    @Override
    public void show() {
        // Reloading on every show picks up photos added or removed while the panel was closed.
        photoAdapter.setPhotos(stitchView.getPhotos());
    }

    public void initView() {
        view.findViewById(ResourceIdsPrimary.add_menu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stitchActivity.hideMenu();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(ResourceIdsPrimary.photo_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(stitchActivity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        photoAdapter = new PhotoAdapter(stitchActivity);
        recyclerView.setAdapter(photoAdapter);

        // Position 0 is the add button; photos start at position 1
        ItemTouchCallback callback = new ItemTouchCallback(new ItemMoveListener() {
            @Override
            public boolean isDragEnabled(int pos) {
                // The add tile at position 0 can never be dragged.
                if (pos == 0) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean onItemMove(int from, int to) {
                // Refusing any move into or out of position 0 keeps the add tile first. Otherwise
                // list indices are adapter positions minus one.
                if (from == 0 || to == 0) {
                    return false;
                } else {
                    // Adjacent swaps move one photo and shift the ones between it and the target
                    // by one place. Example: from=1, to=3 swaps list indices (0,1) then (1,2), so
                    // the first photo ends at index 2. From=3, to=1 swaps (2,1) then (1,0).
                    if (from < to) {
                        for (int i = (from - 1); i < (to - 1); i++) {
                            Collections.swap(photoAdapter.photos, i, i + 1);
                        }
                    } else {
                        for (int i = (from - 1); i > (to - 1); i--) {
                            Collections.swap(photoAdapter.photos, i, i - 1);
                        }
                    }
                    // The stitch view is told after the list has been reordered. Returning true
                    // reports the move as accepted.
                    stitchView.swapPhoto();
                    return true;
                }

            }
        });
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        photoAdapter.notifyThemeChanged();
    }

    public class PhotoAdapter extends BaseRecyclerAdapter {

        /**
         * Null until the first show(); getItemCount then reports only the add tile.
         */
        public List<StitchPhoto> photos;

        public PhotoAdapter(BaseActivity activity) {
            super(activity);
        }

        public void setPhotos(List<StitchPhoto> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }

        public void bindItem(BaseViewHolder holder, int position) {
            // Position 0 is bound with a null item, which PhotoHolder treats as the add tile. Any
            // other position maps to photos[position - 1].
            holder.bind(position, position == 0 ? null : photos.get(position - 1));
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return ResourceIdsSecondary.item_stitch_photo;
        }

        @Override
        public int getItemCount() {
            // Always one more than the photo count, for the add tile. Example: three photos give
            // four items.
            return photos == null ? 1 : photos.size() + 1;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(View view, int viewType) {
            return new PhotoHolder(view, activity);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }
    }

    public class PhotoHolder extends BaseViewHolder implements View.OnClickListener, ItemDragCallback {

        private ImageView imageThumb;
        private StitchPhoto photo;
        private ImageView ivDelete;

        public PhotoHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            imageThumb = (ImageView) itemView.findViewById(ResourceIdsPrimary.image_thumb);
            ivDelete = (ImageView) itemView.findViewById(ResourceIdsPrimary.iv_delete);
            ivDelete.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            // Holders are recycled between the add tile and photos, so each branch resets padding
            // and scale type. The add tile gets 13 dp padding and FIT_XY; photos get no padding
            // and CENTER_CROP.
            photo = (StitchPhoto) item;
            if (photo == null) {
                int padding = DensityUtils.dp2px(mActivity, 13);
                imageThumb.setPadding(padding, padding, padding, padding);
                imageThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                // The loader is cleared for this view before the add icon is set.
                ImageLoader.clear(mActivity, imageThumb);
                imageThumb.setImageResource(ResourceIds.ic_add_photo);
            } else {
                imageThumb.setPadding(0, 0, 0, 0);
                imageThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.load(mActivity, photo.getPhoto().getData(), imageThumb);
            }
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {
            // The add tile has no delete icon.
            ivDelete.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Depends on photo having been set by bind first. The add tile gets an accent
            // background and an accent-text tint. Photos have both removed so thumbnails show
            // untinted.
            if (photo == null) {
                imageThumb.setBackgroundColor(mActivity.getColorTheme().getAccentColor());
                imageThumb.setColorFilter(mActivity.getColorTheme().getAccentTextColor());
            } else {
                imageThumb.setBackground(null);
                imageThumb.setColorFilter(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Both the item and its delete icon route here, so the adapter position decides the
            // action.
            if (getAdapterPosition() == 0) {
                // At 16 selected photos a toast reports the limit, formatted with 16. Below that,
                // photo selection opens with a maximum of one photo.
                if (((StitchActivity) mActivity).getSelectPhotos().size() >= 16) {
                    ToastUtil.show(mActivity, String.format(mActivity.getString(ResourceIdTableTwo.select_max_photos), 16));
                } else {
                    PhotoSelectActivity.openActivity(
                            mActivity,
                            49,
                            new PhotoSelectCallback(),
                            new PhotoSelectParams().setMaxCount(1).setSelectType(6));
                }
            } else {
                // On photo items only the delete icon acts. A tap elsewhere on the thumbnail does
                // nothing.
                if (v.getId() == ResourceIdsPrimary.iv_delete) {
                    // The last remaining photo cannot be deleted; a toast is shown instead.
                    if (photoAdapter.photos.size() == 1) {
                        ToastUtil.show(mActivity, ResourceIdTableTwo.keep_one_photo);
                    } else {
                        stitchView.deletePhoto(photo);
                        // A full data refresh rebinds every position, since removal shifts each
                        // later photo's adapter position.
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onItemDragStart() {
            // While dragged, the item hides its delete icon and grows to 1.1x about its center
            // while fading to 0.8 alpha over 200 ms. fillAfter holds that lifted look until
            // onItemDragEnd clears the animation and shows the icon again.
            ivDelete.setVisibility(View.GONE);
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF
                    , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }

        @Override
        public void onItemDragEnd() {
            ivDelete.setVisibility(View.VISIBLE);
            itemView.clearAnimation();
        }

    }
}
