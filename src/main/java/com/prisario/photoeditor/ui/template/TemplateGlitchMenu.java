/*
 * Builds a glitch page: a horizontal list of the collection's glitch filters and an intensity seek
 * bar taken from the activity's layout. Selecting any entry except position 0 resets its glitch
 * intensity to the default and syncs the bar and label. Every selection is then applied to the
 * template view group and the bar's visibility is updated. Bar drags change the intensity only
 * while the current item is a GlitchFilter, and the group gets the filter again when the touch
 * ends. refreshData takes the glitch filter from the selected photo, or from the group when no
 * photo is selected, and otherwise uses the first list entry.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import filter.AdjustItem;

import glitch.GlitchFilter;

import recyclerdecor.SpaceItemDecoration;

import java.util.List;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class TemplateGlitchMenu extends BasePagerItem {

    private TemplateViewGroup templateViewGroup;

    private FrameLayout glitchLayout;
    private FilterSeekBar glitchSeekBar;
    private TextView glitchValueText;
    /**
     * Raw list of AdjustItem entries, cast item by item where it is read.
     */
    private List glitchFilters;
    private RecyclerView glitchRecycler;
    private GlitchAdapter glitchAdapter;

    private AdjustItem currentGlitchFilter;

    public TemplateGlitchMenu(TemplateActivity activity, TemplateViewGroup viewGroup) {
        super(activity);
        this.mActivity = activity;
        templateViewGroup = viewGroup;
        glitchFilters = FilterManager.getInstance().getFilterCollection().getGlitchFilters();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.layoutGlitchMenu, null);

        // Found through the activity, so the bar is outside mContentView. Child 0 must be the
        // FilterSeekBar and child 1 the label.
        glitchLayout = mActivity.findViewById(ResourceIdsPrimary.glitchSeekBarLayout);
        glitchValueText = (TextView) glitchLayout.getChildAt(1);
        glitchSeekBar = (FilterSeekBar) glitchLayout.getChildAt(0);
        glitchSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
                // Items that are not a GlitchFilter leave both the intensity and the label
                // unchanged.
                if (currentGlitchFilter instanceof GlitchFilter) {
                    ((GlitchFilter) currentGlitchFilter).setGlitchIntensity(progress);
                    glitchValueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The view group only receives intensity changes here, when the drag ends.
                templateViewGroup.setGlitchFilter(currentGlitchFilter);
            }
        });

        int dp2 = DensityUtils.dp2px(mActivity, 2.0F);
        glitchRecycler = mContentView.findViewById(ResourceIdsPrimary.glitchRecyclerView);
        glitchRecycler.addItemDecoration(new SpaceItemDecoration(dp2, true, false, dp2, dp2));
        glitchRecycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, glitchFilters, new GlitchAdapter.GlitchSelectListener() {
            @Override
            public void onGlitchSelected(int position, AdjustItem data) {
                currentGlitchFilter = data;
                // Only non-zero positions are cast to GlitchFilter and reset to their default
                // intensity, with the bar and label set to match. Position 0 is applied as it is,
                // and the seek bar is left untouched.
                if (position != 0) {
                    ((GlitchFilter) currentGlitchFilter).setGlitchIntensity(((GlitchFilter) currentGlitchFilter).getDefaultGlitchIntensity());
                    glitchSeekBar.setProgress(((GlitchFilter) currentGlitchFilter).getDefaultGlitchIntensity());
                    glitchValueText.setText(String.valueOf(((GlitchFilter) currentGlitchFilter).getDefaultGlitchIntensity()));
                }
                templateViewGroup.setGlitchFilter(currentGlitchFilter);

                // Visibility is decided after the filter is applied, and the bar shows only for a
                // GlitchFilter.
                showSeekBarLayout(true);
            }

            @Override
            public AdjustItem getSelectedGlitch() {
                return currentGlitchFilter;
            }
        });
        glitchRecycler.setAdapter(glitchAdapter);

    }


    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        glitchAdapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        TemplatePhoto templatePhoto = templateViewGroup.getCurrentPhoto();
        if (templatePhoto == null) {
            // Falls back to the first list entry when neither the group nor the photo holds a
            // glitch filter. This depends on the list having at least one entry.
            currentGlitchFilter = templateViewGroup.getGlitchFilter() != null ? templateViewGroup.getGlitchFilter() : (AdjustItem) glitchFilters.get(0);
        } else {
            currentGlitchFilter = templatePhoto.getGlitchFilter() != null ? templatePhoto.getGlitchFilter() : (AdjustItem) glitchFilters.get(0);
        }
        glitchAdapter.refresh();

        // For a non-GlitchFilter item, the bar and label keep their previous values. The bar is
        // hidden for such items anyway when showSeekBarLayout runs.
        if (currentGlitchFilter instanceof GlitchFilter) {
            glitchValueText.setText(String.valueOf(((GlitchFilter) currentGlitchFilter).getGlitchIntensity()));
            glitchSeekBar.setProgress(((GlitchFilter) currentGlitchFilter).getGlitchIntensity());
        }
    }

    public void showSeekBarLayout(boolean animation) {
        // Shown only when asked with true and the current item is a GlitchFilter. In every other
        // case it becomes INVISIBLE, so it still takes up its layout space.
        if (animation&&currentGlitchFilter instanceof GlitchFilter) {
            glitchLayout.setVisibility(View.VISIBLE);
        }else {
            glitchLayout.setVisibility(View.INVISIBLE);
        }
    }
}
