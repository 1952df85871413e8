/*
 * Lists sticker groups in a recycler list and picks a layout and holder class for each row. The
 * choice comes from a view-type code based on the row's position and on whether its group carries
 * a local sticker group. Row 0 is treated as history whatever it holds, later rows with a local
 * group become local rows, and the rest become downloaded rows. getLayoutId and createViewHolder
 * switch on the same codes, so a new type has to be added to both. setGroups replaces the list and
 * rebinds all rows.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.ui.sticker.holder.DefaultStickerViewHolder;
import com.prisario.photoeditor.ui.sticker.holder.DownloadStickerViewHolder;
import com.prisario.photoeditor.ui.sticker.holder.HistoryStickerViewHolder;
import com.prisario.photoeditor.ui.sticker.holder.LocalStickerViewHolder;

import java.util.List;

import app.resources2.ResourceIdsSecondary;

public class StickerGroupAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public List groups;

    public void setGroups(List groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public StickerGroupAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Types 1 and 2 share the local layout and differ only in the holder class chosen in
        // createViewHolder.
        if (viewType == 0) {
            return ResourceIdsSecondary.layout_sticker_group_history;
        } else if (viewType == 1) {
            return ResourceIdsSecondary.layout_sticker_group_local;
        } else if (viewType == 2) {
            return ResourceIdsSecondary.layout_sticker_group_local;
        } else {
            return ResourceIdsSecondary.layout_sticker_group_download;
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        if (viewType == 0) {
            return new HistoryStickerViewHolder(view, activity);
        } else if (viewType == 1) {
            return new DefaultStickerViewHolder(view, activity);
        } else if (viewType == 2) {
            return new LocalStickerViewHolder(view, activity);
        } else {
            return new DownloadStickerViewHolder(view, activity);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position, groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    // 0: history, 1: default local group, 2: other local groups, 3: downloaded groups
    @Override
    public int getItemViewType(int position) {
        // Position 0 is decided before any cast, so whatever element sits there is bound by
        // HistoryStickerViewHolder.
        if (position == 0) {
            return 0;
        } else if (position == 1 && ((ResourceBean.GroupBean) groups.get(position)).getLocalStickerGroup() != null) {
            return 1;
        } else if (((ResourceBean.GroupBean) groups.get(position)).getLocalStickerGroup() != null) {
            return 2;
        } else {
            return 3;
        }
    }
}
