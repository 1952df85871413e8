package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Decides what "home" means when an editor is left for the home screen. next is the editor's own
 * way home (finish the editor screens); the delegate runs it, replaces it or runs it later.
 */
public interface IGoHomeDelegate extends Parcelable {
    void goHome(Activity activity, Runnable next);
}
