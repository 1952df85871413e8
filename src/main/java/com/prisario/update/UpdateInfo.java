package com.prisario.update;

/**
 * The answer of an update check, with AppUpdateChecker's status: 0 unknown, 1 no update, 2 a new
 * version.
 */
public class UpdateInfo {
    private final int status;

    UpdateInfo(int status) {
        this.status = status;
    }

    public boolean hasNewVersion() {
        return status == 2;
    }

    boolean isUnknown() {
        return status == 0;
    }
}
