/*
 * Shows a privacy consent dialog that cannot be cancelled. Its message holds a tappable link that
 * opens the policy in PrivacyPolicyActivity, and its agree and decline buttons close the dialog
 * and pass true or false to PrivacyChoice.apply. showDialog builds and shows an instance and keeps
 * it in a static field, so dismissAll can close it from anywhere; onDismiss clears that field. The
 * window is sized in show, after the base show, from the screen width in inches and the
 * orientation.
 */
package com.prisario.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;
import com.lb.library.ViewUtil;

public class PrivacyPolicyDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Latest dialog opened through showDialog; it is cleared by dismissAll and by onDismiss of
     * that same instance.
     */
    private static PrivacyPolicyDialog sPrivacyPolicyDialog;
    private PrivacyPolicyListener mPrivacyPolicyListener;

    public PrivacyPolicyDialog(Context context, PrivacyPolicyListener listener) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_policy, null);

        TextView textView = view.findViewById(R.id.tv_description);
        textView.setText(getDescription());
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        View agree = view.findViewById(R.id.tv_agree);
        agree.setOnClickListener(this);
        ViewUtil.setBackground(agree, DrawableHelper.createColorSelector(0, 0x1a000000));

        View notAgree = view.findViewById(R.id.tv_not_agree);
        notAgree.setOnClickListener(this);
        ViewUtil.setBackground(notAgree, DrawableHelper.createColorSelector(0, 0x1a000000));

        // With both set to false, neither the back key nor a tap outside closes the dialog, so it
        // only goes away through a button or dismissAll.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(view);
        setOnDismissListener(this);

    }

    /**
     * If dismiss throws, the exception is printed and the static reference is left in place.
     */
    public static void dismissAll() {
        if (sPrivacyPolicyDialog != null) {
            try {
                sPrivacyPolicyDialog.dismiss();
                sPrivacyPolicyDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private CharSequence getDescription() {
        String fullString = getContext().getString(R.string.privacy_policy_message);
        SpannableString spannableString = new SpannableString(fullString);
        LinkSpan linkSpan = new LinkSpan(0xff009688);
        View.OnClickListener clickListener = v -> {
            PrivacyPolicyParams item = new PrivacyPolicyParams().setUrl("https://privacy-files.example/AppPrivacy.txt");
            PrivacyPolicyActivity.open(getContext(), item);
        };
        linkSpan.setClickListener(clickListener);
        String linkString = getContext().getString(R.string.privacy_policy_link);
        // lastIndexOf puts the link on the final occurrence of the link text, so an earlier
        // identical phrase in the message stays plain.
        int start = fullString.lastIndexOf(linkString);
        spannableString.setSpan(linkSpan, start, start + linkString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // Picks a width ratio from the screen width in inches and the orientation
    private int getDialogWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        float dd = ((float) dm.widthPixels) / ((float) dm.densityDpi);

        boolean isLandScape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        float widthRate;
        // Bands are checked from narrowest up: 1080 px at 480 dpi gives 2.25 inches, which fails
        // the first test and passes the second, so portrait uses 0.88 and the dialog is (int)(1080
        // × 0.88) = 950 px wide.
        if (dd <= 2.0f) {
            widthRate = isLandScape ? 0.7f : 0.9f;
        } else if (dd <= 2.25f) {
            widthRate = isLandScape ? 0.68f : 0.88f;
        } else if (dd <= 3.75f) {
            widthRate = isLandScape ? 0.62f : 0.8f;
        } else if (dd <= 4.8f) {
            widthRate = isLandScape ? 0.6f : 0.7f;
        } else {
            widthRate = isLandScape ? 0.5f : 0.6f;
        }

        return (int) (width * widthRate);
    }

    private void setupWindow(Window window) {
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getDialogWidth();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.horizontalMargin = 0f;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        // White rounded background with a 2 dp corner radius, replacing the theme's window
        // background.
        window.setBackgroundDrawable(DrawableHelper.createRoundRect(DensityUtils.dp2px(getContext(), 2), Color.WHITE));
    }

    public static void showDialog(Context context, PrivacyPolicyListener listener) {
        try {
            if (context != null) {
                // The new instance replaces any earlier one in the static field without dismissing
                // it.
                sPrivacyPolicyDialog = new PrivacyPolicyDialog(context, listener);
                sPrivacyPolicyDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs first and its failures are swallowed, so the choice below is still recorded
        // even if dismissing fails.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (v.getId() == R.id.tv_agree) {
            PrivacyChoice.apply(getContext(), true);
        } else if (v.getId() == R.id.tv_not_agree) {
            PrivacyChoice.apply(getContext(), false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The identity check keeps a newer dialog's reference when an older one is dismissed.
        if (sPrivacyPolicyDialog == this) {
            sPrivacyPolicyDialog = null;
        }
    }

    @Override
    public void show() {
        super.show();
        // Window sizing is applied only after the base show and only when a window exists.
        if (getWindow() != null) {
            setupWindow(getWindow());
        }
    }
}
