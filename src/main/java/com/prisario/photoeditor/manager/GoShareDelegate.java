/*
 * Supplies the default share step for the editor params: goShare runs next straight away, on the
 * caller's thread, so the share screen opens with nothing in between.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcel;

/**
 * The default share delegate: it adds no step and opens the share screen at once.
 */
public class GoShareDelegate implements IGoShareDelegate {

    public GoShareDelegate() {
    }

    protected GoShareDelegate(Parcel in) {
    }

    @Override
    public void goShare(Activity activity, Runnable next) {
        next.run();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * With no fields there is nothing to flatten, but the class still needs CREATOR so that a
     * Parcel can recreate it when the params are read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<GoShareDelegate> CREATOR = new Creator<GoShareDelegate>() {
        @Override
        public GoShareDelegate createFromParcel(Parcel in) {
            return new GoShareDelegate(in);
        }

        @Override
        public GoShareDelegate[] newArray(int size) {
            return new GoShareDelegate[size];
        }
    };
}
