/*
 * Stand-in for the AdMob SDK (play-services-ads), which no registry here serves: only the members
 * this app calls. loadAd makes it loaded and calls onAdLoaded; show makes it unloaded and calls
 * onAdImpression, then onAdClosed, as a user who closes the ad at once. Nothing is fetched or drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignores the unit ID, which AdMob requires before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        // The callback comes before loadAd returns; AdMob's arrives later.
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdImpression();
            listener.onAdClosed();
        }
    }
}
