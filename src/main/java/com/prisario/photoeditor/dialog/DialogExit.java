/*
 * Bottom sheet shown when leaving the photo editor, offering exit, an optional save-draft button
 * and cancel. Two flags fixed in the constructor choose the message, whether the delete icon shows
 * and whether save-draft appears. These are applied in show each time the sheet opens. Clicks are
 * passed to the optional ExitDialogListener, and each click dismisses the sheet.
 */
package com.prisario.photoeditor.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseBottomSheetDialog;

import res.R;

public class DialogExit extends BaseBottomSheetDialog implements View.OnClickListener {

    /**
     * When false, the save-draft button is hidden.
     */
    private boolean draftOption;
    /**
     * When true, the sheet shows the first message and the delete icon; when false, it shows the
     * second message and hides the icon. The two-argument constructor sets it to true.
     */
    private boolean firstLevel;
    private TextView tvMessage;
    private ImageView ivDelete;
    private ExitDialogListener listener;

    /**
     * Defaults to no save-draft button and the first-level message.
     */
    public DialogExit(Context context) {
        this(context, false);
    }

    public DialogExit(Context context, boolean draftOption) {
        this(context, draftOption, true);
    }

    public DialogExit(Context context, boolean draftOption, boolean firstLevel) {
        super(context);
        this.draftOption = draftOption;
        this.firstLevel = firstLevel;
    }

    /**
     * show reads the views captured here, so bindView must have run before show is called.
     */
    @Override
    public void bindView(View view) {
        tvMessage = view.findViewById(R.id.message);
        ivDelete = view.findViewById(R.id.iv_delete);
        view.findViewById(R.id.exit).setOnClickListener(this);
        view.findViewById(R.id.save_draft).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exit_photo;
    }

    @Override
    public boolean hideNavigationBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exit) {
            if (listener != null) {
                listener.onExit();
            }
        } else if (id == R.id.save_draft) {
            if (listener != null) {
                listener.onSaveDraft();
            }
        }
        // Cancel and any other id only dismiss.
        dismiss();
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        tvMessage.setText(firstLevel ? R.string.exit_photo_editor_tip_1 : R.string.exit_photo_editor_tip_2);
        ivDelete.setVisibility(firstLevel ? View.VISIBLE : View.GONE);
        // The flags are applied before super.show, so the sheet opens in its final layout.
        view.findViewById(R.id.save_draft).setVisibility(draftOption ? View.VISIBLE : View.GONE);
        super.show();
    }

}
