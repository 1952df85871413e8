/*
 * Lists mosaic patterns as thumbnails, reports clicks to a listener and draws a selection
 * foreground over the selected one. The list is empty until setMosaics supplies one; each holder
 * keeps the entity it was last bound to and uses it for both clicks and the overlay.
 * refreshAllChecks redraws only that overlay through a payload, leaving loaded thumbnails as they
 * are.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.MosaicGroup;

import java.util.List;

import editor.util.ImageLoader;
import res.Drawables;
import res.Ids;
import res.Layouts;

public class MosaicAdapter extends RecyclerView.Adapter<MosaicAdapter.MosaicHolder> {
    public BaseActivity activity;
    public List<MosaicGroup.MosaicEntity> mosaics;
    public MosaicSelectListener listener;

    public MosaicAdapter(BaseActivity activity, MosaicSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public MosaicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MosaicHolder(LayoutInflater.from(activity).inflate(Layouts.item_mosaic, parent, false));
    }

    @Override
    public void onBindViewHolder(MosaicHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(MosaicHolder holder, int position, List<Object> payloads) {
        // A payload only asks to refresh the check state
        if (payloads.isEmpty()) {
            // No payload means a full bind, which reaches onBindViewHolder(holder, position)
            // through the base class and reloads the thumbnail.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck(position);
        }
    }

    public void setMosaics(List<MosaicGroup.MosaicEntity> mosaics) {
        this.mosaics = mosaics;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mosaics == null ? 0 : mosaics.size();
    }

    public void refreshAllChecks() {
        // The "check" payload lands in the payload branch above, so each row runs refreshCheck
        // without calling ImageLoader again.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public class MosaicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivMosaicThumb;

        private MosaicGroup.MosaicEntity mosaicEntity;

        public MosaicHolder(View itemView) {
            super(itemView);
            ivMosaicThumb = itemView.findViewById(Ids.iv_mosaic_thumb);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            mosaicEntity = mosaics.get(position);
            ImageLoader.load(activity, mosaicEntity.getThumbPath(), ivMosaicThumb);
            refreshCheck(position);
        }

        @Override
        public void onClick(View v) {
            // A click on the currently selected mosaic is dropped while isSelectionAllowed() is
            // false; any other click goes to the listener.
            if (mosaicEntity.equals(listener.getSelectedMosaic()) && !listener.isSelectionAllowed()) {
                return;
            }
            listener.onMosaicSelected(mosaicEntity);
        }

        /**
         * Reads the entity saved by bind rather than position; the overlay shows only when that
         * entity is the selected one and isSelectionAllowed() is false. The cast needs the item
         * layout's root to be a FrameLayout.
         */
        public void refreshCheck(int position) {
            ((FrameLayout) itemView).setForeground(mosaicEntity.equals(listener.getSelectedMosaic()) && !listener.isSelectionAllowed() ? ContextCompat.getDrawable(activity, Drawables.bg_mosaic_selected) : null);
        }
    }

    public interface MosaicSelectListener {
        MosaicGroup.MosaicEntity getSelectedMosaic();

        void onMosaicSelected(MosaicGroup.MosaicEntity mosaicEntity);

        boolean isSelectionAllowed();
    }
}
