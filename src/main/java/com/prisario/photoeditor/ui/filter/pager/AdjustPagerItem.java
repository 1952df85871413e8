/*
 * Builds the adjust tab of a filter editor: a horizontal row list whose positions index into the
 * fragment's filter list, one shared seek bar that edits the selected row's value, and a
 * tone-curve panel inflated from a stub on first use. Row 0 is the curve filter, so tapping it
 * opens the curve panel instead of selecting it. Tapping any other row stores its index in
 * currentFilterIndex and loads its progress into the seek bar. Seek bar moves then write back
 * through AdjustItemUtil and call refreshFilter on the fragment. Curve edits copy sampled curve
 * values into the tone-curve filter and reapply it.
 */
package com.prisario.photoeditor.ui.filter.pager;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.config.AdjustItemUtil;
import androidx.core.content.ContextCompat;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.view.editor.curve.ColorAdjustButton;
import com.prisario.photoeditor.view.editor.curve.CurveView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import curve.ColorChannel;
import editor.util.RatioProvider;
import filter.ColorTemperatureAdjustItem;
import filter.HueAdjustItem;
import filter.ToneCurveFilter;
import filter.AdjustItem;
import app.resources2.ColorRes;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import java.util.List;

public class AdjustPagerItem extends BasePagerItem implements ViewStub.OnInflateListener, View.OnClickListener, OnSeekBarChangeListener {
    private List<AdjustItem> gpuImageFilters;
    /**
     * The first entry of gpuImageFilters, cast once in the constructor and written to on every
     * curve change.
     */
    private ToneCurveFilter gpuImageCurveFilter;
    private CenterLayoutManager adjustLayoutManager;
    private AdjustAdapter adjustAdapter;
    private RecyclerView rvAdjust;
    private FrameLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarAdjust;

    private View layoutFilter;
    private ViewStub curveViewStub;
    private ViewGroup curveViewGroup;
    private CurveView curveView;
    private ColorAdjustButton btnWAdjust;
    private ColorAdjustButton btnRAdjust;
    private ColorAdjustButton btnGAdjust;
    private ColorAdjustButton btnBAdjust;
    private ImageView btnCurveDelete;
    private ImageView btnColorReset;
    /**
     * Index of the selected row, or -1 when nothing is selected; 0 is never stored because row 0
     * opens the curve panel instead.
     */
    private int currentFilterIndex = -1;
    private GpuFilterFragment gpuFilterFragment = null;

    public AdjustPagerItem(BaseActivity activity, GpuFilterFragment fragment) {
        super(activity);
        this.gpuFilterFragment = fragment;
        this.gpuImageFilters = fragment.getGpuImageFilters();
        // The cast requires the fragment's list to hold the ToneCurveFilter at index 0; row 0 of
        // the adapter is tied to it.
        this.gpuImageCurveFilter = (ToneCurveFilter) this.gpuImageFilters.get(0);
        // initView runs last because it reads gpuFilterFragment's root view.
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_adjust_pager, null);
        rvAdjust = mContentView.findViewById(ResourceIdsPrimary.rv_adjust);
        // 固定尺寸
        rvAdjust.setHasFixedSize(true);
        adjustLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvAdjust.setLayoutManager(adjustLayoutManager);
        adjustAdapter = new AdjustAdapter(mActivity);
        rvAdjust.setAdapter(adjustAdapter);

