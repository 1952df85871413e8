/*
 * Shows a panel that previews gradient backgrounds from ColorManager's gradient list on the
 * collage. Tapping an entry applies it at once. The adapter reads the selection back from the
 * view's current gradient instead of a stored position. show() saves the background parameters so
 * onBackPressed can restore them. Confirm clears needReset, reports -8 to the menu when a gradient
 * is set, and then goes back.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.collage.CollageBgView;
import com.lb.library.DensityUtils;
import recyclerdecor.SpaceItemDecoration;
import resources.R;

import java.util.List;

import palette.ColorManager;

public class CollageBgGradientView extends SimplePanel implements View.OnClickListener {
    private final CollageActivity mActivity;
    private final CollageBgView collageBgView;
    private CollageBgMenu collageBgMenu;
    private BgGradientAdapter bgGradientAdapter;
    private List<ColorEntity> colorEntities;
    private boolean needReset;
    private BgParams resetBgParams;

    public CollageBgGradientView(CollageActivity activity, CollageBgView collageBgView, CollageBgMenu collageBgMenu) {
        super(activity);
        mActivity = activity;
        this.collageBgView = collageBgView;
        this.collageBgMenu = collageBgMenu;
        // consume touches so they don't reach the views below the panel
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        colorEntities = ColorManager.getInstance(activity).getGradientColors();
        RecyclerView rvGradient = view.findViewById(R.id.rv_gradient);
        int space = DensityUtils.dp2px(activity, 4.0F);
        rvGradient.addItemDecoration(new SpaceItemDecoration(space, true, false));
        rvGradient.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rvGradient.setAdapter(bgGradientAdapter = new BgGradientAdapter(activity, colorEntities, new BgGradientAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, ColorEntity colorEntity) {
                // No position is stored here; the adapter reads the selection back from
                // collageBgView through getSelectedColor.
                collageBgView.setGradientBg(colorEntity);
            }

            @Override
            public ColorEntity getSelectedColor() {
                return collageBgView.getGradientColorEntity();
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_collage_bg_gradient;
    }

    @Override
    public boolean onBackPressed() {
        // Restores the copy saved in show() unless confirm has cleared needReset.
        if(needReset) {
            collageBgView.setBgParams(resetBgParams);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            needReset = false;
            // Any gradient on the view counts, even one that was set before this panel opened,
            // because no local selection is tracked.
            if (collageBgView.getGradientColorEntity() != null) {
                collageBgMenu.setSelectedIndex(-8);
            }
        } else if (id != R.id.btn_back) {
            return;
        }
        // Both buttons end here; confirm has already cleared needReset, so the preview is kept if
        // this call reaches this panel's onBackPressed.
        mActivity.onBackPressed();
    }

    @Override
    public void show() {
        // Unlike the color and image panels, this one does not look up the current entry, because
        // the adapter asks the view directly.
        resetBgParams = collageBgView.getBgParams();
        needReset = true;
    }
}
