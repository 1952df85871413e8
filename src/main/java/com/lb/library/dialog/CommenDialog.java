/*
 * Builds a titleless CommenBaseDialog around a content view and applies the builder's settings. It
 * sets cancel behaviour, background, size and dim to the window attributes. showCommenDialog
 * creates the dialog and shows it unless the activity is finishing. It returns the dialog either
 * way, so callers get an unshown dialog in that case. Sizes at or above WRAP_CONTENT are used as
 * given; anything smaller becomes 90% of the shorter screen side.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a content view in a {@link CommenBaseDialog} as the builder says.
 */
public final class CommenDialog {

    /**
     * A width or height below {@link ViewGroup.LayoutParams#WRAP_CONTENT} (-2) means 90% of the
     * shorter screen side.
     */
    public static class Builder {
        public View contentView;
        /**
         * -10 is below WRAP_CONTENT, so by default the width is 90% of the shorter side: 972 px on
         * a 1080×2340 screen.
         */
        public int width = -10;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public float dimAmount = 0.5f;
        public Drawable background;
        public int textColor = Color.BLACK;
    }

    private CommenDialog() {
    }

    public static CommenBaseDialog showCommenDialog(Activity activity, Builder builder) {
        CommenBaseDialog dialog = createCommenDialog(activity, builder, builder.contentView, builder.background);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    static CommenBaseDialog createCommenDialog(Activity activity, Builder builder, View content, Drawable background) {
        CommenBaseDialog dialog = new CommenBaseDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can only have one parent, so a content view reused from an earlier dialog or
        // layout is detached first; otherwise setContentView would throw.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        dialog.setContentView(content);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // Without a background, a transparent one lets only the content view's own drawing
            // show.
            window.setBackgroundDrawable(background != null ? background : new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = size(activity, builder.width);
            params.height = size(activity, builder.height);
            params.dimAmount = builder.dimAmount;
            window.setAttributes(params);
            // The dim flag is needed for dimAmount to take effect; 0.5 darkens the activity behind
            // by half.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    private static int size(Activity activity, int value) {
        // MATCH_PARENT (-1), WRAP_CONTENT (-2) and pixel sizes of zero or more pass through
        // unchanged; only values below -2, such as the default -10, are replaced.
        if (value >= ViewGroup.LayoutParams.WRAP_CONTENT) {
            return value;
        }
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.9f);
    }
}
