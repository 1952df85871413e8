/*
 * Handles going home by finishing every tracked BaseActivity except MainActivity, so MainActivity
 * is left showing. The next runnable is not called. The class holds no fields, so writeToParcel
 * writes nothing, the Parcel constructor reads nothing, and CREATOR always builds a fresh
 * instance.
 */
package com.prisario.collagemakeart.app;

import android.app.Activity;
import android.os.Parcel;

import com.prisario.collagemakeart.activity.MainActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.lb.library.ActivityStack;

public class AppGoHomeDelegate implements IGoHomeDelegate {
    @Override
    public void goHome(Activity activity, Runnable next) {
        for (Activity activity1 : ActivityStack.getInstance().getActivities()) {
            // Activities that are not BaseActivity subclasses stay open, as do all MainActivity
            // instances.
            if (activity1 instanceof BaseActivity && !(activity1 instanceof MainActivity)) {
                activity1.finish();
            }
        }
    }

    public AppGoHomeDelegate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public AppGoHomeDelegate(Parcel in) {
    }

    /**
     * Lets the editor library rebuild this delegate after it has been passed through an Intent or
     * Bundle.
     */
    public static final Creator<AppGoHomeDelegate> CREATOR = new Creator<AppGoHomeDelegate>() {
        @Override
        public AppGoHomeDelegate createFromParcel(Parcel source) {
            return new AppGoHomeDelegate(source);
        }

        @Override
        public AppGoHomeDelegate[] newArray(int size) {
            return new AppGoHomeDelegate[size];
        }
    };
}
