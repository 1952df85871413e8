/*
 * Holds at most one panel in a container view at a time. showPanel replaces the container's
 * contents and makes the container visible. popPanel lets the current panel handle back first, and
 * otherwise hides the container and removes its view.
 */
package com.prisario.photoeditor.ui.base;

import android.view.View;
import android.view.ViewGroup;

public class PanelStack {
    public final ViewGroup container;
    public SimplePanel current;

    public PanelStack(ViewGroup container) {
        this.container = container;
    }

    public void clearAll() {
        View child = container.getChildAt(0);
        // The loop ends when a pop fails or when the first child does not change, which happens
        // when the panel consumes back.
        while (popPanel() && container.getChildAt(0) != child) {
            child = container.getChildAt(0);
        }
    }

    public boolean isContainerShown() {
        return this.container != null && this.container.isShown();
    }

    public boolean isCurrent(SimplePanel panel) {
        return this.current != null && this.current == panel && isContainerShown();
    }

    public boolean popPanel() {
        View childAt = container.getChildAt(0);
        if (childAt != null) {
            // A panel that consumes back stays in place, but the call still reports true as
            // handled.
            if (current == null || !current.onBackPressed()) {
                container.setVisibility(View.GONE);
                container.removeView(childAt);
                current.hide();
                return true;
            }
            return true;
        }
        return false;
    }

    public void notifyThemeChanged() {
        if (current != null) {
            current.onThemeChanged();
        }
    }

    public void showPanel(SimplePanel simplePanel) {
        // The previous panel is hidden only if it is still current and its container is on screen.
        if (isCurrent(current)) {
            current.hide();
        }
        this.current = simplePanel;
        // Clearing the container first keeps exactly one child, the new panel's view.
        container.removeAllViews();
        container.addView(this.current.getView());
        container.setVisibility(View.VISIBLE);
        this.current.show();
        notifyThemeChanged();
    }

    public void push(SimplePanel simplePanel) {
        showPanel(simplePanel);
    }
}
