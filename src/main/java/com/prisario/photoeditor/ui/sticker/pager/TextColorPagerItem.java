/*
 * Builds a pager page that edits the colours of the text sticker currently selected in a
 * StickerView. A radio group picks which part of the sticker is edited, a horizontal list of
 * TextColorConfig presets applies a whole scheme at once, a horizontal swatch list sets one
 * colour, and up to two sliders tune ratios for that part. initData is the one place where the
 * page is synced from the sticker: it swaps the swatch list, scrolls to the active swatch, shows
 * the matching slider rows and loads their progress. Edits write through the sticker's setters and
 * redraw the StickerView, and when undoable is set they are wrapped in a TextStickerOperation that
 * is recorded before and after and then handed to OperationManager. Slider drags and colour-picker
 * sessions share pendingOperation, which is opened by onStartTrackingTouch or onColorPickerStart
 * and committed by onStopTrackingTouch or onColorPickerEnd.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.ColorGradientButton;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtil;
import com.lb.library.ColorUtil;
import com.welmerix.common.view.radio.RadioCustomGroup;
import com.welmerix.common.view.radio.RadioTextView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.StickerView;
import com.evlalor.TextStyleUtils;
import com.evlalor.TextSticker;
import com.welmerix.sticker.entity.TextColorConfig;

import java.util.ArrayList;
import java.util.List;

import operation.OperationManager;
import operation.TextStickerOperation;

import palette.ColorManager;

import com.prisario.photoeditor.view.ColorPickerView;
import colorpicker.OnColorPickedListener;

import app.resources2.ColorRes;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import recyclerdecor.SpaceItemDecoration;

/**
 * Acts as the listener for its own radio group, for all four sliders and for a colour picker.
 * Picker start and end are forwarded only when the host is one of the four editor activities
 * tested below; with any other host only the undo bookkeeping runs.
 */
public class TextColorPagerItem extends BasePagerItem implements OnColorPickedListener, OnSeekBarChangeListener, RadioCustomGroup.OnCheckedChangeListener {
    public RadioCustomGroup radioGroup;
    /**
     * These four radios choose what the shared swatch list and sliders edit. initData,
     * onProgressChanged, setPickerColor and both holders branch on them in the same order.
     */
    public RadioTextView solidRadio;
    public RadioTextView gradientRadio;
    public RadioTextView shadowRadio;
    public RadioTextView outlineRadio;

    /**
     * configRecycler lists presets and colorRecycler lists swatches; both scroll horizontally.
     */
    public RecyclerView configRecycler;
    public RecyclerView colorRecycler;
    /**
     * Kept in a field so initData can scroll the swatch list to the active colour.
     */
    public LinearLayoutManager colorLayoutManager;

    /**
     * The alpha row is shared by the solid, gradient and outline modes. The shadow mode uses its
     * own row instead.
     */
    public LinearLayout alphaLayout;
    public CustomSeekBar alphaSeekBar;
    public TextView alphaValueText;

    /**
     * In gradient mode this row edits the background radius ratio.
     */
    public LinearLayout gradientLayout;
    public CustomSeekBar gradientSeekBar;
    public TextView gradientValueText;

    public LinearLayout shadowLayout;
    public CustomSeekBar shadowSeekBar;
    public TextView shadowValueText;

    /**
     * In outline mode this row edits the shadow angle ratio, and its label is shown in degrees.
     */
    public LinearLayout outlineLayout;
    public CustomSeekBar outlineSeekBar;
    public TextView outlineValueText;

    /**
     * Every method reads getCurrentTextSticker fresh, so the page always follows whichever sticker
     * is current. When that returns null, most paths do nothing.
     */
    public StickerView stickerView;
    public ColorAdapter2 colorAdapter;
    public TextColorConfigAdapter configAdapter;

    /**
     * The undo record that is open during a slider drag or a picker session. It is null when no
     * session is open.
     */
    public TextStickerOperation pendingOperation;
    /**
     * When false, edits still apply, but no operation is added to OperationManager.
     */
    public boolean undoable;
    /**
     * Both lists are filled by onDataLoaded and passed to ColorAdapter2.setColors by reference, so
     * the adapter reads these same objects.
     */
    public List solidColors = new ArrayList<>();
    public List gradientColors = new ArrayList<>();

    /**
     * Another part (text, background, border or shadow) was chosen: the colour list, slider rows
     * and selection follow it.
     */
    @Override
    public void onCheckedChanged(RadioCustomGroup group, int checkedId) {
        // Going through initData also swaps the swatch list, the scroll position and the slider
        // progress, so the page keeps no per-part state of its own.
        initData();
    }

    @Override
    public void onColorPicked(ColorPickerView colorPicker, int selectedColor) {
        // Closes the picker session first, so the undo after-state is taken with the picked colour
        // already on the sticker. It then re-syncs the rows and scroll position.
        onColorPickerEnd();
        initData();
    }

