/*
 * Shows a confirmation dialog with a white background rounded at 14dp, shifted by -32dp on the
 * window y axis and dimmed behind at 0.7. Its confirm button closes both the dialog and the host
 * activity.
 */
package com.prisario.feedback.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;

import feedbackres.FeedbackIds;
import feedbackres.FeedbackLayouts;

public class DialogFeedbackCompleted extends BDialog<BaseActivity> {

    public static DialogFeedbackCompleted create() {
        return new DialogFeedbackCompleted();
    }

    @Override
    public Drawable createBackgroundDrawable() {
        return DrawableHelper.createRoundRect(DensityUtils.dp2px(mActivity, 14.0f), 0xffffffff);
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams windowParams) {
        super.resetWindowLayoutParams(windowParams);
        // Set after the super call, so it replaces any y value the base class assigned. The 32dp
        // are converted to pixels.
        windowParams.y = -DensityUtils.dp2px(mActivity, 32.0f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from XML are not applied.
        View view = inflater.inflate(FeedbackLayouts.dialogFeedbackCompleted, null);
        view.findViewById(FeedbackIds.completedConfirm).setOnClickListener(v -> {
            // Dismisses before finishing the activity, so the dialog is closed first.
            dismiss();
            mActivity.finish();
        });
        return view;
    }

    @Override
    public float getDimAmount() {
        return 0.7f;
    }
}
