/*
 * Shows a one-row pen popup whose icon type and label can be switched, and reports the icon's type
 * when the row is tapped. onBindView finds the icon and label, makes the row clickable and starts
 * at type 1 through setType, which keeps icon and label in step. onClick hands the icon's current
 * type to the listener and dismisses. interpretTag gives the pen icon the theme's text colour
 * during theming.
 */
package com.prisario.photoeditor.popup;

import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePopup;
import com.prisario.photoeditor.view.PenParamsIconView;
import com.lb.library.DensityUtils;

import app.resources2.AnimStyles;
import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import theme.ThemeColors;

public class CutoutPenPopup extends BasePopup implements View.OnClickListener {

    /**
     * Receives whatever iconSize.getType() returns at the moment of the tap.
     */
    public interface CutoutPenListener {
        void onSizeChanged(int size);
    }

    private CutoutPenListener onChangeListener;
    private PenParamsIconView iconSize;
    private TextView tvSize;

    public CutoutPenPopup(BaseActivity activity, CutoutPenListener listener) {
        super(activity, true);
        onChangeListener = listener;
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
        return ResourceIdsSecondary.popupCutoutPen;
    }

    @Override
    public void onBindView(View view) {
        iconSize = (PenParamsIconView)view.findViewById(ResourceIdsPrimary.iconSize);
        tvSize = (TextView) view.findViewById(ResourceIdsPrimary.tvSize);
        view.findViewById(ResourceIdsPrimary.layoutSize).setOnClickListener(this);
        // setType uses both iconSize and tvSize, so it can only run once both lookups above are
        // done; called before onBindView it would hit null fields.
        setType(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsPrimary.layoutSize) {
            onChangeListener.onSizeChanged(iconSize.getType());
            dismiss();
        }
    }

    /**
     * Type 1 shows the size label; any other value, including 0, shows the other label.
     */
    public void setType(int type) {
        iconSize.setType(type);
        if (type == 1) {
            tvSize.setText(((BaseActivity)mActivity).getText(ResourceIdTableTwo.sizeLabel));
        } else {
            tvSize.setText(((BaseActivity)mActivity).getText(ResourceIdTableTwo.otherTypeLabel));
        }
    }

    @Override
    public void showPopupWindow(View triggerView) {
        int[] location = new int[2];
        triggerView.getLocationOnScreen(location);
        mContentView.measure(0, 0);
        // Dp offsets keep placement consistent across screen densities: x centres the popup 16 dp
        // right of the trigger's left edge, and y puts its bottom 48 dp above the trigger's
        // bottom.
        final int x = - mContentView.getMeasuredWidth() / 2 + DensityUtils.dp2px(mActivity, 16.0f);
        final int y = -mContentView.getMeasuredHeight() - DensityUtils.dp2px(mActivity, 48.0f);
        mPopupWindow.showAsDropDown(triggerView, x, y);
    }

    @Override
    public boolean interpretTag(ThemeColors colorTheme, Object tag, View tagView) {
        // For this tag the activity's current theme supplies the text colour, not the colorTheme
        // argument; true is returned even when the view is not a PenParamsIconView, so the base
        // handling is skipped for the tag, while every other tag goes to super.
        if ("PenParamsIconView".equals(tag)) {
            int color = ((BaseActivity)mActivity).getColorTheme().getTextColor();
            if (tagView instanceof PenParamsIconView) {
                ((PenParamsIconView)tagView).setDefaultColor(color);
            }
            return true;
        }
        return super.interpretTag(colorTheme, tag, tagView);
    }
}
