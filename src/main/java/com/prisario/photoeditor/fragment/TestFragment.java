/*
 * Shows a bundled test image in a GPU view under a blur filter whose strength follows a seek bar,
 * and can save the filtered frame as a small JPEG thumbnail. onBindView decodes the bitmap, sizes
 * the view to the image's aspect ratio and installs the filter. When the user moves the seek bar,
 * the new value goes into that same filter and a redraw is requested. The thumbnail button hides
 * the GPU view, reads and saves the rendered bitmap on a background executor, and then posts the
 * view back to visible on the UI thread.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources2.ColorRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.GPUImageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import editor.util.StoragePaths;

import java.io.File;

import util.BitmapSaver;

import filter.GlitchFilter;
import filter.GpuBlurFilter;

import executor.BackgroundExecutor;

public class TestFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener,
        OnSeekBarChangeListener {

    /**
     * Set in onAttach by casting the context, so this fragment can only attach to a
     * PhotoEditorActivity; any other host throws ClassCastException.
     */
    private PhotoEditorActivity mActivity;
    private GPUImageView mGpuImage;
    private Bitmap mCurrentBitmap;
    /**
     * Holds the GpuBlurFilter installed in onBindView; the seek bar reads its starting progress
     * from it and writes new progress back to it.
     */
    private GlitchFilter mCurrentFilter;
    private CustomSeekBar mBlurSeekBar;
    private TextView mBlurValueTxt;
    private int themeColor;
    private FrameLayout layoutParent;

    @Override
    public int getViewLayoutId() {
        return ResourceIdsSecondary.layoutTest;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);
        view.setOnTouchListener(this);
        mCurrentBitmap = BitmapFactory.decodeResource(mActivity.getResources(), ResourceIds.testImage);
        themeColor = mActivity.getResources().getColor(ColorRes.colorTheme);
        layoutParent = view.findViewById(ResourceIdsPrimary.parentLayout);
        mGpuImage = view.findViewById(ResourceIdsPrimary.gpuImageView);
        int color = mActivity.getResources().getColor(ColorRes.colorBackground);
        // The GPU background takes 0–1 floats, so each 0–255 channel is divided by 255f; for
        // example, 255 becomes 1.0 and 128 about 0.502.
        mGpuImage.setBackgroundColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
        // Width over height as a float; a 1200x800 bitmap gives 1.5. The cast keeps integer
        // division from truncating that to 1.
        mGpuImage.setRatio((float) mCurrentBitmap.getWidth() / mCurrentBitmap.getHeight());
        mGpuImage.setImage(mCurrentBitmap);
        mCurrentFilter = new GpuBlurFilter(mActivity, ResourceIds.filterTexture);
        mGpuImage.setFilter((GpuBlurFilter) mCurrentFilter);
        mGpuImage.setOnTouchListener(this);

        mBlurSeekBar = view.findViewById(ResourceIdsPrimary.blurSeekBarId);
        // The seek bar and the label both start from the filter's current progress, so the
        // controls match the first render.
        mBlurSeekBar.setProgress(mCurrentFilter.getProgress());
        mBlurSeekBar.setOnSeekBarChangeListener(this);
        mBlurValueTxt = view.findViewById(ResourceIdsPrimary.blurValueId);
        mBlurValueTxt.setText(mCurrentFilter.getProgress()+"");

        view.findViewById(ResourceIdsPrimary.backButtonId).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.thumbButtonId).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.resetButtonId).setOnClickListener(this);
    }

    /**
     * Returning true consumes every touch on the root and on the GPU view, so none reaches the
     * views underneath.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsPrimary.backButtonId) {
            onBackPressed();
        } else if (id == ResourceIdsPrimary.thumbButtonId) {

            // Hidden before the job starts; the finally block below restores it even if reading or
            // saving the bitmap throws.
            mGpuImage.setVisibility(View.GONE);

            // Renders the filtered image into a 150x150 JPEG thumbnail off the UI thread
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap gpuImageBitmap = mGpuImage.getGPUImage().getBitmap();
                        Bitmap thumb = BitmapSaver.scaleBitmap(gpuImageBitmap, 150, 150);
                        // The file name is fixed, so each tap overwrites the same cached
                        // thumbnail.
                        BitmapSaver.save(thumb, new File(StoragePaths.getEditorCacheDir(),
                                "filter_thumb_glitch_12" + ".jpg").getAbsolutePath(), Bitmap.CompressFormat.JPEG, false);
                    } finally {
                        // View.post runs the restore on the UI thread, because Android views must
                        // not be changed from the executor thread.
                        mGpuImage.post(new Runnable() {
                            @Override
                            public void run() {
                                mGpuImage.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the filter; programmatic setProgress calls, such as the one in
        // onBindView, are ignored here.
        if (fromUser) {
            synchronized (this) {
                mBlurValueTxt.setText(progress + "");
                mCurrentFilter.setProgress(progress);
                mGpuImage.requestRender();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
