/*
 * Handles a share (send or send-multiple) intent by turning the shared items into up to 25 photos
 * and opening the collage editor with them, without showing a layout of its own. All the work
 * starts in interceptBeforeSetContentView, which returns true on every path. The old temp folder
 * is cleared and the intent's files are resolved on a background executor. The photo list is then
 * built on the UI thread, the collage is opened if any photo is usable, and the activity finishes.
 */
package com.prisario.collagemakeart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.lb.library.FileUtil;
import com.lb.library.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.AdHelper;
import app.intent.IntentFiles;
import res.Strings;
import executor.BackgroundExecutor;

public class ShareEntryGridActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        // No layout is supplied, since interceptBeforeSetContentView returns true on every path.
        return 0;
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        super.interceptBeforeSetContentView(savedInstanceState);
        Intent intent = getIntent();
        // With no intent or action there is nothing to resolve, so the activity finishes at once.
        if (intent == null || intent.getAction() == null) {
            finish();
            return true;
        }
        if (!intent.getAction().equals(Intent.ACTION_SEND)
                && !intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            // Any other action returns here without resolving files and without calling finish.
            return true;
        }
        AdHelper.onShareIntent(intent);
        BackgroundExecutor.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // The temp folder under the storage root is cleared before the new intent's files
                // are resolved.
                FileUtil.delete(new File(FileUtil.getRootPath() + "temp/"));
                final IntentFiles.ResultList resultList = IntentFiles.resolveIntentFiles(ShareEntryGridActivity.this, intent,
                        new IntentFiles.Options().setMode(1));
                // Building the list, opening the collage and finishing happen back on the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!resultList.getFiles().isEmpty()) {
                            List<Photo> photos = new ArrayList<>();
                            for (IntentFiles.FileResult fileResult : (List<IntentFiles.FileResult>) resultList.getFiles()) {
                                // The limit is checked before each result is examined, so at most
                                // 25 photos are kept. For example, with 30 usable files, 25 are
                                // added, the 26th iteration shows the toast and stops. With
                                // exactly 25, no toast appears.
                                if (photos.size() >= 25) {
                                    ToastUtil.show(ShareEntryGridActivity.this, getString(Strings.selectLimit, 25));
                                    break;
                                }
                                // Failed results and results without a path are skipped and don't
                                // count toward the limit.
                                if (fileResult.isSucceed() && fileResult.getPath() != null) {
                                    Photo photo = new Photo();
                                    photo.setData(fileResult.getPath());
                                    photos.add(photo);
                                }
                            }
                            // If nothing usable came through, no editor opens and the activity
                            // just finishes.
                            if (!photos.isEmpty()) {
                                FilterManager.openCollage(ShareEntryGridActivity.this, 0, new CollageParams().setPhotos(photos));
                            }
                        }
                        finish();
                    }
                });
            }
        });
        return true;
    }
}