    /**
     * Sets each radio's selected flag, which is separate from its checked state, from a
     * TextStyleUtils test: solid from hasBlurEffect, gradient from hasFillEffect, shadow from
     * hasStrokeEffect, outline from hasShadowEffect. With no sticker the flags keep their old
     * values.
     */
    public final void refreshSelection() {
        if (stickerView.getCurrentTextSticker() != null) {
            solidRadio.setSelected(TextStyleUtils.hasBlurEffect(stickerView.getCurrentTextSticker()));
            gradientRadio.setSelected(TextStyleUtils.hasFillEffect(stickerView.getCurrentTextSticker()));
            shadowRadio.setSelected(TextStyleUtils.hasStrokeEffect(stickerView.getCurrentTextSticker()));
            outlineRadio.setSelected(TextStyleUtils.hasShadowEffect(stickerView.getCurrentTextSticker()));
        }

    }

    /**
     * Matches the row by identity and toggles only its slider and label. Visibility is left alone,
     * and a view that is not one of the four rows is ignored.
     */
    public final void setRowEnabled(View view, boolean enable) {
        if (view == alphaLayout) {
            alphaSeekBar.setEnabled(enable);
            alphaValueText.setEnabled(enable);
        } else if (view == gradientLayout) {
            gradientSeekBar.setEnabled(enable);
            gradientValueText.setEnabled(enable);
        } else if (view == shadowLayout) {
            shadowSeekBar.setEnabled(enable);
            shadowValueText.setEnabled(enable);
        } else if (view == outlineLayout) {
            outlineSeekBar.setEnabled(enable);
            outlineValueText.setEnabled(enable);
        }
    }

    /**
     * The order matters: initView creates every view that initData reads. initView also calls
     * loadData, and until data arrives initData works with empty colour lists.
     */
    public TextColorPagerItem(BaseActivity activity, StickerView stickerView, boolean undoable) {
        super(activity);
        this.stickerView = stickerView;
        this.undoable = undoable;
        initView();
        initData();
    }

