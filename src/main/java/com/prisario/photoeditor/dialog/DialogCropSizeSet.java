/*
 * Bottom sheet where the user types an exact crop width and height, checked against the crop
 * view's minimum crop size and the image size before they go to an OnSizeSetListener.
 * show(cropView, ...) binds the crop view and prefills both fields, and the text watchers read
 * that crop view. While the crop view reports a non-zero ratio, editing one field recomputes the
 * other, and two flags stop the watchers from echoing each other. The lock switch toggles the crop
 * view's ratio lock.
 */
package com.prisario.photoeditor.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.photoeditor.base.BaseBottomSheetDialog;
import com.lb.library.DensityUtils;
import com.lb.library.KeyboardUtils;
import com.lb.library.ToastUtil;
import com.welmerix.crop.CropView;

import util.DrawableUtil;
import mathutil.NumberUtils;

import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

public class DialogCropSizeSet extends BaseBottomSheetDialog implements View.OnClickListener {
    private int imageWidth;
    private int imageHeight;

    /**
     * Crop size at the time show was called, used only to prefill the fields.
     */
    private int oldSetWidth;
    private int oldSetHeight;

    private AppCompatEditText etWidth;
    private AppCompatEditText etHeight;
    private TextView tvWidthTip;
    private TextView tvHeightTip;

    private View layoutLockRatioSwitch;
    private boolean isShowLockRatioSwitch;
    private ImageView ivLockRatioSwitch;

    private CropView cropView;

    private OnSizeSetListener listener;

    /**
     * Each flag is set while its watcher runs, including while that watcher rewrites the other
     * field, so the other watcher skips its own recompute.
     */
    private boolean isEtWidthChange;
    private boolean isEtHeightChange;

