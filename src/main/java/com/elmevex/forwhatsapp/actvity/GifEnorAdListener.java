/*
 * Requests a new interstitial for a GifEnorActivity whenever the current one is closed, and logs a
 * "left" event when the ad takes the user out of the app. A failed load triggers nothing, so the
 * screen then shows no interstitial until it is recreated.
 */
package com.elmevex.forwhatsapp.actvity;

import com.elmevex.forwhatsapp.FunnyApp;
import com.elmevex.forwhatsapp.utils.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

final class GifEnorAdListener extends AdListener {
    final GifEnorActivity activity;

    GifEnorAdListener(GifEnorActivity gifEnorActivity) {
        this.activity = gifEnorActivity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // This reload is the only way the next tap gets an ad to show.
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, Analytics.GIF_ENOR_PAGE, "left");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
