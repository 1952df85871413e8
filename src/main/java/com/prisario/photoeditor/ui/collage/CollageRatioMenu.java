/*
 * Builds the collage ratio picker page, a horizontal list of ratios from RatioProvider whose
 * adapter asks the activity which ratio is current and reports taps back. Preset entries apply
 * their ratio directly. The first entry opens a dialog, and the width and height chosen there are
 * written into that entry before it is applied.
 */
package com.prisario.photoeditor.ui.collage;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import com.lb.library.ClickGuard;
import editor.util.RatioProvider;

public class CollageRatioMenu extends BasePagerItem {

    public CollageActivity activity;
    public RatioAdapter ratioAdapter;

    public CollageRatioMenu(CollageActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.collage_ratio_menu, null);
        RecyclerView ratioView = mContentView.findViewById(ResourceIdsPrimary.ratio_recycler);
        ratioView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(activity, RatioProvider.getRatios(activity), new RatioAdapter.RatioSelectListener() {
            @Override
            public boolean isRatioSelected(RatioEntity entity) {
                // Equality with the activity's current ratio decides which item shows as checked.
                return activity.getCurrentRatio().equals(entity);
            }

            @Override
            public void onRatioSelected(RatioEntity entity) {
                // Position 0 is the custom entry, and tapping it always opens the dialog, even
                // when it is already the current ratio.
                if (entity.getPosition() == 0) {
                    // Switching to it from another ratio first resets it to 1:1, so the dialog
                    // starts square. When it is already current, the dialog opens with its stored
                    // size.
                    if (!activity.getCurrentRatio().equals(entity)) {
                        entity.setWidth(1.0f);
                        entity.setHeight(1.0f);
                    }
                    showCustomRatio(entity);
                } else if (!activity.getCurrentRatio().equals(entity)) {
                    activity.setRatio(entity);
                    ratioAdapter.refreshAllChecks();
                }
            }
        });
        ratioView.setAdapter(ratioAdapter);
    }

    public final void showCustomRatio(RatioEntity entity) {
        // When ClickGuard.canClick() returns false, no dialog is shown.
        if (ClickGuard.canClick()) {
            DialogCustomRatio ratio = DialogCustomRatio.create(entity);
            ratio.setListener(new DialogCustomRatio.CustomRatioListener() {
                @Override
                public void onRatioChosen(float width, float height) {
                    // The chosen size is written into the list's own entry object, so that entry
                    // keeps these values for later taps.
                    entity.setWidth(width);
                    entity.setHeight(height);
                    activity.setRatio(entity);
                    ratioAdapter.refreshAllChecks();
                }
            });
            ratio.show(activity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
        }
    }

}
