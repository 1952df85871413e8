/*
 * Displays a grid of square photo tiles, each drawn by a MultiFitView that is given one
 * MultiFitConfigure shared by the whole adapter. A full bind loads the photo itself. Unless the
 * configure says there is no background, it also loads a blurred copy of the same file as the
 * tile's background. When a setting changes, the matching refresh method notifies every item with
 * a named payload. bindItemPayload maps that name to the holder method that reloads or just
 * redraws, so tiles are not rebound in full.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.view.multifit.MultiFitView;
import drawable.LoadingDrawable;
import imaging.BitmapBlurUtil;
import config.MultiFitConfigure;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import editor.util.ImageLoader;

import java.util.List;

public class MultiFitAdapter extends RecyclerView.Adapter {
    public MultiFitActivity activity;
    public List photos;
    /**
     * Shared by every holder through setMultiFitConfigure, so changing it and then calling a
     * refresh method updates all tiles at once.
     */
    public MultiFitConfigure configure;
    /**
     * Side length in pixels of each square tile. It is also passed to Glide's override as the
     * width when the photo loads.
     */
    public int itemSize;

    public MultiFitAdapter(MultiFitActivity activity, MultiFitConfigure configure, int itemSize) {
        this.activity = activity;
        this.configure = configure;
        this.itemSize = itemSize;
    }

    public void refreshBackground() {
        // Each refresh method marks every item, from 0 to getItemCount() - 1, as changed with its
        // own payload string, which bindItemPayload matches to one holder action.
        notifyItemRangeChanged(0, getItemCount(), "background");
    }

    public void refreshBitmap() {
        notifyItemRangeChanged(0, getItemCount(), "bitmap");
    }

    public void refreshBorder() {
        notifyItemRangeChanged(0, getItemCount(), "border");
    }

    public void refreshFrame() {
        notifyItemRangeChanged(0, getItemCount(), "frame");
    }

    public void refreshScale() {
        notifyItemRangeChanged(0, getItemCount(), "scale");
    }

    public void refreshShadow() {
        notifyItemRangeChanged(0, getItemCount(), "shadow");
    }

    public void bindItem(MultiFitViewHolder viewHolder, int i) {
        viewHolder.bind(i);
    }

    public void bindItemPayload(MultiFitViewHolder viewHolder, int i, List list) {
        // An empty payload list means a full rebind. The base adapter's three-argument method
        // forwards to onBindViewHolder(holder, position), which calls bind.
        if (list.isEmpty()) {
            super.onBindViewHolder(viewHolder, i, list);
        } else if (list.contains("bitmap")) {
            viewHolder.loadBitmap();
        } else if (list.contains("background")) {
            viewHolder.loadBackground();
        } else if (list.contains("scale")) {
            viewHolder.refreshScale();
        } else if (list.contains("border")) {
            viewHolder.refreshBorder();
        } else if (list.contains("shadow")) {
            viewHolder.refreshShadow();
        } else if (list.contains("frame")) {
            viewHolder.refreshFrame();
        }
    }

    @Override
    public MultiFitViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout root must be a FrameLayout for the cast to succeed. The tile is then forced
        // to itemSize by itemSize, for example 300 by 300 pixels when itemSize is 300.
        View inflate = (FrameLayout) LayoutInflater.from(activity).inflate(ResourceIdsSecondary.multiFitItemLayout, viewGroup, false);
        int size = itemSize;
        inflate.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return new MultiFitViewHolder(inflate);
    }

    public void setPhotos(List list) {
        photos = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((MultiFitViewHolder) viewHolder, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List list) {
        bindItemPayload((MultiFitViewHolder) viewHolder, i, list);
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    public class MultiFitViewHolder extends RecyclerView.ViewHolder {
        public MultiFitPhoto photo;
        public MultiFitView multiFitView;
        public LoadingDrawable progressDrawable;
        private CustomTarget<Bitmap> bitmapTarget;
        private CustomTarget<Bitmap> bgTarget;

        public void bind(int i) {
            photo = (MultiFitPhoto) photos.get(i);
            // The configure is set before either load, so the view already carries the adapter's
            // settings when the load callbacks call refreshView.
            multiFitView.setMultiFitConfigure(configure);
            loadBitmap();
            loadBackground();
        }

        public void loadBackground() {
            if (bgTarget != null) {
                // At blur level 0 the view holds Glide's own bitmap, so it lets go before the clear.
                multiFitView.setBgBitmap(null);
                Glide.with(activity).clear(bgTarget);
            }
            // With no background, the view's background is emptied and redrawn, and no load is
            // started.
            if (configure.isNoBackground()) {
                multiFitView.setBgBitmap(null);
                multiFitView.refreshView();
                return;
            }
            ImageLoader.loadBitmap(activity, photo.getRealPath(), bgTarget = new CustomTarget<Bitmap>() {

                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transitionVar) {
                    // The blur amount is the blur level times 25, so level 2 passes 50 to
                    // BitmapBlurUtil.blur and level 0 passes 0.
                    multiFitView.setBgBitmap(BitmapBlurUtil.blur(bitmap, configure.getBlurLevel() * 25));
                    multiFitView.refreshView();
                }
            });
        }

        public void loadBitmap() {
            // The spinner starts and the old image is removed first, so a recycled tile does not
            // show the previous photo while the new one loads.
            progressDrawable.start();
            multiFitView.setImageBitmap(null);
            if (bitmapTarget != null) {
                // Clearing the previous target cancels its pending load, so a late result for an
                // earlier photo cannot land in this tile.
                Glide.with(activity).clear(bitmapTarget);
            }
            // into returns the target it was given, and that target is kept so the next loadBitmap
            // call can clear it. The photo's own transformation is applied before the bitmap is
            // delivered.
            bitmapTarget = Glide.with(activity).asBitmap().load(photo.getRealPath()).override(itemSize, 1).transform(photo.getTransformation()).into(new CustomTarget<Bitmap>() {

                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    // The spinner also stops on failure, which leaves the tile empty instead of
                    // showing a load in progress forever.
                    progressDrawable.stop();
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transitionVar) {
                    progressDrawable.stop();
                    multiFitView.setImageBitmap(bitmap);
                    multiFitView.refreshView();
                }
            });
        }

        /**
         * The holder keeps nothing per setting, so a border, frame, scale or shadow change only
         * asks the view to redraw.
         */
        public void refreshBorder() {
            multiFitView.refreshView();
        }

        public void refreshFrame() {
            multiFitView.refreshView();
        }

        public void refreshScale() {
            multiFitView.refreshView();
        }

        public void refreshShadow() {
            multiFitView.refreshView();
        }

        public MultiFitViewHolder(View view) {
            super(view);
            multiFitView = (MultiFitView) view.findViewById(ResourceIdsPrimary.multiFitViewId);
            // The loading spinner becomes the background of the progress container, and loadBitmap
            // starts and stops it.
            progressDrawable = new LoadingDrawable();
            view.findViewById(ResourceIdsPrimary.progressContainerId).setBackground(progressDrawable);
        }
    }
}
