/*
 * Builds a dialog through CommenDialog.createCommenDialog, wrapping either the builder's own view
 * or a generated layout of a message with a right-aligned row of up to two text buttons. The
 * button click handlers need the dialog, but the dialog can only be made after its content view
 * exists. So a one-element array is handed to the layout code and filled once the dialog is
 * created, and clicks read it at that point. showCommenDialog adds a show step that is skipped
 * when the activity is finishing.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;

/**
 * A message dialog with up to two buttons, or a caller's own view in the same frame.
 */
public final class CommenMaterialDialog {

    /**
     * {@link #customView} replaces the message and the buttons. {@link #background} is used only
     * when {@link #useCustomBackground} is set; otherwise the frame is a white rounded rectangle.
     */
    public static class Builder extends CommenDialog.Builder {
        public View customView;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public boolean useCustomBackground;

        /**
         * Corner radius of the default white frame: 8 dp converted to pixels once, which is why
         * the builder needs a Context.
         */
        private final int defaultRadius;

        /**
         * Protected so that subclasses can extend the builder; callers outside use
         * create(context).
         */
        protected Builder(Context context) {
            defaultRadius = DensityUtils.dp2px(context, 8f);
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }
    }

    private CommenMaterialDialog() {
    }

    public static CommenBaseDialog createCommenDialog(Activity activity, Builder builder) {
        // Starts empty. It is filled by the assignment below before the method returns, so it is
        // set by the time any button can be clicked.
        CommenBaseDialog[] holder = new CommenBaseDialog[1];
        // With a custom view, createContent is never called, so message, button texts and
        // listeners have no effect.
        View content = builder.customView != null ? builder.customView : createContent(activity, builder, holder);
        holder[0] = CommenDialog.createCommenDialog(activity, builder, content, builder.useCustomBackground
                ? builder.background : DrawableHelper.createRoundRect(builder.defaultRadius, Color.WHITE));
        return holder[0];
    }

    public static CommenBaseDialog showCommenDialog(Activity activity, Builder builder) {
        CommenBaseDialog dialog = createCommenDialog(activity, builder);
        // When the activity is finishing, the dialog is still built and returned, just not shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * A button without a listener just closes the dialog.
     */
    private static View createContent(Activity activity, Builder builder, CommenBaseDialog[] dialog) {
        int padding = DensityUtils.dp2px(activity, 20f);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is half the other sides (20 dp gives 10 dp), because the button row
        // below brings its own 10 dp top padding plus 12 dp of padding inside each button.
        root.setPadding(padding, padding, padding, padding / 2);
        TextView messageView = new TextView(activity);
        messageView.setText(builder.message);
        messageView.setTextColor(builder.textColor);
        messageView.setTextSize(16f);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(activity);
        // Gravity.END pushes the buttons to the trailing edge, so the one added last sits
        // outermost.
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, padding / 2, 0, 0);
        // Negative is added before positive, so positive ends up at the far end of the row.
        addButton(buttons, builder.negativeText, builder.textColor, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE, dialog);
        addButton(buttons, builder.positiveText, builder.textColor, builder.positiveListener, DialogInterface.BUTTON_POSITIVE, dialog);
        root.addView(buttons);
        return root;
    }

    private static void addButton(LinearLayout parent, String text, int textColor, DialogInterface.OnClickListener listener,
                                  int which, CommenBaseDialog[] dialog) {
        // A null or empty label means no button. If both labels are empty, the row stays empty and
        // only the message shows.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView button = new TextView(parent.getContext());
        int padding = DensityUtils.dp2px(parent.getContext(), 12f);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(textColor);
        // The lambda captures the array rather than a dialog, so it reads dialog[0] at click time,
        // after createCommenDialog has stored it.
        button.setOnClickListener(v -> {
            if (listener != null) {
                // With a listener the dialog is not dismissed here; the listener gets the dialog
                // and the BUTTON_ constant and must close it itself.
                listener.onClick(dialog[0], which);
            } else {
                dialog[0].dismiss();
            }
        });
        parent.addView(button);
    }
}
