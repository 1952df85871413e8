/*
 * Serves a fixed list of page items to a pager, with an optional parallel list of titles in which
 * titles.get(i) names items.get(i).
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.base.BaseActivity;

import java.util.List;

public class ListPagerAdapter extends com.prisario.photoeditor.base.BasePagerAdapter {
    public BaseActivity activity;
    public List items;
    public List titles;

    public ListPagerAdapter(BaseActivity baseActivity, List list) {
        this(baseActivity, list, null);
    }

    @Override
    public int getCount() {
        // A null item list counts as zero pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Without a title list, every page has a null title.
        return titles == null ? null : (CharSequence) titles.get(i);
    }

    @Override
    public com.prisario.photoeditor.base.BasePagerItem getItem(int i) {
        return (com.prisario.photoeditor.base.BasePagerItem) items.get(i);
    }

    public ListPagerAdapter(BaseActivity baseActivity, List list, List titleList) {
        this.activity = baseActivity;
        this.items = list;
        this.titles = titleList;
    }
}
