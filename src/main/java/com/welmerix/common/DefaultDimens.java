package com.welmerix.common;

import com.prisario.collagemakeart.R;

/**
 * Default resources of the common widgets. DEFAULT_ICON is a drawable, used by the title buttons.
 */
public final class DefaultDimens {
    public static final int DEFAULT_ICON = R.drawable.widget_default_icon;

    private DefaultDimens() {
    }
}
