/*
 * Supplies the default home behaviour for the editor params: goHome runs next at once, on the
 * calling thread, and adds no step of its own.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcel;

/**
 * The default home delegate: it goes the editor's own way home at once.
 */
public class GoHomeDelegate implements IGoHomeDelegate {

    public GoHomeDelegate() {
    }

    protected GoHomeDelegate(Parcel in) {
    }

    @Override
    public void goHome(Activity activity, Runnable next) {
        next.run();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * There is no state, so nothing is written and the Parcel constructor reads nothing; the
     * object is rebuilt through CREATOR alone.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<GoHomeDelegate> CREATOR = new Creator<GoHomeDelegate>() {
        @Override
        public GoHomeDelegate createFromParcel(Parcel in) {
            return new GoHomeDelegate(in);
        }

        @Override
        public GoHomeDelegate[] newArray(int size) {
            return new GoHomeDelegate[size];
        }
    };
}
