/*
 * Panel that lists a caller-supplied set of background image paths under a caller-supplied title.
 * Choosing an image sets its path on the shared FreestyleBgView and hands the asynchronous bitmap
 * load to CollageBgCallback. show() snapshots BgParams, sets needReset and matches the view's
 * current image path against the list to mark the selection. On confirm the menu receives
 * openIndex, the index given at construction, when a position is selected, and onBackPressed
 * restores the snapshot unless confirm ran first.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resource.R;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.freestyle.FreestyleBgView;
import com.lb.library.DensityUtils;

import editor.util.ImageLoader;
import callback.CollageBgCallback;
import recyclerdecor.SpaceItemDecoration;

import java.util.List;

public class FreestyleBgImageView extends SimplePanel implements View.OnClickListener {
    private FreestyleActivity mActivity;
    private List<String> mFilePaths;
    private BgImageAdapter bgImageAdapter;
    private FreestyleBgMenu freestyleBgMenu;
    private FreestyleBgView freestyleBgView;

    private boolean needReset;
    private BgParams resetBgParams;

    /**
     * Index passed back to the menu on confirm, so one panel class can serve several menu entries.
     */
    private int openIndex;

    /**
     * Selected list position, or -1 when none is selected; the adapter reads it through
     * getSelectedPosition.
     */
    private int selectPosition = -1;

    public FreestyleBgImageView(FreestyleActivity activity, FreestyleBgView bgView, FreestyleBgMenu bgMenu, int index, List<String> paths, String title) {
        super(activity);
        mActivity = activity;
        freestyleBgView = bgView;
        freestyleBgMenu = bgMenu;
        openIndex = index;
        mFilePaths = paths;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        RecyclerView rvImage = view.findViewById(R.id.rv_image);
        int space = DensityUtils.dp2px(activity, 4.0f);
        rvImage.addItemDecoration(new SpaceItemDecoration(space, true, false));
        rvImage.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bgImageAdapter = new BgImageAdapter(activity, paths, new BgImageAdapter.ImageSelectListener() {
            @Override
            public int getSelectedPosition() {
                return selectPosition;
            }

            @Override
            public void onImageSelected(final int position, final String filePath) {
                // The path and position are recorded immediately, before CollageBgCallback
                // receives the bitmap.
                bgView.setImagePath(filePath);
                ImageLoader.loadBitmap(activity, filePath, new CollageBgCallback(bgView, filePath));
                selectPosition = position;
            }
        });
        rvImage.setAdapter(bgImageAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bg_image;
    }

    @Override
    public boolean onBackPressed() {
        if (needReset) {
            freestyleBgView.setBgParams(resetBgParams);
        }
        // Returns false in every case, after restoring the snapshot when needReset is still set.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            needReset = false;
            // The menu is updated only when a position is selected; a -1 from show() or no tap
            // leaves it unchanged.
            if (selectPosition >= 0) {
                freestyleBgMenu.setSelectedIndex(openIndex);
            }
        } else if (id != R.id.btn_cancel) {
            return;
        }
        mActivity.onBackPressed();
    }

    @Override
    public void show() {
        resetBgParams = freestyleBgView.getBgParams();
        needReset = true;
        if (freestyleBgView.getBgObject() instanceof Bitmap) {
            // indexOf returns -1 when the current path is not in this panel's list. When the
            // background is not a Bitmap, the previous selectPosition is kept.
            selectPosition = mFilePaths.indexOf(freestyleBgView.getImagePath());
        }
    }
}
