/*
 * Lists the stickers saved locally, loaded through StickerUtils, in a four-column grid with an
 * empty view. A long press on any sticker flips one holder-wide editing flag that shows or hides
 * the delete button on each cell; deleting removes the sticker from storage and from the adapter's
 * list. A plain tap posts a SelectedStickerEvent with the sticker's path. When the item view
 * becomes GONE or INVISIBLE, editing ends, so the page comes back without delete buttons showing.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.view.VisibleFrameLayout;
import com.welmerix.common.view.recycler.EmptyRecyclerView;
import com.evlalor.StickerUtils;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.ImageLoader;

import event.SelectedStickerEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryStickerViewHolder extends BaseViewHolder {
    public EmptyRecyclerView stickerRecyclerView;
    public HistoryStickerAdapter adapter;
    /**
     * Shared by every cell: HistoryStickerHolder.refresh reads it to show or hide its delete
     * button, and a long press flips it.
     */
    public boolean editing;

    public HistoryStickerViewHolder(View itemView, BaseActivity activity) {
        super(itemView, activity);
        stickerRecyclerView = (EmptyRecyclerView) itemView.findViewById(ResourceIdsPrimary.history_sticker_recycler);
        GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        stickerRecyclerView.setLayoutManager(manager);
        adapter = new HistoryStickerAdapter(mActivity);
        stickerRecyclerView.setAdapter(adapter);
        stickerRecyclerView.setEmptyView(itemView.findViewById(ResourceIdsPrimary.sticker_empty_view));
        ((VisibleFrameLayout) itemView).setVisibilityChangedListener(new VisibleFrameLayout.VisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                // The item view must be a VisibleFrameLayout for this listener; becoming VISIBLE
                // leaves the flag as it is.
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    editing = false;
                    adapter.refresh();
                }
            }
        });
    }

    @Override
    public void bind(int position, Object object) {
        // refresh reloads the stickers before the adapter is told the theme changed.
        refresh(position);
        refreshTheme(position);
    }

    @Override
    public void refresh(int position) {
        // Each call reloads the full list from StickerUtils and replaces the adapter's list.
        adapter.setStickers(StickerUtils.loadLocalStickers());
    }

    @Override
    public void refreshTheme(int position) {
        super.refreshTheme(position);
        adapter.notifyThemeChanged();
    }

    public class HistoryStickerAdapter extends BaseRecyclerAdapter {
        public List<LocalSticker> stickers;

        public HistoryStickerAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView, int viewType) {
            return new HistoryStickerHolder(itemView, activity);
        }

        @Override
        public int getItemLayout(int viewType) {
            return ResourceIdsSecondary.item_sticker;
        }

        public void bindItem(BaseViewHolder holder, int position) {
            // Positions map straight to list indexes here, since this grid has no extra cells.
            holder.bind(position, stickers.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return stickers == null ? 0 : stickers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        public void setStickers(List<LocalSticker> stickers) {
            this.stickers = stickers;
            notifyDataSetChanged();
        }

        public void removeSticker(LocalSticker sticker) {
            // indexOf finds the first equal entry; a sticker not in the list gives -1 and nothing
            // changes, and a hit animates only that row away.
            int index = stickers.indexOf(sticker);
            if (index >= 0 && index < stickers.size()) {
                stickers.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public class HistoryStickerHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final View stickerDeleteBtn;
        private AppCompatImageView stickerThumb;
        private LocalSticker defaultSticker;

        public HistoryStickerHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            stickerDeleteBtn = itemView.findViewById(ResourceIdsPrimary.sticker_delete_btn);
            stickerDeleteBtn.setOnClickListener(this);
            stickerThumb = (AppCompatImageView) itemView.findViewById(ResourceIdsPrimary.sticker_thumb);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            this.defaultSticker = (LocalSticker) object;
            ImageLoader.load(mActivity, defaultSticker.getPath(), stickerThumb);
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            // INVISIBLE rather than GONE keeps the button's space in the cell.
            stickerDeleteBtn.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceIdsPrimary.sticker_delete_btn) {
                // Removes from storage first, then from the shown list, so the grid drops the cell
                // without reloading every sticker.
                StickerUtils.removeLocalSticker(defaultSticker);
                adapter.removeSticker(defaultSticker);
                return;
            }
            EventBus.getDefault().post(new SelectedStickerEvent(defaultSticker.getPath()));
        }

        @Override
        public boolean onLongClick(View v) {
            // The flag belongs to the outer holder, so one long press switches every cell;
            // returning true consumes the event so no click follows it.
            editing = !editing;
            adapter.refresh();
            return true;
        }
    }
}
