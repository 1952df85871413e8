/*
 * Small dialog that shows a template's preview and a progress bar while its download runs,
 * receiving its callbacks from the holder in DialogTemplateCategory. create() stores the template
 * in the arguments bundle, and onCreateView reads it back before building the view. Each callback
 * ignores paths other than this template's. Success shows completion and schedules dismissal after
 * 4 seconds; any other result dismisses at once, and the pending dismissal is removed in
 * onDestroyView.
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
import com.prisario.photoeditor.entity.TemplateBean;
import com.lb.library.DensityUtils;
import com.lb.library.StringUtil;

import download.ResourcePaths;

import editor.util.ImageLoader;

import res.R;

import listener.ViewSizeChangeListener;

import download.DownloadListener;
import download.DownloadManager;

public class DialogTemplateDownload extends BaseDialog implements View.OnClickListener, DownloadListener {

    private static final String KEY_TEMPLATE = "KEY_TEMPLATE";

    private TemplateBean.Template template;
    private TextView tvDownloadText;
    private ProgressBar mProgressBar;
    /**
     * Posted on the progress bar for delayed closing. dismissAllowingStateLoss lets it close even
     * after the host's state has been saved.
     */
    private final Runnable mAutoDismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    public static DialogTemplateDownload create(TemplateBean.Template template) {
        Bundle bundle = new Bundle();
        // The template travels in the arguments bundle as a Parcelable, so it is restored with the
        // fragment's arguments.
        bundle.putParcelable(KEY_TEMPLATE, template);
        DialogTemplateDownload dialog = new DialogTemplateDownload();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            template = (TemplateBean.Template) getArguments().getParcelable(KEY_TEMPLATE);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_template_download, null);
        view.findViewById(R.id.image_download_close).setOnClickListener(this);
        ImageView ivPreview = (ImageView) view.findViewById(R.id.image_download_preview);
        // Needs the arguments set by create(), since template is read from them just above and
        // dereferenced here.
        ImageLoader.load(mActivity, ResourcePaths.baseUrl + template.getPreview(), ivPreview, 8);
        tvDownloadText = (TextView) view.findViewById(R.id.tv_download_text);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        NativeAdsContainer container1 = (NativeAdsContainer) view.findViewById(R.id.ads_container);
        if (container1 != null) {
            container1.setOnViewSizeChangeListener(new ViewSizeChangeListener() {
                @Override
                public void onViewSizeChanged(int width, int height) {
                    // The text row is hidden while the ad container has zero height and shown as
                    // soon as it has any height.
                    view.findViewById(R.id.ll_text_view).setVisibility(height == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        mProgressBar.removeCallbacks(mAutoDismissTask);
        super.onDestroyView();
    }

    @Override
    public void onDownloadStart(String downloadPath) {
        if (template == null || !StringUtil.isEqual(downloadPath, template.getDownloadPath())) {
            return;
        }
        tvDownloadText.setText(R.string.resource_download);
        mProgressBar.setProgress(0);
    }

    @Override
    public void onDownloadProgress(String downloadPath, long current, long total) {
        if (template == null || !StringUtil.isEqual(downloadPath, template.getDownloadPath())) {
            return;
        }
        // Scales the fraction to the bar's maximum, e.g. 300 of 1200 bytes with a maximum of 100
        // gives 25.
        mProgressBar.setProgress((int) (current / (float) total * mProgressBar.getMax()));
    }

    @Override
    public void onDownloadEnd(String downloadPath, int result) {
        if (template == null || !StringUtil.isEqual(downloadPath, template.getDownloadPath())) {
            return;
        }
        if (result == DownloadManager.RESULT_SUCCESS) {
            tvDownloadText.setText(R.string.resource_download_complete);
            mProgressBar.setProgress(100);
            // Removing any pending task first means repeated success events leave only one
            // dismissal, timed from the latest event.
            mProgressBar.removeCallbacks(mAutoDismissTask);
            mProgressBar.postDelayed(mAutoDismissTask, 4000);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        super.resetWindowLayoutParams(params);
        // After the base layout, the window's y offset is set to minus 32 dp, e.g. -96 px at 3x
        // density.
        params.y = -DensityUtils.dp2px(mActivity, 32.0F);
    }
}
