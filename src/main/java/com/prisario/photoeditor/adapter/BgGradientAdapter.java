/*
 * Shows each ColorEntity of a list as a gradient button, copying its gradient type, orientation
 * and colors into that button. The adapter does not keep the selection itself. A click passes the
 * row's position and entity to the ColorSelectListener, which also reports which entity is
 * current. Each row compares its own entity with that answer, and after a click every row is
 * rebound with a "check" payload, so only the selection overlays are redrawn, not the gradients.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorGradientButton;

import java.util.List;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class BgGradientAdapter extends RecyclerView.Adapter<BgGradientAdapter.BgGradientHolder> {

    private BaseActivity activity;
    /**
     * Read by index on every full bind; its size is the item count.
     */
    private List<ColorEntity> colorList;
    private ColorSelectListener listener;

    public BgGradientAdapter(BaseActivity activity, List<ColorEntity> colorList, ColorSelectListener listener) {
        this.activity = activity;
        this.colorList = colorList;
        this.listener = listener;
    }

    // The "check" payload makes bound holders refresh only their selection state
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull com.prisario.photoeditor.adapter.BgGradientAdapter.BgGradientHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull com.prisario.photoeditor.adapter.BgGradientAdapter.BgGradientHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, which RecyclerView's base method routes to
        // the two-argument onBindViewHolder; any payload, such as "check", only updates the
        // overlay.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @NonNull
    @Override
    public com.prisario.photoeditor.adapter.BgGradientAdapter.BgGradientHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BgGradientHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.itemBgGradient, parent, false));
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    public class BgGradientHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ColorGradientButton colorGradientButton;
        /**
         * Entity from the last full bind; onClick and refreshCheckState both use it, so a
         * payload-only refresh depends on an earlier full bind of this holder.
         */
        private ColorEntity colorEntity;

        public BgGradientHolder(View itemView) {
            super(itemView);
            colorGradientButton = itemView.findViewById(ResourceIdsPrimary.colorGradientButton);
            // Square corners, so the gradient fills the whole cell.
            colorGradientButton.setRadius(0);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            this.colorEntity = colorList.get(pos);
            colorGradientButton.setGradientType(colorEntity.getGradientType());
            colorGradientButton.setOrientation(colorEntity.getOrientation());
            colorGradientButton.setColors(colorEntity.getColors());
            refreshCheckState(pos);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            listener.onColorSelected(pos, colorEntity);
            // Repaints every row, because the previously selected row may be anywhere in the list.
            notifyCheckChanged();
        }

        /**
         * Matches by equals between this holder's entity and the listener's selected one; if
         * getSelectedColor returns null, no row is marked, since equals(null) is false. The item
         * root must be a FrameLayout for the cast to succeed.
         */
        public void refreshCheckState(int pos) {
            ((FrameLayout) itemView).setForeground(colorEntity.equals(listener.getSelectedColor()) ? androidx.core.content.ContextCompat.getDrawable(activity, ResourceIds.selectedForeground) : null);
        }
    }

    public interface ColorSelectListener {

        void onColorSelected(int pos, ColorEntity colorEntity);

        ColorEntity getSelectedColor();
    }
}
