/*
 * Lets the user draw, erase or blur over the activity's current bitmap and hands the result back
 * to the activity when saved. onBindView wires all views to one shared StrokeConfig, which the pen
 * list, colour row, colour picker and both seek bars read and write. The draw view reads that
 * StrokeConfig for every stroke. DrawHistory is a shared singleton: its stack-size callback
 * enables or disables undo and redo, and those two buttons' enabled state then decides whether
 * saving or leaving needs a bitmap render or an exit prompt. The history is cleared when the view
 * is destroyed.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorPickerAdapter;
import com.prisario.photoeditor.adapter.DrawPenGroupAdapter;
import com.prisario.photoeditor.adapter.RoundColorPickerAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.OnStartVerticalDragListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawHistory;
import com.welmerix.draw.DrawView;
import com.welmerix.draw.StrokeConfig;
import com.welmerix.draw.ToolFactory;

import data.DataLoader;
import bitmaputil.ViewBitmapUtils;

import java.util.List;

import pen.PenStyle;
import pen.BlurTool;
import pen.Pen;
import pen.EraserPen;

import recyclerdecor.SpaceItemDecoration;

import palette.ColorManager;
import executor.BackgroundExecutor;

import resources.R;

/**
 * Most listeners are final fields created before onBindView runs, so they may only touch views
 * after onBindView has assigned them.
 */
