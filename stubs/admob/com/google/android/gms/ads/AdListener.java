/*
 * Stand-in for the AdMob SDK (play-services-ads), which no registry here serves: only the members
 * this app calls. It serves no ads; see InterstitialAd.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}
