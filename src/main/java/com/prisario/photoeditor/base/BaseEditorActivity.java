/*
 * Editor activity base that runs with a hidden status bar and shows a photo preview only while a
 * touch lasts. It blocks touches during a template download and offers shared helpers for the exit
 * dialog, text stickers and opening the share screen. Creating an editor finishes every
 * ShopActivity still on the activity stack. showDownloadProgress does nothing until setContentView
 * has looked up the progress view.
 */
package com.prisario.photoeditor.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evlalor.StickerView;
import com.evlalor.TextSticker;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.model.download.TemplateDownloadProgressView;
import com.lb.library.ActivityStack;

import editor.util.AppSettings;
import editor.util.ImageLoader;
import font.FontManager;
import resources.ViewIds;
import sticker.StickerItem;
import systembar.TranslucentBar;

public abstract class BaseEditorActivity extends BaseActivity {
    /**
     * Null until setContentView finds it, and it stays null for layouts without the view, which
     * turns showDownloadProgress into a no-op.
     */
    private TemplateDownloadProgressView downloadProgressView;

    protected boolean isChange;
    protected boolean isSaving;

    public void showPhotoPreview(Photo photo) {
        ImageView photoPreview = findViewById(ViewIds.photoPreview);
        if (photoPreview != null) {
            photoPreview.setVisibility(View.VISIBLE);
            // Loads photo.getData() into the preview and turns off the long-press photo tip
            // setting; the method does nothing when the layout has no preview view.
            ImageLoader.load(this, photo.getData(), photoPreview);
            AppSettings.getInstance().setShowLongPressPhotoTips(false);
        }
    }

    public void hidePhotoPreview() {
        ImageView photoPreview = findViewById(ViewIds.photoPreview);
        if (photoPreview != null && photoPreview.getVisibility() == View.VISIBLE) {
            photoPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFeatureBeforeSuperOnCreate(Bundle savedInstanceState) {
        super.setFeatureBeforeSuperOnCreate(savedInstanceState);

        for (Activity activity : ActivityStack.getInstance().getActivities()) {
            if (activity instanceof ShopActivity) {
                activity.finish();
            }
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (view instanceof TranslucentBar) {
            TranslucentBar translucentBar = (TranslucentBar) view;
            // The navigation bar setting is the same FilterManager constant that hideNavigationBar
            // returns, so inset handling matches whether the bar is hidden.
            translucentBar.setAllowNavigationBarPadding(!FilterManager.HIDE_NAVIGATION_BAR);
            translucentBar.setConsumeSystemWindowInsets(!FilterManager.HIDE_NAVIGATION_BAR);
        }

        downloadProgressView = findViewById(ViewIds.downloadProgress);
    }

    @Override
    public boolean hideNavigationBar() {
        return FilterManager.HIDE_NAVIGATION_BAR;
    }

    @Override
    public boolean hideStatusBar() {
        return true;
    }

    @Override
    public int navigationBarColor() {
        return getColorTheme().getBannerBackground();
    }

    public void showDownloadProgress(int state, float progress) {
        if (downloadProgressView == null) {
            return;
        }
        downloadProgressView.setState(state);
        // Touches are blocked while a download is running
        if (state == 0 || state == 3) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            downloadProgressView.setProgress(progress);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void showExitDialog(boolean showExport, ExitDialogListener listener) {
        DialogExit exit = new DialogExit(this, showExport);
        exit.setListener(listener);
        exit.show();
    }

    /**
     * Non-empty text replaces the text of stickerView's selected text sticker, else becomes a new
     * text sticker in the first font; false when the text is empty and nothing changed.
     */
    protected boolean putText(StickerView stickerView, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        StickerItem sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            ((TextSticker) sticker).setText(text).updateLayouts();
            // A redraw is requested explicitly because the sticker changed in place and was not
            // added again.
            stickerView.invalidate();
        } else {
            TextSticker textSticker = new TextSticker(this, null);
            textSticker.setText(text);
            // A new sticker takes the first entry of the font list, so that list must not be empty
            // or get(0) throws.
            textSticker.setFontEntity((FontEntity) FontManager.getInstance().getFontEntities().get(0));
            textSticker.updateLayouts();
            stickerView.addSticker(textSticker);
        }
        return true;
    }

    /**
     * Opens the share screen on shareParams once a save is queued, through the params' share
     * delegate when there is one.
     */
    protected void openShare(IGoShareDelegate delegate, final ShareParams shareParams) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ShareActivity.openActivity(BaseEditorActivity.this, shareParams);
            }
        };
        // With a delegate, the activity and the runnable are handed over and the delegate decides
        // when to run it; without one, the share screen opens at once.
        if (delegate != null) {
            delegate.goShare(this, runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so a secondary finger lifting (ACTION_POINTER_UP) does
        // not match, and the preview stays until the last finger lifts or the gesture is
        // cancelled; the event is always passed on to super.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction()
                == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            hidePhotoPreview();
        }
        return super.dispatchTouchEvent(ev);
    }
}
