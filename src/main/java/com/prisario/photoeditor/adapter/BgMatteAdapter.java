/*
 * Lists matte drawables as image rows, with the matte as each row's background and a selection
 * marker as its image. A click on a valid row reports the position and drawable resource id to
 * MatteSelectListener, then refreshes all rows with a "check" payload. Each row shows the marker
 * only when its position equals the listener's selected position.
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

import editor.util.RatioProvider;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsSecondary;

/**
 * Mattes are the fixed resource array RatioProvider.MATTE_DRAWABLE_IDS, which sets both the item count
 * and each row. The listener holds the selected position.
 */
public class BgMatteAdapter extends RecyclerView.Adapter<BgMatteAdapter.BgMatteHolder> {

    private BaseActivity activity;
    private MatteSelectListener listener;

    public BgMatteAdapter(BaseActivity activity, MatteSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    // The "check" payload makes bound holders refresh only their selection state
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull com.prisario.photoeditor.adapter.BgMatteAdapter.BgMatteHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull com.prisario.photoeditor.adapter.BgMatteAdapter.BgMatteHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads reach the base method, which does a full bind through the two-argument
        // overload; a payload only swaps the marker.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @NonNull
    @Override
    public com.prisario.photoeditor.adapter.BgMatteAdapter.BgMatteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BgMatteHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.itemBgMatte, parent, false));
    }

    @Override
    public int getItemCount() {
        return RatioProvider.MATTE_DRAWABLE_IDS.length;
    }

    public class BgMatteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;

        public BgMatteHolder(View itemView) {
            super(itemView);
            // The inflated item root must itself be an ImageView, as the cast assumes.
            imageView = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            // The matte sits on the background and the marker on the image layer, so the marker
            // draws over the matte without replacing it.
            imageView.setBackgroundResource(RatioProvider.MATTE_DRAWABLE_IDS[pos]);
            refreshCheckState(pos);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Skips NO_POSITION (-1), which would index the drawable array out of bounds.
            if (pos < 0)
                return;
            // Every valid click is reported, including a click on the row that is already
            // selected.
            listener.onMatteSelected(pos, RatioProvider.MATTE_DRAWABLE_IDS[pos]);
            notifyCheckChanged();
        }

        public void refreshCheckState(int pos) {
            // For example, with selected position 2, row 2 shows the selectedForeground image and
            // every other row has its image cleared, while the matte background stays in both
            // cases.
            if (listener.getSelectedPosition() == pos) {
                imageView.setImageResource(ResourceIds.selectedForeground);
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * The caller stores the selected position; the refresh after a click reads
     * getSelectedPosition, so the marker moves only once onMatteSelected has updated it.
     */
    public interface MatteSelectListener {

        void onMatteSelected(int pos, int res);

        int getSelectedPosition();
    }
}
