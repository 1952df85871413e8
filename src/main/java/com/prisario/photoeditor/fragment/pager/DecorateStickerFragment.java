/*
 * Shows one downloadable sticker group in a four-column grid and drives its download. The group
 * comes from the fragment arguments, and onBindView derives the save folder, the remote URL list
 * and the local image paths from it. initData asks DownloadManager for the group's state and,
 * depending on the returned code, shows either local paths or URLs, sets up the progress button,
 * or starts a download. During a download the button updates, and so does the download dialog when
 * one is visible; each download end re-runs initData. Tapping a sticker posts its path when the
 * group is local, and otherwise opens the shop details page, whose result also re-runs initData.
 */
package com.prisario.photoeditor.fragment.pager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.ui.sticker.adapter.DownloadStickerAdapter;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;

import download.DownloadManager;
import download.ResourcePaths;

import event.DecorateSelectEvent;

import java.util.ArrayList;
import java.util.List;

import listener.DownloadListener;

import appbus.EventBus;

import editor.util.EditorUtils;

public class DecorateStickerFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_GROUP_BEAN = "key_group_bean";

    private ResourceBean.GroupBean groupBean;

    private String saveFolderPath;
    /**
     * Final and reused across rebinds, so onBindView clears it before refilling; startDownload
     * hands DownloadManager a copy.
     */
    private final List<String> urls = new ArrayList<>();
    private List<String> imagePaths;
    /**
     * True only when initData got code 3; it decides what a sticker tap does.
     */
    private boolean isLocal;
    private RecyclerView stickerRecyclerView;
    private DownloadStickerAdapter downloadStickerAdapter;
    private ButtonProgressView buttonProgressView;
    private DialogResourceDownload dialogDownload;

    /**
     * The group is stored as a Parcelable argument so onBindView can read it back, including after
     * the fragment is recreated.
     */
    public static DecorateStickerFragment create(ResourceBean.GroupBean groupBean) {
        DecorateStickerFragment fragment = new DecorateStickerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_GROUP_BEAN, groupBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return ResourceIdsSecondary.layoutDecorateSticker;
    }

    public void initData() {
        // checkState is given the URL list, so urls must already be filled, as onBindView does
        // before calling this.
        int localStatus = DownloadManager.checkState(groupBean.getGroup_name(), saveFolderPath, urls);
        isLocal = localStatus == 3;
        switch (localStatus) {
            // Code 2 shows the URLs and starts downloading at once, without a tap.
            case 2:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                startDownload();
                break;
            // Only this case uses the local imagePaths and hides the download button.
            case 3:
                buttonProgressView.setVisibility(View.GONE);
                downloadStickerAdapter.setItems(imagePaths, isLocal);
                break;
            case 1: {
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                buttonProgressView.setProgress(0f);
                break;
            }
            // Any other code resets the button to state 0, the only state onClick responds to.
            default: {
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                buttonProgressView.setState(0);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 38 is the request code passed to ShopDetailsActivity in the sticker click listener, so
        // returning from that page rechecks the download state.
        if (requestCode == 38) {
            initData();
        }
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        groupBean = getArguments().getParcelable(KEY_GROUP_BEAN);
        groupBean = getArguments().getParcelable(KEY_GROUP_BEAN);
        // One folder per group: saveRootPath, then /Sticker/, then the group name.
        saveFolderPath = ResourcePaths.saveRootPath + "/Sticker/" + groupBean.getGroup_name();
        urls.clear();
        // Each URL is urlPrefix followed by the item's url, kept in data-list order.
        for (ResourceBean.GroupBean.DataListBean b : groupBean.getDataList()) {
            urls.add(ResourcePaths.urlPrefix + b.getUrl());
        }
        imagePaths = EditorUtils.buildResourcePaths(groupBean.getDataList(), groupBean.getGroup_name(), 1);
        stickerRecyclerView = view.findViewById(ResourceIdsPrimary.stickerRecyclerViewId);
        buttonProgressView = view.findViewById(ResourceIdsPrimary.downloadButtonId);
        buttonProgressView.setOnClickListener(this);
        stickerRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        stickerRecyclerView.setLayoutManager(layoutManager);
        downloadStickerAdapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.StickerClickListener() {
            @Override
            public void onStickerClick(String path) {
                // Non-local groups open the shop details page. Any leftover download dialog is
                // dismissed first, with dismissAllowingStateLoss so the dismissal doesn't throw if
                // state was already saved.
                if (!isLocal) {
                    if (dialogDownload != null) {
                        dialogDownload.dismissAllowingStateLoss();
                        dialogDownload = null;
                    }
                    ShopDetailsActivity.openActivity(DecorateStickerFragment.this, 2, groupBean, 38);
                } else {
                    EventBus.getDefault().post(new DecorateSelectEvent(path));
                }
            }
        });
        stickerRecyclerView.setAdapter(downloadStickerAdapter);
        initData();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored unless the button is in state 0; without a network a toast shows and
        // nothing starts.
        if (buttonProgressView.getState() == 0) {
            if (!NetworkUtil.isAvailable(mActivity)) {
                ToastUtil.show(mActivity, ResourceIdTableTwo.networkUnavailable, 500);
                return;
            }
            if (FilterManager.enabled) {
            }
            startDownload();
        }
    }

    public void startDownload() {
        buttonProgressView.setProgress(0f);
        // A copy, so later changes to this.urls, such as clear() in onBindView, don't alter the
        // list being downloaded.
        ArrayList urls = new ArrayList<>(this.urls);
        DownloadManager.download(groupBean.getGroup_name(), urls, saveFolderPath, new DownloadListener() {

            public void onDownloadStart(String tag) {
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(tag);
                }
            }

            public void onDownloadProgress(String tag, long completed, long total) {
                // Percent from the completed and total counts: 3 of 12 gives 25. With float
                // division, a total of 0 yields NaN or Infinity instead of throwing.
                buttonProgressView.setProgress(((float) completed / total) * 100);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(tag, completed, total);
                }
            }

            public void onDownloadEnd(String tag, int state) {
                // Re-reads the state first so the grid and button show the finished result before
                // any error appears; state 2 opens the download error and state 1 shows a toast.
                initData();
                if (state == 2) {
                    DownloadManager.showDownloadError(mActivity);
                } else if (state == 1) {
                    ToastUtil.show(mActivity, ResourceIdTableTwo.downloadFailed, 500);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(tag, state);
                }
            }
        });
    }
}
