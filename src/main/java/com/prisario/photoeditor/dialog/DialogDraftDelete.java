/*
 * Confirmation dialog for deleting a draft. Delete calls the optional DraftDeleteListener, and a
 * click on either button then dismisses the dialog; the deletion itself is left to the listener.
 */
package com.prisario.photoeditor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.photoeditor.base.BaseDialog;
import com.lb.library.DensityUtils;

import res.R;

public class DialogDraftDelete extends BaseDialog implements View.OnClickListener {

    private DraftDeleteListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_draft_delete, null);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the Delete button notifies the listener; Cancel falls through to dismiss.
        if (id != R.id.cancel && id == R.id.delete) {
            // Without a listener, Delete simply closes the dialog.
            if (listener != null) {
                listener.onDelete();
            }
        }
        dismiss();
    }

    public void setListener(DraftDeleteListener listener) {
        this.listener = listener;
    }

    public interface DraftDeleteListener {
        void onDelete();
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams lp) {
        super.resetWindowLayoutParams(lp);
        // Lifts the dialog 32 dp above its default position.
        lp.y = -DensityUtils.dp2px(mActivity, 32);
    }
}
