package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stands in for the cut-out's AI button as the ad host would show it: the button is a plain image
 * button whose click the screen handles (it hands over to the other app); the ad badge that
 * setShowAd would show is never drawn, as no ads are shown.
 */
public class AiSegmentButton extends AppCompatImageView {

    public AiSegmentButton(Context context) {
        super(context);
    }

    public AiSegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowAd(boolean showAd) {
    }
}
