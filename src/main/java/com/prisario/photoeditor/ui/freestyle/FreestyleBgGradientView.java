/*
 * Panel for choosing a gradient background from ColorManager's gradient list. Selecting an entry
 * applies it straight to the shared FreestyleBgView, and the adapter reads the highlighted entry
 * back from the view's gradient ColorEntity rather than from a local index. show() only snapshots
 * BgParams and sets needReset, and onBackPressed puts the snapshot back unless confirm cleared the
 * flag. Confirm passes -8 to the menu when the view holds a gradient entity, and both buttons then
 * go back through the activity.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resource.R;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.freestyle.FreestyleBgView;
import com.lb.library.DensityUtils;

import recyclerdecor.SpaceItemDecoration;

import java.util.List;

import palette.ColorManager;

public class FreestyleBgGradientView extends SimplePanel implements View.OnClickListener {
    private FreestyleActivity mActivity;
    private FreestyleBgView freestyleBgView;
    private BgGradientAdapter bgGradientAdapter;

    private boolean needReset;
    private BgParams resetBgParams;

    /**
     * Fetched once in the constructor and shared with the adapter, so entries added later are not
     * shown.
     */
    private List<ColorEntity> colorEntities;
    private FreestyleBgMenu freestyleBgMenu;

    public FreestyleBgGradientView(FreestyleActivity activity, FreestyleBgView bgView, FreestyleBgMenu bgMenu) {
        super(activity);
        mActivity = activity;
        freestyleBgView = bgView;
        freestyleBgMenu = bgMenu;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        colorEntities = ColorManager.getInstance(activity).getGradientColors();
        RecyclerView rvGradient = view.findViewById(R.id.rv_gradient);
        int space = DensityUtils.dp2px(activity, 4.0f);
        rvGradient.addItemDecoration(new SpaceItemDecoration(space, true, false));
        rvGradient.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bgGradientAdapter = new BgGradientAdapter(activity, colorEntities, new BgGradientAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, ColorEntity colorEntity) {
                // Applied immediately as a preview; only the snapshot taken in show() can undo it.
                bgView.setGradientBg(colorEntity);
            }

            @Override
            public ColorEntity getSelectedColor() {
                // The highlight follows whatever gradient the view currently holds, including one
                // restored from the snapshot.
                return bgView.getGradientColorEntity();
            }
        });
        rvGradient.setAdapter(bgGradientAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bg_gradient;
    }

    @Override
    public boolean onBackPressed() {
        // Restores the opening background unless confirm cleared needReset; the method returns
        // false in every case.
        if (needReset) {
            freestyleBgView.setBgParams(resetBgParams);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            needReset = false;
            // -8 is passed only when the view holds a gradient entity, so confirming with no
            // gradient leaves the menu selection unchanged.
            if (freestyleBgView.getGradientColorEntity() != null) {
                freestyleBgMenu.setSelectedIndex(-8);
            }
        } else if (id != R.id.btn_cancel) {
            return;
        }
        mActivity.onBackPressed();
    }

    @Override
    public void show() {
        // Unlike the other background panels, no selection index is computed here, because the
        // adapter asks the view directly.
        resetBgParams = freestyleBgView.getBgParams();
        needReset = true;
    }
}
