/*
 * Adds a coloured strip of a fixed pixel height under RecyclerView items. getItemOffsets reserves
 * the space as a bottom offset, and onDraw paints into that space across the list's padded width.
 * Both use the same hasDivider rule, so the painted strip matches the reserved gap.
 */
package recyclerdecor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of the given height and color below each item, and leaves room for it. The last
 * item gets one only when dividerAfterLast is set.
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final boolean dividerAfterLast;
    private final Paint paint = new Paint();

    public ColorDividerDecoration(int height, int color, boolean dividerAfterLast) {
        this.height = height;
        this.dividerAfterLast = dividerAfterLast;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, which pushes the next item down by height.
        outRect.set(0, 0, 0, hasDivider(parent.getChildAdapterPosition(view), state) ? height : 0);
    }

    private boolean hasDivider(int position, RecyclerView.State state) {
        // NO_POSITION, given for views being removed, gets no divider. With 5 items, positions 0
        // to 3 get one, and 4 also gets one only when dividerAfterLast is set.
        return position != RecyclerView.NO_POSITION && (dividerAfterLast || position < state.getItemCount() - 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The strip spans the list between its left and right padding, not the child's own width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), state)) {
                continue;
            }
            // Adding translationY keeps the strip attached to an item while it is animated.
            int top = child.getBottom() + (int) child.getTranslationY();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
