/*
 * Builds the text-editing panel: four tab buttons switch a non-swipeable pager among text input,
 * font, color and style pages, all working on the StickerView passed in. Tab clicks, showFontPage
 * and back call setTextMenuVisible, which forwards to whichever of four host activity types owns
 * the panel; back also clears the sticker view's current sticker. selectView keeps at most one tab
 * highlighted. showHalf and animation are only reported through isShowHalf and isAnimation, and
 * show passes showHalf on as the host's centre gravity.
 */
package com.prisario.photoeditor.ui.sticker;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.ListPagerAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.sticker.pager.TextColorPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextFontPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextStylePager;
import com.prisario.photoeditor.ui.sticker.pager.TextStylePagerItem;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.evlalor.StickerView;

import util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

import resources.Ids;
import resources.Layouts;

public class TextMenu extends MenuPanel {
    /**
     * Scrolling is turned off in initView, so only the tab buttons and showFontPage change the
     * page.
     */
    public NoScrollViewPager viewPager;
    public ImageView tabOne;
    public ImageView tabTwo;
    public ImageView tabThree;
    public ImageView tabFour;
    /**
     * The tab last passed to selectView; selectView(null) unhighlights it but keeps the reference.
     */
    public View selectedView;
    /**
     * Page order must match the indexes the click handler and showFontPage use: 0 input, 1 font, 2
     * color, 3 style.
     */
    public List pagers;
    public ListPagerAdapter adapter;
    public StickerView stickerView;

