package com.prisario.adv;

/**
 * Stands in for the ad library's listener of one ad's life: loaded (or not), shown, opened by a
 * tap, closed. The stand-in ads never show, so the app's own gift banner is its only caller.
 */
public interface AdListener {
    void onAdLoaded(boolean success);

    void onAdShown();

    void onAdOpened();

    void onAdClosed();
}
