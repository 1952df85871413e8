/*
 * Runs the drawing panel of the template screen, tying a DrawView to one StrokeConfig, a pen list,
 * a color strip, size and alpha seek bars, and undo and redo buttons driven by the DrawHistory
 * singleton. The constructor calls initView, which builds the tools and config and sets up the
 * adapters and bottom-sheet tracking, then calls loadData so that onDataLoaded can later fill the
 * pen groups. show and hide resize and toggle a spacer view in the activity and turn drawing on or
 * off. Done, back with no history and the exit dialog each call cleanupAndNotify on the history;
 * done then saves the cache bitmap, and the other two clear the cache path.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.TemplateActivity;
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

import pen.BlurTool;
import pen.EraserPen;
import pen.Pen;

import recyclerdecor.SpaceItemDecoration;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import data.DataLoader;

import palette.ColorManager;

/**
 * A panel that has no background animation, fills its container's height and lets touches outside
 * it pass through, so the draw view behind it stays usable.
 */
public class TemplateDrawMenu extends MenuPanel {

    /**
     * The one stroke configuration that the draw view, both seek bars, the color adapter and the
     * pen selector all read and change.
     */
    public StrokeConfig drawConfig;
    public TemplateActivity activity;
    /**
     * A spacer found in the activity layout, not inside the panel, whose height show sets to
     * reserve room for the collapsed sheet.
     */
    public View menuView;
    public DrawView drawView;
    public DoodlePenPreviewView penPreviewView;
    /**
     * Raw list from DataLoader; it stays null until onDataLoaded runs.
     */
    public List penGroups;

    public ConstraintLayout seekBarContainer;
    public Group seekBarGroup;
    public CustomSeekBar sizeSeekBar;
    public CustomSeekBar alphaSeekBar;

    public LinearLayout bottomSheetLayout;
    public RecyclerView colorRecyclerView;
    public View undoButton;
    public View redoButton;
    public DrawPenGroupAdapter penGroupAdapter;
    public RoundColorPickerAdapter colorAdapter;

    /**
     * initView runs inside the constructor, so every view field it assigns is ready once
     * construction returns.
     */
    public TemplateDrawMenu(TemplateActivity activity) {
        super(activity);
        this.activity = activity;
        menuView = activity.findViewById(ResourceIdsPrimary.draw_menu_space);
        initView();
    }

    @Override
    public int getContainerViewId() {
        return ResourceIdsPrimary.menu_container;
    }

    @Override
    public int containerBgColor() {
        return 0;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_template_draw_menu;
    }

    @Override
    public int getHeight() {
        // Full height lets the bottom sheet inside the panel slide over the whole screen area.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isClickSpaceBack() {
        return false;
    }

    @Override
    public boolean isConsumeEvent() {
        return false;
    }

    @Override
    public void hide() {
        // Turning drawing off here keeps touches on the draw view from leaving strokes while the
        // menu is hidden.
        menuView.setVisibility(View.GONE);
        drawView.setDrawEnable(false);
    }

