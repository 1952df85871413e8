/*
 * Runs the cutout panel that erases parts of the current bitmap sticker. show and hide switch the
 * StickerView into and out of cutout mode. The tool row, the width seek bar and the eraser-type
 * navigation each forward to the StickerView or to its current EraserSticker. Clear and commit end
 * the session by triggering the activity's back handling, while undo and redo only redraw and keep
 * the panel open. Every control strip consumes its touches, so they do not fall through to the
 * sticker view beneath.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.EraserSticker;
import com.evlalor.StickerView;

import navigation.NavigationListener;

public class CollageOverlayCutoutView extends SimplePanel {
    public StickerView stickerView;
    public CollageActivity activity;
    public NavigationLayout navigationLayout;
    public ViewGroup cutoutToolLayout;
    public ViewGroup cutoutSeekLayout;
    public CustomSeekBar paintWidthSeekBar;
    public TextView widthText;

    /**
     * Acts only when a current sticker exists; ids other than the four tool buttons are ignored.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EraserSticker eraserSticker = stickerView.getCurrentBitmapSticker();
            if (eraserSticker == null) return;
            int id = v.getId();
            if (id == app.resources2.ResourceIdsPrimary.cutoutClear) {
                // Clear and commit fall through to the shared redraw and back press at the end of
                // the method, which closes the panel.
                eraserSticker.clearStrokes();
            } else if (id == app.resources2.ResourceIdsPrimary.cutoutCommit) {
                eraserSticker.commitStrokes();
            } else if (id == app.resources2.ResourceIdsPrimary.cutoutUndo) {
                // Undo and redo return early, so the panel stays open for further steps.
                eraserSticker.undo();
                stickerView.invalidate();
                return;
            } else if (id == app.resources2.ResourceIdsPrimary.cutoutRedo) {
                eraserSticker.redo();
                stickerView.invalidate();
                return;
            } else {
                return;
            }
            stickerView.invalidate();
            activity.onBackPressed();
        }
    };


    /**
     * Returning true consumes every event, so touches on the tool strips never reach the
     * StickerView underneath.
     */
    public final View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //屏蔽下层触摸事件
            return true;
        }
    };

    /**
     * The listener fields declared below the constructor are already assigned when its body runs,
     * because Java runs field initialisers right after super(), so the setters here never receive
     * null.
     */
    public CollageOverlayCutoutView(CollageActivity activity, final StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        cutoutToolLayout = view.findViewById(app.resources2.ResourceIdsPrimary.cutoutToolLayout);
        cutoutToolLayout.setOnTouchListener(touchBlocker);
        cutoutToolLayout.findViewById(app.resources2.ResourceIdsPrimary.cutoutClear).setOnClickListener(clickListener);
        cutoutToolLayout.findViewById(app.resources2.ResourceIdsPrimary.cutoutCommit).setOnClickListener(clickListener);
        cutoutToolLayout.findViewById(app.resources2.ResourceIdsPrimary.cutoutUndo).setOnClickListener(clickListener);
        cutoutToolLayout.findViewById(app.resources2.ResourceIdsPrimary.cutoutRedo).setOnClickListener(clickListener);

        cutoutSeekLayout = view.findViewById(app.resources2.ResourceIdsPrimary.cutoutSeekLayout);
        cutoutSeekLayout.setOnTouchListener(touchBlocker);
        paintWidthSeekBar = (CustomSeekBar) cutoutSeekLayout.findViewById(app.resources2.ResourceIdsPrimary.paintWidthSeekBar);
        // The saved width is applied before the listener is attached, so the width label is not
        // filled from this initial value.
        paintWidthSeekBar.setProgress(stickerView.getPaintWidthProgress());
        paintWidthSeekBar.setOnSeekBarChangeListener(seekBarListener);
        widthText = (TextView) cutoutSeekLayout.findViewById(app.resources2.ResourceIdsPrimary.paintWidthText);

        navigationLayout = (NavigationLayout) view.findViewById(app.resources2.ResourceIdsPrimary.cutoutNavigation);
        navigationLayout.setOnNavigationClickListener(navigationListener);
        navigationLayout.setOnTouchListener(touchBlocker);
    }


    public final NavigationListener navigationListener = new NavigationListener() {
        @Override
        public void onNavigationClick(int position) {
            // Positions 0 and 1 map to eraser types 0 and 1; any other position only moves the
            // selection.
            navigationLayout.selectItem(position);
            //切换橡皮擦类型
            if (position == 0) {
                stickerView.setEraserType(0);
            } else if (position == 1) {
                stickerView.setEraserType(1);
            }
        }
    };

    public final OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each change updates both the label and the sticker view's stored brush width.
            widthText.setText(String.valueOf(progress));
            stickerView.setPaintWidthProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    public int getLayoutId() {
        return app.resources2.ResourceIdsSecondary.collageOverlayCutoutView;
    }

    @Override
    public void hide() {
        // hide and show do nothing here besides switching the sticker view's cutout mode off and
        // on.
        stickerView.setCutout(false);
    }

    @Override
    public void show() {
        stickerView.setCutout(true);
    }
}
