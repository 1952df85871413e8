/*
 * Shows one saved picture and shares it. bindView chooses the source once and never again.
 * sharePath stays null until a picture is chosen. Once it is set, it blocks further progress text
 * and any second end report, and it alone enables sharing.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.lb.library.ActivityStack;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;

import editor.util.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * The screen after a save: it shows the saved picture (following the save that was queued last
 * until it ends, unless the params name a picture file), shares it to other apps and goes home
 * through the params' home delegate.
 */
public class ShareActivity extends BaseActivity implements SaveTask.ProgressListener {

    public static final String EXTRA_PARAMS = "share_params";

    private ShareParams shareParams;
    private SaveTask saveTask;
    private ImageView imageView;
    private TextView progressView;
    private View shareButton;
    /**
     * Path of the picture on screen; null before one is shown or when the save failed.
     */
    private String sharePath;

    public static void openActivity(Activity activity, ShareParams params) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        shareParams = getIntent().getParcelableExtra(EXTRA_PARAMS);
        // A missing extra falls back to default params, so the getters below never run on null.
        if (shareParams == null) {
            shareParams = new ShareParams();
        }
        Toolbar toolbar = findViewById(R.id.share_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imageView = findViewById(R.id.share_image);
        progressView = findViewById(R.id.share_progress);
        shareButton = findViewById(R.id.share_send);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.share_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        String path = shareParams.getSharePath();
        saveTask = SaveManager.getInstance().getLastTask();
        // A params path counts only if it names an existing file; otherwise the last task is
        // followed.
        if (path != null && new File(path).isFile()) {
            showPicture(path);
        } else if (saveTask != null) {
            // Sharing stays off while the save runs; the current progress is shown before the
            // listener is set, so the label is right at once.
            shareButton.setEnabled(false);
            onProgressChanged(saveTask.getProgress());
            saveTask.setProgressListener(this);
            // A task that ended before the listener was set reports its end no more.
            if (saveTask.getProgress() == 100) {
                onSaveTaskEnd();
            }
        } else {
            showPicture(null);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // Progress arriving after the picture is shown is ignored.
        if (sharePath == null) {
            progressView.setText(getString(R.string.share_saving, progress));
        }
    }

    @Override
    public void onSaveTaskEnd() {
        // Guards against the end arriving twice, from bindView and from the listener, and against
        // showing into a destroyed screen.
        if (sharePath != null || isDestroyed()) {
            return;
        }
        List<String> paths = saveTask.getSavedPaths();
        // The last saved path is shown; a task that saved nothing counts as failed.
        showPicture(paths.isEmpty() ? null : paths.get(paths.size() - 1));
    }

    @Override
    protected void onDestroy() {
        if (saveTask != null) {
            // The listener is cleared so the task stops calling into this closed screen.
            saveTask.setProgressListener(null);
        }
        super.onDestroy();
    }

    private void showPicture(String path) {
        sharePath = path;
        shareButton.setEnabled(path != null);
        if (path == null) {
            progressView.setText(R.string.share_save_failed);
            return;
        }
        progressView.setText(null);
        ImageLoader.load(this, path, imageView);
    }

    /**
     * Hands the picture to the app the user picks, through the app's file provider.
     */
    private void share() {
        if (sharePath == null) {
            return;
        }
        // The authority must match the file provider the app declares, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(sharePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type follows the extension: for example "a.webp" gives image/webp, and anything
        // other than .png or .webp is sent as image/jpeg.
        intent.setType(sharePath.endsWith(".png") ? "image/png" : sharePath.endsWith(".webp") ? "image/webp" : "image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without its own access to the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    /**
     * The home delegate decides what home is; without one, every screen above the bottom one is
     * closed.
     */
    private void goHome() {
        // Finishing is wrapped so a delegate decides when it runs.
        Runnable next = new Runnable() {
            @Override
            public void run() {
                List<Activity> activities = ActivityStack.getInstance().getActivities();
                // Starts at 1, so the first activity in the stack stays open; finish() below also
                // closes this screen.
                for (int i = 1; i < activities.size(); i++) {
                    activities.get(i).finish();
                }
                finish();
            }
        };
        IGoHomeDelegate delegate = shareParams.getGoHomeDelegate();
        if (delegate != null) {
            delegate.goHome(this, next);
        } else {
            next.run();
        }
    }
}
