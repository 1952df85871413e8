/*
 * Lets the user pick a background image from a list of file paths and previews it on the FitView;
 * the caller supplies the title and an index. A pick stores the path on the FitView and loads the
 * bitmap through ImageLoader into a CollageBgCallback. show saves the background and finds the
 * current image's position by its path. hide puts the saved background back unless Confirm cleared
 * needReset, and Confirm passes openIndex to the background view.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DensityUtils;

import java.util.List;

import callback.CollageBgCallback;

import editor.util.ImageLoader;

import recyclerdecor.SpaceItemDecoration;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class FitBgImageView extends SimplePanel implements View.OnClickListener {

	private PhotoEditorActivity mActivity;
	private FitView fitView;
	private FitBackgroundView fitBgView;
	private BgImageAdapter bgImageAdapter;
	private List<String> mFilePaths;
	/**
	 * Index into mFilePaths of the highlighted image, read by the adapter through
	 * getSelectedPosition; -1 means none.
	 */
	private int selectPosition = -1;
	private boolean needReset;
	/**
	 * Given to fitBgView.setSelectedIndex on Confirm, so each image list can report its own index.
	 */
	private int openIndex;
	private BgParams resetBgParams;

	public FitBgImageView(PhotoEditorActivity mActivity, final FitView fitView, FitBackgroundView fitBgView, int openIndex, List<String> mFilePaths, String title) {
		super(mActivity);
		this.mActivity = mActivity;
		this.fitView = fitView;
		this.fitBgView = fitBgView;
		this.openIndex = openIndex;
		this.mFilePaths = mFilePaths;
		// consume all touches so they don't reach the views below the panel
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		view.findViewById(ResourceIdsPrimary.panelBackground).setBackgroundColor(0);
		view.findViewById(ResourceIdsPrimary.btnClose).setOnClickListener(this);
		view.findViewById(ResourceIdsPrimary.btnConfirm).setOnClickListener(this);
		((TextView) view.findViewById(ResourceIdsPrimary.titleText)).setText(title);
		RecyclerView recyclerView = view.findViewById(ResourceIdsPrimary.imageList);
		int padding = DensityUtils.dp2px(mActivity, 4.0f);
		recyclerView.addItemDecoration(new SpaceItemDecoration(padding, true, false));
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
		bgImageAdapter = new BgImageAdapter(mActivity, mFilePaths, new BgImageAdapter.ImageSelectListener() {
			@Override
			public int getSelectedPosition() {
				return selectPosition;
			}

			@Override
			public void onImageSelected(int position, String imagePath) {
				// The path is stored before loading so that getImagePath matches the shown image,
				// which show uses to find the position again.
				fitView.setImagePath(imagePath);
				ImageLoader.loadBitmap(FitBgImageView.this.mActivity, imagePath, new CollageBgCallback(fitView, imagePath));
				selectPosition = position;
			}
		});
		recyclerView.setAdapter(bgImageAdapter);
	}

	@Override
	public int getLayoutId() {
		return ResourceIdsSecondary.fitBgImageLayout;
	}

	@Override
	public void show() {
		resetBgParams = fitView.getBgParams();
		needReset = true;
		Object object = fitView.getBgObject();
		// Only a Bitmap background is matched; indexOf gives -1 when the stored path is not in
		// this list, leaving nothing selected.
		if (object instanceof Bitmap)
			selectPosition = mFilePaths.indexOf(fitView.getImagePath());
	}

	@Override
	public void hide() {
		if (needReset)
			fitView.setBgParams(resetBgParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Falls through into Close; Confirm passes openIndex on only when an image from this
			// list is selected.
			case ResourceIdsPrimary.btnConfirm:
				needReset = false;
				if (selectPosition >= 0)
					fitBgView.setSelectedIndex(openIndex);
			case ResourceIdsPrimary.btnClose:
				mActivity.onBackPressed();
				break;
		}
	}
}
