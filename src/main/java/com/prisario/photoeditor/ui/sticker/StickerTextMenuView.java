/*
 * Builds the text sticker editing panel: font, colour and style buttons switch a non-swipeable
 * pager of three pager items that all act on the shared StickerView. Button clicks pick page 0, 1
 * or 2, matching the order the items are added to pagerItemList, and mCurrentSelectBtn keeps
 * exactly one button highlighted. Hiding the panel clears the highlight and the colour picker, and
 * the close button also deselects the current sticker. The refresh and setter methods forward to
 * the matching pager item.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.ui.sticker.adapter.TextPagerAdapter;
import com.prisario.photoeditor.ui.sticker.pager.TextColorPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextFontPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextStylePagerItem;
import com.evlalor.StickerView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import q4.e_2;
import q4.f_2;

public class StickerTextMenuView extends BaseStickerMenuView implements View.OnClickListener {
    private StickerView mStickerView;
    private View mView;
    private ImageView mFontBtn;
    private ImageView mColorBtn;
    private ImageView mStyleBtn;
    private ImageView mBubbleBtn;
    /**
     * Button shown as selected; after hide it still points at the last button, now unselected.
     */
    private View mCurrentSelectBtn;
    private NoScrollViewPager viewPager;
    private List<BasePagerItem> pagerItemList;
    private TextFontPagerItem textFontPagerItem;
    private TextColorPagerItem textColorPagerItem;
    private TextStylePagerItem textStylePagerItem;

    public StickerTextMenuView(AppCompatActivity activity, StickerView stickerView) {
        super(activity);
        this.mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(f_2.Y1, null);
        // Consumes all touches so they do not fall through to the canvas below.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(e_2.i1).setOnClickListener(this);
        mView.findViewById(e_2.r4).setOnClickListener(this);
        mFontBtn = mView.findViewById(e_2.D1);
        mColorBtn = mView.findViewById(e_2.T0);
        mStyleBtn = mView.findViewById(e_2.X5);
        mFontBtn.setOnClickListener(this);
        mColorBtn.setOnClickListener(this);
        mStyleBtn.setOnClickListener(this);
        viewPager = mView.findViewById(e_2.d6);
        // Swiping is off, so pages change only through the buttons and showFontPager.
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<>();
        textFontPagerItem = new TextFontPagerItem(mActivity, this, mStickerView, true);
        textColorPagerItem = new TextColorPagerItem(mActivity, this, mStickerView, true);
        textStylePagerItem = new TextStylePagerItem(mActivity, mStickerView, true);
        // Add order fixes the page indices used in onClick and showFontPager: 0 font, 1 colour, 2
        // style.
        pagerItemList.add(textFontPagerItem);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);
        viewPager.setAdapter(new TextPagerAdapter(mActivity, mStickerView, pagerItemList));
    }


    /**
     * Unselects the previous button and selects v; a null v only clears the highlight and leaves
     * the field unchanged.
     */
    private void setSelectBtnState(View v) {
        if (mCurrentSelectBtn != null) {
            mCurrentSelectBtn.setSelected(false);
        }
        if (v != null) {
            mCurrentSelectBtn = v;
            mCurrentSelectBtn.setSelected(true);
        }
    }

    @Override
    public void hide(boolean animate) {
        super.hide(animate);
        setSelectBtnState(null);
        // The colour picker is closed so it does not stay open after the panel is hidden.
        textColorPagerItem.hidePicker();
    }

    @Override
    public void onClick(View v) {
        // Any click here closes the colour picker first, whichever button was pressed.
        textColorPagerItem.hidePicker();
        int viewId = v.getId();
        if (viewId == e_2.i1) {
            // Returns to the host activity's edit layout; activity types not listed are ignored.
            if (mActivity instanceof PhotoEditorActivity) {
                ((PhotoEditorActivity) mActivity).showEditLayout();
            } else if (mActivity instanceof CollageActivity) {
                ((CollageActivity) mActivity).showEditLayout();
            } else if (mActivity instanceof FreestyleActivity) {
                ((FreestyleActivity) mActivity).showEditLayout();
            } else if (mActivity instanceof TemplateActivity) {
                ((TemplateActivity) mActivity).showEditLayout();
            }
        } else if (viewId == e_2.D1) {
            show(false);
            viewPager.setCurrentItem(0, false);
            setSelectBtnState(mFontBtn);
        } else if (viewId == e_2.T0) {
            show(false);
            viewPager.setCurrentItem(1, false);
            setSelectBtnState(mColorBtn);
        } else if (viewId == e_2.X5) {
            show(false);
            viewPager.setCurrentItem(2, false);
            setSelectBtnState(mStyleBtn);
            // Only the style page reloads its data on every open; font and colour pages keep
            // theirs until a refresh method is called.
            refreshStyleData();
        } else if (viewId == e_2.r4) {
            // Clears the sticker selection and redraws before the panel hides.
            mStickerView.setCurrentSticker(null);
            mStickerView.invalidate();
            hide(true);
        }
    }

    public void refreshBackgroundData() {
        // Same call as refreshColorData: background settings live on the colour page.
        textColorPagerItem.refreshData();
    }

    public void refreshColorData() {
        textColorPagerItem.refreshData();
    }

    public void refreshData() {
        textFontPagerItem.refreshData();
        textColorPagerItem.refreshData();
        textStylePagerItem.refreshData();
    }

    public void refreshFontData() {
        textFontPagerItem.refreshData();
    }

    public void refreshStyleData() {
        textStylePagerItem.refreshData();
    }

    public void setPickerColor(int color) {
        textColorPagerItem.setPickerColor(color);
    }

    public void show(boolean animate, boolean isInit) {
        // isInit must be true only once, as a second addView of the same view throws; otherwise
        // the view is brought to the front.
        super.show(animate);
        if (isInit) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }

    public void showFontPager() {
        // Same steps as the font button, except the colour picker is left as it is.
        show(false);
        viewPager.setCurrentItem(0, false);
        setSelectBtnState(mFontBtn);
    }

    public void useFontEntity(FontEntity fontEntity) {
        textFontPagerItem.useFontEntity(fontEntity);
    }
}
