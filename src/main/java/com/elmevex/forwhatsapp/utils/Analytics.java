package com.elmevex.forwhatsapp.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Ad events reported to Umeng: the event id is the ad type, the label says where and what
 * ("main_show", "list_left"). logEvent and track are the same report.
 */
public final class Analytics {
    public static final String interstitialAdType = "admob_interstitial";
    public static final String nativeAdType = "facebook_native";
    public static final String ADMOB_AD = interstitialAdType;
    public static final String ADMOB_INTERSTITIAL = interstitialAdType;
    public static final String FACEBOOK_AD = "facebook_banner";
    public static final String FACEBOOK_BANNER = FACEBOOK_AD;

    public static final String sourceMain = "main";
    public static final String sourceFavo = "favo";
    public static final String sourceUnipe = "unipe";
    public static final String sourceNice = "nice";
    public static final String LIST_PAGE = "list";
    public static final String STICKER_PAGE = "sticker";
    public static final String DETAIL_PAGE = "detail";
    public static final String GIF_ENOR_INTERSTITIAL = "gif_enor";
    public static final String GIF_ENOR_BANNER = GIF_ENOR_INTERSTITIAL;
    public static final String GIF_DETAILS_INTERSTITIAL = "gif_details";
    public static final String GIF_DETAILS_BANNER = GIF_DETAILS_INTERSTITIAL;

    private Analytics() {
    }

    public static void logEvent(Context context, String adType, String source, String action) {
        MobclickAgent.onEvent(context, adType, source + "_" + action);
    }

    public static void track(Context context, String adType, String source, String action) {
        logEvent(context, adType, source, action);
    }
}
