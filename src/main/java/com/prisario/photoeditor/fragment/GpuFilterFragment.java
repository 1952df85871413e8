/*
 * Previews the activity's current bitmap through one fixed chain of sixteen adjustment items and
 * lets the user tune them from filter, adjust and glitch pager views. onBindView builds the chain
 * in a set order and wraps it in a GPUImageFilterGroup shown by gpuImageView. It also fills
 * pagerItems and titles side by side from the open type given to create. The pager views receive
 * this fragment, so they can reach the chain through getGpuImageFilters, swap its last two entries
 * through the replace methods and ask for a redraw with refreshFilter. Done renders the whole
 * chain off the main thread and hands the result to the activity.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ListPagerAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.filter.pager.AdjustPagerItem;
import com.prisario.photoeditor.ui.filter.pager.FilterPagerView;
import com.prisario.photoeditor.ui.filter.pager.GlitchPagerView;
import com.prisario.photoeditor.view.GPUImageView;
import com.prisario.photoeditor.view.editor.GestureViewBinder;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import resources.ResourceIdTablePrimary;
import resources.ResourceIdTableSecondary;
import app.resources2.ResourceIdTableTwo;

import adjustfilter.BrightnessAdjustItem;
import filter.ColorTemperatureAdjustItem;
import adjustfilter.ContrastAdjustItem;
import adjustfilter.ExposureAdjustItem;
import adjustfilter.FilterPagerItem;
import adjustfilter.GrainAdjustItem;
import adjustfilter.HighlightShadowAdjustItem;
import filter.HueAdjustItem;
import adjustfilter.LightLeakFilter;
import adjustfilter.SaturationAdjustItem;
import adjustfilter.SharpenAdjustItem;
import adjustfilter.TextureOverlayFilter;
import filter.ToneCurveFilter;
import adjustfilter.VignetteAdjustItem;

import effect.EffectGroup;
import executor.BackgroundExecutor;
import filter.AdjustItem;
import imagefilter.GPUImageFilterGroup;

import java.util.ArrayList;
import java.util.List;

public class GpuFilterFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private static final String KEY_FILTER_TYPE = "key_filter_type";
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * pagerItems and titles are kept in step: index i of both describes tab i, and the adapter and
     * the tab configuration read both by position.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private AdjustPagerItem adjustPagerItem;
    private FilterPagerView filterPagerItem;
    private GlitchPagerView glitchPagerItem;
    /**
     * Set when a page is selected or by the open-type switch at the end of onBindView; while it is
     * null, onBack returns false.
     */
    private BasePagerItem currentPagerItem;
    private PhotoEditorActivity mActivity;
    private Bitmap mCurrentBitmap;
    private GPUImageFilterGroup gpuImageFilterSet;
    private GPUImageView gpuImageView;
    /**
     * Entries are held in chain order, and replaceSortFilter and replaceGlitchFilter address them
     * by that position.
     */
    private List<AdjustItem> gpuImageFilters;
    private ListPagerAdapter pagerItemAdapter;
    private int openType;
    /**
     * A plain AdjustItem that is shown instead of the whole group while the compare button is held
     * down.
     */
    private AdjustItem originalFilter;

    /**
     * Puts adjustItem at position 15, the second of the two plain AdjustItem placeholders, then
     * sets the group on the view again so the new entry is drawn. Before onBindView both fields
     * are null, so a call then throws NullPointerException.
     */
    public void replaceGlitchFilter(AdjustItem adjustItem) {
        gpuImageFilterSet.replaceFilter(15, adjustItem);
        gpuImageView.setFilter(gpuImageFilterSet);
    }

    /**
     * Same as replaceGlitchFilter but for position 14, the first placeholder, which follows
     * LightLeakFilter at 13.
     */
    public void replaceSortFilter(AdjustItem adjustItem) {
        gpuImageFilterSet.replaceFilter(14, adjustItem);
        gpuImageView.setFilter(gpuImageFilterSet);
    }

    /**
     * The type is stored in the arguments bundle, which onBindView reads back. Only 100 to 105
     * select pages.
     */
    public static GpuFilterFragment create(int filterType) {
        GpuFilterFragment fragment = new GpuFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FILTER_TYPE, filterType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the field itself, which stays null until onBindView has run.
     */
    public List<AdjustItem> getGpuImageFilters() {
        return gpuImageFilters;
    }

    @Override
    public int getViewLayoutId() {
        return ResourceIdTableSecondary.fragmentGpuFilter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        // Back is consumed only when a page is current and that page handles it; otherwise false
        // is returned.
        return currentPagerItem != null && currentPagerItem.onBackPressed();
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(rootView, inflater, savedInstanceState);
        openType = getArguments().getInt(KEY_FILTER_TYPE);
        // Returning true makes the root consume every touch that no child takes, so touches stop
        // here instead of reaching views behind the fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The bitmap is read once, so a later change in the activity is not picked up by this
        // fragment.
        mCurrentBitmap = mActivity.getCurrentBitmap();

        gpuImageView = rootView.findViewById(ResourceIdTablePrimary.gpuImageView);

        FrameLayout surfaceContainer = rootView.findViewById(ResourceIdTablePrimary.gpuImageContainer);
        GestureViewBinder.bind(surfaceContainer, gpuImageView, true, true, false);
        int color = mActivity.getColorTheme().getBackgroundColor();
        // Colour channels run from 0 to 255 and are scaled to the 0 to 1 range, so red 128 becomes
        // about 0.502. Alpha is not passed.
        gpuImageView.setBackgroundColor(
                Color.red(color) / 255.0f,
                Color.green(color) / 255.0f,
                Color.blue(color) / 255.0f
        );
        // Multiplying by 1.0f forces float division: 1200x800 gives 1.5, where integer division
        // would give 1.
        gpuImageView.setRatio(mCurrentBitmap.getWidth() * 1.0f / mCurrentBitmap.getHeight());
        gpuImageView.setImage(mCurrentBitmap);
        // Positions 0 to 13 run from ToneCurveFilter to LightLeakFilter, and the two plain
        // AdjustItem entries after them take positions 14 and 15.
        gpuImageFilters = new ArrayList<>();
        gpuImageFilters.add(new ToneCurveFilter());
        gpuImageFilters.add(new BrightnessAdjustItem());
        gpuImageFilters.add(new ContrastAdjustItem());
        gpuImageFilters.add(new HueAdjustItem());
        gpuImageFilters.add(new SaturationAdjustItem());
        gpuImageFilters.add(new ExposureAdjustItem());
        gpuImageFilters.add(new HighlightShadowAdjustItem());
        gpuImageFilters.add(new ColorTemperatureAdjustItem());
        gpuImageFilters.add(new VignetteAdjustItem());
        gpuImageFilters.add(new SharpenAdjustItem());
        gpuImageFilters.add(new FilterPagerItem(mActivity));
        gpuImageFilters.add(new GrainAdjustItem());
        gpuImageFilters.add(new TextureOverlayFilter(mActivity));
        gpuImageFilters.add(new LightLeakFilter(mActivity));
        // slots 14 and 15 are replaced by replaceSortFilter and replaceGlitchFilter
        gpuImageFilters.add(new AdjustItem());
        gpuImageFilters.add(new AdjustItem());
        // The group is built only after all sixteen entries are in the list.
        gpuImageFilterSet = new GPUImageFilterGroup(gpuImageFilters);
        gpuImageView.setFilter(gpuImageFilterSet);
        originalFilter = new AdjustItem();
        rootView.findViewById(ResourceIdTablePrimary.doneButton).setOnClickListener(this);
        rootView.findViewById(ResourceIdTablePrimary.closeButton).setOnClickListener(this);
        rootView.findViewById(ResourceIdTablePrimary.compareButton).setOnTouchListener(this);
        tabLayout = rootView.findViewById(ResourceIdTablePrimary.tabLayout);
        viewPager = rootView.findViewById(ResourceIdTablePrimary.viewPager);
        filterPagerItem = new FilterPagerView(mActivity, this);
        adjustPagerItem = new AdjustPagerItem(mActivity, this);
        glitchPagerItem = new GlitchPagerView(mActivity, this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected page shows its seek-bar layout, and every other
                // FilterPagerView, AdjustPagerItem or GlitchPagerView hides its own. Other
                // BasePagerItem types are skipped.
                currentPagerItem = pagerItems.get(position);
                for (BasePagerItem pagerItem : pagerItems) {
                    boolean showSeekLayout = pagerItem == currentPagerItem;
                    if (pagerItem instanceof FilterPagerView) {
                        ((FilterPagerView) pagerItem).showSeekBarLayout(showSeekLayout);
                    } else if (pagerItem instanceof AdjustPagerItem) {
                        ((AdjustPagerItem) pagerItem).showSeekBarLayout(showSeekLayout);
                    } else if (pagerItem instanceof GlitchPagerView) {
                        ((GlitchPagerView) pagerItem).showSeekBarLayout(showSeekLayout);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 100-102 show every group from the manager, 103-105 show a single pager
        if (openType == 100 || openType == 101 || openType == 102) {
            List<EffectGroup> effectGroups = FilterManager.getInstance().getConfig().getEffectGroups();
            // Groups of type 0, 1 or 2 each add their shared pager view, so two groups of one type
            // put the same view object in the list twice. A title is added for every group.
            for (EffectGroup effectGroup : effectGroups) {
                if (effectGroup.getType() == 0) {
                    pagerItems.add(filterPagerItem);
                } else if (effectGroup.getType() == 1) {
                    pagerItems.add(adjustPagerItem);
                } else if (effectGroup.getType() == 2) {
                    pagerItems.add(glitchPagerItem);
                }
                titles.add(mActivity.getString(effectGroup.getTitleRes()));
            }
        } else if (openType == 103) {
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.filter));
        } else if (openType == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.adjust));
        } else if (openType == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(ResourceIdTableTwo.glitch));
        }
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View customView = LayoutInflater.from(mActivity).inflate(ResourceIdTableSecondary.itemFilterTab, tab.view, false);
                TextView textView = customView.findViewById(ResourceIdTablePrimary.tabTitle);
                textView.setText(titles.get(position));
                // A single tab is styled as a plain header: theme text colour, 16sp text and no
                // background. With several tabs, the text uses a state list that switches from the
                // text colour to the selected colour.
                if (pagerItems.size() == 1) {
                    textView.setTextColor(mActivity.getColorTheme().getTextColor());
                    textView.setTextSize(16);
                    customView.setBackground(null);
                } else {
                    textView.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), mActivity.getColorTheme().getSelectedColor()));
                }
                tab.setCustomView(customView);
            }
        });
        // The 24dp and 3dp sizes are converted to pixels. The indicator is drawn only when there
        // is more than one tab to choose between.
        if (pagerItems.size() > 1) {
            tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity,
                    DensityUtils.dp2px(mActivity, 24), DensityUtils.dp2px(mActivity, 3)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        this.pagerItemAdapter = new ListPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerItemAdapter);
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        // Called after the adapter is set, so the tabs are built from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        // An open type outside 100 to 105 returns here, leaving currentPagerItem null and the
        // selected page unchanged.
        switch (openType) {
            default:
                return;
            case 100:
            case 103:
                currentPagerItem = filterPagerItem;
                break;
            case 101:
            case 104:
                currentPagerItem = adjustPagerItem;
                break;
            case 102:
            case 105:
                currentPagerItem = glitchPagerItem;
                break;
        }
        // indexOf gives the first position of the chosen view, or -1 when the manager's config
        // supplied no group of that type.
        viewPager.setCurrentItem(pagerItems.indexOf(currentPagerItem));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdTablePrimary.closeButton) {
            // The inherited flag is set before onBackPressed, so the back handling already sees
            // it.
            agreeExit = true;
            onBackPressed();
        } else if (id == ResourceIdTablePrimary.doneButton) {
            mActivity.processing(true);
            // The preview is hidden while the filtered bitmap is produced.
            gpuImageView.setVisibility(View.GONE);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Rendering runs on the background executor. The result is posted to the UI
                    // thread, where processing is turned off, the activity takes the bitmap, and
                    // only then is the fragment cleared.
                    final Bitmap bitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(bitmap);
                            mActivity.clearFragment();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Applies the same colours as onConfigureTab again, because each state list holds the
        // colours of the old theme. A single tab keeps the 16sp size set earlier.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                TextView textView = tab.getCustomView().findViewById(ResourceIdTablePrimary.tabTitle);
                if (tabLayout.getTabCount() == 1) {
                    textView.setTextColor(mActivity.getColorTheme().getTextColor());
                    continue;
                }
                textView.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), mActivity.getColorTheme().getSelectedColor()));
            }
        }
        pagerItemAdapter.notifyThemeChanged();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == ResourceIdTablePrimary.compareButton) {
            int action = event.getAction();
            // Press shows originalFilter, and release, cancel or outside puts the group back, with
            // the button's pressed state following. Other actions, such as moves, return false,
            // while touches on other views return true.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    gpuImageView.setFilter(originalFilter);
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    gpuImageView.setFilter(gpuImageFilterSet);
                    v.setPressed(false);
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    public void refreshFilter() {
        // Only asks for a redraw, and the group is not rebuilt, so the next frame shows whatever
        // values the items in the chain now hold.
        gpuImageView.requestRender();
    }
}
