/*
 * Lists aspect-ratio choices with an icon and name, tinting the selected one in color_selected and
 * the others gray. Which ratio counts as selected is asked of the listener on each draw, and
 * clicks are only forwarded to it. refreshAllChecks recolors every row through a payload without
 * rebinding icons or names.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.RatioEntity;

import java.util.List;

import res.Colors;
import res.Ids;
import res.Layouts;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioHolder> {
    public BaseActivity activity;
    public List<RatioEntity> ratios;
    public RatioSelectListener listener;
    public int selectedColor;
    public int normalColor;

    public RatioAdapter(BaseActivity activity, List<RatioEntity> ratios, RatioSelectListener listener) {
        this.activity = activity;
        this.ratios = ratios;
        this.listener = listener;
        this.selectedColor = ContextCompat.getColor(activity, Colors.color_selected);
        // Fixed opaque gray for unselected rows, unlike selectedColor, which is read from
        // resources.
        this.normalColor = 0xff8e8e8e;
    }

    @Override
    public int getItemCount() {
        // No null check, so ratios must be non-null before the RecyclerView asks for a count.
        return ratios.size();
    }

    @Override
    public RatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioHolder(LayoutInflater.from(activity).inflate(Layouts.item_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(RatioHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(RatioHolder holder, int position, List<Object> payloads) {
        // A payload only asks to refresh the check state
        if (payloads.isEmpty()) {
            // With no payload the base class falls through to the full bind, which sets icon, name
            // and check state.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    public void refreshAllChecks() {
        // Each row gets the "check" payload and only reruns refreshCheckState.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public class RatioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivIcon;
        private TextView tvName;
        private RatioEntity ratioEntity;

        public RatioHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(Ids.iv_icon);
            tvName = itemView.findViewById(Ids.tv_name);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            ratioEntity = ratios.get(position);
            ivIcon.setImageResource(ratioEntity.getDrawableId());
            tvName.setText(ratioEntity.getRatioName());
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            // No check state changes here; rows recolor only when rebound or when refreshAllChecks
            // runs.
            listener.onRatioSelected(ratioEntity);
        }

        public void refreshCheckState(int position) {
            // Uses the entity stored by bind, not position; icon tint and text color both follow
            // the same selected flag.
            boolean selected = listener.isRatioSelected(ratioEntity);
            if (selected) {
                ivIcon.setColorFilter(selectedColor);
                tvName.setTextColor(selectedColor);
            } else {
                ivIcon.setColorFilter(normalColor);
                tvName.setTextColor(normalColor);
            }
        }
    }

    public interface RatioSelectListener {
        boolean isRatioSelected(RatioEntity ratioEntity);

        void onRatioSelected(RatioEntity ratioEntity);
    }
}
