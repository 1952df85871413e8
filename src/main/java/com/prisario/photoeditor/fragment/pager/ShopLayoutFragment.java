/*
 * Shows the shop's collage templates in a four-column grid, grouped under full-width headers, next
 * to a side bar of group indexes that follows the scroll position. loadData fetches the templates
 * from TemplateHelper on a background thread, and onDataLoaded hands them to the adapter.
 * currentIndex is shared by both directions of sync. Picking a side bar index scrolls that group's
 * first item to the top. Scrolling changes the side bar selection only when the group under the
 * first visible item differs from currentIndex.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.adapter.ShopLayoutAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.collage.LayoutSideBar;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.lb.library.DensityUtils;

import java.util.List;

import recyclerdecor.SpaceItemDecoration;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class ShopLayoutFragment extends BaseFragment {
    private LayoutSideBar layoutSideBar;
    private RecyclerView rvLayout;
    private GridLayoutManager layoutManager;
    private ShopLayoutAdapter shopLayoutAdapter;
    /**
     * Group index currently shown; both the side bar listener and the scroll listener write it.
     */
    private int currentIndex;

    @Override
    public int getViewLayoutId() {
        return ResourceIdsSecondary.shop_layout_layout;
    }

    @Override
    public Object loadDataInBackgroundThread(Object arg) {
        // Runs off the main thread; the value returned here arrives as the result argument of
        // onDataLoaded.
        return TemplateHelper.get().getShopTemplates();
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        layoutSideBar = rootView.findViewById(ResourceIdsPrimary.side_bar);
        layoutSideBar.setListener(new LayoutSideBar.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(int index) {
                // Set before scrolling, so the onScrolled call caused by this jump finds the same
                // group and does not push an index back into the side bar.
                currentIndex = index;
                scrollItemToTopByGroup(currentIndex);
            }
        });
        rvLayout = rootView.findViewById(ResourceIdsPrimary.rv_layout);
        // 12 dp gap between grid items.
        int space = DensityUtils.dp2px(mActivity, 12.0f);
        rvLayout.addItemDecoration(new SpaceItemDecoration(space));
        // Four columns; this count must match the full-row span that the lookup below returns for
        // headers.
        layoutManager = new GridLayoutManager(mActivity, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // group headers span the full row
                return shopLayoutAdapter.isGroupHeaderPosition(position) ? 4 : 1;
            }
        });
        rvLayout.setLayoutManager(layoutManager);
        shopLayoutAdapter = new ShopLayoutAdapter(mActivity);
        rvLayout.setAdapter(shopLayoutAdapter);
        rvLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int group = shopLayoutAdapter.getGroupForPosition(firstVisibleItem);
                // Only a change of group updates the side bar, so scrolling within one group
                // causes no calls to it.
                if (currentIndex != group) {
                    currentIndex = group;
                    layoutSideBar.setSelectIndex(currentIndex);
                }
            }
        });
        // Starts the background load after the adapter is attached, so onDataLoaded always has an
        // adapter to fill.
        loadData();
    }

    @Override
    public void onDataLoaded(Object arg, Object result) {
        // Raw cast of the background result; the adapter receives whatever list getShopTemplates
        // returned.
        shopLayoutAdapter.setTemplates((List) result);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        shopLayoutAdapter.refresh();
        // The side bar background is set from the theme here because the adapter refresh above
        // does not touch the side bar.
        layoutSideBar.setBackgroundColor(mActivity.getColorTheme().getBackgroundColor());
    }

    public void scrollItemToTopByGroup(int group) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int position = shopLayoutAdapter.getPositionOfGroup(group);
        // Skips the scroll when the group's first position is already the first visible item.
        // Example: group 2 starts at position 15 and 15 is at the top, so nothing moves.
        if (firstItem == position) {
            return;
        }
        // Offset 0 puts the group's first position flush with the list's top edge.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }
}
