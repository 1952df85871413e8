/*
 * Shows sticker image paths as a recycler list of square thumbnails and reports taps to a
 * listener. setItems swaps in the list of paths and the grid flag, then rebinds every row. Each
 * holder keeps the path it was last bound to, so its click handler can pass that path to
 * StickerClickListener.onStickerClick. List elements must be Strings, because binding casts them.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.welmerix.common.view.square.SquareImageView;

import java.util.List;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import editor.util.ImageLoader;

public class DownloadStickerAdapter extends RecyclerView.Adapter<DownloadStickerAdapter.DownloadStickerHolder> {

    public interface StickerClickListener {
        void onStickerClick(String path);
    }

    public BaseActivity activity;
    public List items;
    public StickerClickListener listener;
    public boolean gridMode;

    public void setItems(List items, boolean gridMode) {
        this.items = items;
        this.gridMode = gridMode;
        notifyDataSetChanged();
    }

    public DownloadStickerAdapter(BaseActivity activity, StickerClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DownloadStickerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches rows itself, while passing the
        // parent still gives the row the parent's layout params.
        return new DownloadStickerHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_download_sticker, viewGroup, false));
    }


    public class DownloadStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SquareImageView stickerThumb;

        /**
         * Set on every bind, and holders are reused, so a click reports the item the holder
         * currently shows and not one it showed earlier.
         */
        private String path;

        public DownloadStickerHolder(View itemView) {
            super(itemView);
            stickerThumb = itemView.findViewById(ResourceIdsPrimary.sticker_thumb);
            // The whole row is the tap target, not only the thumbnail.
            itemView.setOnClickListener(this);
        }

        public void bind(String path) {
            this.path = path;
            if (gridMode) {
                ImageLoader.load(activity, path, stickerThumb);
            } else {
                ImageLoader.load(activity, path, stickerThumb);
            }
        }

        @Override
        public void onClick(View view) {
            listener.onStickerClick(path);
        }
    }

    @Override
    public void onBindViewHolder(DownloadStickerHolder downloadStickerHolder, int i) {
        // An element that is not a String throws ClassCastException here.
        downloadStickerHolder.bind((String) items.get(i));
    }

}
