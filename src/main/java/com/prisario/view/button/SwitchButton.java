/*
 * Wraps SwitchCompat so that one platform listener, installed in the constructor, forwards each
 * checked change to this class's own listener type and passes this switch instead of a plain
 * CompoundButton. The two-argument setChecked can also skip the thumb animation.
 */
package com.prisario.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Switch whose checked state can be set with or without the thumb animation, and whose listener
 * receives the switch itself.
 */
public class SwitchButton extends SwitchCompat {
    /**
     * Null means changes go unreported; each call of the setter replaces the earlier listener.
     */
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        // Passing switchStyle lets the theme's default switch look apply to a switch inflated from
        // XML.
        this(context, attrs, androidx.appcompat.R.attr.switchStyle);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Installed once here. The setter below takes the nested interface, so it is an overload
        // that only stores the field and leaves this forwarder in place.
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(SwitchButton.this, isChecked);
                }
            }
        });
    }

    public void setChecked(boolean checked, boolean animate) {
        // The listener is told here when the state really changes, whatever animate is.
        setChecked(checked);
        if (!animate) {
            // Moves the drawables straight to their final state, which ends the animation that
            // setChecked started.
            jumpDrawablesToCurrentState();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }
}
