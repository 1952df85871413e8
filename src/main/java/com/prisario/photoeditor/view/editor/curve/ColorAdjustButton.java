/*
 * Keeps a checked flag for an image button and copies it into the view's selected state, so
 * drawables that depend on selection follow the checked state.
 */
package com.prisario.photoeditor.view.editor.curve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A channel button of the curve editor; a checked button shows in its selected state.
 */
public class ColorAdjustButton extends AppCompatImageView implements Checkable {
    private boolean checked;

    public ColorAdjustButton(Context context) {
        this(context, null);
    }

    public ColorAdjustButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // The selected state is updated on every change, including through toggle, so it always
        // matches checked.
        this.checked = checked;
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
