/*
 * Builds a list of shop pages for one ResourceBean. Item 0 lists every group for the current
 * shopType, and each later item lists the groups of one type, so position p maps to types index p
 * - 1. Each page holds a vertical inner list driven by a GroupListAdapter, whose ResourcesHolder
 * rows show a group's banner, title, item count and download state. Tapping a row opens the
 * details screen, and tapping its button in state 2 hands the group name to ShopActivity. Rows
 * read their state from the group's folder and file URLs and listen for download-end events to
 * update the button.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.view.NewTagView;
import com.lb.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import download.DownloadManager;
import download.DownloadDispatcher;
import download.ResourcePaths;
import editor.util.ImageLoader;
import editor.util.LocalStrings;
import editor.util.ResourceFilter;
import download.DownloadListener;
import recyclerdecor.SpaceItemDecoration;

public class ShopResourcesGroupAdapter extends BaseRecyclerAdapter {
	public Fragment fragment;
	public ResourceBean resource;
	/**
	 * Selects the resource kind: 0 uses the background count string and the Background folder,
	 * while 1 and 2 use the sticker count string and the Sticker folder.
	 */
	public int shopType;

	@Override
	public int getItemLayoutId(int viewType) {
		return ResourceIdsSecondary.shopResourcesGroupItem;
	}

	@Override
	public BaseViewHolder getViewHolder(View v, int viewType) {
		return new TypeHolder(v, activity);
	}

    /**
     * Position 0 is the all-groups page and has no type; for example, position 3 returns
     * types.get(2).
     */
    public ResourceBean.Type getTypeAt(int position) {
        return position == 0 ? null : resource.getTypes().get(position - 1);
    }

	public void bindItem(BaseViewHolder holder, int position) {
		holder.bind(position, position == 0 ? null : resource.getTypes().get(position - 1));
	}

	/**
	 * Replacing the resource redraws every page, since the page count and each page's group list
	 * both derive from it.
	 */
	public void setResource(ResourceBean resource) {
		this.resource = resource;
		notifyDataSetChanged();
	}

	public ShopResourcesGroupAdapter(BaseActivity activity, Fragment fragment, int shopType) {
		super(activity);
		this.fragment = fragment;
		this.shopType = shopType;
	}

	@Override
	public int getItemCount() {
		// The extra item is the all-groups page at position 0, and a null resource gives an empty
		// list rather than a single empty page.
		return resource == null ? 0 : resource.getTypes().size() + 1;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id, matching the fixed page-to-type mapping.
		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((BaseViewHolder) holder, position);
	}

	public class TypeHolder extends BaseViewHolder {
		/**
		 * Created once per page holder and given a new group list on each bind.
		 */
		public GroupListAdapter groupAdapter;

		public TypeHolder(View itemView, BaseActivity activity) {
			super(itemView, activity);
			RecyclerView recyclerView = (RecyclerView) itemView.findViewById(ResourceIdsPrimary.recyclerView);
			groupAdapter = new GroupListAdapter(activity);
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
			int space = DensityUtils.dp2px(mActivity, 8.0f);
			recyclerView.addItemDecoration(new SpaceItemDecoration(space, false, true, -space, space));
			recyclerView.setAdapter(groupAdapter);
		}

        public ResourceBean.Type type;

        @Override
        public void bind(int position, Object object) {
            if (position == 0) {
                type = null;
                groupAdapter.setItems(ResourceFilter.collectGroups(resource, shopType));
            } else {
                type = (ResourceBean.Type) object;
				groupAdapter.setItems(ResourceFilter.filterGroupsByType(resource, type, shopType));
            }
        }

		@Override
		public void refresh(int position) {
			groupAdapter.refresh();
		}

		@Override
		public void refreshTheme(int position) {
			super.refreshTheme(position);
			groupAdapter.notifyThemeChanged();
		}

	}

	public class GroupListAdapter extends BaseRecyclerAdapter {
		public List items;

		@Override
		public int getItemLayoutId(int viewType) {
			return ResourceIdsSecondary.shopResourcesItem;
		}

		@Override
		public BaseViewHolder getViewHolder(View v, int viewType) {
			return new ResourcesHolder(v, activity);
		}

		public void bindItem(BaseViewHolder holder, int position) {
			holder.bind(position, items.get(position));

		}

		public void setItems(List items) {
			this.items = items;
			notifyDataSetChanged();
		}

		public GroupListAdapter(BaseActivity activity) {
			super(activity);
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((BaseViewHolder) holder, position);
		}
	}

	public class ResourcesHolder extends BaseViewHolder {
		public ImageView cover;
		public NewTagView newTag;
		public TextView titleView;
		public TextView descriptionView;
		public ButtonProgressView progressButton;
		/**
		 * The group currently bound; click handling and download events both read it, so it
		 * changes on every bind.
		 */
		public ResourceBean.GroupBean group;
		/**
		 * Local folder used for the download-state check, set in bind from shopType and the group
		 * name.
		 */
		public String folderPath;
		public final View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the download button in state 0 fails this test and opens the details
				// screen, just like a tap on the row. In a non-zero state only state 2 acts, and
				// other states ignore the tap.
				if (v.getId() == ResourceIdsPrimary.downloadButton && progressButton.getState() != 0) {
					if (progressButton.getState() == 2) {
                        // The host activity must be a ShopActivity for the cast below.
                        String themeName = group.getGroup_name();
							((ShopActivity)activity).useResource(shopType, themeName);
                    }
                } else {
                    ShopDetailsActivity.openActivity(fragment, shopType, group, 37);
				}
			}
		};

		public ResourcesHolder(View itemView, BaseActivity activity) {
			super(itemView, activity);

			newTag = (NewTagView) itemView.findViewById(ResourceIdsPrimary.newTag);
			cover = (ImageView) itemView.findViewById(ResourceIdsPrimary.cover);
			titleView = (TextView) itemView.findViewById(ResourceIdsPrimary.title);
			descriptionView = (TextView) itemView.findViewById(ResourceIdsPrimary.description);

			progressButton = (ButtonProgressView) itemView.findViewById(ResourceIdsPrimary.downloadButton);

			itemView.setOnClickListener(clickListener);
			progressButton.setOnClickListener(clickListener);
		}

		@Override
		public void bind(int position, Object object) {
			this.group = (ResourceBean.GroupBean) object;

            String descriptionText = null;
            // Example: shopType 0 with a group named Flowers holding 12 items formats the
            // background count string with 12 and sets folderPath to resourceDir +
            // /Background/Flowers. In every case the title is the group name passed through
            // LocalStrings.translate.
            switch (shopType) {
                case 0:
                    descriptionText = String.format(activity.getString(ResourceIdTableTwo.backgroundCountFormat), group.getDataList().size());
                    folderPath = ResourcePaths.resourceDir + "/Background/" + group.getGroup_name();
                    titleView.setText(LocalStrings.translate(group.getGroup_name()));
                    break;
                case 1:
                    descriptionText = String.format(activity.getString(ResourceIdTableTwo.stickerCountFormat), group.getDataList().size());
                    folderPath = ResourcePaths.resourceDir + "/Sticker/" + group.getGroup_name();
                    titleView.setText(LocalStrings.translate(group.getGroup_name()));
                    break;
                case 2:
                    descriptionText = String.format(activity.getString(ResourceIdTableTwo.stickerCountFormat), group.getDataList().size());
                    folderPath = ResourcePaths.resourceDir + "/Sticker/" + group.getGroup_name();
                    titleView.setText(LocalStrings.translate(group.getGroup_name()));
                    break;
            }
            descriptionView.setText(descriptionText);
            // Banner paths are relative and get the base URL prefixed.
            ImageLoader.load(activity, ResourcePaths.baseUrl + group.getBanner(), cover);
            // refresh must run after folderPath is set above, because its state lookup uses that
            // path.
            refresh(position);
            refreshTheme(position);
        }

        @Override
		public void refresh(int position) {
			// Each data item's relative URL is made absolute so the state lookup can match the
			// group's files.
			List<String> urls = new ArrayList<>();
			for (ResourceBean.GroupBean.DataListBean data : group.getDataList()) {
				urls.add(ResourcePaths.baseUrl + data.getUrl());
			}
			int state = DownloadManager.getState(group.getGroup_name(), folderPath, urls);
			// The listener is registered only in the none or downloading states, so a download
			// that finishes while shown can switch the button. Other states that are not done show
			// the download button without a listener.
			if (state == DownloadManager.STATE_NONE || state == DownloadManager.STATE_DOWNLOADING) {
				DownloadDispatcher.addListener(group.getGroup_name(), downloadListener);
				progressButton.setState(ButtonProgressView.STATE_DOWNLOAD);
			} else if (state == DownloadManager.STATE_DONE) {
				progressButton.setState(ButtonProgressView.STATE_USE);
			} else {
				progressButton.setState(ButtonProgressView.STATE_DOWNLOAD);
			}
			// The "new" tag shows for 30 days after upload unless the group is already downloaded
			boolean show = System.currentTimeMillis() - group.getUploadTime() < 30L * 24 * 3600 * 1000 && state != DownloadManager.STATE_DONE;
			newTag.setVisibility(show ? View.VISIBLE : View.GONE);
		}

		public final DownloadListener downloadListener = new DownloadListener() {
			@Override
			public void onDownloadStart(String packageId) {

			}

			@Override
			public void onDownloadProgress(String packageId, long download, long total) {

			}

			@Override
			public void onDownloadEnd(String packageId, int state) {
				// End states 1 and 2 put the button back to 0. End state 0 gives button state 2
				// and hides the new tag, the same result refresh shows for group state 3.
				// Events for a group other than the one now bound are ignored.
				if (group == null || !group.getGroup_name().equals(packageId)) {
					return;
				}
				// Results other than failed, cancelled or success leave the button unchanged.
				if (state == DownloadManager.RESULT_FAILED || state == DownloadManager.RESULT_CANCELLED) {
					progressButton.setState(ButtonProgressView.STATE_DOWNLOAD);
				} else if (state == DownloadManager.RESULT_SUCCESS) {
					progressButton.setState(ButtonProgressView.STATE_USE);
					newTag.setVisibility(View.GONE);
				}
			}
		};
	}

}
