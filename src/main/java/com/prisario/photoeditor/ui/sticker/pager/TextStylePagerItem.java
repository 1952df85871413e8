/*
 * Builds the text-style page for whatever text sticker the StickerView currently has selected,
 * letting the user change its case format, alignment, underline, strike-through, bold and italic,
 * shadow size and radius, letter and line spacing, and curve. The constructor runs initView, which
 * inflates the layout and wires every control, and then initData, which copies the sticker's
 * current values into the controls. Button taps wrap their change in a Runnable and hand it to
 * setOperation, which applies it, redraws the view and resyncs the page. Seek bars change the
 * sticker on every progress callback and bracket a drag with recordBefore and recordAfter. Both
 * paths share the single operation field, and both push an undo entry only when addOperationStack
 * is true.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.lb.library.DensityUtils;
import com.lb.library.ColorUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.StickerView;
import com.evlalor.TextSticker;

import util.DrawableUtil;

import operation.OperationManager;
import operation.TextStickerOperation;

import resources.ResourceColors;
import resources.ResourceIds;
import resources.ResourceLayouts;


import androidx.core.content.ContextCompat;

public class TextStylePagerItem extends BasePagerItem implements View.OnClickListener {

    /**
     * Source of the sticker being edited; each handler asks it for the current text sticker again
     * rather than caching one, so the page follows whichever sticker is current at the time.
     */
    private StickerView mStickerView;
    /**
     * Fixed at construction: when true, every committed change is wrapped in a
     * TextStickerOperation and added to the OperationManager; when false, changes are applied with
     * no undo record.
     */
    private boolean addOperationStack;//存操作
    private TextView mTextFormatDefault; //默认
    private TextView mTextFormatAA; //全部大写
    private TextView mTextFormatAa; //首字母大写
    private TextView mTextFormataa; //全部小写
    private TextView mTextAlignmentLeft; // 左对齐
    private TextView mTextAlignmentCenter; //居中对齐
    private TextView mTextAlignmentRight; //右对齐
    private TextView mTextUnderline; //下划线
    private TextView mTextStrikeThru; //删除线
    private TextView mTextBold;  //加粗
    private TextView mTextItalic;  //斜体
    private CustomSeekBar shadowSeekBar; //阴影大小
    private CustomSeekBar shadowDegreeSeekBar; //阴影浓度
    private CustomSeekBar wordSpacingSeekBar; //字间距
    private CustomSeekBar lineSpacingSeekBar; //行间距
    private CustomSeekBar curveSeekBar; //曲线

    private TextView tvShadowSize;
    private TextView tvShadowDegreeSize;
    private TextView tvWordSpacingSize;
    private TextView tvLineSpacingSize;
    private TextView tvCurveSize;

    /**
     * In-flight undo record shared by all five seek bars and by setOperation; it is created before
     * a change, finished after it, then reset to null once it has been handed to the
     * OperationManager.
     */
    private TextStickerOperation operation;

    public TextStylePagerItem(BaseActivity baseActivity, StickerView stickerView, boolean addOperationStack) {
        super(baseActivity);
        this.mStickerView = stickerView;
        this.addOperationStack = addOperationStack;
        // initView must run first, because initData writes into the view fields that initView
        // looks up and would find them null otherwise.
        initView();
        initData();
    }

    private void initData() {
        // With no current text sticker, nothing is written, so the controls keep whatever state
        // they already had.
        if (mStickerView.getCurrentTextSticker() != null) {
            final TextSticker sticker = mStickerView.getCurrentTextSticker();
            // Format codes map to buttons as default 0, AA 1, Aa 3, small-case aa 2, the same
            // pairing onClick uses when writing; a code outside these four matches no case and
            // leaves the four buttons' selection as it was.
            switch (sticker.getTextFormat()) {
                case 0:
                    mTextFormatDefault.setSelected(true);
                    mTextFormatAA.setSelected(false);
                    mTextFormatAa.setSelected(false);
                    mTextFormataa.setSelected(false);
                    break;
                case 1: //全部大写
                    mTextFormatAA.setSelected(true);
                    mTextFormatAa.setSelected(false);
                    mTextFormatDefault.setSelected(false);
                    mTextFormataa.setSelected(false);
                    break;
                case 3:
                    mTextFormatDefault.setSelected(false);
                    mTextFormatAA.setSelected(false);
                    mTextFormatAa.setSelected(true);
                    mTextFormataa.setSelected(false);
                    break;
                case 2://小写
                    mTextFormatDefault.setSelected(false);
                    mTextFormatAA.setSelected(false);
                    mTextFormatAa.setSelected(false);
                    mTextFormataa.setSelected(true);
                    break;
            }
            // Exactly one alignment button is selected for each of the three handled alignments;
            // any other Alignment value leaves the previous selection unchanged.
            Layout.Alignment alignment = sticker.getAlignment();
            if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                mTextAlignmentLeft.setSelected(true);
                mTextAlignmentCenter.setSelected(false);
                mTextAlignmentRight.setSelected(false);
            } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
                mTextAlignmentLeft.setSelected(false);
                mTextAlignmentCenter.setSelected(true);
                mTextAlignmentRight.setSelected(false);
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                mTextAlignmentLeft.setSelected(false);
                mTextAlignmentCenter.setSelected(false);
                mTextAlignmentRight.setSelected(true);
            }
            mTextUnderline.setSelected(sticker.isUnderline());
            mTextStrikeThru.setSelected(sticker.isStrikeThru());
            mTextBold.setSelected(sticker.isBold());
            mTextItalic.setSelected(sticker.isItalic());
            // Each seek bar and its label get the same raw value. Curve is the one exception,
            // where the label shows the sticker value and the bar shows it shifted.
            shadowSeekBar.setProgress(sticker.getShadowLayer());
            tvShadowSize.setText(sticker.getShadowLayer() + "");
            shadowDegreeSeekBar.setProgress(sticker.getShadowLayerRadius());
            tvShadowDegreeSize.setText(sticker.getShadowLayerRadius() + "");
            wordSpacingSeekBar.setProgress(sticker.getLetterSpacing());
            tvWordSpacingSize.setText(sticker.getLetterSpacing() + "");
            lineSpacingSeekBar.setProgress(sticker.getLineSpacing());
            tvLineSpacingSize.setText(sticker.getLineSpacing() + "");
            // the seek bar progress is the curve value offset by 50
            curveSeekBar.setProgress(sticker.getTextCurve() + 50);
            tvCurveSize.setText(sticker.getTextCurve() + "");
            // A shadow colour ratio of zero disables both shadow controls and their labels. The
            // enabled-state colour lists set in onThemeChanged then show those labels in grey.
            boolean textEnable = sticker.getShadowColorRatio() != 0;
            shadowSeekBar.setEnabled(textEnable);
            tvShadowSize.setEnabled(textEnable);
            shadowDegreeSeekBar.setEnabled(textEnable);
            tvShadowDegreeSize.setEnabled(textEnable);

            // Curving is offered only when the sticker's drawable is a GradientDrawable; for any
            // other drawable the curve bar and label are disabled.
            boolean isTextCurve = sticker.getDrawable() instanceof GradientDrawable;
            curveSeekBar.setEnabled(isTextCurve);
            tvCurveSize.setEnabled(isTextCurve);
        }
    }

    private void initView() {
        // Inflated with a null parent, so the view is attached later through attachToParent rather
        // than at inflation time.
        mContentView = mActivity.getLayoutInflater().inflate(ResourceLayouts.item_text_style_pager, null);
        //格式
        mTextFormatDefault = mContentView.findViewById(ResourceIds.text_format_default);
        mTextFormatAA = mContentView.findViewById(ResourceIds.text_format_aa);
        mTextFormatAa = mContentView.findViewById(ResourceIds.text_format_Aa);
        mTextFormataa = mContentView.findViewById(ResourceIds.text_format_aa_small_case);

        mTextFormatDefault.setOnClickListener(this);
        mTextFormatAA.setOnClickListener(this);
        mTextFormatAa.setOnClickListener(this);
        mTextFormataa.setOnClickListener(this);
        //对齐
        mTextAlignmentLeft = mContentView.findViewById(ResourceIds.text_alignment_left);
        mTextAlignmentCenter = mContentView.findViewById(ResourceIds.text_alignment_center);
        mTextAlignmentRight = mContentView.findViewById(ResourceIds.text_alignment_right);

        mTextAlignmentLeft.setOnClickListener(this);
        mTextAlignmentCenter.setOnClickListener(this);
        mTextAlignmentRight.setOnClickListener(this);
        //样式
        mTextUnderline = mContentView.findViewById(ResourceIds.text_style_underline);
        mTextStrikeThru = mContentView.findViewById(ResourceIds.text_style_strike);
        mTextBold = mContentView.findViewById(ResourceIds.text_style_bold);
        mTextItalic = mContentView.findViewById(ResourceIds.text_style_italic);

        mTextUnderline.setOnClickListener(this);
        mTextStrikeThru.setOnClickListener(this);
        mTextBold.setOnClickListener(this);
        mTextItalic.setOnClickListener(this);

        shadowSeekBar = mContentView.findViewById(ResourceIds.seek_shadow_size);
        shadowDegreeSeekBar = mContentView.findViewById(ResourceIds.seek_shadow_degree);
        wordSpacingSeekBar = mContentView.findViewById(ResourceIds.seek_word_spacing_size);
        lineSpacingSeekBar = mContentView.findViewById(ResourceIds.seek_line_spacing_size);
        curveSeekBar = mContentView.findViewById(ResourceIds.seek_curve_size);
        tvShadowSize = mContentView.findViewById(ResourceIds.tv_shadow_size);
        tvShadowDegreeSize = mContentView.findViewById(ResourceIds.tv_shadow_degree_size);
        tvWordSpacingSize = mContentView.findViewById(ResourceIds.tv_word_spacing_size);
        tvLineSpacingSize = mContentView.findViewById(ResourceIds.tv_line_spacing_size);
        tvCurveSize = mContentView.findViewById(ResourceIds.tv_curve_size);

        // fromUser is not checked in any of these listeners, so every progress callback that
        // reaches them writes the value into the sticker, whatever triggered it.
        shadowSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    // Shadow size is followed by updateLayouts before the redraw so the sticker
                    // recomputes its layout for the new value.
                    mStickerView.getCurrentTextSticker().setShadowLayer(progress).updateLayouts();
                    mStickerView.invalidate();
                }
                tvShadowSize.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag starts an undo record only when undo is enabled and a sticker exists;
                // otherwise operation keeps its previous value, which is null after any completed
                // commit.
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
                    operation = new TextStickerOperation(mStickerView.getCurrentTextSticker());
                    operation.recordBefore();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The null check on operation means a drag whose start created no record adds
                // nothing at the end. Resetting the field afterwards keeps the next gesture from
                // reusing this record.
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.recordAfter();
                    OperationManager.getInstance().addOperation(operation);
                    operation = null;
                }
            }
        });

        shadowDegreeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    // Unlike the other four bars, shadow radius is applied without updateLayouts;
                    // only the redraw follows.
                    mStickerView.getCurrentTextSticker().setShadowLayerRadius(progress);
                    mStickerView.invalidate();
                }
                tvShadowDegreeSize.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
                    operation = new TextStickerOperation(mStickerView.getCurrentTextSticker());
                    operation.recordBefore();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.recordAfter();
                    OperationManager.getInstance().addOperation(operation);
                    operation = null;
                }
            }
        });

        wordSpacingSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    // Letter spacing takes the raw progress value directly, with no offset.
                    mStickerView.getCurrentTextSticker().setLetterSpacing(progress).updateLayouts();
                    mStickerView.invalidate();
                }
                tvWordSpacingSize.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
                    operation = new TextStickerOperation(mStickerView.getCurrentTextSticker());
                    operation.recordBefore();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.recordAfter();
                    OperationManager.getInstance().addOperation(operation);
                    operation = null;
                }
            }
        });

        lineSpacingSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    // Line spacing likewise uses the raw progress value.
                    mStickerView.getCurrentTextSticker().setLineSpacing(progress).updateLayouts();
                    mStickerView.invalidate();
                }
                tvLineSpacingSize.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
                    operation = new TextStickerOperation(mStickerView.getCurrentTextSticker());
                    operation.recordBefore();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.recordAfter();
                    OperationManager.getInstance().addOperation(operation);
                    operation = null;
                }
            }
        });

        curveSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    // Progress is shifted back by 50 to get the curve value, the reverse of
                    // initData; progress 0 gives -50 and progress 80 gives 30.
                    mStickerView.getCurrentTextSticker().setTextCurve(progress - 50).updateLayouts();
                    mStickerView.invalidate();
                }
                // The label shows the shifted curve value, not the raw progress, so it matches
                // what initData wrote.
                tvCurveSize.setText(String.valueOf(progress - 50));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
                    operation = new TextStickerOperation(mStickerView.getCurrentTextSticker());
                    operation.recordBefore();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.recordAfter();
                    OperationManager.getInstance().addOperation(operation);
                    operation = null;
                }
            }
        });
    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored entirely when no text sticker is current, so no Runnable is built and
        // no undo entry is made.
        if (mStickerView.getCurrentTextSticker() == null) return;
        final TextSticker sticker = mStickerView.getCurrentTextSticker();
        Runnable runnable;
        int viewId = v.getId();
        // Each format and alignment branch returns early if its button is already selected, so
        // tapping the active option neither changes the sticker nor adds an undo entry.
        if (viewId == ResourceIds.text_format_default) {
            if (mTextFormatDefault.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    // These format codes must stay in step with the switch in initData, or the
                    // button that is selected after the change will not be the one tapped.
                    sticker.setTextFormat(0).updateLayouts();
                }
            };
        } else if (viewId == ResourceIds.text_format_aa) {
            if (mTextFormatAA.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setTextFormat(1).updateLayouts();
                }
            };
        } else if (viewId == ResourceIds.text_format_Aa) {
            if (mTextFormatAa.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setTextFormat(3).updateLayouts();
                }
            };
        } else if (viewId == ResourceIds.text_format_aa_small_case) {
            if (mTextFormataa.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setTextFormat(2).updateLayouts();
                }
            };
        } else if (viewId == ResourceIds.text_alignment_left) {
            if (mTextAlignmentLeft.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setAlignment(Layout.Alignment.ALIGN_NORMAL).updateLayouts();
                }
            };
        } else if (viewId == ResourceIds.text_alignment_center) {
            if (mTextAlignmentCenter.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setAlignment(Layout.Alignment.ALIGN_CENTER).updateLayouts();
                }
            };
        } else if (viewId == ResourceIds.text_alignment_right) {
            if (mTextAlignmentRight.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE).updateLayouts();
                }
            };
        } else if (viewId == ResourceIds.text_style_underline) {
            // Style buttons toggle on every tap. The current value is read inside run, so the flip
            // happens between recordBefore and recordAfter. These setters are not followed by
            // updateLayouts, unlike format and alignment.
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setUnderline(!sticker.isUnderline());
                }
            };
        } else if (viewId == ResourceIds.text_style_strike) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setStrikeThru(!sticker.isStrikeThru());
                }
            };
        } else if (viewId == ResourceIds.text_style_bold) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setBold(!sticker.isBold());
                }
            };
        } else if (viewId == ResourceIds.text_style_italic) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setItalic(!sticker.isItalic());
                }
            };
        } else {
            // An id that none of the branches recognise returns here, before setOperation, so no
            // Runnable is ever run for it.
            return;
        }
        // Reached only with a Runnable assigned; setOperation decides whether to record undo, then
        // calls initData so the button selection reflects the new sticker state.
        setOperation(sticker, runnable);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // All three section labels get the same rounded background in the theme's item colour,
        // with a radius of 20 dp converted to pixels for the current screen density.
        mContentView.findViewById(ResourceIds.text_style_label).setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getItemBackground(), DensityUtils.dp2px(mActivity, 20.0F)));
        mContentView.findViewById(ResourceIds.text_line_curve_label).setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getItemBackground(), DensityUtils.dp2px(mActivity, 20.0F)));
        mContentView.findViewById(ResourceIds.text_shadow_label).setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getItemBackground(), DensityUtils.dp2px(mActivity, 20.0F)));
        // Words are coloured by selected state, so the selection set in initData is what marks the
        // active option.
        ColorStateList stateList = ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), ContextCompat.getColor(mActivity, ResourceColors.tint_normal));
        mTextFormatDefault.setTextColor(stateList);
        mTextFormatAA.setTextColor(stateList);
        mTextFormatAa.setTextColor(stateList);
        mTextFormataa.setTextColor(stateList);
        mTextAlignmentLeft.setTextColor(stateList);
        mTextAlignmentCenter.setTextColor(stateList);
        mTextAlignmentRight.setTextColor(stateList);
        mTextUnderline.setTextColor(stateList);
        mTextStrikeThru.setTextColor(stateList);
        mTextBold.setTextColor(stateList);
        mTextItalic.setTextColor(stateList);
        // Only the shadow and curve value labels get enabled-state colours, because initData can
        // disable those; the spacing labels are never disabled and keep their default colour.
        tvShadowSize.setTextColor(ColorUtil.createEnabledColorList(mActivity.getColorTheme().getTextColor(), Color.GRAY));
        tvShadowDegreeSize.setTextColor(ColorUtil.createEnabledColorList(mActivity.getColorTheme().getTextColor(), Color.GRAY));
        tvCurveSize.setTextColor(ColorUtil.createEnabledColorList(mActivity.getColorTheme().getTextColor(), Color.GRAY));
    }

    @Override
    public void refreshData() {
        // Rereads the values of whichever text sticker is current now and overwrites the control
        // states with them.
        initData();
    }

    /**
     * recordBefore must run before the change and recordAfter after it, so the operation holds the
     * before and after states of the sticker. Without addOperationStack the change is applied and
     * redrawn with no undo entry.
     */
    public void setOperation(TextSticker sticker, Runnable runnable) {
        // Without undo, the change is applied and redrawn directly, and operation is left
        // untouched.
        if (!addOperationStack) {
            runnable.run();
            mStickerView.invalidate();
        } else {
            // A fresh operation is built here, replacing anything left in the shared field, and is
            // cleared again once it has been added to the manager.
            operation = new TextStickerOperation(sticker);
            operation.recordBefore();
            runnable.run();
            mStickerView.invalidate();
            operation.recordAfter();
            OperationManager.getInstance().addOperation(operation);
            operation = null;
        }
        // Runs on both branches so the selected states of the format, alignment and style buttons
        // match the sticker after the change; the seek bars are rewritten from the sticker as
        // well.
        initData();
    }
}
