/*
 * Shows a horizontally scrolling strip of actions for the single photo selected in a template,
 * built from the configured single-edit items. Each click reads the tapped item's integer tag and
 * dispatches on it. Ids go to the rotate or add menu, to flips and nudges on the
 * TemplateViewGroup, or to crop or the photo editor for the current photo. Ids 100–105 open the
 * filter menu with the id as its type. show disables photo swapping and hide re-enables it.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;

import editor.util.ActionHelper;
import editor.util.EditorUtils;

import navigation.NavigationListener;

import resources.LayoutIds;
import app.resources2.ResourceIds;

public class TemplateSingleEditMenu extends MenuPanel implements View.OnClickListener, NavigationListener
{

    private TemplateActivity mActivity;
    private TemplateViewGroup mTemplateViewGroup;
    private NavigationLayout navigationLayout;
    private CustomHorizontalScrollView singleScrollView;
    /**
     * False until the first show. The first show leaves scrolling to the layout listener, and
     * later ones scroll the strip back to its start.
     */
    private boolean init;

    public TemplateSingleEditMenu(TemplateActivity activity, TemplateViewGroup templateViewGroup)
    {
        super(activity);
        this.mActivity = activity;
        this.mTemplateViewGroup = templateViewGroup;
        initView();
    }

    @Override
    public int getContainerViewId()
    {
        return ResourceIds.singleEditContainer;
    }

    @Override
    public int getHeight()
    {
        return DensityUtils.dp2px(mActivity, 72);
    }

    @Override
    public int getLayoutId()
    {
        return LayoutIds.templateSingleEditMenu;
    }

    @Override
    public boolean hideNavigationBar()
    {
        // Whether the navigation bar hides follows the shared FilterManager flag, not a choice
        // made by this panel.
        return FilterManager.HIDE_NAVIGATION_BAR;
    }

    @Override
    public boolean isAnimation()
    {
        return false;
    }

    @Override
    public void hide()
    {
        mTemplateViewGroup.setSwapEnabled(true);
    }

    public void initView()
    {
        view.findViewById(ResourceIds.singleEditClose).setOnClickListener(this);
        singleScrollView = view.findViewById(ResourceIds.singleScrollView);
        navigationLayout = view.findViewById(ResourceIds.navigationLayout);
        navigationLayout.setOnNavigationClickListener(this);
        EditorUtils.initNavigation(mActivity, navigationLayout, FilterManager.getInstance().getConfig().getTemplateSingleEditItems());
        // Runs only after the first layout: the listener removes itself, jumps to the end, then
        // calls scrollToStart with 1000 so the strip moves back across its items.
        singleScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                singleScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                singleScrollView.scrollToEnd();
                singleScrollView.scrollToStart(1000);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        mActivity.hideMenu();
    }

    @Override
    public void onNavigationClick(int position)
    {
        // Each child's tag must be an Integer, or the unboxing cast fails; ids not listed in the
        // switch do nothing.
        int id = (int) navigationLayout.getChildAt(position).getTag();
        switch(id)
        {
            case 0:
                mActivity.showSingleRotateMenu();
                break;
            case 2:
                mTemplateViewGroup.setSingleFlipV();
                break;
            case 3:
                mTemplateViewGroup.setSingleFlipH();
                break;
            case 4:
                mTemplateViewGroup.setSingleTranslateLeft();
                break;
            case 5:
                mTemplateViewGroup.setSingleTranslateRight();
                break;
            case 6:
                mTemplateViewGroup.setSingleTranslateTop();
                break;
            case 7:
                mTemplateViewGroup.setSingleTranslateBottom();
                break;
            case 8:
                // Crop needs a current photo; with none selected the click is ignored.
                TemplatePhoto currentPhoto = mTemplateViewGroup.getCurrentPhoto();
                if(currentPhoto != null)
                {
                    ActionHelper.openCrop(mActivity, 65, currentPhoto.getPhoto().getData(),
                            currentPhoto.getCropConfig());
                }
                break;
            case 9:
                mActivity.showAddMenu(1);
                break;
            case 1:
                // The photo editor also needs a current photo, and opens it by its real path.
                TemplatePhoto editPhoto = mTemplateViewGroup.getCurrentPhoto();
                if(editPhoto != null)
                {
                    ActionHelper.openPhotoEditor(mActivity, editPhoto.getRealPath(), 66);
                }
                break;
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                // The id is passed on unchanged as the type, matching the 100–105 values that
                // TemplateFilterMenu.open handles.
                mActivity.showFilterMenu(id);
                break;
        }
    }

    @Override
    public void show()
    {
        mTemplateViewGroup.setSwapEnabled(false);
        if(init)
        {
            singleScrollView.scrollToStart();
        }
        init = true;
    }

}
