/*
 * Shows a list of font groups in which each row holds its own three-column grid of that group's
 * fonts. setGroups swaps in the group list and redraws. bindItem hands each row its group, and the
 * row's holder passes the group's fonts to its own ShopTextItemAdapter and then retints it. Theme
 * refreshes travel from the row to the inner adapter, so a group row and its fonts change colour
 * together.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.lb.library.CollectionUtils;
import com.lb.library.DensityUtils;
import recyclerdecor.SpaceItemDecoration;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import java.util.List;

public class FontGroupAdapter extends com.prisario.photoeditor.base.BaseRecyclerAdapter {
    /**
     * Expected to hold FontEntityGroup items, because getGroup and FontGroupViewHolder.bind cast
     * each element to that type.
     */
    public List groups;

    @Override
    public int getItemLayoutId(int i) {
        return ResourceIdsSecondary.fontGroupItemLayout;
    }

    public FontGroupAdapter(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public FontEntityGroup getGroup(int i) {
        return (FontEntityGroup) groups.get(i);
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int i) {
        return new FontGroupViewHolder(view, mActivity);
    }

    public void bindItem(BaseViewHolder viewHolder, int i) {
        viewHolder.bind(i, groups.get(i));
    }

    public void setGroups(List list) {
        groups = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(groups);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((BaseViewHolder) viewHolder, i);
    }

    public static class FontGroupViewHolder extends com.prisario.photoeditor.base.BaseViewHolder {
        public FontEntityGroup group;
        public final RecyclerView fontList;
        public final ShopTextItemAdapter fontAdapter;

        public FontGroupViewHolder(View view, BaseActivity baseActivity) {
            super(view, baseActivity);
            // The grid spacing is 8 dp, converted to pixels for the current screen density before
            // it reaches the item decoration.
            int dp2px = DensityUtils.dp2px(mActivity, 8.0f);
            fontList = (RecyclerView) view.findViewById(ResourceIdsPrimary.fontListId);
            fontList.addItemDecoration(new SpaceItemDecoration(dp2px));
            fontList.setLayoutManager(new GridLayoutManager(mActivity, 3));
            fontAdapter = new ShopTextItemAdapter(mActivity);
            fontList.setAdapter(fontAdapter);
        }

        @Override
        public void bind(int i, Object obj) {
            group = (FontEntityGroup) obj;
            fontAdapter.setFonts(group.getFonts());
            // Retinting after setFonts lets the inner adapter apply the theme to the fonts it has
            // just received.
            refreshTheme(i);
        }

        @Override
        public void refreshTheme(int i) {
            super.refreshTheme(i);
            fontAdapter.notifyThemeChanged();
        }

        /**
         * A row keeps no state beyond its bound group, so there is nothing to update in place.
         */
        @Override
        public void refresh(int i) {
        }
    }
}
