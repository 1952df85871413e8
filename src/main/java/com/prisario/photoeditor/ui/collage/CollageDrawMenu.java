/*
 * Runs the drawing panel of the collage screen. It sets up a bottom sheet with a tool list, a
 * color row, and size and opacity sliders, all driving a DrawView passed in from outside. The
 * StrokeConfig built in initView is given to the DrawView and then changed in place by the
 * sliders, color picks and tool picks. Undo and redo go through the DrawHistory singleton, whose
 * stack counts come back through stackListener to enable or dim the buttons. show and hide turn
 * drawing on and off; confirm keeps the cached bitmap, and leaving by back or exit clears the
 * history and the cache path.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.CollageActivity;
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

import data.DataLoader;
import recyclerdecor.SpaceItemDecoration;
import pen.BlurTool;
import pen.EraserPen;
import pen.Pen;
import palette.ColorManager;

import java.util.List;

/**
 * The constructor calls initView right after super, so initView relies on this.view being set by
 * the time the MenuPanel constructor returns.
 */
public class CollageDrawMenu extends MenuPanel {
    public CollageActivity activity;
    public DrawView drawView;
    /**
     * A spacer in the activity layout, not in this panel; show sizes it to the sheet's collapsed
     * height and hide removes it.
     */
    public View menuContainer;
    /**
     * Holds the horizontal color picker list, not the tools; its bottom margin tracks the sheet's
     * top edge.
     */
    public RecyclerView penRecycler;
    public RoundColorPickerAdapter colorAdapter;
    public LinearLayout bottomSheet;
    public View undoButton;
    public View redoButton;
    public ConstraintLayout sizeLayout;
    public Group optionGroup;
    /**
     * The same object is handed to drawView, so each change here affects the next stroke without
     * being passed again.
     */
    public StrokeConfig drawConfig;
    public DoodlePenPreviewView penPreview;
    public CustomSeekBar sizeSeekBar;
    public DrawPenGroupAdapter penGroupAdapter;
    public CustomSeekBar opacitySeekBar;
    /**
     * Raw list of pen groups, kept from onDataLoaded.
     */
    public List dataList;

