/*
 * Shows the built-in sticker group as a four-column grid whose first cell is an add-your-own
 * button and whose other cells are local stickers. The holder hands the group's local sticker list
 * to the inner adapter on bind and again on refresh. The adapter maps position 0 to the add cell
 * and each later position p to sticker p - 1. Tapping a sticker posts a SelectedStickerEvent with
 * its path, and tapping the add cell opens the photo picker limited to one photo.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;

import app.resources2.ColorRes;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import androidx.core.content.ContextCompat;

import editor.util.ImageLoader;

import event.SelectedStickerEvent;

import util.DrawableUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DefaultStickerViewHolder extends BaseViewHolder {
    public RecyclerView stickerRecyclerView;
    public DefaultStickerAdapter adapter;
    /**
     * Set by bind; refresh reads it, so refresh needs bind to have run first.
     */
    public ResourceBean.GroupBean group;

    public DefaultStickerViewHolder(View itemView, BaseActivity activity) {
        super(itemView, activity);
        stickerRecyclerView = (RecyclerView) itemView.findViewById(ResourceIdsPrimary.default_sticker_recycler);
        GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        stickerRecyclerView.setLayoutManager(manager);
        adapter = new DefaultStickerAdapter(mActivity);
        stickerRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(int position, Object object) {
        this.group = (ResourceBean.GroupBean) object;
        // The object must be a ResourceBean.GroupBean carrying a local sticker group.
        adapter.setStickers(group.getLocalStickerGroup().getStickerList());
    }

    @Override
    public void refresh(int position) {
        adapter.setStickers(group.getLocalStickerGroup().getStickerList());
    }

    /**
     * The item count is one more than the sticker list, or one when the list is null, so the add
     * cell is present even with no stickers.
     */
    public class DefaultStickerAdapter extends BaseRecyclerAdapter {
        public List<LocalSticker> stickers;

        public DefaultStickerAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView, int viewType) {
            // Type 0 is the add cell; createViewHolder, getItemLayout and getItemViewType all
            // branch on this same value and must stay in agreement.
            if (viewType == 0) {
                return new CustomAddHolder(itemView, activity);
            }
            return new DefaultStickerHolder(itemView, activity);
        }

        @Override
        public int getItemLayout(int viewType) {
            if (viewType == 0) {
                return ResourceIdsSecondary.item_sticker_custom_add;
            }
            return ResourceIdsSecondary.item_sticker;
        }

        public void bindItem(BaseViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            // The add cell gets null because it needs no data; other positions step back by one,
            // so position 3 binds the path of stickers.get(2).
            holder.bind(position, (viewType == 0) ? null : stickers.get(position - 1).getPath());
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is type 0, which puts the add cell first in the grid.
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            if (stickers != null) {
                return stickers.size() + 1;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        public void setStickers(List<LocalSticker> stickers) {
            this.stickers = stickers;
            // Replaces the whole list and redraws every cell rather than diffing items.
            notifyDataSetChanged();
        }
    }

    /**
     * One sticker cell; a tap posts the path saved by the last bind.
     */
    public class DefaultStickerHolder extends BaseViewHolder implements View.OnClickListener {
        private AppCompatImageView stickerThumb;
        private String path;

        public DefaultStickerHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            stickerThumb = (AppCompatImageView) itemView.findViewById(ResourceIdsPrimary.sticker_thumb);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            // The bound object is the sticker's path string, as passed by bindItem.
            this.path = (String) object;
            ImageLoader.load(mActivity, path, stickerThumb);
        }

        @Override
        public void refresh(int position) {
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new SelectedStickerEvent(path));
        }
    }

    public class CustomAddHolder extends BaseViewHolder implements View.OnClickListener {
        public CustomAddHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            // The add cell has no data to show, so binding only paints its background from the
            // current theme.
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {

        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // The background is a state drawable built from two rounded rectangles with 5 dp
            // corners: one in the theme color and one in the sticker-add background color.
            itemView.setBackground(ColorUtil.createStateDrawable(
                    DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getThemeColor(), DensityUtils.dp2px(itemView.getContext(), 5.0F)),
                    DrawableUtil.createRoundDrawable(ContextCompat.getColor(mActivity, ColorRes.sticker_add_bg), DensityUtils.dp2px(itemView.getContext(), 5.0F))));
        }

        @Override
        public void onClick(View v) {
            // Opens the picker allowing one photo at most; a new PhotoSelectCallback receives the
            // result.
            PhotoSelectActivity.openActivity(mActivity, 81, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setSelectType(6));
        }
    }
}
