/*
 * Runs on the main thread to pass a finished DraftRestoreTask's stickers, template and border
 * settings to the activity's sticker view.
 */
package com.prisario.photoeditor.activity;

public class DraftRestoreUiTask implements Runnable {

    public final DraftRestoreTask task;

    public DraftRestoreUiTask(DraftRestoreTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.mStickerView.restoreFromDraft(task.stickers, task.template, task.borderColor, task.pickerBorderColor, task.borderRatio);
    }
}
