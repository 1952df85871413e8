package com.lb.library;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Null-safe view state helpers.
 */
public final class ViewUtil {

    /**
     * Chooses the views that {@link #setEnabled(View, boolean, ViewFilter)} changes.
     */
    public interface ViewFilter {
        boolean accept(Object view);
    }

    private ViewUtil() {
    }

    public static void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * Visible when true, gone when false.
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setInvisible(View view, boolean invisible) {
        if (view != null) {
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static void setGone(View view, boolean gone) {
        setVisible(view, !gone);
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        setEnabled(view, enabled, null);
    }

    /**
     * Sets the view and all views below it; a view that the filter refuses is skipped with
     * everything below it.
     */
    public static void setEnabled(View view, boolean enabled, ViewFilter filter) {
        if (view == null || (filter != null && !filter.accept(view))) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled, filter);
            }
        }
    }

    /**
     * Runs the action once the view has a layout: at once if it has one already.
     */
    public static void doOnLayout(View view, Runnable action) {
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            action.run();
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                action.run();
            }
        });
    }
}
