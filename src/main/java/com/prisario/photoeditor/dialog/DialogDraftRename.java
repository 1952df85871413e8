/*
 * Dialog for renaming a draft, with the starting name taken from the DraftEntity given to create.
 * Cancel always dismisses. Apply dismisses only after a non-blank name has been passed to the
 * DraftRenameListener, so it does nothing while no listener is set. The keyboard opens on the name
 * field 400 ms after the view is built.
 */
package com.prisario.photoeditor.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.prisario.photoeditor.base.BaseDialog;
import com.prisario.photoeditor.model.draft.DraftEntity;
import com.lb.library.DensityUtils;
import com.lb.library.KeyboardUtils;

import res.R;

public class DialogDraftRename extends BaseDialog implements View.OnClickListener {

    /**
     * Bundle key linking create to onCreateView.
     */
    private static final String KEY_DRAFT_ENTITY = "key_draft_entity";
    private DraftEntity draftEntity;
    private EditText etRename;
    private DraftRenameListener listener;

    public static DialogDraftRename create(DraftEntity draftEntity) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_DRAFT_ENTITY, draftEntity);
        DialogDraftRename fragment = new DialogDraftRename();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            draftEntity = getArguments().getParcelable(KEY_DRAFT_ENTITY);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_draft_rename, null);
        etRename = view.findViewById(R.id.et_rename);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.apply).setOnClickListener(this);

        // draftEntity is read without a null check, so the dialog must be built through create;
        // the cursor is placed after the existing name.
        etRename.setText(draftEntity.getDraftName());
        etRename.setSelection(draftEntity.getDraftName().length());
        etRename.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(etRename, mActivity);
            }
        }, 400);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any click other than Cancel must pass the checks below before dismiss is reached.
        if (id != R.id.cancel) {
            // The dialog stays open while the entered name is blank.
            if (id != R.id.apply || listener == null || TextUtils.isEmpty(etRename.getText().toString().trim())) {
                return;
            }
            // The listener gets the untrimmed text, so "  Trip " keeps its spaces; trimming is
            // used only for the blank check.
            listener.onNameEntered(etRename.getText().toString());
        }
        dismiss();
    }

    public void setListener(DraftRenameListener listener) {
        this.listener = listener;
    }

    public interface DraftRenameListener {
        void onNameEntered(String draftName);
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams lp) {
        super.resetWindowLayoutParams(lp);
        // Lifts the dialog 32 dp above its default position.
        lp.y = -DensityUtils.dp2px(mActivity, 32);
    }
}
