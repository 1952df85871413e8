package com.prisario.view.select;

import android.view.View;

/**
 * Shows a group item as selected or not.
 */
public interface CustomSelector {
    void select(View view, boolean selected);
}
