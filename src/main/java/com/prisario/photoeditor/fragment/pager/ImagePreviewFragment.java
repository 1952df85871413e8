/*
 * Displays one image, whose path comes from the fragment arguments, in a zoomable view capped at
 * 6x; a tap goes back, and zoom is reset whenever the page is shown again.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.TouchImageView;

import editor.util.ImageLoader;

public class ImagePreviewFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_PATH = "key_path";
    private TouchImageView touchImageView;

    public static ImagePreviewFragment create(String path) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATH, path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return ResourceIdsSecondary.layoutImagePreview;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        String path = getArguments().getString(KEY_PATH);
        touchImageView = view.findViewById(ResourceIdsPrimary.imageViewId);
        touchImageView.setMaxZoomRatio(6f);
        touchImageView.setOnClickListener(this);
        ImageLoader.load(mActivity, path, touchImageView);
    }

    @Override
    public void onClick(View v) {
        // Goes back through the activity, then clears zoom so the page isn't left zoomed if it is
        // shown again.
        mActivity.onBackPressed();
        touchImageView.resetZoom();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets on every resume so returning to this page always starts unzoomed.
        touchImageView.resetZoom();
    }
}
