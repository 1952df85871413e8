/*
 * Keeps one RadioTextView child checked at a time. After inflation it becomes the click listener
 * of each RadioTextView child and checks the first one if none came checked. Each tap on an
 * unchecked child then checks it, unchecks the others and reports the tapped view's id. Children
 * of other types are skipped in both passes, and children added after inflation get no click
 * listener from this class.
 */
package com.welmerix.common.view.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of {@link RadioTextView} children of which exactly one is checked: the first at start, then
 * the one tapped last.
 */
public class RadioCustomGroup extends LinearLayout implements View.OnClickListener {
    private OnCheckedChangeListener onCheckedChangeListener;

    public RadioCustomGroup(Context context) {
        this(context, null);
    }

    public RadioCustomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RadioTextView first = null;
        boolean anyChecked = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioTextView) {
                child.setOnClickListener(this);
                // Once the earliest RadioTextView is found, later ones do not replace it.
                first = first == null ? (RadioTextView) child : first;
                anyChecked |= ((RadioTextView) child).isChecked();
            }
        }
        if (!anyChecked && first != null) {
            first.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only RadioTextView children were given this listener. A tap on
        // the child that is already checked changes nothing and sends no callback, so the listener
        // hears only real changes.
        if (((RadioTextView) v).isChecked()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioTextView) {
                ((RadioTextView) child).setChecked(child == v);
            }
        }
        if (onCheckedChangeListener != null) {
            // Reports the tapped view's id, which is View.NO_ID when the child has none.
            onCheckedChangeListener.onCheckedChanged(this, v.getId());
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioCustomGroup group, int checkedId);
    }
}
