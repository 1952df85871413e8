/*
 * Lists background groups: a fixed set of built-in entries followed by downloadable groups from
 * ResourceBean data, with each row drawn as an icon or as a color swatch. Each BgGroup carries a
 * resources index. Negative values mark built-in kinds and decide how the row is drawn;
 * non-negative values are positions in the list given to setGroups and mark groups that must be
 * downloaded. The listener holds the selected index and color, and each row compares that index
 * with its own to decide whether to draw the accent outline. Downloadable rows read their state
 * from DownloadManager, register with DownloadDispatcher under the group name, and send a click
 * either to a download request or to a group selection.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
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

import androidx.core.content.ContextCompat;
import download.DownloadDispatcher;
import download.DownloadListener;
import effect.EffectGroup;
import download.DownloadManager;
import download.ResourcePaths;
import resources.ColorIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;
import editor.util.ImageLoader;
import editor.util.LocalStrings;

public class BgAdapter extends BaseRecyclerAdapter {

	public BaseActivity activity;
	public final List items = new ArrayList();
	public BgListener listener;
	/**
	 * A 5dp radius shared by both backgrounds so the fill and the outline line up.
	 */
	public int cornerRadius;
	/**
	 * Filled with the theme background color behind icon rows, and recolored in
	 * notifyThemeChanged.
	 */
	public GradientDrawable normalBackground;
	/**
	 * A 2dp accent stroke with no fill, drawn as the frame's foreground on the selected row.
	 */
	public GradientDrawable selectedBackground;
	/**
	 * Built once in the constructor and copied to the front of items on each setGroups call, so
	 * built-in entries come before downloaded groups.
	 */
	public final List defaultGroups = new ArrayList();

	public BgAdapter(BaseActivity activity, BgListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		cornerRadius = DensityUtils.dp2px(activity, 5f);
		normalBackground = new GradientDrawable();
		normalBackground.setColor(this.activity.getColorTheme().getBackgroundColor());
		normalBackground.setCornerRadius(cornerRadius);
		selectedBackground = new GradientDrawable();
		selectedBackground.setStroke(DensityUtils.dp2px(this.activity, 2f), ContextCompat.getColor(this.activity, ColorIds.accent));
		selectedBackground.setCornerRadius(cornerRadius);
		// Built-in entries are identified by these negative indices. bind, refresh and
		// refreshTheme branch on the exact values, so a new kind needs matching branches in all
		// three.
		defaultGroups.add(new BgGroup(-3, DrawableIds.bg_group_icon, StringIds.bg_group_name));
		defaultGroups.add(new BgGroup(-2, 0, StringIds.bg_color_name));
		defaultGroups.add(new BgGroup(-5, 0, StringIds.bg_white_name));
		defaultGroups.add(new BgGroup(-6, 0, StringIds.bg_black_name));
		List<EffectGroup> effectGroups = FilterManager.getInstance().getConfig().getBackgroundGroups();
		// Effect groups of type 0, 1 and 2 map to indices -7, -8 and -9; groups of any other type
		// are skipped.
		for (EffectGroup group : effectGroups) {
			if (group.getType() == 0) {
				defaultGroups.add(new BgGroup(-7, group.getIconId(), group.getTitleRes()));
			} else if (group.getType() == 1) {
				defaultGroups.add(new BgGroup(-8, group.getIconId(), group.getTitleRes()));
			} else if (group.getType() == 2) {
				defaultGroups.add(new BgGroup(-9, group.getIconId(), group.getTitleRes()));
			}
		}
	}

	@Override
	public void notifyThemeChanged() {
		normalBackground.setColor(activity.getColorTheme().getBackgroundColor());
		super.notifyThemeChanged();
	}

	public int getDefaultGroupCount() {
		return defaultGroups.size();
	}

	/**
	 * Rebuilds items from scratch: the defaults first, then one entry per GroupBean with index i.
	 * Given two groups, items ends with entries indexed 0 and 1 after the defaults. A null list
	 * leaves only the defaults.
	 */
	public void setGroups(List groups) {
		items.clear();
		items.addAll(defaultGroups);
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				ResourceBean.GroupBean groupBean = (ResourceBean.GroupBean) groups.get(i);
				items.add(new BgGroup(i, groupBean));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// items is final and created empty, so it is never null and holds zero rows until
		// setGroups runs.
		return items.size();
	}

	@Override
	public int getLayoutId(int viewType) {
		return LayoutIds.bg_group_item;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(View itemView, int viewType) {
		return new BgHolder(itemView, mActivity);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// The holder reads its BgGroup from items by position, so no object is passed.
		holder.bind(position, null);
	}

	public class BgHolder extends BaseViewHolder implements View.OnClickListener, DownloadListener {
		private FrameLayout frame;
		private BgGroup bgGroup;
		private ImageView mGroupIcon;
		private ColorButton colorButton;
		private TextView mGroupName;
		private DownloadProgressView downloadProgressView;
		private int iconPadding;

		public BgHolder(View itemView, BaseActivity activity) {
			super(itemView, activity);
			frame = (FrameLayout) itemView.findViewById(ViewIds.frame);
			mGroupIcon = (ImageView) itemView.findViewById(ViewIds.group_icon);
			colorButton = (ColorButton) itemView.findViewById(ViewIds.color_button);
			mGroupName = (TextView) itemView.findViewById(ViewIds.group_name);
			downloadProgressView = (DownloadProgressView) itemView.findViewById(ViewIds.download_progress);
			this.downloadProgressView.setShowDefaultState(true);
			// The 11dp padding applies only to the -3, -4 and -1 icon rows. The other icon
			// branches reset the padding to zero so a recycled view does not keep it.
			iconPadding = DensityUtils.dp2px(mActivity, 11f);
			itemView.setOnClickListener(this);
		}

		@Override
		public void bind(int position, Object object) {
			bgGroup = (BgGroup) items.get(position);
			// Each branch sets the name, chooses between the icon and the swatch, styles it, and
			// calls refresh for selection and download state. refreshTheme runs after every
			// branch.
			if (bgGroup.getResourcesIndex() == -3 || bgGroup.getResourcesIndex() == -4
					|| bgGroup.getResourcesIndex() == -1) {
				mGroupName.setText(bgGroup.getNameId());
				this.mGroupIcon.setVisibility(View.VISIBLE);
				this.mGroupIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
				ImageLoader.clear(mActivity, mGroupIcon);
				mGroupIcon.setImageResource(bgGroup.getIconId());
				this.colorButton.setVisibility(View.GONE);
				this.refresh(position);
			} else if (bgGroup.getResourcesIndex() == -2) {
				mGroupName.setText(bgGroup.getNameId());
				this.mGroupIcon.setVisibility(View.GONE);
				this.colorButton.setVisibility(View.VISIBLE);
				this.colorButton.setStyle(1);
				this.colorButton.setRectangleRadius(DensityUtils.dp2px(mActivity, 5f));
				this.colorButton.setColor(Color.TRANSPARENT, false);
				this.refresh(position);
			} else if (bgGroup.getResourcesIndex() == -5) {
				mGroupName.setText(bgGroup.getNameId());
				this.mGroupIcon.setVisibility(View.GONE);
				this.colorButton.setVisibility(View.VISIBLE);
				this.colorButton.setStyle(3);
				this.colorButton.setRectangleRadius(DensityUtils.dp2px(mActivity, 5f));
				this.colorButton.setColor(Color.WHITE, false);
				this.refresh(position);
			} else if (bgGroup.getResourcesIndex() == -6) {
				mGroupName.setText(bgGroup.getNameId());
				this.mGroupIcon.setVisibility(View.GONE);
				this.colorButton.setVisibility(View.VISIBLE);
				this.colorButton.setStyle(3);
				this.colorButton.setRectangleRadius(DensityUtils.dp2px(mActivity, 5f));
				this.colorButton.setColor(Color.BLACK, false);
				this.refresh(position);
			} else if (bgGroup.getResourcesIndex() == -7 || bgGroup.getResourcesIndex() == -8
					|| bgGroup.getResourcesIndex() == -9) {
				mGroupName.setText(bgGroup.getNameId());
				this.mGroupIcon.setVisibility(View.VISIBLE);
				this.mGroupIcon.setPadding(0, 0, 0, 0);
				ImageLoader.load(mActivity, bgGroup.getIconId(), mGroupIcon, 5);
				this.colorButton.setVisibility(View.GONE);
				this.refresh(position);
			} else {
				mGroupName.setText(LocalStrings.translate(bgGroup.getGroupBean().getGroup_name()));
				this.mGroupIcon.setVisibility(View.VISIBLE);
				this.mGroupIcon.setPadding(0, 0, 0, 0);
				// The cached icon's file name is the hashCode of the relative icon URL appended to
				// iconCachePath, so the same URL always maps to the same file.
				String bgLocalPath = ResourcePaths.iconCachePath + bgGroup.getGroupBean().getGroup_bg_url().hashCode();
				if (new File(bgLocalPath).exists()) {
					ImageLoader.load(mActivity, bgLocalPath, mGroupIcon, 5);
				} else {
					// When the cached file is missing, the icon loads from the full URL and a
					// download to the cache path is also started, so later binds can find the
					// local file.
					ImageLoader.load(mActivity, ResourcePaths.baseUrl + bgGroup.getGroupBean().getGroup_bg_url(), mGroupIcon, 5);
					DownloadManager.download(ResourcePaths.baseUrl + bgGroup.getGroupBean().getGroup_bg_url(), bgLocalPath, true, null);
				}
				this.colorButton.setVisibility(View.GONE);
				this.refresh(position);
			}
			this.refreshTheme(position);
		}

		@Override
		public void refresh(int position) {
			// The -2 swatch shows the listener's selected color only while this row's index
			// matches the selected index.
			if (bgGroup.getResourcesIndex() == -2) {
				if (listener.getSelectedIndex() == bgGroup.getResourcesIndex()) {
					this.colorButton.setColor(listener.getSelectedColor(), true);
				} else {
					this.colorButton.setColor(Color.TRANSPARENT, false);
				}
			} else if (bgGroup.getResourcesIndex() == -1 || bgGroup.getResourcesIndex() == -3
					|| bgGroup.getResourcesIndex() == -4) {
				frame.setBackground(normalBackground);
				mGroupIcon.setColorFilter(mActivity.getColorTheme().getContentColor());
			} else {
				frame.setBackground(null);
				mGroupIcon.setColorFilter(null);
			}
			// For a downloadable group, the state comes from the group name, its folder under
			// backgroundPath, and the full URL of every data entry.
			if (bgGroup.getResourcesIndex() >= 0) {
				String path = ResourcePaths.backgroundPath + bgGroup.getGroupBean().getGroup_name();
				List urlList = new ArrayList();
				for (ResourceBean.GroupBean.DataListBean dataBean : bgGroup.getGroupBean().getDataList()) {
					urlList.add(ResourcePaths.baseUrl + dataBean.getUrl());
				}
				int state = DownloadManager.getState(bgGroup.getGroupBean().getGroup_name(), path, urlList);
				this.downloadProgressView.setState(state);
				DownloadListener listener = this;
				// Registers this holder under the group name so dispatcher callbacks reach it.
				// Each callback below checks the key against the group currently bound, because a
				// recycled holder may hear about another group.
				DownloadDispatcher.addListener(bgGroup.getGroupBean().getGroup_name(), listener);
				// The progress view stays visible in every state except done.
				if (state != DownloadManager.STATE_DONE) {
					this.downloadProgressView.setVisibility(View.VISIBLE);
				} else {
					this.downloadProgressView.setVisibility(View.GONE);
				}
			} else {
				this.downloadProgressView.setVisibility(View.GONE);
			}
			// Selection is matched by resources index. Built-in indices are negative and
			// downloaded ones start at 0, so the two kinds never share a value.
			this.frame.setForeground(
					listener.getSelectedIndex() == bgGroup.getResourcesIndex() ? selectedBackground : null);
		}

		@Override
		public void refreshTheme(int position) {
			super.refreshTheme(position);
			colorButton.setTheme(ColorButton.getDefaultTheme(mActivity));
			// Repeats the background and tint choice from refresh so a theme change recolors icon
			// rows without rebinding them.
			if (bgGroup.getResourcesIndex() == -1 || bgGroup.getResourcesIndex() == -3
					|| bgGroup.getResourcesIndex() == -4) {
				frame.setBackground(normalBackground);
				mGroupIcon.setColorFilter(mActivity.getColorTheme().getContentColor());
			} else {
				frame.setBackground(null);
				mGroupIcon.setColorFilter(null);
			}
		}

		@Override
		public void onClick(View v) {
			// Downloadable groups (non-negative index) are checked against their download state first
			if (bgGroup.getResourcesIndex() >= 0) {
				String folderPath = ResourcePaths.backgroundPath + bgGroup.getGroupBean().getGroup_name();
				List urlList = new ArrayList();
				for (ResourceBean.GroupBean.DataListBean dataBean : bgGroup.getGroupBean().getDataList()) {
					urlList.add(ResourcePaths.baseUrl + dataBean.getUrl());
				}
				int state = DownloadManager.getState(bgGroup.getGroupBean().getGroup_name(), folderPath, urlList);
				// A click while the group is downloading or waiting does nothing.
				if (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_WAITING) {
					return;
				}
				// A group that is not yet downloaded turns the click into a download request
				// instead of a selection.
				if (state == DownloadManager.STATE_NONE) {
					listener.onDownloadGroup(bgGroup.getGroupBean());
					return;
				}
			}
			// Built-in entries, and downloadable groups in any other state, reach onGroupClick.
			listener.onGroupClick(bgGroup);
		}

		@Override
		public void onDownloadStart(String key) {
			// Ignores callbacks for other groups, and callbacks that arrive while the bound entry
			// has no GroupBean.
			if (bgGroup.getGroupBean() == null
					|| !StringUtil.isEqual(bgGroup.getGroupBean().getGroup_name(), key)) {
				return;
			}
			downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
			downloadProgressView.setProgress(0f);
		}

		@Override
		public void onDownloadProgress(String key, long downloadTotalSize, long realDownloadTotalSize) {
			if (bgGroup.getGroupBean() == null
					|| !StringUtil.isEqual(bgGroup.getGroupBean().getGroup_name(), key)) {
				return;
			}
			downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
			// Progress is the downloaded size divided by the total size; for example, 512 of 2048
			// gives 0.25.
			downloadProgressView.setProgress((float) downloadTotalSize / realDownloadTotalSize);
		}

		@Override
		public void onDownloadEnd(String key, int result) {
			if (bgGroup.getGroupBean() == null
					|| !StringUtil.isEqual(bgGroup.getGroupBean().getGroup_name(), key)) {
				return;
			}
			// A failure resets the view and shows an error. Any result other than failure or
			// success resets the view without a message.
			if (result == DownloadManager.RESULT_FAILED) {
				downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
				DownloadManager.showDownloadError(mActivity);
			} else if (result == DownloadManager.RESULT_SUCCESS) {
				downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADED);
			} else {
				downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
			}
		}
	}

	/**
	 * Implemented by the host to supply the selected index and color, and to receive group clicks
	 * and download requests.
	 */
	public interface BgListener {
		void onGroupClick(BgGroup group);

		int getSelectedIndex();

		int getSelectedColor();

		void onDownloadGroup(ResourceBean.GroupBean groupBean);
	}

}
