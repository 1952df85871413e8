/*
 * Takes an image that another app shares, edits or views and forwards it to the photo editor
 * without showing a screen of its own. All the work starts in interceptBeforeSetContentView. On a
 * background thread the temp folder is cleared and the intent's files are resolved; then, on the
 * UI thread, the first file opens the editor if it resolved, and the activity finishes.
 */
package com.prisario.collagemakeart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.lb.library.FileUtil;

import java.io.File;

import app.intent.IntentFiles;
import executor.BackgroundExecutor;
import launch.LaunchHelper;

public class ShareEntryEditActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        // No layout is used, because the activity finishes after handing off.
        return 0;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        super.interceptBeforeSetContentView(savedInstanceState);
        final Intent intent = getIntent();
        // A null intent or a null action closes the activity at once.
        if (intent == null || intent.getAction() == null) {
            finish();
            return true;
        }
        if (intent.getAction().equals(Intent.ACTION_SEND) || intent.getAction().equals(Intent.ACTION_EDIT)
                || intent.getAction().equals(Intent.ACTION_VIEW)) {
            LaunchHelper.handleIntent(intent);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Temp is emptied before resolving so copies from earlier shares do not build
                    // up.
                    FileUtil.clearDirectory(new File(FileUtil.getRootPath() + "temp/"));
                    IntentFiles.ResultList result = IntentFiles.resolveIntentFiles(ShareEntryEditActivity.this, intent, new IntentFiles.Options().setMode(1));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!result.getFiles().isEmpty()) {
                                // Only the first resolved file is used; any others in the intent
                                // are ignored.
                                IntentFiles.FileResult fileResult = (IntentFiles.FileResult) result.getFiles().get(0);
                                if (fileResult.isSucceed() && fileResult.getPath() != null) {
                                    FilterManager.openEditor(ShareEntryEditActivity.this, 0, new EditorParams().setPhotoPath(fileResult.getPath()));
                                }
                            }
                            // finish runs whether or not the editor was opened.
                            finish();
                        }
                    });
                }
            });
        }
        return true;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {

    }
}
