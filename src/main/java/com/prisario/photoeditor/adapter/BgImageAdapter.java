/*
 * Lists background image paths, loads each into a thumbnail through ImageLoader, and shows a check
 * marker on the row whose position equals the listener's selected position. A click on an
 * unselected row reports its position and path to ImageSelectListener. It then refreshes every row
 * with a "check" payload, so only the markers change.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;

import java.util.List;

import editor.util.ImageLoader;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class BgImageAdapter extends RecyclerView.Adapter<BgImageAdapter.BgImageHolder> {

    private BaseActivity activity;
    private List<String> imageList;
    private ImageSelectListener listener;

    public BgImageAdapter(BaseActivity activity, List<String> imageList, ImageSelectListener listener) {
        this.activity = activity;
        this.imageList = imageList;
        this.listener = listener;
    }

    // The "check" payload makes bound holders refresh only their selection state
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull com.prisario.photoeditor.adapter.BgImageAdapter.BgImageHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull com.prisario.photoeditor.adapter.BgImageAdapter.BgImageHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads fall through to the base method, which does a full bind through the
        // two-argument overload; a "check" payload only toggles the marker.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @NonNull
    @Override
    public com.prisario.photoeditor.adapter.BgImageAdapter.BgImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BgImageHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.itemBgImage, parent, false));
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class BgImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * imageIcon shows the picture; imageSelect is the marker that is shown or hidden per row.
         */
        private ImageView imageIcon, imageSelect;

        public BgImageHolder(View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(ResourceIdsPrimary.imageIcon);
            imageSelect = itemView.findViewById(ResourceIdsPrimary.imageSelect);

            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            ImageLoader.load(activity, imageList.get(pos), imageIcon);
            refreshCheckState(pos);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) while the holder has no valid adapter
            // position, so the click is ignored rather than indexing the list with -1.
            if (pos < 0)
                return;
            // A click on the row that is already selected does nothing, so the listener is told
            // only of real changes.
            if (listener.getSelectedPosition() != pos) {
                listener.onImageSelected(pos, imageList.get(pos));
                notifyCheckChanged();
            }
        }

        public void refreshCheckState(int pos) {
            // For example, with selected position 3, only the row bound at 3 shows imageSelect,
            // and every other row hides it with GONE.
            imageSelect.setVisibility(listener.getSelectedPosition() == pos ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The refresh after a click reads getSelectedPosition, so the marker moves only if
     * onImageSelected has already updated the value it returns.
     */
    public interface ImageSelectListener {

        void onImageSelected(int pos, String path);

        int getSelectedPosition();
    }
}
