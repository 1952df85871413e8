/*
 * Takes one or more shared images and opens them together in the freestyle collage editor, with no
 * screen of its own. On a background thread it clears the temp folder and resolves the intent's
 * files. Back on the UI thread it turns each successful path into a Photo, up to 25, opens
 * freestyle when at least one is usable, and always finishes.
 */
package com.prisario.collagemakeart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.lb.library.FileUtil;
import com.lb.library.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.intent.IntentFiles;
import executor.BackgroundExecutor;
import launch.LaunchHelper;

public class ShareEntryFreeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        super.interceptBeforeSetContentView(savedInstanceState);
        final Intent intent = getIntent();
        if (intent == null || intent.getAction() == null) {
            finish();
            return true;
        }
        // Unlike the edit entry, ACTION_SEND_MULTIPLE is accepted here, so several images can
        // arrive at once.
        if (intent.getAction().equals(Intent.ACTION_SEND) || intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            LaunchHelper.handleIntent(intent);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Clearing temp first keeps copies from earlier shares from piling up.
                    FileUtil.clearDirectory(new File(FileUtil.getRootPath() + "temp/"));
                    IntentFiles.ResultList result = IntentFiles.resolveIntentFiles(ShareEntryFreeActivity.this, intent, new IntentFiles.Options().setMode(1));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!result.getFiles().isEmpty()) {
                                List<Photo> list = new ArrayList<>();
                                for (IntentFiles.FileResult f : (List<IntentFiles.FileResult>) result.getFiles()) {
                                    // The cap is checked before each item, so the toast shows only
                                    // when a 26th candidate exists. With 30 successful files, 25
                                    // are kept and the loop stops on the next one; with exactly
                                    // 25, no toast appears.
                                    if (list.size() >= 25) {
                                        ToastUtil.show(ShareEntryFreeActivity.this, ShareEntryFreeActivity.this.getString(res.Strings.select_max_count, 25));
                                        break;
                                    }
                                    // Failed or pathless results are skipped and do not count
                                    // towards the cap.
                                    if (f.isSucceed() && f.getPath() != null) {
                                        Photo photo = new Photo();
                                        photo.setData(f.getPath());
                                        list.add(photo);
                                    }
                                }

                                // If nothing resolved, no editor opens and the activity simply
                                // finishes.
                                if (!list.isEmpty()) {
                                    FilterManager.openFreestyle(ShareEntryFreeActivity.this, 0, new FreestyleParams().setPhotos(list));
                                }
                            }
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
