/*
 * Dialog fragment in which the user types a width and a height for a custom ratio, with both
 * fields prefilled from the RatioEntity given to create. Apply parses both fields and checks them
 * with checkSize. Valid values go to the CustomRatioListener and the dialog closes; invalid or
 * unparsable input only reveals the tip and keeps the dialog open. The keyboard opens on the width
 * field shortly after the view is built and is hidden on every dismiss, and setListener must be
 * called before Apply is pressed.
 */
package com.prisario.photoeditor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.photoeditor.base.BaseDialog;
import com.prisario.photoeditor.entity.RatioEntity;
import com.lb.library.DensityUtils;
import com.lb.library.KeyboardUtils;

import util.DrawableUtil;

import res.R;

public class DialogCustomRatio extends BaseDialog implements View.OnClickListener {

    /**
     * Bundle key under which create stores the starting ratio and onCreateView reads it back.
     */
    private static final String KEY_RATIO_ENTITY = "key_ratio_entity";
    private RatioEntity currentRatioEntity;
    private AppCompatEditText etWidth;
    private AppCompatEditText etHeight;
    /**
     * Hint text that checkSize shows when a side is out of range; onCreateView starts it hidden.
     */
    private AppCompatTextView tvCustomRatioTip;
    private CustomRatioListener listener;

    // Each side must stay between 0.5 and 2, otherwise the tip is shown.
    private boolean checkSize(float w, float h) {
        // The bounds are inclusive and each side is tested on its own: 1.5 by 1 passes, while 3 by
        // 1 fails because 3 is above 2.
        boolean isOK = true;
        if (w > 2.0F || w < 0.5F || h > 2.0F || h < 0.5F) {
            isOK = false;
        }
        if (!isOK) {
            tvCustomRatioTip.setVisibility(View.VISIBLE);
        }
        return isOK;
    }

    /**
     * Puts the ratio in the fragment arguments rather than a constructor, so it is restored if the
     * fragment is recreated.
     */
    public static DialogCustomRatio create(RatioEntity currentRatioEntity) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_RATIO_ENTITY, currentRatioEntity);

        DialogCustomRatio fragment = new DialogCustomRatio();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getSoftInputMode() {
        // Lets the window resize for the soft keyboard so the input fields stay visible above it.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // currentRatioEntity is read without a null check below, so the dialog must be built
            // through create with a non-null entity.
            currentRatioEntity = getArguments().getParcelable(KEY_RATIO_ENTITY);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_ratio, null);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.apply).setOnClickListener(this);

        etWidth = view.findViewById(R.id.et_width);
        etHeight = view.findViewById(R.id.et_height);
        etWidth.setOnClickListener(this);
        etHeight.setOnClickListener(this);

        tvCustomRatioTip = view.findViewById(R.id.tv_custom_ratio_tip);

        // Prefilling both fields means that pressing Apply without edits returns the current
        // ratio, provided it passes checkSize.
        etWidth.setText(String.valueOf(currentRatioEntity.getWidth()));
        etHeight.setText(String.valueOf(currentRatioEntity.getHeight()));
        tvCustomRatioTip.setVisibility(View.GONE);

        // Runs 300 ms after the view is created: it puts the cursor after the prefilled width and
        // opens the keyboard on that field.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                etWidth.setSelection(etWidth.getText().length());
                KeyboardUtils.showKeyboard(etWidth, mActivity);
            }
        }, 300);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.apply) {
            float height;
            float width;
            // If either field fails to parse, an empty one included, both sides fall to 0, which
            // checkSize rejects, so the tip appears and the dialog stays open.
            try {
                width = Float.parseFloat(etWidth.getText().toString());
                height = Float.parseFloat(etHeight.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                height = 0;
                width = 0;
            }
            if (!checkSize(width, height)) {
                return;
            }
            // Reached only with both sides in the range 0.5 to 2.
            listener.onRatioChosen(width, height);
            dismiss();
        } else if (id == R.id.et_width) {
            etWidth.setSelection(etWidth.getText().length());
            KeyboardUtils.showKeyboard(etWidth, mActivity);
        } else if (id == R.id.et_height) {
            etHeight.setSelection(etHeight.getText().length());
            KeyboardUtils.showKeyboard(etHeight, mActivity);
        }
    }

    @Override
    public void dismiss() {
        // The width field is the anchor for hiding the keyboard, whichever field has focus.
        KeyboardUtils.hideKeyboard(etWidth, mActivity);
        super.dismiss();
    }

    public void setListener(CustomRatioListener listener) {
        this.listener = listener;
    }


    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Repaints both input backgrounds in the theme's input color with a corner radius of 8f
        // each time the theme changes.
        etWidth.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getInputBackgroundColor(), 8f));
        etHeight.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getInputBackgroundColor(), 8f));
    }

    public interface CustomRatioListener {
        void onRatioChosen(float w, float h);
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams lp) {
        super.resetWindowLayoutParams(lp);
        // Shifts the dialog up by 32 dp, converted to pixels for the device density.
        lp.y = -DensityUtils.dp2px(mActivity, 32);
    }
}
