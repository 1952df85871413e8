/*
 * Shows a three-item draft menu beside a trigger view and forwards each tap to an optional
 * listener. The listener comes from setOnDraftMenuListener rather than the constructor and may
 * stay null, in which case taps only close the menu. onBindView wires the three items to onClick,
 * which dismisses after any click. showPopupWindow measures the content and picks a vertical
 * offset by how much usable screen height remains below the trigger's top.
 */
package com.prisario.photoeditor.popup;

import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePopup;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtil;

import app.resources2.AnimStyles;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class DraftMenuPopup extends BasePopup implements View.OnClickListener {
    private DraftMenuListener onDraftMenuListener;

    /**
     * One callback per menu item, matching the first, second and third item views in that order.
     */
    public interface DraftMenuListener {
        void onFirstAction();

        void onSecondAction();

        void onThirdAction();
    }

    public void setOnDraftMenuListener(DraftMenuListener onDraftMenuListener) {
        this.onDraftMenuListener = onDraftMenuListener;
    }

    public DraftMenuPopup(BaseActivity activity) {
        super(activity, true);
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
        return AnimStyles.menuPopupAnimation;
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.popupDraftMenu;
    }

    @Override
    public void onBindView(View view) {
        view.findViewById(ResourceIdsPrimary.draftMenuFirst).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.draftMenuSecond).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.draftMenuThird).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsPrimary.draftMenuFirst) {
            if (onDraftMenuListener != null) {
                onDraftMenuListener.onFirstAction();
            }
        } else if (id == ResourceIdsPrimary.draftMenuSecond) {
            if (onDraftMenuListener != null) {
                onDraftMenuListener.onSecondAction();
            }
        } else if (id == ResourceIdsPrimary.draftMenuThird) {
            if (onDraftMenuListener != null) {
                onDraftMenuListener.onThirdAction();
            }
        }
        // Dismisses after every click, even one from a view with none of the three ids or when no
        // listener is set.
        dismiss();
    }

    @Override
    public void showPopupWindow(View triggerView) {
        final int offsetY = ((BaseActivity) mActivity).getContentView().getPaddingTop();
        int offsetHeight = ((BaseActivity) mActivity).getContentView().getPaddingBottom();
        // Usable height is the screen height minus the content view's top and bottom padding: a
        // 2000 px screen with 60 and 40 px padding gives 1900.
        int height = ScreenUtil.getScreenHeight(mActivity) - offsetY - offsetHeight;
        int[] location = new int[2];
        triggerView.getLocationOnScreen(location);
        mContentView.measure(0, 0);
        // x puts the popup's right edge 40 dp right of the trigger's left edge.
        final int x = -mContentView.getMeasuredWidth() + DensityUtils.dp2px(mActivity, 40.0f);
        int y = 0;
        // drop below the anchor when there is room, otherwise show above it
        if ((height - location[1]) > mContentView.getMeasuredHeight()) {
            // location[1] is the trigger's top on screen: with height 1900 and the trigger top at
            // 1500, 400 px remain, so a 300 px menu uses minus the trigger height and its top
            // lines up with the trigger's top.
            y = -triggerView.getHeight();
        } else {
            // A 500 px menu would not fit in those 400 px, so it is lifted by its height plus 10
            // dp, ending 10 dp above the trigger's bottom.
            y = -mContentView.getMeasuredHeight() - DensityUtils.dp2px(mActivity, 10.0f);
        }
        mPopupWindow.showAsDropDown(triggerView, x, y);
    }
}
