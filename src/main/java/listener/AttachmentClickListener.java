package listener;

import android.view.View;

/**
 * Receives the clicks on the items of an item adapter: the bound item, the clicked view and the
 * adapter position.
 */
public interface AttachmentClickListener {
    void onItemClick(Object item, View view, int position);
}
