/*
 * Runs the freehand drawing menu panel. It builds the tool list and configures one shared
 * StrokeConfig on the DrawView, then wires the color row, pen list, size and alpha seek bars, and
 * the undo, redo, close and confirm buttons. Every control writes into that one drawConfig object,
 * which the DrawView draws with and the preview view mirrors while a seek bar is dragged.
 * DrawHistory's singleton reports undo and redo counts back through stackChangeListener, and those
 * counts set the button states and decide whether leaving asks for confirmation. Pen groups are
 * loaded through the base panel's background loader and handed to the pen adapter in onDataLoaded.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.ColorPickerAdapter;
import com.prisario.photoeditor.adapter.DrawPenGroupAdapter;
import com.prisario.photoeditor.adapter.RoundColorPickerAdapter;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.lb.library.ClickGuard;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.OnStartVerticalDragListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawHistory;
import com.welmerix.draw.DrawView;
import com.welmerix.draw.StrokeConfig;
import com.welmerix.draw.ToolFactory;

import java.util.List;

import data.DataLoader;
import pen.BlurTool;
import pen.Pen;
import pen.EraserPen;

import resources.R;

import recyclerdecor.SpaceItemDecoration;

import palette.ColorManager;

public class FreestyleDrawMenu extends MenuPanel {
    public FreestyleActivity activity;
    public DrawView drawView;
    public View undoButton;
    public View redoButton;
    public RecyclerView colorList;
    public LinearLayout bottomSheet;
    public CustomSeekBar sizeSeekBar;
    public CustomSeekBar alphaSeekBar;
    public RoundColorPickerAdapter colorAdapter;
    public View menuContainer;
    public DrawPenGroupAdapter penGroupAdapter;
    /**
     * Single stroke settings object shared with the DrawView; pen selection and both seek bars
     * change it in place rather than replacing it.
     */
    public StrokeConfig drawConfig;
    public Group seekBarGroup;
    public ConstraintLayout sizePanel;
    public DoodlePenPreviewView penPreview;
    /**
     * Raw list of pen groups produced by loadDataInBackgroundThread and passed straight to
     * penGroupAdapter.
     */
    public List penGroups;

    public FreestyleDrawMenu(FreestyleActivity activity, DrawView drawView) {
        super(activity);
        this.activity = activity;
        this.drawView = drawView;
        // Looked up in the activity's layout rather than the panel's own view; show sizes and
        // reveals it and hide removes it.
        this.menuContainer = activity.findViewById(R.id.bottomBar);
        // Must run after activity and drawView are assigned, because initView configures the
        // DrawView and builds adapters from the activity.
        initView();
    }

    @Override
    public boolean onBackPressed() {
        // Enabled undo or redo means strokes exist that would be lost, so a confirmation dialog is
        // shown; otherwise history is cleared and the view's cache path reset at once.
        if (undoButton.isEnabled() || redoButton.isEnabled()) {
            showExitDialog();
        } else {
            DrawHistory.getInstance().cleanupAndNotify();
            drawView.setCacheFilePath(null);
        }
        // Re-evaluates the same condition as above, so it is true exactly when the dialog branch
        // ran.
        return undoButton.isEnabled() || redoButton.isEnabled();
    }

    @Override
    public int getLayoutId() {
        return R.layout.draw_menu;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public Object loadDataInBackgroundThread(Object o) {
        return DataLoader.getInstance().loadPenGroups();
    }

    @Override
    public void onDataLoaded(Object o, Object o1) {
        // The second argument carries the result of loadDataInBackgroundThread; the raw cast
        // relies on DataLoader returning a List.
        penGroups = (List) o1;
        penGroupAdapter.setGroups(penGroups);
    }

    @Override
    public void show() {
        FreestyleActivity activity = this.activity;
        activity.findViewById(R.id.menu_bar).setVisibility(View.GONE);
        View container = activity.findViewById(getContainerViewId());
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams lp = menuContainer.getLayoutParams();
        // The bar is made as tall as the sheet's peek height plus the container's bottom padding,
        // e.g. a 200px peek and 48px padding give a 248px bar.
        lp.height = bottomSheetBehavior.getPeekHeight() + container.getPaddingBottom();
        menuContainer.setLayoutParams(lp);

        menuContainer.setVisibility(View.VISIBLE);
        // Drawing is enabled only while the menu is shown; hide turns it off again.
        drawView.setDrawEnable(true);
    }

    @Override
    public void hide() {
        activity.findViewById(R.id.menu_bar).setVisibility(View.VISIBLE);
        menuContainer.setVisibility(View.GONE);
        drawView.setDrawEnable(false);
    }

    @Override
    public int getContainerViewId() {
        return R.id.layout_function;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public boolean isConsumeEvent() {
        return false;
    }

    @Override
    public boolean isClickSpaceBack() {
        return false;
    }

    @Override
    public int containerBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        colorAdapter.notifyThemeChanged();
        penGroupAdapter.notifyThemeChanged();
        // Both seek bars take their cursor text color from the current theme so they follow theme
        // changes.
        sizeSeekBar.setCursorTextColor(activity.getColorTheme().getThemeColor());
        alphaSeekBar.setCursorTextColor(activity.getColorTheme().getThemeColor());
    }

    public void initView() {
        List<Pen> drawPens = ToolFactory.createTools(activity);
        // Drop the fourth default tool and put the eraser first
        drawPens.remove(3);
        // After the removal and this insertion, index 1 holds what was the factory's first tool,
        // which becomes the default pen below.
        drawPens.add(0, new EraserPen(activity));

        view.findViewById(R.id.btn_close).setOnClickListener(toolbarClickListener);
        view.findViewById(R.id.btn_confirm).setOnClickListener(toolbarClickListener);
        undoButton = view.findViewById(R.id.btn_undo);
        undoButton.setOnClickListener(toolbarClickListener);
        // Undo and redo start dimmed and disabled; stackChangeListener later toggles them using
        // the same 0.4 alpha for the off state.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);

        redoButton = view.findViewById(R.id.btn_redo);
        redoButton.setOnClickListener(toolbarClickListener);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);

        drawView.setOnDrawStateChangedListener(drawStateListener);
        // Initial settings: color from the palette entry at index 5, alpha 100, pen sizes from 1dp
        // to 30dp starting at 20 percent, and a separate size percent of 50 used by the eraser.
        drawConfig = new StrokeConfig()
                .setScale(4f)
                .setSpacing(0.3f)
                .setColor(((ColorEntity) ColorManager.getInstance(activity).getColors().get(5)).getColor0(), false)
                .setAlpha(100)
                .setMinSize(DensityUtils.dp2px(activity, 1f))
                .setMaxSize(DensityUtils.dp2px(activity, 30f))
                .setPenSizePercent(20)
                .setSizePercent(50);
        drawView.setDrawConfigure(drawConfig);
        drawView.setPen(drawPens.get(1));
        // The listener is set on a singleton, so each built menu replaces whatever listener was
        // there before.
        DrawHistory.getInstance().setListener(stackChangeListener);

        // The preview comes from the activity layout, not from this panel's view.
        penPreview = (DoodlePenPreviewView) activity.findViewById(R.id.pen_preview);
        colorList = (RecyclerView) view.findViewById(R.id.color_picker_recycler);
        int padding = DensityUtils.dp2px(activity, 4f);
        // 4dp item spacing, with three times that (12dp) passed for the two end values.
        colorList.addItemDecoration(new SpaceItemDecoration(padding, true,
                false, padding * 3, padding * 3));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);

        colorAdapter = new RoundColorPickerAdapter(activity, new ColorPickerAdapter.OnColorSelectListener() {
            @Override
            public int getSelectedColor() {
                return drawConfig.getColor();
            }

            @Override
            public boolean isNoneSelected() {
                return drawConfig.isColorSet();
            }

            @Override
            public void onColorSelected(int position, int int0) {
                // Position 0 starts the activity's color picker mode, collapsing an expanded sheet
                // first; any other position ends picker mode and stores the tapped color.
                if (position == 0) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    activity.onColorPickerStart();
                } else {
                    activity.onColorPickerEnd();
                    drawConfig.setColor(int0, false);
                    // Refresh is posted so the selection redraw runs after the current click
                    // handling finishes.
                    colorList.post(new Runnable() {
                        @Override
                        public void run() {
                            colorAdapter.refresh();
                        }
                    });
                }
            }
        });
        colorList.setAdapter(colorAdapter);

        // Assigned after the color adapter is built; its callback reads bottomSheet only when a
        // color is tapped, which happens after this line.
        bottomSheet = (LinearLayout) view.findViewById(R.id.bottom_sheet_layout);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int i) {

            }

            @Override
            public void onSlide(View bsView, float v) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) colorList.getLayoutParams();
                // The color row's bottom margin equals the gap between the sheet's top and the
                // panel's bottom, so the row rides above the sliding sheet, e.g. a 1000px panel
                // with the sheet top at 700 gives a 300px margin.
                lp.bottomMargin = view.getHeight() - bsView.getTop();
                colorList.setLayoutParams(lp);
            }
        });
        // Posted so the initial margin is computed after layout, when getHeight and getTop return
        // real values.
        bottomSheet.post(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) colorList.getLayoutParams();
                lp.bottomMargin = view.getHeight() - bottomSheet.getTop();
                colorList.setLayoutParams(lp);
            }
        });

        sizePanel = (ConstraintLayout) view.findViewById(R.id.size_panel);
        seekBarGroup = (Group) view.findViewById(R.id.seekbar_group);
        sizeSeekBar = (CustomSeekBar) view.findViewById(R.id.sizeSeekBar);
        alphaSeekBar = (CustomSeekBar) view.findViewById(R.id.alphaSeekBar);
        sizeSeekBar.setOnSeekBarChangeListener(penSizeListener);
        sizeSeekBar.setOnStartVerticalDragListener(dragParentProvider);
        alphaSeekBar.setOnSeekBarChangeListener(penAlphaListener);
        alphaSeekBar.setOnStartVerticalDragListener(dragParentProvider);
        // Seek bars start from the config values set above: size 20, alpha 100.
        sizeSeekBar.setProgress(drawConfig.getPenSizePercent());
        alphaSeekBar.setProgress(drawConfig.getAlpha());

        int dp8 = DensityUtils.dp2px(activity, 8f);
        RecyclerView effectList = (RecyclerView) view.findViewById(R.id.pen_list_recycler);
        effectList.addItemDecoration(
                new SpaceItemDecoration(0, false, true,
                        dp8, dp8));
        effectList.setLayoutManager(new LinearLayoutManager(activity));
        // Captured once and mutated by every pen selection, so side margins must be reset
        // explicitly for each pen type.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sizePanel.getLayoutParams();
        final int sidePadding = DensityUtils.dp2px(activity, 24f);
        penGroupAdapter = new DrawPenGroupAdapter(activity, drawPens, new DrawPenGroupAdapter.PenSelectListener() {
            @Override
            public void onPenSelected(Pen pen) {
                activity.onColorPickerEnd();
                drawView.setPen(pen);
                // Eraser hides the seek bar group and the color row, insets the size panel by
                // 24dp, and shows the eraser's own size percent; INVISIBLE keeps the row's space
                // in the layout.
                if (pen instanceof EraserPen) {
                    seekBarGroup.setVisibility(View.GONE);
                    colorList.setVisibility(ViewGroup.INVISIBLE);
                    lp.leftMargin = lp.rightMargin = sidePadding;
                    sizePanel.setLayoutParams(lp);
                    sizeSeekBar.setProgress(drawConfig.getSizePercent());
                } else if (pen instanceof BlurTool) {
                    seekBarGroup.setVisibility(View.VISIBLE);
                    colorList.setVisibility(ViewGroup.INVISIBLE);
                    lp.leftMargin = lp.rightMargin = 0;
                    sizePanel.setLayoutParams(lp);
                    drawConfig.setMinSize(DensityUtils.dp2px(activity, 5f));
                    drawConfig.setMaxSize(DensityUtils.dp2px(activity, 60f));
                    sizeSeekBar.setProgress(drawConfig.getPenSizePercent());
                } else {
                    seekBarGroup.setVisibility(View.VISIBLE);
                    colorList.setVisibility(ViewGroup.VISIBLE);
                    lp.leftMargin = lp.rightMargin = 0;
                    sizePanel.setLayoutParams(lp);
                    drawConfig.setMinSize(DensityUtils.dp2px(activity, 1f));
                    drawConfig.setMaxSize(DensityUtils.dp2px(activity, 30f));
                    sizeSeekBar.setProgress(drawConfig.getPenSizePercent());
                }
            }

            @Override
            public Pen getSelectedPen() {
                return drawView.getPen();
            }
        });
        effectList.setAdapter(penGroupAdapter);
        // Started last because onDataLoaded calls penGroupAdapter, which only exists from the line
        // above.
        loadData();
    }

    public void setPickerColor(int pickColor) {
        // Transparent is treated as no color picked and ignored; other colors are stored with the
        // true flag and the row refreshed after the current event.
        if (pickColor != Color.TRANSPARENT) {
            drawConfig.setColor(pickColor, true);
            colorList.post(new Runnable() {
                @Override
                public void run() {
                    colorAdapter.refresh();
                }
            });
        }
    }

    public final OnStartVerticalDragListener dragParentProvider = new OnStartVerticalDragListener() {
        @Override
        public ViewGroup getDragView() {
            // Vertical drags that start on a seek bar are handed to the panel's root view.
            return (ViewGroup) FreestyleDrawMenu.this.getView();
        }
    };

    public final DrawView.DrawStateListener drawStateListener = new DrawView.DrawStateListener() {
        @Override
        public void onDrawStart() {
        }

        @Override
        public void onDrawEnd() {
        }

        @Override
        public void onDrawMove() {
            // Any stroke movement collapses an expanded sheet.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    };

    public final DrawHistory.OnStackChangedListener stackChangeListener = new DrawHistory.OnStackChangedListener() {
        @Override
        public void onStackChanged(final int undoCount, final int redoCount) {
            // The counts are applied through runOnUiThread so the button changes happen on the
            // main thread whichever thread DrawHistory reports from.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    undoButton.setAlpha(undoCount > 0 ? 1f : 0.4f);
                    undoButton.setEnabled(undoCount > 0);
                    redoButton.setAlpha(redoCount > 0 ? 1f : 0.4f);
                    redoButton.setEnabled(redoCount > 0);
                }
            });
        }
    };

    public final OnSeekBarChangeListener penSizeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Eraser and pen sizes live in separate percent fields, so moving the bar changes only
            // the one for the current pen type; the preview shows that size at alpha 100.
            if (drawView.getPen() instanceof EraserPen) {
                drawConfig.setSizePercent(progress);
                penPreview.setPaintParams(drawConfig.getSize(), 100);
            } else {
                drawConfig.setPenSizePercent(progress);
                penPreview.setPaintParams(drawConfig.getPenSize(), 100);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            activity.onColorPickerEnd();
            if (drawView.getPen() instanceof EraserPen) {
                penPreview.setPaintParams(drawConfig.getSize(), 100);
            } else {
                penPreview.setPaintParams(drawConfig.getPenSize(), 100);
            }
            penPreview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            penPreview.setVisibility(View.GONE);
        }
    };

    public final OnSeekBarChangeListener penAlphaListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            drawConfig.setAlpha(progress);
            // The alpha preview uses a fixed 60dp size so only the opacity changes while dragging.
            penPreview.setPaintParams(DensityUtils.dp2px(activity, 60f), progress, true);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Leaving color picker mode first means a seek bar drag always ends an active color
            // pick.
            activity.onColorPickerEnd();
            penPreview.setPaintParams(DensityUtils.dp2px(activity, 60f), drawConfig.getAlpha(), true);
            penPreview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            penPreview.setVisibility(View.GONE);
        }
    };

    public final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.onColorPickerEnd();
            int i = v.getId();
            // Close collapses an expanded sheet first, and only a close with the sheet already
            // collapsed goes through the activity's back handling.
            if (i != R.id.btn_close) {
                if (i == R.id.btn_undo) {
                    // DrawHistory returns the cache file path for the restored state, which the
                    // view then loads.
                    drawView.setCacheFilePath(DrawHistory.getInstance().undo());
                } else if (i == R.id.btn_redo) {
                    drawView.setCacheFilePath(DrawHistory.getInstance().redo());
                } else if (i == R.id.btn_confirm) {
                    // Confirm clears the history, saves the current cache bitmap and then hides
                    // the menu.
                    DrawHistory.getInstance().cleanupAndNotify();
                    drawView.saveCacheBitmap();
                    activity.hideMenu();
                }
            } else {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    activity.onBackPressed();
                }
            }
        }
    };

    private void showExitDialog() {
        // The dialog opens only when ClickGuard.canClick allows it.
        if (ClickGuard.canClick()) {
            final DialogExit dialog = new DialogExit(activity, false, false);
            dialog.setListener(new ExitDialogListener() {
                @Override
                public void onExit() {
                    // Exiting does the same cleanup as a back press with no history, then hides
                    // the menu.
                    DrawHistory.getInstance().cleanupAndNotify();
                    drawView.setCacheFilePath(null);
                    activity.hideMenu();
                }
            });
            dialog.show();
        }
    }

}
