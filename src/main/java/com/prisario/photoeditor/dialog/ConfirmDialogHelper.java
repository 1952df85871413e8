/*
 * Shows a themed confirm dialog with an exit button and a cancel button, and serves as the
 * confirm-dialog provider GridConfig asks for. showConfirmDialog inflates the layout, themes it
 * with the shared style and wires both buttons. It then lets configureDialog set size, dimming,
 * background and text colour before showing. Both buttons close every open CommenBaseDialog; only
 * the exit button then runs the given discard action.
 */
package com.prisario.photoeditor.dialog;

import android.app.Activity;
import android.view.View;

import config.GridConfig;

import com.lb.library.DensityUtils;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenDialog;

import util.DrawableUtil;

import theme.ThemeColors;
import theme.ThemeManager;

import res.R;

public class ConfirmDialogHelper implements GridConfig.ConfirmDialogProvider {

    /**
     * One colour set is used both to theme the inflated view and for the background and text
     * colour in configureDialog, so the two stay in step.
     */
    public final ThemeColors style = new ThemeColors(true);

    @Override
    public void showConfirmDialog(Activity activity, Runnable discardAction) {
        CommenDialog.Builder builder = new CommenDialog.Builder();
        builder.contentView = activity.getLayoutInflater().inflate(R.layout.dialog_edit_confirm, null);
        ThemeManager.getInstance().apply(builder.contentView, style);
        // The dialogs are dismissed before the discard action runs, so the action starts after
        // CommenBaseDialog.dismissAll has returned.
        builder.contentView.findViewById(R.id.text_view_exit).setOnClickListener(v -> dismissAndRun(discardAction, v));
        builder.contentView.findViewById(R.id.text_view_confirm_cancel).setOnClickListener(v -> dismissAll(v));
        configureDialog(activity, builder);
        CommenDialog.showCommenDialog(activity, builder);
    }

    public void configureDialog(Activity activity, CommenDialog.Builder builder) {
        builder.width = -10;
        builder.height = -2;
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.dimAmount = 0.5F;
        // The background is a rounded drawable filled with the style's subtitle colour, with a 14
        // dp corner radius converted to pixels for this activity, e.g. 42 px at 3x density.
        builder.background = DrawableUtil.createRoundDrawable(style.getSubtitleColor(), DensityUtils.dp2px(activity, 14.0F));
        builder.textColor = style.getTextColor();
    }

    public static void dismissAndRun(Runnable task, View view) {
        CommenBaseDialog.dismissAll();
        task.run();
    }

    public static void dismissAll(View view) {
        CommenBaseDialog.dismissAll();
    }
}
