package com.lb.library;

public final class MediaPicker {

    /**
     * Receives what the user picked (a content Uri for a picked image).
     */
    public interface Callback {
        void onResult(Object data);
    }

    private MediaPicker() {
    }
}
