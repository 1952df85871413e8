/*
 * Runs the panel for editing a cutout's background: a transparent option, a custom photo,
 * downloaded background images, a solid or sampled color, layer opacity and a save action.
 * Background images load off the main thread through loadDataInBackgroundThread and reach
 * serverImageAdapter in onDataLoaded or onCutoutBgUpdate. The image list has two fixed items at
 * its start: position 0 clears the background and position 1 picks a custom photo. A row of group
 * tabs (TypeAdapter) stays in step with the image list: scrolling images moves the tab, and
 * tapping a tab jumps the images to that group. The field typeAdapter.selectedPosition is shared
 * by every handler here; it is -1 while the color list is shown.
 */
package com.prisario.photoeditor.ui.editor.cutout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import layer.CutoutLayer;
import layer.OnLayerChangeListener;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.adapter.ColorPickerAdapter;
import com.prisario.photoeditor.adapter.ServerImageAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.fragment.CutoutFragment;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.UnderLineTextView;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.edit.CutoutEditView;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import bitmaputil.ViewBitmapUtils;

import res.Ids;
import res.Layouts;
import res.Strings;

import serverimage.ServerImageUtils;

import recyclerdecor.SpaceItemDecoration;

import executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CutoutEditMenu extends MenuPanel implements View.OnClickListener, OnSeekBarChangeListener,
		ColorPickerView.OnColorPickerChangeListener {
	private PhotoEditorActivity activity;
	private CutoutFragment cutoutFragment;
	private CutoutEditView cutoutEditView;
	private TextView btnAlphaSwitch;
	private AlphaFrameLayout alphaFrameLayout;
	private CenterLayoutManager centerLayoutManager;
	private LinearLayoutManager horizontalLayoutManager;
	private TypeAdapter typeAdapter;
	private ServerImageAdapter serverImageAdapter;
	private ColorPickerAdapter colorPickerAdapter;
	// 自定义背景图片路径
	private String customImagePath;
	private UnderLineTextView tvColor;
	private RecyclerView rvImage;
	private RecyclerView rvType;
	private RecyclerView rvColor;
	private TextView tvOpacitySize;
	private CustomSeekBar seekBarOpacity;
	private ColorPickerView colorPickerView;

	/**
	 * Loads customImagePath with Glide on the background executor, then applies the result on the
	 * UI thread. On success it sets the image as the background, refreshes the selection state and
	 * highlights the first tab.
	 */
	private void setCustomImagePath() {
		// 在后台线程加载自定义图片
		BackgroundExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// Glide's submit().get() blocks, so it must stay on this background thread.
					// The decode is bounded to 720x720. On failure the bitmap stays null and the
					// view keeps its current background.
					bitmap = Glide.with(activity).asBitmap().load(customImagePath).override(720,720).submit().get();
				} catch (ExecutionException | InterruptedException e) {
					e.printStackTrace();
				}
				// A final copy is needed so the UI-thread Runnable can capture the decoded bitmap.
				final Bitmap result = bitmap;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							// On failure the path is reset to the view's current image path, so
							// the next tap on item 1 opens the photo picker rather than retrying
							// the same file.
							customImagePath = cutoutEditView.getImagePath();
							return;
						}
						cutoutEditView.setCustomImageBg(result,customImagePath);
						changeBackground();
						// 类型选择第一项
						typeAdapter.selectedPosition = 0;
						typeAdapter.refresh();
						centerLayoutManager.smoothScrollToPosition(rvType, new RecyclerView.State(), typeAdapter.selectedPosition);
					}
				});
			}
		});
	}

	/**
	 * Stores the path before starting the load, because the async task and the adapter's
	 * getImagePath both read the field.
	 */
	public void setCustomImagePath(String customImagePath) {
		this.customImagePath = customImagePath;
		setCustomImagePath();
	}

	public CutoutEditMenu(PhotoEditorActivity context, CutoutFragment fragment) {
		super(context);
		this.activity = context;
		this.cutoutFragment = fragment;
		initView();
	}

	/**
	 * Refreshes both adapters so their selection marks match the new background, then shows the
	 * checkerboard and alpha switch only when there is no visible background.
	 */
	private void changeBackground() {
		serverImageAdapter.refresh();
		colorPickerAdapter.refresh();
		Object obj = cutoutEditView.getBgObject();
		// A color background counts as visible only when it is non-zero, and any other non-null
		// object counts as visible. For example, Color.TRANSPARENT is 0, so it gives hideBg false
		// and leaves the checkerboard and switch button shown.
		boolean hideBg = obj instanceof Integer ? (Integer) obj != 0 : obj != null;
		alphaFrameLayout.setHideBackground(hideBg);
		btnAlphaSwitch.setVisibility(hideBg ? View.GONE : View.VISIBLE);
	}

	@Override
	public int containerBgColor() {
		return mActivity.getColorTheme().getBackgroundColor();
	}

	@Override
	public int getContainerViewId() {
		return Ids.menu_container;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getLayoutId() {
		return Layouts.layout_cutout_edit_menu;
	}

	/**
	 * Runs at the end of the constructor, after activity and cutoutFragment are set, because the
	 * listeners created here use them. The last step, loadData, starts the background-image load.
	 */
	public void initView() {
		view.findViewById(Ids.btn_close).setOnClickListener(this);
		view.findViewById(Ids.btn_save).setOnClickListener(this);
		cutoutEditView = (CutoutEditView) view.findViewById(Ids.cutout_edit_view);
		// Keeps the seek bar in step with the active layer. onProgressChanged passes progress to
		// the view only when fromUser is true.
		cutoutEditView.setListener(new OnLayerChangeListener() {
			@Override
			public void onLayerChanged(CutoutLayer info) {
				seekBarOpacity.setProgress(info.opacity);
			}
		});

		colorPickerView = (ColorPickerView) view.findViewById(Ids.color_picker_view);
		colorPickerView.setOnColorPickerChangeListener(this);

		alphaFrameLayout = (AlphaFrameLayout) view.findViewById(Ids.alpha_frame_layout);
		btnAlphaSwitch = (TextView) view.findViewById(Ids.btn_alpha_switch);
		btnAlphaSwitch.setOnClickListener(this);
		seekBarOpacity = (CustomSeekBar) view.findViewById(Ids.seek_bar_opacity);
		seekBarOpacity.setOnSeekBarChangeListener(this);
		tvOpacitySize = (TextView) view.findViewById(Ids.tv_opacity_size);
		tvColor = (UnderLineTextView) view.findViewById(Ids.tv_color);
		tvColor.setOnClickListener(this);

		rvType = (RecyclerView) view.findViewById(Ids.rv_type);
		centerLayoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		rvType.setLayoutManager(centerLayoutManager);
		typeAdapter = new TypeAdapter(activity);
		rvType.setAdapter(typeAdapter);

		int space = DensityUtils.dp2px(activity, 12);
		rvImage = (RecyclerView) view.findViewById(Ids.rv_image);
		rvImage.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
		horizontalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		rvImage.setLayoutManager(horizontalLayoutManager);
		serverImageAdapter = new ServerImageAdapter(activity, new ServerImageAdapter.SelectionListener() {
			@Override
			public boolean isSelectionEnabled() {
				return cutoutEditView.isCustomImage();
			}

			@Override
			public void onItemClick(int position, ServerImage item) {
				// Clicks are ignored while the color list has replaced the image list.
				if (!rvImage.isShown()) {
					// 隐藏时不处理
					return;
				}
				// Item 0 clears the background to transparent and selects the default tab.
				if (position == 0) {
					cutoutEditView.setColorBg(Color.TRANSPARENT, false);
					changeBackground();
					// 类型选择第一项
					typeAdapter.selectedPosition = 0;
					typeAdapter.refresh();
				} else if (position == 1) {
					// Item 1 opens a single-photo picker when no custom path exists, or when that
					// path is already the background. Otherwise it re-applies the earlier photo.
					// Both branches return early and skip the tab scroll below; setCustomImagePath
					// scrolls the tabs itself on success.
					if (customImagePath == null || customImagePath.equals(cutoutEditView.getImagePath())) {
						PhotoSelectActivity.openActivity(cutoutFragment, 49, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setSelectType(6));
						return;
					} else {
						setCustomImagePath();
						return;
					}
				} else {
					// Server items decode the "picture" file inside their unzip folder. Group -1
					// maps to tab 0; group g maps to tab g+1, because tab 0 is the default tab.
					// For example, group 2 selects tab 3.
					Bitmap bitmap = BitmapFactory.decodeFile(item.getUnzipPath().concat("/picture"));
					cutoutEditView.setServerImageBg(bitmap, item);
					changeBackground();
					if (item.getGroupIndex() == -1) {
						typeAdapter.selectedPosition = 0;
					} else {
						typeAdapter.selectedPosition = item.getGroupIndex() + 1;
					}
					typeAdapter.refresh();
				}
				centerLayoutManager.smoothScrollToPosition(rvType, new RecyclerView.State(), typeAdapter.selectedPosition);
			}

			@Override
			public String getImagePath() {
				return customImagePath;
			}

			@Override
			public ServerImage getSelectedImage() {
				return cutoutEditView.getServerImage();
			}

			@Override
			public boolean isNullItemSelected() {
				// Treats a background of color 0, or no background at all, as the transparent
				// item. This is the inverse of the test in changeBackground.
				Object obj = cutoutEditView.getBgObject();
				return obj instanceof Integer ? (Integer) obj == 0 : obj == null;
			}
		});
		rvImage.setAdapter(serverImageAdapter);
		rvImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Subtracting the two fixed items turns the first visible position into an image
				// index. For example, first = 2 gives image 0, and that image's group plus one
				// gives the tab. The tab row is only refreshed and scrolled when the tab actually
				// changes.
				int first = horizontalLayoutManager.findFirstVisibleItemPosition();
				int index = ServerImageUtils.getGroupIndex(serverImageAdapter.getImages(), first - 2);
				int selectPosition = index + 1;
				if (selectPosition != typeAdapter.selectedPosition) {
					typeAdapter.selectedPosition = selectPosition;
					typeAdapter.refresh();
					centerLayoutManager.smoothScrollToPosition(rvType, new RecyclerView.State(), typeAdapter.selectedPosition);
				}
			}
		});

		rvColor = (RecyclerView) view.findViewById(Ids.rv_color);
		// The spacing variable is reused with a 4dp value for the color list.
		space = DensityUtils.dp2px(activity, 4);
		rvColor.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
		LinearLayoutManager colorLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		rvColor.setLayoutManager(colorLayoutManager);
		colorPickerAdapter = new ColorPickerAdapter(activity, 1, new ColorPickerAdapter.OnColorSelectListener() {
			@Override
			public void onColorSelected(int position, int color) {
				// Item 0 opens the eyedropper picker. Other items close the picker and set a fixed
				// color, passing false where onColorPicker passes true.
				if (position == 0) {
					onColorPickerStart();
				} else {
					onColorPickerEnd();
					cutoutEditView.setColorBg(color, false);
					changeBackground();
				}
			}

			@Override
			public int getSelectedColor() {
				Object obj = cutoutEditView.getBgObject();
				// Non-color backgrounds report 0 as the selected color.
				return obj instanceof Integer ? (int) obj : 0;
			}

			@Override
			public boolean isNoneSelected() {
				return cutoutEditView.isPickerColor();
			}
		});
		rvColor.setAdapter(colorPickerAdapter);
		loadData();
	}

	@Override
	public boolean isAnimation() {
		return false;
	}

	@Override
	public Object loadDataInBackgroundThread(Object obj) {
		// onDataLoaded casts its second argument to this map type.
		return ServerImageUtils.loadCutoutBgMap(activity);
	}

	@Override
	public boolean onBackPressed() {
		// Hiding goes through the fragment, and the method returns false.
		if (cutoutFragment != null) {
			cutoutFragment.hideMenu();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every button closes the color picker first, so a stale sampling overlay never stays
		// visible.
		onColorPickerEnd();
		int id = v.getId();
		if (id == Ids.btn_close) {
			onBackPressed();
		} else if (id == Ids.btn_save) {
			activity.processing(true);
			// Renders the edited result synchronously. The Runnable then clears the busy state,
			// hands the bitmap to the activity and clears the fragment.
			final Bitmap bitmap = cutoutEditView.createBitmap();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.processing(false);
					activity.onBitmapChanged(bitmap);
					activity.clearFragment();
				}
			});
		} else if (id == Ids.btn_alpha_switch) {
			// Toggles the checkerboard style, and the button's selected state shows whether the
			// black style is now active.
			alphaFrameLayout.switchBackground();
			btnAlphaSwitch.setSelected(alphaFrameLayout.isBlackStyle());
		} else if (id == Ids.tv_color) {
			// The color tab does nothing if it is already active. Otherwise it swaps the image
			// list for the color list and sets the tab selection to -1, so no group tab is
			// highlighted.
			if (tvColor.isSelected()) {
				return;
			}
			tvColor.setSelected(true);
			rvImage.setVisibility(View.GONE);
			rvColor.setVisibility(View.VISIBLE);
			typeAdapter.selectedPosition = -1;
			typeAdapter.refresh();
		}
	}

	@Override
	public void onColorPicker(int color) {
		// A color of 0 from the picker is ignored and leaves the background unchanged.
		if (color != 0) {
			cutoutEditView.setColorBg(color, true);
			changeBackground();
		}
	}

	@Override
	public void onColorPickerEnd() {
		colorPickerView.setVisibility(View.GONE);
		colorPickerView.setCurrentBitmap(null);
	}

	@Override
	public void onColorPickerStart() {
		colorPickerView.setVisibility(View.VISIBLE);
		// The picker samples colors from a snapshot of the edit view taken when it opens, so later
		// edits are not seen until it is reopened.
		colorPickerView.setCurrentBitmap(ViewBitmapUtils.captureView(cutoutEditView));
		colorPickerView.reset();
	}

	public void onCutoutBgUpdate(LinkedHashMap<String, List<ServerImage>> map) {
		// Replaces the whole image list from the given group map.
		serverImageAdapter.setImages(ServerImageUtils.toImageList(map));
	}

	@Override
	public void onDataLoaded(Object obj, Object view) {
		if (view != null) {
			serverImageAdapter.setImages(ServerImageUtils.toImageList((LinkedHashMap<String, List<ServerImage>>) view));
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		onColorPickerEnd();
		// The label follows every progress change, but the layer opacity changes only for user
		// drags.
		tvOpacitySize.setText(String.valueOf(progress));
		if (fromUser) {
			cutoutEditView.setOpacity(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		tvColor.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), mActivity.getColorTheme().getAccentColor()));
		typeAdapter.notifyThemeChanged();
		colorPickerAdapter.notifyThemeChanged();
		serverImageAdapter.notifyThemeChanged();
	}

	public void setBitmap(final Bitmap bitmap) {
		// post defers adding the image until the view's message queue runs, rather than doing it
		// during this call.
		cutoutEditView.post(new Runnable() {
			@Override
			public void run() {
				cutoutEditView.addImage(bitmap);
			}
		});
	}

	/**
	 * Holds five fixed tabs: a default tab at position 0, then one tab per group, so tab n matches
	 * group n-1.
	 */
	public class TypeAdapter extends BaseRecyclerAdapter {

		/**
		 * A raw list of label strings; TypeHolder casts each entry back to String.
		 */
		public List types;
		/**
		 * Shared selection index, written by the image clicks, the scroll listener, the color tab
		 * and the tab clicks; -1 means no tab is highlighted.
		 */
		public int selectedPosition;

		public TypeAdapter(BaseActivity baseActivity) {
			super(baseActivity);
			types = new ArrayList();
			types.add(baseActivity.getString(Strings.cutout_type_default));
			types.add(baseActivity.getString(Strings.cutout_type_group_1));
			types.add(baseActivity.getString(Strings.cutout_type_group_2));
			types.add(baseActivity.getString(Strings.cutout_type_group_3));
			types.add(baseActivity.getString(Strings.cutout_type_group_4));
		}

		@Override
		public BaseViewHolder onCreateViewHolder(View view, int layoutId) {
			return new TypeHolder(view, mActivity);
		}

		public void bindHolder(BaseViewHolder holder, int position) {
			holder.bind(position, null);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((BaseViewHolder) holder, position);
		}

		@Override
		public int getItemCount() {
			return types == null ? 0 : types.size();
		}

		@Override
		public int getItemLayoutId(int i) {
			return Layouts.item_cutout_type;
		}
	}

	public class TypeHolder extends BaseViewHolder implements View.OnClickListener {

		private TextView tvType;

		public TypeHolder(View itemView, BaseActivity activity) {
			super(itemView, activity);
			tvType = (TextView) itemView.findViewById(Ids.tv_type);
			itemView.setOnClickListener(this);
		}

		@Override
		public void bind(int position, Object item) {
			tvType.setText((String) typeAdapter.types.get(position));
			refresh(position);
			refreshTheme(position);
		}

		@Override
		public void onClick(View view) {
			onColorPickerEnd();
			int position = getAdapterPosition();
			// Only a change of tab acts. It returns to the image list and scrolls so the group's
			// first image sits at the left edge. Tab n becomes group n-1, and its start position
			// is shifted by 2 to skip the fixed items. For example, tab 1 looks up group 0's start
			// s and scrolls to s+2.
			if (typeAdapter.selectedPosition != position) {
				typeAdapter.selectedPosition = position;
				typeAdapter.refresh();
				centerLayoutManager.smoothScrollToPosition(rvType, new RecyclerView.State(), position);

				tvColor.setSelected(false);
				rvImage.setVisibility(View.VISIBLE);
				rvColor.setVisibility(View.GONE);
				List<ServerImage> images = serverImageAdapter.getImages();
				position = ServerImageUtils.getGroupStartPosition(images, position - 1);
				horizontalLayoutManager.scrollToPositionWithOffset(position + 2, 0);
			}
		}

		@Override
		public void refresh(int position) {
			// Selection is drawn only through the view's selected state, which the theme color
			// state list turns into the accent color.
			tvType.setSelected(typeAdapter.selectedPosition == position);
		}

		@Override
		public void refreshTheme(int position) {
			super.refreshTheme(position);
			tvType.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), mActivity.getColorTheme().getAccentColor()));
		}
	}
}
