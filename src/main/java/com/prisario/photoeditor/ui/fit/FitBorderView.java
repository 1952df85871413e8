/*
 * Lets the user pick a border for the fitted photo: no border, a solid color from a palette row, a
 * preset row or a color picker, or a downloadable frame style. All border state lives in fitView
 * (type, color, picker and palette flags), and each choice ends in refreshSelected, which redraws
 * every selection indicator from that state. Frame styles go from download to unzip to compositing
 * the frame and mask over the photo, which then replaces fitView's original bitmap with border
 * type 2. Choosing any color or no border while type 2 is active first restores the unframed
 * photo. A second tap on the checked style opens FitFrameEditView in the panel stack for flipping.
 */
package com.prisario.photoeditor.ui.fit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ColorRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.ResourceIdTableTwo;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.ui.base.PanelStack;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.UiThreadExecutor;
import com.lb.library.ToastUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import download.DownloadManager;
import download.DownloadDispatcher;
import download.DownloadManager2;

import entity.BorderEntity;

import manager.BorderManager;

import util.BitmapSaver;
import util.FileUtils;
import util.ZipUtil;

import editor.util.ImageLoader;

import download.DownloadListener;

import recyclerdecor.SpaceItemDecoration;

import palette.ColorManager;

import java.io.File;
import java.util.List;

public class FitBorderView extends SimplePanel implements View.OnClickListener, OnSeekBarChangeListener {

    /**
     * One outline drawable, set as the foreground of the no-border and picker cells to mark which
     * of them is selected.
     */
    private GradientDrawable selectDrawable;

    private FrameLayout layoutColorNull, layoutColorPicker;
    private ColorButton colorNullButton, colorPickerButton;
    private RecyclerView rvPaletteColor, rvColor;
    private ColorAdapter colorAdapter, paletteColorAdapter;
    private CustomSeekBar seekBarBorder;
    private RecyclerView rvBorderStyle;
    private StyleAdapter styleAdapter;

    private List<ColorEntity> paletteColors;

    private PhotoEditorActivity mActivity;
    private FitFragment fitFragment;
    private FitView fitView;
    /**
     * Panel stack in which the frame edit panel is shown.
     */
    private PanelStack fitThreeLevelView;
    /**
     * Created on the first second-tap of a checked style and reused after that.
     */
    private FitFrameEditView fitFrameEditView;

    private List<BorderEntity> borderEntityList;
    /**
     * The style that is drawn as checked, compared by reference in refreshCheckState and onClick;
     * it is set to null by every color or no-border choice, so then no style shows the check.
     */
    private BorderEntity currentBorderEntity;

