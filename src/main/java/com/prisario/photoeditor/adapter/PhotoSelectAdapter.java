/*
 * Shows the photos chosen so far, each with a remove button, and plays a lift effect while a row
 * is dragged. The list comes from the SelectedPhotoManager at construction, and removal is
 * delegated to that manager by adapter position. Drag hooks from ItemDragCallback hide the remove
 * button and animate the row until the drag ends.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

import touch.ItemDragCallback;
import editor.util.ImageLoader;
import res.Ids;
import res.Layouts;

public class PhotoSelectAdapter extends RecyclerView.Adapter<PhotoSelectAdapter.PhotoSelectHolder> {
    public PhotoSelectActivity activity;
    public List<Photo> photos;
    public SelectedPhotoManager controller;

    public PhotoSelectAdapter(PhotoSelectActivity activity, SelectedPhotoManager controller) {
        this.activity = activity;
        this.controller = controller;
        // If the manager later changes this same list object, the adapter sees it through
        // getItemCount and bind.
        this.photos = controller.getSelectedPhotos();
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public PhotoSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoSelectHolder(LayoutInflater.from(activity).inflate(Layouts.item_photo_select, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoSelectHolder holder, int position) {
        holder.bind(position);
    }

    public class PhotoSelectHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragCallback {
        private ImageView ivPhoto;

        public PhotoSelectHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(Ids.iv_photo);
            // Only the remove button listens for clicks; tapping the photo itself does nothing
            // here.
            itemView.findViewById(Ids.btn_remove).setOnClickListener(this);
        }

        public void bind(int position) {
            ImageLoader.load(activity, photos.get(position).getData(), ivPhoto);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The manager removes the row, not this adapter; the position is read at click time so
            // it reflects earlier moves or removals.
            controller.removeAt(position);
        }

        @Override
        public void onItemDragStart() {
            itemView.findViewById(Ids.btn_remove).setVisibility(View.GONE);
            AnimationSet animationSet = new AnimationSet(true);
            // Grows to 110% around the view's center while fading to 80% opacity, both over the
            // 200 ms set below.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            // fillAfter keeps the enlarged, faded look after the animation ends until
            // onItemDragEnd clears it.
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }

        @Override
        public void onItemDragEnd() {
            itemView.findViewById(Ids.btn_remove).setVisibility(View.VISIBLE);
            // clearAnimation drops the kept transform so the row returns to normal size and
            // opacity.
            itemView.clearAnimation();
        }
    }
}