        // The seek bar layout lives in the fragment's root, not in this pager's content view, so
        // it is shared with whatever else the fragment shows.
        layoutSeekBar = gpuFilterFragment.getRootView().findViewById(ResourceIdsPrimary.layout_seek_bar);
        // Children are looked up by position, so the layout must keep the order: reset control at
        // 0, seek bar at 1, value label at 2.
        layoutSeekBar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击恢复默认值
                AdjustItem itemBean = gpuImageFilters.get(currentFilterIndex);
                // Only moves the bar when the value differs, so a reset at the default fires no
                // progress change and no filter refresh.
                int progress = AdjustItemUtil.getDefaultProgress(itemBean);
                if (seekBarAdjust.getProgress() != progress)
                    seekBarAdjust.setProgress(progress);
            }
        });
        seekBarAdjust = (FilterSeekBar) layoutSeekBar.getChildAt(1);
        seekBarAdjust.setOnSeekBarChangeListener(this);
        tvProgress = (TextView) layoutSeekBar.getChildAt(2);
        layoutFilter = gpuFilterFragment.getRootView().findViewById(ResourceIdsPrimary.layout_filter);
        //曲线
        curveViewStub = (ViewStub) gpuFilterFragment.getRootView().findViewById(ResourceIdsPrimary.curve_view_stub);
        // The listener must be set before the first inflate, since onInflate is where
        // curveViewGroup and every curve button are assigned.
        curveViewStub.setOnInflateListener(this);
    }

    /**
     * 显示曲线编辑布局
     *
     * @param show true 显示
     */
    private void showCurveLayout(boolean show) {
        if (show) {
            layoutFilter.setVisibility(View.GONE);
            // The first show inflates the stub, which calls onInflate; later shows only toggle
            // visibility of the kept group.
            if (curveViewGroup == null)
                curveViewStub.inflate();
            else
                curveViewGroup.setVisibility(View.VISIBLE);
        } else {
            layoutFilter.setVisibility(View.VISIBLE);
            if (curveViewGroup != null) {
                curveViewGroup.setVisibility(View.GONE);
            }
        }
        ImageView comparePhoto = gpuFilterFragment.getRootView().findViewById(ResourceIdsPrimary.iv_compare);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) comparePhoto.getLayoutParams();
        // Lifts the compare icon to 90dp above the bottom while the curve panel is open and back
        // to 56dp otherwise.
        params.bottomMargin = DensityUtils.dp2px(mActivity, show ? 90.0f : 56.0f);
        comparePhoto.setLayoutParams(params);
        // The seek bar is hidden whenever the curve panel is shown and may return when it closes.
        showSeekBarLayout(!show);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes an open curve panel and reports the press as handled; otherwise it is left
        // to the caller.
        if (curveViewGroup != null && curveViewGroup.isShown()) {
            showCurveLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsPrimary.btn_w_adjust) {
            // The four channel buttons act as one radio group; a tap on the checked one returns
            // early so the curve view's channel is not set again.
            if (btnWAdjust.isChecked()) {
                return;
            }
            btnWAdjust.setChecked(true);
            btnRAdjust.setChecked(false);
            btnGAdjust.setChecked(false);
            btnBAdjust.setChecked(false);
            curveView.setColorAdjustType(ColorChannel.RGB);
        } else if (id == ResourceIdsPrimary.btn_r_adjust) {
            if (btnRAdjust.isChecked()) {
                return;
            }
            btnWAdjust.setChecked(false);
            btnRAdjust.setChecked(true);
            btnGAdjust.setChecked(false);
            btnBAdjust.setChecked(false);
            curveView.setColorAdjustType(ColorChannel.R);
        } else if (id == ResourceIdsPrimary.btn_g_adjust) {
            if (btnGAdjust.isChecked()) {
                return;
            }
            btnWAdjust.setChecked(false);
            btnRAdjust.setChecked(false);
            btnGAdjust.setChecked(true);
            btnBAdjust.setChecked(false);
            curveView.setColorAdjustType(ColorChannel.G);
        } else if (id == ResourceIdsPrimary.btn_b_adjust) {
            if (btnBAdjust.isChecked()) {
                return;
            }
            btnWAdjust.setChecked(false);
            btnRAdjust.setChecked(false);
            btnGAdjust.setChecked(false);
            btnBAdjust.setChecked(true);
            curveView.setColorAdjustType(ColorChannel.B);
        } else if (id == ResourceIdsPrimary.btn_curve_delete) {
            curveView.removeCurrentAdjustDot();
        } else if (id == ResourceIdsPrimary.btn_color_reset) {
            // After a reset, delete and reset are re-enabled or dimmed to 0.4 alpha from the curve
            // view's new state, as in the change listener.
            curveView.reset();
            btnCurveDelete.setEnabled(curveView.canMoveCurrentAdjustDot());
            btnCurveDelete.setAlpha(curveView.canMoveCurrentAdjustDot() ? 1.0f : 0.4f);
            btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
            btnColorReset.setAlpha(!curveView.getCurrentAdjustIsDefault() ? 1.0f : 0.4f);
        }
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        curveViewGroup = (ViewGroup) inflated;
        // 拦截触摸事件
        curveViewGroup.findViewById(ResourceIdsPrimary.curve_touch_blocker).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        btnWAdjust = inflated.findViewById(ResourceIdsPrimary.btn_w_adjust);
        btnRAdjust = inflated.findViewById(ResourceIdsPrimary.btn_r_adjust);
        btnGAdjust = inflated.findViewById(ResourceIdsPrimary.btn_g_adjust);
        btnBAdjust = inflated.findViewById(ResourceIdsPrimary.btn_b_adjust);
        btnWAdjust.setOnClickListener(this);
        btnRAdjust.setOnClickListener(this);
        btnGAdjust.setOnClickListener(this);
        btnBAdjust.setOnClickListener(this);
        btnCurveDelete = inflated.findViewById(ResourceIdsPrimary.btn_curve_delete);
        btnCurveDelete.setOnClickListener(this);
        btnColorReset = inflated.findViewById(ResourceIdsPrimary.btn_color_reset);
        btnColorReset.setOnClickListener(this);
        curveView = inflated.findViewById(ResourceIdsPrimary.curve_view);
        curveView.setOnCurveChangeListener(new CurveView.CurveChangeListener() {
            @Override
            public void onCurveChanged(float[] rgb, float[] r, float[] g, float[] b) {
                // Values are written into the arrays these getters return, and applyCurves is then
                // called to use them.
                float[] rgbCurve = gpuImageCurveFilter.getRgbCurve();
                float[] redCurve = gpuImageCurveFilter.getRedCurve();
                float[] greenCurve = gpuImageCurveFilter.getGreenCurve();
                float[] blueCurve = gpuImageCurveFilter.getBlueCurve();
                // Takes every second sample of the incoming curves; with rgbCurve of length 4 it
                // reads indices 0, 2, 4 and 6, so each incoming array needs at least 2 × length −
                // 1 entries.
                for (int i = 0; i < rgbCurve.length; i++) {
                    rgbCurve[i] = rgb[i * 2];
                    redCurve[i] = r[i * 2];
                    greenCurve[i] = g[i * 2];
                    blueCurve[i] = b[i * 2];
                }
                // The filter is reapplied before the fragment redraws, so the preview shows the
                // new curve.
                gpuImageCurveFilter.applyCurves();
                gpuFilterFragment.refreshFilter();
                // 刷新按钮状态
                btnCurveDelete.setEnabled(curveView.canMoveCurrentAdjustDot());
                btnCurveDelete.setAlpha(curveView.canMoveCurrentAdjustDot() ? 1.0f : 0.4f);
                btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
                btnColorReset.setAlpha(!curveView.getCurrentAdjustIsDefault() ? 1.0f : 0.4f);
            }
        });
        // 初始化刷新按钮状态
        btnCurveDelete.setEnabled(curveView.canMoveCurrentAdjustDot());
        btnCurveDelete.setAlpha(curveView.canMoveCurrentAdjustDot() ? 1.0f : 0.4f);
        btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
        btnColorReset.setAlpha(!curveView.getCurrentAdjustIsDefault() ? 1.0f : 0.4f);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores progress events until a row has been selected, including any fired while the bar
        // is being set up.
        if (currentFilterIndex < 0) {
            return;
        }
        synchronized (this) {
            // Writes the new value into the selected item, refreshes that row's label, updates the
            // text beside the bar, then re-renders the filter.
            AdjustItem itemBean = gpuImageFilters.get(currentFilterIndex);
            AdjustItemUtil.setProgress(itemBean, progress);
            adjustAdapter.refresh(currentFilterIndex, 1);
            boolean isDoubleOri = AdjustItemUtil.isDoubleOri(itemBean);
            tvProgress.setText(AdjustItemUtil.formatProgress(progress, isDoubleOri));
            gpuFilterFragment.refreshFilter();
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
        adjustAdapter.notifyThemeChanged();
    }

    public void showSeekBarLayout(boolean show) {
        // Visible only when asked and a row above 0 is selected; INVISIBLE rather than GONE keeps
        // the bar's space in the layout.
        layoutSeekBar.setVisibility(show && currentFilterIndex > 0 ? View.VISIBLE : View.INVISIBLE);
    }


    public class AdjustHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView ivAdjustThumb;
        private TextView tvAdjustName;
        private TextView tvAdjustValue;

        public AdjustHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            ivAdjustThumb = itemView.findViewById(ResourceIdsPrimary.iv_adjust_thumb);
            tvAdjustName = itemView.findViewById(ResourceIdsPrimary.tv_adjust_name);
            tvAdjustValue = itemView.findViewById(ResourceIdsPrimary.tv_adjust_value);
            itemView.setOnClickListener(this);
        }


        @Override
        public void bind(int position, Object item) {
            // Icon and label come from the adapter's lists by position; the item argument is
            // unused, and the adapter passes null.
            ivAdjustThumb.setImageResource(adjustAdapter.icons.get(position));
            tvAdjustName.setText(adjustAdapter.labels.get(position));
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Row 0 opens the curve panel and leaves currentFilterIndex and the seek bar
            // untouched.
            if (position == 0) {
                showCurveLayout(true);
                return;
            }
            currentFilterIndex = position;
            // Refreshes every row so the old selection loses its highlight and the new one gains
            // it.
            adjustAdapter.refresh();
            AdjustItem itemBean = gpuImageFilters.get(position);
            int progress = AdjustItemUtil.getProgress(itemBean);
            boolean isDoubleOri = AdjustItemUtil.isDoubleOri(itemBean);
            tvAdjustValue.setText(AdjustItemUtil.formatProgress(progress, isDoubleOri));
            // The bar's mode is set before its progress so the value is laid out for the right
            // range.
            seekBarAdjust.setDoubleOri(isDoubleOri);
            seekBarAdjust.setProgress(progress);

            // Hue and colour-temperature rows get a gradient track and type 1; all other rows use
            // type 0.
            if (itemBean instanceof HueAdjustItem) {
                //色调调节专用 seekbar
                seekBarAdjust.setGradientColor(seekBarAdjust.getHueColors());
                seekBarAdjust.setType(1);
            } else if (itemBean instanceof ColorTemperatureAdjustItem) {
                //色温调节专用 seekbar
                seekBarAdjust.setGradientColor(seekBarAdjust.getColorTemperatureColors());
                seekBarAdjust.setType(1);
            } else
                seekBarAdjust.setType(0);

            showSeekBarLayout(true);
            // Posted so the scroll runs after the pending layout pass; it reads currentFilterIndex
            // when it runs, not when posted.
            rvAdjust.post(new Runnable() {
                @Override
                public void run() {
                    adjustLayoutManager.smoothScrollToPosition(rvAdjust, new RecyclerView.State(), currentFilterIndex);
                }
            });
        }

        @Override
        public void refresh(int position) {
            // Selected rows use the fixed selected colour; all others use the theme accent held in
            // normalColor.
            if (currentFilterIndex == position) {
                ivAdjustThumb.setColorFilter(adjustAdapter.selectedColor, PorterDuff.Mode.SRC_IN);
                tvAdjustName.setTextColor(adjustAdapter.selectedColor);
                tvAdjustValue.setTextColor(adjustAdapter.selectedColor);
            } else {
                ivAdjustThumb.setColorFilter(adjustAdapter.normalColor, PorterDuff.Mode.SRC_IN);
                tvAdjustName.setTextColor(adjustAdapter.normalColor);
                tvAdjustValue.setTextColor(adjustAdapter.normalColor);
            }
            AdjustItem itemBean = gpuImageFilters.get(position);
            // The value label is hidden only for a row that is at its default and not selected, so
            // the selected row always shows its value, even at default.
            boolean hideProgress = AdjustItemUtil.isDefaultValue(itemBean)
                    && currentFilterIndex != position;
            // INVISIBLE keeps the label's space, so rows keep the same height whether or not a
            // value is shown.
            tvAdjustValue.setVisibility(hideProgress ? View.INVISIBLE : View.VISIBLE);
            if (!hideProgress) {
                int progress = AdjustItemUtil.getProgress(itemBean);
                boolean isDoubleOri = AdjustItemUtil.isDoubleOri(itemBean);
                tvAdjustValue.setText(AdjustItemUtil.formatProgress(progress, isDoubleOri));
            }
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Reapplies the same selected or normal colours as refresh, so a theme change
            // recolours rows without touching their values.
            if (currentFilterIndex == position) {
                ivAdjustThumb.setColorFilter(adjustAdapter.selectedColor, PorterDuff.Mode.SRC_IN);
                tvAdjustName.setTextColor(adjustAdapter.selectedColor);
                tvAdjustValue.setTextColor(adjustAdapter.selectedColor);
            } else {
                ivAdjustThumb.setColorFilter(adjustAdapter.normalColor, PorterDuff.Mode.SRC_IN);
                tvAdjustName.setTextColor(adjustAdapter.normalColor);
                tvAdjustValue.setTextColor(adjustAdapter.normalColor);
            }
        }
    }

    public class AdjustAdapter extends BaseRecyclerAdapter {
        /**
         * Row resources from RatioProvider; getItemCount uses icons, so labels and gpuImageFilters
         * must have at least as many entries, as bind and refresh index them by the same position.
         */
        public List<Integer> icons;
        public List<Integer> labels;
        public int selectedColor;
        public int normalColor;

        public AdjustAdapter(BaseActivity activity) {
            super(activity);
            icons = RatioProvider.getThumbIds(true);
            labels = RatioProvider.getNameIds(true);
            // The selected colour comes from a fixed resource and is read once; only normalColor
            // follows the theme.
            selectedColor = ContextCompat.getColor(AdjustPagerItem.this.mActivity, ColorRes.color_selected);
            normalColor = AdjustPagerItem.this.mActivity.getColorTheme().getAccent();
        }

        @Override
        public void notifyThemeChanged() {
            // The new accent is read before the base notification so rows rebound by it see the
            // updated colour.
            normalColor = AdjustPagerItem.this.mActivity.getColorTheme().getAccent();
            super.notifyThemeChanged();
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return ResourceIdsSecondary.item_adjust;
        }

        @Override
        public BaseViewHolder createHolder(View itemView, int viewType) {
            return new AdjustHolder(itemView, AdjustPagerItem.this.mActivity);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bind(position, null);
        }

        @Override
        public int getItemCount() {
            return icons.size();
        }
    }
}