    @Override
    public void show() {
        // The spacer height is the sheet's peek height plus the container's bottom padding, for
        // example a 200 px peek and 48 px padding give 248 px, so the drawing area stops above the
        // collapsed sheet.
        View layerView = activity.findViewById(getContainerViewId());
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetLayout);
        ViewGroup.LayoutParams layoutParams = menuView.getLayoutParams();
        layoutParams.height = behavior.getPeekHeight() + layerView.getPaddingBottom();
        menuView.setLayoutParams(layoutParams);
        menuView.setVisibility(View.VISIBLE);
        drawView.setDrawEnable(true);
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every button ends an active color pick first, so the picker never stays open over
            // other actions.
            activity.onColorPickerEnd();
            int id = v.getId();
            if (id == ResourceIdsPrimary.back) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetLayout);
                // Back works in two stages: an expanded sheet only collapses, and only a collapsed
                // sheet passes back to the activity.
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    activity.onBackPressed();
                }
            } else if (id == ResourceIdsPrimary.undo) {
                // Undo and redo return a cache file path, and the draw view reloads its image from
                // that path.
                drawView.setCacheFilePath(DrawHistory.getInstance().undo());
            } else if (id == ResourceIdsPrimary.redo) {
                drawView.setCacheFilePath(DrawHistory.getInstance().redo());
            } else if (id == ResourceIdsPrimary.done) {
                // History is cleared and the current bitmap saved before the menu is hidden, so
                // the kept image is the last drawn state.
                DrawHistory.getInstance().cleanupAndNotify();
                drawView.saveCacheBitmap();
                activity.hideMenu();
            }
        }
    };

    public final DrawView.OnDrawStateChangedListener drawStateListener =
            new DrawView.OnDrawStateChangedListener() {
                @Override
                public void onDrawStart() {
                }

                @Override
                public void onDrawEnd() {
                }

                // Touching the canvas collapses an expanded sheet so it doesn't cover the strokes
                // being drawn.
                @Override
                public void onDrawTouch() {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetLayout);
                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            };

    public final DrawHistory.OnStackChangedListener stackChangedListener = new DrawHistory.OnStackChangedListener() {
        @Override
        public void onStackChanged(final int undo, final int redo) {
            // The button update is posted to the UI thread, so the views are changed there
            // whichever thread reports the stack change.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty stack dims a button to 0.4 and disables it; for example undo=2,
                    // redo=0 leaves undo opaque and enabled and redo dimmed and disabled.
                    undoButton.setAlpha(undo > 0 ? 1f : 0.4f);
                    undoButton.setEnabled(undo > 0);
                    redoButton.setAlpha(redo > 0 ? 1f : 0.4f);
                    redoButton.setEnabled(redo > 0);
                }
            });
        }
    };

    public final OnSeekBarChangeListener sizeChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // One size bar edits two config fields: the eraser uses the size percent and every
            // other pen uses the pen size percent.
            if (drawView.getPen() instanceof EraserPen) {
                drawConfig.setSizePercent(progress);
                // The preview keeps full opacity (100) while the size changes, so only the
                // diameter varies.
                penPreviewView.setPaintParams(drawConfig.getSize(), 100);
            } else {
                drawConfig.setPenSizePercent(progress);
                penPreviewView.setPaintParams(drawConfig.getPenSize(), 100);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The preview starts at the current size before the first progress event, so it
            // doesn't flash an old value.
            activity.onColorPickerEnd();
            if (drawView.getPen() instanceof EraserPen) {
                penPreviewView.setPaintParams(drawConfig.getSize(), 100);
            } else {
                penPreviewView.setPaintParams(drawConfig.getPenSize(), 100);
            }
            penPreviewView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            penPreviewView.setVisibility(View.GONE);
        }
    };

    public final OnSeekBarChangeListener alphaChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            drawConfig.setAlpha(progress);
            // While alpha changes, the preview keeps a fixed 60 dp size so only the opacity
            // varies.
            penPreviewView.setPaintParams(DensityUtils.dp2px(activity, 60), progress, true);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            activity.onColorPickerEnd();
            penPreviewView.setPaintParams(DensityUtils.dp2px(activity, 60), drawConfig.getAlpha(), true);
            penPreviewView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            penPreviewView.setVisibility(View.GONE);
        }
    };

    public final OnStartVerticalDragListener verticalDragListener = new OnStartVerticalDragListener() {
        @Override
        public ViewGroup getDragView() {
            // Both seek bars hand vertical drags to the panel's root view.
            return (ViewGroup) getView();
        }
    };

    public void initView() {
        // Default tools with the fourth one dropped and the eraser put first
        List<Pen> penList = ToolFactory.createTools(activity);
        // The removal comes before the insert, so index 3 still refers to the factory order; the
        // factory list must hold at least four tools.
        penList.remove(3);
        penList.add(0, new EraserPen(activity));

        // Back, done, undo and redo share one listener, which tells them apart by view id.
        view.findViewById(ResourceIdsPrimary.back).setOnClickListener(clickListener);
        view.findViewById(ResourceIdsPrimary.done).setOnClickListener(clickListener);
        undoButton = view.findViewById(ResourceIdsPrimary.undo);
        undoButton.setOnClickListener(clickListener);
        // The buttons start dimmed and disabled to match an empty history until the stack listener
        // first reports.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);
        redoButton = view.findViewById(ResourceIdsPrimary.redo);
        redoButton.setOnClickListener(clickListener);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);

        drawView = activity.findViewById(ResourceIdsPrimary.draw_view);
        drawView.setOnDrawStateChangedListener(drawStateListener);
        // Normal pens get a 1–30 dp size range at 20 percent and the eraser gets 50 percent; the
        // starting color is palette entry 5.
        drawConfig = new StrokeConfig().setScale(4)
                .setSpacing(0.3f)
                .setColor(((ColorEntity) ColorManager.getInstance(activity).getColors().get(5)).getColor0(), false)
                .setAlpha(100)
                .setMinSize(DensityUtils.dp2px(activity, 1))
                .setMaxSize(DensityUtils.dp2px(activity, 30))
                .setPenSizePercent(20)
                .setSizePercent(50);
        drawView.setDrawConfigure(drawConfig);
        // After the eraser was inserted at index 0, index 1 holds the factory's first tool, so
        // drawing starts with that pen and not the eraser.
        drawView.setPen(penList.get(1));
        DrawHistory.getInstance().setListener(stackChangedListener);

        penPreviewView = activity.findViewById(ResourceIdsPrimary.pen_preview);

        colorRecyclerView = view.findViewById(ResourceIdsPrimary.color_recycler_view);
        // The color strip gets 4 dp item spacing and 12 dp (three times that) for the decoration's
        // last two arguments.
        int space = DensityUtils.dp2px(activity, 4);
        colorRecyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false,
                space * 3, space * 3));
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false);
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        colorAdapter = new RoundColorPickerAdapter(activity, new ColorPickerAdapter.OnColorSelectListener() {
            @Override
            public int getSelectedColor() {
                // The adapter asks for the config's color so it can mark the selected swatch.
                return drawConfig.getColor();
            }

            @Override
            public void onColorSelected(int position, int color) {
                // The first item opens the color picker
                if (position == 0) {
                    // The sheet collapses before the picker starts so the picker isn't hidden
                    // behind it.
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetLayout);
                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    activity.onColorPickerStart();
                } else {
                    activity.onColorPickerEnd();
                    // Swatches from the list pass false here, while colors from the picker in
                    // setPickerColor pass true.
                    drawConfig.setColor(color, false);
                    // The refresh is posted so it runs after the current selection callback
                    // returns, not while the adapter is still handling the click.
                    colorRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            colorAdapter.refresh();
                        }
                    });
                }
            }

            @Override
            public boolean isNoneSelected() {
                return drawConfig.isColorSet();
            }
        });
        colorRecyclerView.setAdapter(colorAdapter);

        // bottomSheetLayout is assigned only here, and the earlier listeners read it only when
        // they fire later, so the order works as long as no click or touch reaches them during
        // initView.
        bottomSheetLayout = view.findViewById(ResourceIdsPrimary.bottom_sheet);
        BottomSheetBehavior.from(bottomSheetLayout).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Keeps the color list just above the bottom sheet
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) colorRecyclerView.getLayoutParams();
                // The margin is the panel height minus the sheet's top; for example a 1800 px
                // panel and a 1500 px top give a 300 px margin.
                layoutParams.bottomMargin = view.getHeight() - bottomSheet.getTop();
                colorRecyclerView.setLayoutParams(layoutParams);
            }
        });

        // Posting waits for the first layout pass, since before it getHeight and getTop still
        // return 0 and the margin would be wrong.
        bottomSheetLayout.post(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) colorRecyclerView.getLayoutParams();
                layoutParams.bottomMargin = view.getHeight() - bottomSheetLayout.getTop();
                colorRecyclerView.setLayoutParams(layoutParams);
            }
        });

        seekBarContainer = view.findViewById(ResourceIdsPrimary.seek_bar_layout);
        seekBarGroup = view.findViewById(ResourceIdsPrimary.alpha_group);
        sizeSeekBar = view.findViewById(ResourceIdsPrimary.size_seek_bar);
        alphaSeekBar = view.findViewById(ResourceIdsPrimary.alpha_seek_bar);

        // Listeners are attached before setProgress below, and drawView, drawConfig and
        // penPreviewView are already assigned, so a progress callback at this point finds them
        // ready.
        sizeSeekBar.setOnSeekBarChangeListener(sizeChangeListener);
        sizeSeekBar.setOnStartVerticalDragListener(verticalDragListener);
        alphaSeekBar.setOnSeekBarChangeListener(alphaChangeListener);
        alphaSeekBar.setOnStartVerticalDragListener(verticalDragListener);

        // The size bar starts on the pen percent because the starting pen is the factory's first
        // tool, not the inserted eraser.
        sizeSeekBar.setProgress(drawConfig.getPenSizePercent());
        alphaSeekBar.setProgress(drawConfig.getAlpha());

        int padding = DensityUtils.dp2px(activity, 8);
        RecyclerView penRecyclerView = view.findViewById(ResourceIdsPrimary.pen_recycler_view);
        penRecyclerView.addItemDecoration(new SpaceItemDecoration(0, false, true,
                padding, padding));
        LinearLayoutManager menuLayoutManager = new LinearLayoutManager(activity);
        penRecyclerView.setLayoutManager(menuLayoutManager);
        // One LayoutParams object is captured and changed on every pen choice; the cast requires
        // the container to sit in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seekBarContainer.getLayoutParams();
        int availableLeft = DensityUtils.dp2px(activity, 24);
        // The 24 dp inset is computed once and reused by the eraser branch.
        penGroupAdapter = new DrawPenGroupAdapter(activity, penList, new DrawPenGroupAdapter.PenSelectListener() {
            @Override
            public Pen getSelectedPen() {
                return drawView.getPen();
            }

            @Override
            public void onPenSelected(Pen pen) {
                activity.onColorPickerEnd();
                drawView.setPen(pen);
                // The eraser has no color or alpha, so both controls hide, the bar is inset 24 dp
                // on each side and it shows the eraser's own size percent.
                if (pen instanceof EraserPen) {
                    seekBarGroup.setVisibility(View.GONE);
                    colorRecyclerView.setVisibility(View.INVISIBLE);
                    layoutParams.leftMargin = availableLeft;
                    layoutParams.rightMargin = availableLeft;
                    seekBarContainer.setLayoutParams(layoutParams);
                    sizeSeekBar.setProgress(drawConfig.getSizePercent());
                } else if (pen instanceof BlurTool) {
                    seekBarGroup.setVisibility(View.VISIBLE);
                    colorRecyclerView.setVisibility(View.INVISIBLE);
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    seekBarContainer.setLayoutParams(layoutParams);
                    // Blur widens the range to 5–60 dp, and other pens reset it to 1–30 dp; the
                    // range is set before setProgress so any preview update uses the new range.
                    drawConfig.setMinSize(DensityUtils.dp2px(activity, 5));
                    drawConfig.setMaxSize(DensityUtils.dp2px(activity, 60));
                    sizeSeekBar.setProgress(drawConfig.getPenSizePercent());
                } else {
                    seekBarGroup.setVisibility(View.VISIBLE);
                    colorRecyclerView.setVisibility(View.VISIBLE);
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    seekBarContainer.setLayoutParams(layoutParams);
                    drawConfig.setMinSize(DensityUtils.dp2px(activity, 1));
                    drawConfig.setMaxSize(DensityUtils.dp2px(activity, 30));
                    sizeSeekBar.setProgress(drawConfig.getPenSizePercent());
                }
            }
        });
        penRecyclerView.setAdapter(penGroupAdapter);
        // The adapter starts with penList alone; onDataLoaded adds the pen groups when loading
        // finishes.
        loadData();
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        return DataLoader.getInstance().loadPenGroups();
    }

    @Override
    public void onDataLoaded(Object param, Object result) {
        // The result is cast without a check, so the loader must return a List.
        penGroups = (List) result;
        penGroupAdapter.setGroups(penGroups);
    }

    @Override
    public boolean onBackPressed() {
        // Button enabled states follow the history counts, so any undo or redo entry means unsaved
        // strokes; the dialog opens and true consumes the back press.
        if (undoButton.isEnabled() || redoButton.isEnabled()) {
            showExitDialog();
            return true;
        }
        // With no history, the cache path is cleared and false lets the caller carry on with its
        // own back handling.
        DrawHistory.getInstance().cleanupAndNotify();
        drawView.setCacheFilePath(null);
        return false;
    }

    private void showExitDialog() {
        // ClickGuard throttles repeated taps so quick presses don't stack up several exit dialogs.
        if (ClickGuard.canClick()) {
            DialogExit dialog = new DialogExit(activity, false, false);
            dialog.setListener(new ExitDialogListener() {
                @Override
                public void onExit() {
                    // Leaving through the dialog discards strokes in the same way as the
                    // empty-history back path, then hides the menu.
                    DrawHistory.getInstance().cleanupAndNotify();
                    drawView.setCacheFilePath(null);
                    activity.hideMenu();
                }
            });
            dialog.show();
        }
    }

    public void setPickerColor(int color) {
        // A color of 0 is ignored and the current config color stays as it is.
        if (color != 0) {
            drawConfig.setColor(color, true);
            colorRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    colorAdapter.refresh();
                }
            });
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Both adapters and both seek bar cursors pick up the new theme color after the base panel
        // updates.
        colorAdapter.notifyThemeChanged();
        penGroupAdapter.notifyThemeChanged();
        sizeSeekBar.setCursorTextColor(activity.getColorTheme().getThemeColor());
        alphaSeekBar.setCursorTextColor(activity.getColorTheme().getThemeColor());
    }
}
