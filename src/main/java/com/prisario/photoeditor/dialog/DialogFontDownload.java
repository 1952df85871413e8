/*
 * Dialog that tracks the download of one font, showing its thumbnail, a status text and a progress
 * bar. Each DownloadListener callback is ignored unless its path equals the font's download path,
 * so events from other downloads have no effect. A successful end shows the completed text and
 * schedules a dismiss 4 seconds later, while a failed end closes the dialog at once. A tap on the
 * focus view closes the dialog early, and onDestroyView cancels any pending auto-dismiss.
 */
package com.prisario.photoeditor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.photoeditor.base.BaseDialog;
import com.prisario.photoeditor.entity.FontEntity;
import com.lb.library.DensityUtils;
import com.lb.library.StringUtil;

import listener.ViewSizeChangeListener;

import download.ResourcePaths;

import editor.util.ImageLoader;

import download.DownloadListener;
import download.DownloadManager;

import res.R;

public class DialogFontDownload extends BaseDialog implements View.OnClickListener, DownloadListener {

    /**
     * Bundle key under which create stores the FontEntity for onCreateView.
     */
    private static final String KEY_FONT = "KEY_FONT";
    private FontEntity fontEntity;
    private TextView tvDownloadText;
    private ProgressBar mProgressBar;

    public static DialogFontDownload create(FontEntity fontEntity) {
        DialogFontDownload dialog = new DialogFontDownload();
        Bundle args = new Bundle();
        args.putParcelable(KEY_FONT, fontEntity);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            fontEntity = getArguments().getParcelable(KEY_FONT);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_font_download, null);
        view.findViewById(R.id.focus).setOnClickListener(this);
        ImageView ivThumb = view.findViewById(R.id.thumb);
        // fontEntity must be non-null here. The thumbnail path is resolved against
        // ResourcePaths.baseUrl.
        ImageLoader.load(mActivity, ResourcePaths.baseUrl + fontEntity.getThumbPath(), ivThumb, 8);
        tvDownloadText = view.findViewById(R.id.download_tip);
        mProgressBar = view.findViewById(R.id.progress_bar);

        // The ad container is optional in the layout; its background shows only while the ad has a
        // non-zero height.
        NativeAdsContainer mNativeAdsLayout = view.findViewById(R.id.adview_setting_native);
        if (mNativeAdsLayout != null) {
            mNativeAdsLayout.setOnViewSizeChangeListener(new ViewSizeChangeListener() {
                @Override
                public void onViewSizeChanged(int w, int h) {
                    view.findViewById(R.id.native_ads_bg).setVisibility(h == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismisses while allowing state loss, so a tap after the state has been saved does not
        // throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDownloadStart(String downloadPath) {
        if (fontEntity != null && StringUtil.isEqual(downloadPath, fontEntity.getDownloadPath())) {
            tvDownloadText.setText(R.string.create_video_text_30);
            mProgressBar.setProgress(0);
        }
    }

    @Override
    public void onDownloadProgress(String downloadPath, long current, long total) {
        if (fontEntity != null && StringUtil.isEqual(downloadPath, fontEntity.getDownloadPath())) {
            // Scales the fraction done to the bar's maximum: with a max of 100, current 2500 of
            // total 10000 gives 25.
            final int progress = (int) (mProgressBar.getMax() * (current * 1f / total));
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * A single shared runnable, so the same instance can be removed before it is posted again and
     * in onDestroyView.
     */
    private final Runnable mAutoDismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onDestroyView() {
        // Removes any pending auto-dismiss so that it cannot run after the view is gone.
        mProgressBar.removeCallbacks(mAutoDismissTask);
        super.onDestroyView();
    }

    @Override
    public void onDownloadEnd(String downloadPath, int state) {
        if (fontEntity != null && StringUtil.isEqual(downloadPath, fontEntity.getDownloadPath())) {
            // State 0 means the download succeeded; the dialog then closes itself after a delay.
            if (state == DownloadManager.RESULT_SUCCESS) {
                tvDownloadText.setText(R.string.create_video_text_31);
                mProgressBar.setProgress(100);
                // Removing the task first keeps at most one auto-dismiss queued if success is
                // reported twice.
                mProgressBar.removeCallbacks(mAutoDismissTask);
                mProgressBar.postDelayed(mAutoDismissTask, 4_000);
            } else {
                // Any state other than success closes the dialog at once.
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams lp) {
        super.resetWindowLayoutParams(lp);
        // Lifts the dialog 32 dp above its default position.
        lp.y = -DensityUtils.dp2px(mActivity, 32);
    }
}
