/*
 * Draws a thumb beside a RecyclerView and keeps the two in step in both directions. List scrolls
 * reach updateFromList through a scroll listener, which turns the scroll offset into a fraction
 * from 0 to 1 that onDraw uses to place the thumb. Touches turn the finger position into that same
 * fraction and scroll the list to the item at that fraction. The dragging flag shuts out the
 * list's own updates during a drag, so the thumb follows the finger and not the rounded item
 * position.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;

/**
 * Vertical scrubber beside a RecyclerView: its thumb follows the list's scroll, and dragging it
 * scrolls the list to the matching place. It hides itself while the list fits on screen.
 */
public class FastScrollView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final int thumbHeight;
    private RecyclerView recyclerView;
    /**
     * The thumb's place along its track: 0 at the top, 1 at the bottom.
     */
    private float fraction;
    private boolean dragging;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!dragging) {
                updateFromList();
            }
        }
    };

    public FastScrollView(Context context) {
        this(context, null);
    }

    public FastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x66000000);
        thumbHeight = DensityUtils.dp2px(context, 40f);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // The listener is removed from the previous list first, so only one list moves the thumb.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
        updateFromList();
    }

    private void updateFromList() {
        if (recyclerView == null) {
            return;
        }
        // range is how far the list can scroll; at zero or below, everything fits and the thumb
        // hides. Example: a range of 3000 minus an extent of 1000 gives 2000, and an offset of 500
        // then gives a fraction of 0.25.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        setVisibility(range > 0 ? VISIBLE : INVISIBLE);
        fraction = range > 0 ? recyclerView.computeVerticalScrollOffset() / (float) range : 0f;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops the parent from taking over the gesture while the thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_DOWN falls through into this case with no break, so a press also jumps the
            // list to the pressed spot.
            case MotionEvent.ACTION_MOVE:
                int track = getHeight() - thumbHeight;
                // The thumb's centre follows the finger, clamped to the track. Example: height 540
                // and a thumb of 40 give a track of 500, and y = 270 gives (270 - 20) / 500 = 0.5.
                fraction = track > 0 ? Math.max(0f, Math.min(1f, (event.getY() - thumbHeight / 2f) / track)) : 0f;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null && adapter.getItemCount() > 0) {
                    // With 101 items, a fraction of 0.5 maps to position 50. scrollToPosition
                    // jumps there without animating.
                    recyclerView.scrollToPosition(Math.round(fraction * (adapter.getItemCount() - 1)));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The thumb's top runs from 0 to height - thumbHeight. A corner radius of half the width
        // rounds the ends fully when the thumb is no wider than it is tall.
        float top = fraction * (getHeight() - thumbHeight);
        thumbRect.set(0, top, getWidth(), top + thumbHeight);
        float radius = getWidth() / 2f;
        canvas.drawRoundRect(thumbRect, radius, radius, paint);
    }
}
