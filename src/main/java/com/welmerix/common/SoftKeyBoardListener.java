package com.welmerix.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells an activity when the soft keyboard opens or closes, with its height, by watching how much
 * of the window stays visible. One listener per activity.
 */
public final class SoftKeyBoardListener {
    private static final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS = new WeakHashMap<>();

    private SoftKeyBoardListener() {
    }

    public static void register(Activity activity, final OnKeyBoardChangeListener listener) {
        unregister(activity);
        final View rootView = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int keyboardHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int covered = rootView.getHeight() - visible.bottom;
                // Less than a fifth of the window is taken as the navigation bar, not a keyboard.
                int height = covered > rootView.getHeight() / 5 ? covered : 0;
                if (height == keyboardHeight) {
                    return;
                }
                int old = keyboardHeight;
                keyboardHeight = height;
                if (height > 0) {
                    listener.onKeyBoardShown(height);
                } else {
                    listener.onKeyBoardHidden(old);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        LISTENERS.put(activity, layoutListener);
    }

    public static void unregister(Activity activity) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = LISTENERS.remove(activity);
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Implementors override either name of each event.
     */
    public interface OnKeyBoardChangeListener {
        default void onKeyBoardShown(int height) {
            keyBoardShow(height);
        }

        default void onKeyBoardHidden(int height) {
            keyBoardHide(height);
        }

        default void keyBoardShow(int height) {
        }

        default void keyBoardHide(int height) {
        }
    }
}
