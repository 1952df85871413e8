/*
 * Shows a list of adjustment items. Each row pairs a thumbnail and a name, both taken by position
 * from the ratio provider's id lists, with the current value of the AdjustItem at that position.
 * The listener owns the selection: each row compares its position with getSelectedPosition() to
 * pick the accent color or the theme content color, and to decide whether to show its value. A
 * click reports the item to the listener and then calls the adapter's own refresh, so rows recolor
 * against the listener's selection. Rows appear only after setItems, since a null list counts as
 * zero rows.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;

import java.util.List;

import filter.AdjustItem;
import androidx.core.content.ContextCompat;
import app.ui.config.AdjustItemUtil;
import resources.ColorIds;
import resources.LayoutIds;
import resources.ViewIds;
import editor.util.RatioProvider;

public class AdjustAdapter extends BaseRecyclerAdapter {
	public BaseActivity activity;
	public AdjustListener listener;
	public List items;
	/**
	 * Read by bind with the same index as items, so thumbIds and nameIds must each hold at least
	 * as many entries as items.
	 */
	public List thumbIds;
	public List nameIds;
	public int selectedColor;
	public int normalColor;

	/**
	 * Implemented by the host, which keeps the selected row index and is told which item was
	 * clicked.
	 */
	public interface AdjustListener {
		void onItemChanged(int position, AdjustItem item);

		int getSelectedPosition();
	}

	public AdjustAdapter(BaseActivity activity, AdjustListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		thumbIds = RatioProvider.getThumbIds(false);
		nameIds = RatioProvider.getNameIds(false);
		selectedColor = ContextCompat.getColor(activity, ColorIds.accent);
		normalColor = activity.getColorTheme().getContentColor();
	}

	@Override
	public void notifyThemeChanged() {
		// Reloaded before super.notifyThemeChanged so that rows repainted by the base class pick
		// up the new content color.
		normalColor = activity.getColorTheme().getContentColor();
		super.notifyThemeChanged();
	}

	@Override
	public int getItemCount() {
		// Before setItems is called the list is null, which gives zero rows rather than an
		// exception.
		return items == null ? 0 : items.size();
	}

	@Override
	public int getLayoutId(int viewType) {
		return LayoutIds.adjust_item;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(View itemView, int viewType) {
		return new AdjustHolder(itemView, mActivity);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// No object is passed, because the holder reads items, thumbIds and nameIds by position
		// itself.
		holder.bind(position, null);
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public class AdjustHolder extends BaseViewHolder implements View.OnClickListener {

		private ImageView ivAdjustThumb;
		private TextView tvAdjustName;
		private TextView tvAdjustValue;

		public AdjustHolder(View itemView, BaseActivity activity) {
			super(itemView, activity);
			ivAdjustThumb = (ImageView) itemView.findViewById(ViewIds.adjust_thumb);
			tvAdjustName = (TextView) itemView.findViewById(ViewIds.adjust_name);
			tvAdjustValue = (TextView) itemView.findViewById(ViewIds.adjust_value);
			itemView.setOnClickListener(this);
		}

		@Override
		public void bind(int position, Object object) {
			ivAdjustThumb.setImageResource((Integer) thumbIds.get(position));
			tvAdjustName.setText((Integer) nameIds.get(position));
			this.refresh(position);
			this.refreshTheme(position);
		}

		@Override
		public void refresh(int position) {
			if (listener.getSelectedPosition() == position) {
				this.ivAdjustThumb.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
				this.tvAdjustName.setTextColor(selectedColor);
				this.tvAdjustValue.setTextColor(selectedColor);
			} else {
				this.ivAdjustThumb.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
				this.tvAdjustName.setTextColor(normalColor);
				this.tvAdjustValue.setTextColor(normalColor);
			}
			AdjustItem item = (AdjustItem) items.get(position);
			boolean valueRevise = AdjustItemUtil.isDefaultValue(item);
			// The value stays hidden for unselected items that report a default value
			boolean gone = listener.getSelectedPosition() != position && valueRevise;
			tvAdjustValue.setVisibility(gone ? View.INVISIBLE : View.VISIBLE);
			if (!gone) {
				// The value text is rebuilt from the item on every refresh, so it follows changes
				// made to the item elsewhere.
				int value = AdjustItemUtil.getProgress(item);
				boolean positive = AdjustItemUtil.isDoubleOri(item);
				tvAdjustValue.setText(AdjustItemUtil.formatProgress(value, positive));
			}
		}

		@Override
		public void refreshTheme(int position) {
			super.refreshTheme(position);
			if (listener.getSelectedPosition() == position) {
				this.ivAdjustThumb.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
				this.tvAdjustName.setTextColor(selectedColor);
				this.tvAdjustValue.setTextColor(selectedColor);
			} else {
				this.ivAdjustThumb.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
				this.tvAdjustName.setTextColor(normalColor);
				this.tvAdjustValue.setTextColor(normalColor);
			}
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			// getAdapterPosition is negative when the row is no longer tied to a position, for
			// example while it is being removed, and the click is dropped then.
			if (position < 0)
				return;
			AdjustItem item = (AdjustItem) items.get(position);
			int value = AdjustItemUtil.getProgress(item);
			boolean positive = AdjustItemUtil.isDoubleOri(item);
			// The value text is updated before the listener runs. Afterwards the adapter-wide
			// refresh from the base class lets the other rows react to the new selection.
			tvAdjustValue.setText(AdjustItemUtil.formatProgress(value, positive));
			listener.onItemChanged(position, item);
			AdjustAdapter.this.refresh();
		}
	}
}
