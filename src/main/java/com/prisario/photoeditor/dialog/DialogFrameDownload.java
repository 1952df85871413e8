/*
 * Shows a small dialog with one frame's preview and a progress bar, driven by DownloadListener
 * callbacks. It is built through create(), which stores the frame in the fragment arguments.
 * onCreateView reads the frame back before loading the preview, which dereferences it. Callbacks
 * for any path other than the frame's download path are ignored. On success the dialog shows
 * completion and closes after four seconds; any other result closes it at once.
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

import listener.ViewSizeChangeListener;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.photoeditor.base.BaseDialog;
import com.prisario.photoeditor.entity.FrameBean;
import com.lb.library.DensityUtils;
import com.lb.library.StringUtil;

import download.DownloadListener;
import download.DownloadManager;

import editor.util.ImageLoader;

import res.R;

import download.ResourcePaths;

public class DialogFrameDownload extends BaseDialog implements View.OnClickListener, DownloadListener {

    private static final String KEY_FRAME = "KEY_FRAME";
    private TextView tvDownloadText;
    private ProgressBar mProgressBar;
    private FrameBean.Frame frame;
    /**
     * Posted on the progress bar after a success. It is removed before reposting and again in
     * onDestroyView, so at most one is pending and none fires after the view is gone.
     */
    private final Runnable mAutoDismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    /**
     * The frame goes into the arguments Bundle as a Parcelable, so the framework can recreate the
     * dialog with it.
     */
    public static DialogFrameDownload create(FrameBean.Frame frame) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_FRAME, frame);
        DialogFrameDownload dialog = new DialogFrameDownload();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            frame = (FrameBean.Frame) getArguments().getParcelable(KEY_FRAME);
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_resource_download, null);
        rootView.findViewById(R.id.iv_download_close).setOnClickListener(this);
        ImageView ivDownloadBg = rootView.findViewById(R.id.iv_download_bg);
        ImageLoader.load(mActivity, ResourcePaths.baseUrl + frame.getPreview(), ivDownloadBg, 8);
        tvDownloadText = rootView.findViewById(R.id.tv_download);
        mProgressBar = rootView.findViewById(R.id.progress);

        NativeAdsContainer nativeAdsContainer = rootView.findViewById(R.id.native_ads_container);
        if (nativeAdsContainer != null) {
            nativeAdsContainer.setOnViewSizeChangeListener(new ViewSizeChangeListener() {
                @Override
                public void onViewSizeChanged(int width, int height) {
                    // An ad slot of height 0 hides the companion view; any other height shows it.
                    rootView.findViewById(R.id.view).setVisibility(height == 0 ? View.GONE : View.VISIBLE);
                }

            });
        }
        return rootView;
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams attr) {
        super.resetWindowLayoutParams(attr);
        // Sets the window's vertical offset to −32dp, replacing the y chosen by the base class.
        attr.y = -DensityUtils.dp2px(mActivity, 32);
    }

    @Override
    public void onDestroyView() {
        mProgressBar.removeCallbacks(mAutoDismissTask);
        super.onDestroyView();
    }

    @Override
    public void onDownloadStart(String path) {
        if (frame != null && StringUtil.isEqual(path, frame.getDownloadPath())) {
            tvDownloadText.setText(R.string.downloading);
            mProgressBar.setProgress(0);
        }
    }

    @Override
    public void onDownloadProgress(String path, long currentSize, long totalSize) {
        if (frame != null && StringUtil.isEqual(path, frame.getDownloadPath())) {
            // Scales the fraction to the bar's max. Example: 512 of 2048 bytes with max 100 gives
            // 25.
            mProgressBar.setProgress((int) (1F * currentSize / totalSize * mProgressBar.getMax()));
        }
    }

    @Override
    public void onDownloadEnd(String path, int state) {
        if (frame != null && StringUtil.isEqual(path, frame.getDownloadPath())) {
            if (state == DownloadManager.RESULT_SUCCESS) {
                tvDownloadText.setText(R.string.download_complete);
                // On success the bar is set to 100 directly instead of being scaled to getMax().
                mProgressBar.setProgress(100);
                mProgressBar.removeCallbacks(mAutoDismissTask);
                mProgressBar.postDelayed(mAutoDismissTask, 4000);
            } else {
                // Failure or any other result closes the dialog immediately.
                dismissAllowingStateLoss();
            }
        }
    }
}
