/*
 * Lists background choices as a fixed set of built-in entries followed by one entry per
 * downloadable group handed to setGroups. Each entry is a BgGroup whose resourcesIndex picks how
 * bind draws it, and that index is compared with the listener's getCheckedIndex to draw the
 * selection stroke; downloadable groups are built with their position in the setGroups list. A
 * click either selects the entry or, for a downloadable group not yet on disk, asks the listener
 * to download it. Each holder registers with DownloadDispatcher so download start, progress and
 * end update its badge, and notifySelectChanged redraws only selection and download state without
 * reloading icons.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.ColorButton;
import com.lb.library.DensityUtils;
import com.lb.library.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.DownloadManager;
import download.ResourcePaths;
import effect.EffectGroup;
import download.DownloadListener;
import download.DownloadDispatcher;
import app.resources2.ColorRes;
import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import editor.util.ImageLoader;
import editor.util.LocalStrings;

public class BgMultiFitAdapter extends RecyclerView.Adapter<BgMultiFitAdapter.BgHolder> {

    /**
     * Current adapter contents: the fixed entries first, then the groups from the latest setGroups
     * call; it stays empty until setGroups is first called, so getItemCount is 0 before that.
     */
    private final List<BgGroup> groups = new ArrayList<>();
    /**
     * Built once in the constructor and placed at the head of every list passed to setGroups.
     */
    private final List<BgGroup> fixedGroups = new ArrayList<>();
    private BaseActivity activity;
    private BgSelectListener listener;
    /**
     * 5dp converted to pixels, shared by both drawables below.
     */
    private int cornerRadius;
    /**
     * Rounded fill placed behind entries whose index is -1, -3 or -4; one instance is shared by
     * every holder.
     */
    private GradientDrawable fillDrawable;
    /**
     * 2dp rounded outline set as foreground on whichever entry matches the listener's checked
     * index; one instance is shared by every holder.
     */
    private GradientDrawable strokeDrawable;

    public BgMultiFitAdapter(BaseActivity activity, BgSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        cornerRadius = DensityUtils.dp2px(activity, 5f);
        fillDrawable = new GradientDrawable();
        fillDrawable.setColor(ContextCompat.getColor(activity, ColorRes.groupIconBackground));
        fillDrawable.setCornerRadius(cornerRadius);
        strokeDrawable = new GradientDrawable();
        strokeDrawable.setStroke(DensityUtils.dp2px(activity, 2f), ContextCompat.getColor(activity, ColorRes.selectedStroke));
        strokeDrawable.setCornerRadius(cornerRadius);

        // Fixed entries get negative indexes, which bind and refreshCheckState use to pick their
        // look; the white (-5) and black (-6) entries pass icon id 0 because bind draws them as
        // colour swatches rather than icons.
        fixedGroups.add(new BgGroup(-3, ResourceIds.bgOptionIcon, ResourceIdTableTwo.bgOptionName));
        fixedGroups.add(new BgGroup(-5, 0, ResourceIdTableTwo.bgWhiteName));
        fixedGroups.add(new BgGroup(-6, 0, ResourceIdTableTwo.bgBlackName));
        // Each configured background effect group adds one entry, with type 0, 1 or 2 mapped to
        // index -7, -8 or -9, and any other type skipped. Example: types [0, 2, 5] add entries -7
        // and -9, giving five fixed entries in all.
        List<EffectGroup> effectGroups = FilterManager.getInstance().getConfig().getBackgroundGroups();
        for (int i = 0; i < effectGroups.size(); i++) {
            EffectGroup effectGroup = effectGroups.get(i);
            if (effectGroup.getType() == 0) {
                fixedGroups.add(new BgGroup(-7, effectGroup.getIconId(), effectGroup.getTitleRes()));
            } else if (effectGroup.getType() == 1) {
                fixedGroups.add(new BgGroup(-8, effectGroup.getIconId(), effectGroup.getTitleRes()));
            } else if (effectGroup.getType() == 2) {
                fixedGroups.add(new BgGroup(-9, effectGroup.getIconId(), effectGroup.getTitleRes()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Rebuilds the whole list: fixed entries first, then one entry per group built with its list
     * position i; a null list leaves just the fixed entries. Example: with five fixed entries,
     * list item i lands at adapter position 5 + i.
     */
    public void setGroups(List<ResourceBean.GroupBean> list) {
        groups.clear();
        groups.addAll(fixedGroups);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ResourceBean.GroupBean groupBean = list.get(i);
                groups.add(new BgGroup(i, groupBean));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Number of fixed entries ahead of the downloadable groups, which is also the adapter position
     * of the first group passed to setGroups.
     */
    public int getHeaderCount() {
        return fixedGroups.size();
    }

    /**
     * Rebinds every row with the "check" payload, which the three-argument onBindViewHolder turns
     * into a refreshCheckState call only, so icons are not reloaded.
     */
    public void notifySelectChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(BgHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(BgHolder holder, int position, List<Object> payloads) {
        // With no payload the superclass forwards to the two-argument onBindViewHolder for a full
        // bind; any payload only refreshes the background, download badge and selection stroke.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public BgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BgHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.itemBgGroup, parent, false));
    }

    /**
     * One row; it is both the click handler and a download listener for whatever entry it
     * currently shows, which is tracked in bgGroup.
     */
    public class BgHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameLayout frame;
        private ImageView mGroupIcon;
        private ColorButton colorButton;
        private TextView mGroupName;
        private DownloadProgressView downloadProgressView;
        private BgGroup bgGroup;
        private int iconPadding;

        public BgHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(ResourceIdsPrimary.frame);
            mGroupIcon = itemView.findViewById(ResourceIdsPrimary.groupIcon);
            colorButton = itemView.findViewById(ResourceIdsPrimary.colorButton);
            mGroupName = itemView.findViewById(ResourceIdsPrimary.groupName);
            downloadProgressView = itemView.findViewById(ResourceIdsPrimary.downloadProgressView);
            downloadProgressView.setShowDefaultState(true);
            iconPadding = DensityUtils.dp2px(activity, 11f);
            itemView.setOnClickListener(this);
        }

        /**
         * Picks the look from the entry's index. Because holders are reused, each branch sets the
         * name and the visibility of both the icon and the colour button, then ends in
         * refreshCheckState.
         */
        public void bind(int position) {
            bgGroup = groups.get(position);
            // Resource icons get an 11dp inset, and ImageLoader.clear runs first because this view
            // may have been bound to a loaded image before.
            if (bgGroup.getResourcesIndex() == -1 || bgGroup.getResourcesIndex() == -3 || bgGroup.getResourcesIndex() == -4) {
                mGroupName.setText(bgGroup.getNameId());
                mGroupIcon.setVisibility(View.VISIBLE);
                mGroupIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                ImageLoader.clear(activity, mGroupIcon);
                mGroupIcon.setImageResource(bgGroup.getIconId());
                colorButton.setVisibility(View.GONE);
                refreshCheckState(position);
            } else if (bgGroup.getResourcesIndex() == -2) {
                mGroupName.setText(bgGroup.getNameId());
                mGroupIcon.setVisibility(View.GONE);
                colorButton.setVisibility(View.VISIBLE);
                colorButton.setStyle(1);
                colorButton.setRectangleRadius(DensityUtils.dp2px(activity, 5f));
                colorButton.setColor(Color.TRANSPARENT, false);
                refreshCheckState(position);
            } else if (bgGroup.getResourcesIndex() == -5) {
                mGroupName.setText(bgGroup.getNameId());
                mGroupIcon.setVisibility(View.GONE);
                colorButton.setVisibility(View.VISIBLE);
                colorButton.setStyle(3);
                colorButton.setRectangleRadius(DensityUtils.dp2px(activity, 5f));
                colorButton.setColor(Color.WHITE, false);
                refreshCheckState(position);
            } else if (bgGroup.getResourcesIndex() == -6) {
                mGroupName.setText(bgGroup.getNameId());
                mGroupIcon.setVisibility(View.GONE);
                colorButton.setVisibility(View.VISIBLE);
                colorButton.setStyle(3);
                colorButton.setRectangleRadius(DensityUtils.dp2px(activity, 5f));
                colorButton.setColor(Color.BLACK, false);
                refreshCheckState(position);
            } else if (bgGroup.getResourcesIndex() == -7 || bgGroup.getResourcesIndex() == -8 || bgGroup.getResourcesIndex() == -9) {
                mGroupName.setText(bgGroup.getNameId());
                mGroupIcon.setVisibility(View.VISIBLE);
                mGroupIcon.setPadding(0, 0, 0, 0);
                ImageLoader.load(activity, bgGroup.getIconId(), mGroupIcon, 5);
                colorButton.setVisibility(View.GONE);
                refreshCheckState(position);
            } else {
                // Downloadable group: the name is the translated group_name, and the icon comes
                // from a cache file named by the hash code of the group's icon URL under the icon
                // cache path.
                mGroupName.setText(LocalStrings.translate(bgGroup.getGroupBean().getGroup_name()));
                mGroupIcon.setVisibility(View.VISIBLE);
                mGroupIcon.setPadding(0, 0, 0, 0);
                String path = ResourcePaths.iconCachePath + bgGroup.getGroupBean().getGroup_bg_url().hashCode();
                File file = new File(path);
                if (file.exists()) {
                    ImageLoader.load(activity, path, mGroupIcon, 5);
                    colorButton.setVisibility(View.GONE);
                    refreshCheckState(position);
                } else {
                    // show the remote icon now and cache it locally for later binds
                    ImageLoader.load(activity, ResourcePaths.baseUrl + bgGroup.getGroupBean().getGroup_bg_url(),
                            mGroupIcon, 5);
                    DownloadManager.download(ResourcePaths.baseUrl + bgGroup.getGroupBean().getGroup_bg_url(), path, true, null);
                    colorButton.setVisibility(View.GONE);
                    refreshCheckState(position);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Downloadable groups are checked against the download manager first, using the group
            // name, its local folder and the full URL of each item.
            if (bgGroup.getResourcesIndex() >= 0) {
                String dir = ResourcePaths.backgroundPath + bgGroup.getGroupBean().getGroup_name();
                List<String> remotePathList = new ArrayList<>();
                for (ResourceBean.GroupBean.DataListBean dataListBean : bgGroup.getGroupBean().getDataList()) {
                    remotePathList.add(ResourcePaths.baseUrl + dataListBean.getUrl());
                }
                int state = DownloadManager.getState(bgGroup.getGroupBean().getGroup_name(), dir, remotePathList);
                // A download already running or queued ignores the click, and STATE_NONE asks the
                // listener to start one; any other state falls through to selection.
                if (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_WAITING) {
                    return;
                } else if (state == DownloadManager.STATE_NONE) {
                    listener.onGroupDownload(bgGroup.getGroupBean());
                    return;
                }
            }
            // Entries with a negative index reach here directly, without a download check.
            listener.onGroupSelected(bgGroup);
        }

        @Override
        public void onDownloadStart(String keyTag) {
            // The dispatcher is keyed by group name, and a reused holder may now show another
            // group or a fixed entry, so events update the badge only when the name matches the
            // bound group.
            if (bgGroup.getGroupBean() != null && StringUtil.isEqual(bgGroup.getGroupBean().getGroup_name(), keyTag)) {
                downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                downloadProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadProgress(String keyTag, long progress, long total) {
            if (bgGroup.getGroupBean() != null && StringUtil.isEqual(bgGroup.getGroupBean().getGroup_name(), keyTag)) {
                downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                // Fraction computed in float arithmetic, e.g. 512 of 2048 bytes gives 0.25; a
                // total of 0 gives a non-finite value rather than an exception.
                downloadProgressView.setProgress((progress * 1.0f) / total);
            }
        }

        @Override
        public void onDownloadEnd(String keyTag, int resultStatus) {
            if (bgGroup.getGroupBean() != null && StringUtil.isEqual(bgGroup.getGroupBean().getGroup_name(), keyTag)) {
                // Result 2 resets the badge to state 0 and reports the failure. Result 0 shows state
                // 3, and anything else resets to state 0.
                if (resultStatus == DownloadManager.RESULT_FAILED) {
                    downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                    DownloadManager.showDownloadError(activity);
                } else if (resultStatus == DownloadManager.RESULT_SUCCESS) {
                    downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADED);
                } else {
                    downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                }
            }
        }

        /**
         * Sets the background, icon tint, download badge and selection stroke from the bound
         * entry's index and the current download state.
         */
        public void refreshCheckState(int position) {
            if (bgGroup.getResourcesIndex() == -1 || bgGroup.getResourcesIndex() == -3 || bgGroup.getResourcesIndex() == -4) {
                frame.setBackground(fillDrawable);
                mGroupIcon.setColorFilter(ContextCompat.getColor(activity, ColorRes.groupIconTint));
            } else {
                frame.setBackground(null);
                mGroupIcon.setColorFilter(null);
            }
            // For downloadable groups the badge shows the download state, and this holder is
            // registered for events on the group name so later progress reaches it. The badge is
            // hidden once the state is STATE_DONE.
            if (bgGroup.getResourcesIndex() >= 0) {
                String dir = ResourcePaths.backgroundPath + bgGroup.getGroupBean().getGroup_name();
                List<String> remotePathList = new ArrayList<>();
                for (ResourceBean.GroupBean.DataListBean dataListBean : bgGroup.getGroupBean().getDataList()) {
                    remotePathList.add(ResourcePaths.baseUrl + dataListBean.getUrl());
                }
                int state = DownloadManager.getState(bgGroup.getGroupBean().getGroup_name(), dir, remotePathList);
                downloadProgressView.setState(state);
                DownloadDispatcher.addListener(bgGroup.getGroupBean().getGroup_name(), this);
                downloadProgressView.setVisibility(state == DownloadManager.STATE_DONE ? View.GONE : View.VISIBLE);
            } else {
                downloadProgressView.setVisibility(View.GONE);
            }
            // Selection is by index, not adapter position: the stroke appears when the listener's
            // checked index equals this entry's resourcesIndex.
            frame.setForeground((listener.getCheckedIndex() == bgGroup.getResourcesIndex()) ? strokeDrawable : null);
        }
    }

    /**
     * getCheckedIndex is read on every refresh and is compared with resourcesIndex values, not
     * adapter positions.
     */
    public interface BgSelectListener {

        int getCheckedIndex();

        void onGroupSelected(BgGroup group);

        void onGroupDownload(ResourceBean.GroupBean group);
    }
}
