/*
 * Tapping a thumbnail loads that file as a bitmap and, once the load ends, writes the bitmap and
 * its path into the shared configuration and redraws. loadToken numbers each load, so only the
 * latest tap can change the background, and no load that finishes after a rollback can. show()
 * snapshots the settings and works out which entry is current; onBackPressed restores the snapshot
 * unless OK cleared needReset.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.lb.library.DensityUtils;

import config.MultiFitConfigure;

import java.util.List;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import editor.util.ImageLoader;
import recyclerdecor.SpaceItemDecoration;

/**
 * Panel for an image background chosen from the given file paths, titled with name. openIndex is
 * what OK passes to selectType.
 */
public class MultiFitBgImageView extends SimplePanel implements View.OnClickListener {
    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    private BgImageAdapter bgImageAdapter;
    private List<String> mFilePaths;
    private MultiFitBgView multiFitBgView;
    private int openIndex;
    private boolean needReset;
    private BgParams resetBgParams;
    /**
     * Set at tap time, before the bitmap has loaded; show() sets it from the configured image
     * path, giving -1 when that path is not in this list.
     */
    private int selectPosition = -1;
    /**
     * Counter raised on each tap and on each rollback; a load callback whose token no longer
     * matches is dropped.
     */
    private int loadToken;

    public MultiFitBgImageView(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView, int openIndex, List<String> paths, String name) {
        super(activity);
        this.mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;
        this.openIndex = openIndex;
        this.mFilePaths = paths;
        // consume touches so they don't reach the views below the panel
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        view.findViewById(ResourceIdsPrimary.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.btn_ok).setOnClickListener(this);

        TextView textView = view.findViewById(ResourceIdsPrimary.title);
        textView.setText(name);

        RecyclerView recyclerView = view.findViewById(ResourceIdsPrimary.image_recycler);
        int padding = DensityUtils.dp2px(mActivity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(padding, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        bgImageAdapter = new BgImageAdapter(mActivity, this.mFilePaths, new BgImageAdapter.ImageSelectListener() {
            @Override
            public void onImageSelected(int position, String filePath) {
                // E.g. taps on A then B give tokens 1 and 2; if A's bitmap arrives last, 1 != 2
                // and it is ignored.
                final int token = ++loadToken;
                ImageLoader.loadBitmap(mActivity, filePath, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (token != loadToken) {
                            return;
                        }
                        multiFitConfigure.setImageBg(resource);
                        multiFitConfigure.setImagePath(filePath);
                        mActivity.refreshBackground();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
                // Recorded at once, so the adapter highlight and OK's check see the tap even while
                // the load is pending.
                selectPosition = position;
            }

            @Override
            public int getSelectedPosition() {
                return selectPosition;
            }
        });
        recyclerView.setAdapter(bgImageAdapter);
    }


    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_multi_fit_bg_image;
    }

    @Override
    public boolean onBackPressed() {
        if (needReset) {
            // Raising the token invalidates any pending load, so a bitmap that arrives after the
            // restore cannot overwrite it.
            loadToken++;
            multiFitConfigure.restoreBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel keeps needReset true and goes to onBackPressed; OK clears it so the chosen image
        // stays.
        if (id != ResourceIdsPrimary.btn_cancel) {
            if (id != ResourceIdsPrimary.btn_ok) {
                return;
            }
            needReset = false;
            // selectType runs only when an entry of this list is selected.
            if (selectPosition >= 0) {
                multiFitBgView.selectType(openIndex);
            }
        }
        mActivity.onBackPressed();
    }

    @Override
    public void show() {
        resetBgParams = multiFitConfigure.copyBgParams();
        needReset = true;
        // Only a Bitmap background can come from this list; otherwise selectPosition keeps its
        // previous value.
        if (multiFitConfigure.getBgValue() instanceof Bitmap) {
            selectPosition = mFilePaths.indexOf(multiFitConfigure.getImagePath());
        }
    }
}
