/*
 * Runs the blur editing screen: it takes the activity's current bitmap, renders it through one of
 * six GPU blur filters on a background executor, and hands the result to a BlurView that also
 * holds the original. Two non-swipeable pager tabs drive it: the area tab sets the BlurView's area
 * type, and its third item swaps the menu for a manual brush panel with size, draw/erase, undo and
 * redo. The effect tab picks the filter. The strength seek bar re-renders only when the drag ends.
 * mCurrentFilter is the state shared by the seek bar, reset, the render job and the effect check
 * marks. Save builds the final bitmap off the UI thread, passes it to the activity and then leaves
 * the screen.
 */
package com.prisario.photoeditor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ListPagerAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.editor.blur.BlurView;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import editor.util.ImageLoader;
import executor.BackgroundExecutor;
import gpuimage.GpuImage;
import navigation.NavigationListener;
import blurfilter.BoxBlurFilter;
import blurfilter.EffectFilter;
import blurfilter.GaussianBlurFilter;
import blurfilter.MotionBlurFilter;
import blurfilter.RadialBlurFilter;
import blurfilter.TiltShiftFilter;
import blurfilter.ZoomBlurFilter;
import recyclerdecor.SpaceItemDecoration;
import res.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class BlurFragment extends BaseFragment implements View.OnClickListener, BlurView.OnManualStackChangedListener, View.OnTouchListener {
    /**
     * Shows the original and blurred bitmaps, handles the manual brush stack, and produces the
     * bitmap that is saved.
     */
    private BlurView blurView;
    private CustomSeekBar blurSeekBar;
    private TextView tvBlurSize;
    private ExtendTabLayout tabLayout;

    private NoScrollViewPager viewPager;

    private ImageView btnUndo, btnRedo;

    private View layoutMenu;
    private Group groupManualTitle;
    private NavigationLayout navigationLayoutManual;
    private CustomSeekBar sizeSeekBar;
    private TextView tvPathSize;

    private View layoutManual;
    /**
     * Taken from the activity at bind time and used twice: as the GpuImage source to blur, and as
     * the BlurView's original.
     */
    private Bitmap mCurrentBitmap;
    /**
     * Built once in onBindView. The list order is the order of the effect row, and both the
     * adapter and the holder index it by adapter position.
     */
    private List<EffectFilter> effectFilters;
    /**
     * Strength of the first filter as built, reused by the blur reset button.
     */
    private int mDefaultProgress;

    /**
     * Holds the source image; each render sets a filter on it and reads back the filtered bitmap.
     */
    private GpuImage gpuImage;
    /**
     * Stays null until the last step of onBindView selects the first filter, so code that runs
     * before that must not touch it.
     */
    private EffectFilter mCurrentFilter;
    private PhotoEditorActivity mActivity;
    private List<BasePagerItem> pagerItems;
    private List<String> titles;
    private ListPagerAdapter pagerItemAdapter;

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_blur;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity, or this cast throws; onBindView depends on this
        // field being set first.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        // While the manual panel is open, back restores the menu and returns true to consume the
        // event. Otherwise it returns false so the caller carries on.
        if (layoutManual.getVisibility() == View.VISIBLE) {
            layoutMenu.setVisibility(View.VISIBLE);
            groupManualTitle.setVisibility(View.GONE);
            layoutManual.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onBindView(@NonNull View contentView, LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        super.onBindView(contentView, inflater, savedInstanceState);
        // Consume all touches so they do not reach the views underneath
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mCurrentBitmap = mActivity.getCurrentBitmap();

        effectFilters = new ArrayList<>();
        effectFilters.add(new BoxBlurFilter(mActivity, R.drawable.ic_blur_box));
        effectFilters.add(new GaussianBlurFilter(mActivity, R.drawable.ic_blur_gaussian));
        effectFilters.add(new RadialBlurFilter(mActivity, R.drawable.ic_blur_radial));
        effectFilters.add(new MotionBlurFilter(mActivity, R.drawable.ic_blur_motion));
        effectFilters.add(new ZoomBlurFilter(mActivity, R.drawable.ic_blur_zoom));
        effectFilters.add(new TiltShiftFilter(mActivity, R.drawable.ic_blur_tilt_shift));

        // The image is set once here; later renders only swap the filter.
        gpuImage = new GpuImage(mActivity);
        gpuImage.setImage(mCurrentBitmap);

        contentView.findViewById(R.id.base_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.base_save).setOnClickListener(this);
        contentView.findViewById(R.id.iv_guide).setOnClickListener(this);
        // Compare uses a touch listener rather than a click so it can react to both press and
        // release.
        contentView.findViewById(R.id.btn_blur_compare).setOnTouchListener(this);

        blurView = contentView.findViewById(R.id.blur_view);
        // BlurView reports its undo/redo stack sizes through onStackChanged.
        blurView.setOnManualStackChangedListener(this);
        blurView.setOriginalBitmap(mCurrentBitmap);

        layoutMenu = contentView.findViewById(R.id.layout_blur_menu);
        contentView.findViewById(R.id.tv_blur_reset).setOnClickListener(this);
        blurSeekBar = contentView.findViewById(R.id.blur_seekbar);
        tvBlurSize = contentView.findViewById(R.id.tv_blur_size);
        blurSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser guard matters: the programmatic setProgress below runs while
                // mCurrentFilter is still null, and only user drags should change the filter.
                if (fromUser) {
                    mCurrentFilter.setProgress(progress);
                }
                tvBlurSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The full GPU render happens once per drag, when the finger lifts, not on every
                // progress step.
                setBlurEffectFilter(mCurrentFilter);
            }
        });
        // The bar opens at the first effect's strength, which a picked effect takes over.
        mDefaultProgress = effectFilters.get(0).getProgress();
        blurSeekBar.setProgress(mDefaultProgress);

        // Inner classes, so their listeners reach this fragment's blurView and panel views
        // directly.
        AreaPager areaPager = new AreaPager(mActivity);
        EffectPager effectPager = new EffectPager(mActivity);

        pagerItems = new ArrayList<>();
        pagerItems.add(areaPager);
        pagerItems.add(effectPager);

        titles = new ArrayList<>();
        titles.add(mActivity.getString(R.string.blur_area));
        titles.add(mActivity.getString(R.string.blur_effect));

        tabLayout = contentView.findViewById(R.id.tab_layout);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // The tab view is the parent for layout params but is not attached here;
                // setCustomView attaches it.
                View tabView = LayoutInflater.from(mActivity).inflate(R.layout.text_tab_item_layout, tab.view, false);
                TextView tv = tabView.findViewById(R.id.tv_tab_text);
                tv.setText(titles.get(position));
                // The state list pairs the theme's secondary and primary colors, so the selected
                // tab is styled differently from the others.
                tv.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getSecondaryColor(), mActivity.getColorTheme().getPrimaryColor()));
                tab.setCustomView(tabView);
            }
        });
        // Indicator sized 24dp wide by 3dp tall, converted to pixels for this screen.
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 24f), DensityUtils.dp2px(mActivity, 3f)));

        viewPager = contentView.findViewById(R.id.vp_font);
        pagerItemAdapter = new ListPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerItemAdapter);
        // Swiping is off, so pages change only through the tabs, with no page animation.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);

        groupManualTitle = contentView.findViewById(R.id.group_manual_title);
        btnUndo = contentView.findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        // Undo and redo start dimmed and disabled; onStackChanged turns them on once the BlurView
        // reports entries.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);
        btnRedo = contentView.findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);

        layoutManual = contentView.findViewById(R.id.layout_manual);
        sizeSeekBar = contentView.findViewById(R.id.sb_path_size);
        tvPathSize = contentView.findViewById(R.id.tv_manual_size);
        // Path size reaches the BlurView only from user drags. The guide shows for the length of
        // the drag.
        sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    blurView.setManualPathSize(progress);
                }
                tvPathSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                blurView.showGuide();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurView.hideGuide();
            }
        });
        navigationLayoutManual = contentView.findViewById(R.id.navigation_manual);
        navigationLayoutManual.setOnNavigationClickListener(new NavigationListener() {
            @Override
            public void onNavigationClick(int position) {
                navigationLayoutManual.selectItem(position);
                // Position 1 turns on the eraser; any other position draws.
                blurView.setManualEraser(position == 1);
            }
        });
        contentView.findViewById(R.id.tv_manual_reset).setOnClickListener(this);
        // Runs last, once every view and listener exists. It sets mCurrentFilter and starts the
        // first render with the first filter.
        setBlurEffectFilter(effectFilters.get(0));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_cancel) {
            onBackPressed();
        } else if (id == R.id.base_save) {
            // If the manual panel is open, the first save tap only closes it; a second tap saves.
            if (onBack()) {
                return;
            }
            mActivity.processing(true);
            // The BlurView is hidden while the save bitmap is built.
            blurView.setAlpha(0);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The bitmap is built on the executor thread; the activity is updated and the
                    // screen closed on the UI thread.
                    Bitmap createSaveBitmap = blurView.createSaveBitmap();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(createSaveBitmap);
                            onBackPressed();
                        }
                    });

                }
            });
        } else if (id == R.id.iv_guide) {
            // The guide button toggles its selected state, and the BlurView's area selection
            // follows it.
            boolean select = !v.isSelected();
            v.setSelected(select);
            blurView.setBlurSelectArea(select);
            // The eraser mode is re-applied from the manual navigation, so it matches the selected
            // item (index 1 means erase).
            blurView.setManualEraser(navigationLayoutManual.getSelectedIndex() == 1);
        } else if (id == R.id.tv_blur_reset) {
            // Loads the opening strength back into the seek bar. The call is not from the
            // user, so the listener does not write it back; it is set on the filter explicitly and
            // then re-rendered.
            int progress = mDefaultProgress;
            blurSeekBar.setProgress(progress);
            mCurrentFilter.setProgress(progress);
            setBlurEffectFilter(mCurrentFilter);
        } else if (id == R.id.btn_undo) {
            // The button states update through onStackChanged once the BlurView's stacks change.
            blurView.manualUndo();
        } else if (id == R.id.btn_redo) {
            blurView.manualRedo();
        } else if (id == R.id.tv_manual_reset) {
            onBackPressed();
        }
    }

    private void setBlurEffectFilter(EffectFilter filter) {
        // The field is set before the job is queued. The job reads the field when it runs, so it
        // renders whichever filter is current at that moment.
        mCurrentFilter = filter;
        // The processing state set here is cleared only in the UI-thread callback after the bitmap
        // reaches the BlurView.
        mActivity.processing(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                gpuImage.setFilter(mCurrentFilter);
                // The filtered bitmap is produced off the UI thread; only the hand-off to the view
                // happens back on it.
                Bitmap result = gpuImage.getBitmapWithFilterApplied();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        blurView.setBlurBitmap(result);
                        mActivity.processing(false);
                    }
                });
            }
        });
    }

    @Override
    public void onStackChanged(int undoSize, int redoSize) {
        // Each button is enabled only when its stack has entries. For example, undoSize 3 and
        // redoSize 0 gives full-alpha undo and a 0.4-alpha disabled redo.
        btnUndo.setAlpha(undoSize > 0 ? 1f : 0.4f);
        btnUndo.setEnabled(undoSize > 0);
        btnRedo.setAlpha(redoSize > 0 ? 1f : 0.4f);
        btnRedo.setEnabled(redoSize > 0);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Re-tints every custom tab view with the new theme colors. Tabs without a custom view are
        // skipped.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getCustomView() == null) continue;
            TextView tvTab = tab.getCustomView().findViewById(R.id.tv_tab_text);
            // With a single tab it gets the flat primary color instead of a state list, and the
            // method returns at that point.
            if (tabLayout.getTabCount() == 1) {
                tvTab.setTextColor(mActivity.getColorTheme().getPrimaryColor());
                return;
            }
            tvTab.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getSecondaryColor(), mActivity.getColorTheme().getPrimaryColor()));
        }
        // Passes the theme change on to the pager items.
        pagerItemAdapter.notifyThemeChanged();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        if (id == R.id.btn_blur_compare) {
            // Show the original image while the compare button is held down
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                blurView.setShowOriginal(true);
                view.setPressed(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                blurView.setShowOriginal(false);
                view.setPressed(false);
            }
            // The event is consumed, so the compare button gets no click.
            return true;
        }
        return false;
    }

    /**
     * Area type mapping: position 0 or 1 is passed straight through, and any other position
     * selects type 2 and also opens the manual panel.
     */
    public class AreaPager extends BasePagerItem {
        public AreaPager(BaseActivity activity) {
            super(activity);
            mContentView = activity.getLayoutInflater().inflate(R.layout.pager_blur_area, null);
            NavigationLayout navigationLayout = mContentView.findViewById(R.id.navigation_area_type);
            navigationLayout.setOnNavigationClickListener(new NavigationListener() {
                @Override
                public void onNavigationClick(int position) {
                    navigationLayout.selectItem(position);
                    if (position == 0) {
                        blurView.setAreaType(0);
                    } else if (position == 1) {
                        blurView.setAreaType(1);
                    } else {
                        blurView.setAreaType(2);
                        // The menu is hidden and the manual title and panel shown; onBack undoes
                        // exactly these three visibility changes.
                        layoutMenu.setVisibility(View.GONE);
                        groupManualTitle.setVisibility(View.VISIBLE);
                        layoutManual.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public class EffectPager extends BasePagerItem {

        public RecyclerView recyclerView;
        public EffectAdapter adapter;

        public EffectPager(BaseActivity activity) {
            super(activity);
            // Inflated with no parent, since the pager adapter adds this view itself.
            mContentView = activity.getLayoutInflater().inflate(R.layout.pager_blur_effect, null);
            int space = DensityUtils.dp2px(activity, 8f);
            recyclerView = mContentView.findViewById(R.id.recycle_blur_effect);
            // The 8dp space is passed three times to the decoration.
            recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            adapter = new EffectAdapter();
            recyclerView.setAdapter(adapter);
        }

        /**
         * Shows one item per filter in effectFilters, in list order.
         */
        public class EffectAdapter extends RecyclerView.Adapter<EffectHolder> {

            @Override
            public int getItemCount() {
                return effectFilters.size();
            }

            @Override
            public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new EffectHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_blur_effect, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
                holder.bind(position);
            }

            @Override
            public void onBindViewHolder(@NonNull EffectHolder holder, int position, @NonNull List<Object> payloads) {
                // A non-empty payload means only the check mark changed. The holder then refreshes
                // its foreground without reloading the thumbnail; an empty payload falls back to a
                // full bind.
                if (payloads.isEmpty()) {
                    super.onBindViewHolder(holder, position, payloads);
                } else {
                    holder.refreshCheck();
                }
            }

            public void refreshChecks() {
                // Rebinds every item with the "check" payload, so the old and new selections both
                // repaint after a pick.
                notifyItemRangeChanged(0, getItemCount(), "check");
            }

        }

        public class EffectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView ivEffect;
            private EffectFilter filter;

            public EffectHolder(View itemView) {
                super(itemView);
                ivEffect = itemView.findViewById(R.id.iv_blur_icon);
                itemView.setOnClickListener(this);
            }

            public void bind(int position) {
                // Binding stores the filter, so refreshCheck can later compare it with
                // mCurrentFilter without the position.
                filter = effectFilters.get(position);
                ImageLoader.load(mActivity, filter.getThumbnailResource(), ivEffect, 8);
                refreshCheck();
            }

            @Override
            public void onClick(View view) {
                // Picking an effect copies the bar's current strength into the new filter, so the
                // strength carries across effects before the render starts.
                int position = getAdapterPosition();
                mCurrentFilter = effectFilters.get(position);
                mCurrentFilter.setProgress(blurSeekBar.getProgress());
                setBlurEffectFilter(mCurrentFilter);
                adapter.refreshChecks();
            }

            public void refreshCheck() {
                // Only the item whose filter equals mCurrentFilter gets the check-mask foreground;
                // the others have it cleared to null.
                Drawable drawable = filter.equals(mCurrentFilter) ? ContextCompat.getDrawable(mActivity, R.drawable.item_check_maskshape) : null;
                ((FrameLayout) itemView).setForeground(drawable);
            }
        }
    }
}
