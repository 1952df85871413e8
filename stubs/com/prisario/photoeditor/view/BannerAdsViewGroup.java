package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stands in for the ad host's banner container, which can't be had here: no banner is loaded, so
 * it stays empty and takes no space.
 */
public class BannerAdsViewGroup extends FrameLayout {

    public BannerAdsViewGroup(Context context) {
        super(context);
    }

    public BannerAdsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
