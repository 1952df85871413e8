/*
 * Dialog offering three export sizes, saved in AppSettings as 0, 1 or 2. The label texts depend on
 * whether DeviceProfile reports a high-end device. Each option's check text and summary text are
 * switched between a high and a normal string resource. onCreateView wires the buttons and marks
 * the saved size as selected. A tap saves the new size and closes the dialog. Views tagged
 * "Selector" get a theme-tinted two-state icon, and the window is moved up by 32dp.
 */
package com.prisario.collagemakeart.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseDialog;
import com.lb.library.ViewUtil;
import com.lb.library.DensityUtils;
import com.lb.library.ColorUtil;

import res.R;

import androidx.core.content.ContextCompat;

import theme.ThemeColors;

import editor.util.AppSettings;

import device.DeviceProfile;

public class DialogExportSize extends BaseDialog implements View.OnClickListener {
    private View btnSelect0;
    private View btnSelect1;
    private View btnSelect2;
    /**
     * Check labels for the three options; they are only given text in onCreateView.
     */
    private TextView mCheckTv0;
    private TextView mCheckTv1;
    private TextView mCheckTv2;

    @Override
    public boolean interpretTag(ThemeColors colors, Object tag, View view) {
        // Any "Selector"-tagged ImageView gets a state drawable built from the unselected icon and
        // a mutated selected icon tinted with the theme colour.
        if ("Selector".equals(tag)) {
            if (view instanceof ImageView) {
                Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_selected).mutate();
                drawable.setTint(mActivity.getColorTheme().getThemeColor());
                Drawable drawable1 = ContextCompat.getDrawable(mActivity, R.drawable.ic_unselected).mutate();
                ((ImageView) view).setImageDrawable(ColorUtil.createStateDrawable(drawable1, drawable, null));
            }
            // true is returned for every "Selector" view, whatever its type, so the superclass
            // never handles that tag.
            return true;
        }
        return super.interpretTag(colors, tag, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_select_0) {
            AppSettings.getInstance().setExportSize(0);
        } else if (view.getId() == R.id.btn_select_1) {
            AppSettings.getInstance().setExportSize(1);
        } else if (view.getId() == R.id.btn_select_2) {
            AppSettings.getInstance().setExportSize(2);
        }
        // Dismisses after any click, and does not throw if the activity state was already saved.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_export_size, null);
        // Read once per view creation; every check and summary label below picks its high or
        // normal string from this flag.
        boolean isHighResolution = DeviceProfile.getInstance().isHighEnd();
        btnSelect0 = view.findViewById(R.id.btn_select_0);
        btnSelect0.setOnClickListener(this);
        mCheckTv0 = view.findViewById(R.id.check_tv_0);
        // Example: on a high-end device option 0 shows size_option_0_check_high; otherwise it
        // shows size_option_0_check_normal. Options 1 and 2 follow the same rule.
        mCheckTv0.setText(isHighResolution ? R.string.size_option_0_check_high : R.string.size_option_0_check_normal);
        ((TextView) view.findViewById(R.id.summary_tv_0)).setText(isHighResolution ? R.string.size_option_0_summary_high : R.string.size_option_0_summary_normal);
        btnSelect1 = view.findViewById(R.id.btn_select_1);
        btnSelect1.setOnClickListener(this);
        mCheckTv1 = view.findViewById(R.id.check_tv_1);
        mCheckTv1.setText(isHighResolution ? R.string.size_option_1_check_high : R.string.size_option_1_check_normal);
        ((TextView) view.findViewById(R.id.summary_tv_1)).setText(isHighResolution ? R.string.size_option_1_summary_high : R.string.size_option_1_summary_normal);
        btnSelect2 = view.findViewById(R.id.btn_select_2);
        btnSelect2.setOnClickListener(this);
        mCheckTv2 = view.findViewById(R.id.check_tv_2);
        mCheckTv2.setText(isHighResolution ? R.string.size_option_2_check_high : R.string.size_option_2_check_normal);
        ((TextView) view.findViewById(R.id.summary_tv_2)).setText(isHighResolution ? R.string.size_option_2_summary_high : R.string.size_option_2_summary_normal);
        View selectedView = null;
        // The saved size only picks which button is selected; the label texts depend on the device
        // flag, not on this value.
        int mode = AppSettings.getInstance().getExportSize();
        if (mode == 0) {
            selectedView = btnSelect0;
        } else if (mode == 1) {
            selectedView = btnSelect1;
        } else if (mode == 2) {
            selectedView = btnSelect2;
        }
        if (selectedView == null) {
            // A saved size other than 0, 1 or 2 leaves no option selected.
            return view;
        }
        ViewUtil.setSelected(selectedView, true);
        return view;
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.resetWindowLayoutParams(layoutParams);
        // Shifts the dialog up by 32dp from the base layout. On a screen with density 2.0, this is
        // -64 px.
        layoutParams.y = -DensityUtils.dp2px(mActivity, 32.0F);
    }
}
