/*
 * Shows grouped text-style presets in tabbed pages and applies a tapped preset to the sticker
 * view's current text sticker. The constructor inflates the layout, creates the adapter and tab
 * binder, calls loadData, and then refreshes the adapter. loadDataInBackgroundThread returns the
 * bubble config groups, and onDataLoaded stores them for both the adapter and the tab labels. Each
 * style change goes through setOperation, which applies it directly or brackets it with before and
 * after snapshots, depending on recordHistory.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.ui.sticker.TextMenu;
import com.prisario.photoeditor.ui.sticker.adapter.TextConfigGroupAdapter;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerBinder;
import com.evlalor.StickerView;
import com.evlalor.TextSticker;
import com.evlalor.TextStyleUtils;
import com.welmerix.sticker.entity.TextBubbleConfig;
import com.welmerix.sticker.entity.TextConfig;
import com.welmerix.sticker.entity.TextConfigGroup;

import editor.util.LocalStrings;

import util.DrawableUtil;

import java.util.List;

import operation.OperationManager;
import operation.TextStickerOperation;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class TextStylePager extends BasePagerItem {

	public CustomTabLayout tabLayout;
	public ViewPager2 viewPager;
	public TextConfigGroupAdapter adapter;
	public StickerView stickerView;
	/**
	 * When true, setOperation records each style change with the OperationManager singleton. When
	 * false, changes are applied with no record.
	 */
	public boolean recordHistory;
	/**
	 * Null until onDataLoaded runs. onBindTab indexes into it by tab position, so it must hold one
	 * group per page the adapter shows.
	 */
	public List<TextConfigGroup> textGroups;
	public TextMenu textMenu;


	public TextStylePager(BaseActivity activity, TextMenu textMenu, StickerView stickerView, boolean recordHistory) {
		super(activity);
		this.textMenu = textMenu;
		this.stickerView = stickerView;
		this.recordHistory = recordHistory;
		// Order matters: initData calls adapter.refresh, and the adapter only exists once initView
		// has run.
		initView();
		initData();
	}

	private void initData() {
		adapter.refresh();
	}

	private void initView() {
		mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_text_style_pager, null);
		tabLayout = mContentView.findViewById(ResourceIdsPrimary.tab_layout);
		int padding = DensityUtils.dp2px(mActivity, 8);
		tabLayout.setTabSpace(padding, padding, padding);

		viewPager = mContentView.findViewById(ResourceIdsPrimary.view_pager);
		adapter = new TextConfigGroupAdapter(mActivity, new TextConfigGroupAdapter.TextConfigListener() {
			@Override
			public void onConfigSelected(final TextConfig config) {
				// Selections are ignored unless isVisible(0) holds, and also when no text sticker
				// is current.
				if (isVisible(0)) {
					final TextSticker sticker = stickerView.getCurrentTextSticker();
					if (sticker == null) {
						return;
					}
					// Applying the config inside setOperation lets the before and after snapshots
					// bracket exactly this change.
					setOperation(sticker, new Runnable() {
						@Override
						public void run() {
							sticker.applyTextConfig(config);
							stickerView.invalidate();
						}
					});
					// Runs after the sticker has been changed, so the menu reads the new style.
					textMenu.refreshData();
				}
			}

			@Override
			public TextBubbleConfig getSelectedBubbleConfig() {
				TextSticker sticker = stickerView.getCurrentTextSticker();
				// Gives the adapter null when no text sticker is current.
				return sticker == null ? null : sticker.getBubbleConfig();
			}
		});
		viewPager.setAdapter(adapter);

		new TabPagerBinder(tabLayout, viewPager, new TabPagerBinder.TabViewProvider() {

			@Override
			public int getTabLayoutId() {
				return ResourceIdsSecondary.item_text_style_tab;
			}

			@Override
			public void onBindTab(View tabView, int position) {
				TextView tv_name = tabView.findViewById(ResourceIdsPrimary.tab_name);
				// The tab label is the group's type run through LocalStrings.translate.
				tv_name.setText(LocalStrings.translate(textGroups.get(position).getType()));
				// Two round backgrounds with a 16 dp corner radius, one in the theme accent color
				// and one in -1 (opaque white as ARGB), are combined into a state drawable. Text
				// color likewise switches between accent text and secondary text colors.
				tv_name.setBackground(ColorUtil.createStateDrawable(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getAccentColor(), DensityUtils.dp2px(mActivity, 16)), DrawableUtil.createRoundDrawable(-1, DensityUtils.dp2px(mActivity, 16)), null));
				tv_name.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getAccentTextColor(), mActivity.getColorTheme().getSecondaryTextColor()));
			}
		}).attach();

		loadData();
	}

	@Override
	public void attachToParent(ViewGroup viewGroup) {
		super.attachToParent(viewGroup);
	}

	@Override
	public void detachFromParent() {
		super.detachFromParent();
	}

	@Override
	public Object loadDataInBackgroundThread(Object param) {
		return TextStyleUtils.loadBubbleConfigs(mActivity);
	}

	@Override
	public void onDataLoaded(Object param, Object result) {
		// The result is the list returned by loadBubbleConfigs.
		textGroups = (List<TextConfigGroup>) result;
		adapter.setGroups(textGroups);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		tabLayout.refresh();
	}

	@Override
	public void refreshData() {
		initData();
	}

	/**
	 * Runs the change and invalidates the sticker view in either mode. Only in history mode is the
	 * change wrapped in a TextStickerOperation.
	 */
	public void setOperation(TextSticker sticker, Runnable runnable) {
		if (!recordHistory) {
			runnable.run();
			stickerView.invalidate();
			return;
		}
		TextStickerOperation operation = new TextStickerOperation(sticker);
		// The before state must be captured before the runnable mutates the sticker, and the after
		// state only once it has run. The completed operation is then handed to the manager.
		operation.recordBefore();
		runnable.run();
		stickerView.invalidate();
		operation.recordAfter();
		OperationManager.getInstance().addOperation(operation);
	}

}
