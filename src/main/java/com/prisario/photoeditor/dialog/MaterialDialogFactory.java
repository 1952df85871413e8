/*
 * Builds the themed material dialogs requested through DialogFactory, choosing the primary or
 * secondary layout by the flag and the texts by the dialogType given at construction. Both
 * builders start from createBuilder, which makes the dialog non-cancelable. Each then inflates and
 * themes a custom view, creates the dialog and wires OK and cancel to the caller's listeners as
 * BUTTON_POSITIVE and BUTTON_NEGATIVE. The buttons do not dismiss the dialog themselves; closing
 * it and showing it are left to the caller.
 */
package com.prisario.photoeditor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import config.DialogFactory;

import com.lb.library.DensityUtils;
import com.lb.library.SdkUtil;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;

import util.DrawableUtil;

import theme.ThemeColors;
import theme.ThemeManager;

import res.R;

public class MaterialDialogFactory implements DialogFactory {

    /**
     * Selects the title, icon and message; only 144 and 145 change them, and any other value keeps
     * the layout's own defaults.
     */
    public final int dialogType;
    public final ThemeColors style;

    public MaterialDialogFactory(int dialogType) {
        this.dialogType = dialogType;
        // Built once per factory and shared by the background, the text colour and the view
        // theming.
        this.style = new ThemeColors(true);
    }

    @Override
    public Dialog createDialog(Activity activity, boolean primaryStyle, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (primaryStyle) {
            return buildPrimaryDialog(activity, positiveListener, negativeListener);
        }
        return buildSecondaryDialog(activity, positiveListener, negativeListener);
    }

    public final Dialog buildPrimaryDialog(Activity activity, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        CommenMaterialDialog.Builder builder = createBuilder(activity);
        builder.customView = activity.getLayoutInflater().inflate(R.layout.material_dialog_material, null);
        ThemeManager.getInstance().apply(builder.customView, style);
        // The dialog is created before the listeners are set, so each lambda can capture it and
        // pass it on to the caller's listener.
        CommenBaseDialog dialog = CommenMaterialDialog.createCommenDialog(activity, builder);
        View confirmButton = builder.customView.findViewById(R.id.text_view_ok);
        builder.customView.findViewById(R.id.text_view_cancel).setOnClickListener(v -> clickNegative(negativeListener, dialog, v));
        confirmButton.setOnClickListener(v -> clickPositive(positiveListener, dialog, v));
        TextView titleView = (TextView) builder.customView.findViewById(R.id.material_dialog_title);
        TextView actionOne = (TextView) builder.customView.findViewById(R.id.material_dialog_action_one);
        TextView actionTwo = (TextView) builder.customView.findViewById(R.id.material_dialog_action_two);
        TextView actionThree = (TextView) builder.customView.findViewById(R.id.material_dialog_action_three);
        switch (dialogType) {
            case 144:
                // With isAtLeast(33), case 144 uses a different title and reveals all three action
                // views; otherwise only the title is set.
                if (SdkUtil.isAtLeast(33)) {
                    titleView.setText(R.string.camera_permission_for_bg_choose_tip);
                    actionOne.setVisibility(View.VISIBLE);
                    actionTwo.setVisibility(View.VISIBLE);
                    actionThree.setVisibility(View.VISIBLE);
                } else {
                    titleView.setText(R.string.camera_permission_tip);
                }
                break;
            case 145:
                titleView.setText(R.string.camera_permission_components_tip);
                break;
        }
        return dialog;
    }

    public final Dialog buildSecondaryDialog(Activity activity, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        CommenMaterialDialog.Builder builder = createBuilder(activity);
        builder.customView = activity.getLayoutInflater().inflate(R.layout.material_dialog_basemap, null);
        ThemeManager.getInstance().apply(builder.customView, style);
        CommenBaseDialog dialog = CommenMaterialDialog.createCommenDialog(activity, builder);
        builder.customView.findViewById(R.id.text_view_ok).setOnClickListener(v -> clickPositiveAlt(positiveListener, dialog, v));
        builder.customView.findViewById(R.id.text_view_cancel).setOnClickListener(v -> clickNegativeAlt(negativeListener, dialog, v));
        ImageView iconView = (ImageView) builder.customView.findViewById(R.id.material_dialog_icon);
        TextView messageView = (TextView) builder.customView.findViewById(R.id.material_dialog_title);
        switch (dialogType) {
            case 144:
                iconView.setImageResource(R.drawable.iv_camera);
                // Case 144 uses the same text as the primary dialog's title when isAtLeast(33)
                // holds, and a summary string otherwise.
                messageView.setText(SdkUtil.isAtLeast(33) ? R.string.camera_permission_for_bg_choose_tip : R.string.camera_permission_summary);
                break;
            case 145:
                iconView.setImageResource(R.drawable.iv_camera);
                messageView.setText(R.string.camera_permission_components_summary);
                break;
        }
        return dialog;
    }

    /**
     * Reports the dialog and the positive button to the listener; the dialog stays open unless the
     * listener closes it.
     */
    public static void clickPositive(DialogInterface.OnClickListener listener, CommenBaseDialog dialog, View view) {
        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    public static void clickNegative(DialogInterface.OnClickListener listener, CommenBaseDialog dialog, View view) {
        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * Behaves like clickPositive but is wired to the secondary layout's OK button.
     */
    public static void clickPositiveAlt(DialogInterface.OnClickListener listener, CommenBaseDialog dialog, View view) {
        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    public static void clickNegativeAlt(DialogInterface.OnClickListener listener, CommenBaseDialog dialog, View view) {
        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    public final CommenMaterialDialog.Builder createBuilder(Activity activity) {
        CommenMaterialDialog.Builder builder = CommenMaterialDialog.Builder.create(activity);
        builder.background = DrawableUtil.createRoundDrawable(style.getSubtitleColor(), DensityUtils.dp2px(activity, 14.0F));
        builder.textColor = style.getTextColor();
        // Back presses and outside taps do not close these dialogs, so a dialog stays open until a
        // listener or the caller closes it.
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        return builder;
    }
}
