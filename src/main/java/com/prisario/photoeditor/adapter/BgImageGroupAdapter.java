/*
 * Shows resource groups as cells with an icon, a name and a download progress indicator. Row 0 is
 * a built-in entry with its own name and icon, and every other row comes from its GroupBean. Those
 * other icons are read from a local cache file named by the hash of the icon URL, or are loaded
 * remotely while a download fills that cache. Each holder asks DownloadManager for its group's
 * download state to drive the progress view, registers with DownloadNotifier under the group name,
 * and then follows the start, progress and end events for the group it shows. A click selects row
 * 0 at once, and any other row only when its download state is neither 1 nor 2.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.DownloadManager;
import download.ResourcePaths;
import editor.util.ImageLoader;
import editor.util.LocalStrings;
import events.DownloadListener;
import events.DownloadNotifier;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdTableTwo;

public abstract class BgImageGroupAdapter extends RecyclerView.Adapter<BgImageGroupAdapter.GroupHolder> {

    private BaseActivity activity;
    private List<ResourceBean.GroupBean> groupList;
    private GroupSelectListener listener;
    private GradientDrawable backgroundDrawable;

    public BgImageGroupAdapter(BaseActivity activity, List<ResourceBean.GroupBean> groupList, GroupSelectListener listener) {
        this.activity = activity;
        this.groupList = groupList;
        this.listener = listener;
    }

    public class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private FrameLayout frame;
        private ImageView mGroupIcon;
        private TextView mGroupName;
        private DownloadProgressView downloadProgressView;
        /**
         * Group from the last bind; the download callbacks compare its name with the event's
         * resource name, so events for any other group are ignored.
         */
        private ResourceBean.GroupBean groupBean;

        public GroupHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(ResourceIdsPrimary.groupFrame);
            mGroupIcon = itemView.findViewById(ResourceIdsPrimary.groupIcon);
            mGroupName = itemView.findViewById(ResourceIdsPrimary.groupName);
            downloadProgressView = itemView.findViewById(ResourceIdsPrimary.downloadProgress);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            this.groupBean = groupList.get(pos);
            // Row 0 shows a built-in name and icon instead of its GroupBean's data.
            if (pos == 0) {
                frame.setBackground(backgroundDrawable);
                mGroupName.setText(activity.getString(ResourceIdTableTwo.firstGroupName));
                mGroupIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, mGroupIcon);
                mGroupIcon.setImageResource(ResourceIds.firstGroupIcon);
            } else {
                // Reset explicitly, because a recycled holder may still carry row 0's background
                // and centered scale type.
                frame.setBackground(null);
                mGroupName.setText(LocalStrings.translate(groupBean.getGroup_name()));
                mGroupIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                // The cache file name is the icon URL's String.hashCode, so the same URL maps to
                // the same file on every bind.
                String iconPath = ResourcePaths.iconCachePath + groupBean.getGroup_bg_url().hashCode();
                if (new File(iconPath).exists()) {
                    ImageLoader.loadLocal(activity, iconPath, mGroupIcon, 5);
                } else {
                    // Show the remote icon now and cache it locally for later binds
                    ImageLoader.loadRemote(activity, ResourcePaths.serverUrl + groupBean.getGroup_bg_url(), mGroupIcon, 5);
                    DownloadManager.download(ResourcePaths.serverUrl + groupBean.getGroup_bg_url(), iconPath, true, null);
                }
            }
            refreshCheckState(pos);
        }

        @Override
        public void onClick(View v) {
            // Row 0 needs no download, so it is selected directly.
            if (getAdapterPosition() == 0) {
                listener.onGroupSelected(0);
                return;
            }

            String dirPath = ResourcePaths.groupPath + groupBean.getGroup_name();
            List<String> urlList = new ArrayList<>();
            // Builds an absolute URL for every item in the group; refreshCheckState checks the
            // same group directory and URL list.
            for (ResourceBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
                urlList.add(ResourcePaths.serverUrl + dataListBean.getUrl());
            }
            int result = DownloadManager.checkDownloadState(groupBean.getGroup_name(), dirPath, urlList);
            // Selection goes ahead only for states other than 1 and 2; the boolean returned by
            // onGroupSelected is not used here.
            if (result != 2 && result != 1) {
                listener.onGroupSelected(getAdapterPosition());
            }
        }

        public void refreshCheckState(int pos) {
            // Row 0 gets no download indicator and no selection foreground, even when it is the
            // selected one.
            if (pos == 0) {
                downloadProgressView.setVisibility(View.GONE);
                frame.setForeground(null);
            } else {
                String dirPath = ResourcePaths.groupPath + groupBean.getGroup_name();
                List<String> urlList = new ArrayList<>();
                for (ResourceBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
                    urlList.add(ResourcePaths.serverUrl + dataListBean.getUrl());
                }
                int result = DownloadManager.checkDownloadState(groupBean.getGroup_name(), dirPath, urlList);
                downloadProgressView.setState(result);
                // Registration is keyed by group name and repeated on every refresh; the callbacks
                // below check the name against the group currently bound.
                DownloadNotifier.addListener(groupBean.getGroup_name(), this);
                // Only state 3 hides the indicator; for example, a result of 0 leaves it visible
                // in state 0.
                downloadProgressView.setVisibility(result == 3 ? View.GONE : View.VISIBLE);
                // getSelectedGroupId is compared with the row position, so it must hold a position
                // rather than any other kind of id.
                frame.setForeground(listener.getSelectedGroupId() == pos ? b0.a_2.getDrawable(activity, ResourceIds.selectedForeground) : null);
            }
        }

        @Override
        public void onDownloadStart(String resourceName) {
            if (groupBean != null && StringUtil.isEqual(groupBean.getGroup_name(), resourceName)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadProgress(String resourceName, long currentSize, long totalSize) {
            if (groupBean != null && StringUtil.isEqual(groupBean.getGroup_name(), resourceName)) {
                downloadProgressView.setState(2);
                // Progress is the fraction currentSize / totalSize; for example, 250 of 1000 bytes
                // gives 0.25, and the float cast keeps it from truncating to 0.
                downloadProgressView.setProgress((float) currentSize / totalSize);
            }
        }

        @Override
        public void onDownloadEnd(String resourceName, int resultCode) {
            if (groupBean != null && StringUtil.isEqual(groupBean.getGroup_name(), resourceName)) {
                // End code 2 resets the indicator to state 0 and shows the download error; code 0
                // becomes state 3, and any other code becomes state 0.
                if (resultCode == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.showDownloadError(activity);
                } else {
                    downloadProgressView.setState(resultCode == 0 ? 3 : 0);
                }
            }
        }
    }

    /**
     * onGroupSelected receives the adapter position of the clicked row.
     */
    public interface GroupSelectListener {
        boolean onGroupSelected(int pos);

        int getSelectedGroupId();
    }
}
