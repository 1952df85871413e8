/*
 * Shows one downloadable sticker group as a four-column grid with a download button, and keeps
 * both in step with the group's download state. bind derives the remote URLs, the save folder and
 * the local image paths from the group, then calls refresh, which asks DownloadManager for the
 * state and chooses which list the grid shows and how the button looks. A button click, or a state
 * found already downloading, runs startDownload, whose listener drives the button's progress and
 * calls refresh again when the download ends. Tapping a sticker posts a DecorateSelectEvent once
 * the group is local; before that it opens the group's shop details screen through the fragment.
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
import com.prisario.photoeditor.fragment.DecorateFragment;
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

import event.DecorateSelectEvent;

import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;

import org.greenrobot.eventbus.EventBus;

public class DecorateStickerViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Full remote URLs of the group's items, one per data entry in data-list order; final and
     * cleared in place on each bind rather than replaced.
     */
    private final List<String> urls = new ArrayList<>();
    private DecorateFragment decorateFragment;
    private RecyclerView stickerRecyclerView;
    private DownloadStickerAdapter downloadStickerAdapter;
    private ButtonProgressView buttonProgressView;
    private DialogResourceDownload dialogDownload;
    private ResourceBean.GroupBean groupBean;
    /**
     * Local file paths for the group's items, shown in the grid instead of urls once the group is
     * fully downloaded.
     */
    private List<String> imagePaths;
    /**
     * True only when the last refresh found the group in STATE_DONE; the sticker click reads it to
     * choose between selecting a sticker and opening the shop screen.
     */
    private boolean isLocal;
    private String saveFolderPath;

    /**
     * The click listener reads isLocal and groupBean when the tap happens, not when the holder is
     * built, so it always follows the group bound at that moment.
     */
    public DecorateStickerViewHolder(View itemView, BaseActivity activity, DecorateFragment fragment) {
        super(itemView, activity);
        decorateFragment = fragment;
        stickerRecyclerView = (RecyclerView) itemView.findViewById(ResourceIdsPrimary.sticker_group_recycler);
        buttonProgressView = itemView.findViewById(ResourceIdsPrimary.sticker_download_btn);
        buttonProgressView.setOnClickListener(this);
        stickerRecyclerView.setHasFixedSize(true);
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        downloadStickerAdapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.StickerClickListener() {
            @Override
            public void onStickerClick(String item) {
                // Until the whole group is local, a tap closes any open download dialog and opens
                // the group's shop details page instead of selecting the sticker.
                if (!isLocal) {
                    if (dialogDownload != null) {
                        dialogDownload.dismissAllowingStateLoss();
                        dialogDownload = null;
                    }
                    ShopDetailsActivity.openActivity(fragment, 2, groupBean, 38);
                    return;
                }
                EventBus.getDefault().post(new DecorateSelectEvent(item));
            }
        });
        stickerRecyclerView.setAdapter(downloadStickerAdapter);
    }

    @Override
    public void bind(int position, Object item) {
        // The item must be a ResourceBean.GroupBean; any other type fails the cast.
        groupBean = (ResourceBean.GroupBean) item;
        // For a group named Hearts the folder becomes resourceDir + /Sticker/Hearts.
        saveFolderPath = ResourcePaths.resourceDir + "/Sticker/" + groupBean.getGroup_name();
        // Cleared first so a recycled holder does not keep the previous group's URLs alongside the
        // new ones.
        urls.clear();
        for (ResourceBean.GroupBean.DataListBean data : groupBean.getDataList()) {
            urls.add(ResourcePaths.baseUrl + data.getUrl());
        }
        imagePaths = EditorUtils.buildResourcePaths(groupBean.getDataList(), groupBean.getGroup_name(), 1);
        // refresh must come last because it reads groupBean, saveFolderPath and urls set above.
        refresh(position);
    }

    @Override
    public void onClick(View v) {
        // Only a button in state 0 reacts; in any other state the click does nothing.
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
        // The state is looked up by group name, folder and URL list, so bind must have run before
        // refresh.
        int status = DownloadManager.getState(groupBean.getGroup_name(), saveFolderPath, urls);
        isLocal = (status == DownloadManager.STATE_DONE);
        switch (status) {
            // Any state not listed below resets the button to its download look while the grid
            // shows the remote URLs.
            default:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                buttonProgressView.setState(ButtonProgressView.STATE_DOWNLOAD);
                break;
            case DownloadManager.STATE_WAITING:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                // A queued group keeps the button visible with its progress at 0.
                buttonProgressView.setProgress(0);
                break;
            case DownloadManager.STATE_DOWNLOADING:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                // startDownload resets the button and hands DownloadManager a listener tied to
                // this holder, so the button shows progress for a download that is already
                // running.
                startDownload();
                break;
            case DownloadManager.STATE_DONE:
                // Once done the button is hidden and the grid switches to the local image paths.
                buttonProgressView.setVisibility(View.GONE);
                downloadStickerAdapter.setItems(imagePaths, isLocal);
                break;
        }
    }

    /**
     * Starts a download tagged with the group name into saveFolderPath and routes its callbacks to
     * the button and the dialog.
     */
    public void startDownload() {
        buttonProgressView.setProgress(0);
        // A copy is handed over so a later bind, which clears urls, does not alter the list the
        // download is working through.
        ArrayList<String> copyUrls = new ArrayList<>(urls);
        // Captured now so the callbacks can compare it with whatever group the recycled holder
        // shows when they arrive.
        final String groupName = groupBean.getGroup_name();
        DownloadManager.download(groupName, copyUrls, saveFolderPath, new DownloadListener() {

            @Override
            public void onDownloadEnd(String tag, int result) {
                // refresh runs only while the holder still shows the group that was downloaded.
                if (groupName.equals(groupBean.getGroup_name())) {
                    refresh(getAdapterPosition());
                }
                // Failure and cancellation are reported even when the holder has since moved to
                // another group.
                if (result == DownloadManager.RESULT_FAILED) {
                    DownloadManager.showDownloadError(mActivity);
                } else if (result == DownloadManager.RESULT_CANCELLED) {
                    ToastUtil.show(mActivity, ResourceIdTableTwo.network_poor, 500);
                }
                // Download events are also forwarded to the download dialog, but only while it is
                // showing.
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(tag, result);
                }
            }

            @Override
            public void onDownloadProgress(String tag, long progress, long total) {
                if (groupName.equals(groupBean.getGroup_name())) {
                    // Progress is turned into a percentage; for example 250 of 1000 gives 25.0.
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
