/*
 * Gives a FrameLayout the same system-bar behaviour as the other translucent containers. Its
 * allowNavigationBarPadding, allowStatusBarPadding and consumeSystemWindowInsets attributes build
 * a WindowInsetsPadding that becomes the view's insets listener and stores those flags for the
 * delegating accessors. Each dispatchDraw first draws the children, then passes a color provider,
 * this view, the canvas and a shared paint to SystemBarDrawer. The provider comes from
 * setSystemBarColor, or from the Context when that implements SystemBarColorProvider; with
 * neither, nothing extra is drawn.
 */
package com.welmerix.common.view.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.welmerix.common.StyleableAttrs;

import systembar.SystemBarColorProvider;
import systembar.SystemBarDrawer;
import systembar.TranslucentBar;
import systembar.WindowInsetsPadding;

public class TranslucentBarFrameLayout extends FrameLayout implements TranslucentBar {
    /**
     * Stays null unless set, in which case the Context is tried on each draw instead.
     */
    private SystemBarColorProvider systemBarColor;
    /**
     * Sole holder of the three flags; final so the accessors always reach the registered listener.
     */
    private final WindowInsetsPadding onApplyWindowInsetsListenerImp;
    private final Paint paint;

    public TranslucentBarFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public void setSystemBarColor(SystemBarColorProvider systemBarColor) {
        this.systemBarColor = systemBarColor;
    }

    public TranslucentBarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Without attrs the defaults stand: both paddings allowed and insets not consumed. With attrs,
     * values come from the layout or the defStyleAttr style.
     */
    public TranslucentBarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        boolean allowNavigationBarPadding = true;
        boolean allowStatusBarPadding = true;
        boolean consumeSystemWindowInsets = false;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.TranslucentBarFrameLayout, defStyleAttr, 0);
            allowNavigationBarPadding = typedArray.getBoolean(StyleableAttrs.TranslucentBarFrameLayout_allowNavigationBarPadding, allowNavigationBarPadding);
            allowStatusBarPadding = typedArray.getBoolean(StyleableAttrs.TranslucentBarFrameLayout_allowStatusBarPadding, allowStatusBarPadding);
            consumeSystemWindowInsets = typedArray.getBoolean(StyleableAttrs.TranslucentBarFrameLayout_consumeSystemWindowInsets, consumeSystemWindowInsets);
            // Returned to the framework once all three booleans have been read.
            typedArray.recycle();
        }
        onApplyWindowInsetsListenerImp = new WindowInsetsPadding(allowNavigationBarPadding, allowStatusBarPadding, consumeSystemWindowInsets);
        ViewCompat.setOnApplyWindowInsetsListener(this, onApplyWindowInsetsListenerImp);

        // A single fill paint shared by every draw call.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super places the bar paint above every child.
        super.dispatchDraw(canvas);
        // Kept local so a fallback to the Context is never stored in the field.
        SystemBarColorProvider systemBarColor = this.systemBarColor;
        if (systemBarColor == null) {
            // Fall back to the hosting context when no provider was set explicitly
            if (getContext() instanceof SystemBarColorProvider) {
                systemBarColor = (SystemBarColorProvider) getContext();
            } else {
                return;
            }
        }
        SystemBarDrawer.draw(systemBarColor, this, this, canvas, paint);
    }

    @Override
    public boolean isAllowNavigationBarPadding() {
        return onApplyWindowInsetsListenerImp.isAllowNavigationBarPadding();
    }

    @Override
    public boolean isAllowStatusBarPadding() {
        return onApplyWindowInsetsListenerImp.isAllowStatusBarPadding();
    }

    public boolean isConsumeSystemWindowInsets() {
        return onApplyWindowInsetsListenerImp.isConsumeSystemWindowInsets();
    }

    @Override
    public void setAllowNavigationBarPadding(boolean allowNavigationBarPadding) {
        onApplyWindowInsetsListenerImp.setAllowNavigationBarPadding(allowNavigationBarPadding);
    }

    public void setAllowStatusBarPadding(boolean allowStatusBarPadding) {
        onApplyWindowInsetsListenerImp.setAllowStatusBarPadding(allowStatusBarPadding);
    }

    @Override
    public void setConsumeSystemWindowInsets(boolean consumeSystemWindowInsets) {
        onApplyWindowInsetsListenerImp.setConsumeSystemWindowInsets(consumeSystemWindowInsets);
    }
}
