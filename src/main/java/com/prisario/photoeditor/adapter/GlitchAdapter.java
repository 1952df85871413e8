/*
 * Shows glitch effects as thumbnails with names and frames the one the listener reports as
 * selected. Each row takes its thumbnail and label from the AdjustItem at its position, except
 * position 0, which always shows a fixed "none" entry. A click on a row that is not already
 * selected hands the item to the listener and then calls the adapter's refresh(). The selection
 * lives in the listener, so rows ask getSelectedGlitch() each time they draw.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.ColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;

import java.util.List;

import filter.AdjustItem;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

public class GlitchAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public BaseActivity activity;
    public List<AdjustItem> glitches;
    public GlitchSelectListener listener;

    public GlitchAdapter(BaseActivity activity, List<AdjustItem> glitches, GlitchSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.glitches = glitches;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before a list is supplied.
        return glitches == null ? 0 : glitches.size();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return Layouts.item_glitch;
    }

    @Override
    public BaseViewHolder createHolder(View itemView, int viewType) {
        // The holder gets mActivity from the base adapter, not the activity field set in the
        // constructor.
        return new GlitchHolder(itemView, mActivity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The item argument is null because bind reads glitches itself by position.
        holder.bind(position, null);
    }

    public class GlitchHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView ivGlitchThumb;
        private TextView tvGlitchName;
        private ImageView ivSelectFrame;

        public GlitchHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            ivGlitchThumb = itemView.findViewById(Ids.iv_glitch_thumb);
            tvGlitchName = itemView.findViewById(Ids.tv_glitch_name);
            ivSelectFrame = itemView.findViewById(Ids.iv_select_frame);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            // Position 0 is drawn with fixed resources instead of its list entry
            if (position == 0) {
                ivGlitchThumb.setImageResource(Drawables.ic_glitch_none);
                tvGlitchName.setBackgroundColor(0xffaaaaaa);
                tvGlitchName.setText(Strings.glitch_none);
            } else {
                AdjustItem glitch = glitches.get(position);
                ivGlitchThumb.setImageResource(glitch.getThumbResId());
                tvGlitchName.setBackgroundColor(0xffe37719);
                tvGlitchName.setText(glitch.getName());
            }
            // The frame and theme are set on every bind, since a recycled holder keeps whatever
            // its last position left on it.
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Clicking the row whose entry equals the selected glitch does nothing; position 0 is
            // compared by its list entry like any other row.
            if (listener.getSelectedGlitch().equals(glitches.get(position))) {
                return;
            }
            listener.onGlitchSelected(position, glitches.get(position));
            // Runs after the listener has recorded the new choice, so rows redrawn from here see
            // the new selection.
            GlitchAdapter.this.refresh();
        }

        @Override
        public void refresh(int position) {
            if (listener.getSelectedGlitch().equals(glitches.get(position))) {
                ivSelectFrame.setVisibility(View.VISIBLE);
            } else {
                ivSelectFrame.setVisibility(View.GONE);
            }
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Only the fixed "none" icon takes the theme background and icon tint; other rows
            // clear both so a holder reused from position 0 does not keep them on a thumbnail.
            if (position == 0) {
                ivGlitchThumb.setBackgroundColor(mActivity.getColorTheme().getBackgroundColor());
                ivGlitchThumb.setColorFilter(mActivity.getColorTheme().getIconColor());
            } else {
                ivGlitchThumb.setBackground(null);
                ivGlitchThumb.setColorFilter((ColorFilter) null);
            }
        }
    }

    /**
     * Holds the selected glitch; the adapter reads it to draw frames and reports clicks with both
     * position and item.
     */
    public interface GlitchSelectListener {
        AdjustItem getSelectedGlitch();

        void onGlitchSelected(int position, AdjustItem glitch);
    }
}
