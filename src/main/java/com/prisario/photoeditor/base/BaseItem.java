package com.prisario.photoeditor.base;

/**
 * A page that needs no activity of its own at construction.
 */
public abstract class BaseItem extends BasePagerItem {

    public BaseItem(BaseActivity activity) {
        super(activity);
    }
}
