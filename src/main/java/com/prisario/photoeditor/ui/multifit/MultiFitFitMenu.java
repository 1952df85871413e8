/*
 * Hosts the background, border, shadow and size editors behind a navigation bar and shows one of
 * them at a time in a first-level panel stack. A second stack is handed only to the background
 * editor, which can push into it. Each editor is created on its first selection and reused
 * afterwards. The tag of the tapped navigation item, 0 to 3, decides which editor appears.
 * Image-pick results, group opening and refresh calls reach the background editor only once it
 * exists, and back presses pop the second-level stack.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.base.PanelStack;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.navigation.NavigationLayout;

import editor.util.EditorUtils;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import config.MultiFitConfigure;
import navigation.NavigationListener;

public class MultiFitFitMenu extends MenuPanel implements View.OnClickListener, NavigationListener {

    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    private NavigationLayout navigationLayout;
    /**
     * fitOneLevelMenu shows the active editor; bgTwoLevelMenu holds deeper panels opened from the
     * background editor.
     */
    private PanelStack fitOneLevelMenu;
    private PanelStack bgTwoLevelMenu;
    private MultiFitBgView multiFitBgView;
    private MultiFitBorderView multiFitBorderView;
    private MultiFitShadowView multiFitShadowView;
    private MultiFitSizeView multiFitSizeView;

    public MultiFitFitMenu(MultiFitActivity activity, MultiFitConfigure configure) {
        super(activity);
        this.mActivity = activity;
        this.multiFitConfigure = configure;
        initView();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_multi_fit_fit;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 258.0F);
    }

    @Override
    public void show() {
        // Before the background editor is first shown it does not exist, so there is nothing to
        // refresh.
        if (multiFitBgView != null) {
            multiFitBgView.refreshData();
        }
    }

    public void initView() {
        view.findViewById(ResourceIdsPrimary.btn_back).setOnClickListener(this);
        fitOneLevelMenu = new PanelStack((ViewGroup) view.findViewById(ResourceIdsPrimary.one_level_container));
        bgTwoLevelMenu = new PanelStack((ViewGroup) view.findViewById(ResourceIdsPrimary.two_level_container));
        navigationLayout = view.findViewById(ResourceIdsPrimary.navigation_layout);
        navigationLayout.setOnNavigationClickListener(this);
        // The navigation items come from the configured names; item 0 is then selected and its tag
        // picks the first editor.
        EditorUtils.initNavigationWithColors(mActivity, navigationLayout, FilterManager.getInstance().getConfig().getNavigationNames());
        navigationLayout.selectItem(0);
        // The item's tag, not its index, chooses the editor, so the configured order of names can
        // differ from the 0 to 3 editor order.
        int type = (int) navigationLayout.getChildAt(0).getTag();
        if (type == 0) {
            showBgMenu();
        } else if (type == 1) {
            showBorderMenu();
        } else if (type == 2) {
            showShadowMenu();
        } else if (type == 3) {
            showSizeMenu();
        }
    }

    private void showBgMenu() {
        // Lazy creation: the first call builds the background editor with the second-level stack,
        // and later calls reuse it with its state.
        if (multiFitBgView == null) {
            multiFitBgView = new MultiFitBgView(mActivity, multiFitConfigure, bgTwoLevelMenu);
        }
        fitOneLevelMenu.showPanel(multiFitBgView);
    }

    private void showBorderMenu() {
        if (multiFitBorderView == null) {
            multiFitBorderView = new MultiFitBorderView(mActivity, multiFitConfigure);
        }
        fitOneLevelMenu.showPanel(multiFitBorderView);
    }

    private void showShadowMenu() {
        if (multiFitShadowView == null) {
            multiFitShadowView = new MultiFitShadowView(mActivity, multiFitConfigure);
        }
        fitOneLevelMenu.showPanel(multiFitShadowView);
    }

    private void showSizeMenu() {
        if (multiFitSizeView == null) {
            multiFitSizeView = new MultiFitSizeView(mActivity, multiFitConfigure);
        }
        fitOneLevelMenu.showPanel(multiFitSizeView);
    }

    @Override
    public boolean onBackPressed() {
        // Only the second-level stack is popped; the result of popPanel is returned, so the caller
        // handles back itself when this stack has nothing to pop.
        return bgTwoLevelMenu.popPanel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdsPrimary.btn_back) {
            // The back button goes through the activity's own back handling.
            mActivity.onBackPressed();
        }
    }

    public void onImageBlurPickBack(String path) {
        if (multiFitBgView != null) {
            // Results arriving before the background editor exists are dropped.
            multiFitBgView.onImageBlurPickBack(path);
        }
    }

    public void onImageCustomPickBack(String path) {
        if (multiFitBgView != null) {
            multiFitBgView.onImageCustomPickBack(path);
        }
    }

    @Override
    public void onNavigationClick(int index) {
        // Tapping the item that is already selected is ignored, so its editor is not shown again.
        if (navigationLayout.getSelectedIndex() == index) {
            return;
        }
        navigationLayout.selectItem(index);
        int type = (int) navigationLayout.getChildAt(index).getTag();
        if (type == 0) {
            showBgMenu();
        } else if (type == 1) {
            showBorderMenu();
        } else if (type == 2) {
            showShadowMenu();
        } else if (type == 3) {
            showSizeMenu();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Both stacks are told about the theme, reaching the editors they currently hold.
        if (fitOneLevelMenu != null) {
            fitOneLevelMenu.notifyThemeChanged();
        }
        if (bgTwoLevelMenu != null) {
            bgTwoLevelMenu.notifyThemeChanged();
        }
    }

    public void openGroup(String name) {
        if (multiFitBgView != null) {
            multiFitBgView.openGroup(name);
        }
    }

    public void refreshImageData() {
        if (multiFitBgView != null) {
            multiFitBgView.refreshData();
        }
    }
}
