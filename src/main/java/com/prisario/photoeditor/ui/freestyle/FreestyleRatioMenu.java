/*
 * Ratio picker panel with a close button that hides the menu through the activity and a horizontal
 * list of ratios from RatioProvider. An ordinary ratio is applied only when it differs from the
 * activity's current ratio, after which every item's check state is refreshed. The entry at
 * position 0 is the custom ratio: it opens a dialog seeded with that entity, and the chosen width
 * and height are written back into the same entity before it is applied.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.lb.library.ClickGuard;
import com.lb.library.DensityUtils;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.RatioProvider;

public class FreestyleRatioMenu extends MenuPanel {

    public FreestyleActivity activity;
    public RatioAdapter ratioAdapter;

    public FreestyleRatioMenu(FreestyleActivity context) {
        super(context);
        this.activity = context;
        initView();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_freestyle_ratio_menu;
    }

    @Override
    public int getHeight() {
        // A fixed 152dp panel height converted to pixels for this activity's density.
        return DensityUtils.dp2px(activity, 152);
    }

    /**
     * Called from the constructor right after super, using the panel's view field.
     */
    public void initView() {
        ImageView closeImage = view.findViewById(ResourceIdsPrimary.ratio_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.hideMenu();
            }
        });
        RecyclerView ratioRecycler = view.findViewById(ResourceIdsPrimary.ratio_recycler);
        ratioRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(activity, RatioProvider.getRatios(activity), new RatioAdapter.RatioSelectListener() {
            @Override
            public boolean isRatioSelected(RatioEntity ratioEntity) {
                // An item is checked when it equals the activity's current ratio.
                return activity.getCurrentRatio().equals(ratioEntity);
            }

            @Override
            public void onRatioSelected(RatioEntity ratioEntity) {
                // Position 0 marks the custom ratio entry.
                if (ratioEntity.getPosition() == 0) {
                    // the custom ratio starts from 1:1 unless it is already the current one
                    if (!activity.getCurrentRatio().equals(ratioEntity)) {
                        ratioEntity.setWidth(1);
                        ratioEntity.setHeight(1);
                    }
                    // The dialog opens even when custom is already the current ratio, so its
                    // values can be edited again.
                    showCustomRatioDialog(ratioEntity);
                } else {
                    // Tapping the ratio that is already current does nothing.
                    if (!activity.getCurrentRatio().equals(ratioEntity)) {
                        activity.setRatio(ratioEntity);
                        ratioAdapter.refreshAllChecks();
                    }
                }
            }
        });
        ratioRecycler.setAdapter(ratioAdapter);
    }

    private void showCustomRatioDialog(RatioEntity entity) {
        // Nothing opens while ClickGuard.canClick() returns false.
        if (ClickGuard.canClick()) {
            DialogCustomRatio ratio = DialogCustomRatio.create(entity);
            ratio.setListener(new DialogCustomRatio.CustomRatioListener() {
                @Override
                public void onRatioChosen(float width, float height) {
                    // The shared list entity itself is changed. If the dialog ends without
                    // onRatioChosen, a custom entry that was not current keeps the 1:1 set above
                    // but is never applied.
                    entity.setWidth(width);
                    entity.setHeight(height);
                    activity.setRatio(entity);
                    ratioAdapter.refreshAllChecks();
                }
            });
            // The dialog class's simple name is used as the fragment tag.
            ratio.show(activity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
        }
    }
}
