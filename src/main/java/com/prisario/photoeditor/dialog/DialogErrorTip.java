/*
 * Message dialog that shows the text given to create; both of its buttons only close it.
 */
package com.prisario.photoeditor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseDialog;
import com.lb.library.DensityUtils;

import res.R;

public class DialogErrorTip extends BaseDialog implements View.OnClickListener {

    private static final String KEY_MESSAGE = "key_message";

    /**
     * The message travels in the arguments bundle, so it is restored if the fragment is recreated.
     */
    public static DialogErrorTip create(String message) {
        DialogErrorTip dialog = new DialogErrorTip();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_error_tip, null);
        TextView tvMessage = view.findViewById(R.id.error_message);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.apply).setOnClickListener(this);
        // Without arguments, the text view keeps the text set in its layout.
        if (getArguments() != null) {
            tvMessage.setText(getArguments().getString(KEY_MESSAGE));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Cancel and Apply behave the same, and no listener is told which one was pressed.
        dismiss();
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams lp) {
        super.resetWindowLayoutParams(lp);
        // Lifts the dialog 32 dp above its default position.
        lp.y = -DensityUtils.dp2px(mActivity, 32);
    }
}
