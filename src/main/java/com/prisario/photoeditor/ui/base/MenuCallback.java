/*
 * Receives notice when MenuManager shows or hides a panel.
 */
package com.prisario.photoeditor.ui.base;

public interface MenuCallback {
    void onPanelHidden(MenuPanel menuPanel);

    void onPanelShown(MenuPanel menuPanel);
}
