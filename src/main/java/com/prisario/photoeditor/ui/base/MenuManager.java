/*
 * Slides menu panels up from the bottom of container views by animating each container's bottom
 * margin. A margin of 0 means fully shown, -height means fully hidden, and a negative value in
 * between means half shown. showPanel lazily wraps each container id in a MenuContainer, swaps the
 * current panel in, and starts showAnimator. refreshPanelPosition drives the panel down again
 * through hideAnimator. Both animators share one update listener that writes to the current
 * panel's container, so current must be set and registered before either runs. The callback is
 * told about each show and hide as it begins.
 */
package com.prisario.photoeditor.ui.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import android.animation.AnimatorListenerAdapter;

import java.util.HashMap;
import java.util.Map;

import app.resources2.ResourceIdsPrimary;

public class MenuManager implements ValueAnimator.AnimatorUpdateListener {
    public MenuPanel current;
    public ValueAnimator hideAnimator;
    public MenuCallback listener;
    public ValueAnimator showAnimator;
    public BaseActivity activity;
    public BaseFragment fragment;

    /**
     * Keyed by container view id and filled only in showPanel, so every other lookup assumes
     * showPanel has already run for the current panel's container.
     */
    public Map containers = new HashMap<Integer, MenuContainer>();

    public MenuManager(BaseActivity baseActivity, MenuCallback menuCallback) {
        this.activity = baseActivity;
        this.listener = menuCallback;
        // Created with no values; setIntValues supplies the from/to margins before each start.
        showAnimator = ValueAnimator.ofInt(new int[0]);
        this.showAnimator.addUpdateListener(this);
        this.showAnimator.addListener(new AnimatorListenerAdapter() {
            // The container is made visible as the slide-in begins, so the motion can be seen.
            public void onAnimationStart(Animator animator) {
                MenuContainer menuContainer = (MenuContainer) containers.get(current.getContainerViewId());
                menuContainer.show();
                menuContainer.show = true;
            }
        });
        this.hideAnimator = ValueAnimator.ofInt(new int[0]);
        this.hideAnimator.addUpdateListener(this);
        this.hideAnimator.addListener(new AnimatorListenerAdapter() {
            // The container hides only after sliding out, so the panel stays visible during the
            // motion.
            public void onAnimationEnd(Animator animator) {
                MenuContainer menuContainer = (MenuContainer) containers.get(current.getContainerViewId());
                menuContainer.hide();
            }

            public void onAnimationStart(Animator animator) {
                final MenuContainer menuContainer = (MenuContainer) containers.get(current.getContainerViewId());
                // Cleared at the start, so isPanelShown already reports false while the panel is
                // still sliding out.
                menuContainer.show = false;
            }
        });
    }

    public MenuPanel getCurrentPanel() {
        return this.current;
    }

    /**
     * With z true the result is the half height plus the container's bottom padding; a half height
     * of 200 with padding 20 gives 220. Otherwise the full height plus padding is returned, except
     * for -1, which returns the menu root's height without padding.
     */
    public int getPanelHeight(MenuPanel menuPanel, boolean z) {
        if (z) {
            return menuPanel.getHalfHeight() + ((MenuContainer) containers.get(menuPanel.getContainerViewId())).containerView.getPaddingBottom();
        }
        // A height of -1 makes the panel as tall as the menu root view.
        if (menuPanel.getHeight() == -1) {
            if (fragment != null) {
                return fragment.getRootView().findViewById(ResourceIdsPrimary.menu_root).getHeight();
            }
            return activity.findViewById(ResourceIdsPrimary.menu_root).getHeight();
        }
        return menuPanel.getHeight() + ((MenuContainer) containers.get(menuPanel.getContainerViewId())).containerView.getPaddingBottom();
    }

