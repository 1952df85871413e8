/*
 * Displays a list of ColorEntity colours as ColorButton rows and reports each click to a
 * ColorSelectListener with the clicked position and colour. A row is outlined when the listener's
 * selected colour equals its entry's color0, so two entries with the same value are both outlined.
 * Every bind applies the colour, the outline and the current theme, and notifyThemeChanged rereads
 * the default theme before the base class redraws.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorButton;
import com.lb.library.DensityUtils;

import java.util.List;

import app.resources2.ColorRes;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class ColorAdapter extends BaseRecyclerAdapter {
	private BaseActivity activity;
	/**
	 * ColorButton default theme for the activity, read at construction and again in
	 * notifyThemeChanged, then applied to each row in refreshTheme.
	 */
	private int theme;
	private int shape;
	private final GradientDrawable selectedDrawable;
	private List<ColorEntity> colors;
	private final ColorSelectListener listener;

	public ColorAdapter(BaseActivity activity, List<ColorEntity> colorEntities,
                        ColorSelectListener listener) {
		this(activity, ColorButton.getDefaultTheme(activity), 1, colorEntities,
				listener);
	}

	public ColorAdapter(BaseActivity activity, int theme, int shape,
                        List<ColorEntity> colorEntities, ColorSelectListener listener) {
		super(activity);
		this.activity = activity;
		this.theme = ColorButton.getDefaultTheme(activity);
		this.shape = shape;
		this.colors = colorEntities;
		this.listener = listener;
		selectedDrawable = new GradientDrawable();
		// Corner radius of the outline: 20dp for shape 1, otherwise 4dp, so the outline follows
		// the button's shape.
		int padding = DensityUtils.dp2px(activity, shape == 1 ? 20f : 4f);
		selectedDrawable.setStroke(DensityUtils.dp2px(activity, 2f),
				ContextCompat.getColor(activity, ColorRes.selectedStroke));
		selectedDrawable.setCornerRadius(padding);
	}

	@Override
	public int getLayoutId(int viewType) {
		return ResourceIdsSecondary.itemColor;
	}

	@Override
	public void notifyThemeChanged() {
		theme = ColorButton.getDefaultTheme(activity);
		super.notifyThemeChanged();
	}

	@Override
	public BaseViewHolder createViewHolder(View itemView, int viewType) {
		return new ColorHolder(itemView, activity);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		holder.bind(position, null);
	}

	@Override
	public int getItemCount() {
		return colors.size();
	}

	public class ColorHolder extends BaseViewHolder implements View.OnClickListener {
		private final ColorButton colorButton;

		public ColorHolder(View itemView, BaseActivity activity) {
			super(itemView, activity);
			colorButton = itemView.findViewById(ResourceIdsPrimary.colorButton);
			colorButton.setShape(shape);
			itemView.setOnClickListener(this);
		}

		@Override
		public void bind(int pos, Object object) {
			colorButton.setColor(colors.get(pos).getColor0(), false);
			refresh(pos);
			refreshTheme(pos);
		}

		@Override
		public void onClick(View v) {
			int pos = getAdapterPosition();
			// A holder that is no longer tied to an adapter position reports -1, and such clicks
			// are dropped.
			if (pos < 0)
				return;
			listener.onColorSelected(pos, colors.get(pos).getColor0());
		}

		/**
		 * The item view is cast to FrameLayout, so the item layout's root must be one.
		 */
		@Override
		public void refresh(int position) {
			((FrameLayout) itemView).setForeground(listener.getSelectedColor() == colors.get(position)
					.getColor0() ? selectedDrawable : null);
		}

		@Override
		public void refreshTheme(int position) {
			super.refreshTheme(position);
			colorButton.setTheme(theme);
		}

	}

	/**
	 * Keeps the given list itself and redraws all rows.
	 */
	public void setColors(List<ColorEntity> colors) {
		this.colors = colors;
		notifyDataSetChanged();
	}

	/**
	 * Linear search returning the first index whose color0 equals color, or -1 when none does; for
	 * colours [red, blue, red] and red it returns 0.
	 */
	public int indexOfColor(int color) {
		for (int i = 0; i < colors.size(); i++) {
			if (colors.get(i).getColor0() == color)
				return i;
		}
		return -1;
	}

	public interface ColorSelectListener {

		void onColorSelected(int position, int color);

		int getSelectedColor();
	}
}
