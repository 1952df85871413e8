package com.prisario.update;

/**
 * Told on the main thread when an update check has an answer.
 */
public interface UpdateListener {
    void onResult(UpdateInfo info);
}
