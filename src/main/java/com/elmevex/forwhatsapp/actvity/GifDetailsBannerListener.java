/*
 * Stores the time the GifDetailsActivity banner last finished loading, failed or logged an
 * impression, in the shared "stick_time" preference that onCreate checks for its 6-second gap. It
 * also logs clicks and impressions under the details page.
 */
package com.elmevex.forwhatsapp.actvity;

import android.content.SharedPreferences;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.elmevex.forwhatsapp.FunnyApp;
import com.elmevex.forwhatsapp.utils.Analytics;

final class GifDetailsBannerListener implements AdListener {
    final GifDetailsActivity activity;

    private final SharedPreferences preferences;

    GifDetailsBannerListener(GifDetailsActivity gifDetailsActivity, SharedPreferences preferences) {
        this.activity = gifDetailsActivity;
        this.preferences = preferences;
    }

    @Override
    public void onAdClicked(Ad ad) {
        // A click is logged with the label "left", the same label the interstitial listener uses
        // when the app is left.
        Analytics.logEvent(FunnyApp.instance, Analytics.FACEBOOK_BANNER, Analytics.GIF_DETAILS_PAGE, "left");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // commit writes synchronously, so the new stamp is stored before any later onCreate reads
        // it.
        preferences.edit().putLong("stick_time", System.currentTimeMillis()).commit();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        preferences.edit().putLong("stick_time", System.currentTimeMillis()).commit();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        preferences.edit().putLong("stick_time", System.currentTimeMillis()).commit();
        // The stamp is refreshed again here, so the gap restarts from when the banner was actually
        // counted as seen.
        Analytics.logEvent(FunnyApp.instance, Analytics.FACEBOOK_BANNER, Analytics.GIF_DETAILS_PAGE, "show");
    }
}
