/*
 * Base DialogFragment whose subclasses shape the window through overridable hooks. onAttach casts
 * the host to A. onCreateDialog drops the title. onViewCreated puts the createBackgroundDrawable()
 * result on the content view. onStart, when the dialog window exists, clears the window
 * background, then applies resetWindowLayoutParams, getDimAmount and getSoftInputMode. A dismiss
 * listener set from outside is called after the fragment's own dismissal handling.
 */
package com.prisario.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base dialog fragment. The window has no frame of its own; the content view gets
 * createBackgroundDrawable() as its background, and resetWindowLayoutParams sizes the window.
 */
public abstract class BDialog<A extends Activity> extends DialogFragment {
    /**
     * Null until onAttach; resetWindowLayoutParams reads it, which is safe from onStart because
     * attach always comes first.
     */
    protected A mActivity;
    private DialogInterface.OnDismissListener onDismissListener;

    public BDialog() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Unchecked cast: a host that is not an A fails with ClassCastException only where
        // mActivity is later used as an A.
        mActivity = (A) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested on the fresh dialog, before the fragment's view is set as its content, since
        // Android only accepts window features before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyDialogBackground(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, and then the window
        // setup is skipped.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // A transparent window lets the content view's own background (for example a rounded
            // shape) define the visible frame instead of the platform dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            resetWindowLayoutParams(params);
            // The modified attributes only take effect once written back with setAttributes.
            window.setAttributes(params);
            window.setDimAmount(getDimAmount());
            int softInputMode = getSoftInputMode();
            // -1 is the "no preference" value, leaving the window's existing soft-input mode.
            if (softInputMode != -1) {
                window.setSoftInputMode(softInputMode);
            }
        }
    }

    /**
     * Width is the screen width less 32 dp on each side, height wraps the content.
     */
    public void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        // Example: with density 3, margin is 96 px, so on a 1080 px wide screen the window is 1080
        // − 192 = 888 px wide.
        int margin = (int) (32 * mActivity.getResources().getDisplayMetrics().density);
        params.width = mActivity.getResources().getDisplayMetrics().widthPixels - margin * 2;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public Drawable createBackgroundDrawable() {
        // Null by default, in which case applyDialogBackground leaves the view's layout background
        // alone.
        return null;
    }

    public float getDimAmount() {
        return 0.5f;
    }

    public int getSoftInputMode() {
        return -1;
    }

    public void applyDialogBackground(View view) {
        if (view != null) {
            Drawable background = createBackgroundDrawable();
            if (background != null) {
                view.setBackground(background);
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The external listener runs after the fragment's own dismissal handling.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