    /**
     * Returns true while the slide-out animation is running, so a back press during it is
     * swallowed. A shown panel gets the first chance to handle back and is otherwise slid out. It
     * returns false when there is no panel or the panel is hidden.
     */
    public boolean handleBackPressed() {
        if (this.current == null) {
            return false;
        }
        if (!(this.hideAnimator.isStarted() || this.hideAnimator.isRunning())) {
            if (((MenuContainer) containers.get(current.getContainerViewId())).show) {
                if (this.current.onBackPressed()) {
                    return true;
                }
                refreshPanelPosition();
                return true;
            }
            return false;
        }
        return true;
    }

    public boolean isPanelExpanded() {
        if (this.current == null) {
            return false;
        }
        // Only a fully shown panel has margin 0; a half-shown panel has a negative margin.
        return  ((MenuContainer) containers.get(this.current.getContainerViewId())).getBottomMargin() == 0;
    }

    public boolean isPanelShown() {
        if (this.current == null) {
            return false;
        }

        return ((MenuContainer) containers.get(current.getContainerViewId())).show;
    }

    public boolean isShowing(MenuPanel menuPanel) {
        if (this.current == menuPanel && isPanelShown()) {
            return true;
        }
        return false;
    }

    /**
     * Shared by both animators; each frame's value becomes the current container's bottom margin.
     */
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        MenuContainer menuContainer = (MenuContainer) containers.get(current.getContainerViewId());
        menuContainer.setBottomMargin(intValue);
    }

    public void refreshPanelPosition() {
        if (isPanelShown()) {
            MenuContainer menuContainer = (MenuContainer) containers.get(this.current.getContainerViewId());
            // The fully hidden margin, for example -300 for a 300-pixel panel.
            int panelHeight = -getPanelHeight(this.current, false);
            int bottomMargin = menuContainer.getBottomMargin();
            if (bottomMargin != panelHeight) {
                if (this.current.isAnimation()) {
                    this.hideAnimator.setIntValues(new int[]{bottomMargin, panelHeight});
                    this.hideAnimator.start();
                } else {
                    menuContainer.hide();
                    menuContainer.show = false;
                }
                // The panel and the listener are told right away, not when the slide-out ends.
                this.current.hide();
                listener.onPanelHidden(this.current);
            }
        }
    }

    public void showPanel(MenuPanel panel) {
        FrameLayout view;
        // The container is found in the fragment's root view when a fragment was given, otherwise
        // in the activity.
        if (!containers.containsKey(panel.getContainerViewId())) {
            if (fragment != null) {
                view = (FrameLayout) fragment.getRootView().findViewById(panel.getContainerViewId());
            } else {
                view = (FrameLayout) activity.findViewById(panel.getContainerViewId());
            }
            MenuContainer menuContainer = new MenuContainer(view);
            containers.put(panel.getContainerViewId(), menuContainer);
        }
        // Switching panels: the previous panel is hidden and its view removed from its container
        // before the new view is added at full height.
        if(this.current != panel){
            if(this.isPanelShown()){
                this.current.hide();
            }
            if(this.current != null){
                MenuContainer preMenuContainer = ((MenuContainer)this.containers.get(this.current.getContainerViewId()));
                preMenuContainer.removeView();
                preMenuContainer.hide();
                preMenuContainer.show = false;
            }
            this.current = panel;
            ((MenuContainer)this.containers.get(this.current.getContainerViewId())).addView(this.current, this.getPanelHeight(this.current, false));
            if(!this.current.isShowHalf()) {
                // A full show slides from -height up to margin 0.
                this.animateBottomMargin(-this.getPanelHeight(this.current, false), 0);

            } else {
                // A half show stops at the half height minus the full height; with full 500 and
                // half 220 it slides from -500 to -280.
                this.animateBottomMargin(-this.getPanelHeight(this.current, false),
                        this.getPanelHeight(this.current, this.current.isShowHalf()) - this.getPanelHeight(this.current, false));

            }

        }else if(this.isPanelShown()){

            // The same panel is already shown, so it moves only when its margin differs from the
            // target, for example when switching between full and half.
            MenuContainer menuContainer = ((MenuContainer)this.containers.get(this.current.getContainerViewId()));
            int bottomMargins = this.getPanelHeight(this.current, this.current.isShowHalf()) - this.getPanelHeight(this.current, false);

            int bottomMargin = menuContainer.getBottomMargin();
            if(bottomMargin != bottomMargins){
                this.animateBottomMargin(bottomMargin, bottomMargins);
            }

        }else if(!this.current.isShowHalf()){
            // The same panel is hidden, so it slides in again from fully hidden.
            this.animateBottomMargin(-getPanelHeight(this.current, false), 0);
        } else {
            this.animateBottomMargin(-this.getPanelHeight(this.current, false),
                    this.getPanelHeight(this.current, this.current.isShowHalf()) - this.getPanelHeight(this.current, false));
        }
        // Called on every path, even when no motion was needed.
        this.current.show();

    }

    public final void animateBottomMargin(int fromInt, int toMargin){
        // Without a current panel, neither animators nor containers can be resolved.
        if(this.current == null){
            return;
        }

        // Cancelling a running slide-out also fires its end callback, which hides the container,
        // so the show steps below must come after this call.
        this.hideAnimator.cancel();
        if(this.current.isAnimation()){
            this.showAnimator.setIntValues(fromInt, toMargin);
            this.showAnimator.start();
        }else {
            MenuContainer menuContainer = ((MenuContainer)this.containers.get(this.current.getContainerViewId()));
            menuContainer.setBottomMargin(toMargin);
            menuContainer.show();
            menuContainer.show = true;
        }
        // The listener is told when motion starts or when the margin is set, not when the
        // animation finishes.
        this.listener.onPanelShown(this.current);
    }

    public MenuManager(BaseFragment baseFragment, MenuCallback menuCallback) {
        // Same setup as the activity constructor, but view lookups go through the fragment's root
        // view.
        this.activity = (BaseActivity) baseFragment.getActivity();
        this.fragment = baseFragment;
        this.listener = menuCallback;
        showAnimator = ValueAnimator.ofInt(new int[0]);
        this.showAnimator.addUpdateListener(this);
        this.showAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animator) {
                MenuContainer menuContainer = (MenuContainer) containers.get(current.getContainerViewId());
                menuContainer.show();
                menuContainer.show = true;
            }
        });
        this.hideAnimator = ValueAnimator.ofInt(new int[0]);
        this.hideAnimator.addUpdateListener(this);
        this.hideAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                MenuContainer menuContainer = (MenuContainer) containers.get(current.getContainerViewId());
                menuContainer.hide();
            }

            public void onAnimationStart(Animator animator) {
                final MenuContainer menuContainer = (MenuContainer) containers.get(current.getContainerViewId());
                menuContainer.show = false;
            }
        });
    }

    /**
     * The methods from here on forward to the panel methods above under menu-style names.
     */
    public boolean isMenuShowing(MenuPanel menuPanel) {
        return isShowing(menuPanel);
    }

    public boolean isMenuShowing() {
        return isPanelShown();
    }

    public boolean hasMenuShowing() {
        return isPanelShown();
    }

    public boolean isCurrentMenu(MenuPanel menuPanel) {
        return this.current == menuPanel;
    }

    public void showMenu(MenuPanel menuPanel) {
        showPanel(menuPanel);
    }

    public MenuPanel getCurrentMenu() {
        return getCurrentPanel();
    }

    public void hideMenu() {
        // Unlike handleBackPressed, this never asks the panel first.
        refreshPanelPosition();
    }

    /**
     * Slides the shown panel out without asking it first; false when none was shown.
     */
    public boolean dismissMenu() {
        if (!isPanelShown()) {
            return false;
        }
        refreshPanelPosition();
        return true;
    }

    public boolean onBackPressed() {
        return handleBackPressed();
    }

    public boolean isMenuExpanded() {
        return isPanelExpanded();
    }

    public int getMenuHeight(MenuPanel menuPanel, boolean half) {
        return getPanelHeight(menuPanel, half);
    }
}
