package com.prisario.view.select;

import android.view.View;

/**
 * Told when an item of a SelectGroupHelper is selected. Returning false keeps the previous
 * selection.
 */
public interface OnItemSelectListener {
    boolean onItemSelected(View view, int position);
}
