/*
 * Dialog offering three appearance options, saved in AppSettings as 0, 1 or 2. onCreateView
 * inflates the layout, wires the three buttons to onClick and marks the one matching the saved
 * value as selected. onClick saves the tapped value and closes the dialog. interpretTag styles
 * views tagged "Selector", and the window is moved up by 32dp.
 */
package com.prisario.collagemakeart.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prisario.photoeditor.base.BaseDialog;
import com.lb.library.ViewUtil;
import com.lb.library.DensityUtils;
import com.lb.library.ColorUtil;

import res.R;

import androidx.core.content.ContextCompat;

import theme.ThemeColors;

import editor.util.AppSettings;

public class DialogAppearance extends BaseDialog implements View.OnClickListener {
    private View btnAppearance0;
    private View btnAppearance1;
    private View btnAppearance2;

    @Override
    public boolean interpretTag(ThemeColors colors, Object tag, View view) {
        // For ImageViews tagged "Selector", the icon becomes a state drawable built from the
        // unselected icon and a copy of the selected icon tinted with the theme colour.
        if ("Selector".equals(tag)) {
            if (view instanceof ImageView) {
                // mutate gives this drawable its own state, so the tint does not change other
                // users of ic_selected.
                Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_selected).mutate();
                drawable.setTint(mActivity.getColorTheme().getThemeColor());
                Drawable drawable1 = ContextCompat.getDrawable(mActivity, R.drawable.ic_unselected).mutate();
                ((ImageView) view).setImageDrawable(ColorUtil.createStateDrawable(drawable1, drawable, null));
            }
            // Returns true for any "Selector" view, even one that is not an ImageView, so the
            // superclass never handles this tag.
            return true;
        }
        return super.interpretTag(colors, tag, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_appearance_0) {
            AppSettings.getInstance().setAppearance(0);
        } else if (view.getId() == R.id.btn_appearance_1) {
            AppSettings.getInstance().setAppearance(1);
        } else if (view.getId() == R.id.btn_appearance_2) {
            AppSettings.getInstance().setAppearance(2);
        }
        // Dismisses even when the id matched no button. The state-loss variant does not throw if
        // the activity has already saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_appearance, null);
        btnAppearance0 = view.findViewById(R.id.btn_appearance_0);
        btnAppearance0.setOnClickListener(this);
        btnAppearance1 = view.findViewById(R.id.btn_appearance_1);
        btnAppearance1.setOnClickListener(this);
        btnAppearance2 = view.findViewById(R.id.btn_appearance_2);
        btnAppearance2.setOnClickListener(this);
        View selectedView = null;
        // A saved value outside 0 to 2 leaves every option unselected, and the view is returned
        // unchanged.
        int mode = AppSettings.getInstance().getAppearance();
        if (mode == 0) {
            selectedView = btnAppearance0;
        } else if (mode == 1) {
            selectedView = btnAppearance1;
        } else if (mode == 2) {
            selectedView = btnAppearance2;
        }
        if (selectedView == null) {
            return view;
        }
        ViewUtil.setSelected(selectedView, true);
        return view;
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.resetWindowLayoutParams(layoutParams);
        // Negative y moves the dialog up from its default position. On a screen with density 2.0,
        // this gives -64 px.
        layoutParams.y = -DensityUtils.dp2px(mActivity, 32.0F);
    }
}
