/*
 * Shows a non-focusable popup with two add-photo choices above a trigger view and reports which
 * one was tapped. getLayoutId names the layout whose two choice views onBindView wires to onClick.
 * showPopupWindow measures the content to place the popup, and onClick passes 0 or 1 to the
 * constructor's listener, then dismisses.
 */
package com.prisario.photoeditor.popup;

import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePopup;

import app.resources2.AnimStyles;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class AddPhotoPopup extends BasePopup implements View.OnClickListener {

    /**
     * Receives 0 for the first choice and 1 for the second.
     */
    public interface AddPhotoListener {
        void onOptionSelected(int type);
    }

    private AddPhotoListener onClickListener;

    public AddPhotoPopup(BaseActivity activity, AddPhotoListener listener) {
        super(activity, true);
        onClickListener = listener;
    }

    @Override
    public boolean isOutsideTouchable() {
        return false;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public int getAnimationStyle() {
        return AnimStyles.popupAnimation;
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.popupAddPhoto;
    }

    @Override
    public void onBindView(View view) {
        view.findViewById(ResourceIdsPrimary.addPhotoOptionFirst).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.addPhotoOptionSecond).setOnClickListener(this);
    }

    @Override
    public void showPopupWindow(View triggerView) {
        int[] location = new int[2];
        triggerView.getLocationOnScreen(location);
        // Zero measure specs are UNSPECIFIED mode, so the content reports its natural size before
        // being shown, which the offsets below depend on.
        mContentView.measure(0, 0);
        // With 300x200 px content and a 100x80 px trigger, x = -300 + 50 = -250 and y = -200 - 80
        // = -280, so the popup's right edge sits at the trigger's horizontal centre and its bottom
        // at the trigger's top.
        final int x = -mContentView.getMeasuredWidth() + triggerView.getWidth() / 2;
        final int y = -mContentView.getMeasuredHeight() - triggerView.getHeight();
        mPopupWindow.showAsDropDown(triggerView, x, y);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsPrimary.addPhotoOptionFirst) {
            onClickListener.onOptionSelected(0);
        } else if (id == ResourceIdsPrimary.addPhotoOptionSecond) {
            onClickListener.onOptionSelected(1);
        } else {
            // Clicks from any other view leave the popup open and notify nobody.
            return;
        }
        dismiss();
    }
}
