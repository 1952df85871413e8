package com.prisario.appwall;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.GiftRequest;

/**
 * Stands in for the app wall's data (the other apps and gifts it offers), which can't be had
 * here: it holds no app and no gift.
 */
public class AppWallData {

    /**
     * Told when the app wall's data changes.
     */
    public interface DataChangeListener {
        void onDataChanged();
    }

    public int getAppCount() {
        return 0;
    }

    /**
     * The gift that fits the request; null, as there is none.
     */
    public GiftEntity pickGift(GiftRequest request) {
        return null;
    }
}