    private void initData() {
        // With no current sticker the controls keep whatever they showed last.
        if (stickerView.getCurrentTextSticker() == null) {
            return;
        }
        TextSticker textSticker = stickerView.getCurrentTextSticker();
        // Used as the scroll offset so the target swatch lands near mid-screen; for example, a
        // 1080 px wide screen gives 540 px.
        int edgeOffset = ScreenUtil.getScreenWidth(mActivity) / 2;
        // Solid mode shows gradientColors, but it scrolls only when the sticker is a linear
        // gradient. Otherwise the list stays where it was.
        if (solidRadio.isChecked()) {
            colorAdapter.setColors(gradientColors);
            if (textSticker.isLinearGradient()) {
                if (textSticker.isPickerColor()) {
                    // Position 1 is the picker swatch, so a picked colour scrolls there.
                    colorLayoutManager.scrollToPositionWithOffset(1, edgeOffset);
                } else {
                    ColorEntity colorEntity = textSticker.getTextColor();
                    // indexOfColor returns -1 for a colour not in the list; Math.max turns that
                    // into 0, so the list scrolls to the first swatch.
                    colorLayoutManager.scrollToPositionWithOffset(Math.max(colorAdapter.indexOfColor(colorEntity), 0), edgeOffset);
                }
            }
            alphaLayout.setVisibility(View.VISIBLE);
            gradientLayout.setVisibility(View.GONE);
            shadowLayout.setVisibility(View.GONE);
            outlineLayout.setVisibility(View.GONE);
            // True when the text colour differs from ColorEntity(0, 0) or the sticker is not a
            // linear gradient. For example, ColorEntity(0, 0) on a linear-gradient sticker gives
            // false, so the row is disabled and the slider shows the saved ratio.
            boolean hasColor = !textSticker.getTextColor().equals(new ColorEntity(0, 0)) || !textSticker.isLinearGradient();
            setRowEnabled(alphaLayout, hasColor);
            alphaSeekBar.setProgress(hasColor ? textSticker.getTextColorRatio() : textSticker.getSavedTextColorRatio());
        } else if (gradientRadio.isChecked()) {
            colorAdapter.setColors(gradientColors);
            if (textSticker.isBgPickerColor()) {
                colorLayoutManager.scrollToPositionWithOffset(1, edgeOffset);
            } else {
                ColorEntity colorEntity = textSticker.getBgColor();
                colorLayoutManager.scrollToPositionWithOffset(Math.max(colorAdapter.indexOfColor(colorEntity), 0), edgeOffset);
            }
            alphaLayout.setVisibility(View.VISIBLE);
            gradientLayout.setVisibility(View.VISIBLE);
            shadowLayout.setVisibility(View.GONE);
            outlineLayout.setVisibility(View.GONE);
            boolean hasColor = !textSticker.getBgColor().equals(new ColorEntity(0, 0));
            setRowEnabled(alphaLayout, hasColor);
            alphaSeekBar.setProgress(hasColor ? textSticker.getBgColorRatio() : textSticker.getSavedBgColorRatio());
            // The radius row needs both a background colour and a GradientDrawable; any other
            // drawable keeps it disabled.
            hasColor = !textSticker.getBgColor().equals(new ColorEntity(0, 0)) && (textSticker.getDrawable() instanceof GradientDrawable);
            setRowEnabled(gradientLayout, hasColor);
            gradientSeekBar.setProgress(hasColor ? textSticker.getBgRadiusRatio() : textSticker.getSavedBgRadiusRatio());
        } else if (shadowRadio.isChecked()) {
            colorAdapter.setColors(gradientColors);
            if (textSticker.isBorderPickerColor()) {
                colorLayoutManager.scrollToPositionWithOffset(1, edgeOffset);
            } else {
                ColorEntity colorEntity = textSticker.getBorderColor();
                colorLayoutManager.scrollToPositionWithOffset(Math.max(colorAdapter.indexOfColor(colorEntity), 0), edgeOffset);
            }
            alphaLayout.setVisibility(View.GONE);
            gradientLayout.setVisibility(View.GONE);
            shadowLayout.setVisibility(View.VISIBLE);
            outlineLayout.setVisibility(View.GONE);
            boolean hasColor = !textSticker.getBorderColor().equals(new ColorEntity(0, 0));
            setRowEnabled(shadowLayout, hasColor);
            shadowSeekBar.setProgress(hasColor ? textSticker.getBorderColorRatio() : textSticker.getSavedBorderColorRatio());
        } else {
            colorAdapter.setColors(solidColors);
            if (textSticker.isShadowPickerColor()) {
                colorLayoutManager.scrollToPositionWithOffset(1, edgeOffset);
            } else {
                ColorEntity colorEntity = textSticker.getShadowColor();
                colorLayoutManager.scrollToPositionWithOffset(Math.max(colorAdapter.indexOfColor(colorEntity), 0), edgeOffset);
            }
            alphaLayout.setVisibility(View.VISIBLE);
            gradientLayout.setVisibility(View.GONE);
            shadowLayout.setVisibility(View.GONE);
            outlineLayout.setVisibility(View.VISIBLE);
            boolean hasColor = !textSticker.getShadowColor().equals(new ColorEntity(0, 0));
            setRowEnabled(alphaLayout, hasColor);
            alphaSeekBar.setProgress(hasColor ? textSticker.getShadowColorRatio() : textSticker.getSavedShadowColorRatio());
            setRowEnabled(outlineLayout, hasColor);
            outlineSeekBar.setProgress(hasColor ? textSticker.getShadowAngleRatio() : textSticker.getSavedShadowAngleRatio());
        }
        // Runs last so the radio flags reflect the sticker after the rows are set.
        refreshSelection();
    }

    private void initView() {
        // Inflated without a parent; attachToParent places it later.
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.text_color_pager, null);

        radioGroup = (RadioCustomGroup) mContentView.findViewById(ResourceIdsPrimary.radio_group);
        // Each check change re-runs initData through onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);

        solidRadio = (RadioTextView) mContentView.findViewById(ResourceIdsPrimary.solid_radio);
        gradientRadio = (RadioTextView) mContentView.findViewById(ResourceIdsPrimary.gradient_radio);
        shadowRadio = (RadioTextView) mContentView.findViewById(ResourceIdsPrimary.shadow_radio);
        outlineRadio = (RadioTextView) mContentView.findViewById(ResourceIdsPrimary.outline_radio);

        // Presets get 8 dp gaps and swatches get 16 dp gaps.
        int spacing = DensityUtils.dp2px(mActivity, 8f);
        configRecycler = (RecyclerView) mContentView.findViewById(ResourceIdsPrimary.config_recycler);
        configRecycler.addItemDecoration(new SpaceItemDecoration(0, true, false, spacing, spacing));
        configRecycler.setHasFixedSize(true);
        configRecycler.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        configAdapter = new TextColorConfigAdapter(mActivity);
        configRecycler.setAdapter(configAdapter);

