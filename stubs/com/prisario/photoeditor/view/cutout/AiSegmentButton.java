package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stands in for the cut-out screen's AI button with its ad badge (the badge promotes another app,
 * through the ad host, which can't be had here). The button is a plain label; no badge is drawn.
 * Its tap is handled by the screen, which hands over to the other app.
 */
public class AiSegmentButton extends AppCompatTextView {

    public AiSegmentButton(Context context) {
        super(context);
    }

    public AiSegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the ad badge would show; nothing is drawn for it.
     */
    public void setShowAd(boolean showAd) {
    }
}
