package com.prisario.appwall;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the app wall (a list of other apps and gift ads), which can't be had here: its
 * data stays empty, so the wall has nothing to open and no gift to show.
 */
public class AppWallManager {

    private static final AppWallManager INSTANCE = new AppWallManager();

    private final AppWallData data = new AppWallData();
    private final List<AppWallData.DataChangeListener> listeners = new ArrayList<>();

    private AppWallManager() {
    }

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public AppWallData getData() {
        return data;
    }

    public int getAppCount() {
        return data.getAppCount();
    }

    public void addDataChangeListener(AppWallData.DataChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDataChangeListener(AppWallData.DataChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens nothing: the wall holds no app.
     */
    public void openAppWall(Context context) {
    }

    /**
     * Opens nothing: no gift is ever shown.
     */
    public void openGift(GiftEntity giftEntity) {
    }
}
