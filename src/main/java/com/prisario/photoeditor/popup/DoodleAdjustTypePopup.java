/*
 * Shows a popup with a size row and an opacity row, and highlights whichever one matches a given
 * label. onBindView gives the size icon type 1 and the opacity icon type 0, then wires both rows
 * to onClick. setText, which needs those bound views, marks one row selected and turns the other
 * label black. A tap on the already selected row only closes the popup.
 */
package com.prisario.photoeditor.popup;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePopup;
import com.prisario.photoeditor.view.PenParamsIconView;
import com.lb.library.DensityUtils;

import androidx.core.content.ContextCompat;
import app.resources2.AnimStyles;
import app.resources2.ColorRes;
import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class DoodleAdjustTypePopup extends BasePopup implements View.OnClickListener {

    public interface DoodleAdjustListener {

    }

    private DoodleAdjustListener onChangeListener;
    private PenParamsIconView iconSize;
    private PenParamsIconView iconOpacity;
    private TextView tvSize;
    private TextView tvOpacity;

    public DoodleAdjustTypePopup(BaseActivity activity, DoodleAdjustListener listener) {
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
        return AnimStyles.popupAnimation;
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.popupDoodleAdjustType;
    }

    /**
     * The match is an exact string compare against the size label resource, so any other text,
     * even one differing only in case or spacing, selects the opacity row; a null text throws a
     * NullPointerException.
     */
    public void setText(String text) {
        if (text.equals(((BaseActivity)mActivity).getString(ResourceIdTableTwo.sizeLabel))) {
            // Exactly one row is highlighted at a time: its icon is selected and its label takes
            // the selected colour, while the other row's icon is cleared and its label set to
            // black.
            iconSize.setSelect(true);
            iconOpacity.setSelect(false);
            tvSize.setTextColor(ContextCompat.getColor(mActivity, ColorRes.selectedTextColor));
            tvOpacity.setTextColor(Color.BLACK);
        } else {
            iconSize.setSelect(false);
            iconOpacity.setSelect(true);
            tvSize.setTextColor(Color.BLACK);
            tvOpacity.setTextColor(ContextCompat.getColor(mActivity, ColorRes.selectedTextColor));
        }
    }

    @Override
    public void onBindView(View view) {
        iconSize = (PenParamsIconView)view.findViewById(ResourceIdsPrimary.iconSize);
        iconOpacity = (PenParamsIconView)view.findViewById(ResourceIdsPrimary.iconOpacity);
        tvSize = (TextView)view.findViewById(ResourceIdsPrimary.tvSize);
        tvOpacity = (TextView) view.findViewById(ResourceIdsPrimary.tvOpacity);
        // Type 1 is the value CutoutPenPopup.setType labels with the size text.
        iconSize.setType(1);
        iconOpacity.setType(0);
        view.findViewById(ResourceIdsPrimary.layoutSize).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.layoutOpacity).setOnClickListener(this);
    }

    @Override
    public void showPopupWindow(View triggerView) {
        // Unlike the other popups this one skips measuring: left edges stay aligned and the
        // popup's top sits 120 dp above the trigger's bottom whatever the content height.
        mPopupWindow.showAsDropDown(triggerView, 0, -DensityUtils.dp2px(mActivity, 120.0f));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // the listener is never assigned, so switching to an unselected type fails
        if (id == ResourceIdsPrimary.layoutSize) {
            if (!iconSize.isSelect()) {
                throw null;
            }
            dismiss();
        } else if (id == ResourceIdsPrimary.layoutOpacity) {
            if (!iconOpacity.isSelect()) {
                throw null;
            }
            dismiss();
        }
    }
}
