package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * A step between saving a result and the share screen; next opens the share screen.
 */
public interface IGoShareDelegate extends Parcelable {
    void goShare(Activity activity, Runnable next);
}