        spacing = DensityUtils.dp2px(mActivity, 16f);
        colorRecycler = (RecyclerView) mContentView.findViewById(ResourceIdsPrimary.color_recycler);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.addItemDecoration(new SpaceItemDecoration(0, true, false, spacing, spacing));
        colorLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);
        colorAdapter = new ColorAdapter2(mActivity);
        colorRecycler.setAdapter(colorAdapter);

        alphaLayout = mContentView.findViewById(ResourceIdsPrimary.alpha_layout);
        alphaSeekBar = (CustomSeekBar) mContentView.findViewById(ResourceIdsPrimary.alpha_seek_bar);
        alphaValueText = (TextView) mContentView.findViewById(ResourceIdsPrimary.alpha_value);
        // All four sliders share this listener. onProgressChanged tells them apart by identity and
        // by which radio is checked.
        alphaSeekBar.setOnSeekBarChangeListener(this);

        gradientLayout = mContentView.findViewById(ResourceIdsPrimary.gradient_layout);
        gradientSeekBar = (CustomSeekBar) mContentView.findViewById(ResourceIdsPrimary.gradient_seek_bar);
        gradientValueText = (TextView) mContentView.findViewById(ResourceIdsPrimary.gradient_value);
        gradientSeekBar.setOnSeekBarChangeListener(this);

        shadowLayout = mContentView.findViewById(ResourceIdsPrimary.shadow_layout);
        shadowSeekBar = (CustomSeekBar) mContentView.findViewById(ResourceIdsPrimary.shadow_seek_bar);
        shadowValueText = (TextView) mContentView.findViewById(ResourceIdsPrimary.shadow_value);
        shadowSeekBar.setOnSeekBarChangeListener(this);

        outlineLayout = mContentView.findViewById(ResourceIdsPrimary.outline_layout);
        outlineSeekBar = (CustomSeekBar) mContentView.findViewById(ResourceIdsPrimary.outline_seek_bar);
        outlineValueText = (TextView) mContentView.findViewById(ResourceIdsPrimary.outline_value);
        outlineSeekBar.setOnSeekBarChangeListener(this);
        // Called last, because onDataLoaded calls initData, which needs colorAdapter and all the
        // rows to exist.
        loadData();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();

    }

    @Override
    public Object loadDataInBackgroundThread(Object arg) {
        // The returned instance is not used by onDataLoaded, which calls ColorManager.getInstance
        // again.
        return ColorManager.getInstance(mActivity);
    }

    /**
     * Notifies the host activity, then commits pendingOperation only when undoable is set, a
     * sticker exists and a session is open. Clearing the field makes a second call do nothing.
     * Swatch and preset taps call this first, so an open picker session is closed before another
     * edit.
     */
    public void onColorPickerEnd() {
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).onColorPickerEnd();
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).onColorPickerEnd();
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).onColorPickerEnd();
        }
        else if(mActivity instanceof TemplateActivity){
            ((TemplateActivity) mActivity).onColorPickerEnd();
        }
        if (undoable && stickerView.getCurrentTextSticker() != null && pendingOperation != null) {
            pendingOperation.recordAfter();
            OperationManager.getInstance().addOperation(pendingOperation);
            pendingOperation = null;
        }
    }

    /**
     * Records the before-state even when undoable is false; onColorPickerEnd later commits it only
     * if undoable is set. An operation that is already pending is replaced without being
     * committed.
     */
    public void onColorPickerStart() {
        pendingOperation = new TextStickerOperation(stickerView.getCurrentTextSticker());
        pendingOperation.recordBefore();
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).onColorPickerStart();
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).onColorPickerStart();
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).onColorPickerStart();
        }
        else if(mActivity instanceof TemplateActivity){
            ((TemplateActivity) mActivity).onColorPickerStart();
        }
    }

    @Override
    public void onDataLoaded(Object data, Object arg) {
        // Both lists are cleared before refilling, so repeated loads do not stack. Two
        // ColorEntity(0, 0) entries go in front; for example, 20 preset colours give 22 entries,
        // with preset k at index k + 2. ColorHolder.bind draws the first two specially, and
        // onClick treats position 1 as the picker.
        solidColors.clear();
        solidColors.addAll(ColorManager.getInstance(mActivity).getColors());
        solidColors.add(0, new ColorEntity(0, 0));
        solidColors.add(1, new ColorEntity(0, 0));
        gradientColors.clear();
        gradientColors.addAll(ColorManager.getInstance(mActivity).getGradientColors());
        gradientColors.add(0, new ColorEntity(0, 0));
        gradientColors.add(1, new ColorEntity(0, 0));
        // Hands the new lists to the adapter and re-syncs the page.
        initData();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The sticker is changed only for user moves, while the label below updates on every call
        // that reaches this listener.
        TextSticker textSticker = stickerView.getCurrentTextSticker();
        if (fromUser && textSticker != null) {
            // The checked radio and the slider's identity pick the ratio to write; for example,
            // the second slider in background mode sets the radius.
            if (solidRadio.isChecked()) {
                textSticker.setTextColorRatio(progress);
            } else if (gradientRadio.isChecked()) {
                if (seekBar == alphaSeekBar) {
                    textSticker.setBgColorRatio(progress);
                } else {
                    textSticker.setBgRadiusRatio(progress);
                }
            } else if (shadowRadio.isChecked()) {
                textSticker.setBorderColorRatio(progress);
            } else if (outlineRadio.isChecked()) {
                if (seekBar == alphaSeekBar) {
                    textSticker.setShadowColorRatio(progress);
                } else {
                    textSticker.setShadowAngleRatio(progress);
                }
            }
            // Layouts are rebuilt after any ratio change, before the redraw.
            textSticker.updateLayouts();
            stickerView.invalidate();
        }
        // Picks which label shows the value. It stays null only when no radio is checked.
        TextView valueText = null;
        if (solidRadio.isChecked()) {
            valueText = alphaValueText;
        } else if (gradientRadio.isChecked()) {
            if (seekBar == alphaSeekBar) {
                valueText = alphaValueText;
            } else {
                valueText = gradientValueText;
            }
        } else if (shadowRadio.isChecked()) {
            valueText = shadowValueText;
        } else if (outlineRadio.isChecked()) {
            if (seekBar == alphaSeekBar) {
                valueText = alphaValueText;
            } else {
                // Integer math rescales the outline slider: 25 becomes 25*360/100 = 90, and 33
                // becomes 11880/100 = 118.
                valueText = outlineValueText;
                // Shown in degrees
                progress = progress * 360 / 100;
            }
        }
        if (valueText != null) {
            valueText.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Opens a drag-wide undo record, so each drag makes one entry, not one per step. With
        // undoable false, pendingOperation is left untouched.
        if (undoable && stickerView.getCurrentTextSticker() != null) {
            pendingOperation = new TextStickerOperation(stickerView.getCurrentTextSticker());
            pendingOperation.recordBefore();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Takes the after-state once the drag ends and commits it.
        if (undoable && stickerView.getCurrentTextSticker() != null && pendingOperation != null) {
            pendingOperation.recordAfter();
            OperationManager.getInstance().addOperation(pendingOperation);
            pendingOperation = null;
        }
        // Runs even when undoable is false, so the radio flags catch up with the drag.
        refreshSelection();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Each label's colours are built from the theme text colour and Color.GRAY.
        alphaValueText.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), Color.GRAY));
        gradientValueText.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), Color.GRAY));
        shadowValueText.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), Color.GRAY));
        outlineValueText.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), Color.GRAY));
        colorAdapter.notifyThemeChanged();
        // After the unchecked colours change, setCheckedStateForView reapplies the radio's current
        // state.
        solidRadio.setUncheckedTextColor(mActivity.getColorTheme().getTextColor());
        solidRadio.setUncheckedBgColor(mActivity.getColorTheme().getBackgroundColor());
        solidRadio.setUncheckedSelectedIndicatorColor(mActivity.getColorTheme().getTextColor());
        solidRadio.setCheckedStateForView();
        gradientRadio.setUncheckedTextColor(mActivity.getColorTheme().getTextColor());
        gradientRadio.setUncheckedBgColor(mActivity.getColorTheme().getBackgroundColor());
        gradientRadio.setUncheckedSelectedIndicatorColor(mActivity.getColorTheme().getTextColor());
        gradientRadio.setCheckedStateForView();
        shadowRadio.setUncheckedTextColor(mActivity.getColorTheme().getTextColor());
        shadowRadio.setUncheckedBgColor(mActivity.getColorTheme().getBackgroundColor());
        shadowRadio.setUncheckedSelectedIndicatorColor(mActivity.getColorTheme().getTextColor());
        shadowRadio.setCheckedStateForView();
        outlineRadio.setUncheckedTextColor(mActivity.getColorTheme().getTextColor());
        outlineRadio.setUncheckedBgColor(mActivity.getColorTheme().getBackgroundColor());
        outlineRadio.setUncheckedSelectedIndicatorColor(mActivity.getColorTheme().getTextColor());
        outlineRadio.setCheckedStateForView();
    }

    @Override
    public void refreshData() {
        // The public hook for re-syncing the page, for example after a preset is applied.
        initData();
    }

    /**
     * With undoable set, the setter runs between recordBefore and recordAfter, and the redraw
     * happens before the after-state is taken, giving one undo entry. Otherwise the setter runs
     * and the view redraws with no record.
     */
    public void setOperation(TextSticker textSticker, Runnable setter) {
        if (undoable) {
            TextStickerOperation operation = new TextStickerOperation(textSticker);
            operation.recordBefore();
            setter.run();
            stickerView.invalidate();
            operation.recordAfter();
            OperationManager.getInstance().addOperation(operation);
        } else {
            setter.run();
            stickerView.invalidate();
        }
    }

    /**
     * Applies a colour from the picker to the checked part. It wraps the colour in ColorEntity(0,
     * color) and passes true, where swatch taps pass false; is*PickerColor then makes position 1
     * the selected swatch. Ratios come from the current slider progress and the rows are enabled
     * again. No undo record is made here, because the picker session covers it.
     */
    public void setPickerColor(int color) {
        if (stickerView.getCurrentTextSticker() != null) {
            TextSticker textSticker = stickerView.getCurrentTextSticker();
            if (solidRadio.isChecked()) {
                setRowEnabled(alphaLayout, true);
                textSticker.setTextColorRatio(alphaSeekBar.getProgress());
                // Only the text colour path calls updateLayouts.
                textSticker.setTextColor(new ColorEntity(0, color), true).updateLayouts();
            } else if (gradientRadio.isChecked()) {
                setRowEnabled(alphaLayout, true);
                textSticker.setBgColorRatio(alphaSeekBar.getProgress());
                // The radius is written only for a GradientDrawable background, as initData
                // expects.
                if (textSticker.getDrawable() instanceof GradientDrawable) {
                    setRowEnabled(gradientLayout, true);
                    textSticker.setBgRadiusRatio(gradientSeekBar.getProgress());
                }
                textSticker.setBgColor(new ColorEntity(0, color), true);
            } else if (shadowRadio.isChecked()){
                setRowEnabled(shadowLayout, true);
                textSticker.setBorderColorRatio(shadowSeekBar.getProgress());
                textSticker.setBorderColor(new ColorEntity(0, color), true);
            } else if (outlineRadio.isChecked()) {
                setRowEnabled(alphaLayout, true);
                textSticker.setShadowColorRatio(alphaSeekBar.getProgress());
                setRowEnabled(outlineLayout, true);
                textSticker.setShadowAngleRatio(outlineSeekBar.getProgress());
                textSticker.setShadowColor(new ColorEntity(0, color), true);
            }
            stickerView.invalidate();
            // Refreshes the swatches so the stroke moves to position 1, then updates the radio
            // flags.
            colorAdapter.refresh();
            refreshSelection();
        }
    }

    /**
     * Lists the presets from TextStyleUtils.createDefaultTextColorConfigs; a null list shows no
     * items.
     */
    public class TextColorConfigAdapter extends BaseRecyclerAdapter {
        public List configs = TextStyleUtils.createDefaultTextColorConfigs();

        public TextColorConfigAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            return configs == null ? 0 : configs.size();
        }

        @Override
        public int getItemLayout(int viewType) {
            return ResourceIdsSecondary.item_text_color_config;
        }

        @Override
        public BaseViewHolder createViewHolder(View view, int viewType) {
            return new TextColorConfigHolder(view, TextColorPagerItem.this.mActivity);
        }

        /**
         * Passes null because the holder reads the config from configs by position.
         */
        public void bindHolder(BaseViewHolder holder, int position) {
            holder.bind(position, null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }
    }

    public class TextColorConfigHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private TextColorConfig textColorConfig;

        public TextColorConfigHolder(View view, BaseActivity activity) {
            super(view, activity);
            thumb = (ImageView) view.findViewById(ResourceIdsPrimary.thumb);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            // Keeps the config so onClick can apply it later.
            textColorConfig = (TextColorConfig) configAdapter.configs.get(position);
            thumb.setImageResource(textColorConfig.getThumbResId());
            refresh(position);
        }

        @Override
        public void onClick(View v) {
            // Closes any open picker session first, so its undo entry comes before this one. The
            // preset and refreshData then run inside setOperation, making one undo step.
            onColorPickerEnd();
            final TextSticker textSticker = stickerView.getCurrentTextSticker();
            if (textSticker == null) {
                return;
            }
            setOperation(textSticker, new Runnable() {
                @Override
                public void run() {
                    textSticker.applyColorConfig(textColorConfig);
                    refreshData();
                }
            });
        }

        @Override
        public void refresh(int position) {
        }
    }

    /**
     * Uses whichever list setColors last received, without copying it.
     */
    public class ColorAdapter2 extends BaseRecyclerAdapter {
        public List colors;
        /**
         * A single drawable is used as the foreground of the selected swatch, drawn as a 2 dp
         * stroke with 4 dp corners.
         */
        public final GradientDrawable strokeDrawable = new GradientDrawable();

        public ColorAdapter2(BaseActivity activity) {
            super(activity);
            int corner = DensityUtils.dp2px(mActivity, 4f);
            strokeDrawable.setStroke(DensityUtils.dp2px(mActivity, 2f), ContextCompat.getColor(mActivity, ColorRes.selected_stroke));
            strokeDrawable.setCornerRadius(corner);
        }

        @Override
        public int getItemCount() {
            return colors == null ? 0 : colors.size();
        }

        @Override
        public int getItemLayout(int viewType) {
            return ResourceIdsSecondary.item_color;
        }

        @Override
        public BaseViewHolder createViewHolder(View view, int viewType) {
            return new ColorHolder(view, mActivity);
        }

        public void bindHolder(BaseViewHolder holder, int position) {
            // Each holder receives its own ColorEntity from the list.
            holder.bind(position, colors.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }

        /**
         * notifyDataSetChanged rebinds every holder, so refresh recomputes the selection for the
         * new list.
         */
        public void setColors(List colors) {
            this.colors = colors;
            notifyDataSetChanged();
        }

        /**
         * List.indexOf finds the first entry that equals the colour, or -1 when none does. Colors
         * must already be set; initData always calls setColors first.
         */
        public int indexOfColor(ColorEntity color) {
            return colors.indexOf(color);
        }
    }

    /**
     * Draws one swatch. Its onClick applies the swatch colour to the checked part, or opens the
     * picker at position 1.
     */
    public class ColorHolder extends BaseViewHolder implements View.OnClickListener {
        private ColorButton colorButton;
        private ColorGradientButton colorGradientButton;
        private ColorEntity colorEntity;

        public ColorHolder(View view, BaseActivity activity) {
            super(view, activity);
            colorButton = (ColorButton) view.findViewById(ResourceIdsPrimary.color_button);
            colorGradientButton = (ColorGradientButton) view.findViewById(ResourceIdsPrimary.color_gradient_button);
            colorGradientButton.setOrientation(4);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            colorEntity = (ColorEntity) object;
            // The first two slots are checked both by index and by value. A ColorEntity(0, 0) at
            // position 5 would fall through to style 3 as a plain colour.
            if (position == 0 && colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(0);
            } else if ((position == 1) && colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(1);
            } else {
                // Type 0 entries are drawn from getColor0 by the plain button; any other type uses
                // the gradient button with getColors.
                if (colorEntity.getType() == 0) {
                    colorButton.setVisibility(View.VISIBLE);
                    colorGradientButton.setVisibility(View.GONE);
                    colorButton.setStyle(3);
                    colorButton.setColor(colorEntity.getColor0(), false);
                } else {
                    colorButton.setVisibility(View.GONE);
                    colorGradientButton.setVisibility(View.VISIBLE);
                    colorGradientButton.setColors(colorEntity.getColors());
                }
            }
            // The selection is set before the theme is applied, on every bind.
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {
            // A selected swatch gets the shared stroke as its foreground. Position 1 also shows
            // the picked colour when it is selected, or white when it is not.
            boolean selected = false;
            if (stickerView.getCurrentTextSticker() != null) {
                TextSticker textSticker = stickerView.getCurrentTextSticker();
                if (solidRadio.isChecked()) {
                    if (position != 1) {
                        // In solid mode a swatch counts as selected only for a linear-gradient
                        // sticker. For example, a matching colour on a sticker that is not a
                        // linear gradient shows no stroke.
                        selected = !textSticker.isPickerColor() && colorEntity.equals(textSticker.getTextColor()) && textSticker.isLinearGradient();
                    } else {
                        selected = textSticker.isPickerColor() && textSticker.isLinearGradient();
                        if (!selected) {
                            colorButton.setColor(Color.WHITE, false);
                        } else {
                            colorButton.setColor(textSticker.getTextColor().getColor0(), true);
                        }
                    }
                } else if (gradientRadio.isChecked()) {
                    if (position != 1) {
                        selected = !textSticker.isBgPickerColor() && colorEntity.equals(textSticker.getBgColor());
                    } else {
                        selected = textSticker.isBgPickerColor();
                        if (!selected) {
                            colorButton.setColor(Color.WHITE, false);
                        } else {
                            colorButton.setColor(textSticker.getBgColor().getColor0(), true);
                        }
                    }
                } else if (shadowRadio.isChecked()) {
                    if (position != 1) {
                        selected = !textSticker.isBorderPickerColor() && colorEntity.equals(textSticker.getBorderColor());
                    } else {
                        selected = textSticker.isBorderPickerColor();
                        if (!selected) {
                            colorButton.setColor(Color.WHITE, false);
                        } else {
                            colorButton.setColor(textSticker.getBorderColor().getColor0(), true);
                        }
                    }
                } else if (outlineRadio.isChecked()) {
                    if (position != 1) {
                        selected = !textSticker.isShadowPickerColor() && colorEntity.equals(textSticker.getShadowColor());
                    } else {
                        selected = textSticker.isShadowPickerColor();
                        if (!selected) {
                            colorButton.setColor(Color.WHITE, false);
                        } else {
                            colorButton.setColor(textSticker.getShadowColor().getColor0(), true);
                        }
                    }
                }
            }
            ((FrameLayout) itemView).setForeground(selected ? colorAdapter.strokeDrawable : null);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Resets the plain button to the default ColorButton theme for the activity.
            colorButton.setTheme(ColorButton.getDefaultTheme(mActivity));
        }

        @Override
        public void onClick(View v) {
            if (stickerView.getCurrentTextSticker() != null) {
                TextSticker textSticker = stickerView.getCurrentTextSticker();
                // The before-state is taken before branching; the picker path at position 1 does
                // not use it.
                TextStickerOperation operation = new TextStickerOperation(textSticker);
                operation.recordBefore();
                // Position 1 opens the color picker
                if (getAdapterPosition() == 1) {
                    // The picker session opens its own record in pendingOperation.
                    onColorPickerStart();
                } else {
                    // Commits any open picker session before this tap changes the sticker.
                    onColorPickerEnd();
                    if (solidRadio.isChecked()) {
                        // Tapping the colour that is already applied, not through the picker,
                        // returns early with no redraw and no undo entry.
                        if (!colorEntity.equals(textSticker.getTextColor()) || !textSticker.isLinearGradient() || textSticker.isPickerColor()) {
                            // A ColorEntity(0, 0) tap disables the row, stores the slider value as
                            // the saved ratio and sets the live ratio to 0. With the slider at 70,
                            // the saved ratio becomes 70 and the live ratio 0, and initData later
                            // shows 70 on a disabled row.
                            if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                                setRowEnabled(alphaLayout, false);
                                textSticker.setSavedTextColorRatio(alphaSeekBar.getProgress());
                                textSticker.setTextColorRatio(0);
                            } else {
                                setRowEnabled(alphaLayout, true);
                                textSticker.setTextColorRatio(alphaSeekBar.getProgress());
                            }
                            // Passing false clears the picker state, so position 1 loses its
                            // stroke.
                            textSticker.setTextColor(colorEntity, false).updateLayouts();
                        } else {
                            return;
                        }
                    } else if (gradientRadio.isChecked()) {
                        if (!colorEntity.equals(textSticker.getBgColor()) || textSticker.isBgPickerColor()) {
                            if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                                setRowEnabled(alphaLayout, false);
                                textSticker.setSavedBgColorRatio(alphaSeekBar.getProgress());
                                textSticker.setBgColorRatio(0);
                                // Radius changes happen only for a GradientDrawable, matching
                                // initData's rule for the radius row.
                                if (textSticker.getDrawable() instanceof GradientDrawable) {
                                    setRowEnabled(gradientLayout, false);
                                    textSticker.setSavedBgRadiusRatio(gradientSeekBar.getProgress());
                                    textSticker.setBgRadiusRatio(0);
                                }
                            } else {
                                setRowEnabled(alphaLayout, true);
                                textSticker.setBgColorRatio(alphaSeekBar.getProgress());
                                if (textSticker.getDrawable() instanceof GradientDrawable) {
                                    setRowEnabled(gradientLayout, true);
                                    textSticker.setBgRadiusRatio(gradientSeekBar.getProgress());
                                }
                            }
                            textSticker.setBgColor(colorEntity, false);
                        } else {
                            return;
                        }
                    } else if (shadowRadio.isChecked()) {
                        if (!colorEntity.equals(textSticker.getBorderColor()) || textSticker.isBorderPickerColor()) {
                            if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                                setRowEnabled(shadowLayout, false);
                                textSticker.setSavedBorderColorRatio(shadowSeekBar.getProgress());
                                textSticker.setBorderColorRatio(0);
                            } else {
                                setRowEnabled(shadowLayout, true);
                                textSticker.setBorderColorRatio(shadowSeekBar.getProgress());
                            }
                            textSticker.setBorderColor(colorEntity, false);
                        } else {
                            return;
                        }
                    } else if (outlineRadio.isChecked()) {
                        if (!colorEntity.equals(textSticker.getShadowColor()) || textSticker.isShadowPickerColor()) {
                            // In outline mode both the colour ratio and the angle ratio are saved
                            // and zeroed together, in the same way.
                            if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                                setRowEnabled(alphaLayout, false);
                                textSticker.setSavedShadowColorRatio(alphaSeekBar.getProgress());
                                textSticker.setShadowColorRatio(0);
                                setRowEnabled(outlineLayout, false);
                                textSticker.setSavedShadowAngleRatio(outlineSeekBar.getProgress());
                                textSticker.setShadowAngleRatio(0);
                            } else {
                                setRowEnabled(alphaLayout, true);
                                textSticker.setShadowColorRatio(alphaSeekBar.getProgress());
                                setRowEnabled(outlineLayout, true);
                                textSticker.setShadowAngleRatio(outlineSeekBar.getProgress());
                            }
                            textSticker.setShadowColor(colorEntity, false);
                        } else {
                            return;
                        }
                    }
                    // The after-state is always recorded, but the operation is added only when
                    // undoable is set.
                    stickerView.invalidate();
                    operation.recordAfter();
                    if (undoable) {
                        OperationManager.getInstance().addOperation(operation);
                    }
                    // Refreshes the swatches and radio flags so the stroke moves to the tapped
                    // swatch.
                    colorAdapter.refresh();
                    refreshSelection();
                }
            }
        }
    }

}
