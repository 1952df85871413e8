/*
 * Share delegate that adds no step of its own: goShare runs the given runnable at once. It has no
 * fields, so parcelling writes and reads nothing.
 */
package com.prisario.collagemakeart.app;

import android.app.Activity;
import android.os.Parcel;

import com.prisario.photoeditor.manager.IGoShareDelegate;

public class AppGoShareDelegate implements IGoShareDelegate {
    @Override
    public void goShare(Activity activity, Runnable next) {
        // next must not be null, or this throws NullPointerException.
        next.run();
    }

    public AppGoShareDelegate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public AppGoShareDelegate(Parcel in) {
    }

    /**
     * Rebuilds an empty delegate when the editor library unparcels its params.
     */
    public static final Creator<AppGoShareDelegate> CREATOR = new Creator<AppGoShareDelegate>() {
        @Override
        public AppGoShareDelegate createFromParcel(Parcel source) {
            return new AppGoShareDelegate(source);
        }

        @Override
        public AppGoShareDelegate[] newArray(int size) {
            return new AppGoShareDelegate[size];
        }
    };
}
