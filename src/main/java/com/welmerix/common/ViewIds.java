/*
 * Id constants to pass to findViewById for the back, next and title views.
 */
package com.welmerix.common;

import com.prisario.collagemakeart.R;

/**
 * View ids inside the title layout.
 */
public final class ViewIds {
    public static final int BTN_BACK = R.id.widget_title_back;
    public static final int BTN_NEXT = R.id.widget_title_next;
    public static final int TV_TITLE = R.id.widget_title_text;

    private ViewIds() {
    }
}
