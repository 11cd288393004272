/*
 * Reloads a GifDetailsActivity's interstitial each time it is closed, and logs when a tap on the
 * ad leaves the app. The other callbacks only defer to the base class. Since loads happen only at
 * creation and on close, a failed load means no interstitial for that activity.
 */
package com.elmevex.forwhatsapp.actvity;

import com.elmevex.forwhatsapp.FunnyApp;
import com.elmevex.forwhatsapp.utils.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

final class GifDetailsAdListener extends AdListener {
    final GifDetailsActivity activity;

    GifDetailsAdListener(GifDetailsActivity gifDetailsActivity) {
        this.activity = gifDetailsActivity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // Loading again here lets the next grid tap show a fresh ad.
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
        Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, Analytics.GIF_DETAILS_PAGE, "left");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
