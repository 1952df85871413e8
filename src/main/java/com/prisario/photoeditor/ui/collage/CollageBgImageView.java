/*
 * Shows a panel that previews images from a caller-supplied list of file paths as the collage
 * background. The caller also sets the title and the menu index. Selecting an entry hands its path
 * to the view and loads the bitmap asynchronously through CollageBgCallback. show() saves the
 * background parameters and finds which entry is current. onBackPressed restores the saved copy
 * unless confirm cleared needReset, and confirm reports openIndex to the menu when an entry is
 * selected.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.view.collage.CollageBgView;
import com.lb.library.DensityUtils;
import editor.util.ImageLoader;
import callback.CollageBgCallback;
import recyclerdecor.SpaceItemDecoration;
import resources.R;

import java.util.List;

public class CollageBgImageView extends SimplePanel implements View.OnClickListener {
    private CollageActivity mActivity;
    private CollageBgView collageBgView;
    private CollageBgMenu collageBgMenu;
    private BgImageAdapter bgImageAdapter;
    private List<String> mFilePaths;
    private int selectPosition = -1;
    /**
     * Menu index passed to collageBgMenu on confirm, so the same class can report different menu
     * entries for different path lists.
     */
    private int openIndex;
    private boolean needReset;
    private BgParams resetBgParams;

    public CollageBgImageView(CollageActivity activity, CollageBgView collageBgView, CollageBgMenu collageBgMenu, int openIndex, List<String> filePaths, String title) {
        super(activity);
        mActivity = activity;
        this.collageBgView = collageBgView;
        this.collageBgMenu = collageBgMenu;
        this.openIndex = openIndex;
        mFilePaths = filePaths;
        // consume touches so they don't reach the views below the panel
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.text_title)).setText(title);
        RecyclerView rvImage = view.findViewById(R.id.rv_image);
        int space = DensityUtils.dp2px(activity, 4.0F);
        rvImage.addItemDecoration(new SpaceItemDecoration(space, true, false));
        rvImage.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rvImage.setAdapter(bgImageAdapter = new BgImageAdapter(activity, filePaths, new BgImageAdapter.ImageSelectListener() {
            @Override
            public int getSelectedPosition() {
                return selectPosition;
            }

            @Override
            public void onImageSelected(int position, String path) {
                // The path is set on the view before the asynchronous load starts; the bitmap
                // itself reaches the view through CollageBgCallback.
                collageBgView.setImagePath(path);
                ImageLoader.loadBitmap(activity, path, new CollageBgCallback(collageBgView, path));
                // Recorded so that getSelectedPosition highlights this entry and confirm knows a
                // choice was made.
                selectPosition = position;
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_collage_bg_image;
    }

    @Override
    public boolean onBackPressed() {
        // Restores the copy saved in show() unless confirm has cleared needReset.
        if(needReset) {
            collageBgView.setBgParams(resetBgParams);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            needReset = false;
            // openIndex is reported only when an entry of this list is selected; -1 leaves the
            // menu unchanged.
            if (selectPosition >= 0) {
                collageBgMenu.setSelectedIndex(openIndex);
            }
        } else if (id != R.id.btn_back) {
            return;
        }
        mActivity.onBackPressed();
    }

    @Override
    public void show() {
        resetBgParams = collageBgView.getBgParams();
        needReset = true;
        // A bitmap background is looked up in this panel's paths, and indexOf gives -1 if that
        // image is not in the list, which clears the selection. Other background types keep the
        // previous selectPosition.
        if(collageBgView.getBgObject() instanceof Bitmap) {
            selectPosition = mFilePaths.indexOf(collageBgView.getImagePath());
        }
    }
}
