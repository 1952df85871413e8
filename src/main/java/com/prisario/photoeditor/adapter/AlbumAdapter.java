/*
 * Lists photo albums. Each row shows a thumbnail, a display name and a photo count, all taken from
 * the Album passed in at bind time. Three reserved bucket ids are drawn specially: -100 takes its
 * count and thumbnail from the listener instead of the album, while -101 and -102 show fixed icons
 * with no count. bind stores the album in the holder, and refreshTheme and onClick reuse that
 * stored album, so refreshTheme depends on bind having run first. A click passes the adapter
 * position and the album back to the listener.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

import resources.DrawableIds;
import resources.LayoutIds;
import resources.ViewIds;
import editor.util.ImageLoader;

public class AlbumAdapter extends BaseRecyclerAdapter {
	public BaseActivity activity;
	public AlbumListener listener;
	public List items;

	/**
	 * Supplies the count and cover photo for the -100 bucket and receives album clicks.
	 */
	public interface AlbumListener {
		void onAlbumClick(int position, Album album);

		int getCount();

		Photo getPhoto();
	}

	public AlbumAdapter(BaseActivity activity, AlbumListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getLayoutId(int viewType) {
		return LayoutIds.album_item;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(View itemView, int viewType) {
		return new AlbumHolder(itemView, activity);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// The row's Album is passed to bind, which keeps it for later theme refreshes and clicks.
		holder.bind(position, this.items.get(position));
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public class AlbumHolder extends BaseViewHolder implements View.OnClickListener {
		private Album album;
		private ImageView albumThumb;
		private TextView albumName;
		private TextView albumCount;
		private View viewSelect;

		public AlbumHolder(View itemView, BaseActivity activity) {
			super(itemView, activity);
			albumThumb = (ImageView) itemView.findViewById(ViewIds.album_thumb);
			albumName = (TextView) itemView.findViewById(ViewIds.album_name);
			albumCount = (TextView) itemView.findViewById(ViewIds.album_count);
			viewSelect = itemView.findViewById(ViewIds.view_select);
			itemView.setOnClickListener(this);
		}

		@Override
		public void bind(int position, Object object) {
			album = (Album) object;
			if (album.getBucketId() == -100) {
				// A zero count shows the placeholder drawable. Otherwise getPhoto() supplies the
				// cover, so the listener must return a photo whenever getCount() is positive.
				if (listener.getCount() == 0) {
					ImageLoader.load(mActivity, DrawableIds.album_empty_thumb, albumThumb);
				} else {
					ImageLoader.load(mActivity, listener.getPhoto().getData(), albumThumb);
				}
				albumName.setText(album.getBucketDisplayName());
				albumCount.setText(String.valueOf(listener.getCount()));
			} else if (album.getBucketId() == -101) {
				ImageLoader.load(mActivity, DrawableIds.album_bucket_icon, albumThumb);
				albumName.setText(album.getBucketDisplayName());
				// The count text is cleared so a recycled row does not keep the number from an
				// earlier album.
				albumCount.setText("");
			} else if (album.getBucketId() == -102) {
				// This is the one branch that sets the image directly instead of through
				// ImageLoader, so ImageLoader.clear runs on the view first.
				ImageLoader.clear(mActivity, albumThumb);
				albumThumb.setImageResource(DrawableIds.album_bucket_tinted_icon);
				albumName.setText(album.getBucketDisplayName());
				albumCount.setText("");
			} else {
				ImageLoader.load(mActivity, album.getBucketPath(), albumThumb);
				albumName.setText(album.getBucketDisplayName());
				albumCount.setText(String.valueOf(album.getCount()));
			}
			this.refreshTheme(position);
		}

		@Override
		public void refreshTheme(int position) {
			super.refreshTheme(position);
			// Only placeholder and fixed-icon thumbnails get the theme content tint. Real
			// thumbnails have the filter removed, which also undoes a tint left behind by a
			// recycled row. For -100 the choice follows the same zero-count test that bind uses.
			if (album.getBucketId() == -100) {
				if (listener.getCount() == 0) {
					albumThumb.setColorFilter(mActivity.getColorTheme().getContentColor());
				} else {
					albumThumb.setColorFilter(null);
				}
			} else if (album.getBucketId() == -101) {
				albumThumb.setColorFilter(null);
			} else if (album.getBucketId() == -102) {
				albumThumb.setColorFilter(mActivity.getColorTheme().getContentColor());
			} else {
				albumThumb.setColorFilter(null);
			}
		}

		@Override
		public void refresh(int position) {

		}

		@Override
		public void onClick(View v) {
			listener.onAlbumClick(getAdapterPosition(), album);
		}
	}
}
