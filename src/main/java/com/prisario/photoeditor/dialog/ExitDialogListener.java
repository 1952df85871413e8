package com.prisario.photoeditor.dialog;

/**
 * The choices of DialogExit: leave without saving, or save a draft first.
 */
public interface ExitDialogListener {
    void onExit();

    default void onSaveDraft() {
    }
}
