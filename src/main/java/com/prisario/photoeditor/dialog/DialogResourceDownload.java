/*
 * Shows a small dialog with a resource group's background image and a download progress bar,
 * driven by DownloadListener callbacks. It is built through create(), which stores the group in
 * the fragment arguments. onCreateView reads the group back before loading the image, which
 * dereferences it. Callbacks are accepted only when their path equals the group name. On success
 * the dialog shows completion and closes after four seconds; any other result closes it at once.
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
import com.prisario.photoeditor.entity.ResourceBean;
import com.lb.library.DensityUtils;
import com.lb.library.StringUtil;

import download.DownloadListener;
import download.DownloadManager;

import editor.util.ImageLoader;

import res.R;

import download.ResourcePaths;

public class DialogResourceDownload extends BaseDialog implements View.OnClickListener, DownloadListener {

    private static final String KEY_GROUP_BEAN = "KEY_GROUP_BEAN";
    private TextView tvDownloadText;
    private ProgressBar mProgressBar;
    private ResourceBean.GroupBean resource;
    /**
     * Posted on the progress bar after a success. It is cleared before reposting and in
     * onDestroyView, so at most one is pending and none runs after the view is destroyed.
     */
    private final Runnable mAutoDismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    /**
     * The group travels in the arguments Bundle as a Parcelable, so a recreated dialog gets it
     * back.
     */
    public static DialogResourceDownload create(ResourceBean.GroupBean resource) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_GROUP_BEAN, resource);
        DialogResourceDownload dialog = new DialogResourceDownload();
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
            resource = (ResourceBean.GroupBean) getArguments().getParcelable(KEY_GROUP_BEAN);
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_resource_download, null);
        rootView.findViewById(R.id.iv_download_close).setOnClickListener(this);
        ImageView ivDownloadBg = rootView.findViewById(R.id.iv_download_bg);
        ImageLoader.load(mActivity, ResourcePaths.baseUrl + resource.getGroup_bg_url(), ivDownloadBg, 8);
        tvDownloadText = rootView.findViewById(R.id.tv_download);
        mProgressBar = rootView.findViewById(R.id.progress);

        NativeAdsContainer nativeAdsContainer = rootView.findViewById(R.id.native_ads_container);
        if (nativeAdsContainer != null) {
            nativeAdsContainer.setOnViewSizeChangeListener(new ViewSizeChangeListener() {
                @Override
                public void onViewSizeChanged(int width, int height) {
                    // Hides the companion view while the ad slot has zero height and shows it
                    // otherwise.
                    rootView.findViewById(R.id.view).setVisibility(height == 0 ? View.GONE : View.VISIBLE);
                }

            });
        }
        return rootView;
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams attr) {
        super.resetWindowLayoutParams(attr);
        // Replaces the base y with an offset of −32dp.
        attr.y = -DensityUtils.dp2px(mActivity, 32);
    }

    @Override
    public void onDestroyView() {
        mProgressBar.removeCallbacks(mAutoDismissTask);
        super.onDestroyView();
    }

    @Override
    public void onDownloadStart(String path) {
        // The group name, not a download URL, is the key compared with the callback path.
        if (resource != null && StringUtil.isEqual(path, resource.getGroup_name())) {
            tvDownloadText.setText(R.string.downloading);
            mProgressBar.setProgress(0);
        }
    }

    @Override
    public void onDownloadProgress(String path, long currentSize, long totalSize) {
        if (resource != null && StringUtil.isEqual(path, resource.getGroup_name())) {
            // Example: 300 of 1200 bytes with max 100 gives 25.
            mProgressBar.setProgress((int) (1F * currentSize / totalSize * mProgressBar.getMax()));
        }
    }

    @Override
    public void onDownloadEnd(String path, int state) {
        if (resource != null && StringUtil.isEqual(path, resource.getGroup_name())) {
            if (state == DownloadManager.RESULT_SUCCESS) {
                tvDownloadText.setText(R.string.download_complete);
                mProgressBar.setProgress(100);
                mProgressBar.removeCallbacks(mAutoDismissTask);
                // Closes 4000 ms after success unless the user closes it first.
                mProgressBar.postDelayed(mAutoDismissTask, 4000);
            } else {
                // Failure or any other result closes the dialog immediately.
                dismissAllowingStateLoss();
            }
        }
    }
}
