/*
 * A ClickableSpan whose look comes from updateDrawState and whose clicks go to whatever listener
 * setClickListener last stored; until one is set, a click does nothing.
 */
package com.prisario.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * An underlined link of the given colour that hands its clicks to a listener.
 */
public class LinkSpan extends ClickableSpan {
    private final int color;
    private View.OnClickListener clickListener;

    public LinkSpan(int color) {
        this.color = color;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // This replaces the text's own colour, so the link always shows the colour given at
        // construction.
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
