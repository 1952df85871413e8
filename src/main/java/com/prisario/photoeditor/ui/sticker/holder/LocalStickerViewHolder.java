/*
 * Shows one sticker group's local stickers in a four-column grid and reports which sticker was
 * tapped. bind keeps the group and hands its sticker list to the inner adapter, and the adapter
 * creates one DefaultStickerHolder per cell, giving it the sticker's path. Tapping a cell posts a
 * SelectedStickerEvent carrying that path on the default EventBus. refresh reads the list again
 * from the stored group, so it relies on an earlier bind.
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
import com.prisario.photoeditor.entity.ResourceBean;

import org.greenrobot.eventbus.EventBus;

import event.SelectedStickerEvent;

import editor.util.ImageLoader;

import java.util.List;

import resources.R;

public class LocalStickerViewHolder extends BaseViewHolder {
    public RecyclerView recyclerView;
    public ResourceBean.GroupBean group;
    public LocalStickerAdapter adapter;

    public LocalStickerViewHolder(View view, BaseActivity activity) {
        super(view, activity);
        recyclerView = view.findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LocalStickerAdapter(mActivity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(int position, Object item) {
        // The item must be a GroupBean or the cast throws. The group is kept so that refresh can
        // read its list again later.
        this.group = (ResourceBean.GroupBean) item;
        this.adapter.setStickers(this.group.getLocalStickerGroup().getStickerList());
    }

    @Override
    public void refresh(int position) {
        // group is only set in bind, so calling refresh before any bind fails on the null group.
        this.adapter.setStickers(this.group.getLocalStickerGroup().getStickerList());
    }

    public class LocalStickerAdapter extends BaseRecyclerAdapter {
        public List<LocalSticker> stickers;

        public LocalStickerAdapter(BaseActivity mActivity) {
            super(mActivity);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_default_sticker;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(View view, int viewType) {
            return new DefaultStickerHolder(view, mActivity);
        }

        public void bindItem(BaseViewHolder holder, int position) {
            LocalSticker m = this.stickers.get(position);
            // The cell holder receives only the path string, which DefaultStickerHolder.bind casts
            // back to String.
            holder.bind(position, m.getPath());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero cells, so the grid stays empty until setStickers is first
            // called.
            return this.stickers == null ? 0 : this.stickers.size();
        }

        public void setStickers(List<LocalSticker> stickers) {
            // The list is kept by reference rather than copied, and every cell is rebound after
            // each set.
            this.stickers = stickers;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }
    }

    public class DefaultStickerHolder extends BaseViewHolder implements View.OnClickListener {
        private AppCompatImageView stickerThumb;
        private String path;

        public DefaultStickerHolder(View view, BaseActivity context) {
            super(view, context);
            stickerThumb = view.findViewById(R.id.item_default_sticker_thumb);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            // The path is kept for onClick, so a tap posts the path from the most recent bind.
            path = (String) object;
            ImageLoader.load(mActivity, path, stickerThumb);
        }

        @Override
        public void refresh(int position) {

        }

        @Override
        public void onClick(View v) {
            // Any subscriber on the default bus receives the event, including ones outside this
            // view.
            EventBus.getDefault().post(new SelectedStickerEvent(path));
        }

    }
}