public class DrawFragment extends BaseFragment {
    /**
     * Set in onAttach from the host context; every DensityUtils conversion and activity callback
     * here goes through it.
     */
    private PhotoEditorActivity mActivity;
    private DrawView drawView;
    private View btnUndo;
    private View btnRedo;
    private DoodlePenPreviewView penPreviewView;
    private ColorPickerView colorPickerView;
    private RecyclerView rvPenColor;
    private RoundColorPickerAdapter drawColorAdapter;
    private DrawPenGroupAdapter drawPenAdapter;
    /**
     * Pen groups received in onDataLoaded and passed on to the pen adapter.
     */
    private List<PenStyle> bitmapPenStyles;
    private LinearLayout ll_bottom_sheet;
    /**
     * Shared stroke settings: the seek bars, colour picks and pen selection all change this one
     * object, which the draw view was given in onBindView.
     */
    private StrokeConfig drawConfigure;
    /**
     * Handles the top-left, top-right, undo and redo buttons. Any click first hides the colour
     * picker so it never stays open behind another action.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mOnColorPickerChangeListener.onColorPickerEnd();
            int id = v.getId();
            // Top-left first collapses an expanded bottom sheet; only a second press, with the
            // sheet collapsed, leaves the screen.
            if (id == R.id.iv_top_left) {
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(ll_bottom_sheet);
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    onBackPressed();
                }
            } else if (id == R.id.btn_undo) {
                // Whatever DrawHistory.undo returns is passed straight to the draw view, so the
                // canvas shows that history step. Redo does the same in the other direction.
                drawView.setCacheFilePath(DrawHistory.getInstance().undo());
            } else if (id == R.id.btn_redo) {
                drawView.setCacheFilePath(DrawHistory.getInstance().redo());
            } else if (id == R.id.iv_top_right) {
                if (!btnUndo.isEnabled()) {
                    onBackPressed();
                    return;
                }
                // Setting agreeExit before leaving makes onBack return false, so no exit prompt
                // appears after a save.
                agreeExit = true;
                mActivity.processing(true);
                // The save bitmap is rendered on a background thread. Handing it to the activity
                // and going back are posted to the UI thread because both touch views.
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = drawView.createSaveBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                mActivity.onBitmapChanged(bitmap);
                                onBackPressed();
                            }
                        });
                    }
                });
            }
        }
    };
    private Group groupOpacity;
    private CustomSeekBar seekBarSize;
    private CustomSeekBar seekBarOpacity;
    private ConstraintLayout layoutSeekBar;
    /**
     * Only onDrawModified acts: any change to the drawing collapses an expanded bottom sheet so
     * the canvas stays visible.
     */
    private final DrawView.OnDrawStateChangedListener mOnDrawStateChangedListener = new DrawView.OnDrawStateChangedListener() {
        @Override
        public void onDrawStart() {

        }

        @Override
        public void onDrawEnd() {

        }

        @Override
        public void onDrawModified() {
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(ll_bottom_sheet);
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    };
    /**
     * Keeps undo and redo in step with the history stacks: a button is enabled at full opacity
     * only when its stack is non-empty, otherwise dimmed to 0.4. The update is posted to the UI
     * thread, so it is correct whatever thread reports the change.
     */
    private final DrawHistory.OnStackChangedListener mOnStackChangedListener = new DrawHistory.OnStackChangedListener() {
        @Override
        public void onStackChanged(int undoSize, int redoSize) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnUndo.setAlpha(undoSize > 0 ? 1 : 0.4f);
                    btnUndo.setEnabled(undoSize > 0);
                    btnRedo.setAlpha(redoSize > 0 ? 1 : 0.4f);
                    btnRedo.setEnabled(redoSize > 0);
                }
            });
        }
    };
    /**
     * Colour picker that samples from a snapshot of the canvas; start shows it and end hides it.
     */
    private final ColorPickerView.OnColorPickerChangeListener mOnColorPickerChangeListener = new ColorPickerView.OnColorPickerChangeListener() {
        @Override
        public void onColorPicker(int color) {
            // A picked value of 0 (fully transparent in ARGB) is ignored, so the current colour
            // stays.
            if (color != 0) {
                drawConfigure.setColor(color, true);
                // The adapter refresh is posted to the colour row so it runs on its next
                // message-loop turn, after the current callback returns.
                rvPenColor.post(new Runnable() {
                    @Override
                    public void run() {
                        drawColorAdapter.refresh();
                    }
                });
            }
        }

        @Override
        public void onColorPickerEnd() {
            colorPickerView.setVisibility(View.GONE);
            // Dropping the captured bitmap stops the hidden picker from holding a full snapshot of
            // the canvas.
            colorPickerView.setCurrentBitmap(null);
        }

        @Override
        public void onColorPickerStart() {
            colorPickerView.setVisibility(View.VISIBLE);
            // The picker samples a capture of the draw view taken at start, so strokes drawn later
            // are not in it.
            colorPickerView.setCurrentBitmap(ViewBitmapUtils.captureView(drawView));
            colorPickerView.reset();
        }
    };
    /**
     * The eraser has its own size setting (sizePercent and getSize); every other pen shares
     * penSizePercent and getPenSize. Each seek-bar change updates the matching pair and previews
     * the stroke at full opacity.
     */
    private final OnSeekBarChangeListener mSizeSeekBarChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (drawView.getPen() instanceof EraserPen) {
                drawConfigure.setSizePercent(progress);
                penPreviewView.setPaintParams(drawConfigure.getSize(), 100);
            } else {
                drawConfigure.setPenSizePercent(progress);
                penPreviewView.setPaintParams(drawConfigure.getPenSize(), 100);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mOnColorPickerChangeListener.onColorPickerEnd();

            if (drawView.getPen() instanceof EraserPen) {
                penPreviewView.setPaintParams(drawConfigure.getSize(), 100);
            } else {
                penPreviewView.setPaintParams(drawConfigure.getPenSize(), 100);
            }
            penPreviewView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            penPreviewView.setVisibility(View.GONE);
        }
    };
    /**
     * Progress is stored straight into the stroke alpha. The preview uses a fixed 60dp diameter so
     * only the opacity changes as the bar moves.
     */
    private final OnSeekBarChangeListener mOpacitySeekBarChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            drawConfigure.setAlpha(progress);
            penPreviewView.setPaintParams(DensityUtils.dp2px(mActivity, 60f), progress, true);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mOnColorPickerChangeListener.onColorPickerEnd();
            penPreviewView.setPaintParams(DensityUtils.dp2px(mActivity, 60f), drawConfigure.getAlpha(), true);
            penPreviewView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            penPreviewView.setVisibility(View.GONE);
        }
    };
    /**
     * Both seek bars report the fragment's root view as the container for vertical drags.
     */
    private final OnStartVerticalDragListener mOnStartVerticalDragListener = new OnStartVerticalDragListener() {
        @Override
        public ViewGroup getDragView() {
            return (ViewGroup) getView();
        }
    };

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_draw;
    }

    @Override
    public Object loadDataInBackgroundThread(Object data) {
        return DataLoader.getInstance().loadPenGroups();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity; any other context throws ClassCastException
        // here.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        if (btnUndo.isEnabled() || btnRedo.isEnabled()) {
            if (!agreeExit) {
                showExitDialog(new ExitDialogListener() {
                    @Override
                    public void onExit() {
                        agreeExit = true;
                        onBackPressed();
                    }
                });
            }
            return !agreeExit;
        }
        return false;
    }

    @Override
    public void onBindView(final View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(rootView, inflater, savedInstanceState);
        // Reorders the factory tools. For a list [A,B,C,D,E], remove(3) leaves [A,B,C,E], and
        // inserting the eraser gives [Eraser,A,B,C,E]. The eraser is now at index 0 and the
        // factory's first tool at index 1.
        List<Pen> drawPens = ToolFactory.createTools(mActivity);
        drawPens.remove(3);
        drawPens.add(0, new EraserPen(mActivity));
        rootView.findViewById(R.id.iv_top_left).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.iv_top_right).setOnClickListener(mOnClickListener);
        btnUndo = rootView.findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(mOnClickListener);
        // Undo and redo start dimmed and disabled until the history listener reports a non-empty
        // stack.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);
        btnRedo = rootView.findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(mOnClickListener);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);
        drawView = rootView.findViewById(R.id.drawView);
        drawView.setDrawEnable(true);
        drawView.setOnDrawStateChangedListener(mOnDrawStateChangedListener);


        // The start colour is entry 5 of the ColorManager palette. The size range starts at 1dp to
        // 30dp, with the pen at 20 percent and the eraser at 50 percent.
        drawConfigure = new StrokeConfig()
                .setScale(4f)
                .setSpacing(0.3f)
                .setColor(((ColorEntity) ColorManager.getInstance(mActivity).getColors().get(5)).getColor0(), false)
                .setAlpha(100)
                .setMinSize(DensityUtils.dp2px(mActivity, 1f))
                .setMaxSize(DensityUtils.dp2px(mActivity, 30f))
                .setPenSizePercent(20)
                .setSizePercent(50);
        drawView.setDrawConfigure(drawConfigure);
        // Index 1 is the factory's first tool after the reorder above, so the draw screen opens
        // with a pen, not the eraser.
        drawView.setPen(drawPens.get(1));
        Bitmap bitmap = mActivity.getCurrentBitmap();
        drawView.setImageBitmap(bitmap);
        // The singleton history now reports to this fragment; onDestroyView clears its contents.
        DrawHistory.getInstance().setListener(mOnStackChangedListener);
        penPreviewView = rootView.findViewById(R.id.doodlePenPreview);
        colorPickerView = rootView.findViewById(R.id.colorPicker);
        colorPickerView.setOnColorPickerChangeListener(mOnColorPickerChangeListener);

        rvPenColor = rootView.findViewById(R.id.rv_pen_color);
        final int itemDecoration = DensityUtils.dp2px(mActivity, 4f);
        rvPenColor.addItemDecoration(new SpaceItemDecoration(itemDecoration, true, false, itemDecoration * 3, itemDecoration * 3));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvPenColor.setLayoutManager(layoutManager);
        drawColorAdapter = new RoundColorPickerAdapter(mActivity, new ColorPickerAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int pos, int color) {
                // Position 0 in the colour row opens the colour picker and does not choose a
                // colour. It collapses the sheet first so the canvas to sample from is visible.
                if (pos == 0) {
                    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(ll_bottom_sheet);
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    mOnColorPickerChangeListener.onColorPickerStart();
                } else {
                    mOnColorPickerChangeListener.onColorPickerEnd();
                    drawConfigure.setColor(color, false);
                    rvPenColor.post(new Runnable() {
                        @Override
                        public void run() {
                            drawColorAdapter.refresh();
                        }
                    });
                }
            }

            @Override
            public int getSelectedColor() {
                return drawConfigure.getColor();
            }

            @Override
            public boolean isNoneSelected() {
                // Returns drawConfigure.isColorSet() as it stands.
                return drawConfigure.isColorSet();
            }
        });
        rvPenColor.setAdapter(drawColorAdapter);

        ll_bottom_sheet = rootView.findViewById(R.id.ll_bottom_sheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(ll_bottom_sheet);
        // While the sheet slides, the colour row's bottom margin tracks the gap between the root
        // bottom and the sheet top. For example, root height 2000 with the sheet top at 1600 gives
        // a margin of 400, so the row stays just above the sheet.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rvPenColor.getLayoutParams();
                layoutParams.bottomMargin = rootView.getHeight() - bottomSheet.getTop();
                rvPenColor.setLayoutParams(layoutParams);
            }
        });
        // Posted so the first margin is set after layout, when the root height and sheet top are
        // measured; before layout both read 0.
        ll_bottom_sheet.post(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rvPenColor.getLayoutParams();
                layoutParams.bottomMargin = rootView.getHeight() - ll_bottom_sheet.getTop();
                rvPenColor.setLayoutParams(layoutParams);
            }
        });

        layoutSeekBar = rootView.findViewById(R.id.seekbarLayout);
        groupOpacity = rootView.findViewById(R.id.groupOpacity);
        seekBarSize = rootView.findViewById(R.id.seekbarSize);
        seekBarOpacity = rootView.findViewById(R.id.seekbarOpacity);
        seekBarSize.setOnSeekBarChangeListener(mSizeSeekBarChangeListener);
        seekBarSize.setOnStartVerticalDragListener(mOnStartVerticalDragListener);
        seekBarOpacity.setOnSeekBarChangeListener(mOpacitySeekBarChangeListener);
        seekBarOpacity.setOnStartVerticalDragListener(mOnStartVerticalDragListener);
        // The size bar starts on the pen setting because a pen, not the eraser, is selected
        // initially.
        seekBarSize.setProgress(drawConfigure.getPenSizePercent());
        seekBarOpacity.setProgress(drawConfigure.getAlpha());

        final int recyclerViewDecoration = DensityUtils.dp2px(mActivity, 8f);
        RecyclerView rvPenGroup = rootView.findViewById(R.id.rv_pen_group);
        rvPenGroup.addItemDecoration(new SpaceItemDecoration(0, false, true, recyclerViewDecoration, recyclerViewDecoration));
        rvPenGroup.setLayoutManager(new LinearLayoutManager(mActivity));
        LinearLayout.LayoutParams layoutParamsSeekBar = (LinearLayout.LayoutParams) layoutSeekBar.getLayoutParams();
        // dp30 holds 24dp; it is the side margin of the seek-bar row while the eraser is selected.
        final int dp30 = DensityUtils.dp2px(mActivity, 24f);
        // layoutParamsSeekBar is captured once and changed in place on each pen selection, then
        // reapplied with setLayoutParams.
        drawPenAdapter = new DrawPenGroupAdapter(mActivity, drawPens, new DrawPenGroupAdapter.PenSelectListener() {
            @Override
            public void onPenSelected(Pen pen) {
                // The adapter can still call back after the fragment is destroyed; returning early
                // avoids touching released views.
                if (isDestroyed()) {
                    return;
                }
                mOnColorPickerChangeListener.onColorPickerEnd();
                drawView.setPen(pen);
                // The eraser hides opacity and colour and loads its own size percent. The blur
                // tool keeps opacity, hides colour, and widens the size range to 5dp to 60dp.
                // Other pens show everything and restore the 1dp to 30dp range. The range is set
                // on the shared StrokeConfig before setProgress, so the restored percent applies
                // to the new range.
                if (pen instanceof EraserPen) {
                    groupOpacity.setVisibility(View.GONE);
                    rvPenColor.setVisibility(View.INVISIBLE);
                    layoutParamsSeekBar.leftMargin = layoutParamsSeekBar.rightMargin = dp30;
                    layoutSeekBar.setLayoutParams(layoutParamsSeekBar);
                    seekBarSize.setProgress(drawConfigure.getSizePercent());
                } else if (pen instanceof BlurTool) {
                    groupOpacity.setVisibility(View.VISIBLE);
                    rvPenColor.setVisibility(View.INVISIBLE);
                    layoutParamsSeekBar.leftMargin = layoutParamsSeekBar.rightMargin = 0;
                    layoutSeekBar.setLayoutParams(layoutParamsSeekBar);
                    drawConfigure.setMinSize(DensityUtils.dp2px(mActivity, 5f))
                            .setMaxSize(DensityUtils.dp2px(mActivity, 60f));
                    seekBarSize.setProgress(drawConfigure.getPenSizePercent());
                } else {
                    groupOpacity.setVisibility(View.VISIBLE);
                    rvPenColor.setVisibility(View.VISIBLE);
                    layoutParamsSeekBar.leftMargin = layoutParamsSeekBar.rightMargin = 0;
                    layoutSeekBar.setLayoutParams(layoutParamsSeekBar);
                    drawConfigure.setMinSize(DensityUtils.dp2px(mActivity, 1f))
                            .setMaxSize(DensityUtils.dp2px(mActivity, 30f));
                    seekBarSize.setProgress(drawConfigure.getPenSizePercent());
                }
            }

            @Override
            public Pen getSelectedPen() {
                return drawView.getPen();
            }
        });
        rvPenGroup.setAdapter(drawPenAdapter);
        loadData();
    }

    @Override
    public void onDataLoaded(Object data, Object result) {
        // Unchecked cast of the background result; the groups replace what the pen adapter shows.
        bitmapPenStyles = (List<PenStyle>) result;
        drawPenAdapter.setGroups(bitmapPenStyles);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the singleton history stops undo or redo steps from this session reaching the
        // next draw screen.
        DrawHistory.getInstance().clearAll();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        drawColorAdapter.notifyThemeChanged();
        drawPenAdapter.notifyThemeChanged();
        seekBarSize.setCursorTextColor(mActivity.getColorTheme().getThemeColor());
        seekBarOpacity.setCursorTextColor(mActivity.getColorTheme().getThemeColor());

    }


}
