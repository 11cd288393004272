/*
 * Refreshes the shared "stick_time" stamp that GifEnorActivity compares against its 6-second gap
 * whenever the banner loads, fails or logs an impression. It also records clicks and impressions
 * for the enor page.
 */
package com.elmevex.forwhatsapp.actvity;

import android.content.SharedPreferences;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.elmevex.forwhatsapp.FunnyApp;
import com.elmevex.forwhatsapp.utils.Analytics;

final class GifEnorBannerListener implements AdListener {
    final GifEnorActivity activity;
    private final SharedPreferences preferences;

    GifEnorBannerListener(GifEnorActivity gifEnorActivity, SharedPreferences preferences) {
        this.activity = gifEnorActivity;
        this.preferences = preferences;
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Clicks are recorded with the label "left", matching how leaving the app is logged.
        Analytics.logEvent(FunnyApp.instance, Analytics.FACEBOOK_BANNER, Analytics.GIF_ENOR_PAGE, "left");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        preferences.edit().putLong("stick_time", System.currentTimeMillis()).commit();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Stamping on error as well keeps a failing banner from being retried on every reopen
        // within 6 seconds.
        preferences.edit().putLong("stick_time", System.currentTimeMillis()).commit();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // commit writes the stamp synchronously before the impression is logged.
        preferences.edit().putLong("stick_time", System.currentTimeMillis()).commit();
        Analytics.logEvent(FunnyApp.instance, Analytics.FACEBOOK_BANNER, Analytics.GIF_ENOR_PAGE, "show");
    }
}
