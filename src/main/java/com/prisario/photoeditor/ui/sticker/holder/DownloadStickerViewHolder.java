/*
 * Shows one downloadable sticker group in a four-column grid with a download button whose look
 * follows the group's download state. bind builds the remote URLs, the save folder and the local
 * image paths for the group, then refresh reads the state from DownloadManager and picks the
 * grid's list and the button's visibility. startDownload runs from a button click or when a
 * download is found in progress, and its listener moves the button's progress and re-runs refresh
 * at the end. Tapping a sticker posts a SelectedStickerEvent once the group is local; before that
 * it opens the group's shop details screen from the activity.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.ui.sticker.adapter.DownloadStickerAdapter;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;

import download.DownloadManager;
import download.ResourcePaths;

import editor.util.EditorUtils;

import event.SelectedStickerEvent;

import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;

import org.greenrobot.eventbus.EventBus;

public class DownloadStickerViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Remote URLs for the current group, one per data entry in order; the same list object is
     * reused and refilled on every bind.
     */
    private final List<String> urls = new ArrayList<>();
    private RecyclerView stickerRecyclerView;
    private DownloadStickerAdapter downloadStickerAdapter;
    private ButtonProgressView buttonProgressView;
    private DialogResourceDownload dialogDownload;
    private ResourceBean.GroupBean groupBean;
    /**
     * Local paths for the group's items, shown once the whole group is on disk.
     */
    private List<String> imagePaths;
    /**
     * Set by refresh; true only in STATE_DONE, and read by the sticker click listener.
     */
    private boolean isLocal;
    private String saveFolderPath;

    /**
     * The listener built here reads isLocal and groupBean at tap time, so a recycled holder's taps
     * apply to the group it currently shows.
     */
    public DownloadStickerViewHolder(View itemView, BaseActivity activity) {
        super(itemView, activity);
        stickerRecyclerView = (RecyclerView) itemView.findViewById(ResourceIdsPrimary.sticker_group_recycler);
        buttonProgressView = itemView.findViewById(ResourceIdsPrimary.sticker_download_btn);
        buttonProgressView.setOnClickListener(this);
        stickerRecyclerView.setHasFixedSize(true);
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        downloadStickerAdapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.StickerClickListener() {
            @Override
            public void onStickerClick(String item) {
                // Before the group is local a tap closes any open download dialog and opens the
                // shop details page for the group instead of selecting.
                if (!isLocal) {
                    if (dialogDownload != null) {
                        dialogDownload.dismissAllowingStateLoss();
                        dialogDownload = null;
                    }
                    ShopDetailsActivity.openActivity(mActivity, 1, groupBean, 38);
                    return;
                }
                EventBus.getDefault().post(new SelectedStickerEvent(item));
            }
        });
        stickerRecyclerView.setAdapter(downloadStickerAdapter);
    }

    @Override
    public void bind(int position, Object object) {
        // When a recycled holder receives a different group the grid scrolls back to its first
        // row; the first bind and a rebind of an equal group keep the current scroll.
        if(groupBean != null && !groupBean.equals(object)){
            stickerRecyclerView.scrollToPosition(0);
        }
        groupBean = (ResourceBean.GroupBean) object;
        // The group name is appended straight to stickerPath with no separator added here, so a
        // group named Hearts gives stickerPath + Hearts.
        saveFolderPath = ResourcePaths.stickerPath + groupBean.getGroup_name();
        // Cleared before refilling so URLs of the previous group do not remain.
        urls.clear();
        for (ResourceBean.GroupBean.DataListBean data : groupBean.getDataList()) {
            urls.add(ResourcePaths.baseUrl + data.getUrl());
        }

        imagePaths = EditorUtils.buildResourcePaths(groupBean.getDataList(), groupBean.getGroup_name(), 1);
        // Runs last because refresh needs the group, folder and URLs set above.
        refresh(position);
    }

    @Override
    public void onClick(View v) {
        // Clicks count only while the button is in state 0.
        if (buttonProgressView.getState() == 0) {
            if (!NetworkUtil.isConnected(mActivity)) {
                ToastUtil.show(mActivity, ResourceIdTableTwo.no_network, 500);
                return;
            }
            // the flag is read but does not change whether the download starts
            boolean subscribed = FilterManager.hasSubscribe;
            startDownload();
        }
    }

    @Override
    public void refresh(int position) {
        // Needs bind to have set the group, folder and URLs; the state decides the button and the
        // grid below.
        int status = DownloadManager.getState(groupBean.getGroup_name(), saveFolderPath, urls);
        isLocal = (status == DownloadManager.STATE_DONE);
        switch (status) {
            // States not listed here show the remote URLs and reset the button to its download
            // look.
            default:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                buttonProgressView.setState(ButtonProgressView.STATE_DOWNLOAD);
                break;
            case DownloadManager.STATE_WAITING:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                buttonProgressView.setProgress(0);
                break;
            case DownloadManager.STATE_DOWNLOADING:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                // Re-runs startDownload so this holder's button gets a listener and shows progress
                // for a download already under way.
                startDownload();
                break;
            case DownloadManager.STATE_DONE:
                // With the group local, the button is hidden and the grid shows files from disk.
                buttonProgressView.setVisibility(View.GONE);
                downloadStickerAdapter.setItems(imagePaths, isLocal);
                break;
        }
    }

    public void startDownload() {
        buttonProgressView.setProgress(0);
        // Copied so clearing urls on a later bind cannot change the list being downloaded.
        ArrayList<String> copyUrls = new ArrayList<>(urls);
        // Kept so each callback can check whether the holder still shows this group before
        // touching the button.
        final String groupName = groupBean.getGroup_name();
        DownloadManager.download(groupName, copyUrls, saveFolderPath, new DownloadListener() {

            @Override
            public void onDownloadEnd(String tag, int result) {
                // refresh runs only while the holder still shows the group that was downloaded.
                if (groupName.equals(groupBean.getGroup_name())) {
                    refresh(getAdapterPosition());
                }
                // Errors are shown whatever group the holder shows now.
                if (result == DownloadManager.RESULT_FAILED) {
                    DownloadManager.showDownloadError(mActivity);
                } else if (result == DownloadManager.RESULT_CANCELLED) {
                    ToastUtil.show(mActivity, ResourceIdTableTwo.network_poor, 500);
                }
                // The dialog receives the event only while it is visible.
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(tag, result);
                }
            }

            @Override
            public void onDownloadProgress(String tag, long progress, long total) {
                if (groupName.equals(groupBean.getGroup_name())) {
                    // For example 300 of 1200 sets the button to 25.0 percent.
                    buttonProgressView.setProgress(((float) progress / total) * 100);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(tag, progress, total);
                }
            }

            @Override
            public void onDownloadStart(String tag) {
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(tag);
                }
            }
        });
    }
}