    @SuppressLint("ClickableViewAccessibility")
    public FitBorderView(PhotoEditorActivity activity, FitFragment fitFragment, FitView fitView, PanelStack fitThreeLevelView) {
        super(activity);
        mActivity = activity;
        this.fitFragment = fitFragment;
        this.fitView = fitView;
        this.fitThreeLevelView = fitThreeLevelView;
        // Returning true consumes every touch on the panel's root, so touches on its empty areas
        // are not passed to views behind it.
        view.setOnTouchListener((v, event) -> true);

        selectDrawable = new GradientDrawable();
        // The 20 dp value becomes the outline's corner radius and 2 dp its stroke width.
        int padding = DensityUtils.dp2px(mActivity, 20.f);
        int strokeWidth = DensityUtils.dp2px(mActivity, 2.f);
        selectDrawable.setStroke(strokeWidth, androidx.core.content.ContextCompat.getColor(mActivity, ColorRes.colorSelectStroke));
        selectDrawable.setCornerRadius(padding);

        layoutColorNull = view.findViewById(ResourceIdsPrimary.layoutColorNull);
        layoutColorPicker = view.findViewById(ResourceIdsPrimary.layoutColorPicker);
        layoutColorNull.setOnClickListener(this);
        layoutColorPicker.setOnClickListener(this);

        colorNullButton = view.findViewById(ResourceIdsPrimary.colorNullButton);
        colorNullButton.setStyle(0);
        colorNullButton.setShape(1);
        colorPickerButton = view.findViewById(ResourceIdsPrimary.colorPickerButton);
        colorPickerButton.setStyle(1);
        colorPickerButton.setShape(1);
        rvPaletteColor = view.findViewById(ResourceIdsPrimary.rvPaletteColor);;
        rvColor = view.findViewById(ResourceIdsPrimary.rvColor);
        seekBarBorder = view.findViewById(ResourceIdsPrimary.seekBarBorder);
        seekBarBorder.setOnSeekBarChangeListener(this);
        // Starts from the width already stored in fitView, so reopening the panel shows the
        // current width.
        seekBarBorder.setProgress(fitView.getBorderWidthProgress());

        paletteColors = fitFragment.getPaletteColors();
        rvPaletteColor.setNestedScrollingEnabled(false);
        rvPaletteColor.setFocusableInTouchMode(false);
        rvPaletteColor.setHasFixedSize(true);
        rvPaletteColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Palette row, built from the fragment's palette colors; refreshPaletteColors swaps this
        // list later.
        paletteColorAdapter = new ColorAdapter(mActivity, paletteColors, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // A frame composite replaced fitView's original bitmap, so the plain photo is put
                // back before switching to a solid color.
                if (fitView.getBorderType() == 2) {
                    fitView.setOriginalBitmap(mActivity.getCurrentBitmap(), true);
                }
                fitView.setBorderType(1);
                fitView.setBorderColor(color);
                // The two flags record which row the color came from; each row's getSelectedColor
                // reads them.
                fitView.setPickerBorderColor(false);
                fitView.setPaletteBorderColor(true);
                fitFragment.onColorPickerEnd();
                currentBorderEntity = null;
                refreshSelected();
            }

            @Override
            public int getSelectedColor() {
                // Returns the border color only for a palette choice and 0 otherwise, so a preset
                // or picker choice of the same color value is not reported to the palette row.
                if (fitView.getBorderType() == 1 && fitView.isPaletteBorderColor()) {
                    return fitView.getBorderColor();
                }
                return 0;
            }
        });
        rvPaletteColor.setAdapter(paletteColorAdapter);

        rvColor.setNestedScrollingEnabled(false);
        rvColor.setFocusableInTouchMode(false);
        rvColor.setHasFixedSize(true);
        rvColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Preset row, built from ColorManager's colors; both source flags false marks a preset
        // choice.
        colorAdapter = new ColorAdapter(mActivity, ColorManager.getInstance(mActivity).getColors(), new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                if (fitView.getBorderType() == 2) {
                    fitView.setOriginalBitmap(mActivity.getCurrentBitmap(), true);
                }
                fitView.setBorderType(1);
                fitView.setBorderColor(color);
                fitView.setPickerBorderColor(false);
                fitView.setPaletteBorderColor(false);
                fitFragment.onColorPickerEnd();
                currentBorderEntity = null;
                refreshSelected();
            }

            @Override
            public int getSelectedColor() {
                // Matches only when neither flag is set. For example, if the same white is in both
                // rows and was chosen from the palette, the palette flag is set, so this row gets
                // 0.
                if (fitView.getBorderType() == 1 && !fitView.isPickerBorderColor() && !fitView.isPaletteBorderColor()) {
                    return fitView.getBorderColor();
                }
                return 0;
            }
        });
        rvColor.setAdapter(colorAdapter);
        // Draws the initial selection of the two special cells from fitView's current state.
        refreshColorNull();
        refreshColorPicker();

        rvBorderStyle = view.findViewById(ResourceIdsPrimary.rvBorderStyle);
        int spacing = DensityUtils.dp2px(mActivity, 8.f);
        // StyleAdapter reads this list by position and sizes itself from it.
        borderEntityList = BorderManager.getInstance().getBorderEntities();
        rvBorderStyle.setHasFixedSize(true);
        rvBorderStyle.addItemDecoration(new SpaceItemDecoration(spacing, true, false, 0, spacing));
        rvBorderStyle.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new StyleAdapter();
        rvBorderStyle.setAdapter(styleAdapter);
    }

    /**
     * Outlined only while border type is 0.
     */
    private void refreshColorNull() {
        layoutColorNull.setForeground(fitView.getBorderType() == 0 ? selectDrawable : null);
    }

    /**
     * The picker cell shows the border color and the outline only while a solid color came from
     * the picker; in any other state it shows transparent.
     */
    private void refreshColorPicker() {
        if (fitView.getBorderType() == 1 && fitView.isPickerBorderColor()) {
            layoutColorPicker.setForeground(selectDrawable);
            colorPickerButton.setColor(fitView.getBorderColor(), true);
        } else {
            layoutColorPicker.setForeground(null);
            colorPickerButton.setColor(Color.TRANSPARENT, false);
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layoutFitBorderView;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ResourceIdsPrimary.layoutColorNull) {
            setColorNull();
        } else if (vId == ResourceIdsPrimary.layoutColorPicker) {
            fitFragment.onColorPickerStart();
        }
    }

    /**
     * Type 0 with a transparent color and both flags cleared; refreshSelected then hides the seek
     * bar, because it needs type 1.
     */
    private void setColorNull() {
        if (fitView.getBorderType() == 2) {
            fitView.setOriginalBitmap(mActivity.getCurrentBitmap(), true);
        }
        fitView.setBorderType(0);
        fitView.setBorderColor(Color.TRANSPARENT);
        fitView.setPickerBorderColor(false);
        fitView.setPaletteBorderColor(false);
        fitFragment.onColorPickerEnd();
        currentBorderEntity = null;
        refreshSelected();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            fitView.setBorderWidthProgress(progress);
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
        colorNullButton.setTheme(ColorButton.getDefaultTheme(mActivity));
        colorPickerButton.setTheme(ColorButton.getDefaultTheme(mActivity));
        paletteColorAdapter.notifyThemeChanged();
        colorAdapter.notifyThemeChanged();
    }

    /*
     * 刷新调色板颜色
     * */
    public void refreshPaletteColors() {
        paletteColors = fitFragment.getPaletteColors();
        paletteColorAdapter.setColors(paletteColors);
    }

    /*
     * 刷新选中
     * */
    public void refreshSelected() {
        refreshColorNull();
        refreshColorPicker();
        colorAdapter.refresh();
        paletteColorAdapter.refresh();
        styleAdapter.notifyCheckChanged();
        setSeekBarShow(true);
        DownloadManager2.getInstance().refresh();
    }

    /**
     * Same steps as a palette choice but with the picker flag set, and it does not call
     * onColorPickerEnd.
     */
    public void setPickerColor(int pickerColor) {
        if (fitView.getBorderType() == 2) {
            fitView.setOriginalBitmap(mActivity.getCurrentBitmap(), true);
        }
        fitView.setBorderType(1);
        fitView.setBorderColor(pickerColor);
        fitView.setPickerBorderColor(true);
        fitView.setPaletteBorderColor(false);
        currentBorderEntity = null;
        refreshSelected();
    }

    /**
     * Visible only when animate is true, the type is 1 and the color is not transparent; for
     * example, after setColorNull (type 0, transparent) it is GONE, and passing false hides it
     * whatever the state.
     */
    public void setSeekBarShow(boolean animate) {
        if (animate && fitView.getBorderType() == 1 && fitView.getBorderColor() != Color.TRANSPARENT) {
            seekBarBorder.setVisibility(View.VISIBLE);
        } else {
            seekBarBorder.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the seek bar's visibility each time the panel is shown, since the border state may
     * have changed elsewhere.
     */
    @Override
    public void show() {
        setSeekBarShow(true);
    }

    public class StyleAdapter extends RecyclerView.Adapter<StyleHolder> {

        /**
         * Rebinds every item with the "check" payload, which the three-argument onBindViewHolder
         * turns into a check-state refresh without reloading thumbnails.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @NonNull
        @Override
        public StyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StyleHolder(LayoutInflater.from(mActivity).inflate(ResourceIdsSecondary.itemFitBorderStyle, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StyleHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full bind; the superclass method then calls the
            // two-argument onBindViewHolder.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull StyleHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return borderEntityList.size();
        }
    }

    public class StyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView frameThumb;
        private ImageView ivSelect;
        private DownloadProgressView downloadProgressView;
        private BorderEntity borderEntity;

        public StyleHolder(@NonNull View itemView) {
            super(itemView);
            frameThumb = itemView.findViewById(ResourceIdsPrimary.frameThumb);
            ivSelect = itemView.findViewById(ResourceIdsPrimary.ivSelect);
            downloadProgressView = itemView.findViewById(ResourceIdsPrimary.downloadProgressView);
            itemView.setOnClickListener(this);
        }

        /**
         * Holders are recycled, so the thumbnail's background, scale type and color filter are
         * reset before the new thumbnail loads.
         */
        public void bind(int position) {
            borderEntity = borderEntityList.get(position);
            frameThumb.setBackground(null);
            frameThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            frameThumb.setColorFilter(null);
            ImageLoader.load(mActivity, borderEntity.getThumbUrl(), frameThumb);
            ivSelect.setBackgroundResource(ResourceIds.ivSelectBackground);
            ivSelect.setImageResource(ResourceIds.ivSelectIcon);
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            fitFragment.onColorPickerEnd();
            int state = DownloadManager.getState(borderEntity.getKey(), borderEntity.getZipUrl());
            if (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_WAITING) {
                return;
            }
            if (state == DownloadManager.STATE_NONE) {
                if (!NetworkUtil.isConnected(mActivity)) {
                    ToastUtil.show(mActivity, ResourceIdTableTwo.networkUnavailable, 500);
                    return;
                }
                // Shows the waiting state at once, before the first download callback arrives.
                downloadProgressView.setState(DownloadProgressView.STATE_WAITING);
                DownloadManager.download(borderEntity.getKey(), borderEntity.getZipUrl(), true, this);
                return;
            }
            // Until extraction is complete the frame files can't be decoded; refreshCheckState
            // starts extraction when the directory is missing.
            if (!ZipUtil.isUnzipped(borderEntity.getZipUrl(), borderEntity.getDirPath())) {
                return;
            }

            // A tap on the style that is already checked opens the edit panel instead of
            // compositing again.
            if (currentBorderEntity == borderEntity) {
                if (fitFrameEditView == null) {
                    fitFrameEditView = new FitFrameEditView(mActivity, fitView);
                }
                fitThreeLevelView.showPanel(fitFrameEditView);
                // The panel is shown before setFrameEntity, whose layout work is posted to run
                // afterwards.
                fitFrameEditView.setFrameEntity(borderEntity);
            } else {
                currentBorderEntity = borderEntity;
                Bitmap currentBitmap = mActivity.getCurrentBitmap();
                // Frame and mask images are read from the extracted directory and combined over
                // the current photo; the result becomes fitView's original bitmap.
                Bitmap frameBitmap = BitmapFactory.decodeFile(currentBorderEntity.getDirPath() + File.separator + currentBorderEntity.getFrameImageName());
                Bitmap maskBitmap = BitmapFactory.decodeFile(currentBorderEntity.getDirPath() + File.separator + currentBorderEntity.getMaskImageName());
                Bitmap combine = BitmapSaver.combine(currentBitmap, frameBitmap, maskBitmap);
                fitView.setOriginalBitmap(combine, true);
                fitView.setBorderType(2);
                refreshSelected();
            }
        }

        @Override
        public void onDownloadStart(final String key) {
            // Listeners are registered by key and holders are rebound, so callbacks for a key
            // other than the bound entity's are dropped.
            if (borderEntity == null || borderEntity.getKey() == null || !borderEntity.getKey().equals(key)) {
                return;
            }
            downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
            downloadProgressView.setProgress(0);
        }

        @Override
        public void onDownloadProgress(final String key, long sofar, long total) {
            if (borderEntity == null || borderEntity.getKey() == null || !borderEntity.getKey().equals(key)) {
                return;
            }
            downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
            // Progress is a fraction; for example 512 of 2048 bytes gives 0.25.
            downloadProgressView.setProgress(sofar / (float) total);
        }

        @Override
        public void onDownloadEnd(final String key, int result) {
            if (borderEntity == null || borderEntity.getKey() == null || !borderEntity.getKey().equals(key)) {
                return;
            }
            if (result == DownloadManager.RESULT_FAILED) {
                downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                DownloadManager.showDownloadError(mActivity);
            } else if (result == DownloadManager.RESULT_SUCCESS) {
                downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADED);
                // Captured now, because the holder may be rebound to another entity before
                // extraction finishes.
                final BorderEntity downloadedEntity = borderEntity;
                ZipUtil.unzipAsync(borderEntity.getZipUrl(), borderEntity.getDirPath(), new ZipUtil.UnzipCallback() {
                    @Override
                    public void onComplete() {
                        // The frame is applied only if DownloadManager2 reports the key as
                        // downloaded, and the work is posted to the UI thread instead of running
                        // on the callback's thread.
                        if (DownloadManager2.getInstance().isDownloaded(key)) {
                            UiThreadExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same steps as the tap path, so a finished download is
                                    // applied and checked without a second tap.
                                    currentBorderEntity = downloadedEntity;
                                    Bitmap currentBitmap = mActivity.getCurrentBitmap();
                                    Bitmap frameBitmap = BitmapFactory.decodeFile(currentBorderEntity.getDirPath() + File.separator + currentBorderEntity.getFrameImageName());
                                    Bitmap maskBitmap = BitmapFactory.decodeFile(currentBorderEntity.getDirPath() + File.separator + currentBorderEntity.getMaskImageName());
                                    Bitmap combine = BitmapSaver.combine(currentBitmap, frameBitmap, maskBitmap);
                                    fitView.setOriginalBitmap(combine, true);
                                    fitView.setBorderType(2);
                                    refreshSelected();
                                }
                            });
                        }
                    }
                });
            } else {
                downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
            }
        }

        /**
         * Runs on every full bind and every check payload: it shows the download state, registers
         * this holder for the entity's key, hides the progress view once done, and shows the check
         * mark only on currentBorderEntity.
         */
        public void refreshCheckState(int position) {
            int state = DownloadManager.getState(borderEntity.getKey(), borderEntity.getZipUrl());
            downloadProgressView.setState(state);
            DownloadDispatcher.addListener(borderEntity.getKey(), this);
            if (state == DownloadManager.STATE_DONE) {
                downloadProgressView.setVisibility(View.GONE);
                // The zip is downloaded but its directory is missing, so it is extracted in the
                // background.
                if (!FileUtils.exists(borderEntity.getDirPath())) {
                    ZipUtil.unzipAsync(borderEntity.getZipUrl(), borderEntity.getDirPath(), null);
                }
            } else {
                downloadProgressView.setVisibility(View.VISIBLE);
            }
            if (currentBorderEntity != borderEntity) {
                ivSelect.setVisibility(View.GONE);
            } else {
                ivSelect.setVisibility(View.VISIBLE);
            }
        }
    }
}