    public DialogCropSizeSet(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns true only when width lies in [minCropSize[0], imageWidth] and height lies in
     * [minCropSize[1], imageHeight]. Width is checked first, so at most one toast appears: with
     * minimums 50 and a 1000x800 image, 1200x600 fails on width and shows 50~1000.
     */
    private boolean checkSize(int width, int height) {
        String toast;
        int[] minCropSize = cropView.getMinCropSize();
        if (width > imageWidth || width < minCropSize[0]) {
            toast = this.mActivity.getString(StringIds.widthRangeToast, minCropSize[0] + "~" + imageWidth);
        } else if (height > imageHeight || height < minCropSize[1]) {
            toast = this.mActivity.getString(StringIds.heightRangeToast, minCropSize[1] + "~" + imageHeight);
        } else {
            return true;
        }
        ToastUtil.show(this.mActivity, toast);
        return false;
    }

    private void setInputTip() {
        int[] minCropSize = cropView.getMinCropSize();
        tvWidthTip.setText(mActivity.getString(StringIds.sizeRangeTip, minCropSize[0] + "-" + imageWidth + "px"));
        tvHeightTip.setText(mActivity.getString(StringIds.sizeRangeTip, minCropSize[1] + "-" + imageHeight + "px"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.cancel) {
            dismiss();
        } else if (id == ViewIds.confirm) {
            int newWidth = 0;
            int newHeight = 0;
            // A field that does not parse leaves its value at 0. If the width fails, the height is
            // never parsed and also stays 0, and checkSize then judges those zeros.
            try {
                newWidth = Integer.parseInt(etWidth.getText().toString());
                newHeight = Integer.parseInt(etHeight.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (!checkSize(newWidth, newHeight)) {
                return;
            }
            // The listener must be set before confirm is pressed, because it is called without a
            // null check.
            listener.onSizeSet(newWidth, newHeight);
            dismiss();
        } else if (id == ViewIds.etWidth) {
            etWidth.setSelection(etWidth.getText().length());
            KeyboardUtils.showKeyboard(etWidth, mActivity);
        } else if (id == ViewIds.etHeight) {
            etHeight.setSelection(etHeight.getText().length());
            KeyboardUtils.showKeyboard(etHeight, mActivity);
        } else if (id == ViewIds.ivLockRatioSwitch) {
            int newWidth = 0;
            int newHeight = 0;
            try {
                newWidth = Integer.parseInt(etWidth.getText().toString());
                newHeight = Integer.parseInt(etHeight.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Locking is allowed only when the current values pass checkSize; unlocking needs no
            // check.
            if (!ivLockRatioSwitch.isSelected()) {
                if (checkSize(newWidth, newHeight)) {
                    ivLockRatioSwitch.setSelected(true);
                    cropView.lockRatio(true);
                    if (etHeight.hasFocus()) {
                        // Setting the focused field to its own value runs its watcher, which
                        // rewrites the other field from that value if the crop view now reports a
                        // non-zero ratio.
                        etHeight.setText(String.valueOf(newHeight));
                        etHeight.setSelection(etHeight.getText().length());
                    } else {
                        etWidth.setText(String.valueOf(newWidth));
                        etWidth.setSelection(etWidth.getText().length());
                    }
                }
            } else {
                ivLockRatioSwitch.setSelected(false);
                cropView.lockRatio(false);
            }
            setInputTip();
        }
    }

    public void setListener(OnSizeSetListener listener) {
        this.listener = listener;
    }

    public void show(CropView cropView, boolean isShowLockRatioSwitch) {
        this.cropView = cropView;
        imageWidth = cropView.getImageWidth();
        imageHeight = cropView.getImageHeight();
        oldSetWidth = cropView.getCropWidth();
        oldSetHeight = cropView.getCropHeight();
        this.isShowLockRatioSwitch = isShowLockRatioSwitch;
        // The fields open at the crop's size; each flag keeps the watchers from rewriting the other field.
        isEtWidthChange = true;
        etHeight.setText(String.valueOf(oldSetHeight));
        isEtHeightChange = true;
        etWidth.setText(String.valueOf(oldSetWidth));
        isEtHeightChange = false;

        setInputTip();
        layoutLockRatioSwitch.setVisibility(isShowLockRatioSwitch ? View.VISIBLE : View.GONE);
        // The switch opens selected whenever the crop view already has a ratio not near zero.
        ivLockRatioSwitch.setSelected(!NumberUtils.isNear(cropView.getCropRatio(), 0f));

        super.show();
    }

    @Override
    public void dismiss() {
        KeyboardUtils.hideKeyboard(etWidth, mActivity);
        super.dismiss();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Field backgrounds are rebuilt with the theme's item color and an 8dp radius, after the
        // base sheet background.
        etWidth.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getItemBackground(), DensityUtils.dp2px(mActivity, 8)));
        etHeight.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getItemBackground(), DensityUtils.dp2px(mActivity, 8)));
    }

    @Override
    public int getBackgroundRadius() {
        // Rounds the top corners by 16dp; this runs from the base constructor, where mActivity is
        // already set.
        return DensityUtils.dp2px(mActivity, 16);
    }

    @Override
    public void bindView(View view) {
        view.findViewById(ViewIds.cancel).setOnClickListener(this);
        view.findViewById(ViewIds.confirm).setOnClickListener(this);

        etWidth = view.findViewById(ViewIds.etWidth);
        etHeight = view.findViewById(ViewIds.etHeight);
        tvWidthTip = view.findViewById(ViewIds.tvWidthTip);
        tvHeightTip = view.findViewById(ViewIds.tvHeightTip);
        layoutLockRatioSwitch = view.findViewById(ViewIds.layoutLockRatioSwitch);
        ivLockRatioSwitch = view.findViewById(ViewIds.ivLockRatioSwitch);

        etWidth.setOnClickListener(this);
        etHeight.setOnClickListener(this);
        ivLockRatioSwitch.setOnClickListener(this);

        // With a fixed ratio, editing one side updates the other; the flags stop the two watchers from feeding each other
        etWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtWidthChange = true;
                String newWidth = s.toString().trim();
                if (newWidth.length() == 0) {
                    newWidth = "0";
                }
                // Ratio is width over height: at ratio 1.5, typing 301 gives 301 / 1.5 + 0.5 =
                // 201.17, truncated to 201. An empty field counts as 0 and yields height 0.
                if (!NumberUtils.isNear(cropView.getCropRatio(), 0f) && !isEtHeightChange) {
                    try {
                        etHeight.setText(String.valueOf((int) (Integer.parseInt(newWidth) / cropView.getCropRatio() + 0.5f)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                isEtWidthChange = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtHeightChange = true;
                String newHeight = s.toString().trim();
                if (newHeight.length() == 0) {
                    newHeight = "0";
                }
                if (!NumberUtils.isNear(cropView.getCropRatio(), 0f) && !isEtWidthChange) {
                    try {
                        // The inverse: height 200 at ratio 1.5 gives 200 * 1.5 + 0.5 = 300.5,
                        // truncated to 300.
                        etWidth.setText(String.valueOf((int) (Integer.parseInt(newHeight) * cropView.getCropRatio() + 0.5f)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                isEtHeightChange = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // After 300 ms the cursor moves to the end of the width field and the keyboard is shown,
        // so the sheet opens ready for typing.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                etWidth.setSelection(etWidth.getText().length());
                KeyboardUtils.showKeyboard(etWidth, mActivity);
            }
        }, 300);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.layoutCropSizeSet;
    }

    @Override
    public int getSoftInputMode() {
        // ADJUST_RESIZE is applied in the base onAttachedToWindow and lets the window resize for
        // the keyboard.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public boolean hideNavigationBar() {
        // The navigation bar stays visible here whatever the host activity uses, so the base pads
        // for it.
        return false;
    }

    public interface OnSizeSetListener {
        void onSizeSet(int width, int height);
    }
}