    /**
     * Every click first ends any color picking in the activity. Back collapses an expanded sheet
     * and stops there; otherwise it goes to the activity's back handling, which can reach this
     * panel's onBackPressed.
     */
    public final View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.onColorPickerEnd();
            int id = v.getId();
            if (id == ResourceIdsPrimary.back) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    return;
                } else {
                    activity.onBackPressed();
                    return;
                }
            }
            if(id ==ResourceIdsPrimary.confirm){
                // History is cleaned and its listener notified, and only then is the drawing kept
                // through saveCacheBitmap before the menu closes.
                DrawHistory.getInstance().cleanupAndNotify();
                drawView.saveCacheBitmap();
                activity.hideMenu();

            }else if (id == ResourceIdsPrimary.undo) {
                // undo and redo return a cache file path, which drawView then shows as its current
                // image.
                drawView.setCacheFilePath(DrawHistory.getInstance().undo());
            } else if (id == ResourceIdsPrimary.redo) {
                drawView.setCacheFilePath(DrawHistory.getInstance().redo());
            }
        }
    };

    /**
     * ClickGuard.canClick blocks rapid repeat taps; when it refuses, no dialog is shown. Choosing
     * exit drops the history, clears the cache path with null and closes the menu, so the unsaved
     * strokes are not kept.
     */
    public final void showExitDialog(){
        if (ClickGuard.canClick()) {
            DialogExit dialogExit = new DialogExit(this.activity, false, false);
            dialogExit.setListener(new ExitDialogListener() {
                @Override
                public void onExit() {
                    DrawHistory.getInstance().cleanupAndNotify();
                    drawView.setCacheFilePath(null);
                    activity.hideMenu();
                }
            });
            dialogExit.show();
        }
    }


    /**
     * menuContainer is looked up in the activity, not in the panel view, and must exist before
     * initView runs.
     */
    public CollageDrawMenu(CollageActivity collageActivity, DrawView drawView2) {
        super(collageActivity);
        this.activity =collageActivity;
        this.drawView = drawView2;
        this.menuContainer = collageActivity.findViewById(ResourceIdsPrimary.drawBottomSpace);
        initView();
    }
    @Override
    public int containerBgColor() {
        return 0;
    }

    @Override
    public int getContainerViewId() {
        return ResourceIdsPrimary.menuContainer;
    }

    @Override
    public int getHeight() {
        return -1;
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.collageDrawMenu;
    }

    /**
     * Besides hiding the spacer, drawing is switched off so touches no longer add strokes; show
     * switches it back on.
     */
    @Override
    public void hide() {
        this.menuContainer.setVisibility(View.GONE);
        this.drawView.setDrawEnable(false);
    }

    /**
     * Both adapters and both slider cursors take their colors again from the activity's current
     * theme.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        this.colorAdapter.notifyThemeChanged();
        this.penGroupAdapter.notifyThemeChanged();
        this.sizeSeekBar.setCursorTextColor(this.activity.getColorTheme().getPrimaryColor());
        this.opacitySeekBar.setCursorTextColor(this.activity.getColorTheme().getPrimaryColor());
    }

    @Override
    public boolean isAnimation() {
        return false;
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
    public Object loadDataInBackgroundThread(Object obj) {
        return DataLoader.getInstance().loadPenGroups();
    }

    @Override
    public boolean onBackPressed() {
        // Ask before discarding strokes that can still be undone or redone
        if (undoButton.isEnabled() || redoButton.isEnabled()) {
             showExitDialog();
            return true;
        }
        DrawHistory.getInstance().cleanupAndNotify();
        drawView.setCacheFilePath(null);
        return false;
    }

    @Override
    public void onDataLoaded(Object obj, Object obj2) {
        List list = (List) obj2;
        this.dataList = list;
        this.penGroupAdapter.setGroups(list);
    }

    /**
     * A color of 0 is ignored and the current color stays. The adapter refresh is posted so it
     * runs after the current message, not inside it.
     */
    public void setPickerColor(int color) {
        if (color != 0) {
            this.drawConfig.setColor(color, true);
            this.penRecycler.post(new Runnable() {
                @Override
                public void run() {
                    colorAdapter.refresh();
                }
            });
        }
    }

    /**
     * The spacer height is the sheet's peek height plus the bottom padding of the panel container.
     * For example, a peek of 200 px and a padding of 48 px give 248 px, so the space matches the
     * collapsed sheet.
     */
    @Override
    public void show() {
        View findViewById = this.activity.findViewById(getContainerViewId());
        BottomSheetBehavior from = BottomSheetBehavior.from(this.bottomSheet);
        ViewGroup.LayoutParams layoutParams = this.menuContainer.getLayoutParams();
        layoutParams.height = from.getPeekHeight() + findViewById.getPaddingBottom();
        this.menuContainer.setLayoutParams(layoutParams);
        this.menuContainer.setVisibility(View.VISIBLE);
        this.drawView.setDrawEnable(true);
    }

    public final DrawView.OnDrawStateChangedListener drawStateListener = new DrawView.OnDrawStateChangedListener() {
        @Override
        public void onDrawEnd() {
        }

        @Override
        public void onDrawStart() {
        }

        // Touching the canvas collapses an expanded sheet so it does not cover the drawing; a
        // collapsed sheet is left as it is.
        @Override
        public void onDrawTouch() {
            BottomSheetBehavior from = BottomSheetBehavior.from(bottomSheet);
            if (from.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                from.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    };
    /**
     * runOnUiThread runs the update at once on the UI thread and posts it from any other thread.
     * For example, undo=0 and redo=2 dim undo to 0.4 and disable it, and show redo at full alpha
     * and enabled.
     */
    public final DrawHistory.OnStackChangedListener stackListener = new DrawHistory.OnStackChangedListener() {
        @Override
        public void onStackChanged(int undo, int redo) {
            CollageDrawMenu.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    undoButton.setAlpha(undo > 0 ? 1.0f : 0.4f);
                    undoButton.setEnabled(undo > 0);
                    redoButton.setAlpha(redo > 0 ? 1.0f : 0.4f);
                    redoButton.setEnabled(redo > 0);
                }
            });
        }
    };

    /**
     * The eraser and the other tools keep separate size percents in drawConfig, so the slider
     * edits only the active tool's value. The preview shows the resulting size at alpha 100, so
     * size alone is judged.
     */
    public final OnSeekBarChangeListener sizeChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            if (CollageDrawMenu.this.drawView.getPen() instanceof EraserPen) {
                CollageDrawMenu.this.drawConfig.setSizePercent(i);
                CollageDrawMenu.this.penPreview.setPaintParams(drawConfig.getSize(), 100);
                return;
            }
            CollageDrawMenu.this.drawConfig.setPenSizePercent(i);
            CollageDrawMenu.this.penPreview.setPaintParams(drawConfig.getPenSize(), 100);
        }

        // Sets the preview to the current size before showing it, so it is right even if no
        // progress change follows.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            CollageDrawMenu.this.activity.onColorPickerEnd();
            if (CollageDrawMenu.this.drawView.getPen() instanceof EraserPen) {
                CollageDrawMenu.this.penPreview.setPaintParams(drawConfig.getSize(), 100);
            } else {
                CollageDrawMenu.this.penPreview.setPaintParams(drawConfig.getPenSize(), 100);
            }
            CollageDrawMenu.this.penPreview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            CollageDrawMenu.this.penPreview.setVisibility(View.GONE);
        }
    };

    /**
     * Progress goes straight into drawConfig as alpha. The preview uses a fixed 60 dp size with
     * that alpha, so only opacity changes on screen.
     */
    public final OnSeekBarChangeListener opacityChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            CollageDrawMenu.this.drawConfig.setAlpha(progress);
            CollageDrawMenu.this.penPreview.setPaintParams(DensityUtils.dp2px(CollageDrawMenu.this.activity, 60.0f), progress, true);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            CollageDrawMenu.this.activity.onColorPickerEnd();
            CollageDrawMenu.this.penPreview.setPaintParams(DensityUtils.dp2px(CollageDrawMenu.this.activity, 60.0f), CollageDrawMenu.this.drawConfig.getAlpha(), true);
            CollageDrawMenu.this.penPreview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            CollageDrawMenu.this.penPreview.setVisibility(View.GONE);
        }
    };

    /**
     * Casts the panel root to ViewGroup; a root that is not a ViewGroup throws here.
     */
    public final OnStartVerticalDragListener verticalDragListener = new OnStartVerticalDragListener() {
        @Override
        public ViewGroup getDragView() {
            return (ViewGroup) CollageDrawMenu.this.getView();
        }
    };

    /**
     * Order matters: drawConfig and penPreview are set before the slider listeners are attached
     * and given their first progress, and penGroupAdapter exists before loadData. The tool list
     * needs at least four entries or remove(3) throws.
     */
    public void initView() {
        List<Pen> tools = com.welmerix.draw.ToolFactory.createTools(this.activity);
        // Drop the fourth tool and put the eraser in front
        tools.remove(3);
        tools.add(0, new EraserPen(activity));
        this.view.findViewById(ResourceIdsPrimary.back).setOnClickListener(this.toolClickListener);
        this.view.findViewById(ResourceIdsPrimary.confirm).setOnClickListener(this.toolClickListener);
        this.undoButton = this.view.findViewById(ResourceIdsPrimary.undo);
        this.undoButton.setOnClickListener(this.toolClickListener);
        this.undoButton.setAlpha(0.4f);
        this.undoButton.setEnabled(false);
        this.redoButton = this.view.findViewById(ResourceIdsPrimary.redo);
        this.redoButton.setOnClickListener(this.toolClickListener);
        this.redoButton.setAlpha(0.4f);
        this.redoButton.setEnabled(false);
        this.drawView.setOnDrawStateChangedListener(this.drawStateListener);
        // Starts with pen size 20 percent and eraser size 50 percent, inside a 1 to 30 dp range,
        // at alpha 100. The color is palette entry 5, so the palette must hold at least six
        // colors.
        this.drawConfig = new StrokeConfig()
                .setScale(4.0f)
                .setSpacing(0.3f)
                .setColor(((ColorEntity) ColorManager.getInstance(this.activity).getColors().get(5)).getColor0(), false)
                .setAlpha(100)
                .setMinSize(DensityUtils.dp2px(activity, 1))
                .setMaxSize(DensityUtils.dp2px(activity, 30))
                .setPenSizePercent(20)
                .setSizePercent(50);
        this.drawView.setDrawConfigure(this.drawConfig);
        // After the edit above, index 1 is the factory's first tool, not the eraser. For example,
        // [A,B,C,D,E] becomes [A,B,C,E], then [Eraser,A,B,C,E], and get(1) is A.
        this.drawView.setPen(tools.get(1));
        // From here on, history changes update the undo and redo buttons.
        DrawHistory.getInstance().setListener(this.stackListener);
        this.penPreview = (DoodlePenPreviewView) this.activity.findViewById(ResourceIdsPrimary.penPreview);
        this.penRecycler = (RecyclerView) this.view.findViewById(ResourceIdsPrimary.colorRecycler);
        // 4 dp between colors and 12 dp (a*3) at both ends of the row.
        int a = DensityUtils.dp2px(this.activity, 4.0f);
        this.penRecycler.addItemDecoration(new SpaceItemDecoration(a, true, false, a * 3, a * 3));
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        this.penRecycler.setLayoutManager(manager);
        this.colorAdapter = new RoundColorPickerAdapter(this.activity, new com.prisario.photoeditor.adapter.ColorPickerAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int action, int color) {
                // Action 0 opens the activity's color picker after collapsing the sheet and leaves
                // drawConfig unchanged. Any other action sets the color, ends picking and posts a
                // refresh.
                if (action == 0) {
                    BottomSheetBehavior from = BottomSheetBehavior.from(CollageDrawMenu.this.bottomSheet);
                    if (from.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        from.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    CollageDrawMenu.this.activity.onColorPickerStart();
                    return;
                }
                CollageDrawMenu.this.activity.onColorPickerEnd();
                CollageDrawMenu.this.drawConfig.setColor(color, false);
                CollageDrawMenu.this.penRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        colorAdapter.refresh();
                    }
                });
            }

            @Override
            public int getSelectedColor() {
                return CollageDrawMenu.this.drawConfig.getColor();
            }

            @Override
            public boolean isNoneSelected() {
                return CollageDrawMenu.this.drawConfig.isColorSet();
            }
        });
        this.penRecycler.setAdapter(this.colorAdapter);
        this.bottomSheet = this.view.findViewById(ResourceIdsPrimary.bottomSheet);
        BottomSheetBehavior.from(this.bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Keeps the color row just above the sheet while it slides: margin = panel height −
            // sheet top. For example, 1000 px and a top of 700 give a margin of 300 px.
            @Override
            public void onSlide(View view, float f) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) CollageDrawMenu.this.penRecycler.getLayoutParams();
                layoutParams.bottomMargin = CollageDrawMenu.this.view.getHeight() - view.getTop();
                CollageDrawMenu.this.penRecycler.setLayoutParams(layoutParams);
            }

            @Override
            public void onStateChanged(View view, int i) {
            }
        });
        // Posted because heights and tops read as 0 before the first layout. This sets the first
        // margin before any slide happens.
        this.bottomSheet.post(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) CollageDrawMenu.this.penRecycler.getLayoutParams();
                layoutParams.bottomMargin = CollageDrawMenu.this.view.getHeight() - CollageDrawMenu.this.bottomSheet.getTop();
                CollageDrawMenu.this.penRecycler.setLayoutParams(layoutParams);
            }
        });
        this.sizeLayout = this.view.findViewById(ResourceIdsPrimary.seekBarLayout);
        this.optionGroup = this.view.findViewById(ResourceIdsPrimary.optionGroup);
        this.sizeSeekBar = this.view.findViewById(ResourceIdsPrimary.sizeSeekBar);
        this.opacitySeekBar = this.view.findViewById(ResourceIdsPrimary.alphaSeekBar);
        // Listeners are attached before setProgress, so the first progress values go through the
        // same code as user changes.
        this.sizeSeekBar.setOnSeekBarChangeListener(this.sizeChangeListener);
        this.sizeSeekBar.setOnStartVerticalDragListener(this.verticalDragListener);
        this.opacitySeekBar.setOnSeekBarChangeListener(this.opacityChangeListener);
        this.opacitySeekBar.setOnStartVerticalDragListener(this.verticalDragListener);
        this.sizeSeekBar.setProgress(this.drawConfig.getPenSizePercent());
        this.opacitySeekBar.setProgress(this.drawConfig.getAlpha());
        int a2 = DensityUtils.dp2px(this.activity, 8.0f);
        RecyclerView groupRecycler = (RecyclerView) this.view.findViewById(ResourceIdsPrimary.penGroupRecycler);
        groupRecycler.addItemDecoration(new SpaceItemDecoration(0, false, true, a2, a2));
        groupRecycler.setLayoutManager(new LinearLayoutManager(this.activity));
        // One LayoutParams object is captured and changed again on each tool pick. The cast needs
        // sizeLayout to sit directly in a LinearLayout.
        final android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) this.sizeLayout.getLayoutParams();
        // Side inset for the size slider while the eraser hides the option group.
        final int a3 = DensityUtils.dp2px(this.activity, 24.0f);
        this.penGroupAdapter = new DrawPenGroupAdapter(this.activity, tools, new DrawPenGroupAdapter.PenSelectListener() {
            @Override
            public void onPenSelected(Pen pen) {
                CollageDrawMenu.this.activity.onColorPickerEnd();
                CollageDrawMenu.this.drawView.setPen(pen);
                if (pen instanceof EraserPen) {
                    CollageDrawMenu.this.optionGroup.setVisibility(View.GONE);
                    CollageDrawMenu.this.penRecycler.setVisibility(View.INVISIBLE);
                    layoutParams.leftMargin = a3;
                    layoutParams.rightMargin = a3;
                    CollageDrawMenu.this.sizeLayout.setLayoutParams(layoutParams);
                    CollageDrawMenu.this.sizeSeekBar.setProgress(CollageDrawMenu.this.drawConfig.getSizePercent());
                } else if (pen instanceof BlurTool) {
                    CollageDrawMenu.this.optionGroup.setVisibility(View.VISIBLE);
                    CollageDrawMenu.this.penRecycler.setVisibility(View.INVISIBLE);
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    CollageDrawMenu.this.sizeLayout.setLayoutParams(layoutParams);
                    CollageDrawMenu.this.drawConfig.setMinSize(DensityUtils.dp2px(CollageDrawMenu.this.activity, 5.0f))
                            .setMaxSize(DensityUtils.dp2px(CollageDrawMenu.this.activity, 60.0f));
                    CollageDrawMenu.this.sizeSeekBar.setProgress(CollageDrawMenu.this.drawConfig.getPenSizePercent());
                } else {
                    CollageDrawMenu.this.optionGroup.setVisibility(View.VISIBLE);
                    CollageDrawMenu.this.penRecycler.setVisibility(View.VISIBLE);
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    CollageDrawMenu.this.sizeLayout.setLayoutParams(layoutParams);
                    CollageDrawMenu.this.drawConfig.setMinSize(DensityUtils.dp2px(CollageDrawMenu.this.activity, 1.0f))
                            .setMaxSize(DensityUtils.dp2px(CollageDrawMenu.this.activity, 30.0f));
                    CollageDrawMenu.this.sizeSeekBar.setProgress(CollageDrawMenu.this.drawConfig.getPenSizePercent());
                }
            }

            @Override
            public Pen getSelectedPen() {
                return CollageDrawMenu.this.drawView.getPen();
            }
        });
        groupRecycler.setAdapter(this.penGroupAdapter);
        // Starts data loading last, since its result goes to penGroupAdapter through onDataLoaded.
        loadData();
    }

}
