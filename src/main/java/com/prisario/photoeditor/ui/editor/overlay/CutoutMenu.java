/*
 * Runs the cutout mode, where the user erases parts of the first sticker with a brush. show
 * switches the sticker view into cutout mode and makes that sticker current, and hide switches it
 * off. Buttons clear or commit the strokes and then leave through the activity's back handling, or
 * undo and redo a stroke. A navigation bar chooses one of two eraser types, and a seek bar sets
 * the brush width on the sticker view.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.EraserSticker;
import com.evlalor.StickerView;

import navigation.NavigationListener;

import sticker.StickerItem;

public class CutoutMenu extends MenuPanel {
    private PhotoEditorActivity activity;
    private StickerView stickerView;
    private ViewGroup buttonPanel;
    private ViewGroup seekBarPanel;
    private CustomSeekBar seekBar;
    private TextView valueText;
    private NavigationLayout navigationLayout;

    public CutoutMenu(PhotoEditorActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        initView();
    }


    @Override
    public int containerBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getContainerViewId() {
        return ResourceIdsPrimary.cutoutMenuContainer;
    }

    /**
     * Returns -1, the same value as ViewGroup.LayoutParams.MATCH_PARENT.
     */
    @Override
    public int getHeight() {
        return -1;
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.cutoutMenu;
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
    public void show() {
        stickerView.setCutout(true);
        // Makes the first sticker current so that getCurrentBitmapSticker returns it when a button
        // is tapped.
        stickerView.setCurrentSticker((StickerItem) stickerView.getStickers().get(0));
    }

    @Override
    public void hide() {
        stickerView.setCutout(false);
    }

    public void initView() {
        // Uses the superclass field view, which has to be set by the time this constructor calls
        // initView, or findViewById here fails.
        buttonPanel = (ViewGroup) view.findViewById(ResourceIdsPrimary.cutoutButtonLayout);
        buttonPanel.setOnTouchListener(touchConsumer);
        buttonPanel.findViewById(ResourceIdsPrimary.cutoutClear).setOnClickListener(clickListener);
        buttonPanel.findViewById(ResourceIdsPrimary.cutoutCommit).setOnClickListener(clickListener);
        buttonPanel.findViewById(ResourceIdsPrimary.cutoutUndo).setOnClickListener(clickListener);
        buttonPanel.findViewById(ResourceIdsPrimary.cutoutRedo).setOnClickListener(clickListener);

        seekBarPanel = (ViewGroup) view.findViewById(ResourceIdsPrimary.cutoutSeekBarLayout);
        seekBarPanel.setOnTouchListener(touchConsumer);
        seekBar = (CustomSeekBar) seekBarPanel.findViewById(ResourceIdsPrimary.cutoutSeekBar);
        // The start value is set before the listener is attached, so this call does not write the
        // width back or change the label.
        seekBar.setProgress(stickerView.getPaintWidthProgress());
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        valueText = (TextView) seekBarPanel.findViewById(ResourceIdsPrimary.cutoutSeekBarValue);

        navigationLayout = (NavigationLayout) view.findViewById(ResourceIdsPrimary.cutoutNavigation);
        navigationLayout.setOnNavigationClickListener(navigationListener);
        navigationLayout.setOnTouchListener(touchConsumer);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EraserSticker sticker = stickerView.getCurrentBitmapSticker();
            // With no current bitmap sticker, no button does anything.
            if (sticker == null) {
                return;
            }
            int id = v.getId();

            if (id == ResourceIdsPrimary.cutoutClear) {
                sticker.clearStrokes();
                stickerView.invalidate();
                // Clear and commit both end the mode through back handling, so they redraw
                // themselves and return before the shared redraw below.
                activity.onBackPressed();
                return;
            } else if (id == ResourceIdsPrimary.cutoutCommit) {
                sticker.commitStrokes();
                stickerView.invalidate();
                activity.onBackPressed();
                return;
            } else if (id == ResourceIdsPrimary.cutoutUndo) {
                sticker.undo();
            } else if (id == ResourceIdsPrimary.cutoutRedo) {
                sticker.redo();
            } else {
                return;
            }
            stickerView.invalidate();
        }
    };

    private final View.OnTouchListener touchConsumer = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 消耗事件
            return true;
        }
    };

    private final NavigationListener navigationListener = new NavigationListener() {
        @Override
        public void onNavigationClick(int position) {
            // The item is highlighted for any position, but only positions 0 and 1 change the
            // eraser type, to the matching type 0 or 1.
            navigationLayout.selectItem(position);
            if (position == 0) {
                stickerView.setEraserType(0);
            } else if (position == 1) {
                stickerView.setEraserType(1);
            } else {
                return;
            }
        }
    };

    private final OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every change, from the user or not, updates the label and the brush width at once
            // rather than waiting for the drag to end.
            valueText.setText(String.valueOf(progress));
            stickerView.setPaintWidthProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