    public TextStylePager textInputPager;
    public TextFontPagerItem fontPager;
    public TextColorPagerItem colorPager;
    public TextStylePagerItem stylePager;
    /**
     * Reported through isShowHalf, together with the 48dp getHalfHeight, and also passed to the
     * host's centre gravity in show.
     */
    public boolean showHalf = false;
    public boolean animation = true;
    /**
     * Every click first ends the color picker, so a picker left open on the color page is closed
     * whichever button is pressed.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            colorPager.onColorPickerEnd();
            int id = v.getId();
            if (id == Ids.top) {
                if (mActivity instanceof PhotoEditorActivity) {
                    ((PhotoEditorActivity) mActivity).showEditLayout();
                } else if (mActivity instanceof CollageActivity) {
                    ((CollageActivity) mActivity).showEditLayout();
                } else if (mActivity instanceof FreestyleActivity) {
                    ((FreestyleActivity) mActivity).showEditLayout();
                } else if (mActivity instanceof TemplateActivity) {
                    ((TemplateActivity) mActivity).showEditLayout();
                }
            } else if (id == Ids.tab_one) {
                // Each tab makes the menu visible without animation, jumps the pager without
                // smooth scroll, then highlights itself.
                setTextMenuVisible(true, false);
                viewPager.setCurrentItem(0, false);
                selectView(tabOne);
            } else if (id == Ids.tab_two) {
                setTextMenuVisible(true, false);
                viewPager.setCurrentItem(1, false);
                selectView(tabTwo);
            } else if (id == Ids.tab_three) {
                setTextMenuVisible(true, false);
                viewPager.setCurrentItem(2, false);
                selectView(tabThree);
            } else if (id == Ids.tab_four) {
                setTextMenuVisible(true, false);
                viewPager.setCurrentItem(3, false);
                selectView(tabFour);
                // The style page is reloaded each time its tab is opened.
                refreshStylePager();
            } else if (id == Ids.back) {
                // Back clears the current sticker and redraws the view before hiding the menu.
                stickerView.setCurrentSticker(null);
                stickerView.invalidate();
                setTextMenuVisible(false, false);
            }
        }
    };

    public TextMenu(BaseActivity activity, StickerView stickerView) {
        super(activity);
        // stickerView must be set before initView, because the four pages are built with it there.
        this.stickerView = stickerView;
        initView();
    }

    @Override
    public int getContainerViewId() {
        return Ids.editor_container;
    }

    @Override
    public int getHalfHeight() {
        // Half height is 48dp against the full 300dp from getHeight.
        return DensityUtils.dp2px(mActivity, 48f);
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 300f);
    }

    @Override
    public int getLayoutId() {
        return Layouts.editor_menu_text;
    }

    @Override
    public void hide() {
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).setCenterViewGravity(true);
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).setCenterViewGravity(true);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).setCenterViewGravity(true);
        } else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).setCenterViewGravity(true);
        }
        // Hiding also drops the tab highlight and ends the color picker, so neither carries over
        // to the next show.
        selectView(null);
        colorPager.onColorPickerEnd();
    }

    public void initView() {
        view.findViewById(Ids.top).setOnClickListener(clickListener);
        view.findViewById(Ids.back).setOnClickListener(clickListener);
        tabOne = view.findViewById(Ids.tab_one);
        tabTwo = view.findViewById(Ids.tab_two);
        tabThree = view.findViewById(Ids.tab_three);
        tabFour = view.findViewById(Ids.tab_four);
        tabOne.setOnClickListener(clickListener);
        tabTwo.setOnClickListener(clickListener);
        tabThree.setOnClickListener(clickListener);
        tabFour.setOnClickListener(clickListener);
        viewPager = view.findViewById(Ids.text_view_pager);
        viewPager.setScrollable(false);

        pagers = new ArrayList<>();
        // Only the input page receives this menu as well as the sticker view.
        textInputPager = new TextStylePager(mActivity, this, stickerView, true);
        fontPager = new TextFontPagerItem(mActivity, stickerView, true);
        colorPager = new TextColorPagerItem(mActivity, stickerView, true);
        stylePager = new TextStylePagerItem(mActivity, stickerView, true);
        pagers.add(textInputPager);
        pagers.add(fontPager);
        pagers.add(colorPager);
        pagers.add(stylePager);
        // The adapter takes the pagers list built just above, so pages keep the order they were
        // added in.
        adapter = new ListPagerAdapter(mActivity, pagers);
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean isAnimation() {
        return animation;
    }

    @Override
    public boolean isShowHalf() {
        return showHalf;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        adapter.notifyThemeChanged();
        // Each tab gets a state drawable built from a transparent ColorDrawable(0) and a
        // 4dp-rounded shape in the primary colour; it is rebuilt here so the tabs follow a new
        // theme.
        tabOne.setBackground(ColorUtil.createStateDrawable(new ColorDrawable(0), DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getPrimaryColor(), DensityUtils.dp2px(mActivity, 4f)), null));
        tabTwo.setBackground(ColorUtil.createStateDrawable(new ColorDrawable(0), DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getPrimaryColor(), DensityUtils.dp2px(mActivity, 4f)), null));
        tabThree.setBackground(ColorUtil.createStateDrawable(new ColorDrawable(0), DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getPrimaryColor(), DensityUtils.dp2px(mActivity, 4f)), null));
        tabFour.setBackground(ColorUtil.createStateDrawable(new ColorDrawable(0), DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getPrimaryColor(), DensityUtils.dp2px(mActivity, 4f)), null));
    }

    public void refreshData() {
        // Refreshes all four pages, while refreshStylePager refreshes only the style page.
        textInputPager.refreshData();
        fontPager.refreshData();
        colorPager.refreshData();
        stylePager.refreshData();
    }

    public void setPickerColor(int color) {
        colorPager.setPickerColor(color);
    }

    @Override
    public void show() {
        // Unlike StickerMenu, which always passes false, this passes showHalf as the host's
        // centre-gravity flag.
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).setCenterViewGravity(showHalf);
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).setCenterViewGravity(showHalf);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).setCenterViewGravity(showHalf);
        } else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).setCenterViewGravity(showHalf);
        }
    }

    public void useFontEntity(FontEntity fontEntity) {
        fontPager.useFontEntity(fontEntity);
    }

    public void refreshStylePager() {
        stylePager.refreshData();
    }

    /**
     * Takes the same steps as the second tab's click, without first ending the color picker.
     */
    public void showFontPage() {
        setTextMenuVisible(true, false);
        viewPager.setCurrentItem(1, false);
        selectView(tabTwo);
    }

    /**
     * Deselects the previous tab before selecting the new one; a null argument only deselects.
     */
    public final void selectView(View v) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        if (v != null) {
            selectedView = v;
            selectedView.setSelected(true);
        }
    }

    /**
     * Forwards to the host's showTextMenu; for any other activity type the call does nothing.
     */
    public void setTextMenuVisible(boolean visible, boolean animation) {
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).showTextMenu(visible, animation);
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).showTextMenu(visible, animation);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).showTextMenu(visible, animation);
        } else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).showTextMenu(visible, animation);
        }
    }

}
