package recyclerdecor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a list or grid.
 * <ul>
 * <li>(space) and (horizontalSpace, verticalSpace): even spacing on both axes, edges included. On
 * the span axis of a grid each cell gives up the same width.</li>
 * <li>(space, horizontal, vertical[, startEdge, endEdge]): along each flagged axis, space goes
 * between neighbouring items, startEdge before the first and endEdge after the last (both default
 * to space). The other axis is left alone.</li>
 * </ul>
 * Start and end follow the layout direction on the horizontal axis.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceX;
    private final int spaceY;
    private final boolean horizontal;
    private final boolean vertical;
    private final boolean even;
    private final int startEdge;
    private final int endEdge;

    public SpaceItemDecoration(int space) {
        this(space, space);
    }

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this(horizontalSpace, verticalSpace, true, true, true, 0, 0);
    }

    public SpaceItemDecoration(int space, boolean horizontal, boolean vertical) {
        this(space, horizontal, vertical, space, space);
    }

    public SpaceItemDecoration(int space, boolean horizontal, boolean vertical, int startEdge, int endEdge) {
        this(space, space, horizontal, vertical, false, startEdge, endEdge);
    }

    private SpaceItemDecoration(int spaceX, int spaceY, boolean horizontal, boolean vertical, boolean even, int startEdge, int endEdge) {
        this.spaceX = spaceX;
        this.spaceY = spaceY;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.even = even;
        this.startEdge = startEdge;
        this.endEdge = endEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        // The cell of this item: its span (cross) index and the number of spans, and whether it
        // is in the first or last line along the scroll axis.
        int spanIndex = 0;
        int spanSize = 1;
        int spanCount = 1;
        boolean firstLine = position == 0;
        boolean lastLine = position == count - 1;
        boolean scrollVertical = true;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            scrollVertical = ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL;
        }
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            int group = lookup.getSpanGroupIndex(position, spanCount);
            firstLine = group == 0;
            lastLine = group == lookup.getSpanGroupIndex(count - 1, spanCount);
        }
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int start;
        int end;
        int top;
        int bottom;
        if (even) {
            int spanSpace = scrollVertical ? spaceX : spaceY;
            int lineSpace = scrollVertical ? spaceY : spaceX;
            int spanStart = spanSpace - spanIndex * spanSpace / spanCount;
            int spanEnd = (spanIndex + spanSize) * spanSpace / spanCount;
            int lineStart = firstLine ? lineSpace : 0;
            if (scrollVertical) {
                start = spanStart;
                end = spanEnd;
                top = lineStart;
                bottom = lineSpace;
            } else {
                start = lineStart;
                end = lineSpace;
                top = spanStart;
                bottom = spanEnd;
            }
        } else {
            boolean firstX = scrollVertical ? spanIndex == 0 : firstLine;
            boolean lastX = scrollVertical ? spanIndex + spanSize == spanCount : lastLine;
            boolean firstY = scrollVertical ? firstLine : spanIndex == 0;
            boolean lastY = scrollVertical ? lastLine : spanIndex + spanSize == spanCount;
            start = horizontal ? (firstX ? startEdge : spaceX) : 0;
            end = horizontal && lastX ? endEdge : 0;
            top = vertical ? (firstY ? startEdge : spaceY) : 0;
            bottom = vertical && lastY ? endEdge : 0;
        }
        outRect.set(rtl ? end : start, top, rtl ? start : end, bottom);
    }
}
