/*
 * Scroll container that shows a separately supplied go-to-top button once the content is scrolled
 * down far enough, and smooth-scrolls back to the top when that button is tapped. Until
 * setGoTopBtn registers a button, scroll changes and clicks do nothing.
 */
package com.prisario.collagemakeart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

public class GoTopNestedScrollView extends NestedScrollView implements View.OnClickListener {
    private ImageView goTopBtn;

    public GoTopNestedScrollView(Context context) {
        super(context);
    }

    public GoTopNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoTopNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (goTopBtn != null) {
            // t is the vertical scroll offset in pixels: at 499 the button is hidden, and from 500
            // on it shows.
            goTopBtn.setVisibility(t >= 500 ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (goTopBtn != null && v == goTopBtn) {
            smoothScrollTo(0, 0);
        }
    }

    public void setGoTopBtn(ImageView view) {
        this.goTopBtn = view;
        view.setOnClickListener(this);
    }


}
