package com.prisario.view.select;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a group of views act as single-choice items: a tap selects the tapped item and unselects
 * the others, through the selector, once the listener agrees.
 */
public class SelectGroupHelper implements View.OnClickListener {
    private final CustomSelector selector;
    private final List<View> itemViews = new ArrayList<>();
    private OnItemSelectListener onItemSelectListener;
    private int selectedIndex = -1;

    public SelectGroupHelper(CustomSelector selector) {
        this.selector = selector;
    }

    public void addViews(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
            itemViews.add(view);
            selector.select(view, false);
        }
    }

    /**
     * Adds the views with these ids inside parent, in the order given.
     */
    public void bindItems(View parent, int... ids) {
        for (int id : ids) {
            addViews(parent.findViewById(id));
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Selects the item at index without telling the listener: the screens set their start state
     * with it before the views that the listener updates exist.
     */
    public void setSelectedIndex(int index) {
        if (index < 0 || index >= itemViews.size()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < itemViews.size(); i++) {
            selector.select(itemViews.get(i), i == index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<View> getItemViews() {
        return itemViews;
    }

    @Override
    public void onClick(View v) {
        int index = itemViews.indexOf(v);
        if (index < 0 || onItemSelectListener != null && !onItemSelectListener.onItemSelected(v, index)) {
            return;
        }
        setSelectedIndex(index);
    }
}
