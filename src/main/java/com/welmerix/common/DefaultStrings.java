package com.welmerix.common;

import com.prisario.collagemakeart.R;

/**
 * Strings the common widgets fall back to when no attribute names one.
 */
public final class DefaultStrings {
    public static final int DEFAULT_TITLE = R.string.widget_default_title;

    private DefaultStrings() {
    }
}
