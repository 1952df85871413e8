package com.welmerix.common;

import com.prisario.collagemakeart.R;

/**
 * Layout that TitleLayout inflates into itself.
 */
public final class TitleLayoutRes {
    public static final int LAYOUT_TITLE = R.layout.widget_title_layout;

    private TitleLayoutRes() {
    }
}
