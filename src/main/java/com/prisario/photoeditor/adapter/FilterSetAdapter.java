/*
 * Shows the filter sets as a row of name labels and marks the one whose index equals the
 * callback's selected position. FilterSetCallback owns the selection as a plain index. A tap
 * passes the holder's adapter position to the callback and refreshes every row, so the selected
 * state moves to the tapped label. Each holder sets the view's selected flag for its row and
 * rebuilds the label's color list from the current theme.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.TextView;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.lb.library.ColorUtil;

import filterset.FilterSet;
import filterdata.FilterCollection;

import java.util.List;

public class FilterSetAdapter extends BaseRecyclerAdapter {

    public FilterSetCallback callback;
    public BaseActivity activity;
    /**
     * Taken once from the collection; the row count is its size, and rows map one-to-one to its
     * entries.
     */
    public final List filterSets;

    public FilterSetAdapter(BaseActivity activity, FilterCollection filterCollection, FilterSetCallback callback) {
        super(activity);
        this.activity = activity;
        this.filterSets = filterCollection.getFilterSets();
        this.callback = callback;
    }

    @Override
    public int getItemViewLayout(int viewType) {
        return ResourceIdsSecondary.layoutFilterSetItem;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new FilterSetHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position, null);
    }

    @Override
    public int getItemCount() {
        return filterSets.size();
    }

    /**
     * The selection is a plain index into filterSets, compared directly with each row's position.
     */
    public interface FilterSetCallback {

        int getSelectedPosition();

        void selectPosition(int position);
    }

    public class FilterSetHolder extends BaseViewHolder implements View.OnClickListener {
        private FilterSet filterSet;
        private TextView tvType;

        public FilterSetHolder(View view, BaseActivity activity) {
            super(view, activity);
            view.setOnClickListener(this);
            tvType = view.findViewById(ResourceIdsPrimary.filterSetType);
        }

        @Override
        public void bind(int position, Object item) {
            filterSet = (FilterSet) filterSets.get(position);
            tvType.setText(this.filterSet.getName());
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View view) {
            // The current adapter position is used, not the position from the last bind.
            callback.selectPosition(getAdapterPosition());
            FilterSetAdapter.this.refresh();
        }

        @Override
        public void refresh(int position) {
            // Selection is shown only through the view's selected flag; refreshTheme pairs the
            // theme's text and accent colors in a color list for that flag.
            tvType.setSelected(callback.getSelectedPosition() == position);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            tvType.setTextColor(ColorUtil.createColorStateList(
                    mActivity.getColorTheme().getTextColor(),
                    mActivity.getColorTheme().getAccentColor()));
        }
    }

}
