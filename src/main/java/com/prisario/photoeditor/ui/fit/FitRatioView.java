/*
 * Aspect-ratio panel that lists RatioProvider's ratios and applies the chosen one to the fragment.
 * The entry at position 0 acts as a custom ratio edited in a dialog. No selection is stored here:
 * the adapter asks isRatioSelected, which compares with the fragment's current ratio, and
 * refreshAllChecks redraws after each change.
 */
package com.prisario.photoeditor.ui.fit;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.lb.library.ClickGuard;

import res.R;
import editor.util.RatioProvider;

public class FitRatioView extends SimplePanel {
    public FitFragment fragment;
    public RatioAdapter ratioAdapter;
    public PhotoEditorActivity activity;

    public FitRatioView(PhotoEditorActivity activity, FitFragment fragment) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;

        RecyclerView ratioRecyclerView = view.findViewById(R.id.ratio_recyclerView);
        ratioRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(this.activity, RatioProvider.getRatios(this.activity), new RatioAdapter.RatioSelectListener() {
            @Override
            public boolean isRatioSelected(RatioEntity ratioEntity) {
                return fragment.getCurrentRatio().equals(ratioEntity);
            }

            @Override
            public void onRatioSelected(RatioEntity ratioEntity) {
                if (ratioEntity.getPosition() == 0) {
                    // A custom entry that is not in use starts from 1:1; if it is already the
                    // current ratio, its last width and height stay as the dialog's starting
                    // values.
                    if (!fragment.getCurrentRatio().equals(ratioEntity)) {
                        ratioEntity.setWidth(1);
                        ratioEntity.setHeight(1);
                    }
                    // The dialog opens even when the custom ratio is current, so it can be edited
                    // again.
                    showCustomRatioDialog(ratioEntity);
                } else if (!fragment.getCurrentRatio().equals(ratioEntity)) {
                    fragment.setRatio(ratioEntity);
                    ratioAdapter.refreshAllChecks();
                }
            }
        });
        ratioRecyclerView.setAdapter(ratioAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_panel_ratio;
    }

    private void showCustomRatioDialog(RatioEntity ratio) {
        // Opens only when ClickGuard.canClick() allows, guarding against repeated taps.
        if (ClickGuard.canClick()) {
            DialogCustomRatio dialog = DialogCustomRatio.create(ratio);
            dialog.setListener(new DialogCustomRatio.CustomRatioListener() {
                @Override
                public void onRatioChosen(float width, float height) {
                    // The shared entity is changed in place before setRatio, so the fragment and
                    // the list row see the same numbers; the fragment's ratio changes only if a
                    // ratio is chosen here.
                    ratio.setWidth(width);
                    ratio.setHeight(height);
                    fragment.setRatio(ratio);
                    ratioAdapter.refreshAllChecks();
                }
            });
            dialog.show(activity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
        }
    }
}
