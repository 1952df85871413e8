/*
 * Feeds a list of decorate-sticker entries into a recycler list with one row per entry. Every row
 * uses the same download-group layout and a DecorateStickerViewHolder, which also receives the
 * owning DecorateFragment. Callers replace the whole list through setItems, which rebinds
 * everything. Binding hands each holder its position and raw list element.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.ui.sticker.holder.DecorateStickerViewHolder;

import java.util.List;

import app.resources2.ResourceIdsSecondary;

public class DecorateStickerAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public List items;
    public DecorateFragment fragment;

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public DecorateStickerAdapter(BaseActivity activity, DecorateFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId(int viewType) {
        return ResourceIdsSecondary.layout_sticker_group_download;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new DecorateStickerViewHolder(view, activity, fragment);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The raw List returns each element as Object, so any cast to a concrete type is left to
        // the holder.
        holder.bind(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setItems call, shows zero rows.
        return items == null ? 0 : items.size();
    }
}
