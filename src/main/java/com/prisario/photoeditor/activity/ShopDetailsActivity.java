/*
 * Shows one downloadable resource group: its name, item count and a grid of previews, plus a
 * button that downloads the group or, once it is downloaded, returns the group name to the caller.
 * bindView reads the resource type and group bean from the intent, then initData derives the save
 * folder, builds the grid and asks DownloadManager for the current state. setDownload starts a
 * download tagged with the group name and drives the button's progress from its callbacks. Preview
 * holders load each image from the save folder once that file is downloaded and from the remote
 * URL otherwise.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import download.DownloadManager;
import download.ResourcePaths;
import editor.util.ImageLoader;
import editor.util.LocalStrings;
import download.DownloadListener;
import recyclerdecor.SpaceItemDecoration;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class ShopDetailsActivity extends BaseActivity {

    /**
     * Resource type from the intent, 0 when absent; 0 is handled as background, 1 as sticker and 2
     * as decorate, choosing labels, save folder and preview padding.
     */
    private int mResourceType;
    private RecyclerView recyclerView;
    private ResourceBean.GroupBean resource;
    private PreviewAdapter previewAdapter;
    private ButtonProgressView progressView;
    /**
     * Local folder for this group, set in initData; both the download target and the local preview
     * paths are built from it.
     */
    private String savePath;
    private DialogResourceDownload dialogDownload;
    private TextView tvGroupName;
    private TextView tvNumber;

    /**
     * The group bean goes in as an extra that bindView reads back with getParcelableExtra.
     */
    public static void openActivity(Fragment fragment, int resourceType, ResourceBean.GroupBean bean, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_group_bean", bean);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openActivity(BaseActivity baseActivity, int resourceType, ResourceBean.GroupBean bean, int requestCode) {
        Intent intent = new Intent(baseActivity, ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_group_bean", bean);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    private void initData() {
        // Types 1 and 2 share the sticker count text and the Sticker folder, so decorate groups
        // are stored beside stickers. Any other type leaves the labels unset and savePath null.
        if (mResourceType == 0) {
            tvNumber.setText(String.format(getString(ResourceIdTableTwo.backgroundCount), resource.getDataList().size()));
            savePath = ResourcePaths.resourceDir + "/Background/" + resource.getGroup_name();
            tvGroupName.setText(LocalStrings.translate(resource.getGroup_name()));
        } else if (mResourceType == 1) {
            tvNumber.setText(String.format(getString(ResourceIdTableTwo.stickerCount), resource.getDataList().size()));
            savePath = ResourcePaths.resourceDir + "/Sticker/" + resource.getGroup_name();
            tvGroupName.setText(LocalStrings.translate(resource.getGroup_name()));
        } else if (mResourceType == 2) {
            tvNumber.setText(String.format(getString(ResourceIdTableTwo.stickerCount), resource.getDataList().size()));
            savePath = ResourcePaths.resourceDir + "/Sticker/" + resource.getGroup_name();
            tvGroupName.setText(LocalStrings.translate(resource.getGroup_name()));
        }
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                DensityUtils.dp2px(this, 8), true,
                true));
        // Three preview columns in portrait, four in landscape.
        int column = ScreenUtil.isLandscape(this) ? 4 : 3;
        recyclerView.setLayoutManager(new GridLayoutManager(this, column));
        previewAdapter = new PreviewAdapter(resource.getDataList());
        recyclerView.setAdapter(previewAdapter);

        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button state 0 starts a download after a connectivity check; state 2 returns the
                // group name under key_use_group and finishes. Taps in any other state are
                // ignored.
                if (progressView.getState() == 0) {
                    if (!NetworkUtil.isConnected(ShopDetailsActivity.this)) {
                        ToastUtil.show(ShopDetailsActivity.this, ResourceIdTableTwo.networkError, 500);
                        return;
                    }
                    setDownload();
                    boolean enabled = FilterManager.hasSubscribe;
                } else if (progressView.getState() == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("key_use_group", resource.getGroup_name());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // 检测资源状态
        List<String> urlList = new ArrayList<>();
        // Each full URL is the base URL plus the item's relative url, in data-list order;
        // setDownload builds the same list, so the state check and the download refer to the same
        // files.
        for (ResourceBean.GroupBean.DataListBean bean : resource.getDataList()) {
            urlList.add(ResourcePaths.baseUrl + bean.getUrl());
        }
        int downloadState = DownloadManager.getState(resource.getGroup_name(), savePath, urlList);
        // A download still running goes through setDownload, which calls download again with the
        // same tag and a listener bound to this screen; a waiting one only shows zero progress.
        // Unmatched states leave the button as it is.
        switch (downloadState) {
            case DownloadManager.STATE_NONE:
                progressView.setState(ButtonProgressView.STATE_DOWNLOAD);
                break;
            case DownloadManager.STATE_DOWNLOADING:
                setDownload();
                break;
            case DownloadManager.STATE_WAITING:
                progressView.setProgress(0);
                break;
            case DownloadManager.STATE_DONE:
                progressView.setState(ButtonProgressView.STATE_USE);
                break;
        }
    }

    /**
     * Downloads every item of the group into savePath, tagged with the group name. Each listener
     * event also goes to dialogDownload, but only while that dialog exists and is visible.
     */
    private void setDownload() {
        final List<String> mDownloadList = new ArrayList<>();
        for (int i = 0; i < resource.getDataList().size(); i++) {
            mDownloadList.add(ResourcePaths.baseUrl + resource.getDataList().get(i).getUrl());
        }
        DownloadManager.download(resource.getGroup_name(), mDownloadList, savePath, new DownloadListener() {
            @Override
            public void onDownloadEnd(String tag, int state) {
                // Failure and cancellation both put the button back into its download state so the
                // user can try again; failure shows DownloadManager's error, cancellation a toast.
                // Success only fills the progress to 100.
                if (state == DownloadManager.RESULT_FAILED) {
                    progressView.setState(ButtonProgressView.STATE_DOWNLOAD);
                    DownloadManager.showDownloadError(ShopDetailsActivity.this);
                } else if (state == DownloadManager.RESULT_CANCELLED) {
                    ToastUtil.show(ShopDetailsActivity.this, ResourceIdTableTwo.downloadFailed, 500);
                    progressView.setState(ButtonProgressView.STATE_DOWNLOAD);
                } else if (state == DownloadManager.RESULT_SUCCESS) {
                    progressView.setProgress(100);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(tag, state);
                }
            }

            @Override
            public void onDownloadStart(String tag) {
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(tag);
                }
            }

            @Override
            public void onDownloadProgress(String tag, long progress, long total) {
                // Turns the counts into a float percentage, e.g. 512 of 2048 gives 25.0; the
                // division is floating point, so a total of 0 gives a non-finite value rather than
                // an exception.
                progressView.setProgress(progress * 1.0f / total * 100);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(tag, progress, total);
                }
            }

        });
        // Shows zero progress right after the download is requested.
        progressView.setProgress(0);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(ResourceIdsPrimary.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvGroupName = findViewById(ResourceIdsPrimary.groupName);
        tvNumber = findViewById(ResourceIdsPrimary.groupNumber);
        recyclerView = findViewById(ResourceIdsPrimary.recyclerView);
        progressView = findViewById(ResourceIdsPrimary.progressView);
        // initData must run after these lookups and reads, because it uses the views, the type and
        // the bean.
        mResourceType = getIntent().getIntExtra("key_resource_type", 0);
        resource = getIntent().getParcelableExtra("key_group_bean");
        if (mResourceType == 0) {
            toolbar.setTitle(ResourceIdTableTwo.background);
        } else if (mResourceType == 1) {
            toolbar.setTitle(ResourceIdTableTwo.sticker);
        } else if (mResourceType == 2) {
            // Type 2 is titled decorate even though its files go to the Sticker folder.
            toolbar.setTitle(ResourceIdTableTwo.decorate);
        }
        initData();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.activityShopDetails;
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with an empty intent; only the use button adds
        // key_use_group.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    public class PreviewAdapter extends RecyclerView.Adapter<PreviewHolder> {
        private List<ResourceBean.GroupBean.DataListBean> dataList;
        private LayoutInflater inflater;
        /**
         * Measured item width, shared by every holder; 0 until the first ratio-based preview has
         * been laid out.
         */
        private int previewWidth;

        public PreviewAdapter(List<ResourceBean.GroupBean.DataListBean> dataList) {
            this.dataList = dataList;
            this.inflater = getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PreviewHolder(inflater.inflate(ResourceIdsSecondary.itemShopPreview, parent, false));
        }

        @Override
        public void onBindViewHolder(PreviewHolder holder, int position) {
            holder.bindPreview(ResourcePaths.baseUrl + dataList.get(position).getUrl(), position);
        }
    }

    public class PreviewHolder extends RecyclerView.ViewHolder {
        private String localPath;
        private String displayPath;

        public PreviewHolder(View itemView) {
            super(itemView);
            // Background previews fill the cell with no padding, other types get 20dp on every
            // side; groups whose getLight() returns 1 get the light preview background, others
            // none.
            int padding = (mResourceType == 0 ? 0 : DensityUtils.dp2px(ShopDetailsActivity.this, 20));
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setBackground(resource.getLight() == 1 ? ContextCompat.getDrawable(
                    ShopDetailsActivity.this, ResourceIds.previewLightBackground) : null);
        }

        public void bindPreview(String url, int index) {
            // The local copy is shown only when getState returns 3. Otherwise the remote URL
            // is loaded. The item view must be an ImageView, because it is cast to one.
            localPath = savePath + "/" + DownloadManager.getFileName(url);
            displayPath = DownloadManager.getState(url, localPath) == DownloadManager.STATE_DONE ? localPath : url;
            // A preview ratio of 0 means a plain load with no sizing.
            if (resource.getPreviewRatio() == 0) {
                ImageLoader.load(ShopDetailsActivity.this, displayPath, (ImageView) itemView, 8);
            } else {
                // Until a width is cached, the load is posted to the item view so it runs later,
                // once the view can report its width; the width is then stored for later binds and
                // the height is width divided by ratio, e.g. 300 px at ratio 1.5 gives 200. The
                // runnable reads displayPath when it runs, so a holder rebound in between loads
                // its newest path, and every item bound before the first measurement posts its own
                // runnable.
                if (previewAdapter.previewWidth == 0) {
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            previewAdapter.previewWidth = itemView.getWidth();
                            ImageLoader.loadImageWithRatio(ShopDetailsActivity.this, displayPath, (ImageView) itemView, 8,
                                    resource.getPreviewRatio(), (int) (previewAdapter.previewWidth / resource.getPreviewRatio()));
                        }
                    });
                } else {
                    // Later binds reuse the cached width with the same height formula.
                    ImageLoader.loadImageWithRatio(ShopDetailsActivity.this, displayPath, (ImageView) itemView, 8,
                            resource.getPreviewRatio(), (int) (previewAdapter.previewWidth / resource.getPreviewRatio()));
                }

            }
        }
    }
}
