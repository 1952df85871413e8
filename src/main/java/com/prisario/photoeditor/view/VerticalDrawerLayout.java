package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a drawer (its last child) that slides vertically between open (at its laid-out place) and
 * closed (pushed down until only a strip of it shows). A vertical drag on the drawer moves it; the
 * drawer's list keeps its own scrolling, except that pulling down at the list's top closes the
 * drawer. On release the drawer settles in the nearer position.
 */
public class VerticalDrawerLayout extends FrameLayout {
    private final int touchSlop;
    private final int peekHeight;
    private RecyclerView recyclerView;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean downOnDrawer;

    public VerticalDrawerLayout(Context context) {
        this(context, null);
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        peekHeight = Math.round(48 * getResources().getDisplayMetrics().density);
    }

    /**
     * The list inside the drawer; while it can scroll up, downward drags scroll it instead.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private View drawer() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private float closedOffset() {
        View drawer = drawer();
        return drawer == null ? 0 : Math.max(0, drawer.getHeight() - peekHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View drawer = drawer();
        if (drawer == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                downOnDrawer = ev.getX() >= drawer.getX() && ev.getX() < drawer.getX() + drawer.getWidth()
                        && ev.getY() >= drawer.getY() && ev.getY() < drawer.getY() + drawer.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (downOnDrawer && Math.abs(dy) > touchSlop) {
                    boolean closed = drawer.getTranslationY() > 0;
                    boolean listAtTop = recyclerView == null || !recyclerView.canScrollVertically(-1);
                    dragging = dy < 0 ? closed : listAtTop;
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View drawer = drawer();
        if (drawer == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float y = drawer.getTranslationY() + event.getY() - lastY;
                drawer.setTranslationY(Math.max(0, Math.min(closedOffset(), y)));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float target = drawer.getTranslationY() > closedOffset() / 2f ? closedOffset() : 0;
                drawer.animate().translationY(target).setDuration(200).start();
                return true;
        }
        return true;
    }
}
