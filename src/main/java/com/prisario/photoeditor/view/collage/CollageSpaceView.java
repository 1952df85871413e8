package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The room that the collage has on screen. The bound collage is scaled down (never up) to fit in
 * it whenever the room or the collage changes size.
 */
public class CollageSpaceView extends FrameLayout {
    private CollageParentView parentView;

    public CollageSpaceView(Context context) {
        this(context, null);
    }

    public CollageSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindView(CollageParentView parentView) {
        this.parentView = parentView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (parentView == null || parentView.getWidth() == 0 || parentView.getHeight() == 0) {
            return;
        }
        float scale = Math.min(1f, Math.min((float) getWidth() / parentView.getWidth(),
                (float) getHeight() / parentView.getHeight()));
        parentView.setScaleX(scale);
        parentView.setScaleY(scale);
    }
}
